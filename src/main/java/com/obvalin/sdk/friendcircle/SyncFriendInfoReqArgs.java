package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by SyncFriendInfoReqArgsBuilder; each field id is its wire field number.
 */
public class SyncFriendInfoReqArgs extends ProtoEntity {

    @Field(id = 1)
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
