/*
 * Handles the service actions for a cloud chat-record (roaming message) feature: requesting an SMS
 * code, subscribing and unsubscribing with it, pulling pages of stored messages, deleting them,
 * and fetching agreement text. The constructor registers six action strings with the service,
 * which then hands matching intents to onHandleAction. Each handler builds a socket protobuf
 * request or an HTTP request, sends it asynchronously, and in the response listener writes result
 * extras into an intent and broadcasts it. Pulled messages are tagged, checked against the cloud
 * message provider for duplicates and stored through the service's receiver logic. A user-store
 * flag named IS_OPEN_CLOUD records whether the subscription is on.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.message.DeleteRoamingMessageArgs;
import cn.com.prinofen.protobuf.message.DeleteRoamingMessageRespArgs;
import cn.com.prinofen.protobuf.message.RoamMsgResponseArgs;
import cn.com.prinofen.protobuf.message.RoamingMessageByOrderArgs;
import cn.com.prinofen.protobuf.message.RoamingMessageByOrderRespArgs;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.UnSubscribeServiceReqArgs;
import cn.com.prinofen.protobuf.message.UnSubscribeServiceResponse;
import cn.com.prinofen.protobuf.user.SMSCertificationReqArgs;
import cn.com.prinofen.protobuf.user.SubscribeServiceReqArgs;
import cn.com.prinofen.protobuf.user.SubscribeServiceResponse;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Most handlers send the caller's own intent back as the reply, so the reply broadcast keeps the
 * request's action and extras with result extras added; getRoamMsg is the exception and replies
 * under a separate action.
 */
public class OpenCloudChatRecordLogic extends BaseLogic {

	/**
	 * Holds the download center built by the most recent checkInAudioFile call; each call replaces
	 * it.
	 */
	private HttpUpAndDownloadCenter mHttpDownloader;

	private final boolean isAudioMsg = false;

	private final String downLoadUrl = null;

	private final long fileSize = 0;

	/**
	 * Written by the audio download callback's onStart as a timestamped .amr path under the audio
	 * directory; being an instance field, it only holds the path of the latest download.
	 */
	private String savePath;

	private final PrinofenService mService;

	public static final String SUBSCRIBESERVICE = "SubscribeService";

	public static final String UNSUBSCRIBESERVICE = "UnsubscribeService";

	public static final String SMSCERTIFICATIONREQARGS = "SMSCertificationReqArgs";

	/**
	 * Service id sent as an int in the subscribe request and cast to short in the unsubscribe
	 * request.
	 */
	public static final int SERVICE_CLOUD_RECORD = 12;

	/**
	 * 开通云聊天记录
	 */
	public static final String ACTION_OPEN_CLOUD_RECORD = "cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_OPEN_CLOUD_RECORD";

	/**
	 * 关闭云聊天服务
	 */
	public static final String ACTION_CLOSED_CLOUD_RECORD = "cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_CLOSED_CLOUD_RECORD";

	/**
	 * 云聊天服务下拉消息
	 */
	public static final String ACTION_GET_ROAMING_MSG = "cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_GET_ROAMING_MSG";

	/**
	 * 获取云聊天内容协议
	 */
	public static final String ACTION_GET_CLOUD_INFO = "cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_GET_CLOUD_INFO";

	/**
	 * 请求验证码
	 */
	public static final String ACTION_GET_SMS_CODE = "cn.com.prinofen.logic.AccountLogic.ACTION_GET_SMS_CODE";

	/**
	 * 刷新信息
	 */
	public static final String REFRESH_SWITCH_UI_BROADCAST = "cn.com.prinofen.logic.AccountLogic.REFRESH_SWITCH_UI_BROADCAST";

	/**
	 * 删除云聊天记录
	 */
	public static final String ACTION_DELETE_ROAMING_MSG = "cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG";

	/**
	 * 错误码<br>
	 * {@link Intent}
	 */
	public static final String RESULT_CODE = "RESULT_CODE";

	/**
	 * 错误信息<br>
	 * {@link Intent}
	 */
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

	/**
	 * Status value compared against every socket response's status code, and also written as
	 * RESULT_CODE when an operation succeeds.
	 */
	public static final int SUCESS = 200;

	/**
	 * 请求更多消息的最后一条消息id<br>
	 * {@link Intent}
	 */
	public static final String LAST_MSG_ID = "lastMsgId";

	/**
	 * 请求的消息类型<br>
	 * {@link Intent}
	 */
	public static final String MSG_TYPE = "msgType";

	/**
	 * 请求的消息数目<br>
	 * {@link Intent}
	 */
	public static final String PAGE_SIZE = "pageSize";

