/*
 * Adds a data list of chat room members to the fields inherited from GenericResponse.
 */
package com.obvalin.beside.chatroom.model.jsondata;

import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.json.response.GenericResponse;

import java.util.List;

public class ChatRoomGetUserInfoResponse extends GenericResponse {
	public List<ChatRoomMember> data;
}
