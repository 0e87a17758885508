package cn.com.prinofen.util;

import java.util.regex.Pattern;

/**
 * Pattern checks on typed and received text.
 */
public final class RegexUtil {

    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern MOBILE = Pattern.compile("^[1][3-8]\\d{9}$");
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    private RegexUtil() {
    }

    /** Whether the whole text matches the regular expression; false for null text. */
    public static boolean matches(String regex, String text) {
        return text != null && Pattern.matches(regex, text);
    }

    /** One or more digits and nothing else. */
    public static boolean isNumeric(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    public static boolean isNumber(String text) {
        return isNumeric(text);
    }

    public static boolean isAllDigits(String text) {
        return isNumeric(text);
    }

    /** Digits only, or nothing: what a number field may take. */
    public static boolean isValid(String text) {
        return text != null && (text.length() == 0 || isNumeric(text));
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isValidMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean containsChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** An ASCII letter. */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
