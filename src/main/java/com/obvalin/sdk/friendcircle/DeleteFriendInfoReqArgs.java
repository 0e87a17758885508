package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by DeleteFriendInfoReqArgsBuilder; each field id is its wire field number.
 */
public class DeleteFriendInfoReqArgs extends ProtoEntity {

    @Field(id = 1)
    private long infoId;

    @Field(id = 2)
    private String userId;

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
