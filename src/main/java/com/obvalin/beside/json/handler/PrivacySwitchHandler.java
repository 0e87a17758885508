/*
 * Parses a reply straight into a PrivacysSwitchResponse with no error check. Malformed JSON throws
 * JsonSyntaxException to the caller, and null or empty input gives null.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.model.PrivacysSwitchResponse;
import com.google.gson.Gson;

public class PrivacySwitchHandler extends JSONHandler
{

    PrivacysSwitchResponse response = null;
    
    public PrivacySwitchHandler(Context context) {
        super(context);
    }

    @Override
    public PrivacysSwitchResponse parseToBean(String jsonstr) {
        return new Gson().fromJson(jsonstr, PrivacysSwitchResponse.class);

    }

}
