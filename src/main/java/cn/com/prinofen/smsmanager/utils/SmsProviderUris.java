package cn.com.prinofen.smsmanager.utils;

import android.net.Uri;

/**
 * The phone's own SMS store, which the SMS screens read and watch.
 */
public final class SmsProviderUris {

    public static final Uri CONTENT_URI = Uri.parse("content://sms/");

    /** Received messages. */
    public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    private SmsProviderUris() {
    }
}
