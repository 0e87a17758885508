/*
 * Holds a contact id, a message type and a list of rms ids, numbered 1 to 3 by @Field for its
 * builder.
 */
package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.ArrayList;
import java.util.List;

public class RoamingMessageDeleteArgs extends ProtoEntity{
	/**
	 * 对方，可以是号码也可以是群组
	 */
	@Field(id = 1 )
	private String contactId;

	/**
	 * 消息类型
	 */
	@Field(id = 2 )
	private int msgType;
		
	/**
	 * rms消息id
	 */
	@Field(id = 3 )
	private List<String> rmsIds= new ArrayList<String>();		

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public List<String> getRmsIds() {
		return rmsIds;
	}

	public void setRmsIds(List<String> rmsIds) {
		/*
		 * 传入null时将列表置为null，否则将元素追加到现有列表中
		 */
		if (rmsIds == null) {
			this.rmsIds = null;
		} else if (this.rmsIds == null) {
			// This branch is reached only after a null was set, since the list starts empty. The
			// given list is stored itself, not copied, so the builders' parsers can keep adding to
			// the list they passed in.
			this.rmsIds = rmsIds;
		} else {
			this.rmsIds.addAll(rmsIds);
		}		
	}
	public String dumpContent() {
		String info="";
		try{
			// rmsIds are not included; msgType 2 with a null contact gives
			// "MsgType=2,ContactId=null".
			info= String.format("MsgType=%s,ContactId=%s", msgType,contactId);
		}catch(Exception e){
		}
		return info;
	}

}
