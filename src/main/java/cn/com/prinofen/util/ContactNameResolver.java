package cn.com.prinofen.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.com.prinofen.PrinofenLog;

/**
 * Finds the name of an SMS sender in the phone's own contacts.
 */
public class ContactNameResolver {

    private static final String TAG = "ContactNameResolver";

    private final Context context;

    public ContactNameResolver(Context context) {
        this.context = context;
    }

    /** The number without +86 and separators, as the contacts match it; null for none. */
    public String formatNumber(String number) {
        String stripped = PhoneUtils.stripPrefix(number);
        return stripped == null ? null : PhoneUtils.removeSeparators(stripped);
    }

    /** The shown name of the phone contact with that number, or null. */
    public String getContactName(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "getContactName: " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
