package com.obvalin.sdk.imps.notify;

import java.util.Date;

/**
 * One stored system notice of the current user, with its read status.
 */
public class SystemNotifyData {
    private long msgId;
    private com.obvalin.sdk.offlinenotify.SystemNotifyType msgType;
    private String title;
    private String msgBody;
    private Date sendDate;
    private int readStaus;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public com.obvalin.sdk.offlinenotify.SystemNotifyType getMsgType() {
        return msgType;
    }

    public void setMsgType(com.obvalin.sdk.offlinenotify.SystemNotifyType msgType) {
        this.msgType = msgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public int getReadStaus() {
        return readStaus;
    }

    public void setReadStaus(int readStaus) {
        this.readStaus = readStaus;
    }
}
