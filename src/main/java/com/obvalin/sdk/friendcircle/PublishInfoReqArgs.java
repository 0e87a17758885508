/*
 * Holds four values tagged with @Field ids 1 to 4, which PublishInfoReqArgsBuilder uses as its
 * binary field numbers: a publisher user id, content text, a recvType number and a list of contact
 * ids.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * PublishInfoReqArgs
 */
public class PublishInfoReqArgs  extends ProtoEntity {
	
	@Field(id=1)
	private String publistUserId;
	
	@Field(id=2)
	private String content;
	
	@Field(id=3)
	private int recvType;
	
	@Field(id=4)
	private List<String> contactId;

	/** 发布说说者userId */
	public String getPublistUserId() {
		return publistUserId;
	}

	public void setPublistUserId(String publistUserId) {
		this.publistUserId = publistUserId;
	}

	/** 发布说说的内容 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRecvType() {
		return recvType;
	}

	public void setRecvType(int recvType) {
		this.recvType = recvType;
	}

	public List<String> getContactId() {
		// Returns the stored list itself, and the builder's parsers append to it in place.
		return contactId;
	}

	public void setContactId(List<String> contactId) {
		this.contactId = contactId;
	}

	

	
}
