package com.obvalin.sdk.imps.bop.group.inter;

/**
 * Result of creating a group: the status code and the new group.
 */
public class CreateGroupResponseArgs {
    private int statusCode;
    private String groupId;
    private String groupName;
    private int groupType;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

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
}
