package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.LogUtil;
import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.protobuf.avchat.UASAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.message.MsgSendSuccessArgs;
import cn.com.prinofen.protobuf.message.NTFHasSendSuccessMsgNotify;
import cn.com.prinofen.protobuf.receiver.BNApplyGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApplyGroupV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGApplyGroupV5GroupUser;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.NTFScoreLevelInfo;
import cn.com.prinofen.protobuf.receiver.RequestEvent;
import cn.com.prinofen.protobuf.roaming.NtfOpListInfoChanged;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.RegexUtil;
import java.util.ArrayList;
import java.util.List;

public class ReceiverLogic extends BaseLogic {

    private final PrinofenService mService;

	private void doUASAVBye(ProtocolResponse resp) {
		UASAVByeReqArgs args = (UASAVByeReqArgs) resp.getArgs();
		int seq = resp.getSeq();
		Intent intent = new Intent(AVLogic.ACTION_AV_UAS_BYE);
		intent.putExtra("seq", seq);
		mService.sendBroadcast(intent);
	}

	private void handleSendSuccessMsgNotify(ProtocolResponse resp) {
		NTFHasSendSuccessMsgNotify notify = (NTFHasSendSuccessMsgNotify) resp.getArgs();
		// The list is cast to ArrayList because Bundle.putSerializable needs a Serializable value.
		// A different List implementation would throw here.
		ArrayList<MsgSendSuccessArgs> msgList = (ArrayList<MsgSendSuccessArgs>) notify.getSendSuccess();
		Intent intent = new Intent(MessageLogic.ACTION_CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY);
		Bundle bundle = new Bundle();
		// Receivers of this broadcast read the list under the key "30219".
		bundle.putSerializable("30219", msgList);
		intent.putExtras(bundle);
		mService.sendBroadcast(intent);
	}

	/**
	 * A cancel without arguments is dropped and no broadcast is sent.
	 */
	private void doCalleeCancelSession(ProtocolResponse response) {
		UASAVCancelReqArgs args = (UASAVCancelReqArgs) response.getArgs();
		if (args != null) {
			String callId = null;
			int callSeq = 0;
			Intent intent = new Intent();
			callSeq = (args != null) ? args.getCallSeq() : 0;
			callId = args.getCallID();
			intent.putExtra("callId", callId);
			intent.putExtra("callSeq", callSeq);
			intent.putExtra("seq", response.getSeq());
			intent.putExtra("fromUserId", args.getFromUserId());
			intent.setAction(AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION);
			mService.sendBroadcast(intent);
		}
	}

	/**
	 * Only the packet sequence is broadcast. The receiver matches the heartbeat by seq.
	 */
	private void doCalleeKeepAlive(ProtocolResponse response) {
		UASAVKeepaliveReqArgs args = (UASAVKeepaliveReqArgs) response.getArgs();
		int callSeq;
		Intent intent = new Intent();
		callSeq = (args != null) ? args.getCallSeq() : 0;
		intent.putExtra("seq", response.getSeq());
		intent.setAction(AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE);
		mService.sendBroadcast(intent);
		LogUtil.debug("ReceiverLogic", "收到会话心跳通知");
	}

	/**
	 * Stores the experience level both in the current user's row and in the shared store, so the
	 * two stay in step. A null notify changes neither.
	 */
	private void doPrinofenLevel(ProtocolResponse resp) {
		NTFScoreLevelInfo notify = (NTFScoreLevelInfo) resp.getArgs();
		if (notify != null) {
			LogUtil.debug("PrinofenLevel", "value = " + notify.getValue());
			LogUtil.debug("PrinofenLevel", "level = " + notify.getLevel());
			LogUtil.debug("PrinofenLevel",
					"level-score = " + notify.getLevel_score());
			LogUtil.debug("PrinofenLevel",
					"current-level-value = " + notify.getCurrent_level_value());
			LogUtil.debug("PrinofenLevel",
					"next-level_value = " + notify.getNext_level_value());
			ContentValues cv = new ContentValues();
			cv.put("prinofen_exp_level", notify.getLevel());
			mService.getContentResolver().update(ProviderUris.userUri, cv,
					"_id = ? ", new String[] { String.valueOf(Account2.getUserId()) });
			PrinofenConfig.UserShareStore.putInt("PRINOFEN_EXP_LEVEL",
					notify.getLevel());
		}
	}

