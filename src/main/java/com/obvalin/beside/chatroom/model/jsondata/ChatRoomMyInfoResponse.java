/*
 * Adds a data list of ChatroomUserData entries to the fields inherited from GenericResponse.
 */
package com.obvalin.beside.chatroom.model.jsondata;

import com.obvalin.beside.json.response.GenericResponse;

import java.util.List;

public class ChatRoomMyInfoResponse extends GenericResponse {
	public List<ChatroomUserData> data;
}
