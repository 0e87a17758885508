/*
 * Part of the stand-in for the messaging servers (the client's PGroupLogic): personal groups,
 * kept in memory with their members, applicants and invitations. Group messages reach the members
 * through MessagePart (type 2).
 */
package stubserver;

import cn.com.prinofen.protobuf.message.ACKSendPGMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCSendPGMsg;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupGeneralMembeRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAdminRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGroupInfoListRsp;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationReq;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationRsp;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupUserReq;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupUserRsp;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5RspArgs;
import cn.com.prinofen.protobuf.receiver.BNApplyGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApplyGroupV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGApplyGroupV5GroupUser;
import cn.com.prinofen.protobuf.receiver.BNPGApproveInviteJoinNotify;
import cn.com.prinofen.protobuf.receiver.BNPGApproveInviteJoinV5UserReq;
import cn.com.prinofen.protobuf.receiver.BNPGApproveResultReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGExitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupDeletedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGJoinGroupV5ReqArgs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PGroupPart {

    /** Member identities as the client reads them: owner, admin, an ordinary member, an applicant. */
    static final int OWNER = 1, ADMIN = 2, MEMBER = 3, APPLICANT = 4;
    /** Join types of PGCreateGroupReqArgs: anyone joins, nobody joins, joining needs approval. */
    static final int JOIN_ANYONE = 1, JOIN_NOBODY = 2;
    /** The "members may invite" setting: on, off. */
    static final int INVITE_ON = 1, INVITE_OFF = 2;

    /** One personal group. */
    static class Group {
        int id;
        String uri;
        String name;
        String introduce;
        String category;
        String bulletin;
        int enableMemberInvited = INVITE_ON;
        /** Its labels, comma-separated (PGroupLabelPart); null while it has none. */
        String labels;
        int joinType;
        boolean searchable;
        /** The crc of the group's portrait (NavAddressPart keeps the picture); null while it has none. */
        String portraitCrc;
        /** Members by user id, with their identity; the owner first. */
        final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
        /** Applicants waiting for approval, by user id, with their nickname. */
        final Map<Integer, String> applicants = new LinkedHashMap<Integer, String>();
        /** User ids invited and not yet answered. */
        final Set<Integer> invited = new LinkedHashSet<Integer>();
        /** User ids that a member invited, waiting for the owner's or an admin's approval, with their inviter's. */
        final Map<Integer, Integer> awaitingApproval = new LinkedHashMap<Integer, Integer>();
        /** Each member's settings (PGroupSettingsPart): message and SMS receive policies, by user id. */
        final Map<Integer, int[]> policies = new LinkedHashMap<Integer, int[]>();

        /** The member's receive policies, made on first use: messages and SMS both received (1). */
        int[] policies(int userId) {
            int[] kept = policies.get(userId);
            if (kept == null) {
                kept = new int[] {1, 1};
                policies.put(userId, kept);
            }
            return kept;
        }
    }

    private final Server server;
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private int nextGroupId = 10001;

    PGroupPart(final Server server) {
        this.server = server;
        server.on(40124, new Server.Handler<PGCreateGroupReqArgs>() {
            @Override
            public PGCreateGroupRspArgs handle(Server.Connection from, PGCreateGroupReqArgs request) {
                return create(from.account, request);
            }
        });
        server.on(40123, new Server.Handler<PGSearchGroupV5ReqArgs>() {
            @Override
            public PGSearchGroupV5RspArgs handle(Server.Connection from, PGSearchGroupV5ReqArgs request) {
                return search(request);
            }
        });
        server.on(40141, new Server.Handler<PGApplyGroupV5ReqArgs>() {
            @Override
            public PGApplyGroupV5RspArgs handle(Server.Connection from, PGApplyGroupV5ReqArgs request) {
                return apply(from.account, request);
            }
        });
        server.on(40146, new Server.Handler<PGHandleApplicationV5ReqArgs>() {
            @Override
            public PGHandleApplicationV5RspArgs handle(Server.Connection from, PGHandleApplicationV5ReqArgs request) {
                return approve(from.account, request);
            }
        });
        server.on(40148, new Server.Handler<PGInviteJoinGroupV5ReqArgs>() {
            @Override
            public PGInviteJoinGroupV5RspArgs handle(Server.Connection from, PGInviteJoinGroupV5ReqArgs request) {
                return invite(from.account, request);
            }
        });
        server.on(40147, new Server.Handler<PGHandleInviteJoinGroupV5ReqArgs>() {
            @Override
            public PGHandleInviteJoinGroupV5RspArgs handle(Server.Connection from, PGHandleInviteJoinGroupV5ReqArgs request) {
                return answerInvitation(from.account, request);
            }
        });
        server.on(40149, new Server.Handler<PGQuitGroupV5ReqArgs>() {
            @Override
            public PGQuitGroupV5RspArgs handle(Server.Connection from, PGQuitGroupV5ReqArgs request) {
                return quit(from.account, request);
            }
        });
        server.on(40125, new Server.Handler<PGDeleteGroupV5ReqArgs>() {
            @Override
            public PGDeleteGroupV5RspArgs handle(Server.Connection from, PGDeleteGroupV5ReqArgs request) {
                return delete(from.account, request);
            }
        });
        server.on(40205, new Server.Handler<PGGetGroupListInfoReqArgs>() {
            @Override
            public PGGetGroupListInfoRspArgs handle(Server.Connection from, PGGetGroupListInfoReqArgs request) {
                return groupList(from.account, request.getPgGroupListInfoVersion());
            }
        });
        server.on(40208, new Server.Handler<PGGetGroupMembersAllReqArgs>() {
            @Override
            public PGGetGroupMembersAllRspArgs handle(Server.Connection from, PGGetGroupMembersAllReqArgs request) {
                return members(from.account, request.getGroupUri());
            }
        });
        server.on(30258, new Server.Handler<SVCSendPGMsg>() {
            @Override
            public ACKSendPGMsg handle(Server.Connection from, SVCSendPGMsg request) {
                return send(from.account, request);
            }
        });
        new PGroupLabelPart(server, this);
        new PGroupSettingsPart(server, this);
    }

    PGCreateGroupRspArgs create(Account owner, PGCreateGroupReqArgs request) {
        PGCreateGroupRspArgs answer = new PGCreateGroupRspArgs();
        if (request.getName() == null || request.getName().trim().isEmpty()) {
            answer.setStatusCode(400);
            return answer;
        }
        Group group = new Group();
        group.id = nextGroupId++;
        group.uri = "sip:PG" + group.id + "@prinofen";
        group.name = request.getName().trim();
        group.introduce = request.getIntroduce();
        group.category = request.getCategory();
        group.bulletin = request.getBulletin();
        group.labels = request.getGrouplabels();
        group.joinType = request.getJoinApprovedType();
        group.searchable = request.getEnableSearched() != 2;
        group.members.put(owner.userId, OWNER);
        groups.put(group.uri, group);
        listChanged(owner);
        answer.setStatusCode(200);
        answer.setUri(group.uri);
        answer.setGroupListVersion(String.valueOf(owner.pgGroupListVersion));
        return answer;
    }

    /**
     * Searchable groups whose number is the given sid, or whose name holds the keywords, a page
     * at a time (the first page is 1; 0 reads as 1).
     */
    private PGSearchGroupV5RspArgs search(PGSearchGroupV5ReqArgs request) {
        List<PGSearchGroupRsp> found = new ArrayList<PGSearchGroupRsp>();
        String keywords = request.getKeywords() == null ? null : request.getKeywords().trim().toLowerCase();
        for (Group group : groups.values()) {
            boolean match = request.getSid() != null ? String.valueOf(group.id).equals(request.getSid().trim())
                    : keywords != null && !keywords.isEmpty() && group.name.toLowerCase().contains(keywords);
            if (group.searchable && match) {
                PGSearchGroupRsp item = new PGSearchGroupRsp();
                item.setUri(group.uri);
                item.setName(group.name);
                item.setIntroduce(group.introduce);
                item.setCurrentMemberCount(String.valueOf(group.members.size()));
                item.setCategory(group.category);
                item.setValidType(group.joinType);
                found.add(item);
            }
        }
        int size = request.getPageSize() > 0 ? request.getPageSize() : 10;
        int from = Math.min(found.size(), (Math.max(request.getPageNo(), 1) - 1) * size);
        PGSearchGroupV5RspArgs answer = new PGSearchGroupV5RspArgs();
        answer.setStatusCode(200);
        answer.setGroupCount(found.size());
        answer.setGroupList(new ArrayList<PGSearchGroupRsp>(found.subList(from, Math.min(found.size(), from + size))));
        return answer;
    }

    /**
     * A group open to anyone takes the applicant at once; one that needs approval tells its owner
     * and admins (90172) and answers 3, waiting for approval, with the group on the applicant's
     * list, or 202 when the applicant had already applied; one that takes nobody refuses with 403.
     */
    private PGApplyGroupV5RspArgs apply(Account applicant, PGApplyGroupV5ReqArgs request) {
        PGApplyGroupV5RspArgs answer = new PGApplyGroupV5RspArgs();
        Group group = groups.get(request.getUri());
        answer.setUri(request.getUri());
        if (group == null) {
            answer.setStatusCode(404);
        } else if (group.members.containsKey(applicant.userId)) {
            answer.setStatusCode(200);
        } else if (group.joinType == JOIN_NOBODY) {
            answer.setStatusCode(403);
        } else if (group.joinType == JOIN_ANYONE) {
            join(group, applicant);
            answer.setStatusCode(200);
        } else {
            String nickname = request.getNickname() != null ? request.getNickname() : applicant.nickname;
            boolean again = group.applicants.put(applicant.userId, nickname) != null;
            BNPGApplyGroupV5GroupUser user = new BNPGApplyGroupV5GroupUser();
            user.setUri(applicant.uri());
            user.setNickname(nickname);
            user.setNote(request.getDesc());
            BNPGApplyGroupV5Group applied = new BNPGApplyGroupV5Group();
            applied.setUri(group.uri);
            applied.setUserList(list(user));
            BNApplyGroupReqArgs push = new BNApplyGroupReqArgs();
            push.setGroupList(list(applied));
            for (Map.Entry<Integer, Integer> member : group.members.entrySet()) {
                if (member.getValue() <= ADMIN) {
                    server.push(member.getKey(), 90172, push);
                }
            }
            listChanged(applicant);
            answer.setStatusCode(again ? PGApplyGroupV5RspArgs.SC_REAPPLY_SUCESS : PGApplyGroupV5RspArgs.SC_VALUE_WAIT_VERIFY);
        }
        return answer;
    }

    /**
     * The owner's or an admin's answers to applications: each approved applicant joins, a refused
     * one loses the group from its list, and either hears so (90175).
     */
    private PGHandleApplicationV5RspArgs approve(Account approver, PGHandleApplicationV5ReqArgs request) {
        List<PGHandleApplicationRsp> results = new ArrayList<PGHandleApplicationRsp>();
        if (request.getAuthorizes() != null) {
            for (PGHandleApplicationReq authorize : request.getAuthorizes()) {
                Group group = groups.get(authorize.getGroupUri());
                Account applicant = server.findUri(authorize.getApplyUserUri());
                PGHandleApplicationRsp result = new PGHandleApplicationRsp();
                result.setGroupUri(authorize.getGroupUri());
                result.setApplyUserUri(authorize.getApplyUserUri());
                if (group == null || applicant == null) {
                    result.setStatusCode(404);
                } else if (group.members.get(approver.userId) == null || group.members.get(approver.userId) > ADMIN) {
                    result.setStatusCode(403);
                } else if (group.applicants.remove(applicant.userId) == null) {
                    result.setStatusCode(410);
                } else {
                    boolean agreed = authorize.getApproveAdvice() == 1;
                    if (agreed) {
                        join(group, applicant);
                    } else {
                        listChanged(applicant);
                    }
                    BNPGApproveResultReqArgs push = new BNPGApproveResultReqArgs();
                    push.setAuthorizeGroupUri(group.uri);
                    push.setAuthorizeApproveResult(agreed ? 1 : 2);
                    push.setAuthorizeApproverUri(approver.uri());
                    push.setAuthorizeApproverNickname(approver.nickname);
                    push.setAuthorizeApplicantUri(applicant.uri());
                    push.setAuthorizeApplicantNickname(applicant.nickname);
                    push.setAuthorizeApproveNote(authorize.getNote());
                    server.push(applicant.userId, 90175, push);
                    result.setStatusCode(200);
                }
                results.add(result);
            }
        }
        PGHandleApplicationV5RspArgs answer = new PGHandleApplicationV5RspArgs();
        answer.setStatusCode(results.isEmpty() ? 400 : 200);
        answer.setAuthorizes(results);
        return answer;
    }

    /**
     * A member invites accounts, each told so (90180); the invitation waits for their answer. Each
     * invitee's status is answered in turn: 200 invited, 404 no such account, 439 already a member.
     * An ordinary member may invite only while the group allows it (403 else); where joining needs
     * approval, the owner and the admins are asked first (90174), and the invitee is told once one
     * of them agrees (PGroupSettingsPart).
     */
    private PGInviteJoinGroupV5RspArgs invite(Account inviter, PGInviteJoinGroupV5ReqArgs request) {
        PGInviteJoinGroupV5RspArgs answer = new PGInviteJoinGroupV5RspArgs();
        Group group = groups.get(request.getUri());
        answer.setUri(request.getUri());
        if (group == null) {
            answer.setStatusCode(404);
            return answer;
        }
        Integer identity = group.members.get(inviter.userId);
        if (identity == null || identity == MEMBER && group.enableMemberInvited == INVITE_OFF) {
            answer.setStatusCode(403);
            return answer;
        }
        boolean approval = identity == MEMBER && group.joinType != JOIN_ANYONE && group.joinType != JOIN_NOBODY;
        List<PGInviteJoinGroupUserRsp> results = new ArrayList<PGInviteJoinGroupUserRsp>();
        if (request.getUsers() != null) {
            for (PGInviteJoinGroupUserReq user : request.getUsers()) {
                Account invitee = server.findUri(user.getUri());
                PGInviteJoinGroupUserRsp result = new PGInviteJoinGroupUserRsp();
                result.setStatusCode(invitee == null ? "404" : group.members.containsKey(invitee.userId) ? "439" : "200");
                results.add(result);
                if (invitee != null && !group.members.containsKey(invitee.userId) && approval) {
                    group.awaitingApproval.put(invitee.userId, inviter.userId);
                    BNPGApproveInviteJoinNotify ask = new BNPGApproveInviteJoinNotify();
                    ask.setGroupUri(group.uri);
                    ask.setGroupName(group.name);
                    ask.setGroupInviterUri(inviter.uri());
                    ask.setGroupInviterNickname(inviter.nickname);
                    BNPGApproveInviteJoinV5UserReq waiting = new BNPGApproveInviteJoinV5UserReq();
                    waiting.setUri(invitee.uri());
                    waiting.setNickname(user.getNickname() != null ? user.getNickname() : invitee.nickname);
                    ask.setGroupUserList(waiting);
                    for (Map.Entry<Integer, Integer> member : group.members.entrySet()) {
                        if (member.getValue() == OWNER || member.getValue() == ADMIN) {
                            server.push(member.getKey(), 90174, ask);
                        }
                    }
                } else if (invitee != null && !group.members.containsKey(invitee.userId)) {
                    inviteNow(group, inviter, invitee);
                }
            }
        }
        answer.setStatusCode(results.isEmpty() ? 400 : 200);
        answer.setUsers(results);
        return answer;
    }

    /** Tells the invitee of the invitation (90180), which waits for the invitee's answer. */
    void inviteNow(Group group, Account inviter, Account invitee) {
        group.invited.add(invitee.userId);
        BNPGInviteJoinGroupV5ReqArgs push = new BNPGInviteJoinGroupV5ReqArgs();
        push.setInviteGroupUri(group.uri);
        push.setInviteGroupName(group.name);
        push.setInviteGroupCategory(group.category);
        push.setInviteGroupIntroduce(group.introduce);
        push.setInviteGroupCurrentMemberCount(group.members.size());
        push.setInviteGroupValidType(group.joinType);
        push.setInviteInviterUri(inviter.uri());
        push.setInviteInviterNickname(inviter.nickname);
        server.push(invitee.userId, 90180, push);
    }

    /** An invited account accepts (action "1" or "accept") and joins, or declines. */
    private PGHandleInviteJoinGroupV5RspArgs answerInvitation(Account invitee, PGHandleInviteJoinGroupV5ReqArgs request) {
        PGHandleInviteJoinGroupV5RspArgs answer = new PGHandleInviteJoinGroupV5RspArgs();
        Group group = groups.get(request.getGroupUri());
        answer.setGroupUri(request.getGroupUri());
        answer.setAction(request.getAction());
        if (group == null) {
            answer.setStatusCode(404);
        } else if (!group.invited.remove(invitee.userId)) {
            answer.setStatusCode(group.members.containsKey(invitee.userId) ? 200 : 403);
        } else {
            if ("1".equals(request.getAction()) || "accept".equalsIgnoreCase(request.getAction())) {
                join(group, invitee);
            }
            answer.setStatusCode(200);
        }
        return answer;
    }

    private PGQuitGroupV5RspArgs quit(Account member, PGQuitGroupV5ReqArgs request) {
        PGQuitGroupV5RspArgs answer = new PGQuitGroupV5RspArgs();
        Group group = groups.get(request.getUri());
        answer.setUri(request.getUri());
        if (group == null || !group.members.containsKey(member.userId)) {
            answer.setStatusCode(404);
        } else if (group.members.get(member.userId) == OWNER) {
            // the owner dissolves the group instead (40125)
            answer.setStatusCode(403);
        } else {
            group.members.remove(member.userId);
            listChanged(member);
            BNPGExitGroupV5ReqArgs push = new BNPGExitGroupV5ReqArgs();
            push.setGroupExitUserId(member.userId);
            push.setGroupUri(group.uri);
            push.setGroupExitMemberUri(member.uri());
            push.setGroupExitMemberNickname(member.nickname);
            for (int userId : group.members.keySet()) {
                server.push(userId, 90177, push);
            }
            answer.setStatusCode(200);
        }
        return answer;
    }

    /** The owner dissolves the group; the other members hear so (90178) and lose it from their lists. */
    private PGDeleteGroupV5RspArgs delete(Account owner, PGDeleteGroupV5ReqArgs request) {
        PGDeleteGroupV5RspArgs answer = new PGDeleteGroupV5RspArgs();
        Group group = groups.get(request.getUri());
        answer.setUri(request.getUri());
        if (group == null) {
            answer.setStatusCode(404);
        } else if (group.members.get(owner.userId) == null || group.members.get(owner.userId) != OWNER) {
            answer.setStatusCode(403);
        } else {
            groups.remove(group.uri);
            BNPGGroupDeletedV5ReqArgs push = new BNPGGroupDeletedV5ReqArgs();
            push.setGroupUri(group.uri);
            push.setGroupName(group.name);
            for (int userId : group.members.keySet()) {
                listChanged(server.find(userId));
                if (userId != owner.userId) {
                    server.push(userId, 90178, push);
                }
            }
            answer.setStatusCode(200);
        }
        return answer;
    }

    /**
     * The account's whole group list (population flag 2) when the client's version is behind, with
     * the groups it applied to as identity 4 (waiting for approval);
     * unpull flag 1 tells the client that nothing more follows.
     */
    private PGGetGroupListInfoRspArgs groupList(Account account, long clientVersion) {
        PGGetGroupListInfoRspArgs answer = new PGGetGroupListInfoRspArgs();
        answer.setStatusCode(200);
        answer.setUnPullFlag(1);
        answer.setPgGroupListInfoVersion(account.pgGroupListVersion);
        if (clientVersion < account.pgGroupListVersion) {
            answer.setPopulationFlag(2);
            List<PGGroupInfoListRsp> list = new ArrayList<PGGroupInfoListRsp>();
            for (Group group : groups.values()) {
                Integer identity = group.members.get(account.userId);
                if (identity == null && group.applicants.containsKey(account.userId)) {
                    identity = 4;
                }
                if (identity != null) {
                    PGGroupInfoListRsp item = new PGGroupInfoListRsp();
                    item.setAction("add");
                    item.setGroupURI(group.uri);
                    item.setIdentity(identity);
                    item.setGroupName(group.name);
                    item.setBulletin(group.bulletin == null ? "" : group.bulletin);
                    item.setMsgReceivePolicy(group.policies(account.userId)[0]);
                    item.setGroupType(1);
                    item.setPortraitcrc(group.portraitCrc);
                    // not a thousand-member group: the group screen reads the flag as text
                    item.setTpg("0");
                    list.add(item);
                }
            }
            answer.setPgGroupInfoList(list);
        }
        return answer;
    }

    /**
     * A member's view of the group's members, all in one page (next user id -1): the owner among
     * the admins, the others general. The major version is the member count, as 90182 tells it.
     */
    private PGGetGroupMembersAllRspArgs members(Account member, String uri) {
        PGGetGroupMembersAllRspArgs answer = new PGGetGroupMembersAllRspArgs();
        Group group = groups.get(uri);
        answer.setGroupUri(uri);
        if (group == null || !group.members.containsKey(member.userId)) {
            answer.setStatusCode(group == null ? 404 : 403);
            return answer;
        }
        List<PGGetGroupMembersAdminRsp> admins = new ArrayList<PGGetGroupMembersAdminRsp>();
        List<PGGetGroupGeneralMembeRsp> general = new ArrayList<PGGetGroupGeneralMembeRsp>();
        for (Map.Entry<Integer, Integer> entry : group.members.entrySet()) {
            Account account = server.find(entry.getKey());
            if (entry.getValue() == MEMBER) {
                PGGetGroupGeneralMembeRsp item = new PGGetGroupGeneralMembeRsp();
                item.setUserId(account.userId);
                item.setUri(account.uri());
                item.setIicnickname(account.nickname);
                general.add(item);
            } else {
                PGGetGroupMembersAdminRsp item = new PGGetGroupMembersAdminRsp();
                item.setUserId(account.userId);
                item.setUri(account.uri());
                item.setIicnickname(account.nickname);
                item.setIdentity(entry.getValue());
                admins.add(item);
            }
        }
        answer.setStatusCode(200);
        answer.setMemberlistMajorVersion(group.members.size());
        answer.setMemberlistMinorVersion(1);
        answer.setAdminMembers(admins);
        answer.setGeneralMembers(general);
        answer.setNextUserid(-1);
        return answer;
    }

    /** A member's message reaches every other member (30211, type 2, event "PGMsg"). */
    private ACKSendPGMsg send(Account sender, SVCSendPGMsg request) {
        ACKSendPGMsg answer = new ACKSendPGMsg();
        Group group = groups.get(request.getPeeruri());
        answer.setMessageId(request.getMessageId());
        if (group == null) {
            answer.setStatusCode(404);
            return answer;
        }
        if (!group.members.containsKey(sender.userId)) {
            answer.setStatusCode(403);
            return answer;
        }
        SVCMsgBody body = groupMessage(sender, group.uri, "PGMsg", request.getContent(), request.getContentType(),
                request.getMessageId(), request.getSenderNickname());
        for (int userId : group.members.keySet()) {
            if (userId != sender.userId) {
                server.message.deliver(server.find(userId), 2, body);
            }
        }
        answer.setStatusCode(200);
        answer.setSequenceId(body.getSequenceId());
        answer.setSendDate(body.getSenddate());
        return answer;
    }

    /** Adds the account to the group: its list changes, and the other members hear of it (90182). */
    void join(Group group, Account member) {
        group.members.put(member.userId, MEMBER);
        listChanged(member);
        BNPGJoinGroupV5ReqArgs push = new BNPGJoinGroupV5ReqArgs();
        push.setGroupUri(group.uri);
        push.setGroupName(group.name);
        push.setGroupMemberUri(member.uri());
        push.setGroupMemberNickname(member.nickname);
        push.setGroupMemberUserid(member.userId);
        push.setGroupMemberListMajorVersion(String.valueOf(group.members.size()));
        push.setGroupIdentity(MEMBER);
        for (int userId : group.members.keySet()) {
            if (userId != member.userId) {
                server.push(userId, 90182, push);
            }
        }
    }

    /** The group of the uri, or null. */
    Group group(String uri) {
        return groups.get(uri);
    }

    /** Raises the account's group list version and tells its client (90205), which fetches it again. */
    void listChanged(Account account) {
        account.pgGroupListVersion++;
        BNPGGroupListInfoChangedReqArgs push = new BNPGGroupListInfoChangedReqArgs();
        push.setPgGroupListInfoVersion(account.pgGroupListVersion);
        server.push(account.userId, 90205, push);
    }

    private static <T> List<T> list(T item) {
        List<T> list = new ArrayList<T>();
        list.add(item);
        return list;
    }

    /** A group's message as its members fetch it (type 2): the group is the peer and the source. */
    SVCMsgBody groupMessage(Account sender, String groupUri, String event, String content, String contentType,
            String messageId, String senderNickname) {
        SVCMsgBody body = new SVCMsgBody();
        body.setPeerUri(groupUri);
        body.setSource(groupUri);
        body.setContent(content);
        body.setContentType(contentType);
        body.setMessageId(messageId);
        body.setEvent(event);
        body.setSenderNickname(senderNickname != null ? senderNickname : sender.nickname);
        body.setSequenceId(server.message.nextSequence());
        body.setSenddate(MessagePart.now());
        body.setUserid(sender.userId);
        return body;
    }
}
