package com.obvalin.sdk.rtc;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by RtcUpdateRspArgsBuilder; each field id is its wire field number.
 */
public class RtcUpdateRspArgs extends ProtoEntity {

    @Field(id = 1)
    private int retCode;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
