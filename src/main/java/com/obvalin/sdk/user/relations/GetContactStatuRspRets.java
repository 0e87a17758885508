package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.sdk.user.login.PresenceItem;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by GetContactStatuRspRetsBuilder; each field id is its wire field number.
 */
public class GetContactStatuRspRets extends ProtoEntity {

    @Field(id = 1)
    private int statusCode;

    @Field(id = 2)
    private List<PresenceItem> resList;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<PresenceItem> getResList() {
        return resList;
    }

    public void setResList(List<PresenceItem> resList) {
        this.resList = resList;
    }
}
