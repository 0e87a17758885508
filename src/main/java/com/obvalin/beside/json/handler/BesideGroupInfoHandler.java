/*
 * Parses JSON into a GroupInfoResponse with Gson and passes it on only when it reports no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.GroupInfoResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BesideGroupInfoHandler extends JSONHandler {
	private static final String TAG = BesideGroupInfoHandler.class
			.getSimpleName();

	public BesideGroupInfoHandler(Context context) {
		super(context);
	}

	@Override
	public GroupInfoResponse parseToBean(String json) {
		if (!TextUtils.isEmpty(json)) {
			GroupInfoResponse rsp = null;
			try {
				rsp = new Gson().fromJson(json, GroupInfoResponse.class);
			} catch (IllegalStateException e) {
				LogSystem.d(TAG, "IllegalStateException");
			} catch (JsonSyntaxException e) {
				LogSystem.d(TAG, "JsonSyntaxException");
			}
			// A response that parsed but reports an error is dropped as well, so null covers empty
			// input, bad JSON and error responses alike.
			if (rsp != null && !rsp.hasError()) {
				return rsp;
			}
		}
		return null;
	}

}
