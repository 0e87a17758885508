/*
 * Response holder for a group message send. It has the same five tagged fields as the image-send
 * response, plus public status codes that callers can compare statusCode against; the class stores
 * values and does no checking itself.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGSendMessageRspArgs extends ProtoEntity {
	/** 群不存在 */
	public static final int SC_DG_NOT_EXIST = 404;
	/** 消息内容涉及敏感词汇，无法发送群消息 */
	public static final int SC_SENSITIVE_WORD = 406;
	/** 非群成员 */
	public static final int SC_DG_NOT_MEMBER = 403;
	/** 消息发送频率过快 */
	public static final int SC_SENDFREQUENCE_UPLIMIT = 433;
	/** 请求超时 */
	public static final int SC_RESPONSE_TIMEOUT = 504;
	/** 群内图片数量超过上限，无法发送/上传图片 */
	public static final int SC_PICTURE_NUMBER_UPLIMIT = 482;

	/**
	 * Defaults to 0, which matches none of the six constants above.
	 */
	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String targetGroupUri;

	@ProtoMember(3)
	private String sendDatetime;

	@ProtoMember(4)
	private String messageId;
	/**
	 * Carried under tag 5 but kept out of toString.
	 */
	@ProtoMember(5)
	private long require;

	@Override
	public String toString() {
		// The output is labelled DGSendMessageResponse rather than the class name and leaves out
		// require, and null strings print as null.
		return "DGSendMessageResponse [statusCode=" + statusCode
				+ ", targetGroupUri=" + targetGroupUri + ", sendDatetime="
				+ sendDatetime + ", messageId=" + messageId + "]";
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
