/*
 * Part of the stand-in for the messaging servers: the other requests of the client's logics. The
 * larger groups have their own parts, named after the logic that sends them, made here; the small
 * ones are answered here: SmsPasswordLogic (10208, 10210), MessageLogic (30101, 30218, 30220),
 * OrgEmailLogic (30401-30405), VoipLogic (20131, 20134, 20143), UserFlagLogic (20221) and
 * RingtoneLogic (50151). Calls, billing and the operator's services can't be had here: a VoIP
 * call and a ringtone service answer as not opened, and no balance is held.
 */
package stubserver;

import cn.com.prinofen.protobuf.Email.ACK_getUserOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_modUserOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_BindOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_UnbindOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_getUserOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_modUserOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_setEmailRead;
import cn.com.prinofen.protobuf.Ringtone.RingtoneReq;
import cn.com.prinofen.protobuf.Ringtone.RingtoneRsp;
import cn.com.prinofen.protobuf.account.GetSessionIdV502ReqArgs;
import cn.com.prinofen.protobuf.account.GetSessionIdV502RspArgs;
import cn.com.prinofen.protobuf.account.GetSmsCodeV5ReqArgs;
import cn.com.prinofen.protobuf.account.GetSmsCodeV5RspArgs;
import cn.com.prinofen.protobuf.account.Reg2V502ReqArgs;
import cn.com.prinofen.protobuf.message.SVCCancelMsg;
import cn.com.prinofen.protobuf.message.SVCSetMsgStatusSendOK;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5RspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.ACK_UploadUserFlagV5RespArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SVC_UploadUserFlagV5ReqArgs;
import cn.com.prinofen.protobuf.voip.CheckUserVoipStatusV5ReqArgs;
import cn.com.prinofen.protobuf.voip.CheckUserVoipStatusV5RspArgs;
import cn.com.prinofen.protobuf.voip.VoipBalance;
import cn.com.prinofen.protobuf.voip.VoipCheckBalanceV5ReqArgs;
import cn.com.prinofen.protobuf.voip.VoipCheckBalanceV5RspArgs;
import cn.com.prinofen.protobuf.voip.VoipHangUpV5ReqArgs;
import cn.com.prinofen.protobuf.voip.VoipHangUpV5RspArgs;
import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.util.CryptoUtils;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class OtherPart {

    /** An account's enterprise mailbox, as OrgEmailLogic binds and sets it. */
    static class Mailbox {
        String account, password;
        int open = 1, notify = 1, unread;
        /** 2: offered by the account's enterprise, waiting for its password; 1: bound. */
        int status = 2;
    }

    private final Server server;
    public final SmsCenterPart smsCenter;
    public final CloudRecordPart cloudRecord;
    public final HomeNetPart homeNet;
    public final HomeVNetPart homeVNet;
    public final EnterprisePart enterprise;
    public final WebPart web;
    public final MultimediaPart multimedia;
    public final GroupFilePart groupFile;
    public final CaiyunPart caiyun;
    /**
     * The last sign-in code sent to each mobile number (10208), by "mobile/ka" (the key that the
     * request carried); no SMS leaves this machine, the console shows it.
     */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<Integer, Mailbox> mailboxes = new HashMap<Integer, Mailbox>();
    /** The password of each enterprise mailbox of enterprise.txt, by its address. */
    private final Map<String, String> mailPasswords = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    OtherPart(final Server server) throws IOException {
        this.server = server;
        smsCenter = new SmsCenterPart(server);
        cloudRecord = new CloudRecordPart(server);
        homeNet = new HomeNetPart(server);
        homeVNet = new HomeVNetPart(server);
        enterprise = new EnterprisePart(server);
        web = new WebPart(server);
        multimedia = new MultimediaPart(server);
        groupFile = new GroupFilePart(server);
        caiyun = new CaiyunPart(server);
        new BubblesPart(server);
        new NavAddressPart(server);
        smsPasswordRequests();
        messageRequests();
        for (String[] fields : Server.rows("enterprise.txt")) {
            if ("member".equals(fields[0]) && fields.length > 7) {
                mailPasswords.put(fields[6], fields[7]);
            }
        }
        orgEmailRequests();
        voipRequests();
        server.on(20221, new Server.Handler<SVC_UploadUserFlagV5ReqArgs>() {
            @Override
            public ACK_UploadUserFlagV5RespArgs handle(Server.Connection from, SVC_UploadUserFlagV5ReqArgs request) {
                // the usage flags are only collected: the answer itself acknowledges them
                return new ACK_UploadUserFlagV5RespArgs();
            }
        });
        server.on(50151, new Server.Handler<RingtoneReq>() {
            @Override
            public RingtoneRsp handle(Server.Connection from, RingtoneReq request) {
                RingtoneRsp answer = new RingtoneRsp();
                answer.setStatusCode(503);
                answer.setProxyRsqType(request.getProxyReqType());
                return answer;
            }
        });
    }

    /** 10208 sends a sign-in code to the number; 10210 opens a session for the SMS sign-in. */
    private void smsPasswordRequests() {
        server.on(10208, new Server.Handler<GetSmsCodeV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, GetSmsCodeV5ReqArgs request) throws Exception {
                String mobile = String.valueOf(request.getMobileno());
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile + "/" + request.getKa(), code);
                System.out.println("stand-in SMS to " + mobile + ": sign-in code " + code);
                return Server.status(10208, GetSmsCodeV5RspArgs.SEND_SMS_SUCCESS);
            }
        });
        server.on(10210, new Server.Handler<GetSessionIdV502ReqArgs>() {
            @Override
            public GetSessionIdV502RspArgs handle(Server.Connection from, GetSessionIdV502ReqArgs request) {
                GetSessionIdV502RspArgs answer = new GetSessionIdV502RspArgs();
                answer.setStatusCode(200);
                answer.setSessionId(UUID.randomUUID().toString().replace("-", ""));
                return answer;
            }
        });
    }

    /**
     * Whether a sign-in by SMS password (10202, type 1) gives the code that 10208 sent to the
     * number for the ka that the sign-in names as its certification's chid; a right code is used up.
     */
    boolean checkSignInCode(String mobile, Reg2V502ReqArgs request) {
        String ka = request.getCertification() == null ? null : request.getCertification().getChid();
        return smsCodes.remove(mobile + "/" + ka, request.getResponse());
    }

    /** 30101 takes an image message for an offline user; 30218 revokes a message; 30220 marks one sent. */
    private void messageRequests() {
        server.on(30101, new Server.Handler<SendOfflineV5ReqArgs>() {
            @Override
            public SendOfflineV5RspArgs handle(Server.Connection from, SendOfflineV5ReqArgs request) {
                SendOfflineV5RspArgs answer = new SendOfflineV5RspArgs();
                answer.setStatusCode(server.find(request.getUserId()) == null ? 404 : 200);
                answer.setMessageId(request.getMessageId());
                answer.setSendDatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return answer;
            }
        });
        server.on(30218, new Server.Handler<SVCCancelMsg>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SVCCancelMsg request) throws Exception {
                return Server.status(30218, request.getMessageId() == null ? 400 : 200);
            }
        });
        server.on(30220, new Server.Handler<SVCSetMsgStatusSendOK>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SVCSetMsgStatusSendOK request) throws Exception {
                return Server.status(30220, 200);
            }
        });
    }

    /**
     * The account's mailbox: the one it bound, else the one that its enterprise offers it
     * (enterprise.txt), else null.
     */
    private Mailbox mailbox(Account account) {
        String offered = enterprise.email(account);
        if (!mailboxes.containsKey(account.userId) && offered != null) {
            Mailbox mailbox = new Mailbox();
            mailbox.account = offered;
            mailboxes.put(account.userId, mailbox);
        }
        return mailboxes.get(account.userId);
    }

    /**
     * 30401 binds the account's enterprise mailbox (the offered one when it names none), 30402
     * unbinds it, 30403 tells it, 30404 sets it (its password binds it), 30405 marks it read. The
     * mailboxes' passwords are those of enterprise.txt.
     */
    private void orgEmailRequests() {
        server.on(30401, new Server.Handler<SVC_BindOrgEmail>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SVC_BindOrgEmail request) throws Exception {
                Mailbox offered = mailbox(from.account);
                String address = request.getEmailAccount() != null ? request.getEmailAccount()
                        : offered == null ? null : offered.account;
                if (address == null || !address.contains("@")) {
                    return Server.status(30401, 400);
                }
                // 406: no such mailbox; 402: a password over 16 characters; 401: a wrong one
                String password = password(from.account, request.getEmailPwd());
                if (!mailPasswords.containsKey(address)) {
                    return Server.status(30401, 406);
                } else if (password == null || password.length() > 16) {
                    return Server.status(30401, 402);
                } else if (!password.equals(mailPasswords.get(address))) {
                    return Server.status(30401, 401);
                }
                Mailbox mailbox = new Mailbox();
                mailbox.account = address;
                mailbox.password = request.getEmailPwd();
                mailbox.status = 1;
                mailboxes.put(from.account.userId, mailbox);
                return Server.status(30401, 200);
            }
        });
        server.on(30402, new Server.Handler<SVC_UnbindOrgEmail>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SVC_UnbindOrgEmail request) throws Exception {
                return Server.status(30402, mailboxes.remove(from.account.userId) != null ? 200 : 404);
            }
        });
        server.on(30403, new Server.Handler<SVC_getUserOrgEmail>() {
            @Override
            public ACK_getUserOrgEmail handle(Server.Connection from, SVC_getUserOrgEmail request) {
                Mailbox mailbox = mailbox(from.account);
                ACK_getUserOrgEmail answer = new ACK_getUserOrgEmail();
                answer.setStatusCode(mailbox == null ? 404 : 200);
                if (mailbox != null) {
                    answer.setEmailAccount(mailbox.account);
                    answer.setEmailOpen(mailbox.open);
                    answer.setNotifySwitch(mailbox.notify);
                    answer.setStatus(mailbox.status);
                    answer.setWebUrl("");
                }
                return answer;
            }
        });
        server.on(30404, new Server.Handler<SVC_modUserOrgEmail>() {
            @Override
            public ACK_modUserOrgEmail handle(Server.Connection from, SVC_modUserOrgEmail request) {
                Mailbox mailbox = mailbox(from.account);
                ACK_modUserOrgEmail answer = new ACK_modUserOrgEmail();
                answer.setStatusCode(mailbox == null ? 404 : 200);
                // 406: a wrong password (none over 16 characters is right)
                if (mailbox != null && request.getEmailPwd() != null) {
                    String password = password(from.account, request.getEmailPwd());
                    if (password == null || !password.equals(mailPasswords.get(mailbox.account))) {
                        answer.setStatusCode(406);
                        return answer;
                    }
                }
                if (mailbox != null) {
                    // -1: not changed
                    mailbox.open = request.getEmailOpen() >= 0 ? request.getEmailOpen() : mailbox.open;
                    mailbox.notify = request.getNotifySwitch() >= 0 ? request.getNotifySwitch() : mailbox.notify;
                    if (request.getEmailPwd() != null) {
                        mailbox.password = request.getEmailPwd();
                        mailbox.status = 1;
                    }
                    answer.setEmailOpen(mailbox.open);
                    answer.setNotifySwitch(mailbox.notify);
                }
                return answer;
            }
        });
        server.on(30405, new Server.Handler<SVC_setEmailRead>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SVC_setEmailRead request) throws Exception {
                Mailbox mailbox = mailbox(from.account);
                if (mailbox != null) {
                    mailbox.unread = 0;
                }
                return Server.status(30405, mailbox == null ? 404 : 200);
            }
        });
    }

    /**
     * A mailbox password as the client encrypts it (Crypto.PasswordCipher: AES keyed by the md5 of
     * "<user id>@company.example", in hex), or null when it doesn't decrypt.
     */
    private static String password(Account account, String encrypted) {
        try {
            Cipher aes = Cipher.getInstance("AES");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    CryptoUtils.md5((account.userId + "@company.example").getBytes("UTF-8")), "AES"));
            return new String(aes.doFinal(ByteCodec.hexToBytes(encrypted)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** VoIP calls to phones are a paid service that can't be had here: not opened, no balance. */
    private void voipRequests() {
        server.on(20131, new Server.Handler<CheckUserVoipStatusV5ReqArgs>() {
            @Override
            public CheckUserVoipStatusV5RspArgs handle(Server.Connection from, CheckUserVoipStatusV5ReqArgs request) {
                CheckUserVoipStatusV5RspArgs answer = new CheckUserVoipStatusV5RspArgs();
                answer.setStatusCode(403);
                return answer;
            }
        });
        server.on(20134, new Server.Handler<VoipHangUpV5ReqArgs>() {
            @Override
            public VoipHangUpV5RspArgs handle(Server.Connection from, VoipHangUpV5ReqArgs request) {
                return new VoipHangUpV5RspArgs();
            }
        });
        server.on(20143, new Server.Handler<VoipCheckBalanceV5ReqArgs>() {
            @Override
            public VoipCheckBalanceV5RspArgs handle(Server.Connection from, VoipCheckBalanceV5ReqArgs request) {
                VoipCheckBalanceV5RspArgs answer = new VoipCheckBalanceV5RspArgs();
                answer.setStatusCode(200);
                answer.setBalanceList(new ArrayList<VoipBalance>());
                return answer;
            }
        });
    }
}
