/*
 * Extends BaseData with a group id, lists of chat discussions and users, and a token.
 */
package com.obvalin.beside.chatroom.model.jsondata;

import com.obvalin.beside.model.BaseData;

import java.util.List;

public class JoinChatroomData extends BaseData {
	/** groupid : f6a1bb60-244e-47f3-824a-ba9f935e4b66 */
	public String groupid;
	public List<ChatroomDiscusses> chatdiscusses;
	public List<ChatroomUserData> users;
	public String token;
}
