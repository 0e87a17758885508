/*
 * Value object describing one message: its id, sender and receiver MSISDNs, a body URL and inline
 * content, title, size, type, filter id and type, send time, and int codes for log type,
 * operation, origin, send state and read flag. It holds data only, with one getter and setter per
 * field and no checks between fields.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class MessageInfo {
    /**
     * All String fields start null and all int fields start at 0 until their setters run.
     */
    private String messageID;
    private String senderMSISDN;
    private String receiverMSISDN;
    /**
     * messageBodyURL and messageContent are separate fields, and nothing here requires either one
     * to be set.
     */
    private String messageBodyURL;
    private String messageContent;
    private String filterID;
    /**
     * Held as an int, so the largest size it can store is Integer.MAX_VALUE.
     */
    private int messageSize;
    private int filterType;
    private int messageType;
    private String messageTitle;
    /**
     * sendTime is a plain string that nothing here parses.
     */
    private String sendTime;
    /**
     * An int, like the logType field of GetMsgContactsReq.
     */
    private int logType;
    private int oprType;
    /**
     * cmnt, msgorigin and sendstate use lower-case names, so their accessors are getCmnt,
     * getMsgorigin and getSendstate.
     */
    private String cmnt;
    private int msgorigin;
    private int sendstate;
    /**
     * readFlag is an int, not a boolean, so it is read through getReadFlag rather than an
     * is-prefixed getter.
     */
    private int readFlag;

    public String getCmnt() {
        return cmnt;
    }

    public String getFilterID() {
        return filterID;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getLogType() {
        return logType;
    }

    public String getMessageBodyURL() {
        return messageBodyURL;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMessageID() {
        return messageID;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getMsgorigin() {
        return msgorigin;
    }

    public int getOprType() {
        return oprType;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public String getReceiverMSISDN() {
        return receiverMSISDN;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSenderMSISDN() {
        return senderMSISDN;
    }

    public int getSendstate() {
        return sendstate;
    }

    public void setCmnt(String cmnt) {
        this.cmnt = cmnt;
    }

    public void setFilterID(String filterID) {
        this.filterID = filterID;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setMessageBodyURL(String messageBodyURL) {
        this.messageBodyURL = messageBodyURL;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMsgorigin(int msgorigin) {
        this.msgorigin = msgorigin;
    }

    public void setOprType(int oprType) {
        this.oprType = oprType;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setReceiverMSISDN(String receiverMSISDN) {
        this.receiverMSISDN = receiverMSISDN;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSenderMSISDN(String senderMSISDN) {
        this.senderMSISDN = senderMSISDN;
    }

    public void setSendstate(int sendstate) {
        this.sendstate = sendstate;
    }
}
