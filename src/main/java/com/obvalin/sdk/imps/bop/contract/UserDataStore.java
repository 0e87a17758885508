/*
 * Reads and writes bookkeeping values for each login in the user table: group list version, three
 * message sync keys, friend circle version and system notify key. Every method selects rows whose
 * CURRENT_LOGIN_ID matches a login id, taken from Account.getUserId() in the group-version methods
 * and from the caller elsewhere. Writers query through a READ handle, then update matching rows
 * through a WRITE handle if one exists, or else insert a row holding the login id and value.
 * Exceptions are caught and logged, so readers return their default and writers drop the write.
 */
package com.obvalin.sdk.imps.bop.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.DatabaseUtil;
import com.obvalin.sdk.imps.bop.contract.UserContract.UserColumns;

/**
 * All members are static and each call runs its own query with nothing cached, so a reader sees
 * whatever the last successful write stored.
 */
public class UserDataStore {

    private static String TAG = UserDataStore.class.getSimpleName();
    /**
     * Mode values passed to DatabaseUtil.getDatabase: READ for the lookup query, WRITE for the
     * update or insert that follows it.
     */
    private static int READ = 1;
    private static int WRITE = 2;

    /**
     * Insert or update.
     *
     * @param context  the context
     * @param version2 the version2
     */
    public static void insertOrUpdateUser(Context context, int version2) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DatabaseUtil.getDatabase(context, READ);
            cursor = database.query(UserContract.USER_DIRECTORY, null,
                    UserColumns.CURRENT_LOGIN_ID + "=? ",
                    new String[]{Account.getUserId()}, null, null, null);
            // With an existing row, a version2 of 0 or less leaves the stored group list version
            // untouched; calling with 0 changes nothing, while 5 overwrites it with 5.
            if (cursor != null && cursor.moveToNext()) {
                if (version2 > 0) {
                    ContentValues values = new ContentValues();
                    values.put(UserColumns.GROUP_LIST_VERSION, version2);
                    SQLiteDatabase wdatabase = DatabaseUtil.getDatabase(context, WRITE);
                    // The where clause matches every row carrying the current login id, not only
                    // the row the cursor found.
                    wdatabase.update(UserContract.USER_DIRECTORY, values, UserColumns.CURRENT_LOGIN_ID + "=? ", new String[]{Account.getUserId()});
                }
            } else {
                // With no row yet, a row is inserted even when version2 is 0 or negative, so the
                // first call creates the row for the current login.
                ContentValues values = new ContentValues();
                values.put(UserColumns.CURRENT_LOGIN_ID, Account.getUserId());
                values.put(UserColumns.GROUP_LIST_VERSION, version2);
                SQLiteDatabase wdatabase = DatabaseUtil.getDatabase(context, WRITE);
                wdatabase.insert(UserContract.USER_DIRECTORY, null, values);
            }
        } catch (Exception e) {
            LogF.e("", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param context the context
     * @return the group list version
     */
    public static int getGroupListVersion(Context context) {
        // Stays 0 when no row exists for the current login or the query throws, the same value
        // insertOrUpdateUser stores when given 0.
        int version = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DatabaseUtil.getDatabase(context, READ);
            cursor = database.query(UserContract.USER_DIRECTORY, null,
                    UserColumns.CURRENT_LOGIN_ID + "=? ",
                    new String[]{Account.getUserId()}, null, null, null);
            // Only the first matching row is read if several carry the same login id.
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(UserColumns.GROUP_LIST_VERSION);
                version = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {
            LogF.e("", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * @param context the context
     * @param userId  the user id
     * @param type    1: contact message, 2: group message, 3: notify
     * @return the sync key
     */
    public static long getSyncKey(Context context, String userId, int type) {
        Cursor cursor = null;
        long syncKey = 0;
        try {
            SQLiteDatabase database = DatabaseUtil.getDatabase(context, READ);
            // Unlike the group-version methods, the row is chosen by the userId argument rather
            // than Account.getUserId().
            cursor = database.query(UserContract.USER_DIRECTORY, null, UserColumns.CURRENT_LOGIN_ID
                            + "=? ", new String[]{userId},
                    null, null, null);
            // A type other than 1, 2 or 3, a missing row or an exception all leave syncKey at 0,
            // the same value as a stored key of 0, so the caller cannot tell these cases apart.
            if (cursor != null && cursor.moveToNext()) {
                if (type == 1) {
                    int columnIndex = cursor
                            .getColumnIndex(UserColumns.CONTACT_MESSAGE_SYNCKEY);
                    syncKey = cursor.getLong(columnIndex);
                } else if (type == 2) {
                    int columnIndex = cursor.getColumnIndex(UserColumns.GROUP_MESSAGE_SYNCKEY);
                    syncKey = cursor.getLong(columnIndex);
                } else if (type == 3) {
                    int columnIndex = cursor.getColumnIndex(UserColumns.NOTIFY_SYNCKEY);
                    syncKey = cursor.getLong(columnIndex);
                }
            }
        } catch (Exception e) {
            LogF.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return syncKey;
    }

    /**
     * @param context the context
     * @param userId  the user id
     * @param key     the sync key
     * @param type    1: contact message, 2: group message, 3: notify
     * @return int
     */
    public static int saveMessageKey(Context context, String userId, long key, int type) {
        // dataBase first holds the READ handle for the lookup and is then reassigned to the WRITE
        // handle before writing.
        SQLiteDatabase dataBase = null;
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        try {
            // The column is chosen before the database is touched, so an unknown type returns at
            // once with no query or write.
            if (type == 1) {
                values.put(UserColumns.CONTACT_MESSAGE_SYNCKEY, key);
            } else if (type == 2) {
                values.put(UserColumns.GROUP_MESSAGE_SYNCKEY, key);
            } else if (type == 3) {
                values.put(UserColumns.NOTIFY_SYNCKEY, key);
            } else {
                return 0;
            }
            dataBase = DatabaseUtil.getDatabase(context, READ);
            cursor = dataBase.query(UserContract.USER_DIRECTORY, null,
                    UserColumns.CURRENT_LOGIN_ID + "=?", new String[]{userId},
                    null, null, null);
            // Only whether any row matches matters here, so moving to the first row is enough; the
            // update then rewrites the key on every row with this login id.
            if (cursor != null && cursor.moveToFirst()) {
                dataBase = DatabaseUtil.getDatabase(context, WRITE);
                dataBase.update(UserContract.USER_DIRECTORY, values,
                        UserColumns.CURRENT_LOGIN_ID + "=? ",
                        new String[]{userId});
            } else {
                // The login id is added only on the insert path, since on update the where clause
                // already pins the row.
                values.put(UserColumns.CURRENT_LOGIN_ID, userId);
                dataBase = DatabaseUtil.getDatabase(context, WRITE);
                dataBase.insert(UserContract.USER_DIRECTORY, null, values);
            }
        } catch (Exception e) {
            LogF.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns 0 whether the write succeeded, threw, or was skipped for an unknown type.
        return 0;
    }

    /**
     * Save friend circle version.
     *
     * @param context the context
     * @param id      the id
     * @param version the version
     */
    public static void saveFriendCircleVersion(Context context, String id, long version) {
        Cursor cursor = null;
        try {
            SQLiteDatabase dataBase = DatabaseUtil.getDatabase(context, READ);
            cursor = dataBase.query(UserContract.USER_DIRECTORY, null,
                    UserColumns.CURRENT_LOGIN_ID + "=?", new String[]{id},
                    null, null, null);
            // Both branches put the version; the insert also sets CURRENT_LOGIN_ID. Saving 42 for
            // an id with no row inserts (id, 42), and saving 43 afterwards updates that row to 43.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(UserColumns.FRIEND_CIRCLE_VERSION, version);
                dataBase = DatabaseUtil.getDatabase(context, WRITE);
                dataBase.update(UserContract.USER_DIRECTORY, values, UserColumns.CURRENT_LOGIN_ID + "=? ",
                        new String[]{id});
            } else {
                ContentValues values = new ContentValues();
                values.put(UserColumns.FRIEND_CIRCLE_VERSION, version);
                values.put(UserColumns.CURRENT_LOGIN_ID, id);
                dataBase = DatabaseUtil.getDatabase(context, WRITE);
                dataBase.insert(UserContract.USER_DIRECTORY, null, values);
            }
        } catch (Exception e) {
            LogF.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Gets the friend circle version.
     *
     * @param context the context
     * @param id      the id
     * @return the friend circle version
     */
    public static long getFriendCircleVersion(Context context, String id) {
        // Defaults to -1 rather than 0, so a missing row or a failed query returns a value
        // different from a stored version of 0.
        long version = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase dataBase = DatabaseUtil.getDatabase(context, READ);
            cursor = dataBase.query(UserContract.USER_DIRECTORY, null, UserColumns.CURRENT_LOGIN_ID
                    + "=? ", new String[]{id}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                version = cursor.getLong(cursor.getColumnIndex(UserColumns.FRIEND_CIRCLE_VERSION));
            }
        } catch (Exception e) {
            LogF.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * @param context the context
     * @param id      the id
     * @return the system notify key
     */
    public static long getSystemNotifyKey(Context context, String id) {
        // Stays 0 when no row matches id or the query throws; otherwise the value is read from the
        // first matching row.
        long key = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase dataBase = DatabaseUtil.getDatabase(context, READ);
            cursor = dataBase.query(UserContract.USER_DIRECTORY, null, UserColumns.CURRENT_LOGIN_ID
                    + "=? ", new String[]{id}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(UserColumns.SYSTEM_NOTIFY_KEY);
                key = cursor.getLong(columnIndex);
            }
        } catch (Exception e) {
            LogF.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return key;
    }

    /**
     * @param context the context
     * @param id      the id
     * @param key     the system notify key
     * @return int
     */
    public static int saveSystemNotifyKey(Context context, String id, long key) {
        Cursor cursor = null;
        try {
            // values is built before the lookup and gains CURRENT_LOGIN_ID only on the insert
            // path; for an id "u1" with no row, the insert stores ("u1", key).
            ContentValues values = new ContentValues();
            values.put(UserColumns.SYSTEM_NOTIFY_KEY, key);
            SQLiteDatabase dataBase = DatabaseUtil.getDatabase(context, READ);
            cursor = dataBase.query(UserContract.USER_DIRECTORY, null,
                    UserColumns.CURRENT_LOGIN_ID + "=?", new String[]{id},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                dataBase = DatabaseUtil.getDatabase(context, WRITE);
                dataBase.update(UserContract.USER_DIRECTORY, values, UserColumns.CURRENT_LOGIN_ID + "=? ",
                        new String[]{id});
            } else {
                values.put(UserColumns.CURRENT_LOGIN_ID, id);
                dataBase = DatabaseUtil.getDatabase(context, WRITE);
                dataBase.insert(UserContract.USER_DIRECTORY, null, values);
            }
        } catch (Exception e) {
            LogF.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns 0 like saveMessageKey; whether the update or insert took effect is not reported
        // to the caller.
        return 0;
    }

}
