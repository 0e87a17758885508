package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by QueryResultRspArgsBuilder; each field id is its wire field number.
 */
public class QueryResultRspArgs extends ProtoEntity {

    @Field(id = 1)
    private int retCode;

    @Field(id = 2)
    private List<String> successIds;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public List<String> getSuccessIds() {
        return successIds;
    }

    public void setSuccessIds(List<String> successIds) {
        this.successIds = successIds;
    }
}
