package cn.com.prinofen.smsmanager.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Message times as the SMS screens show them: the time of day for today, else the date, with the
 * time too when full is set.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatTime(Context context, long when, boolean full) {
        int flags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL;
        if (DateUtils.isToday(when)) {
            flags |= DateUtils.FORMAT_SHOW_TIME;
        } else {
            flags |= DateUtils.FORMAT_SHOW_DATE;
            if (full) {
                flags |= DateUtils.FORMAT_SHOW_TIME;
            }
        }
        return DateUtils.formatDateTime(context, when, flags);
    }
}
