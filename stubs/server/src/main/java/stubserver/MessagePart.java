/*
 * Part of the stand-in for the messaging servers (the client's MessageLogic and
 * MessageReceiverLogic): one-to-one messages (30201), and the messages that wait for an account
 * until its client fetches (30213) and confirms (30214) them, told by a push (30211) when it is
 * signed in and by the unread check (30212) at its next sign-in.
 */
package stubserver;

import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.ACKSetMsgSend;
import cn.com.prinofen.protobuf.message.MsgResponseArgs;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.message.SVCSetFileDownloaded;
import cn.com.prinofen.protobuf.message.SVCSetMsgRead;
import cn.com.prinofen.protobuf.message.SVCSetMsgSend;
import cn.com.prinofen.protobuf.message.SetMsgSendArgs;
import cn.com.prinofen.protobuf.message.UnReadMsgResponse;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessagePart {

    private final Server server;
    /** Messages that wait for an account: user id -> message type -> message id -> body. */
    private final Map<Integer, Map<Integer, Map<String, SVCMsgBody>>> waiting =
            new HashMap<Integer, Map<Integer, Map<String, SVCMsgBody>>>();
    private long sequence;

    MessagePart(final Server server) {
        this.server = server;
        server.on(30201, new Server.Handler<SVCSendMsg>() {
            @Override
            public ACKSendMsg handle(Server.Connection from, SVCSendMsg request) {
                return send(from.account, request);
            }
        });
        server.on(30212, new Server.Handler<SVCIsExistUnReadMsg>() {
            @Override
            public ACKIsExistUnReadMsg handle(Server.Connection from, SVCIsExistUnReadMsg request) {
                // the check that follows a sign-in: the system account's newer messages are told too
                server.publicPlatform.tellSystemMessages(from.account);
                ACKIsExistUnReadMsg answer = new ACKIsExistUnReadMsg();
                answer.setStatusCode(200);
                List<UnReadMsgResponse> counts = new ArrayList<UnReadMsgResponse>();
                for (Map.Entry<Integer, Map<String, SVCMsgBody>> type : queues(from.account).entrySet()) {
                    if (!type.getValue().isEmpty()) {
                        UnReadMsgResponse count = new UnReadMsgResponse();
                        count.setMsgType(type.getKey());
                        count.setCount(type.getValue().size());
                        counts.add(count);
                    }
                }
                answer.setUnReadMsgResponses(counts);
                return answer;
            }
        });
        server.on(30213, new Server.Handler<SVCGetMsg>() {
            @Override
            public ACKGetMsg handle(Server.Connection from, SVCGetMsg request) {
                ACKGetMsg answer = new ACKGetMsg();
                answer.setMsgType(request.getMsgType());
                List<MsgResponseArgs> messages = new ArrayList<MsgResponseArgs>();
                for (SVCMsgBody body : queue(from.account, request.getMsgType()).values()) {
                    if (messages.size() >= Math.max(request.getCount(), 1)) {
                        break;
                    }
                    MsgResponseArgs message = new MsgResponseArgs();
                    message.setMsgId(body.getMessageId());
                    message.setMsgObj(body);
                    messages.add(message);
                }
                // 201: nothing waits
                answer.setStatusCode(messages.isEmpty() ? 201 : 200);
                answer.setMsgArgsList(messages);
                return answer;
            }
        });
        server.on(30214, new Server.Handler<SVCSetMsgSend>() {
            @Override
            public ACKSetMsgSend handle(Server.Connection from, SVCSetMsgSend request) {
                Map<String, SVCMsgBody> queue = queue(from.account, request.getMsgType());
                // what the client stored and what it could not are both done with
                for (List<SetMsgSendArgs> done : java.util.Arrays.asList(request.getSuccess(), request.getError())) {
                    if (done != null) {
                        for (SetMsgSendArgs message : done) {
                            queue.remove(message.getMsgId());
                        }
                    }
                }
                ACKSetMsgSend answer = new ACKSetMsgSend();
                answer.setStatusCode(200);
                answer.setMsgType(request.getMsgType());
                answer.setHasMsg(queue.size());
                return answer;
            }
        });
        server.on(30215, new Server.Handler<SVCSetMsgRead>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SVCSetMsgRead request) throws Exception {
                // the read marks are the client's own: the stand-in keeps no read state
                return Server.status(30215, 200);
            }
        });
        server.on(30217, new Server.Handler<SVCSetFileDownloaded>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SVCSetFileDownloaded request) throws Exception {
                // the client's mark of a file that it fetched: the stand-in keeps no such marks
                return Server.status(30217, 200);
            }
        });
    }

    /**
     * The server's send date, as the client reads it: its message logics take the date for a time
     * of their own zone eight hours back (BaseMessageLogic.formatServerDate adds the eight hours,
     * the way a server on UTC serves a client on UTC+8), so that on a machine of any zone the
     * client shows the time at which the message was sent.
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 8 * 3600 * 1000L));
    }

    /** The next sequence id of a message that the server takes. */
    public long nextSequence() {
        return ++sequence;
    }

    /**
     * A one-to-one message: a platform's address is answered by PublicPlatformPart; 404 for an
     * address that no account has; else it is delivered to the
     * recipient, unless the recipient's blacklist holds the sender, and answered as sent.
     */
    private ACKSendMsg send(Account sender, SVCSendMsg request) {
        ACKSendMsg toPlatform = server.publicPlatform.toPlatform(sender, request);
        if (toPlatform != null) {
            return toPlatform;
        }
        ACKSendMsg answer = new ACKSendMsg();
        answer.setMessageId(request.getMessageId());
        Account to = server.findUri(request.getPeeruri());
        if (to == null) {
            answer.setStatusCode(404);
            return answer;
        }
        SVCMsgBody body = new SVCMsgBody();
        body.setPeerUri(sender.uri());
        body.setContent(request.getContent());
        body.setContentType(request.getContentType());
        body.setMessageId(request.getMessageId());
        body.setEvent(request.getEvent());
        body.setSenderNickname(sender.nickname);
        body.setSource(sender.uri());
        body.setSupportList(request.getSupportList());
        body.setSequenceId(nextSequence());
        body.setSenddate(now());
        body.setUserid(sender.userId);
        if (!to.blacklist.contains(sender.userId)) {
            deliver(to, 1, body);
            server.other.cloudRecord.keep(sender, to, body);
        }
        answer.setStatusCode(200);
        answer.setSequenceId(body.getSequenceId());
        answer.setSendDate(body.getSenddate());
        return answer;
    }

    /**
     * Delivers a message to an account: it waits under its type (1 chat, 2 group, 3 notice, 4
     * platform) until the account's client fetches and confirms it, and a signed-in account is
     * told at once with the new-message push (30211). The body needs its message id, sender
     * (userid), send date and sequence id set.
     */
    public void deliver(Account to, int msgType, SVCMsgBody body) {
        queue(to, msgType).put(body.getMessageId(), body);
        SVCNewMsgNotify notify = new SVCNewMsgNotify();
        notify.setUserId(to.userId);
        notify.setMsgType(msgType);
        server.push(to.userId, 30211, notify);
    }

    private Map<Integer, Map<String, SVCMsgBody>> queues(Account account) {
        Map<Integer, Map<String, SVCMsgBody>> queues = waiting.get(account.userId);
        if (queues == null) {
            queues = new HashMap<Integer, Map<String, SVCMsgBody>>();
            waiting.put(account.userId, queues);
        }
        return queues;
    }

    private Map<String, SVCMsgBody> queue(Account account, int msgType) {
        Map<String, SVCMsgBody> queue = queues(account).get(msgType);
        if (queue == null) {
            queue = new LinkedHashMap<String, SVCMsgBody>();
            queues(account).put(msgType, queue);
        }
        return queue;
    }
}
