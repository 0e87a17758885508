package com.cmcc.aoe.store;

/**
 * One request of the push client, kept while it is on its way: the app and package it is for, its
 * type or method ("reg", "post", "heart", "dnsreg"...), ids, sequence, priority level, times and
 * its body.
 */
public class HeartbeatMessage {

    private String appId;
    private String packageName;
    private String type;
    private String method;
    private String msgId;
    private String seq;
    private String level;
    private String time;
    private String timestamp;
    private String key;
    private byte[] content;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The method of the request; the type when no method was set. */
    public String getMethod() {
        return method != null ? method : type;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** When the entry expires, as ServiceUtil.getFutureTimestamp gives it. */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /** The registry key of the entry; its type when none was set. */
    public String getKey() {
        return key != null ? key : type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getData() {
        return content;
    }

    public void setData(byte[] data) {
        this.content = data;
    }

    public byte[] getBody() {
        return content;
    }
}
