/*
 * Holds the request values for registering with a picture code: an int registration type starting
 * at 0 and four strings starting null. Each field's id is the number its builder uses as the
 * binary field number and for presence checks.
 */
package com.obvalin.sdk.user.register;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * 用图形码来注册RegisterWithCertPicReqArgs.java的请求参数
 * 
 */
public class RegisterWithCertPicReqArgs extends ProtoEntity {
    // 注册类型
    @Field(id = 1)
    private int    regType = 0;

    // 注册值
    @Field(id = 2)
    private String regValue;

    // 登陆密码
    @Field(id = 3)
    private String pwd;

    // 注册图形码key
    @Field(id = 4)
    private String certPicKey;

    // 注册图形码值
    @Field(id = 5)
    private String certPicValue;

    /**
     * Only defers to the ProtoEntity constructor; every field keeps its declared default.
     */
    public RegisterWithCertPicReqArgs() {
        super();
    }

    public int getRegType() {
        return regType;
    }

    /**
     * A value of 0 equals the default, which the builder leaves out of binary output unless field
     * 1 was marked present.
     */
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

    public String getCertPicKey() {
        return certPicKey;
    }

    public void setCertPicKey(String certPicKey) {
        this.certPicKey = certPicKey;
    }

    public String getCertPicValue() {
        return certPicValue;
    }

    public void setCertPicValue(String certPicValue) {
        this.certPicValue = certPicValue;
    }
}
