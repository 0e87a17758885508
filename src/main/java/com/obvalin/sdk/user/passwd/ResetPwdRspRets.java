package com.obvalin.sdk.user.passwd;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by ResetPwdRspRetsBuilder; each field id is its wire field number.
 */
public class ResetPwdRspRets extends ProtoEntity {

    @Field(id = 1)
    private int retCode;

    @Field(id = 2)
    private String newPwd;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
