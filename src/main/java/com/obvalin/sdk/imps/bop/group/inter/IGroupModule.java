package com.obvalin.sdk.imps.bop.group.inter;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;

/**
 * 群组相关
 */
public interface IGroupModule
{

    /**
     * 创建群
     * 
     * @param requestArgs
     * @param callback
     */
    void createGroup(CreateGroupRequestArgs requestArgs, Action<CreateGroupResponseArgs> callback);

    /**
     * 解散群
     * 
     * @param groupReqArgs
     * @param callback
     */
    void deleteGroup(GroupIdRequestArgs groupReqArgs, Action<ResponseArgs> callback);

    /**
     * 退出群
     * 
     * @param groupReqArgs
     * @param callback
     */
    void exitGroup(GroupIdRequestArgs groupReqArgs, Action<ResponseArgs> callback);

    /**
     * 获取群列表
     * 
     * @param requestArgs
     * @param callback
     */
    void getGroupList(GetGroupListRequestArgs requestArgs, Action<GetGroupListResponseArgs> callback);

    /**
     * 获取群成员列表
     * 
     * @param groupReqArgs
     * @param callback
     */
    void getGroupMemberList(GroupIdRequestArgs groupReqArgs, Action<GetGroupMemberListResponseArgs> callback);

    /**
     * 邀请好友加入群
     * 
     * @param requestArgs
     * @param callback
     */
    void inviteJoinGroup(InviteJoinGroupRequestArgs requestArgs, Action<ResponseArgs> callback);

    /**
     * 踢群成员出群
     * 
     * @param requestArgs
     * @param callback
     */
    void kickOutGroup(KickOutGroupRequestArgs requestArgs, Action<ResponseArgs> callback);

    /**
     * 设置群信息
     * 
     * @param requestArgs
     * @param callback
     */
    void setGroupInfo(SetGroupInfoRequestArgs requestArgs, Action<ResponseArgs> callback);

    /**
     * 处理群加入审批
     * 
     * @param requestArgs
     * @param callback
     */
    void handleApproveInviteJoinGroup(HandleApproveInviteJoinRequestArgs requestArgs, Action<ResponseArgs> callback);

}
