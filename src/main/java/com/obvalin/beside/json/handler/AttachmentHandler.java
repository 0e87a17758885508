/*
 * Parses a JSON string into an AttachmentResponse with Gson and returns it only when parsing
 * worked and the response reports no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.AttachmentResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AttachmentHandler extends JSONHandler {

	private static final String TAG = AttachmentHandler.class.getSimpleName();

	public AttachmentHandler(Context context) {
		super(context);
	}

	@Override
	public AttachmentResponse parseToBean(String json) {
		// Null or empty input, a parse failure (logged at error level) or hasError() being true
		// all lead to null.
		if (!TextUtils.isEmpty(json)) {
			AttachmentResponse rsp = null;

			try {
				rsp = new Gson().fromJson(json, AttachmentResponse.class);
			} catch (IllegalStateException e) {
				LogSystem.e(TAG, "IllegalStateException");
			} catch (JsonSyntaxException e) {
				LogSystem.e(TAG, "JsonSyntaxException");
			}

			if (rsp != null && !rsp.hasError()) {
				return rsp;
			}
		}
		return null;
	}
}
