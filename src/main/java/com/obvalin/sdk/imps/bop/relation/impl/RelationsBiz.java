/*
 * Reads and writes rows of the local contact table, where a row is identified by the pair owner_id
 * and user_id. getContact turns one owner's rows into ContactData. addContact and
 * updateRelationShip query for an existing row first, then update it in place or insert a new one;
 * updateRegisterStatus only updates. The write helpers use Account.getUserId() as the owner, while
 * the remaining delete, clear, query and update methods pass straight through to RelationsDao.
 * Lookup cursors are closed before each method returns, but the cursor returned by query belongs
 * to the caller.
 */
package com.obvalin.sdk.imps.bop.relation.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.DatabaseUtil;
import com.obvalin.sdk.imps.bop.relation.inter.ContactData;
import com.obvalin.sdk.user.relations.AddressInfo;
import com.obvalin.sdk.user.relations.AddresslistIdDetailCombo;
import com.obvalin.sdk.user.relations.RegisterStatusCombo;
import com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity;

import java.util.ArrayList;
import java.util.List;

public class RelationsBiz
{

    /**
     * Mode value passed to DatabaseUtil.getDatabase for the existence and read queries; WRITE is
     * passed just before an insert or update in this class.
     */
    private static final int READ = 1;

    private static final int WRITE = 2;

    /**
     * Log tag used only by getContact's error log.
     */
    private static final String fTag = "RelationsBiz";

