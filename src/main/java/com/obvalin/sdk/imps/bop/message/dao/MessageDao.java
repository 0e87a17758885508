/*
 * Static helpers that read and write chat records in a local SQLite database obtained from
 * DatabaseUtil.getDatabase. One-to-one messages live in "message", group messages in
 * "group_message" and attachment details in "rich_text_message"; the code also reads
 * "recent_conversation" and deletes from "systemNotifyTable". An int type argument usually picks
 * the table, with 1 for "message" and 2 for "group_message". Readers open a Cursor, copy its
 * columns into MessageData, RichTextMessageData or response objects, and close it, except
 * readMessageDataCurosr, which hands its open cursor to the caller. Some readers also write,
 * marking rows as read while copying them, and many methods log exceptions and return null or 0
 * while others let them propagate.
 */
package com.obvalin.sdk.imps.bop.message.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.DatabaseUtil;
import com.obvalin.sdk.imps.bop.message.inter.ContactRecentMessageResponseArgs;
import com.obvalin.sdk.imps.bop.message.inter.ContactRecentMessageRsp;
import com.obvalin.sdk.imps.bop.message.inter.RecentConListResponseArgs;
import com.obvalin.sdk.imps.bop.message.inter.RecentConListRsp;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	/**
	 * Tag for this class's log output; the one exception is a per-row debug line in
	 * getRecentMessage, which is tagged with the conversation id.
	 */
	private static final String logTag = "MessageDataStore";
	
	private static final int READ =1;
	/**
	 * Mode value given to DatabaseUtil.getDatabase by each call in this class; the attachment
	 * lookup in getRecentMessage passes the literal 2, which is the same value.
	 */
	private static final int WRITE =2;
	/**
	 * 插入一条消息
	 * @param context
	 * @param mData
	 * @param type
	 * @return
	 */
	public static String insertMessageData(Context context, MessageData mData,int type) {
		// Stays null when a row with the same msg_id already exists or when an exception is raised
		// before the assignment below; otherwise it becomes the owner id held in mData, not a
		// database row id.
		String id=null;
		// Duplicate guard: readMessageDataByMsgId searches the "message" table for this msg_id,
		// and any hit skips the whole insert.
		MessageData data = readMessageDataByMsgId(context, mData.getMsg_id());
		if(data == null) {
			ContentValues values = new ContentValues();
			// owner_id is taken from the signed-in account rather than from mData, so mData's own
			// owner id is used only as the return value.
			values.put("owner_id", Account.getUserId());
			values.put("target_id", mData.getTarget());
			values.put("msg_type", mData.getMessage_type()) ;
			values.put("content", mData.getContent());
			values.put("content_type", mData.getContent_type());
			values.put("msg_id", mData.getMsg_id());
			values.put("send_status", mData.getSend_status());
			values.put("read_status", mData.getRead_status());
			values.put("send_receive_flag", mData.getAction_flag());
			values.put("send_userid", mData.getFrom_userid());
			values.put("msg_attribute", mData.getMessage_attribute());
			values.put("send_nickname", mData.getFrom_nickname());
			values.put("sync_id", mData.getSyncId());
			values.put("create_date", mData.getCreate_time());
			values.put("rmsId", mData.getRmsId());
			try {

				// Type 1 writes to "message" and type 2 writes to "group_message"; the same column
				// set is used for both tables.
				if (type == 1) {
					DatabaseUtil.getDatabase(context,WRITE).insert("message", null, values);
				} else if (type == 2) {
					DatabaseUtil.getDatabase(context,WRITE).insert("group_message", null, values);
				}
				// The return value from insert is not examined; reaching this line without an
				// exception is enough to report the owner id.
				id=mData.getOwner_id();
			} catch (Exception e) {
				LogF.e(logTag, e.toString());
 				}
		}
		return id;
	}
	
	/**
	 * 插入一条富文本信息
	 * @param context
	 * @param mData
	 * @return
	 */
	public static String insertRichTextMessageData(Context context, RichTextMessageData mData) {
		// Inserts without a duplicate check and without a try block, so database exceptions reach
		// the caller; file metadata such as size, md5, url, paths, duration and dimensions go into
		// rich_text_message.
		ContentValues values = new ContentValues();
		values.put("msg_id", mData.getMsg_id());
		values.put("owner_id", mData.getOwner_id());
		values.put("target_id", mData.getTarget());
		values.put("msg_id", mData.getMsg_id());
		values.put("file_size", mData.getSize());
		values.put("process_size", mData.getProcess_size());
		values.put("file_md5", mData.getFile_md5());
		values.put("url", mData.getUrl());
		values.put("save_path", mData.getSave_path());
		values.put("time", mData.getTime());
		values.put("receive_status", mData.getReceive_status());
		values.put("file_name", mData.getName());
		values.put("bitrate", mData.getBitrate());
		values.put("thumb_save_path", mData.getThumb());
		values.put("sync_id", mData.getSyncId());
		values.put("msg_type", mData.getMessage_type());
		values.put("file_width", mData.getFileWidth());
		values.put("file_height", mData.getFileHeight());
		LogF.d(logTag,"bigpath:"+mData.getSave_path()+"  messageId:"+mData.getMsg_id());
		// The insert result is ignored and the method always returns mData's msg id.
		DatabaseUtil.getDatabase(context,WRITE).insert("rich_text_message", null, values);
		return mData.getMsg_id();
	}
	
	/**
	 * 根据messageId获取富文本消息内容
	 * @param context
	 * @param messageId
	 * @return
	 */
	public static List<RichTextMessageData> getRichTextMessageByMsgID(Context context, String messageId) {
		// Null is returned both when no row matches and after a logged query error; a non-null
		// list always holds at least one entry, because it is created only when the cursor count
		// is positive and every row is added.
		List<RichTextMessageData> richTextDataList = null;
		Cursor cursor = null;
		try {
			// Every attachment row sharing this msg_id becomes its own list entry, so one message
			// with several files yields several objects.
			cursor = DatabaseUtil.getDatabase(context,WRITE).query(
					"rich_text_message", null, "msg_id=?",
					new String[] { messageId }, null, null, null);
			if(cursor != null && cursor.getCount()>0)
			{
				richTextDataList = new ArrayList<RichTextMessageData>();
				while(cursor.moveToNext())
				{
					RichTextMessageData richTextData = new RichTextMessageData();
					richTextData.setId(cursor.getLong(cursor.getColumnIndex("_id")));
					// msg_id is set from the argument rather than the column; the filter
					// guarantees they are equal. msg_type is not copied by this reader.
					richTextData.setMsg_id(messageId);
					richTextData.setOwner_id(cursor.getString(cursor.getColumnIndex("owner_id")));
					richTextData.setTarget(cursor.getString(cursor.getColumnIndex("target_id")));
					richTextData.setSize(cursor.getInt(cursor.getColumnIndex("file_size")));
					richTextData.setProcess_size(cursor.getInt(cursor.getColumnIndex("process_size")));
					richTextData.setFile_md5(cursor.getString(cursor.getColumnIndex("file_md5")));
					richTextData.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					richTextData.setSave_path(cursor.getString(cursor.getColumnIndex("save_path")));
					richTextData.setTime(cursor.getInt(cursor.getColumnIndex("time")));
					richTextData.setReceive_status(cursor.getInt(cursor.getColumnIndex("receive_status")));
					richTextData.setName(cursor.getString(cursor.getColumnIndex("file_name")));
					richTextData.setBitrate(cursor.getInt(cursor.getColumnIndex("bitrate")));
					richTextData.setThumb(cursor.getString(cursor.getColumnIndex("thumb_save_path")));
					richTextData.setFileWidth(cursor.getLong(cursor.getColumnIndex("file_width")));
					richTextData.setFileHeight(cursor.getLong(cursor.getColumnIndex("file_height")));
					richTextDataList.add(richTextData);
				}
			}else
			{
				richTextDataList = null;
			}
		}
		catch(Exception e)
		{
			LogF.e(logTag, e.toString());
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return richTextDataList;
	}
	
	
	/**
	 * 
	 * @param context
	 * @param syncID
	 * @param messageId
	 * @return
	 * @throws Exception
	 */
	public static RichTextMessageData getRichTextMessageById(Context context, long syncID,String messageId) throws Exception {
		// Matches on sync id, the current account's user id and msg id together, and reads only
		// the first matching row. Unlike the other rich-text readers, it also copies msg_type. A
		// null result means no match; errors are logged and rethrown to the caller.
		Cursor cursor = null;
		RichTextMessageData richTextData = null;
		try{
		cursor = DatabaseUtil.getDatabase(context,WRITE).query(
				"rich_text_message", null, "sync_id=? and owner_id=? and msg_id=?",
				new String[] { String.valueOf(syncID),Account.getUserId(),messageId }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				richTextData = new RichTextMessageData();
				richTextData.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
				richTextData.setOwner_id(cursor.getString(cursor.getColumnIndex("owner_id")));
				richTextData.setTarget(cursor.getString(cursor.getColumnIndex("target_id")));
				richTextData.setSize(cursor.getInt(cursor.getColumnIndex("file_size")));
				richTextData.setProcess_size(cursor.getInt(cursor.getColumnIndex("process_size")));
				richTextData.setFile_md5(cursor.getString(cursor.getColumnIndex("file_md5")));
				richTextData.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				richTextData.setSave_path(cursor.getString(cursor.getColumnIndex("save_path")));
				richTextData.setTime(cursor.getInt(cursor.getColumnIndex("time")));
				richTextData.setReceive_status(cursor.getInt(cursor.getColumnIndex("receive_status")));
				richTextData.setName(cursor.getString(cursor.getColumnIndex("file_name")));
				richTextData.setBitrate(cursor.getInt(cursor.getColumnIndex("bitrate")));
				richTextData.setThumb(cursor.getString(cursor.getColumnIndex("thumb_save_path")));
				richTextData.setMessage_type(cursor.getString(cursor.getColumnIndex("msg_type")));
				richTextData.setFileWidth(cursor.getLong(cursor.getColumnIndex("file_width")));
				richTextData.setFileHeight(cursor.getLong(cursor.getColumnIndex("file_height")));
			}
		}
		}catch(Exception e){
			LogF.e(logTag, e.toString());
			// Rethrown after logging; the finally block still closes the cursor first.
			throw e;
		}finally{
			if (cursor != null) 
				cursor.close();
		}
		return richTextData;
	}

	
	
	//get rich message by messageID
	public static RichTextMessageData getRichTextMessageByMsgId(Context context, String messageId) throws Exception {
		// Copies the same fields as getRichTextMessageById except msg_type, but filters on msg_id
		// alone with no owner check and keeps only the first row. The list-returning
		// getRichTextMessageByMsgID differs from it only by the letter case of its name.
		Cursor cursor = null;
		RichTextMessageData richTextData = null;
		try{
		cursor = DatabaseUtil.getDatabase(context,WRITE).query(
				"rich_text_message", null, "msg_id=?",
				new String[] { messageId }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				richTextData = new RichTextMessageData();
				richTextData.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
				richTextData.setOwner_id(cursor.getString(cursor.getColumnIndex("owner_id")));
				richTextData.setTarget(cursor.getString(cursor.getColumnIndex("target_id")));
				richTextData.setSize(cursor.getInt(cursor.getColumnIndex("file_size")));
				richTextData.setProcess_size(cursor.getInt(cursor.getColumnIndex("process_size")));
				richTextData.setFile_md5(cursor.getString(cursor.getColumnIndex("file_md5")));
				richTextData.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				richTextData.setSave_path(cursor.getString(cursor.getColumnIndex("save_path")));
				richTextData.setTime(cursor.getInt(cursor.getColumnIndex("time")));
				richTextData.setReceive_status(cursor.getInt(cursor.getColumnIndex("receive_status")));
				richTextData.setName(cursor.getString(cursor.getColumnIndex("file_name")));
				richTextData.setBitrate(cursor.getInt(cursor.getColumnIndex("bitrate")));
				richTextData.setThumb(cursor.getString(cursor.getColumnIndex("thumb_save_path")));
				richTextData.setFileWidth(cursor.getLong(cursor.getColumnIndex("file_width")));
				richTextData.setFileHeight(cursor.getLong(cursor.getColumnIndex("file_height")));
			}
		}
		}catch(Exception e){
			LogF.e(logTag, e.toString());
			throw e;
		}finally{
			if (cursor != null) 
				cursor.close();
		}
		return richTextData;
	}
	
	
	/**
	 * 更新数据库中的一条消息记录
	 * @param context
	 * @param values
	 * @param msgId
	 * @param type
	 * @return
	 */
	public static int updateMessageData(Context context, ContentValues values, String msgId,int type) {
		// Holds the number of updated rows. It stays 0 when type is neither 1 nor 2, when no row
		// has this msg_id, or after a logged exception.
		int id = 0;
		try {
			if (type == 1) {
				id = DatabaseUtil.getDatabase(context,WRITE).update("message", values, "msg_id=?",
						new String[] { msgId });
			} else if (type == 2) {
				id = DatabaseUtil.getDatabase(context,WRITE).update("group_message", values, "msg_id=?",
						new String[] { msgId });
			}
		} 
		catch (Exception e) 
		{
			LogF.e(logTag, e.toString());
			// 更新失败
		}
		return id;
	}
	
	/**
	 * 更新富文本消息的接收状态和保存路径
	 * @param context
	 * @param savaPath
	 * @param receiveStatus
	 * @param syncId
	 * @return
	 */
	public static int updateRichReceive(Context context, String savaPath,int receiveStatus,long syncId){
		ContentValues values = new ContentValues();
		// A null path is left out of values, so the stored save_path is kept and only
		// receive_status changes.
		if(savaPath != null)
			values.put("save_path", savaPath);
		values.put("receive_status", receiveStatus);

		// There is no try block, so errors propagate. Every row with this sync id is updated, and
		// the count of affected rows is returned.
		return DatabaseUtil.getDatabase(context,WRITE).update("rich_text_message", values, "sync_id=?",
				new String[] { String.valueOf(syncId) });
		
	}
	
	/**
	 * 读取一条消息记录
	 * @param context
	 * @param id
	 * @param type
	 * @return
	 */
	public static MessageData readMessageDataById(Context context, String id,int type) {
		// When type is neither 1 nor 2 no query runs, c stays null, the else branch logs, and the
		// method returns null.
		Cursor c = null;
		MessageData data = null;
		try {
			if (type == 1) {
				c = DatabaseUtil.getDatabase(context,WRITE).query("message", null, "msg_id=?",
						new String[] { String.valueOf(id) }, null, null, null);
			} else if (type == 2) {
				c = DatabaseUtil.getDatabase(context,WRITE).query("group_message", null, "msg_id=?",
						new String[] { String.valueOf(id) }, null, null, null);
			}

			// Only the first matching row is read; sync_id, nicknames, sender id and msg_attribute
			// are not copied into the result.
			if (c != null && c.moveToNext()) {
				data = new MessageData();
				data.setTarget(c.getString(c.getColumnIndex("target_id")));
				data.setContent(c.getString(c.getColumnIndex("content")));
				data.setMessage_type(c.getString(c.getColumnIndex("msg_type")));
				data.setContent_type(c.getString(c.getColumnIndex("content_type")));
				data.setCreate_time(c.getString(c.getColumnIndex("create_date")));
				data.setMsg_id(c.getString(c.getColumnIndex("msg_id")));
				data.setSend_status(c.getInt(c.getColumnIndex("send_status")));
				data.setRead_status(c.getInt(c.getColumnIndex("read_status")));
				data.setAction_flag(c.getInt(c.getColumnIndex("send_receive_flag")));
				data.setRmsId(c.getString(c.getColumnIndex("rmsId")));
			} else {
				Log.i(logTag, "cursor == null");
			}
		} 
		catch (Exception e) 
		{
			LogF.e(logTag, e.toString());
		} 
		finally 
		{
			if (c != null)
				c.close();
		}
		return data;
	}

	/**
	 * 根据messageid读取一条信息内容
	 * @param context
	 * @param messageId
	 * @return
	 */
	public static MessageData readMessageDataByMsgId(Context context, String messageId) {
		Cursor cursor = null;
		MessageData data = null;
		try {
			// This method always searches the "message" table and copies fewer columns than
			// readMessageDataById, leaving out content_type and rmsId. insertMessageData treats a
			// non-null result as proof that the msg_id is already stored.
			cursor = DatabaseUtil.getDatabase(context,WRITE).query(
					"message", null, "msg_id=?",
					new String[] { messageId }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				data = new MessageData();
				data.setTarget(cursor.getString(cursor.getColumnIndex("target_id")));
				data.setContent(cursor.getString(cursor.getColumnIndex("content")));
				data.setCreate_time(cursor.getString(cursor.getColumnIndex("create_date")));
				data.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
				data.setSend_status(cursor.getInt(cursor.getColumnIndex("send_status")));
				data.setRead_status(cursor.getInt(cursor.getColumnIndex("read_status")));
				data.setAction_flag(cursor.getInt(cursor.getColumnIndex("send_receive_flag")));
				data.setMessage_type(cursor.getString(cursor.getColumnIndex("msg_type")));
			}
		} 
		catch (Exception e) 
		{
			LogF.e(logTag, e.toString());
		} 
		finally 
		{
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return data;
	}

	/**
	 * 根据参数读取消息
	 * @param context
	 * @param ownerId
	 * @param targetId
	 * @param start
	 * @param number
	 * @param order
	 * @return
	 */
	public static Cursor readMessageDataCurosr(Context context, int ownerId,String targetId, int start, int number, String order) {
		// 排序方向拼接进SQL，只允许ASC或DESC
		if (!"asc".equalsIgnoreCase(order) && !"desc".equalsIgnoreCase(order)) {
			// Any value other than asc or desc in any letter case, null included, becomes "asc".
			// The direction is concatenated into the SQL text because it cannot be a bound
			// parameter, so only these two words may reach the string; "DESC" passes the check and
			// is used as given.
			order = "asc";
		}
		// In SQLite "limit ?,?" means offset, then count: start 20 and number 10 return rows 21 to
		// 30 of the sync_id ordering.
		String sql = "select * from message where owner_id=? and target_id=? order by sync_id " + order + " limit ?,?";
		// The cursor is returned open and the caller must close it; the int ownerId is converted
		// to text for binding.
		return DatabaseUtil.getDatabase(context,WRITE).rawQuery(sql, new String[] { String.valueOf(ownerId), targetId,String.valueOf(start), String.valueOf(number) });
	}
	
	
	/**
	 * 根据一个条件读取消息记录列表，并标记为已读
	 * @param context
	 * @param ownerId
	 * @param targetId
	 * @param syncId
	 * @param limit
	 * @param order(DESC or ASC)
	 * @return
	 */
	public static List<MessageData> readMessageDataList(Context context, String ownerId, String targetId, long syncId, int limit, String order,int type) 

	{
		String sql = "";
		String table = "";
		// Any type other than 1 selects group_message here, unlike the update and single-row read
		// methods, which do nothing for other values.
		if (type == 1) {
			table = "message";
		} else {
			table = "group_message";
		}
		Cursor cursor = null;
		// A limit of 0 is treated as 10; other values, including negatives, are passed to SQL
		// unchanged.
		if (limit == 0) {
			limit = 10;
		}
		List<MessageData> dataList = null;
		try {
			// A positive syncId restricts the read to rows at or below that sync id, which pages
			// backwards from a known point; 0 or less starts from the newest rows. The order
			// argument is not used in either query.
			if (syncId > 0) {
				// Sorting by _id descending lets LIMIT keep the most recent rows; sync_id
				// ascending is only a secondary key.
				sql = "select * from " + table
						+ " where owner_id=? and target_id=? and sync_id<=?  order by _id desc, sync_id asc limit ?";

				cursor = DatabaseUtil.getDatabase(context,WRITE).rawQuery(sql,
					new String[] { ownerId, targetId,String.valueOf(syncId), String.valueOf(limit) });
			} else {
				sql = "select * from " + table
					+ " where owner_id=? and target_id=? order by _id desc, sync_id asc limit ?";

				cursor = DatabaseUtil.getDatabase(context,WRITE).rawQuery(sql,
					new String[] { ownerId, targetId, String.valueOf(limit) });
			}

			if (cursor != null && cursor.getCount() > 0) {
				dataList = new ArrayList<MessageData>();
				while (cursor.moveToNext()) {
					MessageData data = new MessageData();
	
					data.setTarget(cursor.getString(cursor.getColumnIndex("target_id")));
					data.setContent(cursor.getString(cursor.getColumnIndex("content")));
					data.setMessage_type(cursor.getString(cursor.getColumnIndex("msg_type")));
					data.setContent_type(cursor.getString(cursor.getColumnIndex("content_type")));
					data.setCreate_time(cursor.getString(cursor.getColumnIndex("create_date")));
					data.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
					data.setSend_status(cursor.getInt(cursor.getColumnIndex("send_status")));
					// A stored send_status of 2 is reported as 3 in the returned object; the
					// stored row is not changed by this.
					if(data.getSend_status() == 2)
						data.setSend_status(3);
					data.setRead_status(cursor.getInt(cursor.getColumnIndex("read_status")));
					data.setAction_flag(cursor.getInt(cursor.getColumnIndex("send_receive_flag")));
					data.setSyncId(cursor.getLong(cursor.getColumnIndex("sync_id")));
					data.setFrom_nickname(cursor.getString(cursor.getColumnIndex("send_nickname")));
					data.setFrom_userid(cursor.getString(cursor.getColumnIndex("send_userid")));
					data.setRmsId(cursor.getString(cursor.getColumnIndex("rmsId")));

					// 更新阅读状态
					ContentValues values = new ContentValues();
					// Every copied row is marked read in the same pass, so fetching a page also
					// clears its unread state.
					values.put("read_status", 1);


					// The update key is owner_id plus sync_id rather than msg_id, so every row in
					// the table with that owner and sync id is marked read, whatever its target.
					DatabaseUtil.getDatabase(context,WRITE).update(table, values, "owner_id=? and sync_id=?",
							new String[] { ownerId, String.valueOf(data.getSyncId()) });
				
					// Inserting at index 0 reverses the descending cursor: _id values 10, 9, 8
					// with limit 3 produce a list ordered 8, 9, 10, oldest first.
					dataList.add(0, data);
				}
			} else {
				// This branch is also taken for an empty result, not only for a null cursor, and
				// in both cases dataList stays null.
				Log.e(logTag, "读取消息cursor == null");
			}

		} 
		catch (Exception e) 
		{
			LogF.e(logTag, e.toString());
		} 
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
		// Null means no rows matched or an error was logged.
		return dataList;
	}
	
	/**
	 * 根据一个条件读取未读的接收消息列表，按order顺序排列
	 * @param context
	 * @param ownerId
	 * @param targetId
	 * @param syncId
	 * @param limit
	 * @param order(DESC or ASC)
	 * @return
	 */
	public static List<MessageData> readNewMessageDataList(Context context, String ownerId, String targetId, long syncId, int limit, String order,int type) 

	{
		String sql = "";
		String table = "";
		// Uses the same table rule as readMessageDataList: 1 selects "message", anything else
		// selects "group_message".
		if (type == 1) {
			table = "message";
		} else {
			table = "group_message";
		}
		// 排序方向拼接进SQL，只允许ASC或DESC
		if (!"asc".equalsIgnoreCase(order) && !"desc".equalsIgnoreCase(order)) {
			// Same whitelist as readMessageDataCurosr, because order is concatenated into the SQL.
			order = "asc";
		}
		Cursor cursor = null;
		List<MessageData> dataList = null;
		try {
			// A positive syncId limits the read to rows newer than it. Both branches keep only
			// rows with read_status 0 and send_receive_flag 2. The limit is not defaulted, so a
			// limit of 0 returns no rows.
			if (syncId > 0) {
				sql = "select * from " + table
						+ " where owner_id=? and target_id=? and sync_id>? and read_status=0 and send_receive_flag=2 order by sync_id "
						+ order + " limit ?";

				cursor = DatabaseUtil.getDatabase(context,WRITE).rawQuery(sql,
					new String[] { ownerId, targetId,String.valueOf(syncId), String.valueOf(limit) });
			} else {
				sql = "select * from " + table
					+ " where owner_id=? and target_id=? and read_status=0 and send_receive_flag=2 order by sync_id "
					+ order + " limit ?";

				cursor = DatabaseUtil.getDatabase(context,WRITE).rawQuery(sql,
					new String[] { ownerId, targetId, String.valueOf(limit) });
			}

			if (cursor != null && cursor.getCount() > 0) {
				dataList = new ArrayList<MessageData>();
				while (cursor.moveToNext()) {
					MessageData data = new MessageData();
	
					data.setTarget(cursor.getString(cursor.getColumnIndex("target_id")));
					data.setContent(cursor.getString(cursor.getColumnIndex("content")));
					data.setMessage_type(cursor.getString(cursor.getColumnIndex("msg_type")));
					data.setContent_type(cursor.getString(cursor.getColumnIndex("content_type")));
					data.setCreate_time(cursor.getString(cursor.getColumnIndex("create_date")));
					data.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
					data.setSend_status(cursor.getInt(cursor.getColumnIndex("send_status")));
					data.setRead_status(cursor.getInt(cursor.getColumnIndex("read_status")));
					data.setAction_flag(cursor.getInt(cursor.getColumnIndex("send_receive_flag")));
					data.setSyncId(cursor.getLong(cursor.getColumnIndex("sync_id")));
					data.setFrom_nickname(cursor.getString(cursor.getColumnIndex("send_nickname")));
					data.setFrom_userid(cursor.getString(cursor.getColumnIndex("send_userid")));
					data.setRmsId(cursor.getString(cursor.getColumnIndex("rmsId")));

					// 更新阅读状态
					ContentValues values = new ContentValues();
					values.put("read_status", 1);


					// Each returned row is marked read, so a second call with the same arguments
					// will not return it again, because the query filters on read_status 0.
					DatabaseUtil.getDatabase(context,WRITE).update(table, values, "owner_id=? and sync_id=?",
							new String[] { ownerId, String.valueOf(data.getSyncId()) });
				
					// Rows are appended in cursor order, so the list follows the requested
					// direction; this differs from readMessageDataList, which reverses its rows.
					dataList.add(data);
				}
			}

		} 
		catch (Exception e) 
		{
			LogF.e(logTag, e.toString());
		} 
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
		return dataList;
	}

	/**
	 * 根据Id删除一条消息
	 * @param context
	 * @param id
	 * @return
	 */
	public static int deleteMessageData(Context context, long id) {
		int n = 0;
		try {
			// Deletes by the internal _id in "message" only; group rows are not reachable through
			// this overload.
			n = DatabaseUtil.getDatabase(context,WRITE).delete("message", "_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			LogF.e(logTag, e.toString());		}
		return n;
	}
	
	/**
	 * 根据msgId删除一条消息
	 * @param context
	 * @param msgId
	 * @param type
	 * @return
	 */
	public static int deleteMessageDataByMsgId(Context context, String msgId,int type) 
	{
		int n = 0;
		SQLiteDatabase db = null;
		try {
			db = DatabaseUtil.getDatabase(context,WRITE);
			// Type 3 targets systemNotifyTable; any other value deletes nothing and returns 0. The
			// handle obtained from DatabaseUtil is closed in finally once the delete has run.
			if (type == 1) {
				n = db.delete("message", "msg_id=?", new String[] { msgId });
			} else if (type == 2) {
				n = db.delete("group_message", "msg_id=?", new String[] { msgId });
			} else if (type == 3) {
				n = db.delete("systemNotifyTable", "msg_id=?",new String[] { msgId });
			}

		} catch (Exception e) {
			LogF.e(logTag, e.toString());
		} finally {
			if (db != null)
				db.close();
		}
		return n;
	}
	
	/**
	 * 根据msgId删除一条富文本消息
	 * @param context
	 * @param msgId
	 * @return
	 */
	public static int deleteRichTextMessageDataByMsgId(Context context, String msgId) {
		int n = 0;
		try {
			// Removes every attachment row with this msg_id and returns the count, or 0 after a
			// logged error.
			n = DatabaseUtil.getDatabase(context,WRITE).delete("rich_text_message", "msg_id=?", new String[] { msgId });
		} catch (Exception e) {
			LogF.e(logTag, e.toString());		}
		return n;
	}

	/**
	 * 根据ownerId和targetId删除一批消息
	 * @param context
	 * @param ownerId
	 * @param targetId
	 * @return
	 */
	public static int deleteMessageData(Context context, String ownerId, String targetId) {
		int n = 0;
		try {
			// Removes the whole one-to-one history between this owner and target; attachment rows
			// are handled separately by deleteRichTextMessageData.
			n = DatabaseUtil.getDatabase(context,WRITE).delete("message", "owner_id=? and target_id=?",
					new String[] { ownerId, targetId });
		} catch (Exception e) {
			LogF.e(logTag, e.toString());		}
		return n;
	}

	/**
	 * Removes every attachment row for this owner and target pair and returns the count, or 0
	 * after a logged error.
	 */
	public static int deleteRichTextMessageData(Context context, String ownerId, String targetId) {
		int n = 0;
		try {
			n = DatabaseUtil.getDatabase(context,WRITE).delete("rich_text_message", "owner_id=? and target_id=?",
					new String[] { ownerId, targetId });
		} catch (Exception e) {
			LogF.e(logTag, e.toString());
		}
		return n;
	}
	/**
	 * 删除接收的阅后即焚消息
	 * @param context
	 * @param conversationId
	 * @param type 1:一对一，2:群组
	 * @return
	 */
	public static int inAdditionToBurn(Context context, String conversationId,int type) 
	{
		int n = 0;
		SQLiteDatabase db = null;
		try {
			db = DatabaseUtil.getDatabase(context,WRITE);
			// One-to-one targets are stored as the conversation id plus "@" plus the app key, so
			// "1001" with key "K" matches "1001@K", while group rows use the bare id. Only rows
			// with msg_attribute 1 that are already read (read_status 1) are deleted.
			if (type == 1) {
				n = db.delete("message", "target_id=? and msg_attribute = 1 and read_status= 1",
						new String[] { conversationId+"@"+Account.getAppkey() });
			} else if (type == 2) {
				n = db.delete("group_message", "target_id=? and msg_attribute = 1 and read_status= 1",
						new String[] { conversationId });
			}
		} catch (Exception e) {
			LogF.e(logTag, e.toString());
		} finally {
			if (db != null)
				db.close();
		}
		return n;
	}

	/**
	 * 获取会话列表
	 * @return
	 */
	public static RecentConListResponseArgs getConversationList(Context context) 
	{
		// The response object is always returned. Its list is set even when no rows match, but it
		// stays unset if the query throws.
		RecentConListResponseArgs recentArgs = new RecentConListResponseArgs();
		Cursor c = null;

		try {
			// Rows belong to the current account, and no sort order is given, so entries follow
			// SQLite's scan order.
			c = DatabaseUtil.getDatabase(context,WRITE).query("recent_conversation", null, "owner_id = ? ",
					new String[] { Account.getUserId() }, null, null, null);
			List<RecentConListRsp> recentList = new ArrayList<RecentConListRsp>();
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					RecentConListRsp rcListRsp = new RecentConListRsp();

					rcListRsp.setContent(c.getString(c.getColumnIndex("content")));
					rcListRsp.setContent_type(c.getString(c.getColumnIndex("content_type")));
					rcListRsp.setDateTime(c.getString(c.getColumnIndex("last_active_date")));
					rcListRsp.setSyncId(c.getLong(c.getColumnIndex("sync_id")));
					rcListRsp.setUnreadCount(c.getInt(c.getColumnIndex("unread_count")));
					// For event_type 1 the "@appKey" suffix is cut at its first occurrence, so
					// "1001@K" becomes "1001". If the suffix is absent, or for any other event
					// type, target_id is used whole.
					int type = c.getInt(c.getColumnIndex("event_type"));
					if (type == 1) {
						int index = c.getString(c.getColumnIndex("target_id")).indexOf("@" + Account.getAppkey());
						if (index != -1) {
							String target = c.getString(c.getColumnIndex("target_id")).substring(0, index);
							rcListRsp.setConversationId(target);
						} else {
							rcListRsp.setConversationId(c.getString(c.getColumnIndex("target_id")));
						}
					} else {
						rcListRsp.setConversationId(c.getString(c.getColumnIndex("target_id")));
					}
					rcListRsp.setEventType(c.getInt(c.getColumnIndex("event_type")));
					rcListRsp.setDisplayNiceName(c.getString(c.getColumnIndex("sender_nickname")));
					rcListRsp.setMessageType(c.getString(c.getColumnIndex("msg_type")));
					recentList.add(rcListRsp);
				}

			}
			recentArgs.setList(recentList);
		} catch (Exception e) {
			Log.e(logTag, "getConversationList() error " + e.toString());
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}

		return recentArgs;
	}

	/**
	 * 获取某个会话的消息
	 * @param context
	 * @param conversationId
	 * @param type 消息属性（msg_attribute）
	 * @return
	 */
	public static ContactRecentMessageResponseArgs getRecentMessage(Context context, String conversationId, int type) {
		Cursor c = null;
		ContactRecentMessageResponseArgs recentArgs = new ContactRecentMessageResponseArgs();
		String selection = "";
		String[] selectionArgs = null;
		// With type above 0, the filter keeps rows whose msg_attribute equals type, plus unread
		// rows with msg_attribute 2; for example, type 1 returns attribute-1 rows and unread
		// attribute-2 rows. With type 0 or less, only rows whose attribute equals type are kept.
		if(type > 0) {
			selection = "target_id = ? AND owner_id = ? ";
			selection += " and (";
			selection += "msg_attribute";
			selection += " =? OR (";
			selection += "msg_attribute";
			selection += "=? and ";
			selection += "read_status";
			selection += "=? ))";
			selectionArgs = new String[]{conversationId,Account.getUserId(),String.valueOf(type),"2","0"};
		} else
		{
			selection = "target_id = ? AND owner_id = ? ";
			selection += " and ";
			selection += "msg_attribute";
			selection += " =? ";
			selectionArgs = new String[] { conversationId,Account.getUserId(),String.valueOf(type) };
		}
		try {
			// Rows are sorted by create_date ascending, which gives the conversation oldest first.
			c = DatabaseUtil.getDatabase(context,WRITE).query("message", null, selection, selectionArgs, null, null, 
					"create_date"+" asc ");

			List<ContactRecentMessageRsp> list = new ArrayList<ContactRecentMessageRsp>();
			// A null cursor yields null rather than an empty response; the finally block still
			// runs.
			if (c == null) {
				return null;
			}
			while (c.moveToNext()) {
				ContactRecentMessageRsp recentRsp = new ContactRecentMessageRsp();
				recentRsp.setContent(c.getString(c.getColumnIndex("content")));
				recentRsp.setEventType(c.getInt(c.getColumnIndex("event_type")));
				recentRsp.setFromNickName(c.getString(c.getColumnIndex("send_nickname")));
				recentRsp.setFromUserId(c.getString(c.getColumnIndex("send_userid")));
				recentRsp.setMessageAttribute(c.getString(c.getColumnIndex("msg_attribute")));
				recentRsp.setSendStatus(c.getInt(c.getColumnIndex("send_status")));
				recentRsp.setTargetId(c.getString(c.getColumnIndex("target_id")));
				String messageId = c.getString(c.getColumnIndex("msg_id"));
				recentRsp.setMessageId(messageId);
				String messageType = c.getString(c.getColumnIndex("msg_type"));
				recentRsp.setMessageType(messageType);
				// Any message type other than exactly "text/plain" triggers a second query by
				// msg_id in rich_text_message. Only the first match's save_path is used, and a
				// missing row leaves the file path null.
				if(messageType!=null&&!messageType.equals("text/plain"))
				{
					// The nested cursor is opened and closed within each loop iteration, so one
					// attachment query is made per non-text message.
					Cursor richCursor = DatabaseUtil.getDatabase(context,2).query("rich_text_message", null, "msg_id = ? ", new String[] {messageId}, null, null, null);
					if(richCursor != null&&richCursor.moveToNext()){
						recentRsp.setFilePath(richCursor.getString(richCursor.getColumnIndex("save_path")));
						
					}else{
						LogF.d(logTag,"richCursor is null messageId:"+messageId);
					}
					if(richCursor != null){
						richCursor.close();
						richCursor = null;
					}
					
					LogF.d(logTag, "messageType!=null&&messageType.equals(text/plain)  " +
							"messageId:"+messageId+"  messageType:"+messageType+" filePath:"+recentRsp.getFilePath());
				}
				
				
				// This debug line uses the conversation id as its log tag instead of logTag.
				LogF.d(conversationId, "messageId:"+messageId+"  messageType:"+messageType+" filePath:"+recentRsp.getFilePath());

				list.add(recentRsp);
			}
			recentArgs.setList(list);

		} catch (Exception e) {
			LogF.e(logTag, "getRecentMessage fail",e);
		} finally {
			if (c != null)
				c.close();
		}

		return recentArgs;
	}

	/**
	 * 根据messageId找到富文本消息，并更新之
	 * @param context
	 * @param values
	 * @param messageId
	 */
	public static void updateRichMessageByMsgId(Context context, ContentValues values, String messageId) {
		// There is no try block, so errors reach the caller. Every row with this msg id receives
		// whatever columns values holds.
		DatabaseUtil.getDatabase(context,WRITE).update("rich_text_message", values, "msg_id=?",
				new String[] { messageId });
	}
	
	/**
	 * 根据syncID找到富文本消息，并更新之
	 * @param context
	 * @param values
	 * @param syncId
	 */
	public static void updateRichMessageBySyncId(Context context, ContentValues values, long syncId) {
		// Same as updateRichMessageByMsgId, but every row sharing the sync id is updated.
		DatabaseUtil.getDatabase(context,WRITE).update("rich_text_message", values, "sync_id=?",
				new String[] { String.valueOf(syncId) });
	}
	
	/**
	 * 获取最近的会话列表
	 */
	public static List<MessageData> getRecentlyConversationList(Context context) {
		Cursor cursor = null;
		List<MessageData> dataList = null;
		try {
			// Grouping by target_id and msg_attribute yields one row per distinct pair for the
			// current account. Each pair then costs one more query through getLastMessageData, so
			// 5 pairs make 6 queries in total.
			cursor = DatabaseUtil.getDatabase(context,WRITE).query(
					"message", new String[]{"target_id", "msg_attribute"}, "owner_id=? ",
					new String[] { Account.getUserId() }, "target_id, msg_attribute", null, null);
			if (cursor != null && cursor.getCount() > 0) {
				dataList = new ArrayList<MessageData>();
				while(cursor.moveToNext())
				{
					MessageData data = getLastMessageData(context, 
							cursor.getString(cursor.getColumnIndex("target_id")), 
							cursor.getString(cursor.getColumnIndex("msg_attribute")));
					// Pairs whose lookup returns null are skipped. The list as a whole is null
					// when the account has no messages or the grouping query fails.
					if(data != null)
					{
						dataList.add(data);
					}
				}
			}
		} catch (Exception e) {
			LogF.e(logTag,"getRecentlyConversationList fail", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return dataList;
	}
	
	/**
	 * 获取表中最后一条数据
	 * @param context
	 * @param tableType;1:一对一聊天，其它:群聊天
	 * @return
	 */
	public static MessageData getLastMessageData(Context context,int tableType) {
		Cursor c = null;
		Cursor lastC = null;
		MessageData data = null;
		String sql = null;
		String tableName = "message";
		// Any tableType other than 1 reads group_message.
		if (tableType == 1) {
			tableName = "message";
		} else {
			tableName = "group_message";
		}
		
		sql = "select count(*) from "+tableName;
		try {
			c = DatabaseUtil.getDatabase(context,WRITE).rawQuery(sql, null);
			if(c != null&&c.getCount() > 0&&c.moveToFirst())
			{
				// The row count sets the offset of the final row: with 5 rows the query becomes
				// "limit 1 offset 4" and returns the fifth row in SQLite's scan order, since no
				// ORDER BY is given. An empty table gives offset -1, which SQLite treats as 0, and
				// no row comes back.
				sql = "select * from "+tableName+" limit 1 offset "+(c.getInt(0) -1);
				lastC = DatabaseUtil.getDatabase(context,WRITE).rawQuery(sql, null);
				
				if (lastC != null && lastC.getCount() > 0 && lastC.moveToFirst()) {
					data = new MessageData();
					data.setTarget(lastC.getString(lastC.getColumnIndex("target_id")));
					data.setContent(lastC.getString(lastC.getColumnIndex("content")));
					data.setMessage_type(lastC.getString(lastC.getColumnIndex("msg_type")));
					data.setContent_type(lastC.getString(lastC.getColumnIndex("content_type")));
					data.setCreate_time(lastC.getString(lastC.getColumnIndex("create_date")));
					data.setMsg_id(lastC.getString(lastC.getColumnIndex("msg_id")));
					data.setSend_status(lastC.getInt(lastC.getColumnIndex("send_status")));
					data.setRead_status(lastC.getInt(lastC.getColumnIndex("read_status")));
					data.setAction_flag(lastC.getInt(lastC.getColumnIndex("send_receive_flag")));
					data.setSyncId(lastC.getLong(lastC.getColumnIndex("sync_id")));
					data.setFrom_nickname(lastC.getString(lastC.getColumnIndex("send_nickname")));
					data.setFrom_userid(lastC.getString(lastC.getColumnIndex("send_userid")));
					data.setRmsId(lastC.getString(lastC.getColumnIndex("rmsId")));
				} else {
					Log.i(logTag, "cursor == null");
				}
				// The second cursor is closed inside the try, while the count cursor is closed in
				// finally.
				if (lastC != null)
					lastC.close();
			
				
			} else {
				Log.i(logTag, "countCursor == null");
			}

		} 
		catch (Exception e) 
		{
			Log.e(logTag, "getLastMessageData Exception " + e.toString());
			e.printStackTrace();
		} 
		finally 
		{
			if (c != null)
				c.close();
		}
		return data;
	}
	
	/**
	 * 获取最后一条消息
	 * @param targetId
	 * @param msgAttribute
	 * @return
	 */
	public static MessageData getLastMessageData(Context context, String targetId, String msgAttribute) {
		Cursor cursor = null;
		MessageData data = null;
		try {
			// Newest first by create_date; only the first row is read, and only create time,
			// target, attribute and sender nickname are copied. The attribute is bound as text.
			cursor = DatabaseUtil.getDatabase(context,WRITE).query(
					"message", null, "owner_id=? and target_id=? AND msg_attribute =? ",
					new String[] { Account.getUserId(), targetId, msgAttribute }, null, null, "create_date desc");
			if (cursor != null && cursor.moveToNext()) {
				data = new MessageData();
				data.setCreate_time(cursor.getString(cursor.getColumnIndex("create_date")));
				data.setTarget(cursor.getString(cursor.getColumnIndex("target_id")));
				data.setMessage_attribute(cursor.getString(cursor.getColumnIndex("msg_attribute")));
				data.setFrom_nickname(cursor.getString(cursor.getColumnIndex("send_nickname")));
			}
		} catch (Exception e) {
			LogF.e(logTag,"getRecentlyConversationList fail", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return data;
	}
	
	/**
	 * 设置消息为已读
	 * @param context
	 * @param messageId
	 */
	public static void setMessageReaded(Context context, String messageId) {
		Cursor cursor = null;
		try {
			cursor = DatabaseUtil.getDatabase(context,WRITE).query(
					"message", null, "owner_id=? and msg_id=? ",
					new String[] { Account.getUserId(),messageId }, null, null, null);
			// The row is looked up first, and the update that sets read_status to 1 runs only when
			// the current account owns a "message" row with this msg id.
			if (cursor != null && cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("read_status", 1);
				DatabaseUtil.getDatabase(context,WRITE).update("message", values, "owner_id=? and msg_id=? ",
						new String[] { Account.getUserId(),messageId });
			}
		} catch (Exception e) {
			LogF.e(logTag,"getRecentlyConversationList fail", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
	
	
	/**
	 * 判断文件id查询群组文件是否存在
	 * @param context
	 * @param userId
	 * @param targetId
	 * @param fileMd5
	 * @return
	 */
	public static boolean isExistGroupFileInfo(Context context, String userId, String targetId, String fileMd5) {
		// Counts rich_text_message rows for the given user, target and md5 whose msg_id is the
		// literal '-1', and returns true when there is at least one. Exceptions are not caught
		// here.
		Cursor cursor = DatabaseUtil.getDatabase(context,WRITE).query(
				"rich_text_message", new String[]{"count(1)"}, "owner_id = ? and target_id=? and file_md5 = ? and msg_id = '-1'",
				new String[] { userId, targetId, fileMd5 }, null, null, null);
		int count = 0;
		if(cursor != null && cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		if(cursor != null){
			cursor.close();
		}
		if(count > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 群聊文件内容
	 * @param context
	 * @param targetId
	 * @param fileMd5
	 * @return
	 */
	public static RichTextMessageData getRichByGroupIdAndFileId(Context context, String targetId, String fileMd5) {
		// Uses the same filter as isExistGroupFileInfo but with the current account as owner, and
		// copies the first matching row into a RichTextMessageData, or returns null when none
		// exists.
		Cursor cursor = DatabaseUtil.getDatabase(context,WRITE).query(
				"rich_text_message", null, "owner_id = ? and target_id=? and file_md5 = ? and msg_id = '-1'",
				new String[] { Account.getUserId(), targetId, fileMd5 }, null, null, null);
		RichTextMessageData richTextData = null;
		if(cursor != null && cursor.moveToFirst()){
			richTextData = new RichTextMessageData();
			richTextData.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
			richTextData.setOwner_id(cursor.getString(cursor.getColumnIndex("owner_id")));
			richTextData.setTarget(cursor.getString(cursor.getColumnIndex("target_id")));
			richTextData.setSize(cursor.getInt(cursor.getColumnIndex("file_size")));
			richTextData.setProcess_size(cursor.getInt(cursor.getColumnIndex("process_size")));
			richTextData.setFile_md5(cursor.getString(cursor.getColumnIndex("file_md5")));
			richTextData.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			richTextData.setSave_path(cursor.getString(cursor.getColumnIndex("save_path")));
			richTextData.setTime(cursor.getInt(cursor.getColumnIndex("time")));
			richTextData.setReceive_status(cursor.getInt(cursor.getColumnIndex("receive_status")));
			richTextData.setName(cursor.getString(cursor.getColumnIndex("file_name")));
			richTextData.setBitrate(cursor.getInt(cursor.getColumnIndex("bitrate")));
			richTextData.setThumb(cursor.getString(cursor.getColumnIndex("thumb_save_path")));
			richTextData.setFileWidth(cursor.getLong(cursor.getColumnIndex("file_width")));
			richTextData.setFileHeight(cursor.getLong(cursor.getColumnIndex("file_height")));
		}
		if(cursor != null)
		{
			cursor.close();
			cursor = null;
		}
		return richTextData;
	}
}
