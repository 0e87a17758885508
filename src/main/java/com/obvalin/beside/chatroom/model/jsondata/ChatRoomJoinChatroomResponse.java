/*
 * Adds a data list of JoinChatroomData entries to the fields inherited from GenericResponse.
 */
package com.obvalin.beside.chatroom.model.jsondata;

import com.obvalin.beside.json.response.GenericResponse;

import java.util.List;

public class ChatRoomJoinChatroomResponse extends GenericResponse {
	public List<JoinChatroomData> data;
}
