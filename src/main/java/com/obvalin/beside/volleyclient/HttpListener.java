/*
 * Base listener that logs every Volley transport error and turns it into onFailedResposnse(-500),
 * leaving success and status failures to subclasses.
 */
package com.obvalin.beside.volleyclient;

import com.android.volley.VolleyError;
import com.obvalin.beside.utils.log.LogSystem;

public abstract class HttpListener<T> implements BaseListener<T> {
	@Override
	public void onErrorResponse(VolleyError e) {
		LogSystem.e("GetData", "onErrorResponse error = " + e.getMessage());
		onFailedResposnse(-500);
	}

	public abstract void onFailedResposnse(int errCode);

	public abstract void onResponse(T t);
}
