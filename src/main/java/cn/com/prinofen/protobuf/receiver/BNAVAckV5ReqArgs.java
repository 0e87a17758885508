package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * PC视频电话会话 ACK
 *
 */
public class BNAVAckV5ReqArgs extends ProtoEntity{
    
    /**
     * Tags 1 to 4 are the field numbers on the wire. Renumbering a member breaks decoding with
     * peers that keep the old numbers. Renaming the Java field does not.
     */
    @ProtoMember(1)
    private String callID;
    /**
     * callSeq and fromUserId are plain ints, so they read 0 when never set. A zero cannot be told
     * apart from a missing value.
     */
    @ProtoMember(2)
    private int callSeq;
    
    @ProtoMember(3)
    private int fromUserId;
    
    @ProtoMember(4)
    private String messageID;

    /**
     * @return the callID
     */
    public String getCallID() {
        return callID;
    }

    /**
     * @param callID the callID to set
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
     * @param callSeq the callSeq to set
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
     * @param fromUserId the fromUserId to set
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
     * @param messageID the messageID to set
     */
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }
}
