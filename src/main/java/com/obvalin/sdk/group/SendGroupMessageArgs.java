package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by SendGroupMessageArgsBuilder; each field id is its wire field number.
 */
public class SendGroupMessageArgs extends ProtoEntity {

    @Field(id = 1)
    private String messageId;

    @Field(id = 2)
    private String eventName;

    @Field(id = 3)
    private String contentType;

    @Field(id = 4)
    private String fromUserId;

    @Field(id = 5)
    private String fromNickName;

    @Field(id = 6)
    private String epid;

    @Field(id = 7)
    private String toGroupId;

    @Field(id = 8)
    private String msgContent;

    @Field(id = 9)
    private List<String> supportList;

    @Field(id = 10)
    private String smsMsgId;

    @Field(id = 11)
    private boolean isHasAuthorization;

    @Field(id = 12)
    private String source;

    @Field(id = 13)
    private String sn;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getEpid() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public String getToGroupId() {
        return toGroupId;
    }

    public void setToGroupId(String toGroupId) {
        this.toGroupId = toGroupId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public List<String> getSupportList() {
        return supportList;
    }

    public void setSupportList(List<String> supportList) {
        this.supportList = supportList;
    }

    public String getSmsMsgId() {
        return smsMsgId;
    }

    public void setSmsMsgId(String smsMsgId) {
        this.smsMsgId = smsMsgId;
    }

    public boolean isHasAuthorization() {
        return isHasAuthorization;
    }

    public void setHasAuthorization(boolean isHasAuthorization) {
        this.isHasAuthorization = isHasAuthorization;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