	/**
	 * 请求消息的发送者id<br>
	 * {@link Intent}
	 */
	public static final String PEER_ID = "peerId";

	/**
	 * 验证码id<br>
	 * {@link Intent}
	 */
	public static final String CODE_ID = "codeId";

	/**
	 * 验证value<br>
	 * {@link Intent}
	 */
	public static final String CODE_VALUE = "codeValue";

	/**
	 * 要删除的消息id<br>
	 * {@link Intent}
	 */
	public static final String MSG_ID = "msgID";

	/**
	 * 返回的数据<br>
	 * {@link Intent}
	 */
	public static final String CONTENT = "content";

	/**
	 * 请求的事件类型<br>
	 * {@link Intent}
	 */
	public static final String EVENT = "event";

	public static final String SERVICE_ID = "serviceId";

	/**
	 * Header name used by getSmsCode to send the session credential.
	 */
	public static final String COOKIE = "Cookie";

	/**
	 * Registration must happen here because the service delivers only registered actions to
	 * onHandleAction; mService is kept for sending requests, content resolver queries and
	 * broadcasts.
	 */
	public OpenCloudChatRecordLogic(PrinofenService service) {
		super(service);
		mService = service;
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_OPEN_CLOUD_RECORD);
		actions.add(ACTION_GET_SMS_CODE);
		actions.add(ACTION_CLOSED_CLOUD_RECORD);
		actions.add(ACTION_GET_ROAMING_MSG);
		actions.add(ACTION_DELETE_ROAMING_MSG);
		actions.add(ACTION_GET_CLOUD_INFO);
		mService.registerAction(this, actions);
	}

	@Override
	public void onHandleAction(Intent intent) {
		// Actions are matched by full string equality, and any action not listed is ignored
		// without a reply broadcast.
		String action = intent.getAction();
		if (ACTION_OPEN_CLOUD_RECORD.equals(action)) {
			// 开通云服务
			OpenRecord(intent);
		} else if (ACTION_GET_SMS_CODE.equals(action)) {
			// 获取验证码
			getSmsCode(intent);
		} else if (ACTION_GET_ROAMING_MSG.equals(action)) {
			// 获取漫游消息
			getRoamMsg(intent);
		} else if (ACTION_DELETE_ROAMING_MSG.equals(action)) {
			// 删除漫游消息
			deleteRoamMsg(intent);
		} else if (ACTION_CLOSED_CLOUD_RECORD.equals(action)) {
			// 关闭聊天记录
			closeCloudService(intent);
		} else if (ACTION_GET_CLOUD_INFO.equals(action)) {
			// 获取聊天记录协议
			getCloudInfo(intent);
		}
	}

	/**
	 * 获取网站用户验证码
	 * 
	 * @param intent
	 */
	private void getSmsCode(final Intent intent) {
		// The request URL comes from configuration under the key "get-usersms-code" for the
		// current login name.
		String url = ConfigReader.getConfigUrl(mService, Account2.getLoginName(), "get-usersms-code", null);
		HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD, new NetworkManager2.HttpResponseListener() {

			@Override
			public void onHttpResponse(HttpResponse2 response) {
				// The HTTP status and the decoded body (platform default charset) go back as
				// RESULT_CODE and ERROR_MESSAGE; with a null body only RESULT_CODE is added.
				intent.putExtra(RESULT_CODE, response.getStatusCode());
				if (response.getBody() != null) {
					intent.putExtra(ERROR_MESSAGE, new String(response.getBody()));
				}
				mService.sendBroadcast(intent);
			}

		});
		// The account credential is sent as the ssic cookie, and the form body names the code
		// algorithm.
		String cookie = "ssic=" + Account2.getCredential();
		request.addHeader(COOKIE, cookie);
		String algorithm = "algorithm=smsRmsCode";
		request.setBody(algorithm.getBytes());
		// Five-second connect timeout, the same as getCloudInfo uses.
		request.setConnectTimeout(5 * 1000);
		mService.sendHttpRequest(request);
	}

	/**
	 * 开启在线聊天记录
	 * 
	 * @param responseIntent
	 *            包含验证id和验证码
	 */
	private void OpenRecord(final Intent responseIntent) {
		// Builds a subscribe request for the cloud record service carrying the SMS code id and
		// value taken from the intent's CODE_ID and CODE_VALUE extras.
		SubscribeServiceReqArgs args = new SubscribeServiceReqArgs();
		SMSCertificationReqArgs smsCertificationReqArgs = new SMSCertificationReqArgs();
		smsCertificationReqArgs.setCodeId(responseIntent.getStringExtra(CODE_ID));
		smsCertificationReqArgs.setCodeValue(responseIntent.getStringExtra(CODE_VALUE));
		args.setServiceId(SERVICE_CLOUD_RECORD);
		args.setSMSCertificationReqArgs(smsCertificationReqArgs);
		SocketRequest request = new SocketRequest(args, new NetworkManager2.SocketResponseListener<SubscribeServiceResponse>() {

			@Override
			public void onSocketResponse(boolean isSuccessful, SubscribeServiceResponse response, int arg2) {
				// Success requires all three: a successful transport, a non-null response and
				// status 200; only then is the local IS_OPEN_CLOUD flag set to 1.
				if (isSuccessful && response != null && SUCESS == response.getStatusCode()) {
					responseIntent.putExtra(RESULT_CODE, SUCESS);
					PrinofenConfig.UserShareStore.putInt("IS_OPEN_CLOUD", 1);
				} else {
					// The server status is forwarded whenever a response object exists, even if
					// the transport flag is false; with no response object the code is -100.
					int status = response != null ? response.getStatusCode() : -100;
					responseIntent.putExtra(RESULT_CODE, status);
				}
				mService.sendBroadcast(responseIntent);
			}
		});
		mService.sendRequest(request);
	}

	/**
	 * 关闭云聊天服务
	 */
	private void closeCloudService(final Intent responseIntent) {
		UnSubscribeServiceReqArgs args = new UnSubscribeServiceReqArgs();
		// The unsubscribe args take a short service id, so the constant 12 is narrowed here.
		args.setServiceId((short) SERVICE_CLOUD_RECORD);
		SocketRequest request = new SocketRequest(args, new NetworkManager2.SocketResponseListener<UnSubscribeServiceResponse>() {

			@Override
			public void onSocketResponse(boolean isSuccessful, UnSubscribeServiceResponse response, int arg2) {
				if (isSuccessful && response != null && SUCESS == response.getStatusCode()) {
					responseIntent.putExtra(RESULT_CODE, SUCESS);
					// Clearing the flag to 0 on success keeps the local state in step with the
					// server.
					PrinofenConfig.UserShareStore.putInt("IS_OPEN_CLOUD", 0);
				} else {
					// Unlike OpenRecord, every failure is reported as -1 and the server status is
					// not forwarded.
					responseIntent.putExtra(RESULT_CODE, -1);
				}
				mService.sendBroadcast(responseIntent);
			}

		});
		mService.sendRequest(request);
	}

	/**
	 * 获取漫游消息
	 * 
	 * @param responseIntent
	 *            包含最后一个消息的id、消息类型和会话人id
	 */
	private void getRoamMsg(final Intent responseIntent) {
		// Missing extras fall back to msgType -1, pageSize 10 and peerId -1; lastMsgId is null
		// when absent and is passed to the request unchanged.
		String lastMsgId = responseIntent.getStringExtra(LAST_MSG_ID);
		final int msgType = responseIntent.getIntExtra(MSG_TYPE, -1);
		int pageSize = responseIntent.getIntExtra(PAGE_SIZE, 10);
		final int peerId = responseIntent.getIntExtra(PEER_ID, -1);
		RoamingMessageByOrderArgs args = new RoamingMessageByOrderArgs();
		args.setMsgtype(msgType);
		args.setPageSize(pageSize);
		args.setPeerId(peerId);
		args.setRmsId(lastMsgId);
		PrinofenLog.debug("kaka", "msgtype: " + msgType + "  peerId: " + peerId + "  lastMsgId: " + lastMsgId);
		SocketRequest request = new SocketRequest(args, new NetworkManager2.SocketResponseListener<RoamingMessageByOrderRespArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccessful, RoamingMessageByOrderRespArgs response, int sequenceId) {
				// The reply uses a message-logic action rather than ACTION_GET_ROAMING_MSG, so
				// receivers listening for the request action do not get it.
				Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_CLOUD_RECORD");
				if (isSuccessful && response != null && SUCESS == response.getStatusCode()) {
					// The last record id and page count from the server are returned so the caller
					// can ask for the next page with LAST_MSG_ID; the local pageSize here holds
					// the server's page count, not the requested size.
					String lastRmsId = response.getLastRmsId();
					int pageSize = response.getPageCount();
					List<RoamMsgResponseArgs> listMsg = response.getListMsg();
					if (listMsg != null) {
						for (RoamMsgResponseArgs roamMsg : listMsg) {
							String rmsId = roamMsg.getRmsId();// 聊天记录id
							boolean isUpMsg = roamMsg.getIsUpMsg();// 聊天记录是不是上行的，也就是自己发出的
							SVCMsgBody msgContent = roamMsg.getMsgContent();
							StringBuilder sb = new StringBuilder();
							// Outgoing messages get a "cc" prefix on the AL tag. Example: rmsId
							// "abc" and peerId 7 give "ccabc|7" for a sent message and "abc|7" for
							// a received one.
							if (isUpMsg) {
								sb.append("cc");// 自己发的消息聊天id前要加cc
							} else {
								// For received messages the sender's contact URI is looked up by
								// user id and set only when a contact row was found, because
								// getContactUri returns "" otherwise.
								String peerUri = getContactUri(msgContent.getUserid());
								if (!peerUri.equals("")) {
									msgContent.setPeerUri(peerUri);
								}
							}
							msgContent.setAL(sb.append(rmsId).append("|" + peerId).toString());
							// A message is stored only if the cloud message table has no row with
							// its message id, so overlapping pages do not create duplicates.
							if (!checkMessageIsExit(msgContent.getMessageId())) {
								mService.getMessageReceiverLogic().storeCloudRecord(msgContent, false);// 存储漫游消息
							}
						}
					}
					intent.putExtra(LAST_MSG_ID, lastRmsId);
					intent.putExtra(PAGE_SIZE, pageSize);
					mService.sendBroadcast(intent);
					return;
				}
				// On failure the reply carries the int -100 under ERROR_MESSAGE and has no
				// LAST_MSG_ID or PAGE_SIZE extras.
				intent.putExtra(ERROR_MESSAGE, -100);
				mService.sendBroadcast(intent);
			}
		});
		// 时间设置要长一点
		request.setTimeout(2 * 60 * 1000);
		mService.sendRequest(request);
	}

	/**
	 * Returns the uri column of the first contact row whose user_id matches, or "" when there is
	 * no match or the query throws; the cursor is closed in every case.
	 */
	private String getContactUri(int userId) {
		Cursor cursor = null;
		String uriStr = "";
		try {
			cursor = mService.getContentResolver().query(ProviderUris.contactUri, null, "user_id= " + userId, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("uri");
				uriStr = cursor.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uriStr;
	}

	/**
	 * True when at least one row in the cloud message table has the given msg_id; false when the
	 * resolver is null, nothing matches or the query throws. The finally block still closes the
	 * cursor after the early return.
	 */
	private boolean checkMessageIsExit(String msgId) {
		boolean isExit = false;
		Cursor c = null;
		ContentResolver resolve = mService.getContentResolver();
		if (resolve != null) {
			try {
				c = resolve.query(ProviderUris.cloudMessageUri, null, "msg_id=?", new String[] { msgId }, null);
				if (c != null && c.moveToFirst()) {
					isExit = true;
					return isExit;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		}
		return isExit;
	}

	/**
	 * Looks up the current account's user row by appending its id to the user URI and returns that
	 * row's _id as a string, or "-1" when no row is found or the query fails; moveToNext on a
	 * fresh cursor reads the first row.
	 */
	public String getUserId() {
		Cursor c = null;
		String userId = "-1";
		try {
			c = mService.getContentResolver().query(Uri.withAppendedPath(ProviderUris.userUri, String.valueOf(Account2.getUserId())),
					null, null, null, null);
			if (c != null && c.moveToNext()) {
				userId = c.getString(c.getColumnIndex("_id"));
				return userId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return userId;
	}

	/**
	 * Passes each message body in the response to storeOrUpdateConversation with isWait false; the
	 * list must be non-null, since unlike getRoamMsg there is no null check.
	 */
	private void handlerRespArgs(RoamingMessageByOrderRespArgs response) {
		String lastRmsId = response.getLastRmsId();
		int pageSize = response.getPageCount();
		List<RoamMsgResponseArgs> listMsg = response.getListMsg();
		for (RoamMsgResponseArgs roamMsg : listMsg) {
			String rmsId = roamMsg.getRmsId();
			boolean isUpMsg = roamMsg.getIsUpMsg();
			SVCMsgBody msgContent = roamMsg.getMsgContent();
			storeOrUpdateConversation(msgContent, false);
		}
	}

	/**
	 * 删除云服务聊天消息
	 * 
	 * @param responseIntent
	 *            包含消息id、会话人id和消息类型
	 */
	private void deleteRoamMsg(final Intent responseIntent) {
		// Missing peer and type extras default to -1; msgId may be null.
		final String msgId = responseIntent.getStringExtra(MSG_ID);
		final int peerId = responseIntent.getIntExtra(PEER_ID, -1);
		final int msgType = responseIntent.getIntExtra(MSG_TYPE, -1);
		DeleteRoamingMessageArgs args = new DeleteRoamingMessageArgs();
		args.setMsgId(msgId);
		args.setMsgtype(msgType);
		args.setPeerId(peerId);
		SocketRequest request = new SocketRequest(args, new NetworkManager2.SocketResponseListener<DeleteRoamingMessageRespArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccessful, DeleteRoamingMessageRespArgs response, int sequenceId) {
				// As with closeCloudService, any failure collapses to -1.
				if (isSuccessful && response != null && SUCESS == response.getStatusCode()){
					responseIntent.putExtra(RESULT_CODE, SUCESS);
				} else {
					responseIntent.putExtra(RESULT_CODE, -1);
				}
				// isAll is true when no message id (null or empty) was sent, so receivers can tell
				// a request without an id from a single-message delete.
				if (StringUtils2.isEmpty(msgId)) {
					responseIntent.putExtra("isAll", true);
				} else {
					responseIntent.putExtra("isAll", false);
				}
				mService.sendBroadcast(responseIntent);
			}
		});
		mService.sendRequest(request);
	}

	/**
	 * Builds a cloud message row from a message body. The event type, compared case-insensitively,
	 * picks category and contact id: default 1/1, PGMsg 3/4, DGMessage 2/2, PublicPlatformMsg 4/5.
	 */
	private void storeOrUpdateConversation(SVCMsgBody message, boolean isWait) {
		ContentResolver resolver = mService.getContentResolver();
		String content = message.getContent();
		int sender = message.getUserid();
		String eventType = message.getEvent();
		int messageCategory = 1;
		int contactId = 1;
		if ("PGMsg".equalsIgnoreCase(eventType)) {
			messageCategory = 3;
			contactId = 4;
		} else if ("DGMessage".equalsIgnoreCase(eventType)) {
			messageCategory = 2;
			contactId = 2;
		} else if ("PublicPlatformMsg".equalsIgnoreCase(eventType)) {
			messageCategory = 4;
			contactId = 5;
		}
		// Categories 1 and 4 use the sender id as target, for example sender 42 gives "42"; group
		// categories 2 and 3 use the peer URI instead.
		String target = sender + "";
		if (messageCategory == 2 || messageCategory == 3) {
			target = message.getPeerUri();
		}
		String contentType = message.getContentType();
		ContentValues savaValues = new ContentValues();
		ContentValues conversationValues = new ContentValues();
		ContentValues richTextValues = new ContentValues();

		// Columns shared by every content type; each row is stored as sent flag 1 and read status
		// 0.
		savaValues.put("message_category", messageCategory);
		savaValues.put("target", target);
		savaValues.put("sender_user_id", sender);
		savaValues.put("msg_id", message.getMessageId());
		savaValues.put("send_flag", 1);
		savaValues.put("read_status", 0);
		savaValues.put("content_type", contentType);
		savaValues.put("create_date", message.getSenddate());
		// The sort key is epoch milliseconds as a string from formatServerDate, so rows sort by
		// server send time while create_date keeps the raw server text.
		savaValues.put("send_sort_key", formatServerDate(message.getSenddate()));
		savaValues.put("receive_user_url", message.getPeerUri());
		savaValues.put("require", Long.valueOf(message.getSequenceId()));
		savaValues.put("sender_nick_name", message.getSenderNickname());
		savaValues.put("formated_content", content);

		// 消息类型
		int richMessage_type = 1;

		// Text-like types are split into segments by parseCloudMsg, which inserts its own rows, so
		// the method returns before the insert at the end; contactId is passed in the sourceId
		// slot.
		if ("text/plain".equals(contentType) || "text/mixpictext".equals(contentType) || "text/textlink".equals(contentType)
				|| "text/cetext".equals(contentType)) {
			parseCloudMsg(content, savaValues, conversationValues, richTextValues, resolver, message, target, contactId, isWait);
			return;
		} else if ("text/readburnobj".equals(contentType)) {
			richMessage_type = 9; // 阅后即焚
			savaValues.put("content", content);
		} else if ("text/ce".equals(contentType)) {// 组合消息
			parseCloudMsg(content, savaValues, conversationValues, richTextValues, resolver, message, target, contactId, isWait);
			return;
		} else if ("text/audio".equals(contentType)) {// 语音
			// Voice content becomes the first parsed card's URL; if parsing yields nothing the
			// type is still 11 and the content column is left unset.
			List missoms = MessageObjectUtil.parseObjects(content);
			if (missoms != null && missoms.size() > 0) {
				CardMessage msgObj = (CardMessage) missoms.get(0);
				content = msgObj.getCardUrl();
				richMessage_type = 11;
				savaValues.put("content", content);
			} else {
				PrinofenLog.error("audio_msg", "拉过来的语音消息的content有误或解析content有误！");
				richMessage_type = 11;
			}
		} else if ("text/video".equals(contentType)) {// 视频
			// Video rows get type 12 with no content column.
			richMessage_type = 12;
		} else if ("text/location".equals(contentType)) {// 位置
			richMessage_type = 13;
			savaValues.put("content", content);
		} else if ("text/pic".equals(contentType)) {// 图片
			// Picture content must parse to at least one card object: its title, URL and extra
			// fill file_md5, url and size.
			CardMessage msgObj = MessageObjectUtil.parseObjects(content).get(0);
			savaValues.put("file_md5", msgObj.getCardTitle());
			savaValues.put("url", msgObj.getCardUrl());
			savaValues.put("size", msgObj.getCardExtra());
			savaValues.put("rich_message_type", 2);
			richMessage_type = 2;
		} else if ("text/multiplepic".equals(contentType)) { // 多图消息展示
			// Multi-picture rows keep only the first card's image as content.
			CardMessage msgObj = MessageObjectUtil.parseObjects(content).get(0);
			richMessage_type = 10;
			savaValues.put("content", msgObj.getCardImage());
		} else if ("text/singlepictext".equals(contentType)) {
			richMessage_type = 21;
			savaValues.put("content", content);
		} else if ("text/multpictext".equals(contentType)) {
			richMessage_type = 22;
			savaValues.put("content", content);
		} else if ("text/email".equals(contentType)) { // 邮件
			richMessage_type = 18;
			savaValues.put("content", content);
		} else if ("text/hyperlink".equals(contentType)) { // 超级链接
			richMessage_type = 23;
			savaValues.put("content", content);
		} else if ("text/audiolink".equals(contentType)) { // 语音链接
			richMessage_type = 15;
			savaValues.put("content", content);
		} else if ("text/videolink".equals(contentType)) { // 视频链接
			richMessage_type = 16;
			savaValues.put("content", content);
		} else if ("text/card".equals(contentType)) { // 名片
			richMessage_type = 14;
			savaValues.put("content", content);
		} else if ("text/outcard".equals(contentType)) { // 外线名片
			richMessage_type = 17;
			savaValues.put("content", content);
		}

		// Content types not matched above keep message_type 1 and no content column.
		savaValues.put("message_type", richMessage_type);

		// One row per message here, unlike the text path where parseCloudMsg may insert several.
		resolver.insert(ProviderUris.cloudMessageUri, savaValues);
	}

	/**
	 * Splits content into text and picture segments and inserts one message-table row per segment,
	 * each a copy of savaValues. Picture segments become a path under the image directory with
	 * message_type 2 and also get a rich-text row whose conversation_id is the new row id. The
	 * last segment then fills the caller's conversationValues, which are not inserted here.
	 * Returns true if any insert produced a positive id.
	 */
	private boolean parseMsg(String content, ContentValues savaValues, ContentValues conversationValues, ContentValues richTextValues,
			ContentResolver resolver, SVCMsgBody message, String target, int messageCategory, boolean isWait) {
		boolean hasAddMessage = false;
		int sender = message.getUserid();
		String al = message.getAL();
		ArrayList<MsgSpliter.SpliteMsg> spliteMessageResult = MsgSpliter.spliteMessage(content, mService);
		if (spliteMessageResult != null && spliteMessageResult.size() > 0) {

			for (MsgSpliter.SpliteMsg spliteMsg : spliteMessageResult) {
				// A fresh copy per segment stops content and type from one segment carrying into
				// the next.
				ContentValues values = new ContentValues(savaValues);

				if (spliteMsg.isPicture) {
					content = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), spliteMsg.content).getPath();
					values.put("content", content);
					values.put("message_type", 2);
				} else {
					values.put("content", spliteMsg.content);// 文本或者超链接

					// message_md5_id is only written when the segment carries a non-empty MD5 id.
					if (!TextUtils.isEmpty(spliteMsg.MD5id)) {
						values.put("message_md5_id", spliteMsg.MD5id);
					} else if (!TextUtils.isEmpty(spliteMsg.MD5id)) {
						values.put("message_md5_id", "_" + spliteMsg.MD5id);
					}
					values.put("message_type", 1);
				}
				Uri temp = resolver.insert(ProviderUris.messageUri, values);
				if (temp != null) {
					// parseId reads the numeric last path segment of the returned URI.
					long messageId = ContentUris.parseId(temp);
					if (messageId > 0) {
						hasAddMessage = true;
					}
					if (spliteMsg.isPicture) {
						richTextValues.put("conversation_id", messageId);
						File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), spliteMsg.content);

						richTextValues.put("file_md5", file.getPath());
						richTextValues.put("rich_message_type", 2);
						resolver.insert(ProviderUris.richTextMessageUri, richTextValues);
					}
				}
			}

			// 最后一条消息的会话信息
			if (spliteMessageResult.size() > 0) {
				// The conversation preview follows the last segment: for segments [text, picture]
				// it gets message_type 2 and the picture's file name as content.
				if (spliteMessageResult.get(spliteMessageResult.size() - 1).isPicture) {
					conversationValues.put("message_type", 2);
				} else {
					conversationValues.put("message_type", 1);
				}
				conversationValues.put("message_category", messageCategory);
				if (!TextUtils.isEmpty(spliteMessageResult.get(spliteMessageResult.size() - 1).MD5id)) {

					// When the last segment has an MD5 id, the conversation preview gets the
					// "cn.com.prinofen.EXTRA.dynamic" suffix appended.
					conversationValues.put("content", spliteMessageResult.get(spliteMessageResult.size() - 1).content
							+ "cn.com.prinofen.EXTRA.dynamic");
				} else {
					conversationValues.put("content", spliteMessageResult.get(spliteMessageResult.size() - 1).content);
				}

				// last_active_date is the local time now, while send_sort_key comes from the
				// server date.
				conversationValues.put("last_active_date",
						DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
				conversationValues.put("send_sort_key", formatServerDate(message.getSenddate()));
				conversationValues.put("target", target);
				// sid is derived from the peer URI and message_al keeps the AL tag set when the
				// message was pulled.
				conversationValues.put("sid", NetworkUtil.getSidByUri(message.getPeerUri()));
				conversationValues.put("message_al", al);

			}

		}

		return hasAddMessage;
	}

	/**
	 * 异步请求音频消息
	 * 
	 * @param msgObj
	 * @param msgId
	 */
	private void checkInAudioFile(final CardMessage msgObj, final long msgId) {
		if (msgObj == null) {
			PrinofenLog.error("audio_msg", "异步下载语音文件时，msgObj为null");
			return;
		}
		final String desc = msgObj.getCardDesc();
		String url = msgObj.getCardUrl();
		if (TextUtils.isEmpty(url)) {
			PrinofenLog.error("audio_msg", "异步下载语音文件时，下载地址" + url + "错误！");
			return;
		}
		final ContentResolver resolver = mService.getContentResolver();
		final ContentValues richTextValues = new ContentValues();
		UpDownloader.DownloadCallback callback = new UpDownloader.DownloadCallback() {
			private Uri latestUri;

			@Override
			public void onStart(long fileSize) {
				savePath = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir) + File.separator + System.currentTimeMillis() + ".amr";
				richTextValues.put("conversation_id", msgId);
				richTextValues.put("rich_message_type", 3);
				richTextValues.put("save_path", savePath);
				richTextValues.put("time_long", msgObj.getCardAuthor());
				richTextValues.put("url", msgObj.getCardUrl());
				richTextValues.put("receive_status", 1);

				latestUri = resolver.insert(ProviderUris.richTextMessageUri, richTextValues);
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + desc);
			}

			@Override
			public void onSucceed(String totalLength, String saveFilePath) {
				ContentValues values = new ContentValues();
				values.put("receive_status", 2);
				resolver.update(ProviderUris.richTextMessageUri, values, "_id=?", new String[] { String.valueOf(ContentUris
						.parseId(latestUri)) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + desc);
			}

			@Override
			public void onProgressUpdate(long downloadedSize,
					long totalSize) {
			}

			@Override
			public void onFailed() {
				ContentValues values = new ContentValues();
				values.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, values, "_id=?", new String[] { String.valueOf(ContentUris
						.parseId(latestUri)) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_error---onFailed--" + desc);
			}

			@Override
			public void onExpired() {
				richTextValues.put("receive_status", 3);
				resolver.insert(ProviderUris.richTextMessageUri, richTextValues);
			}

			@Override
			public HttpResponse2 getHttpResult(HttpRequest2 request) {
				return mService.executeHttpRequest(request);
			}

		};

		// The download URL is the CMC entry of the map built from the card URL, and the card extra
		// must be a decimal number because Long.valueOf throws NumberFormatException otherwise.
		String cmcUrl = HttpUpAndDownloadCenter.getUrl(msgObj.getCardUrl()).get("CMC");
		HttpRequest2 request = new HttpRequest2(cmcUrl, HttpRequest2.GET_METHOD);
		mHttpDownloader = new HttpUpAndDownloadCenter((int) msgId, cmcUrl, savePath, Long.valueOf(msgObj.getCardExtra()),
				HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null, request, callback);
	}

	/**
	 * Parses the server date with an English RFC 1123-style pattern and returns its epoch
	 * milliseconds as a string. When parsing fails, including a null input, the current time is
	 * used, so such messages sort as if they arrived now.
	 */
	private String formatServerDate(String serverDate) {

		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

		long messageDate = -1;
		try {
			messageDate = sdf.parse(serverDate).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "" + (messageDate == -1 ? System.currentTimeMillis() : messageDate);

	}

	/**
	 * 分析云聊天记录的消息
	 */
	private boolean parseCloudMsg(String content, ContentValues savaValues, ContentValues conversationValues, ContentValues richTextValues,
			ContentResolver resolver, SVCMsgBody message, String target, int sourceId, boolean isWait) {
		boolean hasAddMessage = false;
		int sender = message.getUserid();
		String al = message.getAL();
		ArrayList<MsgSpliter.SpliteMsg> spliteMessageResult = MsgSpliter.spliteMessage(content, mService);

		if (spliteMessageResult != null && spliteMessageResult.size() > 0) {

			for (MsgSpliter.SpliteMsg spliteMsg : spliteMessageResult) {
				// Each segment starts from a copy of the shared columns so segment fields do not
				// leak between rows.
				ContentValues values = new ContentValues(savaValues);

				if (spliteMsg.isPicture) {
					content = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), spliteMsg.content).getPath();
					values.put("content", content);
					values.put("message_type", 2);
				} else {
					values.put("content", spliteMsg.content);// 文本或者超链接

					if (!TextUtils.isEmpty(spliteMsg.MD5id)) {
						values.put("message_md5_id", spliteMsg.MD5id);
					} else if (!TextUtils.isEmpty(spliteMsg.MD5id)) {
						values.put("message_md5_id", "_" + spliteMsg.MD5id);
					}
					values.put("message_type", 1);
				}
				// A null URI from the provider skips the id check and the picture update for that
				// segment.
				Uri temp = resolver.insert(ProviderUris.cloudMessageUri, values);
				if (temp != null) {
					long messageId = ContentUris.parseId(temp);
					if (messageId > 0) {
						hasAddMessage = true;
					}
					if (spliteMsg.isPicture) {
						File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), spliteMsg.content);

						values.put("file_md5", file.getPath());
						values.put("rich_message_type", 2);
						resolver.update(ProviderUris.cloudMessageUri, values, "msg_id=" + messageId, null);
					}
				}
			}

		}

		return hasAddMessage;
	}

	/**
	 * 请求云聊天记录协议
	 * 
	 * @param intent
	 */
	private void getCloudInfo(final Intent intent) {
		String url = "http://mnav.service.example/mnav/GeneralGetInfo.aspx?T=SvcAgreement&p1=RMS&p2=L";
		// The raw body goes into ERROR_MESSAGE and is then parsed as XML; content takes the text
		// of each agreement element in turn, so the last one wins. It stays "" when none is found,
		// and a parse error keeps whatever was read before it.
		HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {

			@Override
			public void onHttpResponse(HttpResponse2 response) {
				String content = "";

				if (response.getBody() != null) {
					intent.putExtra(ERROR_MESSAGE, new String(response.getBody()));

					try {
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						XmlPullParser parser = factory.newPullParser();
						parser.setInput(new StringReader(new String(response.getBody())));
						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							String nodeName = parser.getName();
							switch (eventType) {
							case XmlPullParser.START_TAG:
								if ("agreement".equals(nodeName)) {
									content = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								break;
							default:
								break;
							}
							eventType = parser.next();
						}
					} catch (XmlPullParserException e) {
						PrinofenLog.error("OpenCloudChatRecordLogic", e.toString());
					} catch (IOException e) {
						PrinofenLog.error("OpenCloudChatRecordLogic", e.toString());
					}

				}
				
				// RESULT_CODE and CONTENT are added on every response, so a null body yields the
				// HTTP status with empty content.
				intent.putExtra(RESULT_CODE, response.getStatusCode());
				intent.putExtra(CONTENT, content);
				mService.sendBroadcast(intent);

			}
		});
		// Five-second connect timeout, matching getSmsCode.
		request.setConnectTimeout(5 * 1000);
		mService.sendHttpRequest(request);
	}

}
