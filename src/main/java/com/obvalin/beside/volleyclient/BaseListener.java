/*
 * Joins Volley's success and error listeners with a callback for numeric failure codes.
 */
package com.obvalin.beside.volleyclient;

import com.android.volley.Response;

public interface BaseListener<T> extends Response.ErrorListener, Response.Listener<T> {
	void onFailedResposnse(int errCode);
}
