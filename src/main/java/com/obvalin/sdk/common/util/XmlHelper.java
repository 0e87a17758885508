/*
 * Escapes and unescapes XML special characters, newline and carriage return with replaceAll over
 * two arrays paired by index.
 */
package com.obvalin.sdk.common.util;

public class XmlHelper {

    public static String[] XML_TAG = new String[] { "&", "<", ">", "\"", "'", "\n", "\r" };
    public static String[] XML_TAG_ESCAPE = new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;", "&#xa;",
            "&#xd;" };

    public static String xmlEncode(String xml) {
        if (xml != null) {
            for (int i = 0, c = XML_TAG.length; i < c; i++) {
                xml = xml.replaceAll(XML_TAG[i], XML_TAG_ESCAPE[i]);
            }
        }
        return xml;
    }

    public static String xmlDecode(String xml) {
        if (xml != null) {
            for (int i = XML_TAG_ESCAPE.length - 1; i >= 0; i--) {
                // Going in reverse decodes &amp; last, so "&amp;lt;" becomes "&lt;" rather than
                // "<", mirroring encode, which replaces & first.
                xml = xml.replaceAll(XML_TAG_ESCAPE[i], XML_TAG[i]);
            }
        }
        return xml;
    }
}
