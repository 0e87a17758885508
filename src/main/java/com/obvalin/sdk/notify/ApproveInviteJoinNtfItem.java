package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by ApproveInviteJoinNtfItemBuilder; each field id is its wire field number.
 */
public class ApproveInviteJoinNtfItem extends ProtoEntity {

    @Field(id = 1)
    private String invitedUserId;

    @Field(id = 2)
    private String invitedGroupNickname;

    public String getInvitedUserId() {
        return invitedUserId;
    }

    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }

    public String getInvitedGroupNickname() {
        return invitedGroupNickname;
    }

    public void setInvitedGroupNickname(String invitedGroupNickname) {
        this.invitedGroupNickname = invitedGroupNickname;
    }
}
