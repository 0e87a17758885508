/*
 * Holds the fields of a send reply as a ProtoEntity, with statusCode, reason, messageId,
 * sendDatetime and Require bound to protobuf tags 1 to 5. The int constants are named status codes
 * to compare against statusCode.
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SendOfflineV5RspArgs extends ProtoEntity {
	public static final int SC_SEND_TO_SMS_SUCCEED = 280;
	public static final int SC_SEND_REPEAD_OFFLINE_AUDIO = 201;
	public static final int SC_SEND_OFTEN = 486;
	public static final int SC_NOT_SMS_AUTH = 401;
	public static final int SC_MSG_CONTAIN_SENSITIVE_WORD = 406;
	public static final int SC_RECEIVER_EXISTS = 404;
	/**
	 * Each tag number fixes how a field is identified on the wire, so renumbering one stops old
	 * and new peers from decoding it the same way.
	 */
	@ProtoMember(1)  
	private int statusCode;
	@ProtoMember(2)  
	private String reason;
	@ProtoMember(3)  
	private String messageId;
	@ProtoMember(4)  
	private String sendDatetime;	
	@ProtoMember(5)  
	private long Require;
	
	/**
	 * Require is left out of this text, so log lines never show it.
	 */
	@Override
    public String toString() {
        return "SendOfflineV5RspArgs [statusCode=" + statusCode
                +", reason=" + reason
                +", messageId=" + messageId 
                +", sendDatetime=" + sendDatetime + "]";
    }
	
	public SendOfflineV5RspArgs(){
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

	/**
	 * @return the reason
	 */
	public String getReason() {
		return reason;
	}
	/**
	 * @param reason the reason to set
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}
	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}
	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * Require holds 0 until a value is set.
	 */
	public long getRequire() {
		return Require;
	}
	public void setRequire(long require) {
		Require = require;
	}
}
