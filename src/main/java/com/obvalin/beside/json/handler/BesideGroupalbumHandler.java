/*
 * Parses JSON into a BesideGroupPhotoalbumResponse with Gson and returns it only when hasError()
 * is false.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.BesideGroupPhotoalbumResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BesideGroupalbumHandler extends JSONHandler {

    private static final String TAG = BesideGroupalbumHandler.class.getSimpleName();


    public BesideGroupalbumHandler(Context context) {
        super(context);
    }

    @Override
    public BesideGroupPhotoalbumResponse parseToBean(String json) {
    	if (!TextUtils.isEmpty(json)) {
    		BesideGroupPhotoalbumResponse rsp = null;
    		try {
    			rsp = new Gson().fromJson(json, BesideGroupPhotoalbumResponse.class);
    		} catch (IllegalStateException e) {
    			LogSystem.d(TAG, "IllegalStateException");
    		} catch (JsonSyntaxException e) {
    			// This branch appends the exception message to the log line, while the
    			// IllegalStateException branch logs only its name.
    			LogSystem.d(TAG, "JsonSyntaxException"+e.getMessage());
    		}
    		// Null also results from empty input or a response whose hasError() is true.
    		if (rsp != null && !rsp.hasError()) {
    			return rsp;
    		}
    	}
        return null;
    }
}
