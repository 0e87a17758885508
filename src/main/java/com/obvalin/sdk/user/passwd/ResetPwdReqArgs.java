/*
 * Carries a password-reset request's registration type and registration value as numbered fields 1
 * and 2, which ResetPwdReqArgsBuilder reads and writes.
 */
package com.obvalin.sdk.user.passwd;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class ResetPwdReqArgs extends ProtoEntity {

    /**
     * Stays 0 until set; the builder omits a 0 from the binary form unless hasValue(1) is true.
     */
    @Field(id = 1)
    private int regType;

    @Field(id = 2)
    private String regValue;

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
}
