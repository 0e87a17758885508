/*
 * Carries a keepalive request with call ID, call sequence, fromUserId and message ID under member
 * numbers 1 to 4. It mirrors UACAVKeepaliveReqArgs except that member 3 holds fromUserId.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UASAVKeepaliveReqArgs extends ProtoEntity {
	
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
	 * 发起方的usrid
	 */
	@ProtoMember(3)
	private int fromUserId;
	
	/**
	 * v5的消息ID
	 */
	@ProtoMember(4)
	private String messageID;

	/**
	 * Joins the four fields in member order into one line; null strings print as null and unset
	 * ints as 0.
	 */
	@Override
	public String toString() {
		return "UACAVKeepaliveReqArgs[callID=" + callID + ", callSeq="
				+ callSeq + ", fromUserId=" + fromUserId + ", messageID="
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

	/**
	 * Returns 0 until setFromUserId is called.
	 */
	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

}
