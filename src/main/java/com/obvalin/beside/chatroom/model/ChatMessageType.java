/*
 * Kinds of chat message; each subclass shown picks one in its constructor, and BaseMessage stores
 * it in msgtype.
 */
package com.obvalin.beside.chatroom.model;

public enum ChatMessageType {
	ChatMessageType_Text, 
	ChatMessageType_Image, 
	ChatMessageType_Audio, 
	ChatMessageType_UnlikeNotify,
	ChatMessageType_SystemNotify,
	ChatMessageType_Tips,
	ChatMessageType_AdventureNotify,
	ChatMessageType_Create_Adventure,
	ChatMessageType_DiceNumber,
	ChatMessageType_Truth_Question,
	ChatMessageType_Truth_Answer;
	
	private ChatMessageType() {
	}
}
