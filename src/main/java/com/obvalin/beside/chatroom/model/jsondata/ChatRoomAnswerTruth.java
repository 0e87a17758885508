/*
 * Holds an answer, the answerer's name and the question it answers.
 */
package com.obvalin.beside.chatroom.model.jsondata;

public class ChatRoomAnswerTruth {
	/**
	 * answer : 是啊
	 */
	public String answer;
	public String answername;
	/**
	 * question : 你是坚强主义吗？
	 */
	public String question;
}
