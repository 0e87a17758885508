package com.obvalin.util;

import java.util.Calendar;

/**
 * Date and time text for log lines.
 */
public class DateUtil {

    public static Calendar now() {
        return Calendar.getInstance();
    }

    /**
     * yyyy, MM and dd joined by the separator, e.g. 2024-03-07 for "-".
     */
    public static String formatDate(Calendar cal, String separator) {
        return String.format("%04d%s%02d%s%02d", cal.get(Calendar.YEAR), separator,
                cal.get(Calendar.MONTH) + 1, separator, cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * HH, mm and ss joined by the separator, then the milliseconds after a dot, e.g. 09:05:03.042.
     */
    public static String formatTime(Calendar cal, String separator) {
        return String.format("%02d%s%02d%s%02d.%03d", cal.get(Calendar.HOUR_OF_DAY), separator,
                cal.get(Calendar.MINUTE), separator, cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
    }
}
