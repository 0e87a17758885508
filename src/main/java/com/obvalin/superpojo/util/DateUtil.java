package com.obvalin.superpojo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date conversions between the pojos' dates and the text the client stores.
 */
public class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The date as "yyyy-MM-dd HH:mm:ss", or null for null.
     */
    public static String getDefaultYearMonthDayTime(Date date) {
        return date == null ? null : new SimpleDateFormat(DEFAULT_PATTERN).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text; null when it is null or does not parse.
     */
    public static Date getDefaultDate(String text) {
        return getDefaultDate(text, DEFAULT_PATTERN);
    }

    /**
     * Parses text in the given pattern; null when it is null or does not parse.
     */
    public static Date getDefaultDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads the wall-clock time of date as GMT and gives the same instant in the local zone.
     */
    public static Date getGMTDate(Date date) {
        if (date == null) {
            return null;
        }
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }
}
