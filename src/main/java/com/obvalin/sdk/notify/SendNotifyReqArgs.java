package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by SendNotifyReqArgsBuilder; each field id is its wire field number.
 */
public class SendNotifyReqArgs extends ProtoEntity {

    @Field(id = 1)
    private NotifyInfo notifyInfo;

    @Field(id = 2)
    private String expireDate;

    @Field(id = 3)
    private List<String> toUserIds;

    public NotifyInfo getNotifyInfo() {
        return notifyInfo;
    }

    public void setNotifyInfo(NotifyInfo notifyInfo) {
        this.notifyInfo = notifyInfo;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public List<String> getToUserIds() {
        return toUserIds;
    }

    public void setToUserIds(List<String> toUserIds) {
        this.toUserIds = toUserIds;
    }
}
