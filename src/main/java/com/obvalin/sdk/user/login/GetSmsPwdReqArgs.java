package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by GetSmsPwdReqArgsBuilder; each field id is its wire field number.
 */
public class GetSmsPwdReqArgs extends ProtoEntity {

    @Field(id = 1)
    private String mobileNo;

    @Field(id = 2)
    private String keyA;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getKeyA() {
        return keyA;
    }

    public void setKeyA(String keyA) {
        this.keyA = keyA;
    }
}
