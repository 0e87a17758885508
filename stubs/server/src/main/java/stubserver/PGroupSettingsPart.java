/*
 * Part of the stand-in for the messaging servers (the client's PGroupLogic): the settings and
 * the roles of the personal groups that PGroupPart keeps. A group's attributes (40206, 40126), a
 * member's own settings (40150), admins (40217), removal of members (40211), the approval of a
 * member's invitations (40142), withdrawn applications (40143) and the group SMS quota (40222).
 */
package stubserver;

import cn.com.prinofen.protobuf.pgroup.ApproveInviteJoinV5Req;
import cn.com.prinofen.protobuf.pgroup.ApproveInviteJoinV5Rsp;
import cn.com.prinofen.protobuf.pgroup.PGApproveMemberInviteJoinReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApproveMemberInviteJoinRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationRsp;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationV5Req;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationV5Rsp;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupInfoDataReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupInfoDataRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupOfflineNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetSMSQuotaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetSMSQuotaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSetMemberPermissionReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSetMemberPermissionRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdateGroupInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoRsp;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5RspArgs;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5Member;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5ReqArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PGroupSettingsPart {

    /**
     * Whether the owner's and the admins' group SMS of the day and of the month are used up, as
     * PGroupInfoActivity reads both: "0" while some are left, "1" when they are used up. No SMS
     * leaves this machine, so none is used up.
     */
    private static final String SMS_QUOTA_LEFT = "0";

    private final Server server;
    private final PGroupPart groups;

    PGroupSettingsPart(final Server server, final PGroupPart groups) {
        this.server = server;
        this.groups = groups;
        server.on(40206, new Server.Handler<PGGetGroupInfoDataReqArgs>() {
            @Override
            public PGGetGroupInfoDataRspArgs handle(Server.Connection from, PGGetGroupInfoDataReqArgs request) {
                return info(from.account, request.getUri());
            }
        });
        server.on(40126, new Server.Handler<PGUpdateGroupInfoReqArgs>() {
            @Override
            public PGUpdateGroupInfoRspArgs handle(Server.Connection from, PGUpdateGroupInfoReqArgs request) {
                return update(from.account, request);
            }
        });
        server.on(40150, new Server.Handler<PGUpdatePersonalInfoV5ReqArgs>() {
            @Override
            public PGUpdatePersonalInfoV5RspArgs handle(Server.Connection from, PGUpdatePersonalInfoV5ReqArgs request) {
                return personal(from.account, request);
            }
        });
        server.on(40143, new Server.Handler<PGCancelApplicationV5Req>() {
            @Override
            public PGCancelApplicationV5Rsp handle(Server.Connection from, PGCancelApplicationV5Req request) {
                List<PGCancelApplicationRsp> results = new ArrayList<PGCancelApplicationRsp>();
                for (String uri : request.getGroupUris() == null ? Collections.<String>emptyList() : request.getGroupUris()) {
                    PGroupPart.Group group = groups.group(uri);
                    PGCancelApplicationRsp result = new PGCancelApplicationRsp();
                    boolean withdrawn = group != null && group.applicants.remove(from.account.userId) != null;
                    if (withdrawn) {
                        // the applicant's list drops the group that waited for approval
                        groups.listChanged(from.account);
                    }
                    result.setStatusCode(withdrawn ? 200 : 404);
                    results.add(result);
                }
                PGCancelApplicationV5Rsp answer = new PGCancelApplicationV5Rsp();
                answer.setStatusCode(results.isEmpty() ? 400 : 200);
                answer.setCancelAppRsp(results);
                return answer;
            }
        });
        server.on(40222, new Server.Handler<PGGetSMSQuotaReqArgs>() {
            @Override
            public PGGetSMSQuotaRspArgs handle(Server.Connection from, PGGetSMSQuotaReqArgs request) {
                PGGetSMSQuotaRspArgs answer = new PGGetSMSQuotaRspArgs();
                answer.setGroupUri(request.getGroupUri());
                int status = status(groups.group(request.getGroupUri()), from.account, PGroupPart.ADMIN);
                answer.setStatusCode(status);
                if (status == 200) {
                    answer.setSmsDailyQuota(SMS_QUOTA_LEFT);
                    answer.setSmsMonthlyQuota(SMS_QUOTA_LEFT);
                }
                return answer;
            }
        });
        server.on(40210, new Server.Handler<PGGetGroupOfflineNotifyV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, PGGetGroupOfflineNotifyV5ReqArgs request) throws Exception {
                // notices are pushed as they happen, so none wait here
                return Server.status(40210, 200);
            }
        });
        server.on(40217, new Server.Handler<PGSetMemberPermissionReqArgs>() {
            @Override
            public PGSetMemberPermissionRspArgs handle(Server.Connection from, PGSetMemberPermissionReqArgs request) {
                return permission(from.account, request);
            }
        });
        server.on(40211, new Server.Handler<PGDeleteGroupMemberReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, PGDeleteGroupMemberReqArgs request) throws Exception {
                return Server.status(40211, remove(from.account, request.getGroupUri(), request.getMemberUri()));
            }
        });
        server.on(40142, new Server.Handler<PGApproveMemberInviteJoinReqArgs>() {
            @Override
            public PGApproveMemberInviteJoinRspArgs handle(Server.Connection from, PGApproveMemberInviteJoinReqArgs request) {
                return approveInvitations(from.account, request);
            }
        });
    }

    /** 200 when the account's identity in the group is the given one or higher, 404 or 403 else. */
    private static int status(PGroupPart.Group group, Account account, int lowest) {
        Integer identity = group == null ? null : group.members.get(account.userId);
        return group == null ? 404 : identity == null || identity > lowest ? 403 : 200;
    }

    /**
     * The group's attributes and the asker's identity: a member's or an applicant's (4), or 0 for
     * anyone else, who gets the attributes only.
     */
    private PGGetGroupInfoDataRspArgs info(Account asker, String uri) {
        PGGetGroupInfoDataRspArgs answer = new PGGetGroupInfoDataRspArgs();
        PGroupPart.Group group = groups.group(uri);
        answer.setUri(uri);
        if (group == null) {
            answer.setStatusCode(404);
            return answer;
        }
        Integer identity = group.members.get(asker.userId);
        answer.setStatusCode(200);
        answer.setName(group.name);
        answer.setCategory(group.category);
        // none is "": the client keeps the texts as they come, and its edit screens show them
        answer.setIntroduce(group.introduce == null ? "" : group.introduce);
        answer.setBulletion(group.bulletin == null ? "" : group.bulletin);
        answer.setCurrentMemberCount(String.valueOf(group.members.size()));
        answer.setGroupType(1);
        answer.setEnableMemberInvited(group.enableMemberInvited);
        answer.setEnableSearched(group.searchable ? 1 : 2);
        answer.setValidType(group.joinType);
        answer.setMemberlistMajorVersion(group.members.size());
        answer.setMemberlistMinorVersion(1);
        if (identity != null) {
            int[] policies = group.policies(asker.userId);
            answer.setIdentity(identity);
            answer.setGroupnickname(asker.nickname);
            answer.setMsgRecvPolicy(policies[0]);
            answer.setSmsRecvPolicy(policies[1]);
        } else {
            answer.setIdentity(group.applicants.containsKey(asker.userId) ? PGroupPart.APPLICANT : 0);
        }
        return answer;
    }

    /**
     * The owner or an admin changes what the request gives; the answer tells the group's attributes
     * as they now stand, and a new name reaches the members' lists.
     */
    private PGUpdateGroupInfoRspArgs update(Account editor, PGUpdateGroupInfoReqArgs request) {
        PGUpdateGroupInfoRspArgs answer = new PGUpdateGroupInfoRspArgs();
        PGroupPart.Group group = groups.group(request.getUri());
        answer.setUri(request.getUri());
        answer.setStatusCode(status(group, editor, PGroupPart.ADMIN));
        if (answer.getStatusCode() != 200) {
            return answer;
        }
        boolean renamed = request.getName() != null && !request.getName().trim().isEmpty()
                && !request.getName().trim().equals(group.name);
        if (renamed) {
            group.name = request.getName().trim();
        }
        if (request.getCategory() != null && !request.getCategory().isEmpty()) {
            group.category = request.getCategory();
        }
        if (request.getIntroduce() != null) {
            group.introduce = request.getIntroduce();
        }
        if (request.getBulletin() != null) {
            group.bulletin = request.getBulletin();
        }
        if (request.getEnableSearched() > 0) {
            group.searchable = request.getEnableSearched() != 2;
        }
        if (request.getValidType() > 0) {
            group.joinType = request.getValidType();
        }
        if (request.getEnableMemberInvited() > 0) {
            group.enableMemberInvited = request.getEnableMemberInvited();
        }
        if (renamed) {
            for (int userId : group.members.keySet()) {
                groups.listChanged(server.find(userId));
            }
        }
        answer.setName(group.name);
        answer.setCategory(group.category);
        answer.setIntroduce(group.introduce);
        answer.setBulletin(group.bulletin);
        answer.setEnableSearched(group.searchable ? 1 : 2);
        answer.setValidType(group.joinType);
        answer.setEnableMemberInvited(group.enableMemberInvited);
        return answer;
    }

    /** A member's own settings, each group's in turn; the answer tells them as kept. */
    private PGUpdatePersonalInfoV5RspArgs personal(Account member, PGUpdatePersonalInfoV5ReqArgs request) {
        List<PGUpdatePersonalInfoRsp> results = new ArrayList<PGUpdatePersonalInfoRsp>();
        int status = 400;
        if (request.getPersonalProperties() != null) {
            for (PGUpdatePersonalInfoReq item : request.getPersonalProperties()) {
                PGroupPart.Group group = groups.group(item.getGroupUri());
                PGUpdatePersonalInfoRsp result = new PGUpdatePersonalInfoRsp();
                result.setGroupUri(item.getGroupUri());
                result.setStatusCode(status(group, member, PGroupPart.MEMBER));
                status = result.getStatusCode();
                if (status == 200) {
                    int[] policies = group.policies(member.userId);
                    if (item.getMsgRecvPolicy() > 0) {
                        policies[0] = item.getMsgRecvPolicy();
                    }
                    if (item.getSmsRecvPolicy() > 0) {
                        policies[1] = item.getSmsRecvPolicy();
                    }
                    result.setGroupNickname(item.getGroupNickname());
                    result.setMsgRecvPolicy(policies[0]);
                    result.setSmsRecvPolicy(policies[1]);
                    result.setClientData(item.getClientData());
                }
                results.add(result);
            }
        }
        PGUpdatePersonalInfoV5RspArgs answer = new PGUpdatePersonalInfoV5RspArgs();
        answer.setStatusCode(status);
        answer.setPersonalProperties(results);
        return answer;
    }

    /**
     * The owner makes a member an admin (2) or an admin a member again (3); every member hears of
     * it (90189).
     */
    private PGSetMemberPermissionRspArgs permission(Account owner, PGSetMemberPermissionReqArgs request) {
        PGSetMemberPermissionRspArgs answer = new PGSetMemberPermissionRspArgs();
        PGroupPart.Group group = groups.group(request.getGroupUri());
        Account member = server.findUri(request.getMemberUri());
        answer.setGroupUri(request.getGroupUri());
        answer.setMemberUri(request.getMemberUri());
        answer.setPermission(request.getPermission());
        Integer identity = group == null || member == null ? null : group.members.get(member.userId);
        int status = status(group, owner, PGroupPart.OWNER);
        if (status == 200 && (identity == null || identity == PGroupPart.OWNER)) {
            status = 404;
        } else if (status == 200 && request.getPermission() != PGroupPart.ADMIN && request.getPermission() != PGroupPart.MEMBER) {
            status = 400;
        }
        answer.setStatusCode(status);
        if (status == 200) {
            group.members.put(member.userId, request.getPermission());
            BNPGPermissionChangedV5GroupMember changed = new BNPGPermissionChangedV5GroupMember();
            changed.setUri(member.uri());
            changed.setUserId(member.userId);
            changed.setIdentity(request.getPermission());
            BNPGPermissionChangedV5Group changedGroup = new BNPGPermissionChangedV5Group();
            changedGroup.setGroupUri(group.uri);
            changedGroup.setGroupMemberList(Collections.singletonList(changed));
            BNPGPermissionChangedV5ReqArgs push = new BNPGPermissionChangedV5ReqArgs();
            push.setGroupList(Collections.singletonList(changedGroup));
            for (int userId : group.members.keySet()) {
                if (userId != owner.userId) {
                    server.push(userId, 90189, push);
                }
            }
        }
        return answer;
    }

    /**
     * The owner removes an admin or a member, an admin a member: the removed one loses the group
     * from its list, and every member, the removed one too, hears of it (90176).
     */
    private int remove(Account remover, String groupUri, String memberUri) {
        PGroupPart.Group group = groups.group(groupUri);
        Account member = server.findUri(memberUri);
        int status = status(group, remover, PGroupPart.ADMIN);
        Integer identity = status != 200 || member == null ? null : group.members.get(member.userId);
        if (status != 200 || identity == null) {
            return status != 200 ? status : 404;
        }
        if (identity <= group.members.get(remover.userId)) {
            return 403;
        }
        group.members.remove(member.userId);
        group.policies.remove(member.userId);
        groups.listChanged(member);
        BNPGDeleteMemberV5Member removed = new BNPGDeleteMemberV5Member();
        removed.setUserId(member.userId);
        removed.setGroupUri(group.uri);
        removed.setMemberListMajorVersion(String.valueOf(group.members.size()));
        BNPGDeleteMemberV5ReqArgs push = new BNPGDeleteMemberV5ReqArgs();
        push.setMemberList(Collections.singletonList(removed));
        server.push(member.userId, 90176, push);
        for (int userId : group.members.keySet()) {
            server.push(userId, 90176, push);
        }
        return 200;
    }

    /**
     * The owner or an admin answers a member's invitation (approveAdvice "1" agrees): each
     * invitee that waited is invited now (90180), or dropped.
     */
    private PGApproveMemberInviteJoinRspArgs approveInvitations(Account approver, PGApproveMemberInviteJoinReqArgs request) {
        PGApproveMemberInviteJoinRspArgs answer = new PGApproveMemberInviteJoinRspArgs();
        PGroupPart.Group group = groups.group(request.getGroupUri());
        answer.setGroupUri(request.getGroupUri());
        answer.setStatusCode(status(group, approver, PGroupPart.ADMIN));
        if (answer.getStatusCode() != 200) {
            return answer;
        }
        List<ApproveInviteJoinV5Rsp> results = new ArrayList<ApproveInviteJoinV5Rsp>();
        for (ApproveInviteJoinV5Req user : request.getUserInfo() == null
                ? Collections.<ApproveInviteJoinV5Req>emptyList() : request.getUserInfo()) {
            Account invitee = server.findUri(user.getUserUri());
            Integer inviter = invitee == null ? null : group.awaitingApproval.remove(invitee.userId);
            ApproveInviteJoinV5Rsp result = new ApproveInviteJoinV5Rsp();
            result.setUserUri(user.getUserUri());
            result.setStatusCode(inviter == null ? 410 : 200);
            if (inviter != null && "1".equals(request.getApproveAdvice())) {
                groups.inviteNow(group, server.find(inviter), invitee);
            }
            results.add(result);
        }
        answer.setUsers(results);
        return answer;
    }
}
