package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by LoginWithSmsPwdRspRetsBuilder; each field id is its wire field number.
 */
public class LoginWithSmsPwdRspRets extends ProtoEntity {

    @Field(id = 1)
    private int statusCode;

    @Field(id = 2)
    private String credencial;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getCredencial() {
        return credencial;
    }

    public void setCredencial(String credencial) {
        this.credencial = credencial;
    }
}
