package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by UploadBuddyListArgsBuilder; each field id is its wire field number.
 */
public class UploadBuddyListArgs extends ProtoEntity {

    @Field(id = 1)
    private String ownerId;

    @Field(id = 2)
    private String buddyListVersion;

    @Field(id = 3)
    private List<String> buddyList;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getBuddyListVersion() {
        return buddyListVersion;
    }

    public void setBuddyListVersion(String buddyListVersion) {
        this.buddyListVersion = buddyListVersion;
    }

    public List<String> getBuddyList() {
        return buddyList;
    }

    public void setBuddyList(List<String> buddyList) {
        this.buddyList = buddyList;
    }
}
