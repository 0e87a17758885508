package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by ExitGroupArgsBuilder; each field id is its wire field number.
 */
public class ExitGroupArgs extends ProtoEntity {

    @Field(id = 1)
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
