package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by GroupMemberJoinNtfArgsBuilder; each field id is its wire field number.
 */
public class GroupMemberJoinNtfArgs extends ProtoEntity {

    @Field(id = 1)
    private String groupId;

    @Field(id = 2)
    private String nickName;

    @Field(id = 3)
    private String userId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
