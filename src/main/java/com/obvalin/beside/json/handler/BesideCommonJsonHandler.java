/*
 * Generic Gson parser for whatever class is passed at construction, with no error-field check and
 * no Context.
 */
package com.obvalin.beside.json.handler;

import android.text.TextUtils;

import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 
 * Parses JSON into any class without checking an error field.
 *
 */
public class BesideCommonJsonHandler<T> {

    private Class<T> clazz;
    private String TAG = "BesideCommonJsonHandler";


    public BesideCommonJsonHandler(Class<T> clazz){

        this.clazz = clazz;
    }

    /**
     * Returns null for null or empty input, or when Gson throws one of the two caught exceptions,
     * which are logged at debug level. Otherwise Gson's result is returned unchanged.
     */
    public T parseToBean(String json) {
        T rsp = null;
        if (!TextUtils.isEmpty(json)) {

            try {
                rsp = new Gson().fromJson(json, clazz);
            } catch (IllegalStateException e) {
                LogSystem.d(TAG, "IllegalStateException");
            } catch (JsonSyntaxException e) {
                LogSystem.d(TAG, "JsonSyntaxException");
            }
        }
        return rsp;
    }
}
