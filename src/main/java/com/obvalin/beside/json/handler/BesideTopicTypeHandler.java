/*
 * Parses JSON into a BesideTopicTypeResponse with Gson and returns it only when parsing worked and
 * no error is reported.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.BesideTopicTypeResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 *
 * Gets the topic type of the return value for processing
 *
 */
public class BesideTopicTypeHandler extends JSONHandler {

    private static final String TAG = BesideTopicTypeHandler.class.getSimpleName();


    public BesideTopicTypeHandler(Context context) {
        super(context);
    }

    @Override
    public BesideTopicTypeResponse parseToBean(String json) {

        // Only non-empty text is parsed. Anything else returns null without touching Gson.
        if (!TextUtils.isEmpty(json)) {
            BesideTopicTypeResponse rsp = null;

            try {
                // Either exception below is logged by name at debug level and leaves rsp null.
                rsp = new Gson().fromJson(json, BesideTopicTypeResponse.class);
            } catch (IllegalStateException e) {
                LogSystem.d(TAG, "IllegalStateException");
            } catch (JsonSyntaxException e) {
                LogSystem.d(TAG, "JsonSyntaxException");
            }

            // Only a response that parsed and has hasError() false is returned. Every other path,
            // including empty input, ends in null.
            if (rsp != null && !rsp.hasError()) {
                return rsp;
            }
        }
        return null;
    }
}