    /**
     * Builds one ContactData per contact row whose owner_id equals userId, copying nine columns by
     * name. It returns null rather than an empty list when nothing matches. If an exception
     * occurs, it is logged and whatever list was built so far is returned; that list may be null
     * or only partly filled.
     */
    public static List<ContactData> getContact(Context context, String userId)
    {
        List<ContactData> contactDatas = null;
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);
            cursor = db.query("contact", null, "owner_id=?",
                    new String[]{userId}, null, null, null);
            // Callers must test the result for null, because an empty result never produces an
            // empty list.
            if (cursor != null && cursor.getCount() > 0)
            {
                contactDatas = new ArrayList<ContactData>();
                while (cursor.moveToNext())
                {
                    String user = cursor.getString(cursor
                            .getColumnIndex("user_id"));
                    String email = cursor.getString(cursor
                            .getColumnIndex("email"));
                    byte[] extension = cursor.getBlob(cursor
                            .getColumnIndex("extension"));
                    long mobile_no = cursor.getLong(cursor
                            .getColumnIndex("mobile_no"));
                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    int register_status = cursor.getInt(cursor
                            .getColumnIndex("register_status"));
                    int relationship = cursor
                            .getInt(cursor.getColumnIndex("relationship"));
                    String relationship_userid = cursor.getString(cursor
                            .getColumnIndex("relationship_userid"));
                    String version = cursor.getString(cursor
                            .getColumnIndex("version"));
                    ContactData data = new ContactData();
                    data.setEmail(email);
                    data.setExtension(extension);
                    data.setMobile(mobile_no);
                    data.setName(name);
                    data.setRegisterStatus(register_status);
                    data.setRelationship(relationship);
                    data.setRelationshipUserId(relationship_userid);
                    data.setUserId(user);
                    data.setVersion(version);
                    contactDatas.add(data);
                }
            } else
            {
                contactDatas = null;
            }
        } catch (Exception e)
        {
            LogF.e(fTag, e.toString());
        } finally
        {
            // The cursor is closed on success, on the empty case and after a logged exception
            // alike.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return contactDatas;
    }

    /**
     * The raw where clause is not limited to the current owner, so the caller must include any
     * owner_id condition in it.
     */
    public static void delContact(Context context, String where, String whereargs[])
    {
        RelationsDao.delContact(context, where, whereargs);
    }

    /**
     * Upserts one row per combo for the current account. Rows that already exist are updated
     * immediately, one at a time. New rows are queued and inserted together after the loop.
     * Because the queued rows are not yet in the table during the loop, the same id appearing
     * twice with no existing row produces two inserts.
     */
    public static void addContact(Context context, List<AddresslistIdDetailCombo> addressInfos)
    {
        List<ContentValues> contacts = new ArrayList<ContentValues>();
        for (AddresslistIdDetailCombo addresslistdetailcombo : addressInfos)
        {
            ContentValues contact = new ContentValues();
            String addressid = addresslistdetailcombo.getAddresslistId();
            // mobile_no, name and email are set only when the detail is present and the type
            // equals "PB" exactly. Otherwise the values hold just extension, user_id and owner_id,
            // so an update leaves any existing name, mobile and email columns as they were.
            if (addresslistdetailcombo.getAddresslistDetail() != null &&
                    addresslistdetailcombo.getType() != null &&
                    addresslistdetailcombo.getType().equals("PB"))
            {
                AddressInfo info;
                try
                {
                    // If AddressInfo cannot be created, the stack trace is printed and the row
                    // continues without the three parsed columns.
                    info = AddressInfo.class.newInstance();
                    info.parsePbFrom(addresslistdetailcombo.getAddresslistDetail());
                    contact.put("mobile_no", info.getMobile());
                    contact.put("name", info.getName());
                    contact.put("email", info.getEmail());
                } catch (InstantiationException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
            // The raw detail is stored for every combo, not only for "PB", so the source data
            // stays available in the extension column.
            contact.put("extension",
                    addresslistdetailcombo.getAddresslistDetail());
            contact.put("user_id", addresslistdetailcombo.getAddresslistId());
            contact.put("owner_id", Account.getUserId());
            Cursor cursor = null;
            try
            {
                SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);

                cursor = db.query("contact", new String[]{"_id"},
                        "owner_id = ? and user_id = ? ", new String[]{Account.getUserId(),
                                addressid}, null, null, null);// 读取表中的数据
                // Only the row count is read from this cursor; the update uses the same owner_id
                // and user_id key as the lookup.
                if (cursor != null && cursor.getCount() > 0){
                	RelationsDao.updateContact(context, contact, "owner_id = ? and user_id = ? ", new String[]{Account.getUserId(),
                            addressid});
                }else{
                	// Rows not yet in the table are queued here and written only after every
                	// lookup has finished.
                	contact.put("Action", "insert");
                	contacts.add(contact);
                }
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        // RelationsDao.insertContact is skipped entirely when every combo matched an existing row.
        if (contacts.size() > 0)
        {
        	RelationsDao.insertContact(context, contacts);
        }
    }

    /**
     * For each entity, writes version, relationship_userid and the given relation_type into the
     * current account's row keyed by the entity's addresslist id, updating the row if present and
     * inserting it otherwise. A null or empty list does nothing. An exception for one entity is
     * logged and only skips that entity; the rest of the loop continues.
     */
    public static void updateRelationShip(Context context, int relation_type,
            List<AddressListRelationsEntity> idDetailCombos)
    {
        if (idDetailCombos == null || idDetailCombos.isEmpty())
        {
            return;
        }
        for (AddressListRelationsEntity entity : idDetailCombos)
        {
            ContentValues contact = new ContentValues();
            contact.put("version",
                    Long.valueOf(entity.getVersion()));
            contact.put("user_id", entity.getAddresslistId());
            contact.put("relationship_userid", entity.getUserid());
            contact.put("relationship", relation_type);
            contact.put("owner_id", Account.getUserId());
            // 联系人是否已经存在
            Cursor cursor = null;
            try
            {
                SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);

                cursor = db.query("contact", null,
                        "owner_id=? and user_id = ? ", new String[]{Account.getUserId(),
                                entity.getAddresslistId()}, null, null, null);// 读取表中的数据
                // When the cursor is null, neither write happens and that entity is passed over
                // without a log entry.
                if (cursor != null)
                {
                    if (cursor.getCount() > 0)
                    {
                        // The handle is fetched again in WRITE mode; the READ handle is used only
                        // for the existence query.
                        db = DatabaseUtil.getDatabase(context, WRITE);
                        db.update("contact", contact,
                                "owner_id=? and user_id = ? ", new String[]{
                                        Account.getUserId(), entity.getAddresslistId()});// 更新userId的联系人
                    }
                    else
                    {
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
     * For each id, removes the current account's rows whose user_id matches and, separately, its
     * rows whose relationship_userid matches. The result counts ids processed, not rows deleted.
     * For example, three ids return 3 even if no rows existed. An empty list returns 0, and a null
     * list throws NullPointerException in the for-each.
     */
    public static int delContact(Context context, List<String> delContactIds)
    {
        int count = 0;
        ContentValues contact = new ContentValues();
        for (String contactId : delContactIds)
        {
            contact.put("user_id", contactId);
            RelationsDao.delContact(context, "owner_id=? AND user_id=?", new String[]{
                    Account.getUserId(), contactId});
            RelationsDao.delContact(context, "owner_id=? AND relationship_userid=?",
                    new String[]{
                            Account.getUserId(), contactId});
            contact.clear();
            count++;
        }
        // The id list is written to the debug log only when LogF.DEBUG is set.
        if (LogF.DEBUG)
        {
            LogF.d("delContact", "delContact= " + delContactIds);
        }
        return count;
    }

    /**
     * Removes every contact row of ownerId, which may differ from the current account.
     */
    public static void clearContactData(Context context, String ownerId)
    {
        RelationsDao.clearContactData(context, ownerId);
    }

    /**
     * Goes through the ContentResolver for uri, not through the local database handle; the caller
     * must close the returned cursor.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
            String whereClause, String[] whereArgs, String order)
    {
        return RelationsDao.query(context, uri, projection, whereClause, whereArgs, order);
    }

    public static void resetContactValues(ContentValues contact)
    {

    }

    public static void resetPinyinValue(ContentValues contact, String name)
    {

    }

    /**
     * Sets register_status for each listed user under the current account. Users with no existing
     * row are left without one, because updateContact never inserts. A null or empty list does
     * nothing.
     */
    public static void updateRegisterStatus(Context context, List<RegisterStatusCombo> list)
    {
        if (list != null && !list.isEmpty())
        {
            for (RegisterStatusCombo entity : list)
            {
                ContentValues contact = new ContentValues();
                contact.put("register_status", entity.getRegisterStatus());
                RelationsDao.updateContact(context, contact, "owner_id=? and user_id=?",
                        new String[]{Account.getUserId(), entity.getUserId()});
            }
        }
    }

    /**
     * Uses the same ContentResolver path as query and returns the number of rows the provider
     * reports as changed.
     */
    public static int update(Context context, Uri uri, ContentValues values, String selection,
            String[] selectionArgs)
    {
        return RelationsDao.update(context, uri, values, selection, selectionArgs);
    }

    /**
     * Matches system_contact on the exact phone string and returns the name column of the first
     * matching row, or an empty string when no row matches.
     */
    public static String getNameByPhone(Context context, String phone){
    	SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);
    	Cursor cursor = db.query("system_contact", null, "phone =?", new String[]{phone}, null, null, null);
    	String name = "";
    	if(cursor != null) {
    		if(cursor.moveToNext()) {
    			name = cursor.getString(cursor.getColumnIndex("name"));
    		}
    	}
    	cursor.close();
    	return name;
    }
}
