package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.SocketResponseListener;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.NetworkUtil;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * 接收数据逻辑
 * 
 */
public class ReceiverLogic extends BaseLogic {
	private final PrinofenService mService;

	/**
	 * 根据消息ID判断消息是否已存在
	 */
	private boolean checkMessageIsExit(String msgId) {
		boolean flag = false;
		Cursor cursor = null;
		ContentResolver resolver = mService.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(ProviderUris.messageUri, null,
						"msg_id=?",
						new String[] { msgId }, null);
				if (cursor != null && cursor.moveToFirst())
					flag = true;
			} catch (Exception e) {
				PrinofenLog.error("ReceiverLogic", e.toString());
			} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Only text containing '%' is rewritten. Every other character is decoded on its own, and
	 * since a lone character is never an escape, only '+' changes (to a space). For example,
	 * "50%+1" becomes "50% 1", while "a+b" is returned unchanged. A null text throws.
	 */
	private String checkPercent(String text) {
		StringBuilder builder = new StringBuilder();
		if (text.contains("%")) {
			char[] cc = text.toCharArray();
			int len = text.length();
			for (int i = 0; i < len; i++) {
				if (cc[i] == '%') {
					builder.append(cc[i]);
				} else {
					builder.append(URLDecoder.decode("" + cc[i]));
				}
			}
			text = builder.toString();
		}

		return text;
	}

