package com.obvalin.util;

/**
 * String checks shared by the sdk and the app.
 */
public class StringUtil {

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, for the empty string and for a string of blanks only.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Gives text that can be sent as it is: null becomes "", surrounding blanks are dropped.
     */
    public static String convert(String s) {
        return s == null ? "" : s.trim();
    }
}
