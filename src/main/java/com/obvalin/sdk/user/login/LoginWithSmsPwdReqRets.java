/*
 * Holds six plain values with getters and setters. Each @Field id equals the field number
 * LoginWithSmsPwdReqRetsBuilder reads and writes, so an id and its builder tag must change
 * together. The fields are private, so the builder reaches them only through these accessors.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class LoginWithSmsPwdReqRets extends ProtoEntity
{
    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public String getRegValue() {
        return regValue;
    }

    public void setRegValue(String regValue) {
        this.regValue = regValue;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMachineCode() {
        return machineCode;
    }


    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    /**
     * 注册方式
     */
    @Field(id = 1)
    private int regType;

    /**
     * 注册值
     */
    @Field(id = 2)
    private String regValue;

    /**
     * 密码
     */
    @Field(id = 3)
    private String pwd;

    /**
     * 设备号
     */
    @Field(id = 4)
    private String  machineCode;

    /**
     * Id 5 is read from wire tag 40 as a varint, and it stays 0 until set.
     */
    @Field(id = 5)
    private int verifyType;

    /**
     * Id 6 is read from wire tag 50 as a length-delimited string, and it stays null until set.
     */
    @Field(id = 6)
    private String smsKey;
}
