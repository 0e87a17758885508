/*
 * Carries a message between two BopIds: fromBopId as sender, toBopId, a MessageEntity body and the
 * send date. Field ids 1 to 4 serve as the protobuf field numbers in MessageEntityArgsBuilder,
 * which omits any of them that are null.
 */
package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;

public class MessageEntityArgs extends ProtoEntity {

	/**
	 * Serializable Fields
	 */
	/**
	 * 消息发送者bopid
	 */
	@Field(id = 1)
	private String fromBopId;
	/**
	 * Field 2 is a protobuf string, handled like fromBopId, and is skipped on output when null.
	 */
	@Field(id = 2)
	private String toBopId;
	/**
	 * 消息的具体实体
	 */
	@Field(id = 3)
	private MessageEntity message;
	/**
	 * 消息发送时间戳
	 */
	@Field(id = 4)
	private Date senddate;

	// Properties
	public String getFromBopId() {
		return fromBopId;
	}

	public void setFromBopId(String fromBopId) {
		this.fromBopId = fromBopId;
	}

	public String getToBopId() {
		return toBopId;
	}

	public void setToBopId(String toBopId) {
		this.toBopId = toBopId;
	}

	public MessageEntity getMessage() {
		return message;
	}

	public void setMessage(MessageEntity message) {
		this.message = message;
	}

	public Date getSenddate() {
		return senddate;
	}

	public void setSenddate(Date senddate) {
		this.senddate = senddate;
	}
}
