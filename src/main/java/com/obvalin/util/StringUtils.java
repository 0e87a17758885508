package com.obvalin.util;

/**
 * String checks used by the sdk.
 */
public class StringUtils {

    /**
     * True for null, for the empty string and for a string of blanks only.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
