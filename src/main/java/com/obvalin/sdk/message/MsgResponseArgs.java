/*
 * Holds a response with a string identifier, a boolean flag and a nested MessageEntityArgs,
 * numbered 1 to 3 through @Field for serialization. dumpContent renders the three values as
 * bracketed multi-line text, with the nested value printed through its own toString.
 */
package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class MsgResponseArgs extends ProtoEntity{
	@Field(id=1)
	private String rmsId;
	@Field(id=2)
	private boolean isupmsg;
	@Field(id=3)
	private MessageEntityArgs MsgContent;

	public String getRmsId() {
		return rmsId;
	}

	public void setRmsId(String rmsId) {
		this.rmsId = rmsId;
	}

	public boolean isIsupmsg() {
		return isupmsg;
	}

	public void setIsupmsg(boolean isupmsg) {
		this.isupmsg = isupmsg;
	}

	public MessageEntityArgs getMsgContent() {
		return MsgContent;
	}

	public void setMsgContent(MessageEntityArgs msgContent) {
		MsgContent = msgContent;
	}

	public String dumpContent() {
		StringBuilder sb = new StringBuilder();
		sb.append("MsgResponseArgs:[\n");
		sb.append(String.format("rmsId:%s,\n", rmsId));
		sb.append(String.format("isupmsg:%s,\n", isupmsg));
		sb.append(String.format("MsgContent:%s,\n", MsgContent));
		sb.append("]\n");
		return sb.toString();
	}
	
}
