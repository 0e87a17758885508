/*
 * Parses JSON into a BesideGroupPhotoalbumOnedayResponse with Gson and returns it only when the
 * response reports no error.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.BesideGroupPhotoalbumOnedayResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BesideGroupalbumOnedayHandler extends JSONHandler {
    private static final String TAG = BesideGroupalbumOnedayHandler.class.getSimpleName();


    public BesideGroupalbumOnedayHandler(Context context) {
        super(context);
    }

    @Override
    public BesideGroupPhotoalbumOnedayResponse parseToBean(String json) {
        // TextUtils.isEmpty treats null and "" alike, so both skip parsing and fall through to the
        // final null return.
        if (!TextUtils.isEmpty(json)) {
            BesideGroupPhotoalbumOnedayResponse rsp = null;

            try {
                rsp = new Gson().fromJson(json, BesideGroupPhotoalbumOnedayResponse.class);
            } catch (IllegalStateException e) {
                LogSystem.d(TAG, "IllegalStateException");
            } catch (JsonSyntaxException e) {
                LogSystem.d(TAG, "JsonSyntaxException");
            }

            // rsp is still null here if either exception was caught, and a parsed response with
            // hasError() true is rejected too, so the caller gets null in both cases.
            if (rsp != null && !rsp.hasError()) {
                return rsp;
            }
        }
        return null;
    }
}
