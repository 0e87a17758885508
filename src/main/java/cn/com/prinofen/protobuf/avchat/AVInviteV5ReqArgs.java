/*
 * Carries an invite request's call ID, call sequence, target user ID, message ID, SDP body and
 * resource option string, all through getters and setters that do no checks.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AVInviteV5ReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String callID;

	@ProtoMember(2)
	private int callSeq;

	/**
	 * Source order differs from member numbers (1, 2, 4, 6, 3, 5); the numbers are what tag each
	 * field.
	 */
	@ProtoMember(4)
	private String messageID;

	@ProtoMember(6)
	private String sdpBody;
	
	@ProtoMember(3)
	private int toUserId;

	/**
	 * Every new instance starts with this option string and keeps it unless setResourceOption
	 * replaces it, and null is accepted there.
	 */
	@ProtoMember(5)
	private String resourceOption = "peer;req=force;ans=clt;ctype=clt";
	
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

	public String getResourceOption() {
		return resourceOption;
	}

	public void setResourceOption(String option) {
		this.resourceOption = option;
	}

	public String getSdpBody() {
		return sdpBody;
	}

	public void setSdpBody(String sdpBody) {
		this.sdpBody = sdpBody;
	}
	
}
