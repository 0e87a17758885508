package com.obvalin.sdk.offlinenotify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by NotifyMessageArgsBuilder; each field id is its wire field number.
 */
public class NotifyMessageArgs extends ProtoEntity {

    @Field(id = 1)
    private String fromUserId;

    @Field(id = 2)
    private String toUserId;

    @Field(id = 3)
    private String notifyType;

    @Field(id = 4)
    private String notifyId;

    @Field(id = 5)
    private byte[] notifyBody;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public byte[] getNotifyBody() {
        return notifyBody;
    }

    public void setNotifyBody(byte[] notifyBody) {
        this.notifyBody = notifyBody;
    }
}
