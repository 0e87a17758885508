package com.cmcc.security;

import android.content.Context;

/**
 * Entry of the operator's app-protection shell: it loads, by name, classes that the shell unpacked
 * for the app; unzipFlag tells whether the unpacking has run.
 */
public class CmccInterface {

    public static boolean unzipFlag = false;

    /** The named class from the app's class loader, or null when it isn't there. */
    public static Class<?> getClass(Context context, String className) {
        try {
            return Class.forName(className, true, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
