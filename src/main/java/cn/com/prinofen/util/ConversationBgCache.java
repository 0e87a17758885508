/*
 * Stores each user's chat background choices in a content provider table and keeps per-session
 * lookups in an in-memory map. A read goes through getSessionBackground: it checks the map, then
 * the nested DAO's session query, and falls back to the user's global row, which is never cached.
 * Each save clears the whole map before writing, and a session save then puts back only the bean
 * it just saved. Every DAO query and write is filtered by the current account's user id, while the
 * map is keyed by session id alone.
 */
package cn.com.prinofen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.model.ConversationBgBean;
import cn.com.prinofen.store.ProviderUris;

import java.util.HashMap;

/**
 * 会话背景的缓存或取操作
 */
public class ConversationBgCache
{
    /**
     * Keyed by session id; holds only beans read from or saved for a specific session, never the
     * global fallback bean.
     */
    private HashMap<String, ConversationBgBean> cache;

    /**
     * Shared by every DAO call this cache makes.
     */
    private ContentResolver resolver;

    private static final String TAG = ConversationBgCache.class.getSimpleName();

    public ConversationBgCache(ContentResolver resolver) {
        cache = new HashMap<String, ConversationBgBean>();
        this.resolver = resolver;
    }

    /** 是否为会话设置过背景 */
    public boolean hasSessionBackgrounds() {
        // True when the current user has at least one row with conversation_bg_is_Global = 0, i.e.
        // any per-session background.
        return ConversationBgDao.hasSessionBackgrounds(resolver);
    }

    /** 保存全局背景 */
    public void saveGlobalBackground(ConversationBgBean bgBean) {
        // Cleared first because the DAO deletes all of the user's session rows when a global
        // background is saved, so earlier cached session beans would no longer match the table.
        cache.clear();
        ConversationBgDao.saveGlobalBackground(resolver, bgBean);
    }

    /** 保存会话背景 */
    public void saveSessionBackground(ConversationBgBean bgBean) {
        cache.clear();
        ConversationBgDao.saveSessionBackground(resolver, bgBean);
        // Cached even if the DAO logged a failure, because saveSessionBackground swallows its own
        // exceptions.
        cache.put(bgBean.sessionId, bgBean);
    }

    /** 读取会话背景 */
    public ConversationBgBean getSessionBackground(String sessionId) {
        ConversationBgBean bgBean = null;
        // A null session id skips the map and is passed straight to the DAO query.
        if (sessionId != null && cache.containsKey(sessionId)) {
            bgBean = cache.get(sessionId);
        }
        else {
            // Cache miss: only a real session row is cached, so sessions without one hit the
            // provider twice on every call (session query, then global query).
            bgBean = ConversationBgDao.querySessionBackground(resolver, sessionId);
            if (bgBean != null) {
                cache.put(sessionId, bgBean);
            }
            else {
                // May still be null when the user has no global row either.
                bgBean = getGlobalBackground();
            }
        }
        return bgBean;
    }

    /** 读取全局会话背景 */
    private ConversationBgBean getGlobalBackground() {
        return ConversationBgDao.queryGlobalBackground(resolver);
    }

