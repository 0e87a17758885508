/*
 * Abstract serializable base that gives each JSON payload subclass an integer type field.
 */
package com.obvalin.beside.chatroom.model.jsondata;

import java.io.Serializable;

public abstract class GenericJsonData implements Serializable {
	/**
	 * type : 1001
	 */

	public int type;
}
