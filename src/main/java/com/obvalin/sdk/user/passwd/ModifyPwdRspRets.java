package com.obvalin.sdk.user.passwd;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by ModifyPwdRspRetsBuilder; each field id is its wire field number.
 */
public class ModifyPwdRspRets extends ProtoEntity {

    @Field(id = 1)
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
