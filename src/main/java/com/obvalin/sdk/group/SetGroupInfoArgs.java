package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by SetGroupInfoArgsBuilder; each field id is its wire field number.
 */
public class SetGroupInfoArgs extends ProtoEntity {

    @Field(id = 1)
    private String groupId;

    @Field(id = 2)
    private String groupName;

    @Field(id = 3)
    private int gropuConfig;

    @Field(id = 4)
    private int updateFieldFlags;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGropuConfig() {
        return gropuConfig;
    }

    public void setGropuConfig(int gropuConfig) {
        this.gropuConfig = gropuConfig;
    }

    public int getUpdateFieldFlags() {
        return updateFieldFlags;
    }

    public void setUpdateFieldFlags(int updateFieldFlags) {
        this.updateFieldFlags = updateFieldFlags;
    }
}
