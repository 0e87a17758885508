/*
 * Holds the four values of a kick notification as plain fields with getters and setters; the
 * @Field ids 1 to 4 match the field numbers BNKickNotifyArgsBuilder uses in binary encoding.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * 被踢出子系统通知Args
 */
public class BNKickNotifyArgs extends ProtoEntity {

	@Field(id = 1)
	private String eventType;

	@Field(id = 2)
	private String notifyDesc;

	/**
	 * Defaults to 0, which the builder leaves out of binary output unless hasValue(3) holds.
	 */
	@Field(id = 3)
	private int clientType;

	@Field(id = 4)
	private String clientVersion;

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getNotifyDesc() {
		return notifyDesc;
	}

	public void setNotifyDesc(String notifyDesc) {
		this.notifyDesc = notifyDesc;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
