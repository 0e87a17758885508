/*
 * Parses JSON into a BesidePersonGroupListResponse with Gson and keeps it only when the response
 * reports no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BesidePersonGroupListHandler extends JSONHandler {

    private static final String TAG = BesidePersonGroupListHandler.class.getSimpleName();


    public BesidePersonGroupListHandler(Context context) {
        super(context);
    }

    @Override
    public BesidePersonGroupListResponse parseToBean(String json) {
    	// Returns null for null or empty text, for JSON that Gson rejects with either caught
    	// exception (logged at debug level), and for a response whose hasError() is true.
    	if (!TextUtils.isEmpty(json)) {
    		BesidePersonGroupListResponse rsp = null;
    		try {
    			rsp = new Gson().fromJson(json, BesidePersonGroupListResponse.class);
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