	/*
	 * 把&apos; &quot; &lt; &gt; 转换成对应的字符
	 */
	public String changeMarks(String args) {
		String result = args;
		if (result != null && result.indexOf("&apos;") != -1) {
			result = result.replaceAll("&apos;", "'");
		}
		if (result != null && result.indexOf("&quot;") != -1) {
			result = result.replaceAll("&quot;", "\"");
		}
		if (result != null && result.indexOf("&lt;") != -1) {
			result = result.replaceAll("&lt;", "<");
		}
		if (result != null && result.indexOf("&gt;") != -1) {
			result = result.replaceAll("&gt;", ">");
		}
		if (args == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Builds the ppsystemmsg XML from the current user's row and sends it. Nothing is sent when
	 * that row is missing. Errors are logged, and the cursor is closed either way.
	 */
	public void getPublicPlatformMsg(int clientVersion, int version) {
		Cursor userCursor = null;
		final String userId = String.valueOf(Account2.getUserId());
		try {
			userCursor = mService.getContentResolver().query(
					Uri.withAppendedPath(ProviderUris.userUri, userId), null, null,
					null, null);
			if (userCursor != null && userCursor.moveToFirst()) {
				String nickname = changeMarks(userCursor
						.getString(userCursor
								.getColumnIndex("nick_name")));
				int gender = userCursor
						.getInt(userCursor
								.getColumnIndex("gender"));
				String mobileNO = userCursor
						.getString(userCursor
								.getColumnIndex("mobile_no"));
				String birthday = userCursor
						.getString(userCursor
								.getColumnIndex("birth_date"));
				String sid = userCursor
						.getString(userCursor.getColumnIndex("sid"));
				String area = userCursor.getString(userCursor
						.getColumnIndex("carrier_region"));
				String carrier = userCursor.getString(userCursor
						.getColumnIndex("carrier"));
				int id = userCursor.getInt(userCursor
						.getColumnIndex("_id"));
				int age = 0;
				try {
					// Parses with the deprecated Date(String) constructor. A null or unparseable
					// birthday throws, and the catch leaves age at 0.
					age = getAge(new Date(birthday));
				} catch (Exception e) {
					e.printStackTrace();
				}
				StringBuffer context = new StringBuffer();
				context.append("<msg>");
				context.append("<cmd type=\"ppsystemmsgv1.0\">");
				context.append("<args key=\"clientversion\" value=\""
						+ clientVersion + "\"/>");
				context.append("<args key=\"systemversion\" value=\"" + version
						+ "\"/>");
				context.append("<args key=\"clientcarrier\" value=\"" + carrier
						+ "\"/>");
				context.append("<args key=\"nickname\" value=\"" + nickname
						+ "\"/>");
				context.append("<args key=\"gendervalue\" value=\"" + gender
						+ "\"/>");
				context.append("<args key=\"userage\" value=\"" + age + "\"/>");
				context.append("<args key=\"birthdayvalue\" value=\"" + birthday
						+ "\"/>");
				context.append("<args key=\"mobile\" value=\"" + mobileNO
						+ "\"/>");
				context.append("<args key=\"sid\" value=\"" + sid + "\"/>");
				context.append("<args key=\"clienttype\" value=\""
						+ "ANDROID" + "\"/>");
				context.append("<args key=\"versioninfo\" value=\""
						+ getVersionCode(mService.getApplicationContext())
						+ "\"/>");
				context.append("<args key=\"area\" value=\"" + area + "\"/>");
				context.append("</cmd>");
				context.append("</msg>");
				PublicPlatformMsgV5ReqArgs args = new PublicPlatformMsgV5ReqArgs();
				args.setClientType("Android");
				args.setSupported("PublicPlatformMsgEX");
				args.setContext(context.toString());
				args.setTargetUri("757994637");
				// An _id of 0 leaves the target user id unset.
				if (id != 0) {
					args.setTargetUserId(id);
				}
				SocketRequest<PublicPlatformMsgV5ReqArgs> socketRequest = new SocketRequest<PublicPlatformMsgV5ReqArgs>(
						args,
						new SocketResponseListener<PublicPlatformMsgV5RspArgs>() {
							@Override
							public void onSocketResponse(boolean timeout,
									PublicPlatformMsgV5RspArgs t, int statusCode) {
								// The version is saved only on a status 200 response. A timeout or
								// any other status leaves the stored value as it was.
								if (t != null && t.getStatusCode() == 200)
									PrinofenConfig.UserShareStore.putInt(
											"public_system_msg_version",
											version);
							}
						});
				mService.sendRequest(socketRequest);
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (userCursor != null)
				userCursor.close();
		}

	}

	// 获取版本号
	public String getVersionCode(Context pmanager) {
		String versionName = null;
		try {
			versionName = pmanager.getPackageManager().getPackageInfo(
					pmanager.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 根据用户生日计算年龄
	 */
	public int getAge(Date birthDay) throws Exception {
		Calendar cal = Calendar.getInstance();
		if (cal.before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		// Age drops by one when this year's birthday hasn't come yet. For example, years differ by
		// 30, birth month 5 day 20, current month 5 day 10: same month with an earlier day gives
		// 29. A current month of 6 keeps 30.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}

	/**
	 * 通过incomeMessageContentValues存储多个音频
	 */
	private final Map<String, ContentValues> audioCache;

	@SuppressWarnings({ "deprecation", "deprecation" })
	private void storeDgAudioMessage(ContentValues incomeMessageContentValues,
			String key, String timelong) {
		// 首先在消息表里为该语音消息创建一个存储记录
		ContentResolver contentResolver = mService.getContentResolver();
		incomeMessageContentValues.getAsBoolean("SHOULD_NOTIFY_UI");
		String path = incomeMessageContentValues.getAsString("content");
		String target = incomeMessageContentValues.getAsString("target");
		Uri messageUri = contentResolver.insert(ProviderUris.messageUri,
				incomeMessageContentValues);
		// 语音消息存储成功以后，创建一条记录，存储到富媒体消息表里
		ContentValues richTextMsgContentValues = new ContentValues();
		// The message row id links the rich media row through both conversation_id and convid.
		long id = ContentUris.parseId(messageUri);
		richTextMsgContentValues.put("conversation_id", id);
		richTextMsgContentValues.put("rich_message_type", 3);
		richTextMsgContentValues.put("save_path", path);
		richTextMsgContentValues.put("convid", id);
		richTextMsgContentValues.put("time_long", timelong);
		contentResolver.insert(ProviderUris.richTextMessageUri,
				richTextMsgContentValues);

		// 将音频消息相关信息存储在最近会话表中
		ContentValues RecentConversationColumns = new ContentValues();
		RecentConversationColumns.put("send_sort_key",
				(String) incomeMessageContentValues.get("send_sort_key"));
		// send_sort_key must hold a String of decimal epoch milliseconds. Storing a Long makes the
		// cast throw, and non-digits make valueOf throw. Neither is caught here.
		RecentConversationColumns.put("last_active_date",
				DateFormat.format("yyyy-MM-dd kk:mm:ss", Long.valueOf(
						(String) incomeMessageContentValues.get("send_sort_key"))
						.longValue()).toString());
		RecentConversationColumns.put("target", target);
		RecentConversationColumns.put("message_category", 2);
		RecentConversationColumns.put("sender_nickname",
				incomeMessageContentValues.getAsString("sender_nick_name"));
		RecentConversationColumns.put("message_type", 3);
		Cursor c = null;
		try {
			c = contentResolver.query(ProviderUris.dgroupUri,
					new String[] { "group_name" }, "group_uri=?",
					new String[] { incomeMessageContentValues
							.getAsString("target") }, null);
			// If no group row matches, the method returns before the recent conversation, the
			// broadcast and audioCache.remove(key). If the query throws, it is only logged and the
			// method continues without display_title.
			if (c != null && c.moveToFirst())
				RecentConversationColumns.put("display_title",
						c.getString(0));
			else
				// 找不到群信息时不更新最近会话
				return;
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (c != null)
				c.close();
		}

		storeOrUpdateRecentConversation(RecentConversationColumns, -1);

		Intent recentConversationIntent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		recentConversationIntent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", target);
		recentConversationIntent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 2);
		mService.sendBroadcast(recentConversationIntent);
		// The cache entry is dropped only after all three stores and the broadcast have run.
		audioCache.remove(key);
	}

	/**
	 * 更新一条添加好友信息
	 */
	private void updateAddBuddyMessage(String number) {
		PrinofenLog.debug("ReceiverLogic", "updateAddBuddyMessage");
		Cursor cursor = null;

		ContentResolver resolver = mService.getContentResolver();

		ContentValues systemMessageContentValues = new ContentValues();
		systemMessageContentValues.put("msg_type", -10);
		systemMessageContentValues.put("msg_sender_identifier", number);
		String time = DateFormat
				.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString();
		systemMessageContentValues.put("msg_create_time", time);
		systemMessageContentValues.put("msg_operation_type", 1);
		// The query and the update use the same clause and arguments, so only the rows that were
		// found get updated.
		String whereClause = "msg_type=? AND msg_sender_identifier=? AND msg_content=?";

		String localName = "";

		String rawContact = "";
		try {
			cursor = resolver.query(ProviderUris.systemMessageUri, null,
					whereClause, new String[] { String.valueOf(-10),
							number, rawContact }, null);
			if (cursor != null && cursor.moveToFirst()) {
				PrinofenLog.debug("ReceiverLogic", "cursor is not null");
				localName = cursor.getString(cursor
						.getColumnIndex("msg_title"));
				PrinofenLog.debug("ReceiverLogic", "localName:" + localName);
				if (TextUtils.isEmpty(localName)) {
					PrinofenLog.debug("ReceiverLogic", "localName-->isEmpty");
					// A non-numeric number makes parseInt throw. The catch logs it and execution
					// still reaches the recent conversation update with whatever localName holds.
					localName = NetworkUtil.getLocalName(mService,
							Integer.parseInt(number));
				}
				systemMessageContentValues.put("msg_content", localName);
				resolver.update(ProviderUris.systemMessageUri,
						systemMessageContentValues, whereClause, new String[] {
								String.valueOf(-10), number, rawContact });
			} else {
				// 没有对应的系统消息时不更新最近会话
				return;
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// The values are cleared so that system message columns are not written into the recent
		// conversation row.
		systemMessageContentValues.clear();
		systemMessageContentValues.put("message_category", 7);
		systemMessageContentValues.put("message_type", -10);
		String lastActivieDate = DateFormat.format(
				"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
				.toString();
		systemMessageContentValues.put("last_active_date", lastActivieDate);
		systemMessageContentValues.put("send_sort_key",
				System.currentTimeMillis());
		systemMessageContentValues.put("content", localName);
		systemMessageContentValues.put("sender_nickname", localName);
		PrinofenLog.debug("ReceiverLogic", "RecentConversationColumns-->localName:" + localName);
		systemMessageContentValues.put("target", "system_apply_target");

		storeOrUpdateRecentConversation(systemMessageContentValues, -1);
		/* 添加好友发送广播 */
		PrinofenLog.debug("ReceiverLogic", "updateAddBuddyMessage-->ACTION_NEWMESSAGE_NOTIFY");
		Intent recentConversationIntent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		recentConversationIntent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", number);
		recentConversationIntent.putExtra("message_category", 7);
		recentConversationIntent.putExtra("message_type", -10);
		// Add-buddy notices carry 3 in this extra, while group audio carries 2.
		recentConversationIntent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
		mService.sendBroadcast(recentConversationIntent);
	}

	/**
	 * 创建一条添加好友成功的消息
	 */
	private long createAddBuddySuccessMessage(String receiverUserId,
			String sid, String receiveUserUrl) {
		String msgId = UUID.randomUUID().toString();
		String target = String.valueOf(receiverUserId);
		String content = "\u6211\u4eec\u5df2\u7ecf\u6210\u4e3a\u597d\u53cb\u4e86\uff0c\u5f00\u59cb\u4ea4\u6d41\u5427\uff01";
		String formatedContent = FontManager.formatContent(
				FontManager.getFontStyle(0), content);
		long wm = System.currentTimeMillis();
		String time = DateFormat.format("yyyy-MM-dd kk:mm:ss", wm)
				.toString();
		ContentValues messageContentValues = new ContentValues();
		messageContentValues.put("target", target);
		messageContentValues.put("msg_id", msgId);
		messageContentValues.put("content", content);
		messageContentValues.put("receive_user_url",
				NetworkUtil.toUserUrl(sid));
		messageContentValues.put("formated_content", formatedContent);
		messageContentValues.put("create_date", time);
		messageContentValues.put("message_type", 1);
		messageContentValues.put("read_status", 1);
		messageContentValues.put("receive_type", 1);
		messageContentValues.put("send_flag", "1");
		// Reads the clock again, so send_sort_key can be a few milliseconds later than
		// create_date.
		messageContentValues.put("send_sort_key",
				System.currentTimeMillis());
		messageContentValues.put("send_status", 1);
		messageContentValues.put("message_category", 1);
		messageContentValues.put("content_type", "text/plain");
		messageContentValues.put("ower_id",
				mService.getAppConfigValue(-1));
		// Rows are sorted by require, so the last row holds the value that the new message steps
		// past by one. For example, "1700" yields "1701". A parse failure is logged and require is
		// left unset.
		StringBuilder recentTimeQuery = new StringBuilder("require");
		Cursor messageViewCusor = null;
		try {
			messageViewCusor = mService.getContentResolver().query(
					ProviderUris.messageViewUri, null,
					"target = ? ",
					new String[] { target }, recentTimeQuery.toString());
			if (messageViewCusor != null && messageViewCusor.moveToLast()) {
				String lastMsgTimeValue = messageViewCusor
						.getString(messageViewCusor
								.getColumnIndex("require"));
				messageContentValues.put("require", ""
						+ (Long.parseLong(lastMsgTimeValue) + 1));
				Long.parseLong(lastMsgTimeValue);
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (messageViewCusor != null && !messageViewCusor.isClosed())
				messageViewCusor.close();
		}
		// The provider is told not to notify the UI itself; the broadcast below does that, and
		// only when the insert returned an id above 0.
		messageContentValues.put("SHOULD_NOTIFY_UI", false);
		// 存入SQL
		Uri addMessageUri = mService.getContentResolver().insert(
				ProviderUris.messageUri, messageContentValues);
		// Stays -1 when insert returns null, and that value is what the caller receives.
		long insertid = -1;
		if (addMessageUri != null)
			insertid = ContentUris.parseId(addMessageUri);
		if (insertid > 0) {
			mService.sendBroadcast(new Intent(
					"cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI"));
		}

		String t = null;
		if (!TextUtils.isEmpty(receiverUserId)) {
			t = NetworkUtil.getLocalName(mService, Integer.parseInt(receiverUserId));
		}
		if (t.equals(sid) && TextUtils.isEmpty(receiveUserUrl)) {
			t = receiveUserUrl;
		}

		// 存储或者更新最近会话数据
		ContentValues recentConversationColumns = new ContentValues();
		recentConversationColumns.put("last_active_date",
				DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString());
		recentConversationColumns.put("send_sort_key",
				System.currentTimeMillis());
		recentConversationColumns.put("target", target);
		recentConversationColumns.put("receive_user_url",
				NetworkUtil.toUserUrl(sid));
		recentConversationColumns.put("message_category", 1);
		recentConversationColumns.put("message_type", 1);
		recentConversationColumns.put("content", content);
		// The title is set only when a local name was found.
		if (!TextUtils.isEmpty(t)) {
			recentConversationColumns.put("display_title", t);
		}
		recentConversationColumns.put("send_flag", "1");
		recentConversationColumns.put("conversation_type", 0);
		recentConversationColumns.put("message_state", 1);
		// The + "" turns a null sid into the string "null" before conversion.
		recentConversationColumns.put("sid",
				NetworkUtil.toSid(sid + ""));
		storeOrUpdateAddBuddySuccessConversation(recentConversationColumns);

		return insertid;
	}

}
