/*
 * Reply to a group image share: status code, target group URI, send time and message id, plus a
 * long under @ProtoMember(5) that the field comment marks as the identifier later steps use
 * instead of the body value. Send time and message id are Strings, so date handling is up to the
 * caller.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 群分享图片回复
 *
 */
public class PGSendImageRspArgs extends ProtoEntity {

    /**
     * 0 sucess protos 200
     */
    @ProtoMember(1)
    private int statusCode;
    /**
     * 群的URI
     */
    @ProtoMember(2)
    private String targetGroupUri;
    /**
     * 发送时间
     */
    @ProtoMember(3)
    private String sendDatetime;

    /**
     * Message id as text; the request side supplies one in headMessageId.
     */
    @ProtoMember(4)
    private String messageId;

    /**
     * 服务端起到标识，后继用的是这个字段，不用body里面的
     */
    @ProtoMember(5)
    private long require;

    /**
     * Reads 0 when the status was never set.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getTargetGroupUri() {
        return targetGroupUri;
    }

    public void setTargetGroupUri(String targetGroupUri) {
        this.targetGroupUri = targetGroupUri;
    }

    public String getSendDatetime() {
        return sendDatetime;
    }

    public void setSendDatetime(String sendDatetime) {
        this.sendDatetime = sendDatetime;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Defaults to 0L when never set, so a real 0 cannot be told apart from an unset value here.
     */
    public long getRequire() {
        return require;
    }

    public void setRequire(long require) {
        this.require = require;
    }

}
