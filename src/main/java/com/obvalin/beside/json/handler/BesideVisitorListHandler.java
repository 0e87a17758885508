/*
 * Parses JSON into a BesideVisitorListResponse with Gson and keeps it only when the response
 * reports no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.BesideVisitorListResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BesideVisitorListHandler extends JSONHandler {

    private String TAG = BesideVisitorListHandler.class.getSimpleName();

    public BesideVisitorListHandler(Context context) {
        super(context);
    }

    @Override
    public BesideVisitorListResponse parseToBean(String json) {
    	// Returns null for null or empty text, for JSON that fails with either caught exception
    	// (logged at debug level), and for a parsed response whose hasError() is true.
    	if (!TextUtils.isEmpty(json)) {
    		BesideVisitorListResponse rsp = null;

    		try {
    			rsp = new Gson().fromJson(json,
    					BesideVisitorListResponse.class);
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
