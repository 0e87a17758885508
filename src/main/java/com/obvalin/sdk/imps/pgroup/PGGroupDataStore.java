/*
 * Reads and writes the group and group-member tables named in GroupContract, using SQLiteDatabase
 * handles from DatabaseUtil. Every query, update and delete filters on an owner_id column, and
 * every insert stores one, so each call works on one owner's rows. Readers map cursor rows onto
 * PGGroupData, while the two list writers look each item up by its key and then update the match
 * or insert a new row. Exceptions are caught and logged through LogF, so a caller sees null, 0 or
 * a skipped item instead of an error.
 */
package com.obvalin.sdk.imps.pgroup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.DatabaseUtil;
import com.obvalin.sdk.imps.pgroup.GroupContract.GroupColumns;
import com.obvalin.sdk.imps.pgroup.GroupContract.GroupMemberColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * PGroup群信息数据库操作
 * 
 */
public class PGGroupDataStore {
	/**
	 * Mode codes handed to DatabaseUtil.getDatabase: READ for queries, and WRITE for insert,
	 * update and delete.
	 */
	private static final int READ = 1;

	private static final int WRITE = 2;
	/**
	 * Tag for the two upsert methods; the other methods pass the same text as a literal.
	 */
	private static final String logTag = "PGGroupDataStore";

	public static long getGroupVersion(Context context, int type) {
		long version = 0;
		return version;
	}

	public static void updateGroupVersion(Context context, long version, int type) {
	}

	public static void insertOrUpdateGroupData(Context context, List<ContentValues> values, int type) {
		if (values != null && values.size() <= 0) {
			return;
		}
	}

	public static ContentValues getGroupInfo(Context context, String where) {
		return null;
	}

