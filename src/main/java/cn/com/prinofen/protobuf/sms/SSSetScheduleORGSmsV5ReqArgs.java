/*
 * Protobuf request to schedule an SMS for organisation recipients: receivers, send time, type,
 * text, receipt settings, a verification request, a multi-terminal sequence and a display type,
 * plus an org info id, department ids and a list of remove objects. Tags 1 to 9 match the field
 * names of SSSetScheduleSmsV5ReqArgs, except that the receiver element type differs, and tags 10
 * to 12 are added on top. Collections are stored by reference and stay null until set; ints start
 * at 0.
 */
package cn.com.prinofen.protobuf.sms;

import cn.com.prinofen.protobuf.account.CertificationReqArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.ArrayList;
import java.util.List;

public class SSSetScheduleORGSmsV5ReqArgs extends ProtoEntity {
	/**
	 * Receivers use SendORGSmsPeerObject here, so this list cannot be exchanged with the
	 * PeerObject list of the non-organisation request.
	 */
	@ProtoMember(1)
	private ArrayList<SendORGSmsPeerObject> receiverUris;

	/** 发送时间 */
	@ProtoMember(2)
	private String sendTime;

	/** 定时短信的类型 */
	@ProtoMember(3)
	private int type;

	/** 消息文本 */
	@ProtoMember(4)
	private String message;

	/**
	 * 是否需要回执
	 */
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
	 * Tags 10 to 12 carry the organisation scope; they must stay distinct from tags 1 to 9 so that
	 * all twelve fields decode side by side.
	 */
	@ProtoMember(10)
    private int orginfoId;
    
    @ProtoMember(11)
    private List<Integer> deptIds;
    
	@ProtoMember(12)
    private ArrayList<SendORGSmsRemoveObject> removeObject;

	/**
	 * Empty constructor that leaves every field at its Java default, with ints at 0 and the lists,
	 * strings and verification info at null.
	 */
	public SSSetScheduleORGSmsV5ReqArgs() {

	}

	public int getOrginfoId() {
		return orginfoId;
	}

	public void setOrginfoId(int orginfoId) {
		this.orginfoId = orginfoId;
	}
	
	public List<Integer> getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(List<Integer> deptIds) {
        this.deptIds = deptIds;
    }
    
    public ArrayList<SendORGSmsRemoveObject> getRemoveObject() {
		return removeObject;
	}

	public void setRemoveObject(ArrayList<SendORGSmsRemoveObject> removeObject) {
		this.removeObject = removeObject;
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

	public ArrayList<SendORGSmsPeerObject> getReceiverUris() {
		return receiverUris;
	}

	public void setReceiverUris(ArrayList<SendORGSmsPeerObject> receiverUris) {
		this.receiverUris = receiverUris;
	}

	/**
	 * Wraps the string fields in single quotes and prints the lists and the verification info
	 * through their own toString, so a null list shows as null.
	 */
	@Override
	public String toString() {
		return "SSSetScheduleORGSmsV5ReqArgs" + "{" + "receiverUris=" + receiverUris
				+ ", sendTime='" + sendTime + '\'' + ", type=" + type + ", message='" + message + '\'' + ", receipt="
				+ receipt + ", receiptNames='" + receiptNames + '\''
				+ ", verificationInfo=" + verificationInfo + ", sv=" + sv
				+ ", displayType=" + displayType + ", " + "orginfoId="
				+ orginfoId + ", " + "deptIds=" + deptIds + ", removeObject=" + removeObject + '}';
	}
}
