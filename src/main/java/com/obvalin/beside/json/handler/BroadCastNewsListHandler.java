/*
 * Parses JSON into a BroadCastNewsResponse with Gson and returns it only when it reports no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BroadCastNewsListHandler extends JSONHandler {

    private static final String TAG = BroadCastNewsListHandler.class.getSimpleName();


    public BroadCastNewsListHandler(Context context) {
        super(context);
    }

    @Override
    public BroadCastNewsResponse parseToBean(String json) {
    	// Null or empty input skips parsing. A caught exception is logged at debug level and
    	// leaves rsp null.
    	if (!TextUtils.isEmpty(json)) {
    		BroadCastNewsResponse rsp = null;
    		try {
    			rsp = new Gson().fromJson(json, BroadCastNewsResponse.class);
    		} catch (IllegalStateException e) {
    			LogSystem.d(TAG, "IllegalStateException");
    		} catch (JsonSyntaxException e) {
    			LogSystem.d(TAG, "JsonSyntaxException");
    		}
    		// A parsed response with hasError() true is dropped as well, so the caller sees null.
    		if (rsp != null && !rsp.hasError()) {
    			return rsp;
    		}
    	}
        return null;
    }
}
