/*
 * Protobuf request to schedule an SMS to a list of PeerObject receivers, carrying the send time,
 * schedule type, message text, receipt flag and receipt recipients, a verification request, a
 * multi-terminal sequence and a display type. The fields are plain values filled by setters before
 * encoding or by decoding, and no checks tie them together.
 */
package cn.com.prinofen.protobuf.sms;

import cn.com.prinofen.protobuf.account.CertificationReqArgs;
import cn.com.prinofen.protobuf.message.PeerObject;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.ArrayList;

public class SSSetScheduleSmsV5ReqArgs extends ProtoEntity {
    /**
     * Tags 1 to 9 are the field numbers in the encoded message and line up with the same fields of
     * SSSetScheduleORGSmsV5ReqArgs, so a tag change made in only one class leaves the two out of
     * step.
     */
    @ProtoMember(1)
    private ArrayList<PeerObject> receiverUris;
    /** 发送时间 */
    @ProtoMember(2)
    private String sendTime;
    /** 定时短信的类型 */
    @ProtoMember(3)
    private int type;
    /** 消息文本 */
    @ProtoMember(4)
    private String message;
    /** 是否需要回执 */
    @ProtoMember(5)
    private int receipt;
    /** 回执接收人 */
    @ProtoMember(6)
    private String receiptNames;
    /** 验证码请求 */
    @ProtoMember(7)
    private CertificationReqArgs verificationInfo;
    /** 多终端使用的sequence */
    @ProtoMember(8)
    private int sv;
    /** 显示类型 */
    @ProtoMember(9)
    private int displayType;


    /**
     * Leaves all fields at their Java defaults: the ints at 0, and the receivers, strings and
     * verification info at null.
     */
    public SSSetScheduleSmsV5ReqArgs(){

    }

    /**
     * Returns the stored list itself, so any change a caller makes to it alters what this request
     * encodes.
     */
    public ArrayList<PeerObject> getReceiverUris() {
        return receiverUris;
    }

    public void setReceiverUris(ArrayList<PeerObject> receiverUris) {
        this.receiverUris = receiverUris;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    public String getReceiptNames() {
        return receiptNames;
    }

    public void setReceiptNames(String receiptNames) {
        this.receiptNames = receiptNames;
    }

    public CertificationReqArgs getVerificationInfo() {
        return verificationInfo;
    }

    public void setVerificationInfo(CertificationReqArgs verificationInfo) {
        this.verificationInfo = verificationInfo;
    }

    public int getSv() {
        return sv;
    }

    public void setSv(int sv) {
        this.sv = sv;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Builds brace-style text with the string fields in single quotes; a null message prints as
     * 'null'.
     */
    @Override
	public String toString() {
		return "SSSetScheduleSmsV5ReqArgs{" +
		        "receiverUris=" + receiverUris +
		        ", sendTime='" + sendTime + '\'' +
				", type=" + type +
				", message='" + message + '\'' +
				", receipt=" + receipt +
				", receiptNames='" + receiptNames + '\'' +
				", verificationInfo=" + verificationInfo +
				", sv=" + sv +
				", displayType=" + displayType +
				'}';
	}
}
