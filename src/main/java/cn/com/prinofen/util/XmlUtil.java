/*
 * Static helpers for XML entity escaping, date parsing, call throttling, adding credential query
 * parameters to URLs of listed hosts, and percent-encoding text. The escape methods walk the
 * parallel character and entity arrays with String.replaceAll, where the position of the ampersand
 * decides the result. appendCredentials uses splitAuthority, through extractHost and locatedAt, to
 * get the host and the path, and reads each credential from PrinofenConfig.UserShareStore.
 * isThrottled keeps one static timestamp shared by every caller in the process.
 */
package cn.com.prinofen.util;

import cn.com.prinofen.store.PrinofenConfig;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * XML 实用类
 *
 */

public class XmlUtil {

    /**
     * 输出日期时间之间的格式化类
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM月dd日  HH:mm");

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * XML 特殊字符
     */
    public static String[] escapeChars = {"&", "<", ">", "\"", "'", "\n", "\r"};

    /**
     * XML 特殊字符实体
     */
    public static String[] escapeEntities = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;", "&#xa;",
            "&#xd;"};

    /**
     * 尖括号与引号字符
     */
    public static String[] quoteChars = {"<", ">", "\"", "'"};

    /**
     * 尖括号与引号字符对应的实体
     */
    public static String[] quoteEntities = {"&lt;", "&gt;", "&quot;", "&apos;"};

    /**
     * 上次请求的时间，用于请求的精度控制
     */
    private static long lastCallTime;

    /**
     * URL 协议头
     */
    private static final Pattern SCHEME_PREFIX = Pattern.compile("^[A-Za-z][A-Za-z0-9+.\\-]*://");

    /**
     * URL去掉协议后的授权部分，及其后的路径
     */
    private static String[] splitAuthority(String url) {
        String rest = url.trim();
        java.util.regex.Matcher m = SCHEME_PREFIX.matcher(rest);
        if (m.find()) {
            rest = rest.substring(m.end());
        }
        int end = rest.length();
        // The authority ends at the earliest '/', '?', '#' or backslash, and runs to the end when
        // none is present.
        for (char c : new char[]{'/', '?', '#', '\\'}) {
            int idx = rest.indexOf(c);
            if (idx >= 0 && idx < end) {
                end = idx;
            }
        }
        return new String[] {rest.substring(0, end), rest.substring(end)};
    }

    /**
     * 取出URL中的主机名
     */
    private static String extractHost(String url) {
        String authority = splitAuthority(url)[0];
        // The last '@' ends any user info, so "u@Host:80" becomes "Host:80".
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            authority = authority.substring(at + 1);
        }
        // The first colon starts the port, so "Host:80" becomes "Host".
        int colon = authority.indexOf(':');
        if (colon >= 0) {
            authority = authority.substring(0, colon);
        }
        // Locale.US keeps the lowercase mapping independent of the device language.
        return authority.toLowerCase(Locale.US);
    }

    /**
     * 主机名是否为指定域名或其子域名
     */
    private static boolean hostMatches(String host, String domain) {
        // The dot before the domain lets "a.m.im.example" match "m.im.example" while
        // "xm.im.example" does not; a null host gives false.
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    /**
     * URL的授权部分是否以指定文本结尾，且路径以指定前缀开头
     */
    private static boolean locatedAt(String url, String authority, String pathPrefix) {
        String[] parts = splitAuthority(url);
        return parts[0].toLowerCase(Locale.US).endsWith(authority) && parts[1].startsWith(pathPrefix);
    }

    /**
     * 转义所有特殊XML字符.
     */
    public static String escapeXml(String strInput) {
        String strOutput = strInput;
        if (strInput != null) {
            // The ampersand is replaced first so the '&' inside later entities is not escaped
            // again: "a<b&c" becomes "a&lt;b&amp;c". None of these characters is special in a
            // regex, and no entity holds a '$' or backslash that replaceAll would treat specially.
            // A null input comes back as null.
            for (int i = 0; i < escapeChars.length; i++)
                strOutput =
                        strOutput.replaceAll(escapeChars[i], escapeEntities[i]);
        }
        return strOutput;
    }

    /**
     * 与 escapeXml 相同，但不处理换行符和回车符
     */
    public static String escapeXmlBasic(String strInput) {
        String strOutput = strInput;
        if (strInput != null) {
            // Stopping two entries short skips "\n" and "\r", which relies on those two staying
            // last in escapeChars.
            for (int i = 0; i < escapeChars.length - 2; i++)
                strOutput =
                        strOutput.replaceAll(escapeChars[i], escapeEntities[i]);
        }
        return strOutput;
    }

    /**
     * 转义尖括号与引号
     */
    public static String escapeHtmlQuotes(String strInput) {
        String strOutput = strInput;
        if (strInput != null) {
            // No ampersand is handled here, so an existing "&lt;" in the input stays as it is
            // instead of becoming "&amp;lt;".
            for (int i = quoteChars.length - 1; i >= 0; i--)
                strOutput =
                        strOutput.replaceAll(quoteChars[i], quoteEntities[i]);
        }
        return strOutput;
    }

    /**
     * reverse for escapeHtmlQuotes
     */
    public static String unescapeHtmlQuotes(String strInput) {
        String strOutput = strInput;
        if (strInput != null) {
            int len = quoteEntities.length;
            // Ampersand entities are left alone; "&lt;b&gt;" becomes "<b>".
            for (int i = 0; i < len; i++)
                strOutput =
                        strOutput.replaceAll(quoteEntities[i], quoteChars[i]);
        }
        return strOutput;
    }

    /**
     * 只修正尖括号
     */
    public static String escapeAngleBrackets(String strInput) {
        if (strInput != null) {
            // Only these two characters change; quotes and ampersands are kept.
            strInput = strInput.replaceAll("<", "&lt;");
            strInput = strInput.replaceAll(">", "&gt;");
        }
        return strInput;
    }

    /**
     * reverse for escapeXml
     */
    public static String unescapeXml(String strInput) {
        String strOutput = strInput;
        if (strInput != null) {
            int len = escapeEntities.length;
            // Runs backwards so "&amp;" is decoded last: "&amp;lt;" becomes "&lt;" and is not
            // decoded again to "<", while "&#xa;" becomes a line feed.
            for (int i = len - 1; i >= 0; i--)
                strOutput =
                        strOutput.replaceAll(escapeEntities[i], escapeChars[i]);
        }
        return strOutput;
    }

    /**
     * 解析时间的格式yyyy-MM-dd HH:mm:ss为long 以毫秒为单位
     *
     * @return 时间
     */
    public static long parseDateTime(String time) {
        long time_ms;
        try {
            // A formatter created per call is not shared with other threads; with no zone given,
            // parsing uses the device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = df.parse(time);
            time_ms = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not parse yields the current time instead of an error; only
            // ParseException is caught.
            time_ms = System.currentTimeMillis();
        }
        return time_ms;
    }

    /**
     * 请求的精度控制 请求大于某个精度的时候，抛弃请求
     *
     * @param maxInterval 单位时毫秒
     * @return 返回true, 表示请求精度不足, false, 表示可以正常请求.
     */
    public static boolean isThrottled(int maxInterval) {
        boolean shouldStop;
        long now = System.currentTimeMillis();
        long interval = now - lastCallTime;
        // With maxInterval 1000 and a last accepted call at time T, a call at T+400 returns true
        // and keeps T, while a call at T+1000 returns false and records T+1000. An interval of
        // zero or less, from the same millisecond or a clock set back, is accepted too, and the
        // first call compares against 0 so it is accepted.
        if ((interval > 0) && (interval < maxInterval)) {
            shouldStop = true;
        } else {
            shouldStop = false;
            lastCallTime = now;
        }
        return shouldStop;
    }

    /**
     * 相关URL加credential
     *
     * @return URL
     */
    public static String appendCredentials(String url) {
        // 如果是指定的域名，且不是下载地址
        if (url != null) {
            // The host comes from the parsed authority, lowercased and without user info or port.
            String host = extractHost(url);
            // Subdomains of the three domains match, while the address must match exactly.
            if (hostMatches(host, "portal.im.example")
                    || hostMatches(host, "m.im.example")
                    || hostMatches(host, "short.example")
                    || host.equals("203.0.113.10")) {
                {
                    // This one exact URL is returned unchanged.
                    if (!url.equals("http://m.im.example/d/dxdown.jsp")) {
                        int begin, end;
                        String clientDomain;
                        // 替换c=[c:clientDomain]内容
                        if (url.contains("c=[c:")) {
                            begin = url.indexOf("c=[c:");
                            end = url.indexOf("]", begin);
                            // 如果有"]"
                            if (begin >= 0 && end > begin) {
                                // Skips the five characters of "c=[c:" so the name runs up to the
                                // closing bracket.
                                begin += 5;
                                clientDomain = url.substring(begin, end);
                                if (clientDomain.equals("service.example")) {
                                    // replace changes every occurrence of this exact placeholder;
                                    // an unknown name leaves the URL as it was.
                                    url = url.replace(
                                            "c=[c:service.example]",
                                            "c="
                                                    + URLEncoder
                                                    .encode(PrinofenConfig.UserShareStore
                                                            .getString(
                                                                    "ENCRYPT_CREDENTIAL",
                                                                    "")));
                                } else if (clientDomain.equals("turn.service.example")) {
                                    url = url.replace(
                                            "c=[c:turn.service.example]",
                                            "c="
                                                    + URLEncoder
                                                    .encode(PrinofenConfig.UserShareStore
                                                            .getString(
                                                                    "TURN_CREDENTIAL",
                                                                    "")));
                                } else if (clientDomain.equals("pay.portal.im.example")) {
                                    url = url.replace(
                                            "c=[c:pay.portal.im.example]",
                                            "c="
                                                    + URLEncoder
                                                    .encode(PrinofenConfig.UserShareStore
                                                            .getString(
                                                                    "EPAY_CREDENTIAL",
                                                                    "")));
                                } else if (clientDomain.equals("127.0.0.3")) {
                                    url = url.replace("c=[c:127.0.0.3]", "c="
                                            + URLEncoder
                                            .encode(PrinofenConfig.UserShareStore
                                                    .getString(
                                                            "MCLOUD_CREDENTIAL",
                                                            "")));
                                } else if (clientDomain.equals("community.im.example")) {
                                    url = url.replace(
                                            "c=[c:community.im.example]",
                                            "c="
                                                    + URLEncoder
                                                    .encode(PrinofenConfig.UserShareStore
                                                            .getString(
                                                                    "MICROBLOG_CREDENTIAL",
                                                                    "")));
                                } else if (clientDomain.equals("partner.example")) {
                                    url = url.replace(
                                            "c=[c:partner.example]",
                                            "c="
                                                    + URLEncoder
                                                    .encode(PrinofenConfig.UserShareStore
                                                            .getString(
                                                                    "TONGCHUANG_CREDENTIAL",
                                                                    "")));
                                } else if (clientDomain.equals("www.shop.example")) {
                                    url = url.replace(
                                            "c=[c:www.shop.example]",
                                            "c="
                                                    + URLEncoder
                                                    .encode(PrinofenConfig.UserShareStore
                                                            .getString(
                                                                    "EMTION_SHOP",
                                                                    "")));
                                } else if (clientDomain.equals("cloud.im.example")) {
                                    url = url.replace(
                                            "c=[c:cloud.im.example]", "c="
                                                    + URLEncoder
                                                    .encode(PrinofenConfig.UserShareStore
                                                            .getString(
                                                                    "CAIYUN_CREDENTIAL",
                                                                    "")));
                                }
                            }
                        } else if (!url.contains("?c=") && !url.contains("&c=")) {
                            // A parameter is appended only when the URL has none named c, and the
                            // branches are tested in order, so cloud.portal.im.example gets
                            // MCLOUD_CREDENTIAL even though it also matches portal.im.example
                            // below.
                            if (hostMatches(host, "cloud.portal.im.example")) {
                                if (url.contains("?")) {
                                    url = url
                                            + "&c="
                                            + URLEncoder
                                            .encode(PrinofenConfig.UserShareStore
                                                    .getString(
                                                            "MCLOUD_CREDENTIAL",
                                                            ""));
                                } else {
                                    url = url
                                            + "?c="
                                            + URLEncoder
                                            .encode(PrinofenConfig.UserShareStore
                                                    .getString(
                                                            "MCLOUD_CREDENTIAL",
                                                            ""));
                                }
                            } else if (hostMatches(host, "mobile.portal.im.example")
                                    || (hostMatches(host, "m.im.example") && (locatedAt(url, "m.im.example", "/vip")
                                            || locatedAt(url, "m.im.example", "/life")))
                                    || (host.equals("203.0.113.10") && locatedAt(url, "203.0.113.10:8008", "/vip/"))) {
                                if (url.contains("?")) {
                                    url = url
                                            + "&c="
                                            + URLEncoder
                                            .encode(PrinofenConfig.UserShareStore
                                                    .getString(
                                                            "ENCRYPT_CREDENTIAL",
                                                            ""));
                                } else {
                                    url = url
                                            + "?c="
                                            + URLEncoder
                                            .encode(PrinofenConfig.UserShareStore
                                                    .getString(
                                                            "ENCRYPT_CREDENTIAL",
                                                            ""));
                                }
                            }
                            else if (hostMatches(host, "portal.im.example")
                                    || hostMatches(host, "m.im.example")
                                    || hostMatches(host, "short.example")) {
                                // Covers the remaining hosts of the outer check; the bare address
                                // outside that port and path gets no parameter.
                                if (url.contains("?")) {
                                    url = url
                                            + "&c="
                                            + URLEncoder
                                            .encode(PrinofenConfig.UserShareStore
                                                    .getString(
                                                            "TONGCHUANG_CREDENTIAL",
                                                            ""));
                                } else {
                                    url = url
                                            + "?c="
                                            + URLEncoder
                                            .encode(PrinofenConfig.UserShareStore
                                                    .getString(
                                                            "TONGCHUANG_CREDENTIAL",
                                                            ""));
                                }
                            }
                        }
                    }
                }
            }
        }
        // A null URL, an unlisted host or an unknown placeholder name comes back unchanged.
        return url;
    }

    /**
     * 对URL进行编码
     *
     * @param sIn 待编码字符串
     */
    public static String encodeUrlChars(String sIn) {
        StringBuffer sOut = new StringBuffer();
        // Six characters is the longest output for one char, "%u" plus four hex digits.
        sOut.ensureCapacity(sIn.length() * 6);

        for (int i = 0; i < sIn.length(); i++) {
            char ch = sIn.charAt(i);

            // Character's case checks accept non-ASCII letters too, so 'é' is copied as it is
            // while punctuation and ideographs are encoded.
            if (!Character.isDigit(ch) && !Character.isLowerCase(ch)
                    && !Character.isUpperCase(ch)) {
                // Below 256 the char becomes '%' plus two lowercase hex digits: a space gives
                // "%20" and a line feed "%0a".
                if (ch < 256) {
                    sOut.append("%");
                    if (ch < 16) {
                        sOut.append("0");
                    }

                    sOut.append(Integer.toString(ch, 16));

                } else {
                    // Higher values use "%u" with four hex digits: U+4E2D gives "%u4e2d", and a
                    // value such as 0x2C6 gets one padding zero to give "%u02c6".
                    sOut.append("%u");
                    if (ch < 0x1000) {
                        sOut.append("0");
                    }
                    sOut.append(Integer.toString(ch, 16));

                }

            } else {
                sOut.append(ch);

            }
        }

        return (sOut.toString());
    }
}
