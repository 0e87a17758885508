/*
 * Holds one registration status: a userId string as field 1 and an int status as field 2. The
 * @Field ids match the field numbers that RegisterStatusComboBuilder uses.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class RegisterStatusCombo extends ProtoEntity {

    @Field(id = 1)
    private String userId;

    /**
     * Defaults to 0, which the builder leaves out of binary output unless hasValue(2) is set.
     */
    @Field(id = 2)
    private int registerStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String value) {
        this.userId = value;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(final int value) {
        this.registerStatus = value;
    }

    public RegisterStatusCombo() {
    }

    public RegisterStatusCombo(final String userId, final int registerStatus) {
        this.userId = userId;
        this.registerStatus = registerStatus;
    }

}
