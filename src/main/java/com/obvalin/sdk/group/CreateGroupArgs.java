package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by CreateGroupArgsBuilder; each field id is its wire field number.
 */
public class CreateGroupArgs extends ProtoEntity {

    @Field(id = 1)
    private String groupName;

    @Field(id = 2)
    private int groupType;

    @Field(id = 3)
    private String nickName;

    @Field(id = 4)
    private int groupConfig;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(int groupConfig) {
        this.groupConfig = groupConfig;
    }
}
