/*
 * Holds the result of a picture-code registration: a return code that starts at 200 and a user id
 * string that starts null, with field ids 1 and 2 as the numbers its builder writes.
 */
package com.obvalin.sdk.user.register;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * 用图形码来注册RegisterWithCertPicRspRets.java的返回结果
 * 
 */
public class RegisterWithCertPicRspRets extends ProtoEntity {
    // 返回码
    @Field(id = 1)
    private int    retCode = 200;

    // bop用户ID
    @Field(id = 2)
    private String bopUid;

    public RegisterWithCertPicRspRets() {
        super();
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getBopUid() {
        return bopUid;
    }

    public void setBopUid(String bopUid) {
        this.bopUid = bopUid;
    }
}
