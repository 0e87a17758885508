/*
 * Stand-in for the sign-in SDK's update query: the sign-in server can't be reached here, so no
 * newer service package is known.
 */
package com.cmcc.sso.sdk.util;

public class HttpUtil {

    /** The download URI of the newest sign-in service package; null, since the server can't be reached. */
    public static String getLatestAPKUri() {
        return null;
    }
}
