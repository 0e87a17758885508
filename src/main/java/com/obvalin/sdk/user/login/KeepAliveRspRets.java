package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by KeepAliveRspRetsBuilder; each field id is its wire field number.
 */
public class KeepAliveRspRets extends ProtoEntity {

    @Field(id = 1)
    private int retCode;

    @Field(id = 2)
    private String credencial;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getCredencial() {
        return credencial;
    }

    public void setCredencial(String credencial) {
        this.credencial = credencial;
    }
}
