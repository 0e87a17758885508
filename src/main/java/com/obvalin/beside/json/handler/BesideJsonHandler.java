/*
 * One parser that works for any GenericResponse subclass. The class passed in picks the Gson
 * target, and the result is kept only when hasError() is false.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BesideJsonHandler<T extends GenericResponse> extends JSONHandler {

    /**
     * Bounded by GenericResponse so hasError() can be called on the parsed result.
     */
    private Class<T> clazz;

    private static final String TAG = "BesideJsonHandler";

    public BesideJsonHandler(Context context, Class<T> clazz) {
        super(context);
        this.clazz = clazz;
    }

    @Override
    public T parseToBean(String json) {
        // Null or empty input, a caught parse exception or an error response all end in the null
        // return below.
        if (!TextUtils.isEmpty(json)) {
            T rsp = null;

            try {
                rsp = new Gson().fromJson(json, clazz);
            } catch (IllegalStateException e) {
                LogSystem.d(TAG, "IllegalStateException");
            } catch (JsonSyntaxException e) {
                // Logs the exception's toString, so the line carries the syntax error's message.
                LogSystem.d(TAG, "JsonSyntaxException" + e.toString());
            }

            if (rsp != null && !rsp.hasError()) {
                return rsp;
            }
        }
        return null;
    }
}
