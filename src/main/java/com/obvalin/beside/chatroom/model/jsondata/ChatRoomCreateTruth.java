/*
 * Carries a question sent to an invited user, along with the invited user's name and the sender's
 * name.
 */
package com.obvalin.beside.chatroom.model.jsondata;

public class ChatRoomCreateTruth {
	/**
	 * invitedid : 925e2823-2a24-46f7-bf89-c6f167cad76a
	 * question : 你是不是一只小狗狗？
	 */
	public String invitedid;
	public String invitedname;
	public String question;
	public String sendername;
}
