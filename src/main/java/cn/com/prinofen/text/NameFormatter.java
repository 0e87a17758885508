package cn.com.prinofen.text;

/**
 * Makes a user or group name fit to show: XML entities from the server are turned back into
 * their characters, and every character outside the allowed set (letters, digits, Chinese and
 * the common symbols of TextFormatter.INVALID_CHAR_PATTERN, such as line breaks or emoji) is
 * dropped. A null name gives "".
 */
public final class NameFormatter {

    private NameFormatter() {
    }

    public static String format(String name) {
        if (name == null) {
            return "";
        }
        return TextFormatter.INVALID_CHAR_PATTERN.matcher(TextFormatter.unescapeXml(name)).replaceAll("");
    }

    public static String formatName(String name) {
        return format(name);
    }

    public static String formatNickName(String name) {
        return format(name);
    }
}
