/*
 * Send state of a chat message, kept in BaseMessage.status.
 */
package com.obvalin.beside.chatroom.model;

public enum ChatMessageStatus {
	ChatMessageStatus_Sending, ChatMessageStatus_Failed, ChatMessageStatus_Success;
	private ChatMessageStatus() {
	}
}
