/*
 * Persists system notifications in a SQLite table keyed by owner_id and msg_id, and reads them
 * back as SystemNotifyData. insertOrUpdateGroupList first queries for a matching row and then
 * updates it or inserts a new one. The two readers map each row back, turning msg_type 1, 2 and 3
 * into SystemNotifyType values and parsing send_date from text. Exceptions are logged, not thrown,
 * so callers see only a null result or a missing write. Every method closes its cursor in a
 * finally block.
 */
package com.obvalin.sdk.imps.notify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.DatabaseUtil;
import com.obvalin.sdk.offlinenotify.SystemNotifyType;
import com.obvalin.superpojo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知数据库访问类
 */
public class SystemNotifyDataStore {

    private static final String logTag = "SystemNotifyDataStore";

    /**
     * Passed to DatabaseUtil.getDatabase for queries, while WRITE is passed for update and insert
     * calls.
     */
    private static final int READ = 1;
    private static final int WRITE = 2;

    /**
     * 往数据库中插入一条或更新一条系统通知数据
     *
     * @param context 上下文
     * @param userId 当前登录用户id
     * @param systemNotifyData 系统通知数据
     */
    public static void insertOrUpdateGroupList(Context context, String userId, SystemNotifyData systemNotifyData) {
        // Null data is ignored and nothing is written.
        if (systemNotifyData == null) {
            return;
        }

        // Declared outside the try block so that the finally block can close it on both the
        // success and the failure paths.
        Cursor cursor = null;
        try {
            //查询条件
            String selection = "owner_id=?"
                    + " and " + SystemNotifyContract.SystemNotifyColumns.MSG_ID + "=?";
            //查询
            cursor = DatabaseUtil.getDatabase(context, READ).query(SystemNotifyContract.SYSTEM_NOTIFY_TABLE,
                    null,
                    selection,
                    new String[] { String.valueOf(userId) , String.valueOf(systemNotifyData.getMsgId())},
                    null, null, null);

            //新增或修改
            ContentValues values = new ContentValues();
            // The owner_id value ties the row to the logged-in user; all three methods filter on
            // it.
            values.put("owner_id", userId);
            values.put(SystemNotifyContract.SystemNotifyColumns.READ_STATUS, systemNotifyData.getReadStaus());
            values.put(SystemNotifyContract.SystemNotifyColumns.MSG_BODY, systemNotifyData.getMsgBody());
            values.put(SystemNotifyContract.SystemNotifyColumns.MSG_ID, systemNotifyData.getMsgId());
            // Maps the type to 1, 2 or 3, the codes the readers decode. For any other type no
            // msg_type value is put, so an update keeps the stored value and an insert leaves the
            // column unset.
            if(systemNotifyData.getMsgType() == SystemNotifyType.TextPlain){
                values.put(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE, 1);
            }else if(systemNotifyData.getMsgType() == SystemNotifyType.TextUrl){
                values.put(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE, 2);
            }else if(systemNotifyData.getMsgType() == SystemNotifyType.RichTextUrl){
                values.put(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE, 3);
            }
            // Stored as formatted text; both readers parse it back with the pattern yyyy-MM-dd
            // HH:mm:ss, so the two formats must agree.
            values.put(SystemNotifyContract.SystemNotifyColumns.SEND_DATE, DateUtil.getDefaultYearMonthDayTime(systemNotifyData.getSendDate()));
            values.put(SystemNotifyContract.SystemNotifyColumns.TITLE, systemNotifyData.getTitle());

            // If any row matches, the update rewrites every row matching the owner and msg id.
            // Otherwise a new row is inserted, so saving the same message twice, as
            // getSystemDetail does after marking it read, updates it in place.
            if (cursor != null && cursor.moveToNext()) {
                DatabaseUtil.getDatabase(context, WRITE).update(SystemNotifyContract.SYSTEM_NOTIFY_TABLE,
                        values,
                        selection,
                        new String[] { userId, String.valueOf(systemNotifyData.getMsgId()) });
            } else {
                DatabaseUtil.getDatabase(context, WRITE).insert(SystemNotifyContract.SYSTEM_NOTIFY_TABLE, null, values);
            }
        }catch (Exception e) {
            // A failure is only logged; the caller cannot tell that nothing was saved.
            LogF.e(logTag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取系统通知列表
     *
     * @param context 上下文
     * @param userId 当前登录的用户id
     * @return SystemNotifyData 系统通知列表
     */
    public static List<SystemNotifyData> getSystemNotifyList(Context context, String userId) {
        // Stays null when the query finds no rows or throws, so callers must check for null rather
        // than for an empty list.
        List<SystemNotifyData> resultList = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseUtil.getDatabase(context, READ).query(SystemNotifyContract.SYSTEM_NOTIFY_TABLE,
                    null,
                    "owner_id=?",
                    new String[] { userId }, null, null, null);
            // Checking getCount avoids allocating a list when there are no rows, which is why null
            // stands for "none".
            if (cursor != null && cursor.getCount() > 0) {
                resultList = new ArrayList<SystemNotifyData>();
                while (cursor.moveToNext()) {
                    SystemNotifyData systemNotifyData = new SystemNotifyData();

                    systemNotifyData.setMsgId(cursor.getLong(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_ID)));
                    systemNotifyData.setMsgBody(cursor.getString(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_BODY)));
                    systemNotifyData.setTitle(cursor.getString(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.TITLE)));
                    // A stored msg_type other than 1, 2 or 3 leaves the type unset on the result.
                    if(cursor.getInt(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE))==1){
                    	systemNotifyData.setMsgType(SystemNotifyType.TextPlain);
                    }else if(cursor.getInt(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE))==2){
                    	systemNotifyData.setMsgType(SystemNotifyType.TextUrl);
                    }else if(cursor.getInt(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE))==3){
                    	systemNotifyData.setMsgType(SystemNotifyType.RichTextUrl);
                    }
                    // Turns the text written by insertOrUpdateGroupList back into a Date using the
                    // pattern that store format must match.
                    systemNotifyData.setSendDate(DateUtil.getDefaultDate(cursor.getString(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.SEND_DATE)),
                                                       "yyyy-MM-dd HH:mm:ss"));
                    systemNotifyData.setReadStaus(cursor.getInt(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.READ_STATUS)));
                    resultList.add(systemNotifyData);
                }
            }
        } catch (Exception e) {
            // An exception part way through the loop still returns the list holding the rows read
            // before the failure.
            LogF.e(logTag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * 获取单个系统通知
     *
     * @param context 上下文
     * @param userId 当前登录的用户id
     * @param msgId 消息id
     * @return SystemNotifyData 系统通知
     */
    public static SystemNotifyData getSystemNotify(Context context, String userId,Long msgId) {
        // Stays null when no row matches or the query throws; getSystemDetail relies on the
        // exception this causes downstream to report 500.
        SystemNotifyData systemNotifyData = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseUtil.getDatabase(context, READ).query(SystemNotifyContract.SYSTEM_NOTIFY_TABLE,
                    null,
                    "owner_id=? and "+SystemNotifyContract.SystemNotifyColumns.MSG_ID+" = ? ",
                    new String[] { userId,String.valueOf(msgId) }, null, null, null);
            // Only the first matching row is read, even if duplicates exist.
            if (cursor != null && cursor.moveToFirst()) {
                systemNotifyData=new SystemNotifyData();
                systemNotifyData.setMsgId(msgId);
                // Overwrites the id set just above with the value stored in the row, which equals
                // msgId because of the selection.
                systemNotifyData.setMsgId(cursor.getLong(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_ID)));
                systemNotifyData.setMsgBody(cursor.getString(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_BODY)));
                systemNotifyData.setTitle(cursor.getString(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.TITLE)));
                if(cursor.getInt(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE))==1){
                	systemNotifyData.setMsgType(SystemNotifyType.TextPlain);
                }else if(cursor.getInt(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE))==2){
                	systemNotifyData.setMsgType(SystemNotifyType.TextUrl);
                }else if(cursor.getInt(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.MSG_TYPE))==3){
                	systemNotifyData.setMsgType(SystemNotifyType.RichTextUrl);
                }
                systemNotifyData.setSendDate(DateUtil.getDefaultDate(cursor.getString(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.SEND_DATE)),
						"yyyy-MM-dd HH:mm:ss"));
                systemNotifyData.setReadStaus(cursor.getInt(cursor.getColumnIndex(SystemNotifyContract.SystemNotifyColumns.READ_STATUS)));
            }
        } catch (Exception e) {
            // Errors are logged; a row that was partly copied before the exception is still
            // returned.
            LogF.e(logTag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return systemNotifyData;
    }
}
