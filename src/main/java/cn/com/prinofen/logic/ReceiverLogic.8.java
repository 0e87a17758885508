package cn.com.prinofen.logic;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.text.HandlerTaskQueue;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupDeletedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.user.NTF_BecomeBuddyNotify;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import java.util.ArrayList;
import java.util.LinkedList;

public class ReceiverLogic extends BaseLogic {
	private final PrinofenService mService;
	private HandlerTaskQueue mTimerTaskManager;

	/**
	 * Handles a member-joined push. The group's new member-list major version and a system notice
	 * are written in one batch, so the UI refresh broadcast is sent only after both rows are
	 * stored.
	 */
	private void doPgMemberJoinGroup(ProtocolResponse response) {
		BNPGJoinGroupV5ReqArgs joinGroupArgs = (BNPGJoinGroupV5ReqArgs) response
				.getArgs();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values = new ContentValues();

		PrinofenLog.debug("doPgMemberJoinGroup", "新成员加入      "
				+ joinGroupArgs.toString());

		// 群信息 memberlist_majorversion
		values.put("memberlist_majorversion",
				joinGroupArgs.getGroupMemberListMajorVersion());
		operations.add(ContentProviderOperation
				.newUpdate(ProviderUris.pgGroupUri)
				.withSelection("uri=?",
						new String[] { joinGroupArgs.getGroupUri() })
				.withValues(values).build());
		// This broadcast goes out before the batch below is applied, so it does not wait for the
		// new major version to be stored.
		mService
				.sendBroadcast(new Intent(
						"cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_MEMBER_NUM")
						.putExtra(
								"cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET",
								joinGroupArgs.getGroupUri()));

		ContentValues values2 = new ContentValues();
		values2.put("from_sms_down", Boolean.valueOf(false));
		values2.put("from_sms_up", Boolean.valueOf(false));
		values2.put("send_flag", "1");
		values2.put("sender_nick_name", "system");
		// Together with the "system" nick name, this marks the notice as not coming from a real
		// member; the notice text is the new member's nickname.
		values2.put("sender_user_id", Integer.valueOf(-100));
		values2.put("target", joinGroupArgs.getGroupUri());
		values2.put("content", joinGroupArgs.getGroupMemberNickname());
		values2.put("create_date",
				TextFormatter.formatCurrentTime(null));
		values2.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
		values2.put("error_reason", "");
		values2.put("message_type", Integer.valueOf(3));
		values2.put("member_action", Integer.valueOf(4));
		values2.put("SHOULD_NOTIFY_UI", Boolean.valueOf(false));

		// require 取该群最后一条消息的 require 加一
		long require = 0;
		StringBuilder sb = new StringBuilder();
		Cursor c = null;
		try {
			c = mService.getContentResolver().query(
					ProviderUris.messageViewUri, null,
					"target = ? ",
					new String[] { joinGroupArgs.getGroupUri() },
					sb.append("require").toString());
			// Rows are ordered by require, so the last row carries the largest value.
			if (c != null && c.moveToLast()) {
				require = Long.parseLong(c.getString(c
						.getColumnIndex("require")));
				require += 1;
				values2.put("require", require + "");
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		operations.add(ContentProviderOperation.newInsert(
				ProviderUris.messageUri).withValues(values2).build());
		if (operations.size() > 0) {
			try {
				mService.getContentResolver().applyBatch(
						"cn.com.prinofen.provider", operations);
				mService.sendBroadcast(new Intent(
						"cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI"));
			} catch (RemoteException e) {
				PrinofenLog.error("picture", "doPgMemberJoinGroup RemoteException");
			} catch (OperationApplicationException e) {
				PrinofenLog.error("picture",
						"doPgMemberJoinGroup OperationApplicationException");
			}
		}
	}

	/**
	 * Clears the caller's map first, so fields from an earlier use of it cannot leak into the
	 * member row.
	 */
	private void doInsertNewGroupMemberToDB(BNPGJoinGroupV5ReqArgs args,
			ContentValues values) {
		// 成员表
		values.clear();
		values.put("group_uri", args.getGroupUri());
		values.put("uri", args.getGroupMemberUri());
		values.put("portrait_crc", "0");
		values.put("user_id", Integer.valueOf(args.getGroupMemberUserid()));
		values.put("identity", Integer.valueOf(3));

		String localName = getPGroupMemeberLocalname(String.valueOf(args
				.getGroupMemberUserid()));
		values.put("local_name", localName);

		String prinofenName = args.getGroupMemberNickname();
		values.put("prinofen_nickname", prinofenName);

		String displayName = args.getGroupMemberNickname();
		values.put("pgroup_nickname", displayName);

		// Sort key fallback order: group nickname, then local contact name, then Prinofen nickname,
		// then the sid taken from the member URI. If all are empty, it stays "".
		String sortKey = "";
		if (TextUtils.isEmpty(displayName)) {
			if (!TextUtils.isEmpty(localName)) {
				sortKey = localName;
			} else if (!TextUtils.isEmpty(prinofenName)) {
				sortKey = prinofenName;
			} else if (!TextUtils.isEmpty(NetworkUtil.getSidFromUri(args
					.getGroupMemberUri()))) {
				sortKey = NetworkUtil.getSidFromUri(args.getGroupMemberUri());
			}
		} else {
			sortKey = displayName;
		}

		String[] sortkeyInfo = new String[] { "sort_key" };
		values.put("sort_key", sortKey);
		PrinofenProvider.applyDefaults(values, sortkeyInfo);

		values.put("SHOULD_NOTIFY_UI", Boolean.valueOf(false));
		mService.getApplication().getContentResolver()
				.insert(ProviderUris.groupMemberUri, values);
	}

	/**
	 * Returns the local_name of the last matching contact row. Returns "" when there is no match
	 * or the query throws.
	 */
	private String getPGroupMemeberLocalname(String userId) {
		Cursor cursor = null;
		String localName = "";
		try {
			String[] projection = { "local_name" };
			String selection = "user_id" + "=?";
			cursor = mService.getContentResolver().query(
					ProviderUris.contactUri, projection, selection,
					new String[] { userId }, null);
			while (cursor != null && cursor.moveToNext()) {
				localName = cursor.getString(cursor
						.getColumnIndex("local_name"));
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return localName;
	}

	/**
	 * Handles a group-dissolved push. The system notice is stored first, then the group, its
	 * messages and its recent conversation are deleted in one batch. The quit broadcasts go out
	 * only if that batch succeeds.
	 */
	private void doPgDeleteGroup(ProtocolResponse response) {
		BNPGGroupDeletedV5ReqArgs groupDeletedArgs = (BNPGGroupDeletedV5ReqArgs) response
				.getArgs();
		PrinofenLog.debug("ReceiverLogic", "解散群的通知" + groupDeletedArgs.toString());

		deletePGroupNotify(groupDeletedArgs);

		mService.sendBroadcast(new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION")
				.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET",
						groupDeletedArgs.getGroupUri()));
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations.add(ContentProviderOperation
				.newDelete(ProviderUris.pgGroupUri)
				.withSelection("uri=?\t",
						new String[] { groupDeletedArgs.getGroupUri() })
				.build());
		operations
				.add(ContentProviderOperation
						.newDelete(ProviderUris.messageUri)
						.withSelection("target=?",
								new String[] { groupDeletedArgs.getGroupUri() })
						.build());
		operations
				.add(ContentProviderOperation
						.newDelete(ProviderUris.recentConversationUri)
						.withSelection("target=?",
								new String[] { groupDeletedArgs.getGroupUri() })
						.build());
		try {
			mService.getContentResolver().applyBatch("cn.com.prinofen.provider",
					operations);
			Intent pGroupIntent = new Intent(
					"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT");
			mService.sendBroadcast(pGroupIntent);
			Intent quitIntent = new Intent(
					"cn.com.prinofen.logic.ReceiverLogic.ACTION_QUIT_GROUP_OTHER_CLIENT");
			mService.sendBroadcast(quitIntent);
			Intent dgIntent = new Intent(
					"cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH");
			dgIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI", groupDeletedArgs.getGroupUri());
			mService.sendBroadcast(dgIntent);
			return;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the dissolution twice: once as a system message row and once in the
	 * recent-conversation entry shared by system notices under the "system_apply_target" target.
	 */
	private void deletePGroupNotify(BNPGGroupDeletedV5ReqArgs args) {
		String sender = args.getGroupUri();
		String pgName = args.getGroupName();

		ContentValues systemValues = new ContentValues();
		ContentResolver resolver = mService.getContentResolver();
		systemValues.put("msg_title", pgName);
		systemValues.put("msg_sender_identifier", sender);
		systemValues.put("msg_type",
				Integer.valueOf(-7));
		systemValues.put(
				"msg_create_time",
				DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString());
		systemValues.put("msg_operation_result", Integer.valueOf(3));
		resolver.insert(ProviderUris.systemMessageUri, systemValues);

		systemValues.clear();
		systemValues.put("message_category",
				Integer.valueOf(7));
		systemValues.put("display_title", pgName);
		String content = "群" + pgName + "已被群主解散";
		systemValues.put("content", content);
		systemValues.put("message_type",
				Integer.valueOf(-7));
		systemValues.put(
				"last_active_date",
				DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString());
		systemValues.put("send_sort_key", Long.valueOf(System
				.currentTimeMillis()));
		systemValues.put("target",
				"system_apply_target");
		storeOrUpdateRecentConversation(systemValues, -1);

		Intent intent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		intent.putExtra("message_category",
				7);
		intent.putExtra("message_type", -7);
		intent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
				3);
		intent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
				String.valueOf(-1));
		mService.sendBroadcast(intent);
	}

	/**
	 * Does nothing when values or its target is null. Updates every row with the same target if
	 * one exists. Otherwise it inserts a new row with unread_count 0. It changes the caller's map
	 * by adding a title and the unread count.
	 */
	protected void storeOrUpdateRecentConversation(ContentValues values) {
		if ((values == null) || (values.getAsString("target") == null))
			return;
		ContentResolver resolver = mService.getContentResolver();
		String target = values.getAsString("target");
		Cursor cursor = null;
		try {
			cursor = resolver.query(ProviderUris.recentConversationUri,
					new String[] { "_id" }, "target=?",
					new String[] { target }, null);
			if (cursor != null && cursor.getCount() > 0) {
				resolver.update(ProviderUris.recentConversationUri, values,
						"target=?", new String[] { target });
				return;
			}
			if (!TextUtils.isEmpty(target)) {
				// A title is added only when the target matches a group row that has a name or
				// URI.
				String title = getRecentDisplayName(target);
				if (!TextUtils.isEmpty(title))
					values.put("display_title", title);
				values.put("target", target);
			}
			values.put("unread_count", Integer.valueOf(0));
			resolver.insert(ProviderUris.recentConversationUri, values);
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Looks the id up as a group URI. Falls back to the stored uri when the name is empty. Returns
	 * null when no row matches or the query throws.
	 */
	protected String getRecentDisplayName(String userId) {
		String displayName = null;
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.pgGroupUri, new String[] { "name", "uri" },
					"uri=?", new String[] { String.valueOf(userId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				displayName = cursor.getString(cursor.getColumnIndex("name"));
				if (TextUtils.isEmpty(displayName))
					displayName = cursor.getString(cursor.getColumnIndex("uri"));
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return displayName;
	}

	/**
	 * The AVLogic temp fields are set before the broadcast so that receivers can read them. They
	 * identify the incoming call until it is answered.
	 */
	private void doBNAVInvite(ProtocolResponse response) {
		AVLogic.isCaller = false;
		BNAVInviteV5ReqArgs bnavInviteV5ReqArgs = (BNAVInviteV5ReqArgs) response
				.getArgs();
		AVLogic.tempCallID = bnavInviteV5ReqArgs.getCallID();
		AVLogic.tempMessageID = bnavInviteV5ReqArgs.getMessageID();
		AVLogic.tempCallSeq = bnavInviteV5ReqArgs.getCallSeq();
		AVLogic.tempToUserId = bnavInviteV5ReqArgs.getFromUserId();
		Intent intent = new Intent(
				"cn.com.prinofen.logic.AVLogic.ACTION_BNAVINVITE");
		intent.putExtra("sdpStr", bnavInviteV5ReqArgs.getSdpBody());
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
				bnavInviteV5ReqArgs.getFromUserId());
		intent.putExtra("callID", bnavInviteV5ReqArgs.getCallID());
		intent.putExtra("callSeq", bnavInviteV5ReqArgs.getCallSeq());
		// The reply target is the inviter, so toUserID carries the sender's id.
		intent.putExtra("toUserID", bnavInviteV5ReqArgs.getFromUserId());
		intent.putExtra("messageID", bnavInviteV5ReqArgs.getMessageID());
		mService.sendBroadcast(intent);
	}

	private void doBNAVAnswer(ProtocolResponse response) {
		BNAVAnswerV5ReqArgs bnavAnswerV5ReqArgs = (BNAVAnswerV5ReqArgs) response
				.getArgs();
		// Unlike the invite, an answer sets the call fields directly rather than the temp ones.
		AVLogic.callID = bnavAnswerV5ReqArgs.getCallID();
		AVLogic.callSeq = bnavAnswerV5ReqArgs.getCallSeq();
		AVLogic.toUserId = bnavAnswerV5ReqArgs.getToUserId();
		Intent intent = new Intent(
				"cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER");
		intent.putExtra("statusCode", bnavAnswerV5ReqArgs.getStatusCode());
		intent.putExtra("sdpStr", bnavAnswerV5ReqArgs.getSdpBody());
		mService.sendBroadcast(intent);
	}

	private void doAVOptNotify(ProtocolResponse response) {
		BNAVReqArgs requestArgs = (BNAVReqArgs) response.getArgs();
		Intent intent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_OPT_NOTIFY");
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_MESSAGE_ID",
				requestArgs.getMessageID());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_OPT_TYPE",
				requestArgs.getType());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_CLIENT_TYPE",
				requestArgs.getClientType());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_INVITE_USER",
				requestArgs.getInviteUser());
		mService.sendBroadcast(intent);
	}

	private void doAVBindFailedNotify(ProtocolResponse response) {
		UASAVUdpBindReqArgs bindReqArgs = (UASAVUdpBindReqArgs) response.getArgs();
		Intent intent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY");
		mService.sendBroadcast(intent);

		// Acknowledges the bind request with status 200. It reuses the incoming sequence number so
		// the server can pair the reply with its request.
		UASAVUdpBindRspArgs bindRspArgs = new UASAVUdpBindRspArgs();
		bindRspArgs.setStatusCode(200);
		SocketRequest<UASAVUdpBindRspArgs> request = new SocketRequest<UASAVUdpBindRspArgs>(
				bindRspArgs, null);
		mService.sendRequestWithConnect(request, true,
				50143, response.getSequence());
	}

	private void doBecomeBuddyNotification(ProtocolResponse response) {
		final NTF_BecomeBuddyNotify notify = (NTF_BecomeBuddyNotify) response
				.getArgs();
		String userId = String.valueOf(notify.getContactId());
		final String nickName = notify.getNickName();
		if (TextUtils.isEmpty(userId)) {
			PrinofenLog.debug("ReceiverLogic", "userId-->not empty");
		} else {
			updateAddBuddyMessage(userId);
			// The queue is created lazily, because destroy() sets it to null and a later
			// notification must still work.
			if (mTimerTaskManager == null) {
				mTimerTaskManager = new HandlerTaskQueue("ReceiverLogic");
			}
			final String userId2 = userId;
			Runnable runnable = new Runnable() {

				public void run() {
					PrinofenLog.debug("ReceiverLogic", "getSidByUserId-->run");
					// The sid is resolved 5 seconds later. A result of -1 or 0 counts as
					// unresolved, and then no success message is created. There is no retry.
					int sid = NetworkUtil.getSidByUserId(mService, userId2);
					if (sid != -1 && sid != 0) {
						PrinofenLog.debug("ReceiverLogic",
								"createAddBuddySuccessMessage");

						createAddBuddySuccessMessage(userId2, String
								.valueOf(sid), nickName);
					}
				}
			};
			mTimerTaskManager.postTask(runnable, 5000L);
		}
	}

	@Override
	public void destroy() {
		// Stops any pending buddy tasks. The null lets a later notification build a fresh queue.
		if (mTimerTaskManager != null) {
			mTimerTaskManager.shutdown();
			mTimerTaskManager = null;
		}
	}

	private final LinkedList<String> msgIdCache;

	private boolean checkMessageIsExit(long messageType, String messageIdentify) {
		return false;
	}

	/**
	 * Returns true only when the id is already in the cache, and adds the id otherwise. The cache
	 * holds at most 200 ids, and the oldest id is dropped first. A repeated id does not move to
	 * the newest position.
	 */
	private boolean duiplicateMsg(String messageId) {
		boolean isDuplicate = false;
		if (msgIdCache.size() <= 0) {
			msgIdCache.add(messageId);

		} else if (msgIdCache.contains(messageId)) {
			isDuplicate = true;
		} else {
			if (msgIdCache.size() >= 200) {
				msgIdCache.remove(0);
			}
			msgIdCache.add(messageId);
		}
		return isDuplicate;
	}
}
