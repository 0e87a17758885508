package cn.com.prinofen.logic;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.Account2;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkErrors;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.protobuf.message.ACKSendPGMsg;
import cn.com.prinofen.protobuf.message.SVCSendPGMsg;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGShareMultimediaFile;

import com.obvalin.util.Guid;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Message logic for PG groups: sends group text and audio messages and parses the
 * recommended-group XML feed into parallel lists carried on the broadcast intent.
 */
public class PGroupLogic extends BaseMessageLogic implements CaiyunFileUploadTask.UploadCallback{
	@Override
	public SocketRequest<?, ?> getTextMessageRequest(final Intent intent,
			final long msgId, final String messageId, final String targetUri,
			final String source, final String contentType,
			boolean isReSendMessage) {
		// 请求
		SVCSendPGMsg sendReqArgs = new SVCSendPGMsg();
		// 获取目标
		sendReqArgs.setPeeruri(intent.getStringExtra("CONVERSATION_TARGET_URI")); 
		// 获取内容
		sendReqArgs.setContent(source);
		// 获取内容类型
		sendReqArgs.setContentType(contentType);
		// 获取消息 ID
		sendReqArgs.setMessageId(messageId);
		// 获取事件
		sendReqArgs.setEvent(intent.getStringExtra("CONVERSATION_MESSAGE_EVENT"));
		// 获取发送者昵称
		sendReqArgs
				.setSenderNickname(intent.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
		// 获取来源
		sendReqArgs.setSource(intent.getStringExtra("CONVERSATION_SOURCE"));
		// The support list always starts with a bubbleId entry. A resend reuses the bubble id
		// stored on the intent so the message keeps its bubble, while a new send takes the current
		// selection, giving "bubbleId=" when nothing is stored.
		List<String> supportList = new ArrayList<String>();
		if (isReSendMessage) {
			supportList.add("bubbleId="
					+ intent.getStringExtra("conversation_bubble_id"));
		} else {
			supportList.add("bubbleId="
					+ PrinofenConfig.UserShareStore.getString(
							"bubble_selected", ""));
		}

		// 获取被@的成员列表
		String atMembers = intent.getStringExtra("CONVERSATION_AT_MEMBERS_ID");
		// The at-members string is added only when non-empty, so the list holds one or two
		// entries.
		if (!TextUtils.isEmpty(atMembers)) {
			supportList.add(atMembers);
		}
		sendReqArgs.setSupportList(supportList);
		// Taken before the request is returned; performance-test broadcasts send it as "stop" and
		// the response time as "rspTime".
		final long start = System.currentTimeMillis();
		PrinofenLog.debug("MsgReceiverLogic", sendReqArgs.toString());
		return new SocketRequest<SVCSendPGMsg, ACKSendPGMsg>(sendReqArgs,
				new SocketResponseListener<ACKSendPGMsg>() {
					@Override
					public void onSocketResponse(boolean isSuccess,
							final ACKSendPGMsg data, int statusCode) {

						long rsp = System.currentTimeMillis();
						boolean sendBroadcast = true;
						ContentValues values = new ContentValues();
						ContentValues pictureValues = new ContentValues();
						boolean isServerCode = false;

						// When an ACK body arrives, its status code replaces the transport code
						// for every check below and for the broadcast extra.
						if (data != null)
							statusCode = data.getStatusCode();

						if (PrinofenConfig.isPerformanceTestOpen()) {
							// With no ACK in performance mode, one broadcast goes out here at
							// once. The timing block further down is then skipped because these
							// extras are already on the intent; the final broadcast still follows.
							if (data == null) {
								intent.putExtra("rspTime", rsp);
								intent.putExtra("stop", start);
								intent.putExtra("sendSuccess", true);
								intent.putExtra("returnSuccess", false);
								intent.putExtra("content", source);
								mService.sendBroadcast(intent);
								sendBroadcast = false;
							}

							if (NetworkErrors.isNetworkErrorCode(statusCode)) {
								intent.putExtra("sendSuccess", false);
							} else {
								intent.putExtra("sendSuccess", true);
							}
						}
						targetUri.substring(6, targetUri.indexOf('@'));
						String sortKey = "";
						// Success needs both the transport flag and code 200. Then send_status is
						// 1 and pictures get receive_status 2; otherwise they are 3 and 3.
						if (isSuccess && statusCode == 200) {
							if (contentType.equals("text/pic")) {
								pictureValues.put("receive_status", 2);
							}
							isServerCode = true;
							values.put("send_status", 1);
							// The server sequence id is stored in "require" only when positive.
							long serverTime = data.getSequenceId();
							if (serverTime > 0)
								values.put("require", serverTime);
							
							values.put("create_date",
									formatServerDate(data.getSendDate()));
							
							// The sort key comes from the server send date. On failure it stays
							// "", and updateRecentConversation receives isServerCode false.
							sortKey = getTimeFromServerDate(data.getSendDate());
							values.put("send_sort_key", sortKey);
							intent.putExtra("returnSuccess", true);
						} else {
							intent.putExtra("returnSuccess", false);
							values.put("send_status", 3);
							if (contentType.equals("text/pic")) {
								pictureValues.put("receive_status", 3);
							}
						}

						if (PrinofenConfig.isPerformanceTestOpen()
								&& sendBroadcast) {
							intent.putExtra("content", source);
							intent.putExtra("rspTime", rsp);
							intent.putExtra("stop", start);
						}

						// 转发消息
						if (intent
								.getBooleanExtra(
										"cn.com.prinofen.logic.FROM_FORWORD_MESSAGE",
										false)) {
							Intent i = new Intent(
									"cn.com.prinofen.logic.FROM_FORWORD_MESSAGE");
							mService.sendBroadcast(i);
						}

						// 更新消息数据库
						if (data != null)
							mService.getContentResolver()
									.update(ProviderUris.richTextMessageUri,
											pictureValues,
											"conversation_id= ?",
											new String[] { data.getMessageId() });

						// 更新会话数据库
						mService.getContentResolver()
								.update(ContentUris.withAppendedId(
										ProviderUris.messageUri, msgId),
										values, null, null);

						// 更新最近会话
						updateRecentConversation(msgId, isServerCode, sortKey);

						// This extra carries the transport isSuccess flag, not the combined 200
						// check.
						intent.putExtra(
								"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
								isSuccess);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
								statusCode);
						// One broadcast is always sent at the end, for success and failure alike.
						mService.sendBroadcast(intent);
					}
				});
	}

