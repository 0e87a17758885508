/*
 * Parses the JSON reply into a BesideFavorListResponse with Gson and keeps it only when the
 * response carries no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.BesideFavorListResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Interest search results processing
 *
 */
public class BesideFavorListHandler extends JSONHandler {


    private String TAG = BesideFavorListHandler.class.getSimpleName();


    public BesideFavorListHandler(Context context) {
        super(context);
    }

    @Override
    public BesideFavorListResponse parseToBean(String json) {
        // Returns null for null or empty text, for a parse failure (IllegalStateException or
        // JsonSyntaxException, logged at debug level), and for a parsed response whose hasError()
        // is true.
        if (!TextUtils.isEmpty(json)) {
            BesideFavorListResponse rsp = null;

            try {
                rsp = new Gson().fromJson(json, BesideFavorListResponse.class);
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
