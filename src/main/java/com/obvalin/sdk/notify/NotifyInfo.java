/*
 * Holds a notification's type, body and optional message ID as strings. Field ids 1 to 3 match the
 * numbers NotifyInfoBuilder uses on the wire.
 */
package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * The unknown field set and serialization field tags that NotifyInfoBuilder calls come from
 * ProtoEntity.
 */
public class NotifyInfo extends ProtoEntity {
	//通知事件的类型
	@Field(id = 1)
	private String notifyType;
	//通知的内容
	@Field(id = 2)
	private String notifyBody;
	//【可选】实时消息ID
	@Field(id = 3)
	private String messageId;
	
	public String getNotifyType() {
		return notifyType;
	}
	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}
	public String getNotifyBody() {
		return notifyBody;
	}
	public void setNotifyBody(String notifyBody) {
		this.notifyBody = notifyBody;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

}
