/*
 * Turns a reply string into a OneCommentResponse, whose data field holds one Comment. It returns
 * null for empty input, for JSON that Gson cannot parse, and for a reply whose error field is set.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class OneCommentHandler extends JSONHandler
{
    private static final String TAG = OneCommentHandler.class.getSimpleName();

    public OneCommentHandler(Context context)
    {
        super(context);
    }

    @Override
    public OneCommentResponse parseToBean(String jsonstr)
    {
        // Null or zero-length input skips Gson and falls through to the final return null.
        if (!TextUtils.isEmpty(jsonstr))
        {
            OneCommentResponse back = null;

            try
            {
                back = new Gson().fromJson(jsonstr, OneCommentResponse.class);
            }
            catch (IllegalStateException e)
            {
                LogSystem.e(TAG, "IllegalStateException");
                back = null;
            }
            catch (JsonSyntaxException e)
            {
                LogSystem.e(TAG, "JsonSyntaxException");
                back = null;
            }

            // Example: {"error":null,"data":{...}} passes and is returned, while {"error":5}
            // parses fine but is still dropped here.
            boolean isSuccessGetCommentData = back != null && !back.hasError();
            if (isSuccessGetCommentData)
            {
                return back;
            }
        }
        return null;
    }
}