	/**
	 * Records each applicant of each listed group as a pending group-join request (msg_type -6).
	 * It then refreshes the shared system conversation and broadcasts one new-message notice per
	 * applicant.
	 */
	private void doApplyGroup(ProtocolResponse resp) {
		BNApplyGroupReqArgs args = (BNApplyGroupReqArgs) resp.getArgs();
		ContentValues cv = new ContentValues();
		Cursor cursor = null;
		String groupuri = null;
		String groupname = "";
		for (BNPGApplyGroupV5Group bnpgGroup : args.getGroupList()) {
			groupuri = bnpgGroup.getUri();
			try {
				cursor = mService.getContentResolver().query(
						ProviderUris.pgGroupUri, null, "uri = ? ",
						new String[] { groupuri }, null);
				// The group name falls back to "" when the group is not stored locally or the
				// lookup throws, so every applicant row gets a non-null title.
				if(cursor != null && cursor.moveToNext()) {
				    groupname = cursor.getString(cursor.getColumnIndex("name"));
				} else {
				    groupname = "";
				}
			} catch (Exception e) {
			    groupname = "";
			} finally{
			    if(cursor != null) {
			        cursor.close();
			    }
			}
			for (BNPGApplyGroupV5GroupUser bnpgUser : bnpgGroup.getUserList()) {
				cv.put("msg_type", -6);
				cv.put("msg_sender_uri", bnpgUser.getUri());// uri
				cv.put("msg_sender_identifier", groupuri);// 群uri
				cv.put("msg_content", bnpgUser.getNickname());// 申请人昵称
				cv.put("msg_content_extra1", bnpgUser.getNote());// 申请原因
				cv.put("msg_title", groupname);// 群名称
				DateFormat dateFormat = new DateFormat();
				String time = dateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString();
				cv.put("msg_create_time", time);
				cv.put("msg_operation_type", 1);
				cv.put("msg_operation_result", 3);
				// A pending (result 3) row for the same applicant and group is updated rather than
				// duplicated. This cursor stays open until the end of the iteration because its
				// count is read again below.
				Cursor cursor01 = mService.getContentResolver().query(
						ProviderUris.MESSAGE_URI,
						new String[] { "msg_sender_uri" },
						"msg_sender_uri = ? and msg_sender_identifier = ? and msg_operation_result = ?",
						new String[] { bnpgUser.getUri(), groupuri, String.valueOf(3) },
						null);
				if (cursor01 != null && cursor01.getCount() > 0) {
					mService.getContentResolver().update(ProviderUris.MESSAGE_URI, cv,
							"msg_sender_uri = ? and msg_sender_identifier = ? and msg_operation_result = ?",
							new String[] { bnpgUser.getUri(), groupuri,
									String.valueOf(3) });
				} else {
					mService.getContentResolver().insert(ProviderUris.MESSAGE_URI, cv);
				}
				cv.clear();

				cv.put("message_category", 7); // 代表系统其它信息
				cv.put("message_type", -6);// 代表申请关联的类型
				cv.put("display_title", groupname);
				cv.put("last_active_date", dateFormat.format("yyyy-MM-dd kk:mm:ss",System.currentTimeMillis()).toString());
				cv.put("send_sort_key", System.currentTimeMillis());
				cv.put("content", bnpgUser.getNickname());// xxx申请加入xxx群
				cv.put("target", "system_apply_target");// target
				// A repeat application is marked "unmind" so that the recent conversation is
				// refreshed without a new reminder.
				if((cursor01!=null && cursor01.getCount()>0)){// 已有同一申请时不再提醒
					cv.put("message_al", "unmind");
				}
				// All system requests share the target "system_apply_target", so they collapse
				// into one recent-conversation entry.
				storeOrUpdateRecentConversation(cv, -1);
				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
				intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",String.valueOf(bnpgUser.getUri()));
				intent.putExtra("message_category", 7);
				intent.putExtra("message_type", -6);
				intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
				mService.sendBroadcast(intent);
				if (cursor01 != null)
					cursor01.close();
				// 申请加入某群 申请者为具体哪一个人 申请人uri 申请人昵称 申请加入的群的uri
			}
		}
	}

