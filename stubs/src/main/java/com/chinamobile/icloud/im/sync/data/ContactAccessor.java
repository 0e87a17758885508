/*
 * Stand-in for the operator's contact-sync SDK's ContactAccessor. It is a stand-in written here: it
 * counts the phone's contacts through Android's contacts provider.
 */
package com.chinamobile.icloud.im.sync.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactAccessor {

    private static final ContactAccessor INSTANCE = new ContactAccessor();

    public static ContactAccessor getInstance() {
        return INSTANCE;
    }

    /** The number of contacts on the phone, or 0 when the provider can't be read. */
    public int getLocalContactsCount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] {ContactsContract.Contacts._ID}, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
