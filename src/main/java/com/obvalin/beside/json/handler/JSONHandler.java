/*
 * Base for the Gson handlers that return a GenericResponse.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.GenericResponse;

public abstract class JSONHandler {

	/**
	 * Static, so each new handler replaces the Context that every handler sees.
	 */
	protected static Context mContext;

	public JSONHandler(Context context) {
		mContext = context;
	}

	public abstract GenericResponse parseToBean(String json);
}
