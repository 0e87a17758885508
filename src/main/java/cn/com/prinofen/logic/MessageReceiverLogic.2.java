package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKGetOPMsg;
import cn.com.prinofen.protobuf.message.ACKIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.MsgResponseArgs;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SetMsgSendArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.StringUtils2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageReceiverLogic extends BaseLogic {
	private final PrinofenService mService;
	private int groupFileNtfyCnt;
	private ContentValues cacheRecentConversation;
	private ContentValues cacheMessage;
	private Intent cacheIntent;
	private boolean conversationListNotifyed;
	private long behavior_receive_start_time;

	private List<SetMsgSendArgs> twoPersonsMsgSuccess;
	private List<SetMsgSendArgs> twoPersonsMsgError;
	private List<SetMsgSendArgs> groupMsgSuccess;
	private List<SetMsgSendArgs> groupMsgError;
	private List<SetMsgSendArgs> systemMsgSuccess;
	private List<SetMsgSendArgs> systemMsgError;
	private int GET_MESSAGE_COUNT;

	/**
	 * 获取库中的最大序列ID
	 */
	private long getCurrentMaxMsgReq() {
		// Returns 0 when the table is empty, the cursor is null, or any query or parse error
		// occurs; callers cannot tell these cases apart.
		long currentMaxMsgId = 0;
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.CONVERSATION_DETAIL_URI, null, null, null,
					"require");
			// Rows are sorted by "require" ascending, so the last row holds the largest value.
			if (cursor != null && cursor.moveToLast()) {
				String maxMsgId = cursor.getString(cursor
						.getColumnIndex("require"));
				currentMaxMsgId = Long.parseLong(maxMsgId);
			}
		} catch (Exception e) {
			PrinofenLog.error("MsgReceiverLogic", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return currentMaxMsgId;
	}

	/**
	 * 获取联系人的最大序列id
	 */
	private long getContactMaxMsgReq(String target) {
		// Same as getCurrentMaxMsgReq but limited to one target; 0 means no stored row for that
		// target or an error.
		long maxRequireID = 0;
		Cursor cursor = null;
		try {
			cursor = mService	.getContentResolver()
								.query(ProviderUris.CONVERSATION_DETAIL_URI,
									null, "target = ? ", new String[] { target },
									"require");
			if (cursor != null && cursor.moveToLast()) {
				String maxMsgId = cursor.getString(cursor.getColumnIndex("require"));
				maxRequireID = Long.parseLong(maxMsgId);
			}
		} catch (Exception e) {
			PrinofenLog.error("MsgReceiverLogic", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return maxRequireID;
	}

	/**
	 * 解析ACKGetOPMsg消息体并作相应的处理，
	 * 处理完成后设置"public_system_msg_version"的版本号。
	 * 
	 * @param body
	 *            协议反馈解析后的消息体
	 * @param newVersion
	 *            最新版本号，大于反馈中的version时继续获取
	 */
	private void parseACKGetOPMsg(final ACKGetOPMsg body, int newVersion) {
		List<SVCMsgBody> msgObjs = body.getMsgObjs();
		String bodyVserion = body.getVersion();

		if (msgObjs != null && !TextUtils.isEmpty(bodyVserion)) {
			// A non-numeric version throws here, so nothing below runs and the stored version is
			// left unchanged.
			int version = Integer.valueOf(bodyVserion);
			int objLen = msgObjs.size();
			// 此时的msgObjs的长度也就是msgObjs.size(),会和objLen的长度是相同的
			int msgLength = msgObjs.size();
			for (int i = 0; i < objLen; i++) {
				SVCMsgBody obj = msgObjs.get(i);
				if (obj == null) {
					continue;
				}
				String msgId = obj.getMessageId();
				// 没有messageId的消息不处理
				if (StringUtils2.isEmpty(msgId)) {
					msgLength--;
					continue;
				}

				// Only the entry at the final index is passed true, even when earlier entries were
				// skipped.
				if (i != objLen - 1) {
					storeOrUpdateConversation(obj, false, false, msgLength);
				} else {
					storeOrUpdateConversation(obj, true, false, msgLength);
				}
			}
			// The version is saved before fetching more, so a later fetch resumes from this point.
			PrinofenConfig.UserShareStore.putInt("public_system_msg_version", version);
			// Keeps requesting pages until the reply's version reaches newVersion.
			if (version < newVersion) {
				getSysPublicPlatFormMsg(version, newVersion);
			}
		}
	}

	/**
	 * 向服务器查询是否存在未读消息
	 */
	private void doIsExistUnReadMsgRequest() {
		SVCIsExistUnReadMsg bodyArgs = new SVCIsExistUnReadMsg();
		int userID = mService.getAppConfigValue(-1);
		bodyArgs.setUserId(userID);
		bodyArgs.setEvent("IsExistUnReadMsg");
		PrinofenLog.debug("MsgReceiverLogic", bodyArgs.toString());
		SocketRequest socketRequest = new SocketRequest<ACKIsExistUnReadMsg>(bodyArgs, new NetworkManager2.SocketResponseListener<ACKIsExistUnReadMsg>() {
			@Override
			public void onSocketResponse(boolean isSuccessful, ACKIsExistUnReadMsg result, int tag) {
				// A null, 201 or failed reply still broadcasts the list update so the conversation
				// list does not wait on this request.
				if (result == null) {
					PrinofenLog.debug("MsgReceiverLogic", "rspArgs==null");
					mService.sendBroadcast(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY"));
				} else {
					PrinofenLog.debug("MsgReceiverLogic", result.toString());
					if (isSuccessful && result != null && 200 == result.getStatusCode()) {
						doIsExistUnReadMsgRequest(result);
					} else if (201 == result.getStatusCode()) {
						mService.sendBroadcast(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY"));
					} else {
						mService.sendBroadcast(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY"));
					}
				}
			}
		});
		mService.sendRequest(socketRequest);
		// The "receiving" broadcast goes out once per instance, not once per request.
		if (!conversationListNotifyed) {
			conversationListNotifyed = true;
			mService.sendBroadcast(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MSGRECEIVER_MSG_RECEIVERING"));
		}
	}

	/**
	 * 向服务器发送收取消息的请求
	 *
	 * @param notify
	 *            指收取消息的通知对象，获取到通知之后将向服务器拉取消息从而触发了此次事件
	 */
	private void sendGetMsgRequest(final SVCNewMsgNotify notify) {
		if (notify != null) {
			// Wifi fetches 150 messages per request and other networks fetch 50.
			if (NetworkUtil.isWifiConnected(mService.getApplicationContext())) {
				GET_MESSAGE_COUNT = 150;
			} else {
				GET_MESSAGE_COUNT = 50;
			}
			int userID = notify.getUserId();
			int msgType = notify.getMsgType();
			SVCGetMsg body = new SVCGetMsg();
			body.setCount(GET_MESSAGE_COUNT);
			body.setEvent("GetMsg");
			body.setMsgType(msgType);
			body.setUserId(userID);

			// 取出当前消息库中对应类别的最大序列号，而后将最大序列号赋给maxrequire
			Cursor cursor = null;
			long maxREQ = 0;
			int category = -1;
			// Only types 1 to 4 get a category; any other type runs no query, so maxREQ stays 0.
			if (1 == msgType) {
				category = 1;
			} else if (2 == msgType) {
				category = 2;
			} else if (3 == msgType) {
				category = 3;
			} else if (4 == msgType) {
				category = 4;
			}
			try {
				// Types 2 and 3 share one sequence, so their maximum is taken over both categories
				// together.
				if (category == 1 || category == 4) {
					cursor = mService.getContentResolver().query(ProviderUris.CHAT_MESSAGE_URI,
							new String[] { "max(require)" }, "message_category=?",
							new String[] { category + "" }, null);
				} else if (category == 2 || category == 3) {
					cursor = mService.getContentResolver().query(ProviderUris.CHAT_MESSAGE_URI,
							new String[] { "max(require)" }, "message_category=? or message_category=?",
							new String[] { "2", "3" }, null);
				}
				// moveToFirst fails only when no row comes back at all; maxREQ is then 0.
				if (cursor != null && cursor.moveToFirst()) {
					maxREQ = cursor.getLong(0);
				} else {
					maxREQ = 0;
				}
			} catch (Exception e) {
				PrinofenLog.error("MsgReceiverLogic", e.toString());
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			body.setMaxSequenceid(maxREQ);
			// Marks this type as in progress before the request is sent. Only a 200 reply or a
			// null reply clears it here; 201 and failures go through doGetMsgEnd instead.
			setMsgNotifyIsHandleing(msgType, true);

			behavior_receive_start_time = System.currentTimeMillis();
			PrinofenLog.debug("MsgReceiverLogic", body.toString());
			SocketRequest socketRequest = new SocketRequest<ACKGetMsg>(body,
					new NetworkManager2.SocketResponseListener<ACKGetMsg>() {
						@Override
						public void onSocketResponse(boolean isSuccessful, ACKGetMsg rspArgs, int tag) {
							LogWriter.appendLog("messageReceiver", LogWriter.describeReceiver(msgType),
									"PrinofenTest.log", false, false);
							if (null != rspArgs) {
								PrinofenLog.debug("MsgReceiverLogic", rspArgs.toString());
								if (isSuccessful && rspArgs != null && 200 == rspArgs.getStatusCode()) {
									LogWriter.appendLog("messageReceiver", "结果：成功  ", "PrinofenTest.log", false, false);
									parseMsgBody(rspArgs);
									// 用于记录是否有消息在处理
									setMsgNotifyIsHandleing(msgType, false);
								} else if (201 == rspArgs.getStatusCode()) {
									doGetMsgEnd(msgType);
								} else {
									LogWriter.appendLog("messageReceiver", "结果：失败  ", "PrinofenTest.log", false,
											false);
									doGetMsgEnd(msgType);
								}
							} else {
								setMsgNotifyIsHandleing(msgType, false);
								PrinofenLog.debug("MsgReceiverLogic", "rspArgs=null");
							}
						}
					});
			// 120000 ms gives the reply two minutes before the request times out.
			socketRequest.setTimeout(120000L);
			mService.sendRequest(socketRequest);
		}
	}

	/**
	 * 根据 消息类型 解析相应的消息数据
	 * 
	 * @param msg
	 */
	private void parseMsgBody(final ACKGetMsg msg) {
		// Types other than 1 to 4 are ignored without storing or acknowledging anything.
		switch (msg.getMsgType()) {
		// Chat
		case 1:
			doMsgBodyForTwoPersons(msg);
			break;
		case 2:
			doMsgBodyForGroup(msg);
			break;
		case 3:
			doMsgBodyForNotify(msg);
			break;
		case 4:
			doMsgBodyForPublicPlatform(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 解析出来的单聊消息并将其存储到相应的会话和消息详情库中
	 *
	 * @param msg
	 *            REQGetMsg请求的反馈body
	 */
	private void doMsgBodyForTwoPersons(final ACKGetMsg msg) {
		// Stores a one-to-one batch, acknowledges the ids already stored, and sends the success
		// and error lists back to the server.
		List<MsgResponseArgs> data = msg.getMsgArgsList();
		int msgType = msg.getMsgType();
		if (data != null && data.size() > 0) {
			// These lists are fields reused for every reply of this type, so their contents are
			// only valid until the next reply.
			if (twoPersonsMsgSuccess == null) {
				twoPersonsMsgSuccess = new ArrayList<SetMsgSendArgs>();
			}
			twoPersonsMsgSuccess.clear();
			if (twoPersonsMsgError == null) {
				twoPersonsMsgError = new ArrayList<SetMsgSendArgs>();
			}
			twoPersonsMsgError.clear();
			int size = data.size();
			// 尚未处理的消息数，已处理过的消息不计入
			int msgLength = data.size();
			// 若返回结果未排序
			if (msgLength > 1) {
				// Sorting by send date puts the newest message last. The dates are compared as
				// strings, so their format must sort in time order.
				Collections.sort(data, new Comparator<MsgResponseArgs>() {
					@Override
					public int compare(MsgResponseArgs before, MsgResponseArgs after) {
						String beforeDate = before.getMsgObj().getSenddate();
						String afterDate = after.getMsgObj().getSenddate();
						return beforeDate.compareTo(afterDate);
					}
				});
			}

			for (int i = 0; i < size; i++) {
				MsgResponseArgs arg = data.get(i);
				SVCMsgBody msgBody = arg.getMsgObj();
				if (msgBody == null) {
					continue;
				}
				String messageID = msgBody.getMessageId();

				// 输入状态消息
				if ("text/action".equals(msgBody.getContentType())) {
					senseInput(msgBody);
				} else {
					// Messages without an id are skipped and not acknowledged.
					if (StringUtils2.isEmpty(messageID)) {
						continue;
					}
					boolean checkMessageIsExit = checkMessageIsExit(messageID);
					// A message already in the store lowers the pending count and is acknowledged
					// with delete set, so the server drops it.
					if (checkMessageIsExit) {
						// 消息已经处理过，直接确认
						msgLength--;
						SetMsgSendArgs tcpBody = new SetMsgSendArgs();
						tcpBody.setDel(true);
						tcpBody.setMsgId(messageID);
						twoPersonsMsgSuccess.add(tcpBody);
						// When the newest message of a multi-message batch was already stored, the
						// notification cached from the earlier run is sent now.
						if (size > 1 && i == size - 1) {
							// 上次没有处理完的消息，在此处处理
							handleCacheMessage(msgType, msgBody);
						}
					} else {
						// Only the message at the final index is stored with the last flag set to
						// true.
						if (i != size - 1) {
							storeOrUpdateConversation(msgBody, false, false, msgLength);
						} else {
							storeOrUpdateConversation(msgBody, true, false, msgLength);
						}
					}
				}
			}
			int userID = mService.getAppConfigValue(-1);
			// Acknowledgements are sent only when a user id is configured (not -1).
			if (userID != -1) {
				sendSetMsgSend(userID, msgType, twoPersonsMsgSuccess, twoPersonsMsgError);
			}
		} else {
			// 当data为null或者data.size()为0的时候
			setMsgNotifyIsHandleing(msgType, false);
			doCacheMsgNotify(msgType);
		}
	}

	/**
	 * 解析出来的组聊消息并将其存储到相应的会话和消息详情库中
	 *
	 * @param msg
	 */
	private void doMsgBodyForGroup(final ACKGetMsg msg) {
		List<MsgResponseArgs> data = msg.getMsgArgsList();
		int msgType = msg.getMsgType();
		if (data != null && data.size() > 0) {
			// 记录成功保存下来的组消息
			if (groupMsgSuccess == null) {
				groupMsgSuccess = new ArrayList<SetMsgSendArgs>();
			}
			groupMsgSuccess.clear();
			if (groupMsgError == null) {
				groupMsgError = new ArrayList<SetMsgSendArgs>();
			}
			groupMsgError.clear();
			int size = data.size();
			// 尚未处理的消息数，已处理过的消息不计入
			int msgLength = data.size();
			// 若返回结果未排序
			if (msgLength > 1) {
				Collections.sort(data, new Comparator<MsgResponseArgs>() {
					@Override
					public int compare(MsgResponseArgs before, MsgResponseArgs after) {
						String beforeDate = before.getMsgObj().getSenddate();
						String afterDate = after.getMsgObj().getSenddate();
						return beforeDate.compareTo(afterDate);
					}
				});
			}
			for (int i = 0; i < size; i++) {
				MsgResponseArgs eachData = data.get(i);
				SVCMsgBody msgBody = eachData.getMsgObj();
				if (msgBody == null) {
					continue;
				}
				String messageID = msgBody.getMessageId();
				if (StringUtils2.isEmpty(messageID)) {
					continue;
				}
				boolean checkMessageIsExit = checkMessageIsExit(messageID);
				if (checkMessageIsExit) {
					// 消息已经处理过，直接确认
					msgLength--;
					SetMsgSendArgs tcpBody = new SetMsgSendArgs();
					tcpBody.setDel(true);
					tcpBody.setMsgId(messageID);
					groupMsgSuccess.add(tcpBody);
					if (size > 1 && i == size - 1) {
						// 上次没有处理完的消息，在此处处理
						handleCacheMessage(msgType, msgBody);
					}
				} else {
					String event = msgBody.getEvent();
					boolean isLast;
					if (i == size - 1) {
						isLast = true;
					} else {
						isLast = false;
					}
					if ("PGMsg".equals(event)) {
						storeOrUpdateConversation(msgBody, isLast, false, msgLength);
					} else if ("DGMessage".equals(event)) {
						storeOrUpdateConversation(msgBody, isLast, false, msgLength);
					} else if ("MsgNotify".equals(msgBody.getEvent())) {
						storeOrUpdateConversation(msgBody, isLast, false, msgLength);
					}
				}
			}
			int userID = mService.getAppConfigValue(-1);
			if (userID != -1) {
				sendSetMsgSend(userID, msgType, groupMsgSuccess, groupMsgError);
			}
		} else {
			// 当data为null或者data.size()为0的时候
			setMsgNotifyIsHandleing(msgType, false);
			doCacheMsgNotify(msgType);
		}
	}

	/**
	 * 解析出来的notify消息并将其存储到相应的会话详情库中
	 *
	 * @param msg
	 */
	private void doMsgBodyForNotify(final ACKGetMsg msg) {
		List<MsgResponseArgs> data = msg.getMsgArgsList();
		int msgType = msg.getMsgType();
		if (data != null && data.size() > 0) {
			if (systemMsgSuccess == null) {
				systemMsgSuccess = new ArrayList<SetMsgSendArgs>();
			}
			systemMsgSuccess.clear();
			if (systemMsgError == null) {
				systemMsgError = new ArrayList<SetMsgSendArgs>();
			}
			systemMsgError.clear();
			int size = data.size();
			// 尚未处理的消息数，已处理过的消息不计入
			int msgLength = data.size();
			// 若返回结果未排序
			if (msgLength > 1) {
				Collections.sort(data, new Comparator<MsgResponseArgs>() {
					@Override
					public int compare(MsgResponseArgs before, MsgResponseArgs after) {
						String beforeDate = before.getMsgObj().getSenddate();
						String afterDate = after.getMsgObj().getSenddate();
						return beforeDate.compareTo(afterDate);
					}
				});
			}
			for (int i = 0; i < size; i++) {
				MsgResponseArgs eachData = data.get(i);
				SVCMsgBody msgBody = eachData.getMsgObj();
				if (msgBody == null) {
					continue;
				}
				String messageID = msgBody.getMessageId();
				if (StringUtils2.isEmpty(messageID)) {
					continue;
				}
				boolean checkMessageIsExit = checkMessageIsExit(messageID);
				if (checkMessageIsExit) {
					// 消息已经处理过，直接确认
					msgLength--;
					SetMsgSendArgs tcpBody = new SetMsgSendArgs();
					tcpBody.setDel(true);
					tcpBody.setMsgId(messageID);
					systemMsgSuccess.add(tcpBody);
					if (size > 1 && i == size - 1) {
						// 上次没有处理完的消息，在此处处理
						handleCacheMessage(msgType, msgBody);
					}
				} else {
					msgBody.getEvent();
					boolean isLast;
					if (i == size - 1) {
						isLast = true;
					} else {
						isLast = false;
					}
					if ("MsgNotify".equals(msgBody.getEvent())) {
						String content = msgBody.getContent();
						String contentType = msgBody.getContentType();
						if (content.contains("sendsource=\"2\"")) {
							PrinofenLog.debug("gfn", "发送新群文件通知!");
							Intent intent = new Intent(
									"cn.com.prinofen.logic.CloudFileLogic.ACTION_NEW_FILE_NOTIFY");
							String target = msgBody.getPeerUri();
							intent.putExtra(
									"cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET",
									target);
							mService.sendBroadcast(intent);
							// 记录群文件通知数目
							PrinofenConfig.UserShareStore.putInt("group_file_" + target, ++groupFileNtfyCnt);
						} else if (content.contains("sendsource=\"1\"")) {
							Intent intent = new Intent(
									"cn.com.prinofen.logic.CloudFileLogic.ACTION_NEW_FILE_NOTIFY");
							String target = msgBody.getPeerUri();
							intent.putExtra(
									"cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET",
									target);
							mService.sendBroadcast(intent);
							// 记录群文件通知数目
							PrinofenConfig.UserShareStore.putInt("group_file_"
									+ target, ++groupFileNtfyCnt);
							PrinofenLog.debug("gfn", "存储群文件通知在会话窗口里显示!");
							storeOrUpdateConversation(msgBody, isLast, false, msgLength);
						} else {
							if ("info/newemail".equals(contentType)) {
								storeOrUpdateConversation(msgBody, isLast, false, msgLength);
							} else {
								PrinofenLog.error("gfn",
										"发送群文件sendsource不对:" + content);
							}
						}
					}
				}
			}
			int userID = mService.getAppConfigValue(-1);
			if (userID != -1) {
				sendSetMsgSend(userID, msgType, systemMsgSuccess, systemMsgError);
			}
		} else {
			setMsgNotifyIsHandleing(msgType, false);
			doCacheMsgNotify(msgType);
		}
	}

	/**
	 * 处理缓存的最后一条消息：更新会话和消息的界面通知标记并发送缓存的广播
	 *
	 * @param msgType
	 * @param body
	 */
	private void handleCacheMessage(int msgType, SVCMsgBody body) {
		if (body != null && cacheIntent != null && cacheRecentConversation != null && cacheMessage != null) {
			ContentValues messageValues = new ContentValues();
			ContentValues conversationValues = new ContentValues();
			conversationValues.put("SHOULD_NOTIFY_UI", Boolean.valueOf(true));
			messageValues.put("SHOULD_NOTIFY_UI", Boolean.valueOf(false));
			String target = cacheRecentConversation.getAsString("target");
			conversationValues.put("target", target);
			String msgId = cacheMessage.getAsString("msg_id");
			messageValues.put("msg_id", msgId);
			mService.getContentResolver().update(ProviderUris.RECENT_CONVERSATION_URI, conversationValues,
					"target=?", new String[] { target });
			mService.getContentResolver().update(ProviderUris.CHAT_MESSAGE_URI, messageValues,
					"msg_id=?", new String[] { msgId });
			mService.sendBroadcast(cacheIntent);
			// Clearing the caches makes the cached broadcast fire at most once.
			cacheIntent = null;
			cacheRecentConversation = null;
			cacheMessage = null;
		}
	}

}
