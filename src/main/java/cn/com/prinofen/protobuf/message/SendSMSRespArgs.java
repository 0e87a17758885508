/*
 * Holds a reply for an SMS send as a ProtoEntity with five fields on protobuf tags 1 to 5. The two
 * int constants are success values for statusCode.
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SendSMSRespArgs extends ProtoEntity {

    /**
     * 280 is the same number as SC_SEND_TO_SMS_SUCCEED in SendOfflineV5RspArgs, so a caller
     * checking for success may need to accept both 280 and 282.
     */
    public final static int SUCEESS=280;
    public final static int SUCEESS_FREE=282;

    @ProtoMember(1)
    private String peerUri;

    @ProtoMember(2)
    private int statusCode;

    @ProtoMember(3)
    private String reasonValue;

    @ProtoMember(4)
    private String messageId;

    @ProtoMember(5)
    private long sequenceId;


    public String getPeerUri() {
        return peerUri;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getReasonValue() {
        return reasonValue;
    }

    public void setReasonValue(String reasonValue) {
        this.reasonValue = reasonValue;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * String fields print inside single quotes, so a null prints as 'null' and an empty value as
     * ''.
     */
    @Override
    public String toString() {
        return "SendSMSRespArgs{" +
                "peerUri='" + peerUri + '\'' +
                ", statusCode=" + statusCode +
                ", reasonValue='" + reasonValue + '\'' +
                ", messageId='" + messageId + '\'' +
                ", sequenceId=" + sequenceId +
                '}';
    }
}
