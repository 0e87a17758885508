package com.obvalin.sdk.common.util;

import java.util.regex.Pattern;

/**
 * Regular-expression checks.
 */
public class MatcherUtil {

    private static final Pattern DIGITS = Pattern.compile("^-?\\d+$");

    /**
     * True when the text is a whole number, optionally negative.
     */
    public static boolean isDigit(String text) {
        return text != null && DIGITS.matcher(text.trim()).matches();
    }

    /**
     * True when the whole input matches the regular expression.
     */
    public static boolean isMatches(String regex, String input) {
        return input != null && Pattern.compile(regex).matcher(input).matches();
    }
}
