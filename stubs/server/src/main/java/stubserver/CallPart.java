/*
 * Part of the stand-in for the messaging servers: audio, video and conference signalling (the client's AVLogic, VoipLogic and ConferenceLogic).
 * A call's requests from one signed-in account reach the other as the pushes that the client's
 * ReceiverLogic hands to AVLogic's screens; the media itself never passes through here.
 */
package stubserver;

import cn.com.prinofen.protobuf.avchat.AVAckV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.conference.Attendee;
import cn.com.prinofen.protobuf.conference.CheckUserMediaxStatusV5ReqArgs;
import cn.com.prinofen.protobuf.conference.CheckUserMediaxStatusV5RspArgs;
import cn.com.prinofen.protobuf.conference.CreateScheduleConferenceV5ReqArgs;
import cn.com.prinofen.protobuf.conference.CreateScheduleConferenceV5RspArgs;
import cn.com.prinofen.protobuf.receiver.BNAVAckV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CallPart {

    /** The invite's answer when the callee has no signed-in client: the caller's screen shows it as not reachable. */
    static final int NOT_REACHABLE = 404;

    /** One call, by its call id: who invited whom. */
    private static class Call {
        final int caller;
        final int callee;

        Call(int caller, int callee) {
            this.caller = caller;
            this.callee = callee;
        }

        /** The other side of the call from the account that sent a request. */
        int peerOf(int userId) {
            return userId == caller ? callee : caller;
        }
    }

    /** A scheduled conference: its id, the account that scheduled it and the attendees' addresses. */
    public static class Conference {
        final String id = UUID.randomUUID().toString();
        final int scheduser;
        final List<String> attendees = new ArrayList<String>();

        Conference(int scheduser) {
            this.scheduser = scheduser;
        }
    }

    private final Server server;
    /** The relay that the calls' media meet on. */
    final UdpRelay relay;
    private final Map<String, Call> calls = new HashMap<String, Call>();
    /** Scheduled conferences, by the user id of each account that takes part. */
    private final Map<Integer, List<Conference>> conferences = new HashMap<Integer, List<Conference>>();

    CallPart(final Server server) throws IOException {
        this.server = server;
        this.relay = new UdpRelay();
        server.on(50130, new Server.Handler<AVInviteV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, AVInviteV5ReqArgs request) throws Exception {
                return invite(from.account, request);
            }
        });
        server.on(50132, new Server.Handler<AVReplyV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, AVReplyV5ReqArgs request) throws Exception {
                return reply(from.account, request);
            }
        });
        server.on(50134, new Server.Handler<AVAckV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, AVAckV5ReqArgs request) throws Exception {
                BNAVAckV5ReqArgs ack = new BNAVAckV5ReqArgs();
                ack.setCallID(request.getCallID());
                ack.setCallSeq(request.getCallSeq());
                ack.setFromUserId(from.account.userId);
                ack.setMessageID(request.getMessageID());
                return forward(from.account, request.getCallID(), 50134, 50135, ack, false);
            }
        });
        server.on(50136, new Server.Handler<UACAVByeReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, UACAVByeReqArgs request) throws Exception {
                UASAVByeReqArgs bye = new UASAVByeReqArgs();
                bye.setCallID(request.getCallID());
                bye.setCallSeq(request.getCallSeq());
                bye.setFromUserId(from.account.userId);
                bye.setMessageID(request.getMessageID());
                return forward(from.account, request.getCallID(), 50136, 50137, bye, true);
            }
        });
        server.on(50138, new Server.Handler<UACAVCancelReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, UACAVCancelReqArgs request) throws Exception {
                UASAVCancelReqArgs cancel = new UASAVCancelReqArgs();
                cancel.setCallID(request.getCallID());
                cancel.setCallSeq(request.getCallSeq());
                cancel.setFromUserId(from.account.userId);
                cancel.setMessageID(request.getMessageID());
                return forward(from.account, request.getCallID(), 50138, 50139, cancel, true);
            }
        });
        server.on(50140, new Server.Handler<UACAVKeepaliveReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, UACAVKeepaliveReqArgs request) throws Exception {
                UASAVKeepaliveReqArgs keepAlive = new UASAVKeepaliveReqArgs();
                keepAlive.setCallID(request.getCallID());
                keepAlive.setCallSeq(request.getCallSeq());
                keepAlive.setFromUserId(from.account.userId);
                keepAlive.setMessageID(request.getMessageID());
                return forward(from.account, request.getCallID(), 50140, 50141, keepAlive, false);
            }
        });
        server.on(50142, new Server.Handler<UACAVUdpBindReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, UACAVUdpBindReqArgs request) throws Exception {
                UASAVUdpBindReqArgs bindFailed = new UASAVUdpBindReqArgs();
                bindFailed.setCallID(request.getCallID());
                bindFailed.setCallSeq(request.getCallSeq());
                bindFailed.setFromUserId(from.account.userId);
                bindFailed.setMessageID(request.getMessageID());
                bindFailed.setUdpRelayStatus(request.getUdpRelayStatus());
                return forward(from.account, request.getCallID(), 50142, 50143, bindFailed, true);
            }
        });
        // The client's answer to a pushed bind failure comes back under the push's command: nothing to answer
        server.on(50143, new Server.Handler<ProtoEntity>() {
            @Override
            public ProtoEntity handle(Server.Connection from, ProtoEntity answer) {
                return null;
            }
        });
        server.on(20132, new Server.Handler<CheckUserMediaxStatusV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, CheckUserMediaxStatusV5ReqArgs request) {
                CheckUserMediaxStatusV5RspArgs answer = new CheckUserMediaxStatusV5RspArgs();
                answer.setStatusCode(200);
                // the text of the confirmation dialog before a conference is scheduled
                answer.setStatusTips("The conference is scheduled now, for you and the members you choose.");
                return answer;
            }
        });
        server.on(20133, new Server.Handler<CreateScheduleConferenceV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, CreateScheduleConferenceV5ReqArgs request) {
                return schedule(from.account, request);
            }
        });
    }

    /**
     * A's invite reaches B as the incoming-call push; the invite is answered 200 once it is
     * delivered, or NOT_REACHABLE when B has no signed-in client.
     */
    private ProtoEntity invite(Account caller, AVInviteV5ReqArgs request) throws Exception {
        Account callee = server.find(request.getToUserId());
        BNAVInviteV5ReqArgs push = new BNAVInviteV5ReqArgs();
        push.setCallID(request.getCallID());
        push.setCallSeq(request.getCallSeq());
        push.setFromUserId(caller.userId);
        push.setMessageID(request.getMessageID());
        push.setResourceOption(request.getResourceOption());
        push.setSdpBody(request.getSdpBody());
        if (callee == null || callee.blacklist.contains(caller.userId) || !server.push(callee.userId, 50131, push)) {
            return Server.status(50130, NOT_REACHABLE);
        }
        calls.put(request.getCallID(), new Call(caller.userId, callee.userId));
        return Server.status(50130, 200);
    }

    /** B's answer (183 ringing, 200 accepted, 603 refused, …) reaches A as the answer push. */
    private ProtoEntity reply(Account callee, AVReplyV5ReqArgs request) throws Exception {
        Call call = calls.get(request.getCallID());
        if (call == null || call.callee != callee.userId) {
            return Server.status(50132, 404);
        }
        BNAVAnswerV5ReqArgs push = new BNAVAnswerV5ReqArgs();
        push.setStatusCode(request.getStatusCode());
        push.setCallID(request.getCallID());
        push.setCallSeq(request.getCallSeq());
        push.setToUserId(callee.userId);
        push.setSdpBody(request.getSdpBody());
        if (request.getStatusCode() >= 300) {
            calls.remove(request.getCallID());
        }
        return Server.status(50132, server.push(call.caller, 50133, push) ? 200 : NOT_REACHABLE);
    }

    /** A request of a call in progress reaches the other side as its push; a bye or cancel ends the call. */
    private ProtoEntity forward(Account from, String callId, int cmd, int pushCmd, ProtoEntity push, boolean ends)
            throws Exception {
        Call call = calls.get(callId);
        if (call == null || (call.caller != from.userId && call.callee != from.userId)) {
            return Server.status(cmd, 404);
        }
        if (ends) {
            calls.remove(callId);
        }
        return Server.status(cmd, server.push(call.peerOf(from.userId), pushCmd, push) ? 200 : NOT_REACHABLE);
    }

    /**
     * Keeps the conference under the scheduser and each attendee that names an account (by its
     * number, as the client sends it, or by its mobile).
     */
    private CreateScheduleConferenceV5RspArgs schedule(Account scheduser, CreateScheduleConferenceV5ReqArgs request) {
        Conference conference = new Conference(scheduser.userId);
        List<Integer> members = new ArrayList<Integer>();
        members.add(scheduser.userId);
        if (request.getAttendeeList() != null) {
            for (Attendee attendee : request.getAttendeeList()) {
                conference.attendees.add(attendee.getAddress());
                Account member = server.findUri("sip:" + attendee.getAddress());
                if (member == null) {
                    member = server.findMobile(attendee.getAddress());
                }
                if (member != null && !members.contains(member.userId)) {
                    members.add(member.userId);
                }
            }
        }
        for (Integer member : members) {
            List<Conference> list = conferences.get(member);
            if (list == null) {
                list = new ArrayList<Conference>();
                conferences.put(member, list);
            }
            list.add(conference);
        }
        CreateScheduleConferenceV5RspArgs answer = new CreateScheduleConferenceV5RspArgs();
        answer.setStatusCode(200);
        answer.setId(conference.id);
        answer.setState("scheduled");
        return answer;
    }

    /** The conferences that the account scheduled or attends, oldest first. */
    public List<Conference> conferencesOf(Account account) {
        synchronized (server) {
            List<Conference> list = conferences.get(account.userId);
            return list == null ? new ArrayList<Conference>() : new ArrayList<Conference>(list);
        }
    }
}
