package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by IsRegisterRspArgsBuilder; each field id is its wire field number.
 */
public class IsRegisterRspArgs extends ProtoEntity {

    @Field(id = 1)
    private int retCode;

    @Field(id = 2)
    private String retDesc;

    @Field(id = 3)
    private List<RegisterStatusCombo> registerStatus;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public List<RegisterStatusCombo> getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(List<RegisterStatusCombo> registerStatus) {
        this.registerStatus = registerStatus;
    }
}