    /**
     * Frees the pixel memory of a BitmapDrawable's bitmap. Other Drawable types are left alone.
     * After this call the bitmap cannot be drawn, so callers must stop using the drawable. Errors
     * are logged, not thrown.
     */
    public void recycleDrawable(Drawable d) {
        try {
            if (d != null && d instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        catch (Exception ex) {
            PrinofenLog.logError(TAG, "clearDrawable:" + ex.toString());
        }
    }

    /**
     * 会话背景获取操作
     */
    private static class ConversationBgDao
    {
        static final String TAG = ConversationBgDao.class.getSimpleName();

        /** 保存全局背景 */
        public static void saveGlobalBackground(ContentResolver resolver, ConversationBgBean bgBean) {
            //设置全局背景时清除当前用户的所有会话背景
            String[] strs_deleta = { "0", String.valueOf(Account2.getUserId())};
            // Removes every per-session row of the current user (flag 0) before the global row is
            // written, so all sessions fall back to the new global background.
            resolver.delete(ProviderUris.conversationBgSetUri, "conversation_bg_is_Global = ? and ower_id=?", strs_deleta);
            String userId = String.valueOf(Account2.getUserId());
            String[] selectionArgs = { userId };
            ContentValues values = toContentValues(bgBean);
            if (hasGlobalBackground(resolver)) {
                // After the delete only global rows remain for this owner, so matching on ower_id
                // alone updates the global row.
                resolver.update(ProviderUris.conversationBgSetUri, values, "ower_id=?", selectionArgs);
            }
            else {
                resolver.insert(ProviderUris.conversationBgSetUri, values);
            }
        }

        /** 保存会话背景 */
        public static void saveSessionBackground(ContentResolver resolver, ConversationBgBean bgBean) {
            // toContentValues runs outside the try, so a null sessionId throws from there and
            // reaches the caller instead of being logged.
            String[] selectionArgs = { bgBean.sessionId, String.valueOf(Account2.getUserId()) };
            ContentValues values = toContentValues(bgBean);

            Cursor cursor = null;
            try {
                cursor = resolver.query(ProviderUris.conversationBgSetUri, null,
                        "conversation_bg_session_id=? and ower_id=?", selectionArgs, null);
                // An existing row is updated only when its path differs; with no row, a new one is
                // inserted.
                if (cursor != null && cursor.getCount() > 0) {
                    String oldPath;
                    int pathCol = cursor.getColumnIndex("conversation_bg_path");
                    // 背景路径有变化时才更新
                    while (cursor.moveToNext()) {
                        oldPath = cursor.getString(pathCol);
                        // Only the path is compared. For example, old path "a.jpg", new path
                        // "a.jpg" with a different bgType causes no write. Each matching row whose
                        // path differs runs the same update over all matching rows.
                        if (!bgBean.bgPath.equals(oldPath)) {
                            resolver.update(ProviderUris.conversationBgSetUri, values,
                                    "conversation_bg_session_id=? and ower_id=?", selectionArgs);
                        }
                    }
                }
                else {
                    resolver.insert(ProviderUris.conversationBgSetUri, values);
                }
            }
            catch (Exception ex) {
                // Failures are logged and swallowed, so the caller cannot tell whether the row was
                // written.
                PrinofenLog.logError(TAG, ex.toString());
            }
            finally {
                closeCursor(cursor);
            }
        }

        /** 按会话id 取出背景 */
        public static ConversationBgBean querySessionBackground(ContentResolver resolver, String sessionId) {
            Cursor cursor = null;
            String[] selectionArgs = { sessionId, String.valueOf(Account2.getUserId()) };
            ConversationBgBean bgBean = null;
            try {
                cursor = resolver.query(ProviderUris.conversationBgSetUri, null,
                        "conversation_bg_session_id=? and ower_id=?", selectionArgs, null);
                if (cursor != null) {
                    // If several rows match, each overwrites bgBean, so the last row returned
                    // wins.
                    while (cursor.moveToNext()) {
                        bgBean = readBackground(cursor);
                    }
                }
            }
            catch (Exception ex) {
                PrinofenLog.logError(TAG, ex.toString());
            }
            finally {
                closeCursor(cursor);
            }
            return bgBean;
        }

        /** 取出全局背景 */
        public static ConversationBgBean queryGlobalBackground(ContentResolver resolver) {
            Cursor cursor = null;
            // Flag value 1 marks the global row; 0 marks session rows (see toContentValues).
            String[] selectionArgs = { String.valueOf(1), String.valueOf(Account2.getUserId()) };
            ConversationBgBean bgBean = null;
            try {
                cursor = resolver.query(ProviderUris.conversationBgSetUri, null,
                        "conversation_bg_is_Global=? and ower_id=?", selectionArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        bgBean = readBackground(cursor);
                    }
                }
            }
            catch (Exception ex) {
                // Unlike the other queries, this one prints the stack trace rather than logging
                // through PrinofenLog, and it returns null on failure.
                ex.printStackTrace();
            }
            finally {
                closeCursor(cursor);
            }
            return bgBean;
        }

        /** 是否为会话设置过背景 */
        public static boolean hasSessionBackgrounds(ContentResolver resolver) {
            // Counts session rows (flag 0) of the current user; any failure reports false.
            String[] selectionArgs = { String.valueOf(0), String.valueOf(Account2.getUserId()) };

            Cursor cursor = null;
            try {
                cursor = resolver.query(ProviderUris.conversationBgSetUri, null,
                        "conversation_bg_is_Global=? and ower_id=?", selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            }
            catch (Exception ex) {
                PrinofenLog.logError(TAG, ex.toString());
            }
            finally {
                closeCursor(cursor);
            }

            return false;
        }

        /** 是否设置过全局背景 */
        private static boolean hasGlobalBackground(ContentResolver resolver) {
            // Same query as queryGlobalBackground, but only the row count matters;
            // saveGlobalBackground uses it to choose between update and insert.
            String[] selectionArgs = { String.valueOf(1), String.valueOf(Account2.getUserId()) };

            Cursor cursor = null;
            try {
                cursor = resolver.query(ProviderUris.conversationBgSetUri, null,
                        "conversation_bg_is_Global=? and ower_id=?", selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            }
            catch (Exception ex) {
                PrinofenLog.logError(TAG, ex.toString());
            }
            finally {
                closeCursor(cursor);
            }

            return false;
        }

        private static ContentValues toContentValues(ConversationBgBean bean) {
            ContentValues values = new ContentValues();
            // theme_id goes into the conversation_bg_id column, and the owner always comes from
            // the current account rather than from the bean.
            values.put("conversation_bg_id", bean.theme_id);
            values.put("ower_id", Account2.getUserId());
            values.put("conversation_bg_path", bean.bgPath);
            values.put("conversation_bg_type", bean.bgType);
            // _id is written only when set; -1 means the bean has no row id, so the column is left
            // out.
            if (bean._id != -1) {
                values.put("_id", bean._id);
            }
            // 会话id为"-1"表示全局背景
            if (bean.sessionId.equals("-1")) {
                values.put("conversation_bg_is_Global", 1);
            }
            else {
                values.put("conversation_bg_is_Global", 0);
                values.put("conversation_bg_session_id", bean.sessionId);
            }
            return values;
        }

        private static ConversationBgBean readBackground(Cursor cursor) {
            ConversationBgBean conversationBgBean = new ConversationBgBean();

            // Column indexes are looked up by name, so the cursor must come from a query with a
            // null projection that returns all of these columns.
            conversationBgBean.theme_id = cursor.getInt(cursor.getColumnIndex("conversation_bg_id"));
            conversationBgBean.sessionId = cursor.getString(cursor.getColumnIndex("conversation_bg_session_id"));
            conversationBgBean.bgPath = cursor.getString(cursor.getColumnIndex("conversation_bg_path"));
            // Only the stored value 1 maps to true; any other value reads as a session background.
            conversationBgBean.isGLOBAL = cursor.getInt(cursor.getColumnIndex("conversation_bg_is_Global")) == 1 ? true : false;
            conversationBgBean.bgType = cursor.getInt(cursor.getColumnIndex("conversation_bg_type"));
            conversationBgBean._id = cursor.getInt(cursor.getColumnIndex("_id"));

            return conversationBgBean;
        }

        /**
         * Used in every finally block, so a cursor is closed whether the query succeeded, threw,
         * or returned null.
         */
        private static void closeCursor(Cursor cursor) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

}
