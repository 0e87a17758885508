/*
 * Pairs a message id string (@ProtoMember 1) with a target user int (@ProtoMember 2) in a
 * ProtoEntity subclass, using plain accessors.
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SetMsgSendOKArgs extends ProtoEntity {
	@ProtoMember(1)
	private String msgId;
	@ProtoMember(2)
	private int touserId;

	/**
	 * An unset msgId prints as "null" and an unset touserId as 0.
	 */
	public String toString() {
		return "SetMsgSendOKArgs[msgId =" + this.msgId + ", touserId="
				+ this.touserId + "]";
	}

	public String getMsgId() {
		return this.msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getTouserId() {
		return this.touserId;
	}

	public void setTouserId(int touserId) {
		this.touserId = touserId;
	}
}
