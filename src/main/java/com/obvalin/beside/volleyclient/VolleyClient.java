/*
 * A process-wide singleton that owns two Volley request queues and posts RequestParams bodies
 * through BasicRequest. Requests that have file parameters go to the upload queue and all others
 * go to the basic queue. Every request is tagged with the context the client was created with, and
 * destroy uses that tag to cancel pending requests on both queues.
 */
package com.obvalin.beside.volleyclient;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obvalin.beside.http.RequestParams;

import org.apache.http.HttpEntity;

public class VolleyClient {
	private RequestQueue basicQueue;
	private RequestQueue uploadQueue;
	private static VolleyClient mVolleyClient;
	private Context context;

	/**
	 * Only the first caller's context is kept; later calls get the same instance whatever context
	 * they pass.
	 */
	public static synchronized VolleyClient getInstance(Context context) {
		if (mVolleyClient == null) {
			mVolleyClient = new VolleyClient(context);
		}
		return mVolleyClient;
	}

	private VolleyClient(Context context) {
		this.context = context;
		basicQueue = Volley.newRequestQueue(context);
		uploadQueue = Volley.newRequestQueue(context);
	}

	public void post(String url, RequestParams params, HttpListener<String> listener) {
		HttpEntity entity = params.getEntity();
		if (params.getFileParams().size() > 0) {
			post(url, entity, entity.getContentType().getValue(), listener, uploadQueue);
		} else {
			post(url, entity, entity.getContentType().getValue(), listener, basicQueue);
		}
	}

	public void post(String url, HttpEntity entity, String contentType, HttpListener<String> listener, RequestQueue queue) {
		BasicRequest request = new BasicRequest(url, entity, contentType, listener);
		request.setTag(context);
		if (queue == null) {

			basicQueue.add(request);
		} else {
			queue.add(request);
		}
	}

	public void destroy() {
		basicQueue.cancelAll(context);
		uploadQueue.cancelAll(context);
	}
}