	/**
	 * Records a single group invitation (msg_type -5) as pending, refreshes the system
	 * conversation and broadcasts a notice.
	 */
	private void doInviteJoinGroup(ProtocolResponse resp) {
		BNPGInviteJoinGroupV5ReqArgs ars = (BNPGInviteJoinGroupV5ReqArgs) resp
				.getArgs();
		ContentValues cv = new ContentValues();
		cv.put("msg_title", ars.getInviteGroupName());// 群名称
		cv.put("msg_content",
				ars.getInviteInviterNickname());// 邀请人昵称
		DateFormat dateFormat = new DateFormat();
		String time = dateFormat.format("yyyy-MM-dd kk:mm:ss",
				System.currentTimeMillis()).toString();
		cv.put("msg_create_time", time);
		cv.put("msg_operation_result", 3);
		cv.put("msg_operation_type", 2);// 代表2,邀请加入群的类型
		cv.put("msg_sender_identifier",
				ars.getInviteGroupUri());// 群uri
		cv.put("msg_content_extra2",
				cutOutGroupIdFromUri(ars.getInviteGroupUri()));// 群id
		cv.put("msg_sender_uri", ars.getInviteInviterUri());// 邀请人uri
		cv.put("msg_type", -5);// 群邀请类型
		// The duplicate key is inviter uri plus group uri plus pending result 3. A re-sent
		// invitation overwrites the existing row.
		Cursor cursor = mService.getContentResolver()
				.query(ProviderUris.MESSAGE_URI,
						new String[] { "msg_sender_uri" },
						"msg_sender_uri = ? and msg_sender_identifier = ? and msg_operation_result = ?",
						new String[] {
								ars.getInviteInviterUri(),
								ars.getInviteGroupUri(),
								String.valueOf(3) },
						null);
		if (cursor != null && cursor.getCount() > 0) {
			mService.getContentResolver().update(ProviderUris.MESSAGE_URI,
							cv,
							"msg_sender_uri = ? and msg_sender_identifier = ? and msg_operation_result = ?",
							new String[] {
									ars.getInviteInviterUri(),
									ars.getInviteGroupUri(),
									String.valueOf(3) });
		} else {
			mService.getContentResolver().insert(ProviderUris.MESSAGE_URI,
					cv);
		}
		// 保存操作结果
		cv.clear();
		cv.put("message_category", 7); // 代表系统其它信息
		// Unlike an application, the inviter's nickname is the title here and the group name is
		// the content.
		cv.put("display_title",
				ars.getInviteInviterNickname());
		cv.put("message_type", -5);// 群邀请类型
		cv.put("content", ars.getInviteGroupName());
		cv.put("last_active_date", dateFormat
				.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
				.toString());
		cv.put("send_sort_key", System.currentTimeMillis());
		cv.put("sender_nickname",ars.getInviteInviterNickname());
		// The cursor is still open here because its count decides whether the reminder is
		// suppressed. It is closed only after this point.
		if((cursor!=null && cursor.getCount()>0)){// 已有同一邀请时不再提醒
			cv.put("message_al", "unmind");
		}
		cv.put("target", "system_apply_target");// target
		storeOrUpdateRecentConversation(cv, -1);
		Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		intent.putExtra("message_category", 7);
		intent.putExtra("message_type", -5);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
		// The user id extra is always "-1" for invitations, because there is no single contact the
		// notice belongs to.
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(-1));
		mService.sendBroadcast(intent);
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	private void doPublicPlatformListChanged(ProtocolResponse resp) {
		NtfOpListInfoChanged change = (NtfOpListInfoChanged) resp.getArgs();
		Intent intent = new Intent(PublicPlatformLogic.ACTION_GET_PUBPLATFORM);
		intent.putExtra(PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_VERSION,
				change.getOpListInfoVersion());
		intent.putExtra(PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE,0);
		LogUtil.w("jf","ReceiverLogic--公众好友列表信息变更通知--推送版本号="+change.getOpListInfoVersion());
		// This intent goes straight into the service's command entry point instead of being
		// broadcast, so the service refreshes the public platform list with the pushed version.
		mService.onStartCommand(intent, 0, 0);
	}

