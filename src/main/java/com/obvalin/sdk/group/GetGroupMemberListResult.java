package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by GetGroupMemberListResultBuilder; each field id is its wire field number.
 */
public class GetGroupMemberListResult extends ProtoEntity {

    @Field(id = 1)
    private int resultCode;

    @Field(id = 2)
    private List<GroupMemberInfo> groupMembers;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<GroupMemberInfo> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(List<GroupMemberInfo> groupMembers) {
        this.groupMembers = groupMembers;
    }
}
