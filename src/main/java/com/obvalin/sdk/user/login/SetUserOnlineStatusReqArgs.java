package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by SetUserOnlineStatusReqArgsBuilder; each field id is its wire field number.
 */
public class SetUserOnlineStatusReqArgs extends ProtoEntity {

    @Field(id = 1)
    private int presence;

    @Field(id = 2)
    private String desc;

    public int getPresence() {
        return presence;
    }

    public void setPresence(int presence) {
        this.presence = presence;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
