/*
 * Parses JSON into an ExpreResponse with Gson.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.ExpreResponse;
import com.google.gson.Gson;

public class BesideExpreHandler extends JSONHandler {

    public BesideExpreHandler(Context context) {
        super(context);
    }

    @Override
    public ExpreResponse parseToBean(String json) {
        // There is no empty check, no caught exception and no hasError filter, so Gson's
        // exceptions reach the caller.
        return new Gson().fromJson(json, ExpreResponse.class);
    }

}
