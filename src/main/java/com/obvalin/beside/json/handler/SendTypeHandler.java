/*
 * Parses a reply string into a SendTypeResponse, whose data holds SendType entries. The flow
 * matches OneCommentHandler: skip empty input, parse with a fresh Gson, log and swallow the two
 * Gson exceptions, then reject replies flagged by hasError.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.SendTypeResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Returns a SendTypeResponse only when parsing succeeds and error is absent or null, otherwise null.
 */
public class SendTypeHandler extends JSONHandler {

    private static final String TAG = SendTypeHandler.class.getSimpleName();

    public SendTypeHandler(Context context) {
        super(context);
    }

    @Override
    public SendTypeResponse parseToBean(String jsonstr) {
        // Null or zero-length input bypasses Gson entirely.
        if (!TextUtils.isEmpty(jsonstr)) {
            SendTypeResponse back = null;

            try {
                back = new Gson().fromJson(jsonstr, SendTypeResponse.class);
            } catch (IllegalStateException e) {
                LogSystem.e(TAG, "IllegalStateException");
                back = null;
            } catch (JsonSyntaxException e) {
                LogSystem.e(TAG, "JsonSyntaxException");
                back = null;
            }

            // Example: {"error":5} deserialises, but hasError is true, so null is returned.
            boolean isSuccessGetCommentData = back != null
                    && !back.hasError();
            if (isSuccessGetCommentData) {
                return back;
            }
        }
        return null;
    }

}
