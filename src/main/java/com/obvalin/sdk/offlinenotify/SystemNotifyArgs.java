package com.obvalin.sdk.offlinenotify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;

/**
 * Protocol body converted by SystemNotifyArgsBuilder; each field id is its wire field number.
 */
public class SystemNotifyArgs extends ProtoEntity {

    @Field(id = 1)
    private long msgId;

    @Field(id = 2)
    private SystemNotifyType msgType;

    @Field(id = 3)
    private String msgBody;

    @Field(id = 4)
    private String title;

    @Field(id = 5)
    private Date sendDate;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public SystemNotifyType getMsgType() {
        return msgType;
    }

    public void setMsgType(SystemNotifyType msgType) {
        this.msgType = msgType;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }
}
