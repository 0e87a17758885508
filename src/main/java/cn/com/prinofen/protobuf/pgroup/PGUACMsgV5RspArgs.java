/*
 * Carries a reply made of a numeric status, the target group, a send time, a message id and a
 * long-valued require field, each stored by a setter and read by a getter under its @ProtoMember
 * tag. The public constants are status values that the SEND_MSG names attach to. Nothing in the
 * class ties them to statusCode, so callers do that comparison.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGUACMsgV5RspArgs extends ProtoEntity {
	
	/**
	 * The same value 406 is CG_VALUE_GROUP_FREEZE in PGUpdateGroupInfoRspArgs, so a bare 406 only
	 * has one meaning once the reply type is known.
	 */
	public static final int SEND_MSG_SENSITIVE_WORD = 406;
	
	public static final int SEND_MSG_UPLIMIT_FREQUENCE = 433;
	
	public static final int SEND_MSG_NOT_INVITED_RELATIONSHIP = 481;
	
	public static final int SEND_MSG_UPLIMIT_IMAGENUMBER = 482;
	
	public static final int SEND_MSG_RESPONSE_TIMEOUT = 504;

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String targetGroupUri;
	
	@ProtoMember(3)
	private String sendDatetime;

	@ProtoMember(4)
	private String messageId;

	@ProtoMember(5)
	private long require;


	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Any int is stored, including values that match none of the constants above.
	 */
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

	public long getRequire() {
		return require;
	}

	public void setRequire(long require) {
		this.require = require;
	}

	
}
