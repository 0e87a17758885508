package com.obvalin.sdk.sms;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by GetSmsCodeRspRetsBuilder; each field id is its wire field number.
 */
public class GetSmsCodeRspRets extends ProtoEntity {

    @Field(id = 1)
    private int retCode;

    @Field(id = 2)
    private String smsKey;

    @Field(id = 3)
    private String smsValue;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public String getSmsValue() {
        return smsValue;
    }

    public void setSmsValue(String smsValue) {
        this.smsValue = smsValue;
    }
}
