package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Shares callID and callSeq with the answer and ack entities in this package, but at other tag
 * numbers. Here callID is 1; in the answer it is 2. Keep the Java types of these fields in step
 * across all three.
 */
public class BNAVInviteV5ReqArgs extends ProtoEntity {
    /**
     * 会话ID
     */
    @ProtoMember(1)
    private String callID;
    /**
     * 传输序列号
     */
    @ProtoMember(2)
    private int callSeq;
    /**
     * fromUserId is a 32-bit int, so a sender id outside the int range cannot be carried here. It
     * reads 0 when unset.
     */
    @ProtoMember(3)
    private int fromUserId;
    /**
     * 表示此SSRCRequest属于哪一条VOIP消息（与PC体系一致）
     */
    @ProtoMember(4)
    private String messageID;
    /**
     * 参数集，json序列化
     */
    @ProtoMember(5)
    private String resourceOption;
    /**
     * 含带宽等信息
     */
    @ProtoMember(6)
    private String sdpBody;

    /**
     * @return the callID
     */
    public String getCallID() {
        return callID;
    }

    /**
     * @param callID
     *            the callID to set
     */
    public void setCallID(String callID) {
        this.callID = callID;
    }

    /**
     * @return the callSeq
     */
    public int getCallSeq() {
        return callSeq;
    }

    /**
     * @param callSeq
     *            the callSeq to set
     */
    public void setCallSeq(int callSeq) {
        this.callSeq = callSeq;
    }

    /**
     * @return the fromUserId
     */
    public int getFromUserId() {
        return fromUserId;
    }

    /**
     * @param fromUserId
     *            the fromUserId to set
     */
    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * @return the messageID
     */
    public String getMessageID() {
        return messageID;
    }

    /**
     * @param messageID
     *            the messageID to set
     */
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * @return the resourceOption
     */
    public String getResourceOption() {
        // Returns the raw JSON text. Callers parse it themselves and must allow for null when it
        // was never set.
        return resourceOption;
    }

    /**
     * @param resourceOption
     *            the resourceOption to set
     */
    public void setResourceOption(String resourceOption) {
        this.resourceOption = resourceOption;
    }

    /**
     * @return the sdpBody
     */
    public String getSdpBody() {
        return sdpBody;
    }

    /**
     * @param sdpBody
     *            the sdpBody to set
     */
    public void setSdpBody(String sdpBody) {
        this.sdpBody = sdpBody;
    }
}
