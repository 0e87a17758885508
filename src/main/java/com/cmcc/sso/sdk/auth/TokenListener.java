package com.cmcc.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Told the result of a sign-in request, as the JSON that AuthnResult builds.
 */
public interface TokenListener {

    void onGetTokenComplete(JSONObject result);
}
