/*
 * Stand-in for the contract of an outside school content provider. It is a stand-in written here:
 * it names the provider's authority and its class table's URI.
 */
package com.example.schoolprovider;

import android.net.Uri;

public class SchoolContract {

    public static final String AUTHORITY = "com.example.schoolprovider";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Clazz {
        public static final Uri CLAZZ_URI = Uri.withAppendedPath(AUTHORITY_URI, "clazz");
        public static final String NAME = "name";
    }
}
