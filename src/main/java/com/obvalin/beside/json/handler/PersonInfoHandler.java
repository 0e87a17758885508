/*
 * Parses a reply into a PersonInfoResponse, yielding null when Gson fails or the reply's error
 * field is set.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.PersonInfoResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class PersonInfoHandler extends JSONHandler {
    private static final String TAG = PersonInfoHandler.class.getSimpleName();
    public PersonInfoHandler(Context context) {
        super(context);
    }

    @Override
    public PersonInfoResponse parseToBean(String jsonstr) {

        PersonInfoResponse back = null;

        // No empty check comes first. Gson returns null for null or empty input, and the back !=
        // null test below turns that into a null result.
        try {
            back = new Gson().fromJson(jsonstr, PersonInfoResponse.class);
        } catch (IllegalStateException e) {
            // Only the exception's type name is logged, never its message.
            LogSystem.d(TAG, "IllegalStateException");
            back = null;
        } catch (JsonSyntaxException e) {
            LogSystem.d(TAG, "JsonSyntaxException");
            back = null;
        }

        boolean isSuccessGetCommentData = back != null && !back.hasError();
        if (isSuccessGetCommentData) {
        return back;
        }
        return null;
    }

}
