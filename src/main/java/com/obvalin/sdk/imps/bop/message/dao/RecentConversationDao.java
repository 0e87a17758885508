package com.obvalin.sdk.imps.bop.message.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.DatabaseUtil;

/**
 * Static access to the recent conversation table: one row per owner and conversation target,
 * holding the latest message and the unread count.
 */
public class RecentConversationDao
{
    private static final String logTag = "RecentConversationDao";

    private static final String TABLE = RecentConversationContract.RECENT_CONVERSATION_DIRECTORY;

    private static final String WHERE = "owner_id = ? and target_id = ?";

    private static final int WRITE = 2;

    /** A message this user sent: the unread count stays as it is. */
    public static final int FLAG_SEND = 1;

    /** A message this user received: the unread count goes up by one. */
    public static final int FLAG_RECEIVE = 2;

    /**
     * Puts the message into the conversation of its target: the row is created on the first
     * message and updated after that.
     *
     * @param flag {@link #FLAG_SEND} or {@link #FLAG_RECEIVE}
     */
    public static void insertRecentConversationData(Context context, RecentConversationData data,
            String ownerId, int flag)
    {
        Cursor c = null;
        try {
            SQLiteDatabase db = DatabaseUtil.getDatabase(context, WRITE);
            String[] args = new String[] { ownerId, data.getTarget() };
            c = db.query(TABLE, new String[] { "unread_count" }, WHERE, args, null, null, null);
            ContentValues values = toValues(data);
            if (c != null && c.moveToFirst()) {
                int unread = c.getInt(0);
                values.put("unread_count", flag == FLAG_RECEIVE ? unread + 1 : unread);
                db.update(TABLE, values, WHERE, args);
            } else {
                values.put("owner_id", ownerId);
                values.put("target_id", data.getTarget());
                values.put("unread_count", flag == FLAG_RECEIVE ? 1 : data.getUnread_count());
                db.insert(TABLE, null, values);
            }
        } catch (Exception e) {
            LogF.e(logTag, "insertRecentConversationData", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Writes the set fields of the data (such as the sync id and time a send response gives) into
     * the conversation row; the unread count is left alone.
     */
    public static int updateRecentConversationData(Context context, RecentConversationData data,
            String target, String ownerId)
    {
        return updateRecentConversationData(context, toValues(data), target, ownerId);
    }

    public static int updateRecentConversationData(Context context, ContentValues values,
            String target, String ownerId)
    {
        try {
            return DatabaseUtil.getDatabase(context, WRITE).update(TABLE, values, WHERE,
                    new String[] { ownerId, target });
        } catch (Exception e) {
            LogF.e(logTag, "updateRecentConversationData", e);
            return 0;
        }
    }

    public static int deleteRecentConversationData(Context context, String ownerId, String target)
    {
        try {
            return DatabaseUtil.getDatabase(context, WRITE).delete(TABLE, WHERE,
                    new String[] { ownerId, target });
        } catch (Exception e) {
            LogF.e(logTag, "deleteRecentConversationData", e);
            return 0;
        }
    }

    private static ContentValues toValues(RecentConversationData data)
    {
        ContentValues values = new ContentValues();
        if (data.getContent() != null) {
            values.put("content", data.getContent());
        }
        if (data.getContent_type() != null) {
            values.put("content_type", data.getContent_type());
        }
        if (data.getMessage_type() != null) {
            values.put("msg_type", data.getMessage_type());
        }
        if (data.getDisplay_title() != null) {
            values.put("sender_nickname", data.getDisplay_title());
        }
        if (data.getLast_active_time() != null) {
            values.put("last_active_date", data.getLast_active_time());
        }
        if (data.getEvent_type() != 0) {
            values.put("event_type", data.getEvent_type());
        }
        if (data.getSyncId() != 0) {
            values.put("sync_id", data.getSyncId());
        }
        return values;
    }
}
