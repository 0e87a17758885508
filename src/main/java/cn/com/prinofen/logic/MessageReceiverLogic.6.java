package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.http.UpDownloader.DownloadCallback;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.CardMessage;

import com.obvalin.util.StringUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MessageReceiverLogic extends BaseLogic {
	private final PrinofenService mService;
	/**
	 * Shared by every instance: target mapped to the push presence uris now being handled. Touch
	 * it only while holding the "pushLock" monitor.
	 */
	private static HashMap<String, Vector<String>> currentPushPresences = new HashMap<String, Vector<String>>();
	private String audioSavePath;
	private long fileSize;
	private String downLoadUrlM;
	private HttpUpAndDownloadCenter mHttpDownloader;

	/**
	 * 重新下载语音文件
	 * 
	 * @param intent
	 */
	private void checkInCloudAudioFileAgin(Intent intent) {
		// A missing _ID extra gives -1, which matches no row.
		final long msgId = intent.getLongExtra(BaseColumns._ID, -1);
		final ContentResolver resolver = mService.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("receive_status", 1);
		resolver.update(ProviderUris.cloudMessageUri, values, BaseColumns._ID + "=?", new String[] { String.valueOf(msgId) });

		DownloadCallback callback = new DownloadCallback() {
			public HttpResponse2 getHttpResult(HttpRequest2 httpRequest2) {
				return mService.executeHttpRequest(httpRequest2);
			}

			public void onStart(long size) {

			}

			public void onProgressUpdate(long unique, long currentSize) {

			}

			public void onSucceed(String filePath, String url) {
				ContentValues values = new ContentValues();
				values.put("receive_status", 2);
				resolver.update(ProviderUris.cloudMessageUri, values, BaseColumns._ID
						+ "=?", new String[] { String.valueOf(msgId) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + audioSavePath);
			}

			public void onFailed() {
				ContentValues values = new ContentValues();
				values.put("receive_status", 3);
				resolver.update(ProviderUris.cloudMessageUri, values, BaseColumns._ID
						+ "=?", new String[] { String.valueOf(msgId) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_error---onFailed--" + audioSavePath);
			}

			public void onExpired() {
				ContentValues values = new ContentValues();
				values.put("receive_status", 3);
				resolver.update(ProviderUris.cloudMessageUri, values, BaseColumns._ID
						+ "=?", new String[] { String.valueOf(msgId) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_error---onExpired--" + audioSavePath);
			}
		};
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContentUris.withAppendedId(ProviderUris.cloudMessageUri, msgId), null, null, null, null);
			if (cursor != null) {
				// Path, url and size are instance fields. If no row is found, the values from an
				// earlier call stay in place and are used below.
				if (cursor.moveToFirst()) {
					audioSavePath = cursor.getString(cursor.getColumnIndex("save_path"));
					downLoadUrlM = cursor.getString(cursor.getColumnIndex("url"));
					fileSize = cursor.getLong(cursor.getColumnIndex("size"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_reload---onStart--" + audioSavePath);
		// The stored url is resolved through the "CMC" config entry before it is requested.
		String downLoadUrl = ConfigReader.getValue("CMC", downLoadUrlM);
		String network = NetworkUtil.getNetworkName(mService);
		HttpRequest2 request2 = UpDownloader.getDownLoadRequest(downLoadUrl, network);
		// The id is cast to int for the task. Each call replaces mHttpDownloader.
		mHttpDownloader = new HttpUpAndDownloadCenter((int) msgId, downLoadUrl, audioSavePath, fileSize,
				HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null, request2, callback);
		mHttpDownloader.startTask();
	}

	/**
	 * 将消息插入对话表中
	 * 
	 * @param values
	 * @param conversationType
	 * @param contactId
	 */
	private void storeOrUpdateRecentConversation(ContentValues values, int failed_sendReceiverContent_isProhibit,
			String contactId, int conversationType, boolean isRichText) {
		ContentResolver resolver = mService.getContentResolver();
		Cursor cursor = null;
		String receive_message_al = null;// 保存消息的默认方案

		int unreadCount = 1;

		// message_al and msg_count are read here and removed, so they are never written into the
		// conversation row.
		if (values.containsKey("message_al")) {
			receive_message_al = values.getAsString("message_al");
			values.remove("message_al");
		}
		if (values.containsKey("msg_count")) {
			unreadCount = values.getAsInteger("msg_count");
			values.remove("msg_count");
		}

		// Rich text never adds to the unread count, even when msg_count is given.
		if (isRichText) {
			unreadCount = 0;
		}
		try {
			String target = values.getAsString("target");
			String title = values.getAsString("display_title");
			cursor = resolver.query(ProviderUris.recentConversationUri, new String[] { "unread_count" },
					"target" + "=?", new String[] { target }, null);
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				PrinofenLog.debug("MsgReceiverLogic", "未读消息数：" + (count + unreadCount));
				// Types 4 and 2 look up a group name by contactId; if none is found, message_state
				// 4 and the int argument are stored as the title. A non-empty title found below
				// overwrites both with state 1.
				if (conversationType == 4) {
					title = getDisplayPGGroupName(contactId);
					if (TextUtils.isEmpty(title)) {
						values.put("message_state", 4);
						values.put("display_title", failed_sendReceiverContent_isProhibit);
					}
				} else if (conversationType == 2) {
					title = getDisplayDGGroupName(contactId);
					if (TextUtils.isEmpty(title)) {
						values.put("message_state", 4);
						values.put("display_title", failed_sendReceiverContent_isProhibit);
					}

				} else if (conversationType == 1) {
					try {
						String uName = getDisplayUserName(target);
						if (!TextUtils.isEmpty(uName)) {
							title = uName;
						}
					} catch (Exception e) {
						PrinofenLog.debug("MessageReceiverLogic", e.getMessage());
					}
				} else if (conversationType == 10) {
					title = "我的电脑";
				}
				if (!TextUtils.isEmpty(title)) {
					values.put("message_state", 1);
					values.put("display_title", TextFormatter.unescapeXml(title));
				}
				if ("space_target".equals(target)) {
					resolver.delete(ProviderUris.recentConversationUri, "target" + "=?", new String[] { target });
				} else {
					// Existing row: the stored count grows by unreadCount, except for "cc" and
					// "al", which keep it. Example: stored 3 with msg_count 2 gives 5; with "cc"
					// it stays 3.
					if (TextUtils.isEmpty(receive_message_al)) {
						values.put("unread_count", unreadCount + count);
					} else if (!TextUtils.isEmpty(receive_message_al) && receive_message_al.equals("cc")
							|| receive_message_al.equals("al")) {
						values.put("unread_count", count);
					} else {
						values.put("unread_count", unreadCount + count);
					}
				}
				resolver.update(ProviderUris.recentConversationUri, values, "target" + "=?",
						new String[] { target });
			} else if (cursor != null && cursor.getCount() == 0) {
				// For a new row, the title is looked up only when the int argument is positive.
				// Type 10 gets no fixed title here.
				if (failed_sendReceiverContent_isProhibit > 0) {
					if (conversationType == 4) {
						title = getDisplayPGGroupName(contactId);
						if (TextUtils.isEmpty(title)) {
							values.put("message_state", 4);
							values.put("display_title", failed_sendReceiverContent_isProhibit);
						}
					} else if (conversationType == 2) {
						title = getDisplayDGGroupName(contactId);
						if (TextUtils.isEmpty(title)) {
							values.put("message_state", 4);
							values.put("display_title", failed_sendReceiverContent_isProhibit);
						}

					} else if (conversationType == 1) {
						try {
							String uName = getDisplayUserName(target);
							if (!TextUtils.isEmpty(uName)) {
								title = uName;
							}
						} catch (Exception e) {
							PrinofenLog.debug("MessageReceiverLogic", e.getMessage());
						}
					}
					if (!TextUtils.isEmpty(title)) {
						values.put("message_state", 1);
						values.put("display_title", TextFormatter.unescapeXml(title));
					}
				}
				// New row: "cc", "sms" and rich text start at 0 unread. Otherwise unread_count is
				// whatever the caller left in values.
				if (!TextUtils.isEmpty(receive_message_al)) {// 如果是催一下消息
					// 或者短信消息,则将对话列表中的未读消息数设置为0
					if (receive_message_al.equals("cc") || receive_message_al.equals("sms") || isRichText)
						values.put("unread_count", 0);
				}
				resolver.insert(ProviderUris.recentConversationUri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取联系人的昵称
	 * 
	 * @param contactId
	 * @return
	 */
	private String getDisplayUserName(String contactId) {
		String title = null;
		Cursor cursor = null;
		if (StringUtil.isEmpty(contactId)) {
			return null;
		}
		try {
			cursor = mService.getContentResolver().query(ProviderUris.contactUri,
					new String[] { "local_name", "nick_name", "mobile_no", "sid" },
					"user_id" + "=?", new String[] { contactId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				title = cursor.getString(cursor.getColumnIndex("local_name"));
				if (TextUtils.isEmpty(title)) {
					title = cursor.getString(cursor.getColumnIndex("nick_name"));
				}
				if (TextUtils.isEmpty(title)) {
					title = cursor.getString(cursor.getColumnIndex("mobile_no"));
				}
				if (TextUtils.isEmpty(title)) {
					title = cursor.getString(cursor.getColumnIndex("sid"));
				}
			} else {
				title = NetworkUtil.getNickName(mService, contactId);
				if (TextUtils.isEmpty(title)) {
					title = null;
				}
			}
		} catch (Exception e) {
			title = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return title;
	}

	/**
	 * 获取临时组名称
	 * 
	 * @param contactId
	 * @return
	 */
	private String getDisplayDGGroupName(String contactId) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(ProviderUris.dgroupUri, new String[] { "group_name" },
					"group_uri" + "=?", new String[] { contactId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * 获取Uri公众平台服务号
	 * 
	 * @param contactId
	 * @return
	 */
	private String getDisplayPublicPName(String contactId) {
		Cursor cursor = null;
		String name = null;
		try {
			cursor = mService.getContentResolver().query(ProviderUris.publicPlatformUri,
					new String[] { "user_id" }, "uri" + "=?",
					new String[] { contactId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * 获取PG群的名称
	 * 
	 * @param contactId
	 * @return
	 */
	private String getDisplayPGGroupName(String contactId) {
		Cursor cursor = null;
		String name = null;
		try {
			cursor = mService.getContentResolver().query(ProviderUris.pgGroupUri, new String[] { "name" },
					"uri" + "=?", new String[] { contactId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return name;
	}

	/**
	 * 获取公众平台的昵称
	 * 
	 * @param contactId
	 * @return
	 */
	private String getDisplayPlatformName(String contactId) {
		Cursor cursor = null;
		String name = null;
		try {
			cursor = mService.getContentResolver().query(ProviderUris.publicPlatformUri,
					new String[] { "nick_name" }, "user_id" + "=?", new String[] { contactId }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						name = cursor.getString(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * Checks and records in one locked step: returns true only if this uri was already listed for
	 * the target; otherwise adds it and returns false. A second call with the same pair returns
	 * true until removePushPresence runs.
	 */
	public static boolean isPushPresenceExit(String target, String pushPresenceUri) {
		boolean isExit = false;
		// The lock is the string literal "pushLock"; literals are interned, so this method and
		// removePushPresence share one monitor across all instances. Only code that uses the same
		// literal is excluded by it.
		synchronized ("pushLock") {
			// 判断该消息是否已经在推送列表中，若是已经在推送列表中，则返回true
			Vector<String> uris = null;
			if (currentPushPresences.containsKey(target)) {
				uris = currentPushPresences.get(target);
				// A target can map to a null list; it is replaced by a new list holding this uri.
				if (uris == null) {
					uris = new Vector<String>();
					uris.add(pushPresenceUri);
					currentPushPresences.put(target, uris);
				} else if (uris != null && uris.contains(pushPresenceUri)) {
					isExit = true;
				} else {
					uris.add(pushPresenceUri);
				}
			} else {
				uris = new Vector<String>();
				uris.add(pushPresenceUri);
				currentPushPresences.put(target, uris);
			}
		}
		return isExit;
	}

	/**
	 * Removes only the uri. The target keeps its list even when the list becomes empty, and a
	 * later isPushPresenceExit adds to that list.
	 */
	public static void removePushPresence(String target, String pushPresenceUri) {
		synchronized ("pushLock") {
			if (currentPushPresences.containsKey(target)) {
				Vector<String> vector = currentPushPresences.get(target);
				if (vector != null && vector.contains(pushPresenceUri)) {
					vector.remove(pushPresenceUri);
				}
			}
		}
	}

	private boolean listIsNotEmpty(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * 0: no "@" and no "_". 1: "@" and "PG". 2: "@" and "DG". -1: anything else, including null.
	 * PG is tested first, so an id holding both gives 1. Example: "123" gives 0, "a@PG1" gives 1.
	 */
	private int getContactIdType(String contactId) {
		if (contactId != null && !contactId.contains("@") && !contactId.contains("_")) {
			return 0;
		} else if (contactId != null && contactId.contains("@") && contactId.contains("PG")) {
			return 1;
		} else if (contactId != null && contactId.contains("@") && contactId.contains("DG")) {
			return 2;
		} else {
			return -1;
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * 插入图文消息
	 * 
	 * @param holder
	 * @param msgBody
	 * @param smsUri
	 */
	private void insertRichTextMessage(PicMessageHolder holder, MsgSpliter.SpliteMsg msgBody, Uri smsUri) {
		// Only picture messages whose uri ends in a numeric id are stored.
		if ((msgBody.isPicture) && (smsUri != null) && (ContentUris.parseId(smsUri) != -1)) {
			String remoteId = msgBody.content;
			ContentResolver contentResolver = mService.getContentResolver();
			ContentValues values = new ContentValues();
			long sms_Id = ContentUris.parseId(smsUri);
			values.put("conversation_id", sms_Id);
			values.put("rich_message_type", 2);
			contentResolver.insert(ProviderUris.richTextMessageUri, values);
			// Whether remoteId was known must be read before setConversationId. The body is added
			// only the first time, but the conversation id always moves to the newest row.
			boolean isContainsId = holder.hasConversationId(remoteId);
			holder.setConversationId(remoteId, sms_Id);
			if (!isContainsId) {
				holder.addMessageBody(remoteId, msgBody);
			}
		}
	}

	/**
	 * 异步下载云消息中的语音文件
	 */
	private void checkCloudMsgInAudioFile(CardMessage msgObj, final long cloudMsgId, int netWorkState) {
		if (msgObj == null) {
			PrinofenLog.warn("audio_msg", "异步下载语音文件时，msgObj为null");
			return;
		}
		CloudDownloadCallback callback = new CloudDownloadCallback() {};

		callback.setMsgId(cloudMsgId);

		Map<?, ?> downLoadList = HttpUpAndDownloadCenter.getUrl(msgObj.getCardUrl());
		// Only the "CMC" entry of the parsed card url is downloaded.
		String downloadUrl = (String) downLoadList.get("CMC");
		String network = NetworkUtil.getNetworkName(mService);
		HttpRequest2 request2 = UpDownloader.getDownLoadRequest(downloadUrl, network);
		// Saves to whatever audioSavePath already holds. The size comes from parsing the card
		// extra, which throws NumberFormatException if it is not a number.
		mHttpDownloader = new HttpUpAndDownloadCenter((int) cloudMsgId, downloadUrl, audioSavePath,
				Long.valueOf(msgObj.getCardExtra()).longValue(), HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null,
				request2, callback);
		mHttpDownloader.startTask();
	}
}
