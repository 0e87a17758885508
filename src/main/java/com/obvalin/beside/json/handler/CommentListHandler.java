/*
 * Parses JSON into a CommentListResponse with Gson and returns it only when the response reports
 * no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class CommentListHandler extends JSONHandler {
	private static final String TAG = CommentListHandler.class.getSimpleName();

	public CommentListHandler(Context context) {
		super(context);
	}

	@Override
	public CommentListResponse parseToBean(String json) {
		// Null or empty text, a parse failure logged at debug level, or hasError() being true all
		// return null.
		if (!TextUtils.isEmpty(json)) {
			CommentListResponse rsp = null;

			try {
				rsp = new Gson().fromJson(json, CommentListResponse.class);
			} catch (IllegalStateException e) {
				LogSystem.d(TAG, "IllegalStateException");
			} catch (JsonSyntaxException e) {
				LogSystem.d(TAG, "JsonSyntaxException");
			}

			if (rsp != null && !rsp.hasError()) {
				return rsp;
			}
		}
		return null;
	}
}
