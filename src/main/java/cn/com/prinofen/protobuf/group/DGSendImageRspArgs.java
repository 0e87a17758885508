/*
 * Response holder for an image send, carrying a status code, the target group uri, the send
 * datetime, a message id and a long require value under protobuf tags 1 to 5.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGSendImageRspArgs extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String targetGroupUri;

	@ProtoMember(3)
	private String sendDatetime;

	@ProtoMember(4)
	private String messageId;
	/**
	 * Left out of toString, so printed forms of this object never show it.
	 */
	@ProtoMember(5)
	private long require;

	@Override
	public String toString() {
		// With statusCode 200 and nothing else set, this yields DGSendImageRspArgs
		// [statusCode=200, targetGroupUri=null, sendDatetime=null, messageId=null].
		StringBuilder sb = new StringBuilder();
		sb.append("DGSendImageRspArgs [statusCode=").append(statusCode)
				.append(", ");
		sb.append("targetGroupUri=").append(targetGroupUri).append(", ");
		sb.append("sendDatetime=").append(sendDatetime).append(", ");
		sb.append("messageId=").append(messageId).append("]");
		return sb.toString();
	}

	public long getRequire() {
		return require;
	}

	public void setRequire(long require) {
		this.require = require;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getTargetGroupUri() {
		return targetGroupUri;
	}

	public void setTargetGroupUri(String targetGroupUri) {
		this.targetGroupUri = targetGroupUri;
	}

	/**
	 * The datetime stays a String, and any parsing is up to the caller.
	 */
	public String getSendDatetime() {
		return sendDatetime;
	}

	public void setSendDatetime(String sendDatetime) {
		this.sendDatetime = sendDatetime;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
