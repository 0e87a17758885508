/*
 * Carries a bye request with call ID, call sequence, target user ID and message ID, using member
 * numbers 1 to 4 in source order. Its getters and setters store values as given, with no checks.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UACAVByeReqArgs extends ProtoEntity {
	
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
	 * 被邀请方usrid
	 */
	@ProtoMember(3)
	private int toUserId;
	
	/**
	 * V5 的消息ID
	 */
	@ProtoMember(4)
	private String messageID;

	/**
	 * Returns null until setCallID has been called, since the field has no initial value.
	 */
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
