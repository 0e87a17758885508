package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.SocketManager.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5RspArgs;
import cn.com.prinofen.protobuf.user.UserInfoForCircle;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookReq;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookRsp;
import cn.com.prinofen.protobuf.user.pulllistandinfo.Contact;
import cn.com.prinofen.protobuf.user.pulllistandinfo.InviteUserReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.InviteUserRspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SetAddressBookInfoReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SetAddressBookInfoRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户逻辑模块管理
 */
public class UserLogic extends BaseLogic {

	private final PrinofenService mService;
	
	
	private void updateSystemContacts(List<AddressBookRsp> rsps) {

		// A null or empty list returns before the recommend-friend count is recomputed, so no
		// broadcast and no change notification are sent.
		if (null == rsps || rsps.isEmpty()) {
			return;
		}

		ContentResolver resolver = mService.getContentResolver();
		ContentValues values = new ContentValues();

		int myUserId = Account2.getUserId();
		for (AddressBookRsp rsp : rsps) {

			// The same ContentValues is reused for every entry. Clearing it keeps one contact's
			// columns from leaking into the next update.
			values.clear();

			int userId = rsp.getUserId();
			int isfriend = 0;
			Cursor cursor = null;
			try {
				cursor = mService
						.getContentResolver()
						.query(
								ProviderUris.contactUri,
								new String[] { "user_id" },
								"user_id=? and contact_status=1",
								new String[] { String.valueOf(userId) }, null);

				if (null != cursor) {
					// A user counts as a friend when any contact row with this user_id has
					// contact_status 1.
					isfriend = cursor.moveToFirst() ? 1 : 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			values.put("user_id", userId);

			values.put("isfriend", isfriend);

			values.put("iscmcc", rsp.getIsCMCC());

			values.put("sid", rsp.getSid());

			values.put("sub_prinofen", rsp.getSubPrinofen());

			values.put("carrier", rsp.getCarrier());

			values.put("region", rsp.getRegion());
			
			// 刷新下同步版本号
			values.put("sync_version", 1);

			// Each row update is told not to refresh the UI. A single notifyChange on the system
			// contact URI follows the loop instead.
			values.put("SHOULD_NOTIFY_UI", false);

			// 更新系统通讯录
			resolver.update(ProviderUris.systemContactUri, values,"phone = ?",
					new String[] { String.valueOf(rsp.getMobile()) });

			// The row is re-read after the update to get columns the response does not carry, such
			// as name and portrait_crc. If several rows share the phone, only the first is used.
			Cursor sysCursor = null;
			try {
				sysCursor = resolver.query(ProviderUris.systemContactUri,
						null, "phone = ?",
						new String[] { String.valueOf(rsp.getMobile()) }, null);

				// 从系统通讯录更新飞信好友
				if (sysCursor != null && sysCursor.moveToFirst()) {
					// 获取数据
					int sysisfriend = sysCursor.getInt(sysCursor
							.getColumnIndex("isfriend")); // 是否是好友，0：否；1：是
					int subPrinofen = sysCursor.getInt(sysCursor
							.getColumnIndex("sub_prinofen")); // 是否成功定制飞信
					String userid = sysCursor.getString(sysCursor
							.getColumnIndex("user_id")); // userid
					String sid = sysCursor.getString(sysCursor
							.getColumnIndex("sid")); // sid
					String name = sysCursor.getString(sysCursor
							.getColumnIndex("name")); // 用户名
					String mobile = sysCursor.getString(sysCursor
							.getColumnIndex("phone")); // 手机号
					String crc = sysCursor.getString(sysCursor
							.getColumnIndex("portrait_crc"));

					// The user's own row is skipped. Nickname lookups and change handling run only
					// when the system contact flag for the current user is "1".
					if (!userid.equals(String.valueOf(myUserId))
							&& PrinofenConfig.UserShareStore
									.getString(
											"IS_SYSTEM_CONTACT_OPENED"
													+ Account2.getUserId(),
											"0").equals("1")) {
						// 大家都没有互加好友，则获取好友昵称
						if (sysisfriend == 0 && subPrinofen == 1) {
							// This only sends a request, and the nickname reaches the
							// recommend-friend table after this method has returned. A non-numeric
							// userid throws here and is caught below, which skips
							// saveChangedContactData for this entry.
							getUserInfoNickName(userid, resolver);

						}

						// 处理系统通讯录变化数据
						saveChangedContactData(resolver, sysisfriend,
								subPrinofen, userid, sid, name, mobile, crc);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sysCursor != null && !sysCursor.isClosed()) {
					sysCursor.close();
					sysCursor = null;
				}
			}

		}
		
		
		// Stays null when the query finds no rows or fails. It is then replaced by "0", so the
		// stored value and the broadcast always carry a number.
		String recommFriendsNewCount = null;
		Cursor recommCursor = null;
		try {
			// Counts recommendations flagged '1' whose user is not already a contact with status 0
			// or 1.
			recommCursor = resolver.query(ProviderUris.recommendFriendsUri,
					new String[] { "user_id" },
					"(flag ='1') and (user_id not in (select user_id from contact where contact_status = 0 or contact_status = 1)) ",
					null, null);
			if (null != recommCursor && recommCursor.moveToFirst()) {
				recommFriendsNewCount = String.valueOf(recommCursor.getCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (recommCursor!=null&&!recommCursor.isClosed()) {
				recommCursor.close();
				recommCursor = null;
			}
		}
		
		if (TextUtils.isEmpty(recommFriendsNewCount)) {
			recommFriendsNewCount = "0";
		}
		
		PrinofenLog.log("youshimeiyoua", recommFriendsNewCount);
		
		PrinofenConfig.UserShareStore
				.putString(
						"recommendfriends_new_count",
						recommFriendsNewCount);

		Intent tempIntent = new Intent(
				"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS");
		tempIntent
				.putExtra(
						"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW_COUNT",
						recommFriendsNewCount);
		
		mService.sendBroadcast(tempIntent);

		mService.getApplicationContext().getContentResolver().notifyChange(
				ProviderUris.systemContactUri, null);
	}

	/**
	 * 系统通讯录刷新失败的时候，回退到通讯录刷新前
	 */
	private void updateSystemContactsForUploadFailed(List<AddressBookReq> rsps) {
		
		if (null == rsps || rsps.isEmpty()) {
			return;
		}

		ContentResolver resolver = mService.getContentResolver();
		ContentValues values = new ContentValues();
		// Only rows whose phone matches a contact with status 1 and a non-zero user_id are
		// rewritten. Other rows keep their current values.
		for (AddressBookReq rsp : rsps) {

			values.clear();

			String mobile = String.valueOf(rsp.getMobile());
			int isfriend = 0;
			int userId = 0;
			int sid = 0;
			Cursor cursor = null;
			try {
				cursor = mService.getContentResolver()
						.query(ProviderUris.contactUri,
								new String[] { "user_id",
										"sid" },
								"mobile_no=? and contact_status=1",
								new String[] { mobile }, null);

				if (cursor != null && cursor.moveToFirst()) {
					// 根据手机号码查询到用户id和sid---根据userid是否为0判断用户是否为好友
					userId = cursor.getInt(0);
					sid = cursor.getInt(1);
					isfriend = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			if (userId != 0) {
				values.put("isfriend", isfriend);
				// sub_prinofen gets the same value as isfriend, which is always 1 on this path.
				values.put("sub_prinofen", isfriend);
				values.put("sid", sid);
				values.put("user_id", userId);
				values.put("SHOULD_NOTIFY_UI", false); // 根据此值判断是否刷新ui
				resolver.update(ProviderUris.systemContactUri, values,
						"phone = ?",
						new String[] { mobile });
			}

		}

		mService.getApplicationContext().getContentResolver().notifyChange(
				ProviderUris.systemContactUri, null);
	}
	
	private void doSetSystemContacts(final Intent intent) {

		SetAddressBookInfoReqArgs args = new SetAddressBookInfoReqArgs();
		String bit = intent
				.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_BIT");
		args.setAttribute(bit);

		SocketRequest<SetAddressBookInfoReqArgs> r = new SocketRequest<SetAddressBookInfoReqArgs>(
				args,
				new SocketResponseListener<SetAddressBookInfoRspArgs>() {

					@Override
					public void onSocketResponse(boolean success,
							SetAddressBookInfoRspArgs t, int requstStatusCode) {
						// On a failed request the transport status code is reported, and on
						// success the server's own code replaces it. The original intent is
						// broadcast again with the code added.
						int statusCode = requstStatusCode;
						if (success) {
							statusCode = t.getStatusCode();
						}
						PrinofenLog.log("UserLogic", "SetAddressBook.statusCode="
								+ statusCode);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
								statusCode);
						mService.sendBroadcast(intent);
					}
				});
		// The open flag below is stored as soon as the request is sent, whatever the response.
		mService.sendRequest(r);

		//设置系统通讯录开启标志
		PrinofenConfig.UserShareStore.putString(
				"IS_SYSTEM_CONTACT_OPENED"
						+ mService.getAppConfigValue(-1), bit);
	}


	
	
	/**
	 * 获取当前登录用户的手机号
	 */
	public String getCurrentUseInfo(){
		Cursor cursor = null;
		String mobile = null;
		try {
			Uri userInfoUri = ContentUris.withAppendedId(
					ProviderUris.userUri, Long.valueOf(PrinofenConfig.getUserId()));
			cursor = mService.getContentResolver().query(userInfoUri,
					new String[] { "mobile_no" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				//获取数据
				mobile = cursor.getString(cursor
						.getColumnIndex("mobile_no"));
				// Returns null when there is no row for the current user or the query throws.
				return mobile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null) {
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}
	
	/**
	 * 是否过去了一天
	 */
	private boolean isNextDay(long lastGetRecommFriendsTime){
		long currentTime = System.currentTimeMillis();
		//时间间隔
		double millis = (double)(currentTime - lastGetRecommFriendsTime);
		// The interval must be strictly more than 24 hours. 25 h is 90,000,000 ms and returns
		// true, while exactly 86,400,000 ms returns false. A last time in the future gives a
		// negative value and false.
		double hours = millis/1000/60/60;
		return (hours>24);
	}

	
	private void getUserInfoNickName(final String userid,final ContentResolver resolver){
		GetContactInfoNickNameV5ReqArgs args = new GetContactInfoNickNameV5ReqArgs();
		args.setUserid(Integer.parseInt(userid));
		args.setRequestflag(2);
	
		SocketRequest<GetContactInfoNickNameV5ReqArgs> r = new SocketRequest<GetContactInfoNickNameV5ReqArgs>(
				args, new SocketResponseListener<GetContactInfoNickNameV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean success,
							GetContactInfoNickNameV5RspArgs t,
							int requestStatusCode) {

						if (success && t != null) {
							PrinofenLog.log("UserLogic", "statuscode : "+t.getStatusCode());
							// 返回码为200时才处理后续逻辑
							if (200 == t.getStatusCode()) {
								List<UserInfoForCircle> list = t.getUserinfo();
								if (null != list) {
									for (UserInfoForCircle user : list) {
										//获取用户昵称
										String nickname = user.getNickname();
										PrinofenLog.log("UserLogic", "nickname :"+nickname);
										if (null != nickname) {
											ContentValues values = new ContentValues();
											values.put("type","1");
											values.put("contactType","3");
											values.put("nick", nickname);
											// Every returned entry writes to the same row keyed by
											// the requested userid, so with several non-null
											// nicknames the last one wins.
											resolver.update(
													ProviderUris.recommendFriendsUri,
													values,
													"user_id=?",
													new String[] { userid });
										}
									}
								}
							}
						}
					}
				});
		mService.sendRequest(r);
	
	}
	
	/**
	 * 邀请通讯录用户
	 * 
	 * @param intent
	 */
	private void doInivteUser(final Intent intent) {
		InviteUserReqArgs arg = new InviteUserReqArgs();
		List<Contact> listt = new ArrayList<Contact>();
		Contact contact = new Contact();
		contact.setUri("tel:"
				+ intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE"));
		listt.add(contact);
		arg.setContacts(listt);
		arg.setInviteDesc(intent
				.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC"));
		SocketRequest<InviteUserReqArgs> r = new SocketRequest<InviteUserReqArgs>(
				arg, new SocketResponseListener<InviteUserRspArgs>() {

					@Override
					public void onSocketResponse(boolean success,
							InviteUserRspArgs t, int requestStatusCode) {

						int statusCode = requestStatusCode;
						if (success) {
							statusCode = t.getStatusCode();
						}

						PrinofenLog.log("UserLogic", "InivteUser.statusCode="
								+ statusCode);

						// Any contact with a non-200 code overrides the overall code, and the
						// error reason is rewritten for each contact, so the last contact in the
						// list decides both.
						if (statusCode == 200) {
							List<Contact> inviteList = t.getContacts();
							for (Contact contact : inviteList) {
								// 这里面只能通过某个useid来判断错误
								if (200 == contact
										.getStatusCode()) {
									// 成功邀请
								} else {
									// 错误判断
									statusCode = contact.getStatusCode();
								}
								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_ERROR_REASON",
										contact.getErrorReason());
							}
						}
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(r);
	}
	
	private void storeOrUpdateRecentConversation(ContentValues values, int targetUserId) {

		ContentResolver resolver = mService.getContentResolver();
		//取出message_al字段
		String messageAl = null;
		// message_al only classifies the message and is not a stored column, so it is taken out
		// before the values reach update or insert.
		if (values.containsKey("message_al")) {
			messageAl = values.getAsString("message_al");
			//此字段不做存储操作
			values.remove("message_al");
		}
		String myTarget = values.getAsString("target");
		Cursor cursor = null;
		// Exceptions in this block are ignored without logging.
		try {
			// 取出未读数和会话的显示标题
			cursor = resolver.query(ProviderUris.recentConversationUri,
					new String[] { "unread_count",
							"display_title" },
					"target=?",
					new String[] { myTarget }, null);
			// Only the first row with this target is used.
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				String displayTitle = cursor.getString(1);
				boolean noTitle = TextUtils.isEmpty(displayTitle) ? true : false;
				if (noTitle) {
					displayTitle = getDisplayUserName(targetUserId);
					if (!TextUtils.isEmpty(displayTitle)) {
						values.put("display_title",
								displayTitle);
					}
				}
				// 空间会话则删除
				if ("space_target".equals(myTarget)) {
					resolver.delete(ProviderUris.recentConversationUri,
							"target=?",
							new String[] { myTarget });
				} else {
					//根据非空的messageal来判断是否为提醒的消息
					if (!TextUtils.isEmpty(messageAl)) {
						// 表示消息不是名片
						if (!messageAl.equals("cc")
								&& !messageAl.equals("al")
								&& !messageAl.equals("other")) {
							// Any message_al other than cc, al or other counts as unread. Those
							// three leave the count unchanged on an existing conversation and set
							// it to 0 on a new one.
							count++;
							values.put("unread_count",count);
						} else { //表名片时，未读数不变
							values.put("unread_count",count);
						}
					} else {
						// 表示消息不为名片时
						count++;
						values.put("unread_count",
								count);
					}
				}
				// 更新数据库，更新最近联系人栏目
				resolver.update(ProviderUris.recentConversationUri, values,
						"target=?",
						new String[] { myTarget });
			} else if (cursor != null && cursor.getCount() == 0) { // 没有该会话时插入
				// A null cursor takes neither branch, so nothing is stored. For a positive id the
				// caller's target column is replaced by the numeric user id.
				if (targetUserId > 0) {
					String displayTitle = getDisplayUserName(targetUserId);
					if (!TextUtils.isEmpty(displayTitle)) {
						values.put("display_title",
								displayTitle);
					}
					values.put("target", targetUserId);
				}
				// 如果非空
				if (!TextUtils.isEmpty(messageAl)) {
					// 为名片或其他类的信息，存库
					if (messageAl.equals("cc")
							|| messageAl.equals("al")
							|| messageAl.equals("other")) {

						// For other messages unread_count is whatever the caller put in values.
						values.put("unread_count",
								0);

					}

				}
				// 如果是normal message的话，直接保存
				resolver.insert(ProviderUris.recentConversationUri, values);
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
	
	
	//获取用于显示的用户名或者昵称
		private String getDisplayUserName(int targetUserId){
			
			String name = null;
			// Name fallback order is local_name, nick_name, mobile_no, then sid. Returns null for
			// a non-positive id, no matching contact or a failed query.
			if (targetUserId <= 0) {
				return null;
			}
			Cursor contactCursor = null;
			try {
				contactCursor = mService.getContentResolver().query(
						ProviderUris.contactUri,
						new String[] { "local_name",
								"nick_name",
								"mobile_no", "sid" },
						"user_id=?",
						new String[] { String.valueOf(targetUserId) }, null);
				if (contactCursor != null && contactCursor.moveToFirst()) {
					name = contactCursor.getString(contactCursor
							.getColumnIndex("local_name"));
					if (TextUtils.isEmpty(name)) {
						name = contactCursor.getString(contactCursor
								.getColumnIndex("nick_name"));
					}
					if (TextUtils.isEmpty(name)) {
						name = contactCursor.getString(contactCursor
								.getColumnIndex("mobile_no"));
					}
					if (TextUtils.isEmpty(name)) {
						name = contactCursor.getString(contactCursor
								.getColumnIndex("sid"));
					}
				}
			} catch (Exception e) {
			} finally {
				if (contactCursor != null) {
					contactCursor.close();
					contactCursor = null;
				}
			}
		
			return name;

		}
	

}
