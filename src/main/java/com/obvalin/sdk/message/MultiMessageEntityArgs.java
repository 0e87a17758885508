/*
 * Holds one MessageEntity sent from a single sender identifier to a list of recipient identifiers,
 * plus a send date, numbered 1 to 4 through @Field. The accessors store and return the given List
 * and Date objects as they are, so callers share them with this entity.
 */
package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;
import java.util.List;

public class MultiMessageEntityArgs extends ProtoEntity{
	@Field(id=1)
	private String fromBopId;
	@Field(id=2)
	private List<String> toBopId;
	@Field(id=3)
	private MessageEntity message;
	@Field(id=4)
	private Date senddate;

	public String getFromBopId() {
		return fromBopId;
	}

	public void setFromBopId(String fromBopId) {
		this.fromBopId = fromBopId;
	}

	public List<String> getToBopId() {
		return toBopId;
	}

	public void setToBopId(List<String> toBopId) {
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
