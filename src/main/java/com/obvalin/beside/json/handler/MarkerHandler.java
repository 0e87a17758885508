/*
 * Parses JSON into a MarkerResponse with Gson and returns it only when parsing worked and the
 * response reports no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MarkerHandler extends JSONHandler {

    private static final String TAG = MarkerHandler.class.getSimpleName();

    public MarkerHandler(Context context) {
        super(context);
    }

    @Override
    public MarkerResponse parseToBean(String json) {
        // Returns null for null or empty text, for JSON that Gson rejects with either caught
        // exception (logged at debug level), and for a parsed response whose hasError() is true.
        if (!TextUtils.isEmpty(json)) {
            MarkerResponse rsp = null;

            try {
                rsp = new Gson().fromJson(json, MarkerResponse.class);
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
