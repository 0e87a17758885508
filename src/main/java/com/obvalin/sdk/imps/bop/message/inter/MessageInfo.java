/*
 * Plain data holder for one message: its source and sync ids, type and attribute strings, a
 * MessageContent payload, sender nickname and user id, integer status and flag fields, and a
 * creation string. It does not implement Parcelable and has only getters, setters and toString.
 */
package com.obvalin.sdk.imps.bop.message.inter;

public class MessageInfo {
	
	private String sourceId;
	private long   syncId;
	private String messageType;
	private String messageAttribue;
	/**
	 * Declared as the MessageContent base type, so it can hold a subclass such as
	 * ImageMessageContent; toString prints whatever that object's own toString returns.
	 */
	private MessageContent content;
	private String senderNickname;
	private String senderUserId;
	/**
	 * sendStatus, readStatus, eventType and sendReceiveFlag are raw ints with no range checks
	 * here, and each stays 0 until it is set.
	 */
	private int sendStatus;
	private int readStatus;
	private int eventType;
	private int sendReceiveFlag;
	/**
	 * createData is kept as a String, so this class does no date parsing or validation.
	 */
	private String createData;
	
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	
	/**
	 * messageId is declared apart from the other fields but is set and read like them; toString
	 * does not include it.
	 */
	private String messageId;
	public long getSyncId() {
		return syncId;
	}
	public void setSyncId(long syncId) {
		this.syncId = syncId;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessageAttribue() {
		return messageAttribue;
	}
	public void setMessageAttribue(String messageAttribue) {
		this.messageAttribue = messageAttribue;
	}
	public MessageContent getContent() {
		return content;
	}
	public void setContent(MessageContent content) {
		this.content = content;
	}
	public String getSenderNickname() {
		return senderNickname;
	}
	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}
	public String getSenderUserId() {
		return senderUserId;
	}
	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}
	public int getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
	public int getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
	public int getEventType() {
		return eventType;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public int getSendReceiveFlag() {
		return sendReceiveFlag;
	}
	public void setSendReceiveFlag(int sendReceiveFlag) {
		this.sendReceiveFlag = sendReceiveFlag;
	}
	public String getCreateData() {
		return createData;
	}
	public void setCreateData(String createData) {
		this.createData = createData;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	@Override
	public String toString() {
		return "MessageInfo [sourceId=" + sourceId + ", syncId=" + syncId
				+ ", messageType=" + messageType + ", messageAttribue="
				+ messageAttribue + ", content=" + content
				+ ", senderNickname=" + senderNickname + ", senderUserId="
				+ senderUserId + ", sendStatus=" + sendStatus
				+ ", readStatus=" + readStatus + ", eventType=" + eventType
				+ ", sendReceiveFlag=" + sendReceiveFlag + ", createData="
				+ createData + "]";
	}

	
}
