package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by GetGroupListArgsBuilder; each field id is its wire field number.
 */
public class GetGroupListArgs extends ProtoEntity {

    @Field(id = 1)
    private int groupType;

    @Field(id = 2)
    private int groupListVersion;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupListVersion() {
        return groupListVersion;
    }

    public void setGroupListVersion(int groupListVersion) {
        this.groupListVersion = groupListVersion;
    }
}
