package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;

/**
 * Protocol body converted by SendMsgResultBuilder; each field id is its wire field number.
 */
public class SendMsgResult extends ProtoEntity {

    @Field(id = 1)
    private int statusCode;

    @Field(id = 2)
    private String reason;

    @Field(id = 3)
    private String messageId;

    @Field(id = 4)
    private Date sendTime;

    @Field(id = 5)
    private long syncId;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }
}
