package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by InviteJoinGroupInfoBuilder; each field id is its wire field number.
 */
public class InviteJoinGroupInfo extends ProtoEntity {

    @Field(id = 1)
    private String groupId;

    @Field(id = 2)
    private String invitedUserId;

    @Field(id = 3)
    private String userNickname;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getInvitedUserId() {
        return invitedUserId;
    }

    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }
}
