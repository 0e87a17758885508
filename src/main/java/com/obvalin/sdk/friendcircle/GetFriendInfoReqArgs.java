package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by GetFriendInfoReqArgsBuilder; each field id is its wire field number.
 */
public class GetFriendInfoReqArgs extends ProtoEntity {

    @Field(id = 1)
    private String userId;

    @Field(id = 2)
    private long version;

    @Field(id = 3)
    private int conut;

    @Field(id = 4)
    private long localLastInfoId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getConut() {
        return conut;
    }

    public void setConut(int conut) {
        this.conut = conut;
    }

    public long getLocalLastInfoId() {
        return localLastInfoId;
    }

    public void setLocalLastInfoId(long localLastInfoId) {
        this.localLastInfoId = localLastInfoId;
    }
}
