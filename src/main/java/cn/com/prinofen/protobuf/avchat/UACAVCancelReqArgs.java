/*
 * Carries a cancel request with call ID, call sequence, target user ID and message ID under member
 * numbers 1 to 4, plus a readable toString for logging.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UACAVCancelReqArgs extends ProtoEntity {
	
	/**
	 * 会话ID
	 */
	@ProtoMember(1)
	private String callID;
	
	/**
	 * 呼叫序列号
	 */
	@ProtoMember(2)
	private int callSeq;
	
	/**
	 * 被邀请方的usrid
	 */
	@ProtoMember(3)
	private int toUserId;
	
	/**
	 * V5 消息ID
	 */
	@ProtoMember(4)
	private String messageID;

	/**
	 * Builds the text from all four fields in member order. Unset strings appear as null and unset
	 * ints as 0, so a fresh object prints callID=null, callSeq=0.
	 */
	@Override
	public String toString() {
		return "UACAVCancelReqArgs [callID=" + callID + ", callSeq="
				+ callSeq + ", toUserId=" + toUserId + ", messageID="
				+ messageID + "]";
	}

	public String getCallID() {
		return callID;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}

	public int getCallSeq() {
		return callSeq;
	}

	public void setCallSeq(int callSeq) {
		this.callSeq = callSeq;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

}
