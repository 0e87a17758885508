/*
 * Stand-in for the operator's contact-sync SDK's Base64. It is a stand-in written here: a working
 * Base64 codec with android.util.Base64's flags (2 = no line wrap), handed on to android.util.Base64.
 */
package com.chinamobile.icloud.im.sync.util;

public class Base64 {

    public static final int DEFAULT = android.util.Base64.DEFAULT;
    public static final int NO_WRAP = android.util.Base64.NO_WRAP;

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
