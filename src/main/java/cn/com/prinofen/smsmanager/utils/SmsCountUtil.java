package cn.com.prinofen.smsmanager.utils;

import android.content.Context;
import android.database.Cursor;

import cn.com.prinofen.PrinofenLog;

/**
 * Counts the unread SMS in the phone's inbox: all of them, or those of one conversation (its
 * thread id) or one sender (its address).
 */
public class SmsCountUtil {

    private static final String TAG = "SmsCountUtil";

    private final Context context;

    public SmsCountUtil(Context context) {
        this.context = context;
    }

    public int getUnreadCount() {
        return count("read = 0", null);
    }

    public int getUnreadCount(String threadIdOrAddress) {
        return count("read = 0 AND (thread_id = ? OR address = ?)", new String[]{threadIdOrAddress, threadIdOrAddress});
    }

    private int count(String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SmsProviderUris.INBOX_URI, new String[]{"_id"}, selection, args, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "count: " + e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
