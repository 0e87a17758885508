/*
 * Performs direct writes on the contact table. Each method gets a handle from
 * DatabaseUtil.getDatabase and runs insert, update or delete, while query and update with a Uri go
 * through the Context's ContentResolver instead. The list methods fetch a handle for every row and
 * use no transaction around the loop, so rows written before a failure stay written.
 */
package com.obvalin.sdk.imps.bop.relation.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.DatabaseUtil;

import java.util.List;

public class RelationsDao
{

    private static final int READ = 1;

    private static final int WRITE = 2;

    /**
     * Inserts each ContentValues as its own row in list order. SQLiteDatabase.insert reports a
     * failed row by returning -1 rather than throwing, so the loop goes on to the next row. An
     * empty list writes nothing.
     */
    public static void insertContact(Context context, List<ContentValues> contact)
    {
        for (int i = 0; i < contact.size(); i++)
        {
            DatabaseUtil.getDatabase(context, WRITE).insert(
                    "contact", null, contact.get(i));
        }
    }

    public static void insertContact(Context context, ContentValues contact)
    {
        DatabaseUtil.getDatabase(context, WRITE).insert(
                "contact", null, contact);
    }

    /**
     * Never inserts when nothing matches. A null where clause makes SQLite update every contact
     * row.
     */
    public static void updateContact(Context context, ContentValues values, String where,
            String[] whereargs)
    {
        DatabaseUtil.getDatabase(context, WRITE).update("contact", values, where,
                whereargs);
    }

    /**
     * A null where clause makes SQLite delete every contact row.
     */
    public static void delContact(Context context, String where, String[] whereArgs)
    {
        DatabaseUtil.getDatabase(context, WRITE).delete("contact", where,
                whereArgs);
    }

    public static void clearContactData(Context context, String ownerId)
    {
    	DatabaseUtil.getDatabase(context, WRITE).delete("contact", "owner_id= ?",
                new String[]{ownerId});
    }

    /**
     * Deletes the owner's rows one addresslist id at a time. The first exception is logged and
     * stops the remaining deletes.
     */
    public static void deleteContactData(Context context, List<String> addressListIds,
            String ownerId)
    {
        SQLiteDatabase db = null;
        try
        {
            for (String addressListId : addressListIds)
            {
                db = DatabaseUtil.getDatabase(context, WRITE);
                // String.valueOf turns a null ownerId into the text "null", so the delete then
                // matches no real owner.
                db.delete("contact", "owner_id=? and user_id=?",
                        new String[]{String.valueOf(ownerId), addressListId});
            }
        } catch (Exception e)
        {
            LogF.e("deleteContactData", e.toString());
        } 
    }

    /**
     * 新增或修改联系人表*
     */
    public static void insertOrUpdateContactData(Context context, List<ContentValues> contacts,String ownerId)
    {
        // For each row, looks up the owner's row with the same user_id, then updates it or inserts
        // a new one. Unlike deleteContactData, an exception is logged and skips only that row.
        for (ContentValues contact : contacts)
        {
            SQLiteDatabase db = null;
            // 联系人是否已经存在
            Cursor cursor = null;
            try
            {
                db = DatabaseUtil.getDatabase(context, READ);
                // A ContentValues without a user_id key is looked up as the string "null".
                cursor = db.query("contact", null,
                        "owner_id=? and user_id=?",
                        new String[]{ownerId, String.valueOf(contact.get("user_id"))}, null,
                        null, null);// 读取表中的数据
                if (cursor != null)
                {
                    if (cursor.getCount() > 0)
                    {
                        db = DatabaseUtil.getDatabase(context, WRITE);
                        // The update uses the same owner_id and user_id key as the lookup, so it
                        // changes the row that was counted.
                        db.update("contact", contact,
                                "owner_id=? and user_id=?", new String[]{String.valueOf(ownerId),
                                        String.valueOf(contact
                                                .get("user_id"))});// 更新userId的联系人

                    } else {
                        db = DatabaseUtil.getDatabase(context, WRITE);
                        db.insert("contact", null, contact);
                    }
                }
            } catch (Exception e)
            {
                LogF.e("insertOrUpdateContactData", e.toString());
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Inserts each row as new with no existence check; insertOrUpdateContactData is the variant
     * that updates a matching row first.
     */
    public static void UpdateContactData(Context context, List<ContentValues> contacts,
            String ownerId)
    {
        for (ContentValues contact : contacts)
        {
            DatabaseUtil.getDatabase(context, WRITE).insert("contact", null,
                    contact);
        }

    }

    /**
     * ContentResolver.query may return null, and any cursor it returns must be closed by the
     * caller.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
            String whereClause, String[] whereArgs, String order)
    {
        return context.getContentResolver().query(uri, projection, whereClause, whereArgs, order);
    }

    /**
     * Returns the count of rows the provider reports as updated.
     */
    public static int update(Context context, Uri uri, ContentValues values, String selection,
            String[] selectionArgs)
    {
        return context.getContentResolver().update(uri, values, selection, selectionArgs);
    }
}
