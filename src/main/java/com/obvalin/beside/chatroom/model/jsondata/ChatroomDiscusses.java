/*
 * Extends BaseData with a single field that holds a chat title.
 */
package com.obvalin.beside.chatroom.model.jsondata;

import com.obvalin.beside.model.BaseData;

public class ChatroomDiscusses extends BaseData {
	public String chattitle;
}
