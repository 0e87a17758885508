package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by HandleApproveInviteJoinItemBuilder; each field id is its wire field number.
 */
public class HandleApproveInviteJoinItem extends ProtoEntity {

    @Field(id = 1)
    private String invitedUserId;

    @Field(id = 2)
    private String invitedUserNickname;

    @Field(id = 3)
    private boolean approveResult;

    public String getInvitedUserId() {
        return invitedUserId;
    }

    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }

    public String getInvitedUserNickname() {
        return invitedUserNickname;
    }

    public void setInvitedUserNickname(String invitedUserNickname) {
        this.invitedUserNickname = invitedUserNickname;
    }

    public boolean getApproveResult() {
        return approveResult;
    }

    public void setApproveResult(boolean approveResult) {
        this.approveResult = approveResult;
    }
}
