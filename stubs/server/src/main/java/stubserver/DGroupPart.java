/*
 * Part of the stand-in for the messaging servers (the client's DGroupLogic): discussion groups,
 * kept in memory with their members. Their messages reach the members through MessagePart (type 2).
 */
package stubserver;

import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupAllMembersReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupAllMembersRsp;
import cn.com.prinofen.protobuf.group.DGGetGroupAllMembersRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.group.DGGetOfflineNotifyReqArgs;
import cn.com.prinofen.protobuf.group.DGGroupListInfo;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoRspArgs;
import cn.com.prinofen.protobuf.message.ACKSendDGMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCSendDGMsg;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGroupListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGExitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGPropertyChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGGroupDeletedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGJoinGroupReqArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DGroupPart {

    /** One discussion group: its members are equal, and it ends when fewer than two remain. */
    static class Group {
        String uri;
        String name;
        /** Raised with each change of the group's attributes. */
        int version = 1;
        final Set<Integer> members = new LinkedHashSet<Integer>();
    }

    private final Server server;
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private int nextGroupId = 20001;

    DGroupPart(final Server server) {
        this.server = server;
        server.on(40101, new Server.Handler<DGCreateGroupReqArgs>() {
            @Override
            public DGCreateGroupRspArgs handle(Server.Connection from, DGCreateGroupReqArgs request) {
                Group group = new Group();
                group.uri = "sip:DG" + nextGroupId++ + "@prinofen";
                group.name = request.getGroupName() == null ? "" : request.getGroupName();
                group.members.add(from.account.userId);
                groups.put(group.uri, group);
                listChanged(from.account);
                DGCreateGroupRspArgs answer = new DGCreateGroupRspArgs();
                answer.setStatusCode(200);
                answer.setGroupUri(group.uri);
                return answer;
            }
        });
        server.on(40102, new Server.Handler<DGInviteJoinGroupReqArgs>() {
            @Override
            public DGInviteJoinGroupRspArgs handle(Server.Connection from, DGInviteJoinGroupReqArgs request) {
                return invite(from.account, request);
            }
        });
        server.on(40103, new Server.Handler<DGQuitGroupReqArgs>() {
            @Override
            public DGQuitGroupRspArgs handle(Server.Connection from, DGQuitGroupReqArgs request) {
                return quit(from.account, request.getGroupUri());
            }
        });
        server.on(40201, new Server.Handler<DGGetGroupListInfoReqArgs>() {
            @Override
            public DGGetGroupListInfoRspArgs handle(Server.Connection from, DGGetGroupListInfoReqArgs request) {
                return groupList(from.account);
            }
        });
        server.on(40204, new Server.Handler<DGGetGroupAllMembersReqArgs>() {
            @Override
            public DGGetGroupAllMembersRspArgs handle(Server.Connection from, DGGetGroupAllMembersReqArgs request) {
                return members(from.account, request.getUri());
            }
        });
        server.on(40202, new Server.Handler<DGGetOfflineNotifyReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, DGGetOfflineNotifyReqArgs request) throws Exception {
                // notices are pushed as they happen, so none wait here
                return Server.status(40202, 200);
            }
        });
        server.on(40109, new Server.Handler<DGUpdateGroupInfoReqArgs>() {
            @Override
            public DGUpdateGroupInfoRspArgs handle(Server.Connection from, DGUpdateGroupInfoReqArgs request) {
                return rename(from.account, request);
            }
        });
        server.on(30255, new Server.Handler<SVCSendDGMsg>() {
            @Override
            public ACKSendDGMsg handle(Server.Connection from, SVCSendDGMsg request) {
                return send(from.account, request);
            }
        });
    }

    /**
     * A member adds accounts by user id: each joins at once and the group enters its list; the
     * members before them hear of each (90154).
     */
    private DGInviteJoinGroupRspArgs invite(Account inviter, DGInviteJoinGroupReqArgs request) {
        DGInviteJoinGroupRspArgs answer = new DGInviteJoinGroupRspArgs();
        Group group = groups.get(request.getGroupUri());
        if (group == null || !group.members.contains(inviter.userId)) {
            answer.setStatusCode(group == null ? 404 : 403);
            return answer;
        }
        List<DGInviteJoinGroupRspArgs.User> results = new ArrayList<DGInviteJoinGroupRspArgs.User>();
        if (request.getGroupUsers() != null) {
            for (DGInviteJoinGroupReqArgs.User user : request.getGroupUsers()) {
                Account invitee = server.find(user.getUserId());
                DGInviteJoinGroupRspArgs.User result = new DGInviteJoinGroupRspArgs.User();
                result.setUserId(user.getUserId());
                result.setStatusCode(invitee == null ? 404 : 200);
                results.add(result);
                if (invitee != null && group.members.add(invitee.userId)) {
                    listChanged(invitee);
                    BNDGJoinGroupReqArgs push = new BNDGJoinGroupReqArgs();
                    push.setGroupUri(group.uri);
                    push.setGroupMemberNickname(invitee.nickname);
                    for (int userId : group.members) {
                        if (userId != invitee.userId && userId != inviter.userId) {
                            server.push(userId, 90154, push);
                        }
                    }
                }
            }
        }
        answer.setStatusCode(200);
        answer.setGroupUsers(results);
        return answer;
    }

    /**
     * A member renames the group: the other members hear of it (90156) and their lists change
     * (90204); an empty name is refused (400).
     */
    private DGUpdateGroupInfoRspArgs rename(Account member, DGUpdateGroupInfoReqArgs request) {
        DGUpdateGroupInfoRspArgs answer = new DGUpdateGroupInfoRspArgs();
        Group group = groups.get(request.getUri());
        answer.setUri(request.getUri());
        if (group == null || !group.members.contains(member.userId)) {
            answer.setStatusCode(group == null ? 404 : 403);
            return answer;
        }
        if (request.getName() == null || request.getName().trim().isEmpty()) {
            answer.setStatusCode(400);
            return answer;
        }
        group.name = request.getName().trim();
        group.version++;
        BNDGPropertyChangedReqArgs.Group changed = new BNDGPropertyChangedReqArgs.Group();
        changed.setGroupUri(group.uri);
        changed.setGroupName(group.name);
        changed.setGroupVersion(group.version);
        BNDGPropertyChangedReqArgs push = new BNDGPropertyChangedReqArgs();
        push.setGroupList(Collections.singletonList(changed));
        for (int userId : group.members) {
            if (userId != member.userId) {
                server.push(userId, 90156, push);
                listChanged(server.find(userId));
            }
        }
        answer.setStatusCode(200);
        answer.setVersion(String.valueOf(group.version));
        return answer;
    }

    /**
     * The member leaves and the others hear so (90151); when one member is left, the group ends
     * and that member hears so (90152).
     */
    private DGQuitGroupRspArgs quit(Account member, String groupUri) {
        DGQuitGroupRspArgs answer = new DGQuitGroupRspArgs();
        Group group = groups.get(groupUri);
        if (group == null || !group.members.remove(member.userId)) {
            answer.setStatusCode(404);
            return answer;
        }
        listChanged(member);
        if (group.members.size() > 1) {
            BNDGExitGroupReqArgs push = new BNDGExitGroupReqArgs();
            push.setGroupUri(group.uri);
            push.setGroupExitMemberId(String.valueOf(member.userId));
            push.setGroupExitMemberNickname(member.nickname);
            push.setGroupMemberMajorVersion(String.valueOf(group.members.size()));
            for (int userId : group.members) {
                server.push(userId, 90151, push);
            }
        } else {
            groups.remove(group.uri);
            BNDGGroupDeletedReqArgs push = new BNDGGroupDeletedReqArgs();
            push.setGroupUri(group.uri);
            push.setGroupName(group.name);
            for (int userId : group.members) {
                listChanged(server.find(userId));
                server.push(userId, 90152, push);
            }
        }
        answer.setStatusCode(200);
        return answer;
    }

    /**
     * A member's view of the group's members, the whole list whatever versions the client holds;
     * the major version is the member count, as 90151 tells it.
     */
    private DGGetGroupAllMembersRspArgs members(Account member, String uri) {
        DGGetGroupAllMembersRspArgs answer = new DGGetGroupAllMembersRspArgs();
        Group group = groups.get(uri);
        answer.setUri(uri);
        if (group == null || !group.members.contains(member.userId)) {
            answer.setStatusCode(group == null ? 404 : 403);
            return answer;
        }
        List<DGGetGroupAllMembersRsp> list = new ArrayList<DGGetGroupAllMembersRsp>();
        for (int userId : group.members) {
            Account account = server.find(userId);
            DGGetGroupAllMembersRsp item = new DGGetGroupAllMembersRsp();
            item.setUserId(userId);
            item.setUri(account.uri());
            item.setNickName(account.nickname);
            list.add(item);
        }
        answer.setStatusCode(200);
        answer.setMembersMajorVersion(group.members.size());
        answer.setMembersMinorVersion(1);
        answer.setDgGetGroupMembers(list);
        return answer;
    }

    /** The account's whole list: population flag 2 (replace) and unpull flag 1 (complete). */
    private DGGetGroupListInfoRspArgs groupList(Account account) {
        List<DGGroupListInfo> list = new ArrayList<DGGroupListInfo>();
        for (Group group : groups.values()) {
            if (group.members.contains(account.userId)) {
                DGGroupListInfo item = new DGGroupListInfo();
                item.setAction("add");
                item.setGroupName(group.name);
                item.setGroupURI(group.uri);
                list.add(item);
            }
        }
        DGGetGroupListInfoRspArgs answer = new DGGetGroupListInfoRspArgs();
        answer.setStatusCode(200);
        answer.setPopulationFlag(2);
        answer.setUnPullFlag(1);
        answer.setDgGroupListInfoVersion(account.dgGroupListVersion);
        answer.setDgGroupInfoList(list);
        return answer;
    }

    /** A member's message reaches every other member (30211, type 2, event "DGMessage"). */
    private ACKSendDGMsg send(Account sender, SVCSendDGMsg request) {
        ACKSendDGMsg answer = new ACKSendDGMsg();
        answer.setMessageId(request.getMessageId());
        Group group = groups.get(request.getPeeruri());
        if (group == null || !group.members.contains(sender.userId)) {
            answer.setStatusCode(group == null ? 404 : 403);
            return answer;
        }
        SVCMsgBody body = server.pgroup.groupMessage(sender, group.uri, "DGMessage", request.getContent(),
                request.getContentType(), request.getMessageId(), request.getSenderNickname());
        for (int userId : group.members) {
            if (userId != sender.userId) {
                server.message.deliver(server.find(userId), 2, body);
            }
        }
        answer.setStatusCode(200);
        answer.setSequenceId(body.getSequenceId());
        answer.setSendDate(body.getSenddate());
        return answer;
    }

    /** Raises the account's list version and tells its client (90204), which fetches it again. */
    private void listChanged(Account account) {
        account.dgGroupListVersion++;
        BNAsynDGGroupListInfoChangedReqArgs push = new BNAsynDGGroupListInfoChangedReqArgs();
        push.setDgGroupListInfoVersion(account.dgGroupListVersion);
        server.push(account.userId, 90204, push);
    }
}
