/*
 * Routes server notifications and pulls offline notifications page by page, turning each one into
 * a local broadcast. onMcpNotify hands each incoming McpResponse to the BaseLogic registered for
 * its command number, except new-message notices of event type 3, which start getNewMessageNotify
 * instead. That pull and delMsgServer call each other through their response callbacks: each page
 * is stored, decoded by its type string and broadcast, then confirmed to the server, and another
 * page is pulled while the server says it is not completed. setBzLogicManager must run first,
 * because both requests and all broadcasts use the manager and context it stores.
 */
package com.obvalin.sdk.imps.notify;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.friendcircle.NewCommentNotify;
import com.obvalin.sdk.friendcircle.NewFriendInfoNotify;
import com.obvalin.sdk.group.InviteJoinGroupInfo;
import com.obvalin.sdk.group.UserExitGroupNtfArgs;
import com.obvalin.sdk.group.UserJoinGroupNtfArgs;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BaseLogic;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.McpResponse;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastGroupInviteNotifyArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastNewCommentArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastNewFriendInfoArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastNewUserJoinGroupArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastUserExitGroupNotifyArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.GroupInviteNotify;
import com.obvalin.sdk.imps.bop.contract.UserDataStore;
import com.obvalin.sdk.imps.bop.message.dao.NotifyDataStore;
import com.obvalin.sdk.imps.notify.inter.BroadcastNewSystemNotify;
import com.obvalin.sdk.imps.notify.inter.SDFamilyAlbumNotify;
import com.obvalin.sdk.message.DeleteMsgReqArgs;
import com.obvalin.sdk.message.DeleteMsgResult;
import com.obvalin.sdk.message.PullMsgReqArgs;
import com.obvalin.sdk.notify.ApproveInviteJoinNtfArgs;
import com.obvalin.sdk.notify.ApproveInviteJoinNtfItem;
import com.obvalin.sdk.notify.NewMsgNotifyArgs;
import com.obvalin.sdk.notify.RefuseInviteJoinGroupNtfArgs;
import com.obvalin.sdk.notify.RefuseInviteJoinGroupNtfItem;
import com.obvalin.sdk.offlinenotify.NotifyMessageArgs;
import com.obvalin.sdk.offlinenotify.PullNotifyResults;
import com.obvalin.sdk.offlinenotify.SystemNotifyArgs;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.superpojo.SuperPojo;
import com.obvalin.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiverLogic {
	/** 一次下拉的消息条数 */
	private static final int PULL_NOTIFY_COUNT = 20;
	// 1-读,2-写
	private static final int READ = 1;
	private static final int WRITE = 2;
	private final String fTag = "ReceiverLogic";
	/**
	 * Highest system notification message id seen so far, raised by notifySystemNotify and saved
	 * by the pull callback after each non-empty page; it is never lowered or reset, so later pages
	 * keep saving the running maximum.
	 */
	private long msgId = 0;

	/**
	 * Handlers keyed by command number; registering a second handler for the same command replaces
	 * the first.
	 */
	SparseArray<BaseLogic> actions = new SparseArray<BaseLogic>();

	/**
	 * 获得系统管理器的实例
	 */
	protected BzLogicManager bzLogicManager = null;

	/**
	 * Context taken from the manager; used by every data store call and to get the
	 * LocalBroadcastManager.
	 */
	protected Context mContext = null;

	public BzLogicManager getBzLogicManager() {
		return bzLogicManager;
	}

	/**
	 * 设置业务管理器
	 * 
	 * @param bzLogicManager
	 *            业务管理器
	 */
	public void setBzLogicManager(BzLogicManager bzLogicManager) {

		// The manager must not be null, since its context is read straight away and kept in
		// mContext.
		this.bzLogicManager = bzLogicManager;
		this.mContext = bzLogicManager.getContext();
	}

	/**
	 * No check for duplicates: a later registration for the same cmd silently wins.
	 */
	public void registerAction(int cmd, BaseLogic logic) {
		actions.put(cmd, logic);
	}

	/**
	 * Called for every pushed response; only CMD_NEW_MSG_NOTIFY with event type 3 is handled here,
	 * everything else goes to the registered handler.
	 */
	public void onMcpNotify(McpResponse args) {
		if (LogF.DEBUG) {
			LogF.d("ReceiverLogic", "--ReceiverLogic.onSocketResponse()--" + args.getCmd() + "--");
		}

		// For this command the proto entity is cast to NewMsgNotifyArgs, so it must carry that
		// type.
		if (args.getCmd() == ClientInfoMap.CMD_NEW_MSG_NOTIFY) {
			NewMsgNotifyArgs notifyArgs = (NewMsgNotifyArgs) args.getProtoEntity();
			// Event type 3 is consumed here and never reaches a registered handler; other event
			// types of the same command fall through to the lookup below.
			if (notifyArgs.getEventType() == 3) {
				getNewMessageNotify(PULL_NOTIFY_COUNT);
				return;
			}
		}
		// Commands with no registered handler are dropped, with a log line only in debug builds.
		BaseLogic logic = actions.get(args.getCmd());
		if (logic != null) {
			logic.onHandleNotify(args);
		} else {
			if (LogF.DEBUG) {
				LogF.d("ReceiverLogic", "--action is null--" + args.getCmd() + "--");
			}
		}
	}

	/**
	 * 从服务器拉取离线通知
	 * 
	 * @param count
	 */
	public void getNewMessageNotify(final int count) {
		// Asks the server for up to count offline notifications after the stored sync key; results
		// arrive in the callback below, not as a return value.
		PullMsgReqArgs args = new PullMsgReqArgs();
		args.setCount(count);
		// The sync key is read for this user under kind 3, and the callback saves the new one
		// under the same kind, so the two must stay matched.
		args.setSyncKey(UserDataStore.getSyncKey(mContext, Account.getUserId(), 3));
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_GET_NOTIFY, args,
				new OnMcpResponse<PullNotifyResults>() {

					@Override
					public void onMcpResponse(boolean success, PullNotifyResults obj, int cookies) {
						if (LogF.DEBUG)
							LogF.d(fTag, "receive newMessageNotify response is "
									+ (obj == null ? null : obj.getStatusCode()));
						// Only a status of 200 is processed; a null result or any other status
						// leaves the sync key unchanged and nothing is retried here.
						if (obj != null && obj.getStatusCode() == 200) {
							// The new sync key is saved before the list is handled, so it advances
							// even if the page turns out empty.
							UserDataStore.saveMessageKey(mContext, Account.getUserId(), obj.getSyncKey(), 3);
							List<NotifyMessageArgs> notifyList = obj.getReadMsgResponseArgsList();
							if (notifyList != null && notifyList.size() > 0) {
								int size = notifyList.size();
								for (int i = 0; i < size; i++) {

									// Notifications whose id is already stored for this user are
									// skipped, so a page pulled twice is not broadcast twice.
									if (!NotifyDataStore.isExistInOfflineNotify(mContext, Account.getUserId(),
											notifyList.get(i).getNotifyId())) {

										// Stored before decoding, so a notification whose body
										// fails to decode still counts as seen on the next pull.
										NotifyDataStore.insertOfflineNotify(mContext, Account.getUserId(), notifyList.get(i));

										// The type string is matched exactly against each name
										// below; a type that matches none is stored but produces
										// no broadcast. Only the approve branch passes the notify
										// id on, as the key for its own stored record.
										if (notifyList.get(i).getNotifyType().equals("ApproveInviteJoinNtfArgs")) {
											notifyApproveInviteJoinGroup(null, notifyList.get(i).getNotifyBody(),
													notifyList.get(i).getNotifyId());
										}
										else if (notifyList.get(i).getNotifyType().equals("RefuseInviteJoinGroupNtfArgs")) {
											notifyRefuseInviteJoinGroup(null, notifyList.get(i).getNotifyBody());
										}
										else if (notifyList.get(i).getNotifyType().equals("InviteJoinGroupInfo")) {
											notifyInviteJoinGroup(null, notifyList.get(i).getNotifyBody());
										}
										else if (notifyList.get(i).getNotifyType().equals("NewFriendInfoNtfArgs")) {
											notifyNewFriendInfo(null, notifyList.get(i).getNotifyBody());
										}
										else if (notifyList.get(i).getNotifyType().equals("NewCommentNtfArgs")) {
											notifyNewComment(null, notifyList.get(i).getNotifyBody());
										}
										else if (notifyList.get(i).getNotifyType().equals("InviteJoinGroupArgs")) {
											android.util.Log.i("ReceiverLogic", "群成员加入通知到达，开始处理");
											notifyInviteUserJoinGroup(null, notifyList.get(i).getNotifyBody());
										}
										else if (notifyList.get(i).getNotifyType().equals("UserExitGroupNtfArgs")) {
											android.util.Log.i("ReceiverLogic", "群成员退出通知到达，开始处理");
											notifyUserExitGroup(null, notifyList.get(i).getNotifyBody());
										}
										else if (notifyList.get(i).getNotifyType().equals("SystemNotifyArgs")) {
											notifySystemNotify(null, notifyList.get(i).getNotifyBody());
										}
										else if (notifyList.get(i).getNotifyType().equals("PhotoNotifyNtyArgs")) {
											android.util.Log.i("ReceiverLogic", "相册通知到达，开始处理");
											notifySystemPhotoNotify(notifyList.get(i).getNotifyBody());
										}
									}
								}

								// Saves the running msgId maximum, even when this page held no
								// system notification.
								UserDataStore.saveSystemNotifyKey(mContext, Account.getUserId(), msgId);
								// Confirms the page to the server; delMsgServer decides whether
								// another page is pulled.
								delMsgServer(obj.getSyncKey(), obj.isCompleted());
							} else {
								// An empty or null list ends the chain: no confirmation is sent
								// and no further page is pulled.
								android.util.Log.i("ReceiverLogic", "新通知到达，解析得到的List<NotifyMessageArgs>长度 == 0");
							}

						}
					}

				});
		request.setEncrypted(true);
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * 删除服务器的消息
	 * 
	 * @param syncKey
	 * @param isCompleted
	 */
	protected void delMsgServer(long syncKey, final boolean isCompleted) {
		// Sends the sync key of the page just handled back to the server under
		// CMD_NOTIFY_PULL_STATU.
		DeleteMsgReqArgs args = new DeleteMsgReqArgs();
		args.setSyncKey(syncKey);
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_NOTIFY_PULL_STATU, args,
				new OnMcpResponse<DeleteMsgResult>() {

					@Override
					public void onMcpResponse(boolean success, DeleteMsgResult obj, int cookies) {
						if (LogF.DEBUG)
							LogF.d(fTag, "receive message response is " + (obj == null ? null : obj.getStatusCode()));
						if (obj != null && obj.getStatusCode() == 200) {
							// When the server has more, this starts the next pull of
							// PULL_NOTIFY_COUNT, so pull and delete alternate until a page reports
							// completed or a request fails; for example, 45 pending notifications
							// would take pages of 20, 20 and 5 if completion is reported on the
							// last one.
							if (!isCompleted) {
								getNewMessageNotify(PULL_NOTIFY_COUNT);
							}
						}
					}
				});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * 解析信息
	 * 
	 * @param header
	 * @param content
	 */
	private void notifyNewFriendInfo(SuperPojo header, byte[] content) {
		// Decodes a new friend-circle info body and sends BROADCAST_NEW_THEME_INFO.
		try {
			// The entity class is loaded by name and created reflectively; parsePbFrom then fills
			// it from the body bytes.
			SuperPojo entity = (SuperPojo) Class.forName("com.obvalin.sdk.friendcircle.NewFriendInfoNotify").newInstance();
			entity.parsePbFrom(content);
			NewFriendInfoNotify mergeInfo = (NewFriendInfoNotify) entity;
			Intent intent = new Intent("com.obvalin.sdk.imps.bop.friendcircle.inter.BROADCAST_NEW_THEME_INFO");
			BroadcastNewFriendInfoArgs args = new BroadcastNewFriendInfoArgs();
			// A user id holding "@" plus the app key, and not equal to just that suffix, is cut to
			// the part before the first such suffix: with app key k, "u42@k" becomes "u42", while
			// "u42" or "@k" stay as they are. The same rule is applied to user ids in every method
			// below.
			if (!StringUtils.isNullOrEmpty(mergeInfo.getUserId())) {
				if (mergeInfo.getUserId().contains("@" + Account.getAppkey())
						&& !mergeInfo.getUserId().equals("@" + Account.getAppkey())) {
					mergeInfo.setUserId(mergeInfo.getUserId().split("@" + Account.getAppkey())[0]);
				} else {
					mergeInfo.setUserId(mergeInfo.getUserId());
				}
			}

			// The extra is stored under a key equal to the action string, as in every broadcast in
			// this class; receivers read it with that key.
			intent.putExtra("com.obvalin.sdk.imps.bop.friendcircle.inter.BROADCAST_NEW_THEME_INFO", args);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogF.d(fTag, "发送广播" + intent.getAction() + "------" + intent.toString());
		} catch (InstantiationException e) {
			LogF.d(fTag, e.toString());
		} catch (IllegalAccessException e) {
			LogF.d(fTag, e.toString());
		} catch (ClassNotFoundException e) {
			LogF.d(fTag, e.toString());
		}
	}

	/**
	 * 解析信息
	 * 
	 * @param header
	 * @param content
	 * @param messageId
	 */
	private void notifyApproveInviteJoinGroup(SuperPojo header, byte[] content, String messageId) {
		// Decodes an approve-invite body, stores it under messageId with the current time, then
		// broadcasts it through approveNotifytoUi.
		try {
			SuperPojo entity = (SuperPojo) Class.forName("com.obvalin.sdk.notify.ApproveInviteJoinNtfArgs")
					.newInstance();
			entity.parsePbFrom(content);
			ApproveInviteJoinNtfArgs rps = (ApproveInviteJoinNtfArgs) entity;
			// insertOrUpdateNotify keys the record by the notify id, so a repeated id updates the
			// existing record.
			NotifyDataStore.insertOrUpdateNotify(mContext, Account.getUserId(), messageId, "ApproveInviteJoinNtfArgs",
					new Date(), rps);
			approveNotifytoUi(rps);
		} catch (InstantiationException e) {
			LogF.d(fTag, e.toString());
		} catch (IllegalAccessException e) {
			LogF.d(fTag, e.toString());
		} catch (ClassNotFoundException e) {
			LogF.d(fTag, e.toString());
		}
	}
	
	/**
	 * 接收到相册通知协议
	 * 
	 * @param content
	 */
	private void notifySystemPhotoNotify(byte[] content) {
		// Unlike the other handlers, the album body is read as JSON text rather than through
		// parsePbFrom, and every exception is caught.
		try {
			android.util.Log.i("ReceiverLogic", "开始解析相册数据");
			// new String(byte[]) decodes with the platform default charset.
			String str = new String(content);
			Gson gson = new Gson();
			SDFamilyAlbumNotify parameter = gson.fromJson(str, SDFamilyAlbumNotify.class);
			// Gson yields null for empty input, so an empty body is logged and not broadcast.
			if (parameter != null) {
				Intent intent = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_SDFAMILY_ALBUM_NOTIFY");
				intent.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_SDFAMILY_ALBUM_NOTIFY", parameter);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				android.util.Log.i("ReceiverLogic", "相册通知的广播已发送");
			} else {
				Log.d(fTag, "sdfamily album notify content is null");
			}

		} catch (Exception e) {
			LogF.d(fTag, e.toString());
		}
	}
	
	/**
	 * 解析系统通知
	 * 
	 * @param header
	 * @param content
	 */
	private void notifySystemNotify(SuperPojo header, byte[] content) {
		// Decodes a system notification, stores it as unread and broadcasts its id and title.
		try {
			SuperPojo entity = (SuperPojo) Class.forName("com.obvalin.sdk.offlinenotify.SystemNotifyArgs").newInstance();
			entity.parsePbFrom(content);
			SystemNotifyArgs rps = (SystemNotifyArgs) entity;
			SystemNotifyData data = new SystemNotifyData();
			data.setMsgBody(rps.getMsgBody());
			data.setMsgId(rps.getMsgId());
			data.setMsgType(rps.getMsgType());
			// Each stored notification starts with read status 0, and its date is the local
			// receive time, not a server time.
			data.setReadStaus(0);
			data.setSendDate(new Date());
			data.setTitle(rps.getTitle());
			// Keeps msgId at the maximum seen: after ids 5, 9 and 7 arrive, msgId is 9.
			if (msgId < rps.getMsgId()) {
				msgId = rps.getMsgId();
			}
			SystemNotifyDataStore.insertOrUpdateGroupList(mContext, Account.getUserId(), data);
			systemNotifytoUi(rps);
		} catch (InstantiationException e) {
			LogF.d(fTag, e.toString());
		} catch (IllegalAccessException e) {
			LogF.d(fTag, e.toString());
		} catch (ClassNotFoundException e) {
			LogF.d(fTag, e.toString());
		}
	}
	
	/**
	 * 新评论通知，解析信息
	 * 
	 * @param header
	 * @param content
	 */
	private void notifyNewComment(SuperPojo header, byte[] content) {
		// Decodes a new comment body and broadcasts the commenter id, comment text and info id.
		try {
			SuperPojo entity = (SuperPojo) Class.forName("com.obvalin.sdk.friendcircle.NewCommentNotify").newInstance();
			entity.parsePbFrom(content);
			NewCommentNotify mergeInfo = (NewCommentNotify) entity;
			Intent intent = new Intent("com.obvalin.sdk.imps.bop.friendcircle.inter.BROADCAST_NEW_COMMENT_INFO");
			BroadcastNewCommentArgs args = new BroadcastNewCommentArgs();
			// A null or empty commenter id leaves the commenter id on args unset.
			if (!StringUtils.isNullOrEmpty(mergeInfo.getCommentUserId())) {
				if (mergeInfo.getCommentUserId().contains("@" + Account.getAppkey())
						&& !mergeInfo.getCommentUserId().equals("@" + Account.getAppkey())) {
					args.setCommontUserId(mergeInfo.getCommentUserId().split("@" + Account.getAppkey())[0]);
				} else {
					args.setCommontUserId(mergeInfo.getCommentUserId());
				}
			}
			args.setCommontText(mergeInfo.getCommentText());
			args.setInfoId(mergeInfo.getInfoId());
			
			intent.putExtra("com.obvalin.sdk.imps.bop.friendcircle.inter.BROADCAST_NEW_COMMENT_INFO", args);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogF.d(fTag, "发送广播" + intent.getAction() + "------" + intent.toString());
		} catch (InstantiationException e) {
			LogF.d(fTag, e.toString());
		} catch (IllegalAccessException e) {
			LogF.d(fTag, e.toString());
		} catch (ClassNotFoundException e) {
			LogF.d(fTag, e.toString());
		}
	}

	/**
	 * 解析信息
	 * 
	 * @param header
	 * @param content
	 */
	private void notifyRefuseInviteJoinGroup(SuperPojo header, byte[] content) {
		// Decodes a refuse-invite body; all broadcast logic lives in refuseInviteNotifytoUi.
		try {
			SuperPojo entity = (SuperPojo) Class.forName("com.obvalin.sdk.notify.RefuseInviteJoinGroupNtfArgs")
					.newInstance();
			entity.parsePbFrom(content);
			refuseInviteNotifytoUi((RefuseInviteJoinGroupNtfArgs) entity);
		} catch (InstantiationException e) {
			LogF.d(fTag, e.toString());
		} catch (IllegalAccessException e) {
			LogF.d(fTag, e.toString());
		} catch (ClassNotFoundException e) {
			LogF.d(fTag, e.toString());
		}
	}

	/**
	 * 解析信息
	 * 
	 * @param header
	 * @param content
	 */
	private void notifyInviteJoinGroup(SuperPojo header, byte[] content) {
		// Decodes a group invitation body and passes it to inviteNotifytoUi.
		try {
			SuperPojo entity = (SuperPojo) Class.forName("com.obvalin.sdk.group.InviteJoinGroupInfo").newInstance();
			entity.parsePbFrom(content);
			inviteNotifytoUi((InviteJoinGroupInfo) entity);
		} catch (InstantiationException e) {
			LogF.d(fTag, e.toString());
		} catch (IllegalAccessException e) {
			LogF.d(fTag, e.toString());
		} catch (ClassNotFoundException e) {
			LogF.d(fTag, e.toString());
		}
	}

	/**
	 * 解析信息
	 * 
	 * @param header
	 * @param content
	 */
	private void notifyInviteUserJoinGroup(SuperPojo header, byte[] content) {
		// Decodes a member-join body and passes it to inviteUserJoinGroupNotifytoUi.
		try {
			SuperPojo entity = (SuperPojo) Class.forName("com.obvalin.sdk.group.UserJoinGroupNtfArgs").newInstance();
			entity.parsePbFrom(content);
			inviteUserJoinGroupNotifytoUi((UserJoinGroupNtfArgs) entity);
		} catch (InstantiationException e) {
			LogF.d(fTag, e.toString());
		} catch (IllegalAccessException e) {
			LogF.d(fTag, e.toString());
		} catch (ClassNotFoundException e) {
			LogF.d(fTag, e.toString());
		}
	}

	/**
	 * 解析信息
	 * 
	 * @param header
	 * @param content
	 */
	private void notifyUserExitGroup(SuperPojo header, byte[] content) {
		// Decodes a member-exit body and passes it to userExitGroupNotifytoUi.
		try {
			SuperPojo entity = (SuperPojo) Class.forName("com.obvalin.sdk.group.UserExitGroupNtfArgs").newInstance();
			entity.parsePbFrom(content);
			userExitGroupNotifytoUi((UserExitGroupNtfArgs) entity);
		} catch (InstantiationException e) {
			LogF.d(fTag, e.toString());
		} catch (IllegalAccessException e) {
			LogF.d(fTag, e.toString());
		} catch (ClassNotFoundException e) {
			LogF.d(fTag, e.toString());
		}
	}

	/**
	 * 同意邀请入群结果通知
	 * 
	 * @param notifyArgs
	 */
	private void approveNotifytoUi(ApproveInviteJoinNtfArgs notifyArgs) {
		// Builds one GroupInviteNotify per approved item, each carrying the group id as well as
		// its own nickname and user id.
		BroadcastGroupInviteNotifyArgs args = new BroadcastGroupInviteNotifyArgs();
		List<GroupInviteNotify> list = new ArrayList<GroupInviteNotify>();
		args.setItems(list);
		// A null notification or an empty or null approve list returns early, so no broadcast is
		// sent for it.
		if (notifyArgs == null || notifyArgs.getApproveList() == null || notifyArgs.getApproveList().size() <= 0) {
			return;
		}
		args.setGroupId(notifyArgs.getGroupId());
		// A null or empty source user leaves sourceUser unset on args.
		if (!StringUtils.isNullOrEmpty(notifyArgs.getSourceUser())) {
			if (notifyArgs.getSourceUser().contains("@" + Account.getAppkey())
					&& !notifyArgs.getSourceUser().equals("@" + Account.getAppkey())) {
				args.setSourceUser(notifyArgs.getSourceUser().split("@" + Account.getAppkey())[0]);
			} else {
				args.setSourceUser(notifyArgs.getSourceUser());
			}
		}
		// The items list was already attached to args, so adding to it here fills the broadcast
		// payload.
		for (ApproveInviteJoinNtfItem item : notifyArgs.getApproveList()) {
			GroupInviteNotify invite = new GroupInviteNotify();
			invite.setGroupId(notifyArgs.getGroupId());
			invite.setInvitedGroupNickname(item.getInvitedGroupNickname());
			if (!StringUtils.isNullOrEmpty(item.getInvitedUserId())) {
				if (item.getInvitedUserId().contains("@" + Account.getAppkey())
						&& !item.getInvitedUserId().equals("@" + Account.getAppkey())) {
					invite.setInvitedUserId(item.getInvitedUserId().split("@" + Account.getAppkey())[0]);
				} else {
					invite.setInvitedUserId(item.getInvitedUserId());
				}
			}
			list.add(invite);
		}
		Intent i = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_APPROVE_INVITE_JOIN_NOTIFY");
		i.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_APPROVE_INVITE_JOIN_NOTIFY", args);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
	}

	/**
	 * 系统消息通知
	 * 
	 * @param notifyArgs
	 */
	private void systemNotifytoUi(SystemNotifyArgs notifyArgs) {
		// Only the message id and title are broadcast; the body and type stay in the stored
		// record.
		BroadcastNewSystemNotify notify = new BroadcastNewSystemNotify();
		if (notifyArgs != null) {
			notify.setMsgId(notifyArgs.getMsgId());
			notify.setTitle(notifyArgs.getTitle());
			Intent i = new Intent("com.obvalin.sdk.imps.notify.inter.BROADCAST_SYSTEM_NOTIFY");
			i.putExtra("com.obvalin.sdk.imps.notify.inter.BROADCAST_SYSTEM_NOTIFY", notify);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
		}
	}

	/**
	 * 拒绝群聊结果通知
	 * 
	 * @param notifyArgs
	 */
	private void refuseInviteNotifytoUi(RefuseInviteJoinGroupNtfArgs notifyArgs) {
		// Each refused item becomes one GroupInviteNotify whose nickname field holds the invited
		// user's name.
		BroadcastGroupInviteNotifyArgs args = new BroadcastGroupInviteNotifyArgs();
		List<GroupInviteNotify> list = new ArrayList<GroupInviteNotify>();
		args.setItems(list);
		// Nothing is broadcast when notifyArgs is null or the refuse list is empty. Here items carry no
		// group id; only args holds it.
		if (notifyArgs != null && notifyArgs.getRefuseList().size() > 0) {
			args.setGroupId(notifyArgs.getGroupId());
			for (RefuseInviteJoinGroupNtfItem item : notifyArgs.getRefuseList()) {
				GroupInviteNotify invite = new GroupInviteNotify();
				// getInvitedUserName fills the nickname slot, since GroupInviteNotify has no
				// separate name field in this code.
				invite.setInvitedGroupNickname(item.getInvitedUserName());
				if (!StringUtils.isNullOrEmpty(item.getInvitedUserId())) {
					if (item.getInvitedUserId().contains("@" + Account.getAppkey())
							&& !item.getInvitedUserId().equals("@" + Account.getAppkey())) {
						invite.setInvitedUserId(item.getInvitedUserId().split("@" + Account.getAppkey())[0]);
					} else {
						invite.setInvitedUserId(item.getInvitedUserId());
					}
				}
				list.add(invite);
			}
			Intent i = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_REFUSE_INVITE_JOIN_NOTIFY");
			i.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_REFUSE_INVITE_JOIN_NOTIFY", args);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
		}
	}

	/**
	 * 邀请加入讨论组通知
	 * 
	 * @param inviteInfo
	 */
	private void inviteNotifytoUi(InviteJoinGroupInfo inviteInfo) {
		// Produces a one-item list from a single invitation; a null invitation sends nothing.
		BroadcastGroupInviteNotifyArgs args = new BroadcastGroupInviteNotifyArgs();
		List<GroupInviteNotify> list = new ArrayList<GroupInviteNotify>();
		args.setItems(list);
		if (inviteInfo != null) {
			args.setGroupId(inviteInfo.getGroupId());
			GroupInviteNotify invite = new GroupInviteNotify();
			invite.setGroupId(inviteInfo.getGroupId());
			// The item nickname comes from the invitation's user nickname.
			invite.setInvitedGroupNickname(inviteInfo.getUserNickname());
			if (!StringUtils.isNullOrEmpty(inviteInfo.getInvitedUserId())) {
				if (inviteInfo.getInvitedUserId().contains("@" + Account.getAppkey())
						&& !inviteInfo.getInvitedUserId().equals("@" + Account.getAppkey())) {
					invite.setInvitedUserId(inviteInfo.getInvitedUserId().split("@" + Account.getAppkey())[0]);
				} else {
					invite.setInvitedUserId(inviteInfo.getInvitedUserId());
				}
			}
			list.add(invite);
			Intent i = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_JOIN_NOTIFY");
			i.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_JOIN_NOTIFY", args);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
		}
	}

	/**
	 * 群成员加入通知
	 * 
	 * @param notifyArgs
	 */
	private void inviteUserJoinGroupNotifytoUi(UserJoinGroupNtfArgs notifyArgs) {
		// A null notification sends nothing; otherwise both the source and the invited user ids
		// are cut by the app-key rule.
		if (notifyArgs != null) {
			BroadcastNewUserJoinGroupArgs args = new BroadcastNewUserJoinGroupArgs();
			args.setGroupId(notifyArgs.getGroupId());
			if (!StringUtils.isNullOrEmpty(notifyArgs.getSourceUserId())) {
				if (notifyArgs.getSourceUserId().contains("@" + Account.getAppkey())
						&& !notifyArgs.getSourceUserId().equals("@" + Account.getAppkey())) {
					args.setSourceUserId(notifyArgs.getSourceUserId().split("@" + Account.getAppkey())[0]);
				} else {
					args.setSourceUserId(notifyArgs.getSourceUserId());
				}
			}
			args.setSourecUserNickname(notifyArgs.getSourecUserNickname());
			// The invited user id goes through the same suffix rule as the source user id above
			// it.
			if (!StringUtils.isNullOrEmpty(notifyArgs.getInvitedUserd())) {
				if (notifyArgs.getInvitedUserd().contains("@" + Account.getAppkey())
						&& !notifyArgs.getInvitedUserd().equals("@" + Account.getAppkey())) {
					args.setInvitedUserd(notifyArgs.getInvitedUserd().split("@" + Account.getAppkey())[0]);
				} else {
					args.setInvitedUserd(notifyArgs.getInvitedUserd());
				}
			}
			args.setInvitedUserNickname(notifyArgs.getInvitedUserNickname());
			Intent i = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_USER_JOIN_NOTIFY");
			i.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_USER_JOIN_NOTIFY", args);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
		}
	}

	/**
	 * 群成员离开通知
	 * 
	 * @param notifyArgs
	 */
	private void userExitGroupNotifytoUi(UserExitGroupNtfArgs notifyArgs) {
		// args is created before the null check, which is why it can be broadcast empty below.
		BroadcastUserExitGroupNotifyArgs args = new BroadcastUserExitGroupNotifyArgs();
		if (notifyArgs != null) {

			args.setGroupId(notifyArgs.getGroupId());
			args.setExitType(notifyArgs.getExitType());
			if (!StringUtils.isNullOrEmpty(notifyArgs.getExitUserId())) {
				if (notifyArgs.getExitUserId().contains("@" + Account.getAppkey())
						&& !notifyArgs.getExitUserId().equals("@" + Account.getAppkey())) {
					args.setExitUserId(notifyArgs.getExitUserId().split("@" + Account.getAppkey())[0]);
				} else {
					args.setExitUserId(notifyArgs.getExitUserId());
				}
			}
			args.setExitUserNickname(notifyArgs.getExitUserNickname());
			// Source user fields are filled only for exit type 2; for any other type they stay
			// unset on args.
			if (args.getExitType() == 2) {
				if (!StringUtils.isNullOrEmpty(notifyArgs.getSourceUserId())) {
					if (notifyArgs.getSourceUserId().contains("@" + Account.getAppkey())
							&& !notifyArgs.getSourceUserId().equals("@" + Account.getAppkey())) {
						args.setSourceUserId(notifyArgs.getSourceUserId().split("@" + Account.getAppkey())[0]);
					} else {
						args.setSourceUserId(notifyArgs.getSourceUserId());
					}
				}
				args.setSourceUserNickname(notifyArgs.getSourceUserNickname());
			}

		}
		// This broadcast is sent even when notifyArgs is null, with an args object left unfilled.
		Intent i = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_USER_EXIT_GROUP_NOTIFY");
		i.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_USER_EXIT_GROUP_NOTIFY", args);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
	}
}
