/*
 * Holds one game id and an integer status, matching the JSON sample below.
 */
package com.obvalin.beside.chatroom.model.jsondata;

public class CreateAdventureData {
	/**
	 * {"status":0,"gameid":"e465a97b-e05d-4483-8319-6d5fb77133bd"}
	 */
	public String gameid;
	public int status;
}
