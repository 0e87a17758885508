/*
 * Part of the stand-in for the messaging servers (the client's OpenCloudChatRecordLogic): chat
 * records kept in the cloud. An account opens the service (20212; a code that it sends must be the
 * SMS code of get-usersms-code, see NavAddressPart) and closes it (20215); while it
 * is open, each one-to-one message that it sends or receives is kept (keep, called where messages
 * are delivered), and 30252 hands them back page by page, 30253 deletes them.
 */
package stubserver;

import cn.com.prinofen.protobuf.message.DeleteRoamingMessageArgs;
import cn.com.prinofen.protobuf.message.RoamMsgResponseArgs;
import cn.com.prinofen.protobuf.message.RoamingMessageByOrderArgs;
import cn.com.prinofen.protobuf.message.RoamingMessageByOrderRespArgs;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.UnSubscribeServiceReqArgs;
import cn.com.prinofen.protobuf.user.SMSCertificationReqArgs;
import cn.com.prinofen.protobuf.user.SubscribeServiceReqArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudRecordPart {

    /** The service id of the cloud chat records (the client's SERVICE_CLOUD_RECORD). */
    static final int SERVICE_CLOUD_RECORD = 12;

    /** One kept message: its record id, the peer, whether the account sent it, and the message. */
    static class Record {
        final long rmsId;
        final int peerId;
        final boolean up;
        final SVCMsgBody message;

        Record(long rmsId, int peerId, boolean up, SVCMsgBody message) {
            this.rmsId = rmsId;
            this.peerId = peerId;
            this.up = up;
            this.message = message;
        }
    }

    private final Server server;
    private final Set<Integer> subscribed = new HashSet<Integer>();
    private final Map<Integer, List<Record>> records = new HashMap<Integer, List<Record>>();
    private long nextRmsId = 1;

    CloudRecordPart(final Server server) {
        this.server = server;
        server.on(20212, new Server.Handler<SubscribeServiceReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SubscribeServiceReqArgs request) throws Exception {
                if (request.getServiceId() != SERVICE_CLOUD_RECORD) {
                    return Server.status(20212, 404);
                }
                // a code that the screen sends must be the one get-usersms-code sent (NavAddressPart)
                SMSCertificationReqArgs code = request.getSMSCertificationReqArgs();
                if (code != null && code.getCodeValue() != null && !server.account.checkSms(from.account.mobile, code.getCodeValue())) {
                    return Server.status(20212, 407);
                }
                subscribed.add(from.account.userId);
                return Server.status(20212, 200);
            }
        });
        server.on(20215, new Server.Handler<UnSubscribeServiceReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, UnSubscribeServiceReqArgs request) throws Exception {
                return Server.status(20215, request.getServiceId() == SERVICE_CLOUD_RECORD
                        && subscribed.remove(from.account.userId) ? 200 : 404);
            }
        });
        server.on(30252, new Server.Handler<RoamingMessageByOrderArgs>() {
            @Override
            public RoamingMessageByOrderRespArgs handle(Server.Connection from, RoamingMessageByOrderArgs request) {
                return page(from.account, request);
            }
        });
        server.on(30253, new Server.Handler<DeleteRoamingMessageArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, DeleteRoamingMessageArgs request) throws Exception {
                int deleted = 0;
                for (Iterator<Record> it = recordsOf(from.account.userId).iterator(); it.hasNext(); ) {
                    Record record = it.next();
                    if (record.peerId == request.getPeerId() && (request.getMsgId() == null || request.getMsgId().isEmpty()
                            || request.getMsgId().equals(String.valueOf(record.rmsId))
                            || request.getMsgId().equals(record.message.getMessageId()))) {
                        it.remove();
                        deleted++;
                    }
                }
                return Server.status(30253, deleted > 0 ? 200 : 404);
            }
        });
    }

    private List<Record> recordsOf(int userId) {
        List<Record> list = records.get(userId);
        if (list == null) {
            list = new ArrayList<Record>();
            records.put(userId, list);
        }
        return list;
    }

    /**
     * Keeps a one-to-one message for the sender and for the recipient, each that has the service
     * open. The recipient's record names the sender as its user id, as the recipient receives it;
     * the sender's names the recipient, whose conversation the client files its own message under.
     */
    public void keep(Account sender, Account recipient, SVCMsgBody message) {
        if (subscribed.contains(sender.userId)) {
            SVCMsgBody sent;
            try {
                sent = ProtoEntity.parseFrom(new SVCMsgBody(), message.toByteArray());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sent.setUserid(recipient.userId);
            sent.setPeerUri(recipient.uri());
            recordsOf(sender.userId).add(new Record(nextRmsId++, recipient.userId, true, sent));
        }
        if (subscribed.contains(recipient.userId)) {
            recordsOf(recipient.userId).add(new Record(nextRmsId++, sender.userId, false, message));
        }
    }

    /** The records with the peer older than the given record id (the newest without one), newest first. */
    private RoamingMessageByOrderRespArgs page(Account account, RoamingMessageByOrderArgs request) {
        long before = Long.MAX_VALUE;
        try {
            if (request.getRmsId() != null && !request.getRmsId().isEmpty()) {
                before = Long.parseLong(request.getRmsId());
            }
        } catch (NumberFormatException e) {
            // not one of the stand-in's record ids: from the newest
        }
        int size = request.getPageSize() > 0 ? request.getPageSize() : 10;
        List<RoamMsgResponseArgs> list = new ArrayList<RoamMsgResponseArgs>();
        List<Record> mine = recordsOf(account.userId);
        String last = request.getRmsId();
        for (int i = mine.size() - 1; i >= 0 && list.size() < size; i--) {
            Record record = mine.get(i);
            if (record.peerId != request.getPeerId() || record.rmsId >= before) {
                continue;
            }
            RoamMsgResponseArgs entry = new RoamMsgResponseArgs();
            entry.setRmsId(String.valueOf(record.rmsId));
            entry.setIsUpMsg(record.up);
            entry.setMsgContent(record.message);
            list.add(entry);
            last = String.valueOf(record.rmsId);
        }
        RoamingMessageByOrderRespArgs answer = new RoamingMessageByOrderRespArgs();
        answer.setStatusCode(subscribed.contains(account.userId) ? 200 : 403);
        answer.setMsgtype(request.getMsgtype());
        if (subscribed.contains(account.userId)) {
            answer.setListMsg(list);
            answer.setPageCount(list.size());
            answer.setLastRmsId(last);
        }
        return answer;
    }
}
