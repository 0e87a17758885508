package com.huawei.rcs.contact;

import android.net.Uri;

/**
 * Holds the authority under which the provider of the network address book contacts is registered; RCSApplicationEx sets it from
 * the manifest's provider entry.
 */
public class CABContactProvider {

    private static String authority = "com.huawei.rcs.cab";

    public static void setAuth(String auth) {
        authority = auth;
    }

    public static Uri getAuthorityUri() {
        return Uri.parse("content://" + authority);
    }
}
