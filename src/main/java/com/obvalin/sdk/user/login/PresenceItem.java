package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by PresenceItemBuilder; each field id is its wire field number.
 */
public class PresenceItem extends ProtoEntity {

    @Field(id = 1)
    private String userId;

    @Field(id = 2)
    private int presenceValue;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPresenceValue() {
        return presenceValue;
    }

    public void setPresenceValue(int presenceValue) {
        this.presenceValue = presenceValue;
    }
}
