package com.cmcc.sso.sdk.auth;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON results that the sign-in SDK hands to its TokenListener: always "resultCode",
 * plus what the result carries (a description, the token values, the user list, a random code or
 * an update URI).
 */
public class AuthnResult {

    public static final int SUCCESS = 102000;

    public static JSONObject getResult(int resultCode) {
        return getResult(resultCode, null);
    }

    public static JSONObject getResult(int resultCode, String resultString) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            if (resultString != null) {
                json.put("resultString", resultString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** A successful token result: every value of the service's answer, under its own key. */
    public static JSONObject getResultForToken(Bundle bundle) {
        return fromBundle(bundle);
    }

    /** The accounts the service knows: every value of its answer, under its own key. */
    public static JSONObject getUserList(Bundle bundle) {
        return fromBundle(bundle);
    }

    public static JSONObject callbackForRandom(int resultCode, String validCode) {
        JSONObject json = getResult(resultCode);
        try {
            json.put("validcode", validCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject callbackForUri(int resultCode, String uri) {
        JSONObject json = getResult(resultCode);
        try {
            json.put("uri", uri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject fromBundle(Bundle bundle) {
        JSONObject json = getResult(bundle.getInt("resultCode", SUCCESS));
        try {
            for (String key : bundle.keySet()) {
                if (!"resultCode".equals(key)) {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
