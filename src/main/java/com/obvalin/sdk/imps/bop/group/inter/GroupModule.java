/*
 * Turns each group operation into an Intent and passes it, with the caller's typed callback, to
 * the ICoreListener supplied at construction. Every method follows one pattern. It builds an
 * Intent whose action names the operation, attaches the request object as an extra under that same
 * string, then calls process. The module keeps no other state and does no checking of its own, so
 * null arguments or callbacks are passed on unchanged.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.inter.ICoreListener;

/**
 * 群组相关
 */
public class GroupModule implements IGroupModule
{
    /**
     * Shared by all nine operations. It must be non-null, since every method calls process on it
     * without a check.
     */
    private ICoreListener bindService;

    public GroupModule(ICoreListener bindService)
    {
        this.bindService = bindService;
    }

    @Override
    public void createGroup(CreateGroupRequestArgs args, Action<CreateGroupResponseArgs> callBack)
    {
        // The action string doubles as the extra key, and an Intent extra can only be read back
        // with the exact key it was stored under. Changing one of the two occurrences alone leaves
        // them out of step.
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.Action_CREATE_GROUP");
        // The args object goes in as a Parcelable extra, so its own writeToParcel and CREATOR
        // decide what arrives whenever the Intent is parcelled.
        intent.putExtra("com.obvalin.logic.PGroupLogic.Action_CREATE_GROUP", args);
        this.bindService.process(intent, callBack);
    }

    @Override
    public void deleteGroup(GroupIdRequestArgs groupReqArgs, Action<ResponseArgs> callBack)
    {
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.Action_DELETE_GROUP");
        intent.putExtra("com.obvalin.logic.PGroupLogic.Action_DELETE_GROUP", groupReqArgs);
        this.bindService.process(intent, callBack);
    }

    @Override
    public void exitGroup(GroupIdRequestArgs groupReqArgs, Action<ResponseArgs> callBack)
    {
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.Action_EXIT_GROUP");
        intent.putExtra("com.obvalin.logic.PGroupLogic.Action_EXIT_GROUP", groupReqArgs);
        this.bindService.process(intent, callBack);
    }

    /**
     * The callback type fixes the reply shape for each action, here GetGroupListResponseArgs,
     * while several other operations share the generic ResponseArgs.
     */
    @Override
    public void getGroupList(GetGroupListRequestArgs getGroupListRequestArgs,
            Action<GetGroupListResponseArgs> callBack)
    {
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.ACTION_GET_GROUP_LIST");
        intent.putExtra("com.obvalin.logic.PGroupLogic.ACTION_GET_GROUP_LIST", getGroupListRequestArgs);
        this.bindService.process(intent, callBack);
    }

    @Override
    public void getGroupMemberList(GroupIdRequestArgs groupReqArgs, Action<GetGroupMemberListResponseArgs> callBack)
    {
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.Action_GET_GROUP_MEMBER_LIST");
        intent.putExtra("com.obvalin.logic.PGroupLogic.Action_GET_GROUP_MEMBER_LIST", groupReqArgs);
        this.bindService.process(intent, callBack);
    }

    @Override
    public void inviteJoinGroup(InviteJoinGroupRequestArgs inviteJoinGroupRequestArgs, Action<ResponseArgs> callBack)
    {
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.ACTION_INVITE_JOIN_GROUP");
        intent.putExtra("com.obvalin.logic.PGroupLogic.ACTION_INVITE_JOIN_GROUP", inviteJoinGroupRequestArgs);
        this.bindService.process(intent, callBack);
    }

    @Override
    public void kickOutGroup(KickOutGroupRequestArgs kickOutGroupRequestArgs, Action<ResponseArgs> callBack)
    {
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.ACTION_KICKOUT_GROUP");
        intent.putExtra("com.obvalin.logic.PGroupLogic.ACTION_KICKOUT_GROUP", kickOutGroupRequestArgs);
        this.bindService.process(intent, callBack);
    }

    @Override
    public void setGroupInfo(SetGroupInfoRequestArgs setGroupInfoRequestArgs, Action<ResponseArgs> callBack)
    {
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.ACTION_SET_GROUP_INFO");
        intent.putExtra("com.obvalin.logic.PGroupLogic.ACTION_SET_GROUP_INFO", setGroupInfoRequestArgs);
        this.bindService.process(intent, callBack);
    }

    @Override
    public void handleApproveInviteJoinGroup(HandleApproveInviteJoinRequestArgs handleApproveInviteJoinRequestArgs,
            Action<ResponseArgs> callBack)
    {
        // The action strings in this class mix forms after the PGroupLogic prefix (Action_,
        // ACTION_, or neither, as here). Actions are matched exactly, so copy each one verbatim
        // rather than normalising it.
        Intent intent = new Intent("com.obvalin.logic.PGroupLogic.HANDLE_APPROVE_INVITE_JOIN_GROUP");
        intent.putExtra("com.obvalin.logic.PGroupLogic.HANDLE_APPROVE_INVITE_JOIN_GROUP",
                handleApproveInviteJoinRequestArgs);
        this.bindService.process(intent, callBack);
    }

}
