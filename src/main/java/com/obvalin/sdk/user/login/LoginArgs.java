package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by LoginArgsBuilder; each field id is its wire field number.
 */
public class LoginArgs extends ProtoEntity {

    @Field(id = 1)
    private int loginType;

    @Field(id = 2)
    private String loginValue;

    @Field(id = 3)
    private String pwd;

    @Field(id = 4)
    private String machineCode;

    @Field(id = 5)
    private int verifyType;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginValue() {
        return loginValue;
    }

    public void setLoginValue(String loginValue) {
        this.loginValue = loginValue;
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
}
