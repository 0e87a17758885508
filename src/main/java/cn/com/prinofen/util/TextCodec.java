package cn.com.prinofen.util;

import android.os.SystemClock;

import cn.com.prinofen.text.TextFormatter;

/**
 * Escaping of text put into and read from the XML and HTML that messages, cards and templates
 * carry. The full entity set is TextFormatter's; several members are other names of those two,
 * as callers name them.
 */
public final class TextCodec {

    private static long lastActionTime;

    private TextCodec() {
    }

    public static String escapeXml(String text) {
        return TextFormatter.escapeXml(text);
    }

    public static String encode(String text) {
        return TextFormatter.escapeXml(text);
    }

    public static String unescapeXml(String text) {
        return TextFormatter.unescapeXml(text);
    }

    public static String unescape(String text) {
        return TextFormatter.unescapeXml(text);
    }

    public static String decode(String text) {
        return TextFormatter.unescapeXml(text);
    }

    public static String decodeName(String text) {
        return TextFormatter.unescapeXml(text);
    }

    public static String decodeText(String text) {
        return TextFormatter.unescapeXml(text);
    }

    /** Only &amp;, &lt; and &gt;, for text inside an element. */
    public static String escapeXmlBasic(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Double and single quotes as HTML entities, for text inside an attribute. */
    public static String escapeHtmlQuotes(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String unescapeHtmlQuotes(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&quot;", "\"").replace("&#39;", "'");
    }

    /**
     * True when the last action that was let through is less than intervalMillis ago; otherwise
     * the current one is let through and remembered.
     */
    public static synchronized boolean isThrottled(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastActionTime != 0 && now - lastActionTime < intervalMillis) {
            return true;
        }
        lastActionTime = now;
        return false;
    }
}
