/*
 * Parses a JSON response into a TopicTypeResponse with Gson, returning null when the input is
 * empty, when Gson throws IllegalStateException or JsonSyntaxException, or when the parsed object
 * reports an error through hasError(). Callers therefore get either an error-free response or
 * null.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.json.response.TopicTypeResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 获取话题栏目下的话题信息
 */
public class BesideTopicNewsHandler extends JSONHandler {

    private static final String TAG = BesideTopicNewsHandler.class.getSimpleName();

    public BesideTopicNewsHandler(Context context) {
        super(context);
    }

    @Override
    public TopicTypeResponse parseToBean(String response) {
        boolean isLaw = false;
        TopicTypeResponse topicResponse = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                topicResponse = new Gson().fromJson(response, TopicTypeResponse.class);
            } catch (IllegalStateException e) {
                LogSystem.e(TAG, "IllegalStateException");
                topicResponse = null;
            } catch (JsonSyntaxException e) {
                LogSystem.e(TAG, "JsonSyntaxException");
                topicResponse = null;
            }
            // A response that parsed but reports hasError() is discarded the same way as a parse
            // failure, so null never tells the caller which case happened.
            if (topicResponse != null && !topicResponse.hasError()) {
                isLaw = true;
            }
        }

        return isLaw ? topicResponse : null;
    }
}
