/*
 * Parses JSON into a BesideNotificationResponse with Gson and returns it only when it reports no
 * error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.BesideNotificationResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BesideNotificationHandler extends JSONHandler {
    private static final String TAG = BesideNotificationHandler.class.getSimpleName();


    public BesideNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public BesideNotificationResponse parseToBean(String json) {
    	// Empty or null text skips parsing. Each of the two caught exceptions is logged at debug
    	// level, leaves rsp null and so yields null.
    	if (!TextUtils.isEmpty(json)) {
			BesideNotificationResponse rsp = null;
			try {
				rsp = new Gson().fromJson(json,
						BesideNotificationResponse.class);
			} catch (IllegalStateException e) {
				LogSystem.d(TAG, "IllegalStateException");
			} catch (JsonSyntaxException e) {
				LogSystem.d(TAG, "JsonSyntaxException");
			}
			// A parsed response is also discarded when hasError() is true.
			if (rsp != null && !rsp.hasError()) {
				return rsp;
			}
		}
        return null;
    }
}
