/*
 * Part of the stand-in for the messaging servers (the client's SmsLogic, and UserLogic's SMS
 * templates): the SMS centre. It keeps each account's templates, the SMS it sent and its timed
 * SMS, and sends a timed SMS when it falls due. No SMS leaves this machine: an SMS to a number is
 * recorded as sent.
 */
package stubserver;

import cn.com.prinofen.protobuf.message.PeerObject;
import cn.com.prinofen.protobuf.message.SendMessageToSmsArgs;
import cn.com.prinofen.protobuf.message.SendMessageToSmsRspArgs;
import cn.com.prinofen.protobuf.message.SendSMSRespArgs;
import cn.com.prinofen.protobuf.sms.PGSendSMSArgs;
import cn.com.prinofen.protobuf.sms.PGSendSMSRespArgs;
import cn.com.prinofen.protobuf.sms.RespReceiverArgs;
import cn.com.prinofen.protobuf.sms.SSDeleteScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsDetailsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsDetailsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleORGSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleSmsV5RspArgs;
import cn.com.prinofen.protobuf.sms.ScheduleSmsArgs;
import cn.com.prinofen.protobuf.sms.ScheduleSmsNewArgs;
import cn.com.prinofen.protobuf.sms.SendORGSMSRespArgs;
import cn.com.prinofen.protobuf.sms.SendORGSmsPeerObject;
import cn.com.prinofen.protobuf.sms.SendORGSmsReqArgs;
import cn.com.prinofen.protobuf.sms.SendORGSmsResArgs;
import cn.com.prinofen.protobuf.sms.SendSmsCentreSMSReqArgs;
import cn.com.prinofen.protobuf.sms.SendSmsCentreSMSRspArgs;
import cn.com.prinofen.protobuf.user.CreateSmsTemplateV5Req;
import cn.com.prinofen.protobuf.user.CreateSmsTemplateV5Rsp;
import cn.com.prinofen.protobuf.user.DeleteSmsTemplateV5Req;
import cn.com.prinofen.protobuf.user.DeleteSmsTemplateV5Rsq;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5RsqArgs;
import cn.com.prinofen.protobuf.user.SmsTemplate;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class SmsCenterPart {

    /** The SMS centre's answer for a sent SMS (and each of its receivers). */
    static final int SENT = 280;

    /** One SMS as the centre keeps it: sent, or waiting for its time. */
    static class Sms {
        final String id;
        final int version = 1;
        int type, displayType, receipt, sendStatus;
        String message, sendTime;
        final Map<String, String> receivers = new LinkedHashMap<String, String>();

        Sms(String id) {
            this.id = id;
        }
    }

    private final Server server;
    private final Map<Integer, Map<Integer, SmsTemplate>> templates = new HashMap<Integer, Map<Integer, SmsTemplate>>();
    private final Map<Integer, Long> templateVersions = new HashMap<Integer, Long>();
    private final Map<Integer, Map<String, Sms>> timed = new HashMap<Integer, Map<String, Sms>>();
    private final Map<Integer, List<Sms>> sent = new HashMap<Integer, List<Sms>>();
    private final Timer clock = new Timer("stand-in timed SMS", true);
    private int nextId = 1;

    SmsCenterPart(final Server server) {
        this.server = server;
        templateRequests();
        sendRequests();
        timedRequests();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> Map<Integer, T> mapOf(Map<Integer, Map<Integer, T>> all, int userId) {
        Map<Integer, T> map = all.get(userId);
        if (map == null) {
            map = new LinkedHashMap<Integer, T>();
            all.put(userId, map);
        }
        return map;
    }

    /** 20140 saves (a new id, or the given one) and 20141 deletes a template; 20142 lists them by id, in pages. */
    private void templateRequests() {
        server.on(20140, new Server.Handler<CreateSmsTemplateV5Req>() {
            @Override
            public CreateSmsTemplateV5Rsp handle(Server.Connection from, CreateSmsTemplateV5Req request) {
                Map<Integer, SmsTemplate> mine = mapOf(templates, from.account.userId);
                SmsTemplate template = mine.get(request.getTemplateId());
                if (template == null) {
                    template = new SmsTemplate();
                    template.setTemplateId(nextId++);
                    template.setCreateDate(now());
                    mine.put(template.getTemplateId(), template);
                }
                template.setTemplateName(request.getTemplateName());
                template.setTemplateContent(request.getTemplateContent());
                CreateSmsTemplateV5Rsp answer = new CreateSmsTemplateV5Rsp();
                answer.setStatusCode(200);
                answer.setVersion(raiseTemplateVersion(from.account));
                return answer;
            }
        });
        server.on(20141, new Server.Handler<DeleteSmsTemplateV5Req>() {
            @Override
            public DeleteSmsTemplateV5Rsq handle(Server.Connection from, DeleteSmsTemplateV5Req request) {
                boolean removed = mapOf(templates, from.account.userId).remove(request.getTemplateId()) != null;
                DeleteSmsTemplateV5Rsq answer = new DeleteSmsTemplateV5Rsq();
                answer.setStatusCode(removed ? 200 : 404);
                answer.setVersion(removed ? raiseTemplateVersion(from.account) : templateVersion(from.account));
                return answer;
            }
        });
        server.on(20142, new Server.Handler<GetSmsTemplateListV5ReqArgs>() {
            @Override
            public GetSmsTemplateListV5RsqArgs handle(Server.Connection from, GetSmsTemplateListV5ReqArgs request) {
                List<SmsTemplate> page = new ArrayList<SmsTemplate>();
                boolean more = false;
                for (SmsTemplate template : mapOf(templates, from.account.userId).values()) {
                    if (template.getTemplateId() <= request.getTemplateId()) {
                        continue;
                    }
                    if (request.getCount() > 0 && page.size() == request.getCount()) {
                        more = true;
                        break;
                    }
                    page.add(template);
                }
                GetSmsTemplateListV5RsqArgs answer = new GetSmsTemplateListV5RsqArgs();
                answer.setStatusCode(200);
                answer.setTemplate(page);
                answer.setEndTemplateId(page.isEmpty() ? request.getTemplateId() : page.get(page.size() - 1).getTemplateId());
                answer.setUnPullFlag(more ? 2 : 1);
                return answer;
            }
        });
    }

    private long templateVersion(Account account) {
        Long version = templateVersions.get(account.userId);
        return version == null ? 0 : version;
    }

    private long raiseTemplateVersion(Account account) {
        long version = templateVersion(account) + 1;
        templateVersions.put(account.userId, version);
        return version;
    }

    /** Records an SMS that the account sent now, to the receivers named by uri with their names. */
    private Sms record(Account account, String content, Map<String, String> receivers) {
        Sms sms = new Sms(String.valueOf(nextId++));
        sms.message = content;
        sms.sendTime = now();
        sms.sendStatus = 1;
        sms.receivers.putAll(receivers);
        List<Sms> mine = sent.get(account.userId);
        if (mine == null) {
            mine = new ArrayList<Sms>();
            sent.put(account.userId, mine);
        }
        mine.add(sms);
        return sms;
    }

    /**
     * 30244 (the SMS centre's SMS to many), 30243 (a chat message sent on as SMS), 30254 (an SMS
     * to a group's members) and 30506 (an SMS to enterprise members): each is recorded as sent.
     */
    private void sendRequests() {
        server.on(30244, new Server.Handler<SendSmsCentreSMSReqArgs>() {
            @Override
            public SendSmsCentreSMSRspArgs handle(Server.Connection from, SendSmsCentreSMSReqArgs request) {
                Map<String, String> receivers = new LinkedHashMap<String, String>();
                List<SendSMSRespArgs> results = new ArrayList<SendSMSRespArgs>();
                for (PeerObject peer : request.getPeerObject()) {
                    receivers.put(peer.getPeeruri(), peer.getNickname());
                    SendSMSRespArgs result = new SendSMSRespArgs();
                    result.setPeerUri(peer.getPeeruri());
                    result.setStatusCode(SENT);
                    results.add(result);
                }
                Sms sms = record(from.account, request.getContent(), receivers);
                SendSmsCentreSMSRspArgs answer = new SendSmsCentreSMSRspArgs();
                answer.setStatusCode(SENT);
                answer.setRspResult(results);
                answer.setSendTime(sms.sendTime);
                return answer;
            }
        });
        server.on(30243, new Server.Handler<SendMessageToSmsArgs>() {
            @Override
            public SendMessageToSmsRspArgs handle(Server.Connection from, SendMessageToSmsArgs request) {
                Map<String, String> receivers = new LinkedHashMap<String, String>();
                receivers.put(request.getPeeruri(), null);
                Sms sms = record(from.account, request.getContent(), receivers);
                SendMessageToSmsRspArgs answer = new SendMessageToSmsRspArgs();
                answer.setStatusCode(200);
                answer.setSequenceId(Long.parseLong(sms.id));
                answer.setSendTime(sms.sendTime);
                return answer;
            }
        });
        server.on(30254, new Server.Handler<PGSendSMSArgs>() {
            @Override
            public PGSendSMSRespArgs handle(Server.Connection from, PGSendSMSArgs request) {
                Map<String, String> receivers = new LinkedHashMap<String, String>();
                receivers.put(request.getTargetUri(), null);
                Sms sms = record(from.account, request.getContent(), receivers);
                PGSendSMSRespArgs answer = new PGSendSMSRespArgs();
                answer.setStatusCode(SENT);
                answer.setTargetUri(request.getTargetUri());
                answer.setSendDatetime(sms.sendTime);
                return answer;
            }
        });
        server.on(30506, new Server.Handler<SendORGSmsReqArgs>() {
            @Override
            public SendORGSmsResArgs handle(Server.Connection from, SendORGSmsReqArgs request) {
                Map<String, String> receivers = new LinkedHashMap<String, String>();
                List<SendORGSMSRespArgs> results = new ArrayList<SendORGSMSRespArgs>();
                if (request.getPeerObject() != null) {
                    for (SendORGSmsPeerObject peer : request.getPeerObject()) {
                        receivers.put("tel:" + peer.getMobileNo(), peer.getNickname());
                        SendORGSMSRespArgs result = new SendORGSMSRespArgs();
                        result.setStatusCode(SENT);
                        result.setMobileNo(peer.getMobileNo());
                        result.setDeptid(peer.getDeptId());
                        result.setNickName(peer.getNickname());
                        results.add(result);
                    }
                }
                record(from.account, request.getContent(), receivers);
                SendORGSmsResArgs answer = new SendORGSmsResArgs();
                answer.setStatusCode(SENT);
                answer.setArgs(results);
                return answer;
            }
        });
    }

    /**
     * 90213 (and 30507 for enterprise members) keep an SMS for its time, which the clock sends;
     * 30114 lists the account's timed SMS, 90214 tells each one's state and 30116 drops them.
     */
    private void timedRequests() {
        server.on(90213, new Server.Handler<SSSetScheduleSmsV5ReqArgs>() {
            @Override
            public SSSetScheduleSmsV5RspArgs handle(Server.Connection from, SSSetScheduleSmsV5ReqArgs request) {
                Map<String, String> receivers = new LinkedHashMap<String, String>();
                for (PeerObject peer : request.getReceiverUris()) {
                    receivers.put(peer.getPeeruri(), peer.getNickname());
                }
                return schedule(from.account, request.getSendTime(), request.getType(), request.getMessage(),
                        request.getReceipt(), request.getDisplayType(), receivers);
            }
        });
        server.on(30507, new Server.Handler<SSSetScheduleORGSmsV5ReqArgs>() {
            @Override
            public SSSetScheduleSmsV5RspArgs handle(Server.Connection from, SSSetScheduleORGSmsV5ReqArgs request) {
                Map<String, String> receivers = new LinkedHashMap<String, String>();
                if (request.getReceiverUris() != null) {
                    for (SendORGSmsPeerObject peer : request.getReceiverUris()) {
                        receivers.put("tel:" + peer.getMobileNo(), peer.getNickname());
                    }
                }
                return schedule(from.account, request.getSendTime(), request.getType(), request.getMessage(),
                        request.getReceipt(), request.getDisplayType(), receivers);
            }
        });
        server.on(30114, new Server.Handler<SSGetAllTimerScheduleSmsV5ReqArgs>() {
            @Override
            public SSGetAllTimerScheduleSmsV5RspArgs handle(Server.Connection from, SSGetAllTimerScheduleSmsV5ReqArgs request) {
                List<ScheduleSmsArgs> list = new ArrayList<ScheduleSmsArgs>();
                for (Sms sms : timedOf(from.account).values()) {
                    ScheduleSmsArgs entry = new ScheduleSmsArgs();
                    entry.setScheduleSmsId(sms.id);
                    entry.setScheduleSmsVersion(String.valueOf(sms.version));
                    list.add(entry);
                }
                SSGetAllTimerScheduleSmsV5RspArgs answer = new SSGetAllTimerScheduleSmsV5RspArgs();
                answer.setStatusCode(200);
                answer.setScheduleSms(list);
                return answer;
            }
        });
        server.on(90214, new Server.Handler<SSGetAllTimerScheduleSmsDetailsV5ReqArgs>() {
            @Override
            public SSGetAllTimerScheduleSmsDetailsV5RspArgs handle(Server.Connection from,
                    SSGetAllTimerScheduleSmsDetailsV5ReqArgs request) {
                List<ScheduleSmsNewArgs> list = new ArrayList<ScheduleSmsNewArgs>();
                if (request.getIds() != null) {
                    for (String id : request.getIds()) {
                        Sms sms = timedOf(from.account).get(id);
                        if (sms != null) {
                            list.add(details(sms));
                        }
                    }
                }
                SSGetAllTimerScheduleSmsDetailsV5RspArgs answer = new SSGetAllTimerScheduleSmsDetailsV5RspArgs();
                answer.setStatusCode(200);
                answer.setScheduleSms(list);
                return answer;
            }
        });
        server.on(30116, new Server.Handler<SSDeleteScheduleSmsV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SSDeleteScheduleSmsV5ReqArgs request) throws Exception {
                int removed = 0;
                for (String id : request.getId()) {
                    removed += timedOf(from.account).remove(id) != null ? 1 : 0;
                }
                return Server.status(30116, removed > 0 ? 200 : 409);
            }
        });
    }

    private Map<String, Sms> timedOf(Account account) {
        Map<String, Sms> mine = timed.get(account.userId);
        if (mine == null) {
            mine = new LinkedHashMap<String, Sms>();
            timed.put(account.userId, mine);
        }
        return mine;
    }

    /** Keeps the SMS until its time (UTC "yyyy-MM-dd HH:mm:ss", as the client sends it), then sends it. */
    private SSSetScheduleSmsV5RspArgs schedule(final Account account, String sendTime, int type, String message,
            int receipt, int displayType, Map<String, String> receivers) {
        SSSetScheduleSmsV5RspArgs answer = new SSSetScheduleSmsV5RspArgs();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        final Date due;
        try {
            due = utc.parse(sendTime);
        } catch (ParseException | NullPointerException e) {
            answer.setStatusCode(400);
            answer.setErrorReason("no send time");
            return answer;
        }
        final Sms sms = new Sms(String.valueOf(nextId++));
        sms.type = type;
        sms.message = message;
        sms.receipt = receipt;
        sms.displayType = displayType;
        sms.sendTime = sendTime;
        sms.receivers.putAll(receivers);
        timedOf(account).put(sms.id, sms);
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    // sent unless it was deleted before its time
                    if (timedOf(account).containsKey(sms.id)) {
                        sms.sendStatus = 1;
                    }
                }
            }
        }, due);
        answer.setStatusCode(200);
        answer.setScheduleSmsId(sms.id);
        answer.setScheduleSmsVersion(String.valueOf(sms.version));
        answer.setScheduleSmsListVersion(String.valueOf(timedOf(account).size()));
        return answer;
    }

    /** A timed SMS as 90214 describes it: send status 1 and each receiver's 280 once it was sent. */
    private static ScheduleSmsNewArgs details(Sms sms) {
        ScheduleSmsNewArgs details = new ScheduleSmsNewArgs();
        details.setId(sms.id);
        details.setVersion(String.valueOf(sms.version));
        details.setType(sms.type);
        details.setDisplayType(sms.displayType);
        details.setMessage(sms.message);
        details.setSendStatus(sms.sendStatus);
        details.setSendTime(sms.sendTime);
        details.setReceipt(sms.receipt);
        List<RespReceiverArgs> receivers = new ArrayList<RespReceiverArgs>();
        for (Map.Entry<String, String> receiver : sms.receivers.entrySet()) {
            RespReceiverArgs args = new RespReceiverArgs();
            args.setUri(receiver.getKey());
            args.setDisplayName(receiver.getValue() == null ? "null" : receiver.getValue());
            args.setStatus(sms.sendStatus == 1 ? SENT : 0);
            receivers.add(args);
        }
        details.setReceiver(receivers);
        return details;
    }
}