	/**
	 * For each permission request event, stores a pending request (msg_type -2) titled with the
	 * requester's best available display name, then notifies.
	 */
	private void doPublicMobilePhone(ProtocolResponse resp) {
		BNPermissionRequestV5ReqArgs xunliaoArgs = (BNPermissionRequestV5ReqArgs) resp.getArgs();
		List<RequestEvent> eventList = xunliaoArgs.getEvents();
		for (RequestEvent event : eventList) {
			int userId = event.getUserId();
			String time = null;
			String localName = null;
			String nickName = null;
			String mobileNo = null;
			String sid = null;
			Cursor c = null;
			String name = null;
			try {
				c = mService.getContentResolver().query(
						ProviderUris.CONTACT_URI,
						new String[] {"sid", "local_name",
								"nick_name",
								"mobile_no", "uri" },
						"user_id = ? ",
						new String[] { String.valueOf(userId) }, null);
				if (c != null && c.moveToFirst()) {
					sid = c.getString(0);
					localName = c.getString(1);
					nickName = c.getString(2);
					mobileNo = c.getString(3);
					// Display-name priority is local name, then nickname, then mobile number, then
					// sid. Whitespace-only values count as empty.
					try {
						if (!TextUtils.isEmpty(localName)
								&& !TextUtils.isEmpty(localName.trim())) {
							name = localName;
						} else if (!TextUtils.isEmpty(nickName)
								&& !TextUtils.isEmpty(nickName.trim())) {
							name = nickName;
						} else if (!TextUtils.isEmpty(mobileNo)
								&& !TextUtils.isEmpty(mobileNo.trim())
								&& RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo)) {
							name = mobileNo;
						} else {
							name = sid;
						}
					} catch (Exception e) {
						// 选取显示名出错时退回使用 sid
						name = sid;
						// The rethrow leaves name as sid, and the outer catch only logs, so the
						// notice is still stored with sid as its title.
						throw e;
					}
				}
			} catch (Exception e) {
				LogUtil.w("ReceiverLogic", e.toString());
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
			}
			// If no contact row exists for userId, name stays null and the notice is stored
			// without a title.
			ContentValues cv = new ContentValues();
			cv.put("msg_type", -2);
			cv.put("msg_sender_uri", (String) null);
			cv.put("msg_sender_identifier", userId);
			cv.put("msg_title", name);
			DateFormat dateFormat = new DateFormat();
			time = dateFormat.format("yyyy-MM-dd kk:mm:ss",
					System.currentTimeMillis()).toString();
			cv.put("msg_create_time", time);
			cv.put("msg_operation_type", 1);
			cv.put("msg_operation_result", 3);
			// One pending (result 3) request per userId is kept. A repeat request updates that row
			// instead of adding another.
			c = mService.getContentResolver().query(
					ProviderUris.MESSAGE_URI,
					new String[] { "msg_sender_uri" },
					"msg_sender_identifier = ? and msg_operation_result = ?",
					new String[] { String.valueOf(userId),
							String.valueOf(3) },
					null);
			if (c != null && c.getCount() > 0) {
				mService.getContentResolver().update(
						ProviderUris.MESSAGE_URI,
						cv,
						"msg_sender_identifier = ? and msg_operation_result = ?",
						new String[] {
								String.valueOf(userId),
								String.valueOf(3) });
			} else {
				mService.getContentResolver().insert(ProviderUris.MESSAGE_URI,
						cv);
			}
			cv.clear();
			cv.put("message_category", 7);
			cv.put("message_type", -2);
			cv.put("last_active_date", dateFormat.format(
					"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
					.toString());
			cv.put("send_sort_key", System.currentTimeMillis());
			cv.put("content", name);
			cv.put("target",
					"system_apply_target");
			storeOrUpdateRecentConversation(cv, -1);
			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
					String.valueOf(userId));
			intent.putExtra("message_category", 7);
			intent.putExtra("message_type", -1);
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
			mService.sendBroadcast(intent);
			if (c != null && !c.isClosed())
				c.close();
		}
	}

}
