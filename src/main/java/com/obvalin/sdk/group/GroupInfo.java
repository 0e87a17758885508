package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by GroupInfoBuilder; each field id is its wire field number.
 */
public class GroupInfo extends ProtoEntity {

    @Field(id = 1)
    private String groupId;

    @Field(id = 2)
    private String groupName;

    @Field(id = 3)
    private int groupType;

    @Field(id = 4)
    private int groupConfig;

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

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(int groupConfig) {
        this.groupConfig = groupConfig;
    }
}
