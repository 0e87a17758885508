/*
 * Stores friend-circle posts ("themes") and their comments in two SQLite tables, with every row
 * tagged by an owner_id column that keeps each account's rows apart. Each method gets the database
 * from the shared ObvalinDatabaseHelper through getDatabase, runs one query, insert, update or
 * delete, and in most methods logs and swallows exceptions, returning null or 0 instead. Upserts
 * read first: they query by owner and id, then update if a row exists or insert otherwise. Reads
 * rebuild FriendCircleThemeData and CommentInfo objects from cursor columns, and a page read pulls
 * each theme's comments with a further query. Likes live in the theme row as a ';'-joined string
 * that updatePraiseList edits through FriendCircleUtil.
 */
package com.obvalin.sdk.imps.bop.friendcircle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.bop.friendcircle.FriendCircleUtil;
import com.obvalin.sdk.imps.bop.friendcircle.dao.FriendcircleContract.CommentColumns;
import com.obvalin.sdk.imps.bop.friendcircle.dao.FriendcircleContract.ThemeColumns;
import com.obvalin.sdk.imps.bop.friendcircle.inter.CommentInfo;
import com.obvalin.sdk.imps.provider.ObvalinDatabaseHelper;
import com.obvalin.superpojo.util.DateUtil;
import com.obvalin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleDao
{
    public static final String TAG = "FriendCircleDao";
    private static final int READ = 1;
    private static final int WRITE = 2;
    
    public static SQLiteDatabase getDatabase(Context context, int mode)
    {
        // Only READ (1) gives the readable database; WRITE or any other value gives the writable
        // one, fetched through getInstance on every call.
        return mode == READ ? ObvalinDatabaseHelper.getInstance(context).getReadableDatabase() : ObvalinDatabaseHelper
                .getInstance(context).getWritableDatabase();
    }
    
    /**
     * 存储一条消息动态
     * @param context
     * @param data    消息动态存储的实体
     */
    public static void insertTheme(Context context,String userId, FriendCircleThemeData data)
    {
        // Nothing is stored when data is null, the theme id is 0 or negative, or the content is
        // null or empty.
        if (data == null
                || !(data.getThemeId() > 0)
                || data.getContent() == null
                || StringUtils.isNullOrEmpty(data.getContent()))
        {
            return;
        }
        // 插入到消息主题表。
        ContentValues values = new ContentValues();
        values.put(ThemeColumns.THEME_ID, data.getThemeId());
        values.put(ThemeColumns.PUBLISH_TIME, data.getPublishTime());
        values.put(ThemeColumns.CONTENT, data.getContent());
        // PUBLISHER_ID is left out when null, so the column takes the table's default; the like
        // list is not written by this method.
        if (data.getPublisherId() != null)
        {
            values.put(ThemeColumns.PUBLISHER_ID, data.getPublisherId());
        }
        values.put(ThemeColumns.PUBLISH_TYPE, data.getPublishType());
        values.put("owner_id", userId);
        // A plain insert with no existence check and no try/catch, unlike insertOrUpdateOneTheme;
        // the returned row id is not checked.
        getDatabase(context, WRITE).insert(FriendcircleContract.FRIENDCIRCLE_THEME, null, values);
        LogF.d(TAG, "insert theme to themeTable. data:" + data.toString());
    }
    
    /**
     * 存储一条消息动态，若已经存在就更新。
     * @param context
     * @param data    消息动态存储的实体
     */
    public static void insertOrUpdateOneTheme(Context context, String userId, FriendCircleThemeData data)
    {
        if (data == null)
        {
            return;
        }
        Cursor cursor = null;
        ContentValues values;
        try
        {
            // This lookup only decides between update and insert; none of its columns are read.
            cursor = getDatabase(context, READ).query(FriendcircleContract.FRIENDCIRCLE_THEME, null, "owner_id=? and " + ThemeColumns.THEME_ID + "=?",
                    new String[] { userId, String.valueOf(data.getThemeId()) }, null, null, null );
            // One set of values serves both branches, and null fields are written as SQL NULL, so
            // an update clears any column whose field is null, the like list included.
            values = new ContentValues();
            values.put("owner_id", userId);
            values.put(ThemeColumns.THEME_ID, data.getThemeId());
            values.put(ThemeColumns.PUBLISHER_ID, data.getPublisherId());
            values.put(ThemeColumns.PUBLISH_TYPE, data.getPublishType());
            values.put(ThemeColumns.PUBLISH_TIME, data.getPublishTime());
            values.put(ThemeColumns.PRAISE_LIST, data.getPraise());
            values.put(ThemeColumns.CONTENT, data.getContent());
            // The lookup and the write are separate calls with no transaction around them.
            if (cursor != null && cursor.getCount() > 0)
            {
                getDatabase(context, WRITE).update(FriendcircleContract.FRIENDCIRCLE_THEME, values,
                        "owner_id=? and " + ThemeColumns.THEME_ID + "=?", new String[] { userId, String.valueOf(data.getThemeId()) });
            }
            else
            {
                getDatabase(context, WRITE).insert(FriendcircleContract.FRIENDCIRCLE_THEME, null, values);
            }
        }
        catch (Exception e)
        {
            // The error is logged and not rethrown, so the caller cannot tell whether the row was
            // saved.
            LogF.e(TAG, e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    /**
     *将获取到的评论插入到数据库中，若已经存在就更新。
     * @param context
     * @param list    获取到的消息评论列表。
     */
    public static void insertOrUpdateCommentList(Context context, String userId, List<FriendCircleCommentData> list)
    {
        // An empty list passes this check and simply writes nothing.
        if (list == null)
        {
            return;
        }
        Cursor cursor = null;
        try
        {
            for (FriendCircleCommentData item : list)
            {
                // 关闭上一条评论查询所用的游标
                if (cursor != null)
                {
                    cursor.close();
                    // Resetting to null keeps the finally block from closing this already-closed
                    // cursor again if the next query throws.
                    cursor = null;
                }
                // Each comment is matched by owner and comment id only; its theme id plays no part
                // in the match.
                cursor = getDatabase(context, READ).query(FriendcircleContract.FRIENDCIRCLE_COMMENT, null, "owner_id=? and "
                        + CommentColumns.COMMENT_ID + "=?", new String[] { userId, String.valueOf(item.getCommentId()) }, null, null, null);
                ContentValues values = new ContentValues();
                values.put("owner_id", userId);
                values.put(CommentColumns.COMMENT_ID, item.getCommentId());
                values.put(CommentColumns.COMMENT_USER_ID, item.getCommentedUserId());
                values.put(CommentColumns.COMMENT_TIME, item.getPublishTime());
                values.put(CommentColumns.PUBLISHER_ID, item.getPublisherId());
                values.put(CommentColumns.THEME_ID, item.getThemeId());
                values.put(CommentColumns.CONTENT, item.getContent());
                // moveToNext succeeds only when a matching row exists, which makes it the
                // existence test.
                if (cursor != null && cursor.moveToNext())
                {
                    getDatabase(context, WRITE).update(FriendcircleContract.FRIENDCIRCLE_COMMENT, values,
                            "owner_id=? and " + CommentColumns.COMMENT_ID + "=?",
                            new String[] { userId, String.valueOf(item.getCommentId()) });
                }
                else
                {
                    getDatabase(context, WRITE).insert(FriendcircleContract.FRIENDCIRCLE_COMMENT, null, values);
                }
            }
        }
        catch (Exception e)
        {
            // An exception ends the loop, so later comments in the list are skipped while the ones
            // already written stay in the table.
            LogF.e(TAG, e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    /**
     * 根据消息动态id获取对应的消息。
     * 
     * @param context
     * @param themeId    消息动态id
     * @return
     */
    public static FriendCircleThemeData getThemeData(Context context, String userId, long themeId)
    {
        FriendCircleThemeData data = null;
        Cursor cursor = null;
        try
        {
            cursor = getDatabase(context, READ).query(
                    FriendcircleContract.FRIENDCIRCLE_THEME,
                    null,
                    "owner_id=? and " + ThemeColumns.THEME_ID + " = ? ",
                    new String[] { userId, String.valueOf(themeId) }, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                // Only the first matching row is read.
                cursor.moveToFirst();
                data = new FriendCircleThemeData();
                data.setThemeId(cursor.getLong(cursor.getColumnIndex(ThemeColumns.THEME_ID)));
                data.setContent(cursor.getString(cursor.getColumnIndex(ThemeColumns.CONTENT)));
                data.setPraise(cursor.getString(cursor.getColumnIndex(ThemeColumns.PRAISE_LIST)));
                data.setPublisherId(cursor.getString(cursor.getColumnIndex(ThemeColumns.PUBLISHER_ID)));
                data.setPublishTime(cursor.getString(cursor.getColumnIndex(ThemeColumns.PUBLISH_TIME)));
                // Only stored types 1 to 4 are copied; any other value leaves publishType as a new
                // FriendCircleThemeData has it.
                switch (cursor.getInt(cursor.getColumnIndex(ThemeColumns.PUBLISH_TYPE)))
                {
                    case 1:
                        data.setPublishType(1);
                        break;
                    case 2:
                        data.setPublishType(2);
                        break;
                    case 3:
                        data.setPublishType(3);
                        break;
                    case 4:
                        data.setPublishType(4);
                        break;
                }
            }
        }
        catch (Exception e)
        {
            LogF.e(TAG, e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Null when no row matches or the read failed.
        return data;
    }
    
    /**
     * 删除一条消息的评论。
     * 
     * @param context
     * @param commentId    要删除的评论id
     * @return
     */
    public static int deleteComment(Context context, String userId, long commentId)
    {
        // Stays 0 if the delete throws, so 0 means either nothing matched or an error; otherwise
        // it is the number of rows removed.
        int flag = 0;
        try
        {
            flag = getDatabase(context, WRITE).delete(FriendcircleContract.FRIENDCIRCLE_COMMENT,
                    "owner_id=? and " + CommentColumns.COMMENT_ID + "=? ",
                    new String[] { userId, String.valueOf(commentId) });
        }
        catch (Exception e)
        {
            LogF.e(TAG, e.toString());
        }
        return flag;
    }
    
    /**
     * 删除一条消息动态。
     * 
     * @param context
     * @param themeId    需要删除的消息动态，在数据库中的id
     * @return
     */
    public static int deleteTheme(Context context, String userId, long themeId)
    {
        // Removes only the theme row; its comments stay until deleteCommentsBytheme is called with
        // the same id.
        int flag = 0;
        try
        {
            flag = getDatabase(context, WRITE).delete(FriendcircleContract.FRIENDCIRCLE_THEME,
                    "owner_id=? and " + ThemeColumns.THEME_ID + "=? ",
                    new String[] { userId, String.valueOf(themeId) });
        }
        catch (Exception e)
        {
            LogF.e(TAG, e.toString());
        }
        return flag;
    }
    
    /**
     * 删除一条消息的所有评论。
     * 
     * @param context
     * @param themeId    需要删除的消息动态所对应的评论，在消息动态中是的id
     * @return
     */
    public static int deleteCommentsBytheme(Context context, String userId,long themeId)
    {
        int flag = 0;
        try
        {
            // Matches on the comment table's themeId column, so every comment of one theme for
            // this owner goes in one call.
            flag = getDatabase(context, WRITE).delete(FriendcircleContract.FRIENDCIRCLE_COMMENT,
                    "owner_id=? and " + CommentColumns.THEME_ID + "=? ",
                    new String[] { userId, String.valueOf(themeId) });
        }
        catch (Exception e)
        {
            LogF.e(TAG, e.toString());
        }
        return flag;
    }
    
    /**
     * 点赞操作
     * @param context
     * @param themeId	消息id
     */
    public static void updatePraiseList(Context context, long themeId)
    {
    	// Both the owner filter and the user added as a liker come from Account.getUserId(), not
    	// from a passed-in userId.
    	FriendCircleThemeData theme = getThemeData(context, Account.getUserId(), themeId);
		// If the theme is not stored for this user, nothing is written.
		if (theme != null)
		{
			List<String> praiseList = null;
			if (theme.getPraise() != null)
			{
				// For example, a stored "u1;" with current user u2 becomes ["u1","u2"] and is
				// saved as "u1;u2;".
				praiseList = FriendCircleUtil.getPraiseListFromStr(theme.getPraise());
				// 如果自己已经点过赞，则不重新更新表
				if (praiseList.contains(Account.getUserId()))
				{
					return;
				}
				else
				{
					praiseList.add(Account.getUserId());
				}
			}
			else
			{
				praiseList = new ArrayList<String>();
				praiseList.add(Account.getUserId());
			}
			ContentValues values = new ContentValues();
			values.put(ThemeColumns.PRAISE_LIST, FriendCircleUtil.getPraiseStrFromList(praiseList));
			// Only the praise column is updated, and this call has no try/catch, so a database
			// exception reaches the caller.
			getDatabase(context, WRITE).update(FriendcircleContract.FRIENDCIRCLE_THEME, values,
			        ThemeColumns.THEME_ID + "=? and owner_id = ? ",
			        new String[] { String.valueOf(themeId), Account.getUserId() });
		}
    }
	
	/**
	 * 清除该用户的所有友加圈数据
	 * @param context
	 */
	public static void clearFriendCircleData(Context context, String userId)
	{
		try
		{
			// Themes and comments are deleted in two steps without a transaction; if the first
			// delete throws, the comments stay in place.
			getDatabase(context, WRITE).delete(FriendcircleContract.FRIENDCIRCLE_THEME, "owner_id=? ",
			        new String[] { userId });
			getDatabase(context, WRITE).delete(FriendcircleContract.FRIENDCIRCLE_COMMENT, "owner_id=? ",
			        new String[] { userId });
		}
		catch (Exception e)
		{
			LogF.e(TAG, e.toString());
		}
	}

    
    /**取 beforeThemeId 之前的最多20条消息动态（beforeThemeId 不大于0时从最新的开始）。
     * @param context
     * @param beforeThemeId    只取id小于它的消息动态。
     * @return
     */
    public static List<FriendCircleThemeData> GetOnePageFriendCircleTheme(Context context, long beforeThemeId,
            int pageIndex, String userId)
    {
        List<FriendCircleThemeData> list = null;
        Cursor cursor = null;
        try
        {
            String selection = "owner_id=? ";
            String[] selectionArgs = null;
            // With stored ids 50 down to 1 and beforeThemeId 30, this filter plus the descending
            // order yields 29 down to 10; passing 0 starts from 50.
            if(beforeThemeId > 0){
                selection += " and "+ ThemeColumns.THEME_ID +"<? ";
                selectionArgs = new String[]{userId, String.valueOf(beforeThemeId)};
            }else{
                selectionArgs = new String[]{userId};
            }
            
            // The 20-row limit is applied in the loop below, not in the query.
            cursor = getDatabase(context, READ).query(FriendcircleContract.FRIENDCIRCLE_THEME, null,
                    selection, selectionArgs,
                    null, null, ThemeColumns.THEME_ID + " desc");
            if (cursor != null && cursor.getCount() > 0)
            {
                list = new ArrayList<FriendCircleThemeData>();
                int i = 0;
                while (cursor.moveToNext())
                {
                    // i counts rows read, so the 21st row ends the loop before it is mapped.
                    if (++i > 20)    //    每次只取20条
                    {
                        break;
                    }
                    FriendCircleThemeData data = new FriendCircleThemeData();
                    data.setThemeId(cursor.getLong(cursor.getColumnIndex(ThemeColumns.THEME_ID)));
                    data.setContent(cursor.getString(cursor.getColumnIndex(ThemeColumns.CONTENT)));
                    data.setPraise(cursor.getString(cursor.getColumnIndex(ThemeColumns.PRAISE_LIST)));
                    data.setPublisherId(cursor.getString(cursor.getColumnIndex(ThemeColumns.PUBLISHER_ID)));
                    data.setPublishTime(cursor.getString(cursor.getColumnIndex(ThemeColumns.PUBLISH_TIME)));
                    switch (cursor.getInt(cursor.getColumnIndex(ThemeColumns.PUBLISH_TYPE)))
                    {
                        case 1:
                            data.setPublishType(1);
                            break;
                        case 2:
                            data.setPublishType(2);
                            break;
                        case 3:
                            data.setPublishType(3);
                            break;
                        case 4:
                            data.setPublishType(4);
                            break;
                    }
                    // Runs a further comment query per theme while this cursor is still open, so a
                    // full page costs up to 21 queries.
                    data.setCommentList(getOnceThemeCommentInfo(context, userId,  data.getThemeId()));
                    list.add(data);
                }
            }
        }
        catch (Exception e)
        {
            LogF.e(TAG, e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Null rather than an empty list when no theme matches; an exception part-way returns the
        // themes mapped so far.
        return list;
    }
    
    /**
     * 获取每一条内容的评论列表
     * @param context
     * @param themeId
     * @return
     */
    public static List<CommentInfo> getOnceThemeCommentInfo(Context context, String userId, long themeId){
        List<CommentInfo> commentList = null;
        Cursor cursor = null;
        try
        {
            // Reads one theme's comments for this owner, oldest COMMENT_TIME first.
            cursor = getDatabase(context, READ).query(FriendcircleContract.FRIENDCIRCLE_COMMENT, null,
                    "owner_id=? and " + CommentColumns.THEME_ID + "=? ",
                    new String[] { userId, String.valueOf(themeId) }, null, null, CommentColumns.COMMENT_TIME
                            + " asc");
            if (cursor != null && cursor.getCount() > 0)
            {
                commentList = new ArrayList<CommentInfo>();
                while (cursor.moveToNext())
                {
                    CommentInfo comment = new CommentInfo();
                    // PUBLISHER_ID holds the comment's author, while COMMENT_USER_ID, read below,
                    // holds the user being replied to.
                    comment.setCommenterUserId(cursor.getString(cursor.getColumnIndex(CommentColumns.PUBLISHER_ID)));
                    comment.setCommentId(cursor.getLong(cursor.getColumnIndex(CommentColumns.COMMENT_ID)));
                    String commentTime = cursor.getString(cursor.getColumnIndex(CommentColumns.COMMENT_TIME));
                    // 真正显示的评论时间。
                    comment.setCommentTime(DateUtil.getDefaultDate(commentTime));
                    comment.setContent(cursor.getString(cursor.getColumnIndex(CommentColumns.CONTENT)));
                    // 真正显示时所用的被回复人的userId。
                    comment.setParentUserId(cursor.getString(cursor.getColumnIndex(CommentColumns.COMMENT_USER_ID)));
                    commentList.add(comment);
                }
            }
        }
        catch (Exception e)
        {
            LogF.e(TAG, e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Null when the theme has no stored comments or the query failed before the first row.
        return commentList;
    }
    
}
