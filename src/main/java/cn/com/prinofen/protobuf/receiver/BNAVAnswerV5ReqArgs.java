package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 应答PC端产生的一路视频电话。
 *
 */
public class BNAVAnswerV5ReqArgs extends ProtoEntity{
    /**
     * statusCode is a plain int, so an answer that never set it carries 0 rather than no value.
     */
    @ProtoMember(1)
    private int statusCode;
    
    /**
     * 会话ID
     */
    @ProtoMember(2)
    private String callID;
    /**
     * 传输序列号
     */
    @ProtoMember(3)
    private int callSeq;
    /**
     * toUserId and callSeq follow the same rule. callID and sdpBody stay null until set.
     */
    @ProtoMember(4)
    private int toUserId;
    /**
     * The SDP text is kept as an opaque string, and nothing in this class parses or checks it.
     */
    @ProtoMember(5)
    private String sdpBody;
    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }
    /**
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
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
     * @return the toUserId
     */
    public int getToUserId() {
        return toUserId;
    }
    /**
     * @param toUserId the toUserId to set
     */
    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }
    /**
     * @return the sdpBody
     */
    public String getSdpBody() {
        return sdpBody;
    }
    /**
     * @param sdpBody the sdpBody to set
     */
    public void setSdpBody(String sdpBody) {
        this.sdpBody = sdpBody;
    }

}
