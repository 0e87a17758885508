/*
 * Carries a reply's status code, call ID, call sequence, fromUserId and SDP body, all exposed by
 * getters and setters that do no checks.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AVReplyV5ReqArgs extends ProtoEntity {
	/**
	 * 状态码
	 */
	@ProtoMember(1)
	private int statusCode;

	/**
	 * Status code takes member 1 here, so call ID and call sequence move to members 2 and 3,
	 * unlike the request classes.
	 */
	@ProtoMember(2)
	private String callID;

	@ProtoMember(3)
	private int callSeq;
	
	/**
	 * 拨打方
	 */
	@ProtoMember(4)
	private int fromUserId;
	
	/**
	 * sdp体
	 */
	@ProtoMember(5)
	private String sdpBody;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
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

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getSdpBody() {
		return sdpBody;
	}

	public void setSdpBody(String sdpBody) {
		this.sdpBody = sdpBody;
	}

}
