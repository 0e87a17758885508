/*
 * Plain data holder for five values: a status code, a last id, a page count, a message type and a
 * list of MsgResponseArgs. Each carries an @Field number from 1 to 5. The list is null until set
 * and is stored as given by setMessages. dumpContent renders the scalars line by line and then the
 * list entries.
 */
package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

public class RoamingMessageByOrderRespArgs extends ProtoEntity {

	public RoamingMessageByOrderRespArgs() { }

	@Field(id = 1)
	private int statusCode;
	@Field(id = 2)
	private String lastRmsId;
	@Field(id = 3)
	private int pageCount;
	@Field(id = 4)
	private int msgtype;
	@Field(id = 5)
	private List<MsgResponseArgs> messages;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public List<MsgResponseArgs> getMessages() {
		return messages;
	}

	public void setMessages(List<MsgResponseArgs> messages) {
		this.messages = messages;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getLastRmsId() {
		return lastRmsId;
	}

	public void setLastRmsId(String lastRmsId) {
		this.lastRmsId = lastRmsId;
	}

	/**
	 * The messages block appears only for a non-null list. Each entry's dumpContent is called
	 * directly, so entries must not be null. The four-space indent is added only before the first
	 * line of each entry's dump.
	 */
	public String dumpContent() {
		StringBuilder t1 = new StringBuilder("RoamingMessageByOrderRespArgs:[\n");
		t1.append(String.format("statusCode:%s,\n", statusCode));
		t1.append(String.format("lastRmsId:%s,\n", lastRmsId));
		t1.append(String.format("pageCount:%s,\n", pageCount));
		t1.append(String.format("msgtype:%s,\n", msgtype));
		if (messages != null) {
			t1.append("messages:{\n");
			for (MsgResponseArgs t2 : messages) {
				t1.append("    " + t2.dumpContent());
			}
			t1.append("}\n");
		}
		t1.append("]\n");
		return t1.toString();
	}

}
