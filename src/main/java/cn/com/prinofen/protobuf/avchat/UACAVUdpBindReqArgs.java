/*
 * Carries a UDP bind request with call ID, call sequence, target user ID, message ID and a relay
 * status string under member numbers 1 to 5 in source order. Its getters and setters store values
 * as given.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UACAVUdpBindReqArgs extends ProtoEntity {
	
	/**
	 * 建立会话ID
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
	 * V5的消息ID
	 */
	@ProtoMember(4)
	private String messageID;
	
	/**
	 * udp的状态
	 */
	@ProtoMember(5)
	private String udpRelayStatus;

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

	public String getUdpRelayStatus() {
		return udpRelayStatus;
	}

	/**
	 * Any string, including null, is stored; nothing here restricts the relay status to known
	 * values.
	 */
	public void setUdpRelayStatus(String udpRelayStatus) {
		this.udpRelayStatus = udpRelayStatus;
	}

}
