package cn.com.prinofen.logic;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.RawContacts;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 飞信联系人更新
 */
public class UserLogic extends BaseLogic {

	/** 服务与对应的logic层相关联*/
	private final PrinofenService mService;

	

	/**
	 * 插入某个联系人自己的信息
	 * 
	 * @param isFriend
	 *            是否已经是飞信好友 1:是 0:否
	 * @param subPrinofen
	 *            是否已经是飞信免费用户 1:是 0:否
	 * @param userId
	 *            飞信用户id
	 * @param sid
	 *            飞信账号
	 * @param name
	 *            手机里的名称
	 * @param systemPhone
	 *            手机里的号码
	 * @param portraitCrc
	 *            头像crc
	 */
	private void saveChangedContactData(ContentResolver resolver,
			int isFriend, int subPrinofen, String userId, String sid,
			String name, String systemPhone, String portraitCrc) {
		// 如果不是本人，插入本人关联联系人，type为1推荐联系人
		PrinofenLog.log("UserLogichahahouhoudeidei", "isFriend  :" + isFriend
				+ "  subPrinofen  :" + subPrinofen + "  userId  :" + userId
				+ " sid  :" + sid + "   name  :" + name + "  systemPhone  :"
				+ systemPhone);
		Cursor c = null;
		// Holds every user_id already in the recommend table, so the write below can choose
		// between update and insert.
		Set<String> tempLocalUserIdSet = new HashSet<String>();
		try {
			String[] projection = { "user_id" };
			// 按推荐和非推荐，type排序
			String order = "flag"
					+ " desc," + "type" + " asc;";
			c = resolver.query(ProviderUris.recommendFriendsUri,
					projection, null, null, order);
			while (c != null && c.moveToNext()) {
				tempLocalUserIdSet.add(c.getString(0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		ContentValues values = new ContentValues();
		values.put("type", "1");
		values.put("contactType", "3");

		// Only someone who is not yet a friend but is a Prinofen user gets written; any other pair
		// of flags leaves the table unchanged.
		if (isFriend == 0 && subPrinofen == 1) {// 不是好友且是飞信用户

			values.put("user_id", userId);
			values.put("sid", sid);
			values.put("name", name);
			values.put("mobileNo", systemPhone);
			values.put("flag", "1");
			values.put("localName", name);
			values.put("portrait_crc", portraitCrc);
			// Rows already in the recommend table are updated in place and new ones inserted, so
			// each user_id keeps a single row there.
			if (tempLocalUserIdSet.contains(userId)) {
				resolver.update(ProviderUris.recommendFriendsUri,
						values,
						"user_id" + "=?",
						new String[] { userId });
			} else {
				resolver.insert(ProviderUris.recommendFriendsUri, values);
			}
			tempLocalUserIdSet.remove(userId);
		}
	}

	/**
	 * 获取变更联系人数据
	 * 
	 * @param resolver
	 * @param localContactVersions
	 * @return 是否删除了联系人
	 */
	private boolean getDifferentVersionsAndOption(ContentResolver resolver,
			HashMap<Integer, Integer> localContactVersions) {
		// 获取系统联系人的版本信息
		Cursor c = null;
		try {
			c = resolver.query(RawContacts.CONTENT_URI, new String[] {
					RawContacts.CONTACT_ID, RawContacts.VERSION }, null, null,
					null);
			while (c != null && c.moveToNext()) {
				// Keyed by contact_id, so when one contact has several raw contacts, the version
				// of the last row read wins.
				localContactVersions.put(c.getInt(0), c.getInt(1));
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// 循环本地保存的联系人，比较版本
		StringBuffer contact_ids = new StringBuffer(" in (");
		try {
			c = resolver.query(ProviderUris.systemContactUri,
					new String[] { ContactsContract.Data.CONTACT_ID,
							ContactsContract.RawContacts.VERSION }, null, null,
					"{contact_id}");
			while (c != null && c.moveToNext()) {
				int contact_id = c.getInt(0);
				int version = c.getInt(1);

				// A contact stored locally but gone from the system goes straight into the delete
				// list.
				if (!localContactVersions.containsKey(contact_id)) {// 系统中已不存在的联系人
					contact_ids.append("'").append(contact_id).append("'")
							.append(",");
					continue;
				}

				// An unchanged contact leaves the map, so the keys left after this loop are the
				// contacts that changed or are new in the system.
				if (localContactVersions.get(contact_id) == version) {// 联系人没变化
					localContactVersions.remove(contact_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// 得到变更和新添加的联系人id集合
		Set<Integer> keys = localContactVersions.keySet();
		// Changed and new contacts are added to the same list, so their old local rows and group
		// links are deleted too.
		for (int key : keys) {
			contact_ids.append("'").append(key).append("'").append(",");
		}

		// Drops the trailing comma, e.g. ids 5 and 9 give " in ('5','9')". With no ids the list
		// stays " in ()", which matches no rows.
		int index = contact_ids.toString().lastIndexOf(",");
		if (index != -1)
			contact_ids.deleteCharAt(index);
		contact_ids.append(")");

		// 在数据库中删除联系人与分组关系
		resolver.delete(ProviderUris.systemContactRelationUri,
				"contact_id" + contact_ids.toString(), null);

		// 根据contactId和对应值，删除获取的联系人
		int delCount = resolver.delete(
				ProviderUris.systemContactUri,
				ContactsContract.Data.CONTACT_ID + contact_ids.toString(), null);

		PrinofenLog.log("UserLogic",
				"loadSystemContact.getDifferentVesionsAndOption.delCount="
						+ delCount);

		// True when at least one local contact row was deleted.
		return delCount > 0 ? true : false;
	}

	/**
	 * 保存系统联系人关系数据
	 * 
	 * @param resolver
	 * @param contactId
	 */
	private void insertSystemContactRelate(ContentResolver resolver,
			String contactId) {
		Cursor c = null;
		Cursor groupCursor = null;
		Cursor relationCursor = null;
		Cursor relationUnCursor = null;
		Cursor relationBufCursor = null;
		try {
			String[] projection = new String[] { GroupMembership.GROUP_ROW_ID };
			String selection = GroupMembership.CONTACT_ID
					+ "=? and "
					+ GroupMembership.MIMETYPE
					+ "= ?";
			String[] selectionArgs = new String[] { contactId,
					GroupMembership.CONTENT_ITEM_TYPE };

			c = resolver.query(ContactsContract.Data.CONTENT_URI,
					projection, selection, selectionArgs, null);

			ContentValues values = new ContentValues();
			values.put("contact_id", contactId);
			if (c != null) {
				if (c.getCount() > 0) {
					boolean isLastGp = false;
					while (c.moveToNext()) {
						int index = c
								.getColumnIndex(GroupMembership.GROUP_ROW_ID);
						String GroupId = c.getString(index);
						groupCursor = resolver.query(
								ProviderUris.systemContactGroupUri,
								null, "_id" + "=?",
								new String[] { GroupId }, null);

						// Groups not saved in the local group table are skipped; isLastGp records
						// that at least one group matched.
						if (groupCursor != null
								&& groupCursor.getCount() < 1) {
							continue;
						} else {
							isLastGp = true;
						}

						values.put("_id", GroupId);
						relationCursor = resolver.query(
								ProviderUris.systemContactRelationUri, null,
								"_id" + "=? and "
										+ "contact_id" + "=?",
								new String[] { GroupId, contactId }, null);
						// Inserts the link only when this group/contact pair is not stored yet, so
						// repeated calls add no duplicates.
						if (relationCursor != null
								&& relationCursor.getCount() < 1) {
							resolver.insert(
									ProviderUris.systemContactRelationUri,
									values);
						}
					}
					// A contact whose groups are all unknown locally is linked to the fixed -1
					// group instead.
					if (!isLastGp) {
						values.put("_id", -1);
						relationUnCursor = resolver.query(
								ProviderUris.systemContactRelationUri, null,
								"_id" + "=-1 and "
										+ "contact_id" + "=?",
								new String[] { contactId }, null);
						if (relationUnCursor != null
								&& relationUnCursor.getCount() < 1) {
							resolver.insert(
									ProviderUris.systemContactRelationUri,
									values);
						}
					}
				} else {
					// A contact with no group membership at all is also linked to -1.
					values.put("_id", -1);
					relationBufCursor = resolver.query(
							ProviderUris.systemContactRelationUri, null,
							"_id" + "=-1 and "
									+ "contact_id" + "=?",
							new String[] { contactId }, null);
					if (relationBufCursor != null
							&& relationBufCursor.getCount() < 1) {
						resolver.insert(
								ProviderUris.systemContactRelationUri,
								values);

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
			if (groupCursor != null) {
				groupCursor.close();
				groupCursor = null;
			}
			if (relationCursor != null) {
				relationCursor.close();
				relationCursor = null;
			}
			if (relationUnCursor != null) {
				relationUnCursor.close();
				relationUnCursor = null;
			}
			if (relationBufCursor != null) {
				relationBufCursor.close();
				relationBufCursor = null;
			}
		}
	}

	/**
	 * 查看手机是否有分组
	 * 
	 * @param resolver
	 */
	private void setSystemContactGroup(ContentResolver resolver, int count) {
		Cursor c = null;
		String[] projection = new String[] { ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE, };
		String selection = ContactsContract.Groups.DELETED + " = ? ";
		String[] selectionArgs = new String[] { "0" };
		boolean hasGroup = true;
		try {
			c = resolver.query(ContactsContract.Groups.CONTENT_URI,
					projection, selection, selectionArgs, null);
			if (c != null) {
				if (c.getCount() < 1) {
					hasGroup = false;
				} else {
					// With exactly one group, count is compared with that group's member count; if
					// they are equal the phone is treated as having no groups.
					if (c.getCount() == 1) {
						hasGroup = true;
						// 只有一个分组时，若所有联系人都在该分组中，视为没有分组
						while (c.moveToNext()) {
							int nullCount = c
									.getColumnIndex(ContactsContract.Groups._ID);
							int noCount = getCountByGroupId(resolver, c.getString(nullCount));
							if (count == noCount) {
								hasGroup = false;
							}
						}
					} else {
						hasGroup = true;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// The same key is saved and broadcast, so readers of the preference and receivers of the
		// intent get the same value.
		SharedPreferences sharedPreferences = mService
				.getSharedPreferences("cn.com.prinofen.logic.UserLogic.system_contact_group", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("systemcontact_hasgroup", hasGroup);
		editor.commit();

		Intent intent = new Intent();
		intent.putExtra("systemcontact_hasgroup", hasGroup);
		intent.setAction("cn.com.prinofen.logic.UserLogic.system_contact_group");
		mService.sendBroadcast(intent);
	}

	private int getCountByGroupId(ContentResolver resolver, String groupID) {
		Cursor c = null;
		String[] projection = new String[] { GroupMembership.RAW_CONTACT_ID };
		String selection = GroupMembership.GROUP_ROW_ID
				+ "=? and "
				+ GroupMembership.MIMETYPE
				+ "='"
				+ GroupMembership.CONTENT_ITEM_TYPE
				+ "'";
		String[] selectionArgs = new String[] { groupID };
		try {
			c = resolver.query(ContactsContract.Data.CONTENT_URI,
					projection, selection, selectionArgs, null);
			// Counts membership rows, not distinct contacts; returns 0 when the query fails or
			// gives no cursor.
			if (c != null) {
				return c.getCount();
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return 0;
	}

	/**
	 * 插入系统联系人的分组
	 * 
	 * @param resolver
	 */
	synchronized private void insertSystemContactGroup(
			ContentResolver resolver) {
		Cursor c = null;
		String[] projection = new String[] { ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE, };
		String selection = ContactsContract.Groups.DELETED + " = ? ";
		String[] selectionArgs = new String[] { "0" };
		try {
			c = resolver.query(ContactsContract.Groups.CONTENT_URI,
					projection, selection, selectionArgs, null);
			ContentValues values = null;

			// The -1 "未分组" group is inserted first on every call, whether or not the phone has
			// groups.
			values = new ContentValues();
			// 固定加-1(未分组)
			values.put("_id", -1);
			values.put("title", "未分组");
			resolver.insert(ProviderUris.systemContactGroupUri,
					values);

			if (c != null) {

				while (c.moveToNext()) {
					int idColumnIndex = c
							.getColumnIndex(ContactsContract.Groups._ID);
					int titleColumnIndex = c
							.getColumnIndex(ContactsContract.Groups.TITLE);
					String id = c.getString(idColumnIndex);
					String title = c.getString(titleColumnIndex);

					// One ContentValues is reused; _id and title are overwritten for each row
					// before the insert.
					values.put("_id", id);
					// Known default group titles are shown in Chinese; any other title is kept as
					// it is.
					if (title.equals("ICE")) {
						title = "紧急联系人";
					} else if (title.equals("Coworkers")) {
						title = "同事";
					} else if (title.equals("Friends")) {
						title = "好友";
					} else if (title.equals("Family")) {
						title = "家人";
					}
					values.put("title", title);
					resolver.insert(
							ProviderUris.systemContactGroupUri, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

}
