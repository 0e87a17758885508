/*
 * Converts MessageContent objects to and from JSON, using a new Gson instance on each call;
 * contentFromJson prints the stack trace and returns null when the JSON cannot be read into clazz.
 */
package com.obvalin.sdk.imps.bop.message.parser;

import com.obvalin.sdk.imps.bop.message.inter.MessageContent;
import com.google.gson.Gson;

public class MessageUtil {

    public static String jsonFormContent(MessageContent mt) {
        Gson gson = new Gson();
        return gson.toJson(mt);
    }

    public static MessageContent contentFromJson(String json, Class<? extends MessageContent> clazz) {
        Gson gson = new Gson();
        MessageContent content = null;
        try {
            content = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
