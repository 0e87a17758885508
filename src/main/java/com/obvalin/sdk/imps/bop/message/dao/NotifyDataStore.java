/*
 * Stores and reads group-invitation notices in the notify table and offline notices in the
 * offline_notify table, each row tagged with an owner_id. insertOrUpdateNotify writes one
 * unhandled row (handle_flag 0) per invited user, with isExist guarding against a repeated msg_id.
 * setHandleResult marks rows handled or creates handled rows, and getUndisposedInvite folds the
 * unhandled rows back into one entry per group, source user and message type. The insert methods
 * take the owner as an argument, while setHandleResult and getUndisposedInvite use
 * Account.getUserId(), so their rows meet only when the two ids are the same.
 */
package com.obvalin.sdk.imps.bop.message.dao;

import static com.obvalin.sdk.imps.bop.message.dao.MessageContract.NOTIFY_DIRECTORY;
import static com.obvalin.sdk.imps.bop.message.dao.MessageContract.NOTIFY_OFFLINE_DIRECTORY;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.group.HandleApproveInviteJoinArgs;
import com.obvalin.sdk.group.HandleApproveInviteJoinItem;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.DatabaseUtil;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastGroupInviteNotifyArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.GroupInviteNotify;
import com.obvalin.sdk.imps.bop.message.dao.MessageContract.NotifyMessageColumns;
import com.obvalin.sdk.imps.bop.message.dao.MessageContract.OfflineNotifyColumns;
import com.obvalin.sdk.notify.ApproveInviteJoinNtfArgs;
import com.obvalin.sdk.notify.ApproveInviteJoinNtfItem;
import com.obvalin.sdk.offlinenotify.NotifyMessageArgs;
import com.obvalin.superpojo.util.DateUtil;
import com.obvalin.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotifyDataStore {

	private static final String logTag = "NotifyDataStore";

	/**
	 * WRITE is the mode passed to DatabaseUtil.getDatabase by each query and write below.
	 */
	private static final int READ = 1, WRITE = 2;

	/**
	 * Writes only when isExist finds no row for this owner and msg_id and the args are non-null.
	 * An empty or null msg_id counts as existing, so it inserts nothing, and a repeated msg_id is
	 * ignored; no branch updates an existing row.
	 */
	public static void insertOrUpdateNotify(Context context, String accountId, String msg_id,String msg_type, Date createTime,ApproveInviteJoinNtfArgs notifyMsgArgs) {
		// 判断数据库中是否已经存在，若不存在则插入
		if (!isExist(context, accountId, msg_id) && notifyMsgArgs != null) {
			try {
				// One row per approve-list item, all sharing msg_id, group and source user: three
				// invited users give three rows, which getUndisposedInvite later merges into one
				// entry with three items. A null approve list throws inside the try and is only
				// logged.
				for (ApproveInviteJoinNtfItem notifyMsg : notifyMsgArgs.getApproveList()) {
					ContentValues values = new ContentValues();
					values.put("owner_id", accountId);
					values.put(NotifyMessageColumns.MSG_ID, msg_id);
					values.put(NotifyMessageColumns.MSG_TYPE, msg_type);
					
					values.put(NotifyMessageColumns.GROUP_ID, notifyMsgArgs.getGroupId());
					values.put(NotifyMessageColumns.SOURCE_USER,notifyMsgArgs.getSourceUser());
					values.put(NotifyMessageColumns.GROUP_INVITED_NICKNAME,notifyMsg.getInvitedGroupNickname());
					values.put(NotifyMessageColumns.GROUP_INVITED_USERID,notifyMsg.getInvitedUserId());
					
					// New rows start unhandled; getUndisposedInvite selects exactly handle_flag 0.
					values.put(NotifyMessageColumns.HANDLE_FALG, 0);
					values.put(NotifyMessageColumns.CREATE_DATE,DateUtil.getDefaultYearMonthDayTime(createTime));
					values.put(NotifyMessageColumns.SEND_SORT_KEY, String.valueOf(System.currentTimeMillis()));
					DatabaseUtil.getDatabase(context, WRITE).insert(NOTIFY_DIRECTORY, null, values);

				}
			} catch (Exception e) {
				LogF.e("", e.toString());
			}
		}
	}

	/**
	 * Inserts whenever args is non-null and never consults isExistInOfflineNotify, so two calls
	 * with the same notify id store two rows.
	 */
	public static void insertOfflineNotify(Context context, String accountId, NotifyMessageArgs args) {
		if (args != null) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("owner_id", accountId);
				cv.put(OfflineNotifyColumns.NOTIFY_ID, args.getNotifyId());
				cv.put(OfflineNotifyColumns.NOTIFY_TYPE, args.getNotifyType());
				cv.put(OfflineNotifyColumns.FROM_USERID, args.getFromUserId());
				cv.put(OfflineNotifyColumns.TO_USERID, args.getToUserId());
				DatabaseUtil.getDatabase(context, WRITE).insert(NOTIFY_OFFLINE_DIRECTORY, null, cv);
			}catch (Exception e){
                LogF.e(logTag, e.toString());
            }
		}
	}

	/**
	 * Counts matching rows with count(1) and returns count > 0; a null or empty notifyId returns
	 * true without querying. A null accountId is bound as the text "null" by String.valueOf. A
	 * query exception is not caught and reaches the caller.
	 */
	public static boolean isExist(Context context, String accountId, String notifyId) {
		String sql = "owner_id = ? and " + NotifyMessageColumns.MSG_ID + "=? ";
		Cursor c = null;
		int errorLevel = 0;
		// 没有消息id时视为已存在
		if (StringUtils.isNullOrEmpty(notifyId)) {
			errorLevel = 1;
		} else {
			c = DatabaseUtil.getDatabase(context, WRITE).query(NOTIFY_DIRECTORY, new String[] { "count(1)" }, sql,
					new String[] { String.valueOf(accountId), notifyId }, null, null, null);

			if (c != null && c.moveToFirst()) {
				errorLevel = c.getInt(0);
			}
		}

		// Only the query branch opens a cursor, so this close is skipped for a null or empty id.
		if (c != null) {
			c.close();
		}
		return errorLevel > 0;
	}

	/**
	 * Uses the same null-or-empty rule as isExist, but selects whole rows and uses the cursor's
	 * row count. If the query throws, the exception is logged and the method returns false.
	 */
	public static boolean isExistInOfflineNotify(Context context, String accountId, String notifyId) {
		int errorLevel = 0;
		if (StringUtils.isNullOrEmpty(notifyId)) {
			errorLevel = 1;
		} else {
			Cursor c = null;
			try {
				c = DatabaseUtil.getDatabase(context, WRITE).query(NOTIFY_OFFLINE_DIRECTORY, null,
						"owner_id=? and " + OfflineNotifyColumns.NOTIFY_ID + "=?",
						new String[] { accountId, notifyId }, null, null, null);
				errorLevel = c != null ? c.getCount() : 0;
			} catch (Exception ex) {
                Log.e(logTag, ex.toString());
				ex.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return errorLevel > 0 ? true : false;
	}

	/**
	 * Each invited user is handled in its own try, so a failure for one item is logged and the
	 * loop moves on; a null or empty handle list does nothing.
	 */
	public static void setHandleResult(Context context, HandleApproveInviteJoinArgs args) {
		if (args != null) {
			if (args.getHandleList() != null && args.getHandleList().size() > 0) {
				String groupId = args.getGroupId();
				String sourceUser = args.getSourceUser();

				for (HandleApproveInviteJoinItem item : args.getHandleList()) {
					Cursor cursor = null;
					try {
						cursor = DatabaseUtil.getDatabase(context, WRITE)
								.query(NOTIFY_DIRECTORY,
										new String[] { "count(1)" },
										"owner_id"
												+ " = ? and "
												+ NotifyMessageColumns.GROUP_ID
												+ "=? and "
												+ NotifyMessageColumns.GROUP_INVITED_USERID
												+ "=? ",
										new String[] { Account.getUserId(), groupId ,item.getInvitedUserId() }, null,
										null, null);
						// When the count query finds matching rows, they are updated. Otherwise a
						// new row is inserted.
						if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
							ContentValues values = new ContentValues();
							values.put(NotifyMessageColumns.HANDLE_FALG,1);

							// An approval is stored as handle_result 1 and a refusal as 2. The
							// update covers every row with this owner, group and invited user, so
							// several pending rows for the same user are all marked at once.
							if (item.getApproveResult()) {
								values.put(NotifyMessageColumns.HANDLE_RESULT,1);
							} else {
								values.put(NotifyMessageColumns.HANDLE_RESULT,2);
							}
							String sql = "owner_id"
									+ " = ? and " + NotifyMessageColumns.GROUP_ID
									+ "=? and "
									+ NotifyMessageColumns.GROUP_INVITED_USERID
									+ "=? ";

							String[] paras = { Account.getUserId(), groupId,item.getInvitedUserId() };
							DatabaseUtil.getDatabase(context, WRITE).update(NOTIFY_DIRECTORY, values, sql, paras);
						} else {
							// This branch inserts an already-handled row without msg_id, msg_type,
							// create_date or sort key; getUndisposedInvite never returns it
							// because it reads only handle_flag 0.
							ContentValues values = new ContentValues();
							values.put("owner_id", Account.getUserId());
							// 处理状态
							values.put(NotifyMessageColumns.HANDLE_FALG,1);

							if (item.getApproveResult()) {
								values.put(NotifyMessageColumns.HANDLE_RESULT,1);
							} else {
								values.put(NotifyMessageColumns.HANDLE_RESULT,2);
							}

							values.put(NotifyMessageColumns.GROUP_ID, groupId);
							values.put(NotifyMessageColumns.GROUP_INVITED_NICKNAME, item.getInvitedUserNickname());
							values.put(NotifyMessageColumns.GROUP_INVITED_USERID, item.getInvitedUserId());
							values.put(NotifyMessageColumns.SOURCE_USER, sourceUser);
							DatabaseUtil.getDatabase(context, WRITE).insert(NOTIFY_DIRECTORY, null, values);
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
	}

	/**
	 * 获取未处理的进群邀请
	 */
	public static HashMap<String, BroadcastGroupInviteNotifyArgs> getUndisposedInvite(
			Context context) {
		Cursor cursor = null;
		// Stays null if the query throws or returns no cursor; otherwise it becomes a map, empty
		// when no rows match.
		HashMap<String, BroadcastGroupInviteNotifyArgs> result = null;
		try {
			// select * from notify where owner_id ='' and handle_flag =0;
			cursor = DatabaseUtil.getDatabase(context, WRITE).query(
					NOTIFY_DIRECTORY,
					null,
					"owner_id"
							+ " = ? and "
							+ NotifyMessageColumns.HANDLE_FALG // 1已处理,0未处理
							+ "=? ",
					new String[] { Account.getUserId(), "0" }, null, null, null);
			if (cursor != null) {
				result = new HashMap<String, BroadcastGroupInviteNotifyArgs>();
				// Rows sharing group, source user and message type fold into one entry. The first
				// such row supplies group, source, create time and sort key, and later rows only
				// append their invited user; rows (g1,u1,t), (g1,u1,t), (g2,u1,t) give two
				// entries, the first with two items.
				while (cursor.moveToNext()) {
					String groupId = cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.GROUP_ID));
					String sourceUser = cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.SOURCE_USER));
					String msgType = cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.MSG_TYPE));
					// A null column counts as empty in the key.
					String concataStr = (groupId == null ? "" : groupId.trim()) + (sourceUser == null ? "" : sourceUser.trim()) + (msgType == null ? "" : msgType.trim());
					if (!result.containsKey(concataStr)) {//没有
						BroadcastGroupInviteNotifyArgs groupInviteNotifyArgs = new BroadcastGroupInviteNotifyArgs();
						groupInviteNotifyArgs.setGroupId(groupId);
						groupInviteNotifyArgs.setSourceUser(cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.SOURCE_USER)));
						groupInviteNotifyArgs.setCreateTime(cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.CREATE_DATE)));
						groupInviteNotifyArgs.setSortKey(cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.SEND_SORT_KEY)));
						result.put(concataStr, groupInviteNotifyArgs);

						List<GroupInviteNotify> items = new ArrayList<GroupInviteNotify>();
						GroupInviteNotify item = new GroupInviteNotify();
						item.setInvitedGroupNickname(cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.GROUP_INVITED_NICKNAME)));
						item.setInvitedUserId(cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.GROUP_INVITED_USERID)));
						items.add(item);

						groupInviteNotifyArgs.setItems(items);
					} else {
						BroadcastGroupInviteNotifyArgs groupInviteNotifyArgs = result.get(concataStr);
						GroupInviteNotify item = new GroupInviteNotify();
						item.setInvitedGroupNickname(cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.GROUP_INVITED_NICKNAME)));
						item.setInvitedUserId(cursor.getString(cursor.getColumnIndex(NotifyMessageColumns.GROUP_INVITED_USERID)));
						groupInviteNotifyArgs.getItems().add(item);
					}
				}

			}
		} catch (Exception e) {
			LogF.e(logTag, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

}
