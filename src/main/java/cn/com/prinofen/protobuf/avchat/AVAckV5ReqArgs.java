/*
 * Carries an acknowledgement request's call ID, call sequence, target user ID and message ID, each
 * exposed by a getter and setter that do no checks.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AVAckV5ReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String callID;

	@ProtoMember(2)
	private int callSeq;

	/**
	 * Member number 4 is declared before member 3; the annotation numbers, not source order, tag
	 * each field.
	 */
	@ProtoMember(4)
	private String messageID;

	@ProtoMember(3)
	private int toUserId;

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
