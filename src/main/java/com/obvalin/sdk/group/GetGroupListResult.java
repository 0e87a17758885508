package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by GetGroupListResultBuilder; each field id is its wire field number.
 */
public class GetGroupListResult extends ProtoEntity {

    @Field(id = 1)
    private int statusCode;

    @Field(id = 2)
    private List<GroupInfo> groupList;

    @Field(id = 3)
    private int groupListVersion;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<GroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupInfo> groupList) {
        this.groupList = groupList;
    }

    public int getGroupListVersion() {
        return groupListVersion;
    }

    public void setGroupListVersion(int groupListVersion) {
        this.groupListVersion = groupListVersion;
    }
}
