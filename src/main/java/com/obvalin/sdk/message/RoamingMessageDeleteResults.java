package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by RoamingMessageDeleteResultsBuilder; each field id is its wire field number.
 */
public class RoamingMessageDeleteResults extends ProtoEntity {

    @Field(id = 1)
    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
