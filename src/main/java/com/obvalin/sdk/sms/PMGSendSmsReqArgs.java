/*
 * Holds the arguments of a send-SMS request: a source number, a list of destination numbers,
 * message content and a message serial number. The @Field ids 1–4 match the field numbers that
 * PMGSendSmsReqArgsBuilder uses for protobuf.
 */
package com.obvalin.sdk.sms;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * 下发短信的模板
 * 
 */
public class PMGSendSmsReqArgs extends ProtoEntity{

	
	@Field(id=1)
	private String srcMobileNo; //源手机号码

	/**
	 * The setter stores the given list itself, and the builder appends parsed numbers to that same
	 * list; it may be null until a value arrives.
	 */
	@Field(id=2)
	private List<String> destMobileNo; //目的手机号列表
	
	@Field(id=3)
	private String content;	//短信内容

	@Field(id=4)
	private String messageId;  //消息流水号

	public PMGSendSmsReqArgs() {		
	}

	public String getSrcMobileNo() {
		return srcMobileNo;
	}

	public void setSrcMobileNo(String srcMobileNo) {
		this.srcMobileNo = srcMobileNo;
	}

	public List<String> getDestMobileNo() {
		return destMobileNo;
	}

	public void setDestMobileNo(List<String> destMobileNo) {
		this.destMobileNo = destMobileNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	
}
