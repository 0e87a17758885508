package com.cmcc.aoe.store;

/**
 * A message for an app that could not be handed over at once (the app was not bound): kept until
 * the app registers again. The record id is set once it is stored.
 */
public class PushMessage {

    private long recordId;
    private String appId;
    private String type;
    private String msgId;
    private String taskId;
    private String pushType;
    private String pushProperty;
    private byte[] data;

    public long getRecordId() {
        return recordId;
    }

    void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /** The push property ("pushid#appid"). */
    public String getMessage() {
        return pushProperty;
    }

    public void setPushProperty(String pushProperty) {
        this.pushProperty = pushProperty;
    }

    public void setProperty(String property) {
        this.pushProperty = property;
    }

    /** The extra information handed back with the message: the task id. */
    public String getExtra() {
        return taskId;
    }

    public byte[] getContent() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
