/*
 * Carries the three values of a password-change request (a registration type, a registration value
 * and a password) as numbered fields 1 to 3, which ModifyPwdReqArgsBuilder reads and writes.
 */
package com.obvalin.sdk.user.passwd;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class ModifyPwdReqArgs extends ProtoEntity {

    /**
     * Stays 0 until set; the builder leaves a 0 out of the binary form unless hasValue(1) is true.
     */
    @Field(id = 1)
    private int       regType;

    @Field(id = 2)
    private String regValue;

    @Field(id = 3)
    private String passwd;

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

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
