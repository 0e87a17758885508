package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by RefuseInviteJoinGroupNtfItemBuilder; each field id is its wire field number.
 */
public class RefuseInviteJoinGroupNtfItem extends ProtoEntity {

    @Field(id = 1)
    private String invitedUserId;

    @Field(id = 2)
    private String invitedUserName;

    public String getInvitedUserId() {
        return invitedUserId;
    }

    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }

    public String getInvitedUserName() {
        return invitedUserName;
    }

    public void setInvitedUserName(String invitedUserName) {
        this.invitedUserName = invitedUserName;
    }
}
