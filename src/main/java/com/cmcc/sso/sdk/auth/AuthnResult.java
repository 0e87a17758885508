/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.sso.sdk.auth;

import android.os.Bundle;
import org.json.JSONObject;

public class AuthnResult {

    public static JSONObject getResultForToken(Bundle arg0) {
        return null;
    }

    public static JSONObject getUserList(Bundle arg0) {
        return null;
    }

    public static JSONObject callbackForRandom(int arg0, String arg1) {
        return null;
    }

    public static JSONObject getResult(int arg0, String arg1) {
        return null;
    }

    public static JSONObject getResult(int arg0) {
        return null;
    }

    public static JSONObject callbackForUri(int arg0, String arg1) {
        return null;
    }
}
