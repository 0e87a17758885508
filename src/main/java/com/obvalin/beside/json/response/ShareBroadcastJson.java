/*
 * Holder pairing a sharetype string with a nested BroadCastNews object, without GenericResponse
 * fields.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BroadCastNews;

public class ShareBroadcastJson {
	public String sharetype;
	public BroadCastNews sharecontent;
}
