package com.huawei.rcs.message.provider;

import android.net.Uri;

/**
 * Holds the authority under which the RCS message provider is registered; RCSApplicationEx sets it
 * from the manifest's provider entry.
 */
public class MessageProvider {

    private static String authority = "com.huawei.rcs.message";

    public static void setAuth(String auth) {
        authority = auth;
    }

    public static Uri getAuthorityUri() {
        return Uri.parse("content://" + authority);
    }
}