	/**
	 * 获取群列表
	 */
	public static List<PGGroupData> getGroupListData(Context context, String ownerId) {
		List<PGGroupData> groupList = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);
			cursor = db.query(GroupContract.GROUP_DIRECTORY, null, "owner_id=?", new String[] { ownerId }, null,
					null, null);
			// No matching row gives null rather than an empty list, so callers must check for
			// null. An exception thrown partway through the loop returns the rows read so far.
			if (cursor != null && cursor.getCount() > 0) {
				groupList = new ArrayList<PGGroupData>();
				while (cursor.moveToNext()) {
					PGGroupData groupData = new PGGroupData();
					// Only id, name, type, identity and nickname are read, so config stays 0 here.
					groupData.setGroup_id(cursor.getString(cursor.getColumnIndex(GroupColumns.GROUP_ID)));
					groupData.setGroup_name(cursor.getString(cursor.getColumnIndex(GroupColumns.NAME)));
					groupData.setGroup_type(cursor.getInt(cursor.getColumnIndex(GroupColumns.GROUP_TYPE)));
					groupData.setIdentity(cursor.getInt(cursor.getColumnIndex(GroupColumns.IDENTITY)));
					groupData.setOwner_nickname(cursor.getString(cursor.getColumnIndex(GroupColumns.USER_NICKNAME)));
					groupList.add(groupData);
				}
			} else {
				groupList = null;
			}
		} catch (Exception e) {
			LogF.e("PGGroupDataStore", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupList;
	}

	/**
	 * 获取群信息
	 */
	public static PGGroupData getGroupData(Context context, String ownerId, String groupId) {
		PGGroupData groupData = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);
			cursor = db.query(GroupContract.GROUP_DIRECTORY, null, "owner_id=? and " + GroupColumns.GROUP_ID + " = ? ", new String[] { ownerId, groupId }, null,
					null, null);
			// moveToFirst takes only the first match. If the owner and group pair is stored twice,
			// the later rows are ignored.
			if (cursor != null && cursor.moveToFirst()) {
				groupData = new PGGroupData();
				groupData.setGroup_id(cursor.getString(cursor.getColumnIndex(GroupColumns.GROUP_ID)));
				groupData.setGroup_name(cursor.getString(cursor.getColumnIndex(GroupColumns.NAME)));
				groupData.setGroup_type(cursor.getInt(cursor.getColumnIndex(GroupColumns.GROUP_TYPE)));
				groupData.setIdentity(cursor.getInt(cursor.getColumnIndex(GroupColumns.IDENTITY)));
				groupData.setOwner_nickname(cursor.getString(cursor.getColumnIndex(GroupColumns.USER_NICKNAME)));
			} else {
				groupData = null;
			}
		} catch (Exception e) {
			LogF.e("PGGroupDataStore", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupData;
	}

	public static int deleteGroupData(Context context, String ownerId, String groupId) {
		int i = 0;
		try {
			SQLiteDatabase db = DatabaseUtil.getDatabase(context, WRITE);
			// Returns the number of rows deleted, or 0 when none matched or the call threw. Rows
			// for the group in the member table are left alone.
			i = db.delete(GroupContract.GROUP_DIRECTORY, "owner_id=? and "+ GroupColumns.GROUP_ID + "=? ", new String[] { ownerId,groupId });
		} catch (Exception e) {
			LogF.e("PGGroupDataStore", e.toString());
		}
		return i;
	}

	public static int deleteGroupMamber(Context context, String ownerId,
			String groupId, String userId) {
		int i = 0;
		try {
			SQLiteDatabase db = DatabaseUtil.getDatabase(context, WRITE);
			// A member is removed only when owner, group and user id all match. The returned count
			// follows the same 0 rules as deleteGroupData.
			i = db.delete(GroupContract.GROUP_MEMBER_DIRECTORY, "owner_id=? and "+ GroupMemberColumns.GROUP_ID + "=? and " + GroupMemberColumns.USER_ID +"=?", new String[] { ownerId,groupId,userId });
		} catch (Exception e) {
			LogF.e("PGGroupDataStore", e.toString());
		}
		return i;
	}

	/**
	 * 根据群id获取群信息
	 */
	public static PGGroupData getGroupData(Context context, String where) {
		PGGroupData groupData = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);
			// Here the where argument is bound as the group id, and the owner comes from
			// Account.getUserId() rather than a parameter. The result is the first match or null.
			cursor = db.query(GroupContract.GROUP_DIRECTORY, null, "owner_id=? and " +GroupColumns.GROUP_ID + "=?", new String[]{Account.getUserId(), where},
					null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				groupData = new PGGroupData();
				groupData.setGroup_id(cursor.getString(cursor.getColumnIndex(GroupColumns.GROUP_ID)));
				groupData.setGroup_name(cursor.getString(cursor.getColumnIndex(GroupColumns.NAME)));
				groupData.setGroup_type(cursor.getInt(cursor.getColumnIndex(GroupColumns.GROUP_TYPE)));
				groupData.setIdentity(cursor.getInt(cursor.getColumnIndex(GroupColumns.IDENTITY)));
				groupData.setOwner_nickname(cursor.getString(cursor.getColumnIndex(GroupColumns.USER_NICKNAME)));
				// This is the only reader that fills config.
				groupData.setConfig(cursor.getInt(cursor.getColumnIndex(GroupColumns.CONFIG)));
			} else {
				groupData = null;
			}
		} catch (Exception e) {
			LogF.e("PGGroupDataStore", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupData;
	}

	public static void insertOrUpdateGroupList(Context context, String ownerId,
			List<PGGroupData> groupList) {
		// A null list returns at once, and an empty one runs no queries.
		if (null == groupList)
			return;
		// Each group gets its own try, cursor and lookup, so one failing item is logged and the
		// rest still run. No transaction groups the writes.
		for (PGGroupData data : groupList) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);
				cursor = db.query(GroupContract.GROUP_DIRECTORY, null,
						"owner_id=? and "
								+ GroupColumns.GROUP_ID + "=?",
						new String[] { String.valueOf(ownerId),
								data.getGroup_id() }, null, null, null);
				// The same values serve both insert and update, so an update rewrites every listed
				// column, config included, from the incoming data.
				ContentValues values = new ContentValues();
				values.put("owner_id", ownerId);
				values.put(GroupColumns.IDENTITY, data.getIdentity());
				values.put(GroupColumns.NAME, data.getGroup_name());
				values.put(GroupColumns.GROUP_TYPE, data.getGroup_type());
				values.put(GroupColumns.USER_NICKNAME,
						data.getOwner_nickname());
				values.put(GroupColumns.GROUP_ID, data.getGroup_id());
				values.put(GroupColumns.CONFIG, data.getConfig());
				// 已存在则更新，否则插入
				if (cursor != null && cursor.moveToNext()) {
					// Example: with groups A and B stored for an owner and a list of B and C, B's
					// row is updated and C is inserted. A is neither changed nor deleted.
					DatabaseUtil.getDatabase(context, WRITE).update(
							GroupContract.GROUP_DIRECTORY,
							values,
							"owner_id=? and "
									+ GroupColumns.GROUP_ID + "=?",
							new String[] { ownerId, data.getGroup_id() });
				} else {
					DatabaseUtil.getDatabase(context, WRITE).insert(GroupContract.GROUP_DIRECTORY, null, values);
				}
			} catch (Exception e) {
				LogF.e(logTag, e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	public static void insertOrUpdateGroupMemberList(Context context, String ownerId, List<GroupMemberData> data) {
		// A null list skips everything. Otherwise members are handled one by one, like groups in
		// insertOrUpdateGroupList.
		if (null == data) return;
		// One cursor variable is reused across iterations, and finally closes each query's cursor
		// before the next item.
		Cursor cursor = null;
		for  (GroupMemberData groupMemberData:data) {
			try {
				SQLiteDatabase db = DatabaseUtil.getDatabase(context, READ);
				cursor = db.query(GroupContract.GROUP_MEMBER_DIRECTORY, null,
						"owner_id=? and "
								+ GroupMemberColumns.GROUP_ID + "=? and "
								+ GroupMemberColumns.USER_ID + "=?",
						new String[] { String.valueOf(ownerId),
								groupMemberData.getGroupId(),groupMemberData.getUserId()}, null, null, null);
				// The key is owner, group and user id together, so one user in two groups has two
				// rows.
				ContentValues values = new ContentValues();
				values.put("owner_id", ownerId);
				values.put(GroupMemberColumns.IDENTITY , groupMemberData.getIdentity());
				values.put(GroupMemberColumns.USER_NICKNAME , groupMemberData.getUserName());
				values.put(GroupMemberColumns.GROUP_ID, groupMemberData.getGroupId());
				values.put(GroupMemberColumns.USER_ID, groupMemberData.getUserId());
				// 已存在则更新，否则插入
				if (cursor != null && cursor.moveToNext()) {
					// Updates an existing key or else inserts. A failure is logged and the loop
					// continues with the next member.
					DatabaseUtil.getDatabase(context, WRITE).update(
							GroupContract.GROUP_MEMBER_DIRECTORY,
							values,
							"owner_id=? and "
									+ GroupMemberColumns.GROUP_ID + "=? and "
									+ GroupMemberColumns.USER_ID + "=?",
							new String[] { ownerId, groupMemberData.getGroupId(),groupMemberData.getUserId()});
				} else {
					DatabaseUtil.getDatabase(context, WRITE).insert(GroupContract.GROUP_MEMBER_DIRECTORY, null, values);
				}
			} catch (Exception e) {
				LogF.e(logTag, e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
}