	/**
	 * Returns the group name, the group uri when the name is empty, or null when no row matches or
	 * the query throws.
	 */
	@Override
	protected String getRecentDisplayName(String targetUri) {
		String displayName = null;
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.pgGroupUri,
					new String[] { "name", "uri" },
					"uri=?",
					new String[] { String.valueOf(targetUri) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				displayName = cursor.getString(cursor
						.getColumnIndex("name"));
				displayName = TextUtils.isEmpty(displayName) ? cursor
						.getString(cursor.getColumnIndex("uri"))
						: displayName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return displayName;
	}

	@Override
	protected SocketRequest<?, ?> getGroupAudioRequest(String mGroupUri,
			String fileName, String fileId, String fileSize, String fileUrl,
			String audioTime, String audioBitRate, String filePragma) {
		// A fresh GUID per call, so each card is a new message on the server.
		PGSendMultimediaReqArgs req = new PGSendMultimediaReqArgs();// 创建一个请求
		// 目标群
		req.setHeadTargetGroupUri(mGroupUri);
		// 卡片消息的ID
		req.setHeadMessageId(Guid.randomGuid().toStr());
		// 卡片
		PGShareMultimediaFile file = new PGShareMultimediaFile();
		file.setFileBitrate(audioBitRate);
		file.setFileId(fileId);
		file.setFileName(fileName);
		file.setFilePragma(filePragma);
		file.setFileResult("completed");
		file.setFileSize(fileSize);
		file.setFileTime(audioTime);
		file.setFileUrl(fileUrl);

		req.setShareMultimediaFile(file);
		return new SocketRequest<PGSendMultimediaReqArgs, PGSendMultimediaRspArgs>(
				req, new SocketResponseListener<PGSendMultimediaRspArgs>() {
					@Override
					public void onSocketResponse(boolean isSuccess,
							final PGSendMultimediaRspArgs data, int statusCode) {
					}
				});
	}

	/**
	 * A resend reloads file details from the audio table by the stored message id and keeps the
	 * intent values when no row is found. A new send creates the message, rich-text, audio and
	 * recent-conversation rows first.
	 */
	@Override
	public void sendGroupAudioMessage(Intent intent) {
		String fileName = null;
		int fileRate = 0;
		long fileSize = 0;
		long fileTime = 0;
		String url = null;
		String msgId = null;
		String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		fileName = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_NAME");
		String fileId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_MD5");
		fileSize = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_SIZE", 0);
		fileTime = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_TIME", 0);
		// 7400 is used only when the intent has no bitrate extra.
		fileRate = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_RATE", 7400);
		String filePragma = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PRAGMA");
		
		long id = 0;
		ContentResolver resolver = mService.getContentResolver();
		if (intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false)) {// 重发
			// Defaults to -1, so updateResendMessage runs only when a real row id (> 0) was
			// passed.
			id = intent.getIntExtra("_id", -1);
			Cursor cursor = null;
			try {
				String[] strs = getContentAndTarget(id);
				if (strs != null && strs.length > 0
						&& !TextUtils.isEmpty(strs[2])) {
					cursor = resolver.query(
							ProviderUris.audiosMessageUri,
							null,
							"msg_id=?",
							new String[] { strs[2] }, null);
					if (cursor != null && cursor.moveToFirst()) {
						// Indices follow getContentAndTarget: [1] is the target and [2] the
						// message id.
						target = strs[1];
						msgId = strs[2];
						url = cursor.getString(cursor
								.getColumnIndex("content"));
						fileName = cursor
								.getString(cursor
										.getColumnIndex("file_name"));
						filePragma = cursor
								.getString(cursor
										.getColumnIndex("file_pragma"));
						fileId = cursor
								.getString(cursor
										.getColumnIndex("file_id"));
						fileSize = cursor
								.getLong(cursor
										.getColumnIndex("file_size"));
						fileTime = cursor
								.getLong(cursor
										.getColumnIndex("file_time"));
						fileRate = cursor
								.getInt(cursor
										.getColumnIndex("file_bitrate"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			if (id > 0) {
				updateResendMessage(id);
			}
		} else {// 正常发送
			// A new UUID keys both the message row and the audio row through msg_id.
			msgId = UUID.randomUUID().toString();
			String targetStr = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			String contentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
			url = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
			// 插入消息到数据库
			id = insertMessage(url, null, msgId, targetStr,
					11, contentType, 0);
			insertRichMessage(id, 3, url, null);
			// 常规的音频格式,保存到数据库的表中
			ContentValues value2 = new ContentValues();
			value2.put("msg_id", msgId);
			value2.put("head_target_group_uri", target);
			value2.put("content", url);
			value2.put("file_name", fileName);
			value2.put("file_id", fileId);
			value2.put("file_size", fileSize);
			value2.put("file_time", fileTime);
			value2.put("file_bitrate", fileRate);
			value2.put("file_pragma", filePragma);
			value2.put("ower_id", mService.getUserId(-1));
			resolver.insert(ProviderUris.audiosMessageUri, value2);
			// 插入最近会话数据库
			ContentValues values = new ContentValues();
			values.put("sender_nickname", "");
			values.put("send_sort_key",
					System.currentTimeMillis());
			// "kk" is the 1–24 hour, e.g. "2015-03-01 14:05:09" for 2:05:09 pm.
			values.put("last_active_date", DateFormat.format(
					"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
					.toString());// 记录消息最后会话时间
			values.put("target", targetStr);
			values.put("message_category", 4);
			values.put("message_type", 3);
			storeOrUpdateRecentConversation(values);
			ContentValues value = new ContentValues();
			value.put("time_long", fileTime);
			// Sets the duration on rich-text rows whose save_path equals url, the same value just
			// passed as content to insertRichMessage.
			resolver.update(ProviderUris.richTextMessageUri, value,
					"save_path=? ",
					new String[] { url });
		}
		LogWriter.logLogin("群语音会话发送: MessageID= " + msgId);
		uploadAudiosMessage(intent, target, fileName, fileId, fileSize - 6,
				fileTime, fileRate, filePragma, url, String.valueOf(id), msgId);
	}
	
	private void uploadAudiosMessage(Intent intent, String target,
			String fileName, String fileId, long fileSize, long audioTime,
			int audioRate, String audioPragma, String url, String id,
			String msgId) {
		if(new File(url).exists()){
			ConfigReader.read(mService, Account2.getLoginName(),
					"multiple-check-grouppic-url", null);
			ConfigReader.read(mService, Account2.getLoginName(),
					"multiple-upload-grouppic-url", null);
		}
	}


	/**
	 * 获取分类推荐的群信息
	 * @param intent
	 */
	private void onTopRecommendedPgroupInfo(final Intent intent) {
		String maddress = intent
				.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_TOP_RECOMMENDED_ADDRESS");
		Log.d("PGroupLogic"," maddress= "+ maddress.toString()); 

		// 构造http请求
		HttpRequest2 request2 = new HttpRequest2(maddress,
				HttpRequest2.GET_METHOD, new HttpResponseListener() {

					@Override
					public void onHttpResponse(HttpResponse2 response) {

						if (response != null) {
							byte[] responseData = response.getBody();
							if (responseData != null && responseData.length > 0) {
								// 返回码
								intent.putExtra(
										"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										response.getBodyLength());
								
								doPaserTopRecommendInfo(responseData, intent);
								
							} else {
								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
							}
						}
						mService.sendBroadcast(intent);
					}
				});
		request2.addHeader("Accept-Language", " utf-8");
		request2.setTimeout(5000);
		Log.d("PGroupLogic", " request  "+request2.toString());
		mService.sendHttpRequest(request2);
	}

	/**
	 * 解析XML
	 * @param responseData
	 * @param intent
	 */
	private void doPaserTopRecommendInfo(byte[] responseData, Intent intent) {
		ArrayList<String> pgGroupName = new ArrayList<String>();
		ArrayList<String> pgGroupUri = new ArrayList<String>();
		ArrayList<String> pool = new ArrayList<String>();
		ArrayList<String> pgGroupIntroduction = new ArrayList<String>();
		ArrayList<String> pgNail = new ArrayList<String>();
		ArrayList<String> pgGid = new ArrayList<String>();
		ArrayList<String> categoryName = new ArrayList<String>();
		ArrayList<Integer> isJoined = new ArrayList<Integer>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			InputStream inputStream = new ByteArrayInputStream(responseData, 0,
					responseData.length);
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String tagName = parser.getName();
					if ("group".equals(tagName)) {
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							if ("gid".equals(parser.getAttributeName(i))) {
								pgGid.add(parser.getAttributeValue(i));
							} else if ("pool".equals(parser.getAttributeName(i))) {
								pool.add(parser.getAttributeValue(i));
							} else if ("name".equals(parser.getAttributeName(i))) {
								pgGroupName.add(parser.getAttributeValue(i));
							} else if ("type1".equals(parser.getAttributeName(i))) {
								categoryName.add(parser.getAttributeValue(i));
							} else if ("type2".equals(parser.getAttributeName(i))) {
							} else if ("mcount".equals(parser.getAttributeName(i))) {
								// "mcount" values go out under the MEMBERS key, and "reason"
								// values under INTRODUCES.
								pgGroupIntroduction.add(parser.getAttributeValue(i));
							} else if ("flag".equals(parser.getAttributeName(i))) {
							} else if ("reason".equals(parser.getAttributeName(i))) {
								pgNail.add(parser.getAttributeValue(i));
							}
						}
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pairs each gid with the pool at the same index, so pool must have at least as many
		// entries as pgGid.
		for (int i = 0; i < pgGid.size(); i++) {
			pgGroupUri.add(gidToUri(pgGid.get(i), pool.get(i)));
		}
		Cursor cursor = null;
		try {
			// One cursor is reused: it is closed before each new query and once more in finally. A
			// uri with no local row counts as identity 0.
			for (int i = 0; i < pgGroupUri.size(); i++) {
				// 关闭上一次查询的游标
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				cursor = mService.getContentResolver().query(
						ProviderUris.pgGroupUri,
						new String[] { "identity" },
						"uri=?",
						new String[] { pgGroupUri.get(i) }, null);
				if (cursor.moveToFirst()) {
					isJoined.add(cursor.getInt(0));
				} else {
					isJoined.add(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS",
				pgGroupUri);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES",
				pgGroupName);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES",
				pgNail);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS",
				pgGroupIntroduction);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS",
				pgGid);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME",
				categoryName);
	}
	
	private String gidToUri(String gid, String pool) {
		return (gid != null && pool != null) ? ("sip:PG" + gid + "@prinofen.com.cn" + ";p="
				+ pool)
				: null;
	}
}
