package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by CreateGroupResultBuilder; each field id is its wire field number.
 */
public class CreateGroupResult extends ProtoEntity {

    @Field(id = 1)
    private int resultCode;

    @Field(id = 2)
    private String groupId;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
