/*
 * Extends BaseData with a user's id, nickname, portrait URL, integer sex, uri, version and token.
 */
package com.obvalin.beside.chatroom.model.jsondata;

import com.obvalin.beside.model.BaseData;

public class ChatroomUserData extends BaseData {
	public String uri;
	public String userid;
	public String portraiturl;
	public int sex;
	public String nickname;
	public String version;
	public String token;
}
