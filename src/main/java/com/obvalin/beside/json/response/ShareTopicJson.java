/*
 * Holder like ShareBroadcastJson, but its sharecontent is a String rather than a BroadCastNews
 * object.
 */
package com.obvalin.beside.json.response;

public class ShareTopicJson
{
	public String sharetype;
	public String sharecontent;
}
