/*
 * Carries a UDP bind request with call ID, call sequence, fromUserId, message ID and a relay
 * status string under member numbers 1 to 5. It matches UACAVUdpBindReqArgs except that member 3
 * holds fromUserId.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UASAVUdpBindReqArgs extends ProtoEntity {
	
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
	 * 邀请方发起的usrid
	 */
	@ProtoMember(3)
	private int fromUserId;
	
	/**
	 * V5的消息ID
	 */
	@ProtoMember(4)
	private String messageID;
	
	/**
	 * udp中继状态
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

	/**
	 * Returns null until setUdpRelayStatus is called.
	 */
	public String getUdpRelayStatus() {
		return udpRelayStatus;
	}

	/**
	 * Stores the relay status as given, null included; no check limits it to particular values.
	 */
	public void setUdpRelayStatus(String udpRelayStatus) {
		this.udpRelayStatus = udpRelayStatus;
	}
	
}
