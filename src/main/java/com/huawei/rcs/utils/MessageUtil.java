/*
 * Static helpers for messaging: timestamp formatting whose detail depends on distance from now,
 * coordinate handling for map links, and reading name and phone fields from a vCard file through
 * SciVcard. The three location methods share one parsing step. They take the text from just past
 * MAP_HEADER up to the first '&', split it on a comma, and parse two doubles, falling back to
 * 0.0,0.0 on any parse failure. They differ only in what they return: the raw pair, the pair
 * clamped and swapped, or a rebuilt link with the pair swapped. The string constants are
 * preference keys, intent names and extras, and URL parts.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.huawei.rcs.message.VCardEntry;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciVcard;

public class MessageUtil {

    private static Logger logger = Logger.getLogger(MessageUtil.class.getName());

    public static final String IM_SYSIM_NAME = "key_im_sys_message_name";

    public static final String GSMA_JOYN_PREFERENCES = "gsma.joyn.preferences";

    public static final String KEY_GSMA_JOYN_ENABLED = "gsma.joyn.enabled";

    public static final String RCS_UNINSTALLED = "rcs_uninstalled";

    public static final String AUTO_ACCEPT_PICTURE = "key_auto_accept_picture";

    public static final String PICTURE_SCALE = "key_picture_scale";

    public static final String REQUEST_DISPLAY_NOTIFY = "key_request_display_notify";

    public static final String REQUEST_NOTIFY = "key_request_notify";

    public static final String REQUEST_POPUP_NOTIFY = "key_request_popup_notify";

    public static final String REQUEST_SOUND_NOTIFY = "key_request_sound_notify";

    public static final String REQUEST_VIBRATE_NOTIFY = "key_request_vibrate_notify";

    public static final String IS_MAIN_DEVICE = "key_is_main_device";

    public static final String KEY_HAS_ACCEPT_DM_TERM = "key_has_accept_dm_term";

    public static final String SEND_REQUEST_DISPLAY_NOTIFY = "key_send_request_display_notify";

    public static final String KEY_IMAGE_NAME = "key_image_name";

    public static final int MESSAGE_OVERHEAD = 5000;

    public static final int IMAGE_COMPRESSION_QUALITY = 95;

    public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;

    public static final String LOCATION_MAP_VERSION = "&version=1.0";

    public static final String LOCATION_MAP_TITLE = "&title=";

    public static final String MESSAGE_MISSCALL_RECEIVED = "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLER = "caller";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLEE = "callee";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_TIMESEC = "timesec";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_REASON = "reason";

    public static final String LOCATION_MAP_SUBTITLE = "&subTitle=";

    public static final String LOCATION_SEPARATOR = "&";

    public static final String MAP_HEADER = "http://maps.google.com/?q=";

    public static String formatTimeStampString(Context context, long when) {
        return formatTimeStampString(context, when, false);
    }

    public static String inviteFriend(){
    	 return SciCfg.inviteFriend();
    }
    /**
     * Chooses DateUtils flags by comparing then with now in local time. A different year shows
     * date and year, a different day of the same year shows the date, and the same day shows only
     * the time. fullFormat adds both date and time on top. Example: a message from this morning
     * shows something like "9:05 AM", and one from last year shows a date with the year.
     */
    public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_CAP_AMPM;
        if (then.year != now.year) {
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (then.yearDay != now.yearDay) {
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }

        if (fullFormat) {
            formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        return DateUtils.formatDateTime(context, when, formatFlags);
    }

    public static double[] reverseLocationInfo(String locationInfo) {
        // If MAP_HEADER is absent, indexOf gives -1, so start becomes MAP_HEADER.length() - 1 and
        // parsing begins partway into the string rather than failing.
        final int start = locationInfo.indexOf(MAP_HEADER) + MAP_HEADER.length();
        // Only the first '&' in the whole string counts. For MAP_HEADER + "31.2,121.4&title=x" the
        // coordinate text is "31.2,121.4". An '&' before the coordinates makes end smaller than
        // start, and that substring throws outside the try.
        final int end = locationInfo.indexOf(LOCATION_SEPARATOR);
        String gpsCoordinate;
        if (end == -1) {
            gpsCoordinate = locationInfo.substring(start);
        } else {
            gpsCoordinate = locationInfo.substring(start, end);
        }
        double coordinate[] = new double[] {
                0.0, 0.0
        };
        // Fewer than two comma-separated parts or non-numeric text both land in the catch and
        // yield 0.0,0.0.
        try {
            String value[] = gpsCoordinate.split(",");
            coordinate[0] = Double.parseDouble(value[0]);
            coordinate[1] = Double.parseDouble(value[1]);
        } catch (Exception e) {
            e.printStackTrace();
            coordinate[0] = 0.0;
            coordinate[1] = 0.0;
        }
        logger.debug("longitude = " + coordinate[1] + ",latitude = " + coordinate[0]);
        // Clamps the first value to [-90, 90] as latitude and the second to [-180, 180] as
        // longitude, then stores them swapped, so the result is {longitude, latitude}. Example:
        // "95,200" becomes {180.0, 90.0}.
        double latitude = coordinate[0] < -90 ? -90 : (coordinate[0] > 90 ? 90 : coordinate[0]);
        double longitude = coordinate[1] < -180 ? -180 : (coordinate[1] > 180 ? 180 : coordinate[1]);
        coordinate[0] = longitude;
        coordinate[1] = latitude;
        return coordinate;
    }

    public static String reverseLocation(String locationUrl) {
        final int start = locationUrl.indexOf(MAP_HEADER) + MAP_HEADER.length();
        final int end = locationUrl.indexOf(LOCATION_SEPARATOR);
        String gpsCoordinate;
        if (end == -1) {
            gpsCoordinate = locationUrl.substring(start);
        } else {
            gpsCoordinate = locationUrl.substring(start, end);
        }
        double coordinate[] = new double[] {
                0.0, 0.0
        };
        try {
            String value[] = gpsCoordinate.split(",");
            coordinate[0] = Double.parseDouble(value[0]);
            coordinate[1] = Double.parseDouble(value[1]);
        } catch (Exception e) {
            e.printStackTrace();
            coordinate[0] = 0.0;
            coordinate[1] = 0.0;
        }
        logger.debug("reverseLocation longitude = " + coordinate[1] + ",latitude = " + coordinate[0]);
        // Rebuilds the link with the two values swapped and unclamped, and drops any '&' suffix.
        // Example: "31.2,121.4" gives MAP_HEADER + "121.4,31.2", and a parse failure gives
        // MAP_HEADER + "0.0,0.0".
        return MAP_HEADER + coordinate[1] + "," + coordinate[0];
    }

    /**
     * Returns the pair in link order, {first, second}, with no clamping or swapping.
     */
    public static double[] parseLocationInfo(String locationInfo) {
        final int start = locationInfo.indexOf(MAP_HEADER) + MAP_HEADER.length();
        final int end = locationInfo.indexOf(LOCATION_SEPARATOR);
        String gpsCoordinate;
        if (end == -1) {
            gpsCoordinate = locationInfo.substring(start);
        } else {
            gpsCoordinate = locationInfo.substring(start, end);
        }
        double coordinate[] = new double[] {
                0.0, 0.0
        };
        try {
            String value[] = gpsCoordinate.split(",");
            coordinate[0] = Double.parseDouble(value[0]);
            coordinate[1] = Double.parseDouble(value[1]);
        } catch (Exception e) {
            e.printStackTrace();
            coordinate[0] = 0.0;
            coordinate[1] = 0.0;
        }
        logger.debug("parseLocationInfo latitude = " + coordinate[0] + ",longitude = " + coordinate[1]);
        return coordinate;
    }

    /**
     * Loads the file into a SciVcard handle, copies five fields into a new entry, frees the
     * handle, and returns null when all five fields are empty.
     */
    public static VCardEntry readVCard(String vcardFilePath) {
        VCardEntry vCardEntry = new VCardEntry();
        // One-element out-parameter that LoadFile fills with the handle used by every later
        // SciVcard call.
        long lVcardId[] = {
            0L
        };
        logger.debug("readVCard vcardFilePath = " + vcardFilePath);
        SciVcard.LoadFile(lVcardId, vcardFilePath);
        logger.debug("readVCard lVcardId[0] = " + lVcardId[0]);
        // property 0 is the name, property 2 the telephone numbers
        String first = SciVcard.GetInfo(lVcardId[0], 0, "FIRSTNAME");
        String last = SciVcard.GetInfo(lVcardId[0], 0, "FAMILYNAME");
        String homeTel = SciVcard.GetInfo(lVcardId[0], 2, "HOME");
        String cellTel = SciVcard.GetInfo(lVcardId[0], 2, "CELL");
        String workTel = SciVcard.GetInfo(lVcardId[0], 2, "WORK");
        vCardEntry.firstName = first;
        vCardEntry.familyName = last;
        vCardEntry.homeTel = homeTel;
        vCardEntry.mobileTel = cellTel;
        vCardEntry.workTel = workTel;
        logger.debug("name = " + first + " lastName = " + last + " homeTel = " + homeTel + " cellTel = " + cellTel
                + " workTel = " + workTel);
        // Delete runs before the emptiness check, so the handle is freed on both return paths.
        SciVcard.Delete(lVcardId[0]);

        // TextUtils.isEmpty treats null and "" alike, so a card with no first or family name and
        // no home, cell or work number yields null.
        if (TextUtils.isEmpty(vCardEntry.firstName) && TextUtils.isEmpty(vCardEntry.familyName)
                && TextUtils.isEmpty(vCardEntry.mobileTel) && TextUtils.isEmpty(vCardEntry.homeTel)
                && TextUtils.isEmpty(vCardEntry.workTel)) {
            return null;
        }
        return vCardEntry;
    }
}
