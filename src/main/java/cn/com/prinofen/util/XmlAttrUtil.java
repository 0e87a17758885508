package cn.com.prinofen.util;

/**
 * Reads attribute values out of raw XML text without parsing it.
 */
public final class XmlAttrUtil {

    private XmlAttrUtil() {
    }

    /**
     * The value that follows the first occurrence of match (an attribute name with its opening,
     * such as type=") up to the next double quote; null when match or the closing quote is absent.
     */
    public static String getAttrValue(String match, String text) {
        if (match == null || text == null) {
            return null;
        }
        int begin = text.indexOf(match);
        if (begin == -1) {
            return null;
        }
        begin += match.length();
        int end = text.indexOf('"', begin);
        return end == -1 ? null : text.substring(begin, end);
    }
}
