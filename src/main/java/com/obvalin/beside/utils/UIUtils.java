package com.obvalin.beside.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;

import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Attachment;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Screen size, platform checks and the time texts of the beside screens.
 */
public class UIUtils {

    /** Screen size in pixels and density, filled by the first screen that opens. */
    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;
    public static float DENSITY;

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * How long ago the time (in milliseconds) was: "刚刚" within a minute, minutes and hours within
     * the day, "昨天" and the clock time for yesterday, else the date.
     */
    public static String getTimeAgo(long time, Context context) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        int days = getDifferentDayNumber(now, time);
        if (days == 0) {
            if (diff < MINUTE) {
                return "刚刚";
            }
            if (diff < HOUR) {
                return diff / MINUTE + "分钟前";
            }
            return diff / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天 " + DateFormat.format("HH:mm", time);
        }
        return DateFormat.format("yyyy-MM-dd", time).toString();
    }

    /**
     * The date and clock time of an appointment, e.g. 3月7日 18:30.
     */
    public static String getDate(long time, Context context) {
        return DateFormat.format("M月d日 HH:mm", time).toString();
    }

    public static CharSequence formatMillisecondToDate(long time, Context context) {
        return DateFormat.format("yyyy-MM-dd", time);
    }

    /**
     * "今天", "昨天" or the date, each with the clock time.
     */
    public static String getVisitorFavorDateTimeDisplay(long time) {
        switch (getDifferentDayNumber(System.currentTimeMillis(), time)) {
            case 0:
                return "今天 " + DateFormat.format("HH:mm", time);
            case 1:
                return "昨天 " + DateFormat.format("HH:mm", time);
            default:
                return DateFormat.format("yyyy-MM-dd HH:mm", time).toString();
        }
    }

    /**
     * "今天", "昨天" or the date.
     */
    public static String getFriendImpressDateTimeDisplay(long time) {
        switch (getDifferentDayNumber(System.currentTimeMillis(), time)) {
            case 0:
                return "今天";
            case 1:
                return "昨天";
            default:
                return DateFormat.format("yyyy-MM-dd", time).toString();
        }
    }

    public static boolean isSameDay(long time1, long time2) {
        return getDifferentDayNumber(time1, time2) == 0;
    }

    /**
     * How many calendar days the second time lies before the first: 0 the same day, 1 the day
     * before, and so on (negative when it lies after).
     */
    public static int getDifferentDayNumber(long now, long time) {
        return (int) (dayIndex(now) - dayIndex(time));
    }

    /** The number of the local calendar day the time falls on. */
    private static long dayIndex(long time) {
        long local = time + TimeZone.getDefault().getOffset(time);
        return Math.floorDiv(local, 24 * HOUR);
    }

    /**
     * Videos are taken with the phone upright.
     */
    public static void setOrientationHint(MediaRecorder recorder) {
        recorder.setOrientationHint(90);
    }

    /**
     * Lets the recorder take the camera.
     */
    public static void unLockCamera(Camera camera) {
        camera.unlock();
    }

    /**
     * Opens the attachments of a broadcast for viewing: the list holds the attachments and may hold
     * the position of the one tapped.
     */
    public static void attachMentViewClick(Activity activity, View view, ArrayList<?> attachments, boolean fromPerson) {
        if (attachments == null) {
            return;
        }
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        int position = 0;
        for (Object item : attachments) {
            if (item instanceof Attachment) {
                list.add((Attachment) item);
            } else if (item instanceof Integer) {
                position = (Integer) item;
            }
        }
        if (!list.isEmpty()) {
            AttarchmentManager.attachmentViewClick(activity, Math.min(position, list.size() - 1), list,
                    fromPerson, false, 0);
        }
    }
}
