/*
 * Runs discussion-group operations for the service: onHandleAction routes each intent by action to
 * a handler that builds a socket request, and the response listener writes results to the content
 * provider and usually rebroadcasts the same intent with a status code and a server-or-local flag
 * added. Group-list sync is versioned and paged; each follow-up round re-enters through
 * mService.onStartCommand with the same intent. The in-flight flag, the cached newer server
 * version and the timer are the state shared between rounds. Outgoing messages are stored locally
 * with send_status 2 first, then set to 1 or 3 when the server answers.
 */
package cn.com.prinofen.logic;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.VersionQuery;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.ThreadCpuTimer;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkErrors;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupAllMembersReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupAllMembersRsp;
import cn.com.prinofen.protobuf.group.DGGetGroupAllMembersRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersTopReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersTopRsp;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersTopRspArgs;
import cn.com.prinofen.protobuf.group.DGGetOfflineNotifyReqArgs;
import cn.com.prinofen.protobuf.group.DGGetOfflineNotifyRspArgs;
import cn.com.prinofen.protobuf.group.DGGroupListInfo;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGSendImageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendImageRspArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageRspArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.group.DGShareMultimediaFile;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoRspArgs;
import cn.com.prinofen.protobuf.group.DGUpdatePersonalInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdatePersonalInfoRspArgs;
import cn.com.prinofen.protobuf.message.ACKSendDGMsg;
import cn.com.prinofen.protobuf.message.SVCSendDGMsg;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.MessageIdGenerator;
import com.obvalin.util.StringUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every handler reads its inputs from intent extras and reports back by broadcasting that same
 * intent, so receivers match on the original action and read the status extras added in the
 * response listener.
 */
public class DGroupLogic extends BaseMessageLogic {

	private static final String TAG = "DGroupLogic";
	/**
	 * Handled by doDgCreateGroup, which reads EXTRA_DG_NAME; on a server 200 the broadcast also
	 * carries the new group's uri under the CONVERSATION_TARGET key.
	 */
	public static final String ACTION_DG_CREATE = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_CREATE";
	/** 讨论组名称 */
	public static final String EXTRA_DG_NAME = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME";
	public static final String EXTRA_DP_INVITED_FRIEND = "cn.com.prinofen.logic.GroupLogic.EXTRA_DP_INVITED_FRIEND";
	/**创建结果*/
	public static final String EXTRA_DG_CREATE_RESAULT = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_CREATE_RESAULT";
	public static final String RESAULT_DG_CREATE = "cn.com.prinofen.logic.GroupLogic.RESAULT_DG_CREATE";
	/**是否创建讨论组之后发送的邀请*/
	public static final String EXTRA_IS_AFTER_CREATE_DG = "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG";
	/**是否创建讨论组*/
	public static final String EXTRA_IS_FIRST_CREATE_SUCCESS = "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_FIRST_CREATE_SUCCESS";
	
	/**
	 * 邀请好友加入讨论组
	 */
	public static final String ACTION_DG_INVITEJOINGROUP = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_INVITEJOINGROUP";
	/**
	 * 邀请好友加入讨论组 URI
	 */
	public static final String EXTRA_DG_URI = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI";

	public static final String EXTRA_RESPONSE_RESAULT = "cn.com.prinofen.logic.GroupLogic.EXTRA_RESPONSE_RESAULT";

	/**
	 * 离开讨论组
	 */
	public static final String ACTION_DG_QUITGROUP = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_QUITGROUP";
	
	/**
	 * 设置接收策略 ACTION
	 */
	public static final String ACTION_DG_UPDATE_PERSONAL_INFO = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_PERSONALINFO";

	/**
	 * Read as a string and passed unchanged to the server by doDgUpdatePersonalInfo, together with
	 * EXTRA_DG_MSGRECVPOLICY and the group uri from EXTRA_DG_URI.
	 */
	public static final String EXTRA_DG_SMSRECVPOLICY = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_SMSRECVPOLICY";
	
	public static final String EXTRA_DG_MSGRECVPOLICY = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_MSGRECVPOLICY";
	
	/**
	 * 修改讨论组名称 ACTION
	 */
	public static final String ACTION_DG_UPDATE_GROUPINFO = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO";
	
	/**
	 * 格式化的 文本或融合信息
	 */
	public static final String EXTRA_DG_FORMAT_MSG = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_FORMAT_MSG";

	/**
	 * 发送讨论组消息
	 */
	public static final String ACTION_DG_SENDMESSAGE = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";

	public static final String EXTRA_DG_MSG = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_MSG";
	
	/**
	 * 邀请成员加入讨论组失败个数
	 */
	public static final String EXTRA_DG_INVITE_JOIN_GROUP_FAILT_NUMBER = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_INVITE_JOIN_GROUP_SUSSIC_FAILT";
	/**
	 * 邀请成员加入讨论组总个数
	 */
	public static final String EXTRA_DG_INVITE_JOIN_GROUP_TOTAL_NUMBER = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_INVITE_JOIN_GROUP_SUSSIC_NUMBER";

	/**
	 * Sends the locally stored member major and minor version for the group; on a 200 reply
	 * doBuildDgRelation reconciles the member and relationship tables.
	 */
	public static final String ACTION_DG_GET_ALL_MEMBERS = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_ALL_MEMBERS";

	/**
	 * Requests the first three members of the group named by CONVERSATION_TARGET; the result only
	 * changes the status code in the broadcast.
	 */
	public static final String ACTION_DG_GET_MEMBERS_TOP = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_MEMBERS_TOP";

	/**
	 * Started by handleGetDgListRequestOver once a group-list sync finishes, but only when the
	 * sync intent carried EXTRA_BOOLEAN_DG_IS_GET_OFFLINE_NOTIFY set to true.
	 */
	public static final String ACTION_DG_GET_OFFLINE_NOTIFY = "cn.com.prinofen.logic.GroupLogic.DGGetOfflineNotifyLogic";

	/**
	 * Forwarded messages are sent through the base class's sendTextMessage with message category
	 * 2, the category this class writes for discussion-group rows.
	 */
	public static final String ACTION_MESSAGE_TRANSPOND = "cn.com.prinofen.logic.DGroupLogic.ACTION_MESSAGE_TRANSPOND";

	public static final String EXTRA_DG_QUIT_RESAULT = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_QUIT_RESAULT";

	/**
	 * Expected to hold an integer ArrayList of contact user ids; createDgInviteJoinGroupReq
	 * iterates it directly, so the extra must be present.
	 */
	public static final String EXTRA_DG_SELECT_FRIENDS = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_SELECT_FRIENDS";

	public static final String EXTRA_DG_UNREAD_MSG = "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_UNREAD_MSG";

	public static final String EXTRA_PG_GROUPNAME = "cn.com.prinofen.logic.GroupLogic.EXTRA_PG_GROUPNAME";

	public static final String EXTRA_PG_GROUPURI = "cn.com.prinofen.logic.GroupLogic.EXTRA_PG_GROUPURI";

	public static final String EXTRA_PG_MESSAGE = "cn.com.prinofen.logic.GroupLogic.EXTRA_PG_GROUPURI";

	public static final String EXTRA_RESULT_GETGROUPLIST = "cn.com.prinofen.logic.GroupLogic.EXTRA_RESULT_GETGROUPLIST";

	/**
	 * Hands all eleven action strings to BaseMessageLogic; each one has a matching branch in
	 * onHandleAction.
	 */
	public DGroupLogic(PrinofenService service) {
		super(service, ACTION_DG_CREATE, ACTION_DG_INVITEJOINGROUP,
				ACTION_DG_QUITGROUP, ACTION_DG_SENDMESSAGE,
				ACTION_DG_UPDATE_GROUPINFO, ACTION_DG_UPDATE_PERSONAL_INFO,
				ACTION_DG_GET_ALL_MEMBERS, ACTION_DG_GET_MEMBERS_TOP,
				ACTION_DG_GET_GROUP_LIST, ACTION_DG_GET_OFFLINE_NOTIFY,
				ACTION_MESSAGE_TRANSPOND);
	}

	/**
	 * Plain string dispatch on the intent action; an action that matches no branch is ignored
	 * without a broadcast.
	 */
	@Override
	public void onHandleAction(Intent intent) {
		String action = intent.getAction();
		if (ACTION_DG_CREATE.equals(action)) {
			doDgCreateGroup(intent);
		} else if (ACTION_MESSAGE_TRANSPOND.equals(action)) {
			// A missing content-type extra yields -1, which is passed on both raw and after
			// mapping by messageTypeToRecentMessageType.
			int messageTypeValue = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", -1);
			sendTextMessage(intent, false, 2, messageTypeToRecentMessageType(messageTypeValue) ,messageTypeValue);
		} else if (ACTION_DG_INVITEJOINGROUP.equals(action)) {
			doDgInviteJoinGroup(intent);
		} else if (ACTION_DG_SENDMESSAGE.equals(action)) {
			// Category 2 marks discussion-group messages, matching the message_category value
			// written by assembleValue and insertMessage.
			sendMessage(intent, 2);
		} else if (ACTION_DG_QUITGROUP.equals(action)) {
			doDgQuitGroup(intent);
		} else if (ACTION_DG_UPDATE_GROUPINFO.equals(action)) {
			doDgUpdateGroupInfo(intent);
		} else if (ACTION_DG_UPDATE_PERSONAL_INFO.equals(action)) {
			doDgUpdatePersonalInfo(intent);
		} else if (ACTION_DG_GET_GROUP_LIST.equals(action)) {
			doDgGetGroupList(intent);
		} else if (ACTION_DG_GET_OFFLINE_NOTIFY.equals(action)) {
			doDgGetOfflineNotify(intent);
		} else if (ACTION_DG_GET_MEMBERS_TOP.equals(action)) {
			doDgGetMembersTop(intent);
		} else if (ACTION_DG_GET_ALL_MEMBERS.equals(action)) {
			doDgGetAllMembers(intent);
		}
	}

	/**
	 * The request carries the member version currently stored for the group, so the server can
	 * compare it against its own; the group uri comes from CONVERSATION_TARGET.
	 */
	private void doDgGetAllMembers(Intent intent) {
		DGGetGroupAllMembersReqArgs args = new DGGetGroupAllMembersReqArgs();
		final String uri = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		// getGroupMemberVersion returns {major, minor}, falling back to 0 for each part that is
		// missing or unreadable, so a group never synced sends 0.0.
		int[] versionArray = getGroupMemberVersion(uri);
		int majorVersion = versionArray[0];
		int minorVersion = versionArray[1];
		args.setMembersMajorVersion(majorVersion);
		args.setMembersMinorVersion(minorVersion);
		args.setUri(uri);
		SocketRequest<?, ?> request = new SocketRequest<DGGetGroupAllMembersReqArgs, DGGetGroupAllMembersRspArgs>(
				args,
				new SocketResponseListener<DGGetGroupAllMembersRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGGetGroupAllMembersRspArgs args, int nativeStatusCode) {
						// The server's code replaces the local one only when the response came
						// from the server; otherwise nativeStatusCode describes a local or network
						// failure and args may be empty.
						int statusCode = nativeStatusCode;
						if (isServerResponse)
							statusCode = args.getStatusCode();
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
								isServerResponse);
						// The member tables are rebuilt only on 200, but the broadcast below is
						// sent in every case so the caller always learns the outcome.
						if (200 == statusCode) {
							doBuildDgRelation(args);
						}
						PrinofenLog.d(TAG, "doDgGetAllMembers.status=" + statusCode);
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(request);
	}

	private void doDgGetMembersTop(Intent intent) {
		DGGetGroupMembersTopReqArgs args = new DGGetGroupMembersTopReqArgs();
		final String uri = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		// Asks for exactly three members.
		args.setMembercount(3);
		args.setGroupUri(uri);

		SocketRequest<?, ?> request = new SocketRequest<DGGetGroupMembersTopReqArgs, DGGetGroupMembersTopRspArgs>(
				args, new SocketResponseListener<DGGetGroupMembersTopRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGGetGroupMembersTopRspArgs args, int nativeStatusCode) {
						int statusCode = nativeStatusCode;
						if (isServerResponse)
							statusCode = args.getStatusCode();
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						if (isServerResponse && 200 == args.getStatusCode()) {
							List<DGGetGroupMembersTopRsp> dgGroupMembersList = args
									.getDgGetGroupMembers();
							DGGetGroupMembersTopRsp dgRsp = dgGroupMembersList
									.get(0);
							String dgUri = dgRsp.getUri();
						}

						PrinofenLog.d(TAG, "doDgGetMembersTop.status=" + statusCode);
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(request);
	}
	
	public static final int SEARCHTYPE_BYID = 0;
	public static final int SEARCHTYPE_BYCONDITION = 1;
	
	/**最新讨论组正版本*/
	public static final String EXTRA_LONG_DG_NATIVE_VERSION = "cn.com.prinofen.logic.GroupLogic.EXTRA_LONG_DG_NATIVE_VERSION";
	
	/**最新的服务器 版本*/
	public static final String EXTRA_LONG_DG_SERVER_VERSION = "cn.com.prinofen.logic.GroupLogic.EXTRA_LONG_DG_SERVER_VERSION";

	/**
	 * When false, doDgGetGroupList skips checkServerVersion and always sends; the default when the
	 * extra is absent is true.
	 */
	public static final String EXTRA_BOOLEAN_DG_CHECK_VERSION = "cn.com.prinofen.logic.GroupLogic.EXTRA_BOOLEAN_DG_CHECK_VERSION";

	/**
	 * Marks a sync after which the offline-notify action must be started;
	 * handleGetDgListRequestOver removes it once it has been acted on.
	 */
	public static final String EXTRA_BOOLEAN_DG_IS_GET_OFFLINE_NOTIFY = "cn.com.prinofen.logic.GroupLogic.EXTRA_BOOLEAN_DG_IS_GET_OFFLINE_NOTIFY";
	
	public static final String EXTRA_RESAULT_SEARCHGROUP = "cn.com.prinofen.logic.GroupLogic.EXTRA_RESAULT_SEARCHGROUP";
	
	/**搜索关键字*/
	public static final String EXTRA_GROUP_KEYWORD = "cn.com.prinofen.logic.GroupLogic.EXTRA_GROUP_KEYWORD";
	
	/**搜索类型*/
	public static final String EXTRA_SEARCHTYPE = "cn.com.prinofen.logic.GroupLogic.EXTRA_SEARCHTYPE";
	
	/**搜索分页*/
	public static final String EXTRA_SEARCH_PAGE = "cn.com.prinofen.logic.GroupLogic.EXTRA_SEARCH_PAGE";
	
	/**获取讨论组列表*/
	public static final String ACTION_DG_GET_GROUP_LIST = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_GROUP_LIST";

	/**
	 * True from the moment a group-list request is sent until handleGetDgListRequestOver runs;
	 * while set, further list actions only raise dgGroupListServerVersionCache instead of sending
	 * another request.
	 */
	private boolean isSendDgGroupListRequest;

	/**
	 * Timestamps recorded only in performance-test mode and copied into the result intent by
	 * setTestValue.
	 */
	private long methodEndSendTime;

	private StringBuffer sb;

	private long serverReturnTime;
	
	/**
	 * Highest server version announced while a list request was in flight, or -1 when none is
	 * pending; a value above the version just synced triggers one more sync round.
	 */
	private long dgGroupListServerVersionCache = -1;

	/**
	 * Timing for the sync log lines: markStart when the request is sent, markPause on the
	 * response, markEnd after saving, and reset when the whole sync ends.
	 */
	private ThreadCpuTimer mTimeThread = new ThreadCpuTimer();
	
	/**
	 * The version sent to the server is always the local one, taken from the intent when present
	 * and from the database otherwise.
	 */
	private long getRequestVersion(Intent intent)
	{
		return getDGNativeVersion(intent);
	}
	
	/**
	 * Decides whether a sync is worth sending. An absent server version (-1) means unknown, so it
	 * returns true; otherwise true only when the server is ahead. Example: server 12 and native 10
	 * give true, server 10 and native 10 give false. A value below -1 gives false.
	 */
	private boolean checkServerVersion(Intent intent)
	{
		boolean result = true;
		long dgNativeVersion , dgServerVersion;
		dgServerVersion = intent.getLongExtra(DGroupLogic.EXTRA_LONG_DG_SERVER_VERSION, -1);
		if (dgServerVersion > -1) {
			//获取原生版本
			dgNativeVersion = getDGNativeVersion(intent);
			result = dgNativeVersion < dgServerVersion ;
		}
		else if (dgServerVersion == -1) {
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Caches the database value into the intent, so when checkServerVersion and getRequestVersion
	 * both run in the same round the user table is queried only once. Putting -1 back into the
	 * extra forces a fresh read.
	 */
	private long getDGNativeVersion(Intent intent)
	{
		long dgNativeVersion;
		dgNativeVersion = intent.getLongExtra(DGroupLogic.EXTRA_LONG_DG_NATIVE_VERSION, -1);
		if (dgNativeVersion == -1) {
			dgNativeVersion = getDGNativeVersionByDB();
			intent.putExtra(EXTRA_LONG_DG_NATIVE_VERSION, dgNativeVersion);
		}
		return dgNativeVersion;
	}
	
	/**
	 * Version stored for the current user, whose id comes from getAppConfigValue(-1), with "0" as
	 * the default; Long.parseLong throws NumberFormatException if the stored text is not a number.
	 */
	private long getDGNativeVersionByDB()
	{
		return Long.parseLong(VersionQuery.getDgroupVersion(mService, mService.getAppConfigValue(-1),"0"));
	}
	
	/**
	 * True when any dgroup row has this group_uri. A failed query counts as absent, which makes
	 * the caller build an insert rather than an update.
	 */
	private boolean hasGDUri(String gdUri){
		Cursor cur = null;
		try {
			cur = mService.getContentResolver().query(ProviderUris.dgroupUri,
					new String[]{"group_id"}, "group_uri".concat("=?"), new String[] { gdUri }, null);
			if (cur != null) {
				if (cur.moveToNext()) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
	}
	
	/**
	 * Turns one server list entry into provider operations. The entry's action is trimmed first;
	 * "add" and "update" both become an upsert chosen by whether the group already exists locally,
	 * "remove" becomes a delete, and any other or null action adds nothing.
	 */
	private void storeContentProviderOperationByOpers(DGGroupListInfo dgInfo , ArrayList<ContentProviderOperation> operations)
	{
		String action = dgInfo.getAction();
		if (action != null) {
			action = action.trim();
		}
		if ("update".equals(action) || "add".equals(action)) {//add || update
			String[] projection = new String[]{"group_name"};
			ContentValues contentValue;
			String groupName = dgInfo.getGroupName();
			contentValue = new ContentValues();
			contentValue.put(projection[0], groupName);
			contentValue.put("msg_receive_policy", dgInfo.getMsgReceivePolicy());

			PrinofenProvider.applyDefaults(contentValue, projection);

			String gdUri = dgInfo.getGroupURI();
			ContentProviderOperation tmp;
			if (hasGDUri(gdUri)) {//update
				tmp = ContentProviderOperation
						.newUpdate(ProviderUris.dgroupUri)
						.withSelection("group_uri=?",new String[] { gdUri })
						.withValues(contentValue).build();
				// The recent-conversation title is changed at once, not in the batch, so it takes
				// effect even if the batch later fails.
				updateRecentConversation(gdUri, groupName);
			}
			else {//insert
				// New rows also get the owner id and a group_id derived from the uri by
				// NetworkUtil.getGroupId, which is the key other code uses when it updates
				// last_msg_id.
				int ownerId = mService.getAppConfigValue(-1);
				String groupId = NetworkUtil.getGroupId(gdUri);
				contentValue.put("group_uri", gdUri);
				contentValue.put("group_id", groupId);
				contentValue.put("ower_id", ownerId);
				tmp = ContentProviderOperation
						.newInsert(ProviderUris.dgroupUri)
						.withValues(contentValue)
						.build();
			}
			operations.add(tmp);
			updateRecentConversation(gdUri, groupName);
		}
		else if ("remove".equals(action)) {//remove
			// Only the dgroup row is deleted here; messages and relationships of removed groups
			// are purged later by clearNotNeedNativeDGGroupRelatedTable once the pull is complete.
			String[] selectionArgs = new String[] { dgInfo.getGroupURI() };
			operations.add(ContentProviderOperation
					.newDelete(ProviderUris.dgroupUri)
					.withSelection("group_uri=?",selectionArgs).build());
		}
	}
	
	/**
	 * Renames the group's recent conversation and sets message_state to 1. If at least one row
	 * changed, it reads that conversation's last content back and broadcasts it so the list view
	 * redraws; when the group has no conversation, nothing is broadcast.
	 */
	private void updateRecentConversation(String groupUri,String newDisplayTitle)
	{
		ContentResolver resolver = mService.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("display_title", newDisplayTitle);
		values.put("message_state", 1);
		int count = resolver.update(ProviderUris.recentConversationUri,values,"target=?",new String[]{groupUri});
		if (count > 0) {
			Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_SEND_CACHE_INTENT");

			Cursor cursor = null;
			try {
				cursor = resolver.query(ProviderUris.recentConversationUri, null, "target=?", new String[]{groupUri}, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String content = cursor.getString(cursor.getColumnIndex("content"));
						int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
						String senderName = cursor.getString(cursor.getColumnIndex("sender_nickname"));

						intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", groupUri);
						intent.putExtra("content", content);
						intent.putExtra("content_type", messageType);
						intent.putExtra("sender_nickname", senderName);
						intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
						intent.putExtra("message_category", 2);
						mService.sendBroadcast(intent);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Applies all group-list changes plus the new dgroup_version in one applyBatch, so the stored
	 * version only advances together with the group rows. The result is true only when the result
	 * count equals the operation count: for example three entries, one with an unknown action,
	 * give two operations plus the version update, and three results are expected.
	 */
	private boolean storeServerDGList(List<DGGroupListInfo> dgGroupInfoList, long dgversion)
	{
		boolean result = false;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (DGGroupListInfo dgGroupInfo : dgGroupInfoList) {
			storeContentProviderOperationByOpers(dgGroupInfo , operations);
		}
		// When no entry produced an operation, the version is not stored and false is returned,
		// which ends the sync round without paging further.
		if (!operations.isEmpty()) {
			ContentValues versionValue = new ContentValues();
			versionValue.put("dgroup_version", dgversion);
			operations.add(ContentProviderOperation.newUpdate(ProviderUris.userUri)
					.withValues(versionValue).withSelection("_id=?", new String[]{String.valueOf(mService.getAppConfigValue(-1))}).build());
			try {
				ContentProviderResult[] cProviderResults = mService.getContentResolver()
						.applyBatch("cn.com.prinofen.provider", operations);
				if (cProviderResults != null
						&& operations.size() == cProviderResults.length) {
					result = true;
				}
				else {
					PrinofenLog.w(TAG,"storeServerDGList() According to the discussion group list database operation failure。 Article on success number:"
									+ (cProviderResults == null ? 0
											: cProviderResults.length));
					result = false;
				}
			} catch (RemoteException e1) {
				PrinofenLog.e(
								TAG,
								"storeServerDGList() excutor ContentResolver.applyBatch happen RemoteException",
								e1);
			} catch (OperationApplicationException e2) {
				PrinofenLog.e(
								TAG,
								"storeServerDGList() excutor ContentResolver.applyBatch happen OperationApplicationException",
								e2);
			}
		}
		else {
			result = false;
		}
		return result;
	}
	

	
	/**
	 * Used before storing a full pull, so the server list replaces the local one entirely.
	 */
	public void clearNativeDGGroupTable()
	{
		mService.getContentResolver().delete(ProviderUris.dgroupUri, null, null);
	}
	
	/**
	 * Deletes every relationship row plus all messages and recent conversations whose target
	 * matches 'sip:DG%', the uri prefix used for discussion groups throughout this class.
	 */
	private void clearNativeDGGroupRelatedTable()
	{
		//dgroup_relationship,message,recent_conversation
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		//relationship
		ContentProviderOperation delRShipOper = ContentProviderOperation.newDelete(ProviderUris.dgroupRelationshipUri).build();
		//message
		ContentProviderOperation delMsgOper = ContentProviderOperation.newDelete(ProviderUris.messageUri).withSelection("target like 'sip:DG%'", null).build();
		//recent_conversation
		ContentProviderOperation delRconOper = ContentProviderOperation.newDelete(ProviderUris.recentConversationUri).withSelection("target like 'sip:DG%'",null).build();
		operations.add(delRShipOper);
		operations.add(delMsgOper);
		operations.add(delRconOper);
		try {
			mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes data for groups that no longer exist locally. One '?' placeholder is added per local
	 * group uri: with groups {A, B} the clause is " not in (?,?)" and the arguments are [A, B].
	 * Rows whose target is still a local group are kept.
	 */
	private void clearNotNeedNativeDGGroupRelatedTable()
	{
		Set<String> tmpSet = getNativeDGroupList();
		// With no local groups left, the related tables are wiped wholesale before the filtered
		// deletes below run.
		if(tmpSet.isEmpty()) //本地已没有讨论组，先清空相关联的表
		{
			clearNativeDGGroupRelatedTable();
		}
		String in = null;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		StringBuffer where = new StringBuffer();
		where.append(" not in (");
		for (int i = 0; i < tmpSet.size(); i++) {
			where.append("?").append(",");
		}
		// The trailing comma exists only when at least one placeholder was added.
		if(where.lastIndexOf(",") >= 0)
			where.deleteCharAt(where.length() - 1);
		where.append(")");
		in = where.toString();
		String[] inArgs = tmpSet.toArray(new String[tmpSet.size()]);
		//richtextMessage
		ContentProviderOperation delRichOper = ContentProviderOperation.newDelete(ProviderUris.richTextMessageUri).withSelection("conversation_id in (select _id from message where target" + in + " and target like 'sip:DG%')", inArgs).build();
		//message
		ContentProviderOperation delMsgOper;
		where = new StringBuffer();
		where.append(" and ").append("target").append(" like 'sip:DG%'");
		delMsgOper = ContentProviderOperation.newDelete(ProviderUris.messageUri).withSelection("target".concat(in).concat(where.toString()), inArgs).build();
		//recent_conversation
		ContentProviderOperation delRconOper;
		where = new StringBuffer();
		where.append(" and ").append("target").append(" like 'sip:DG%'");
		delRconOper = ContentProviderOperation.newDelete(ProviderUris.recentConversationUri).withSelection("target".concat(in).concat(where.toString()),inArgs).build();
		//dgroup_relationship
		where = new StringBuffer();
		where.append("group_uri").append(in);
		ContentProviderOperation delRShipOper = ContentProviderOperation.newDelete(ProviderUris.dgroupRelationshipUri).withSelection(where.toString(),inArgs).build();
		// Rich-text rows go first because their subquery finds the owning message rows, which the
		// next operation deletes.
		operations.add(delRichOper);
		operations.add(delMsgOper);
		operations.add(delRconOper);
		operations.add(delRShipOper);
		PrinofenLog.d(TAG, "clearNotNeedNativeDGGroupRelatedTable()  where : " + in);
		try {
			ContentProviderResult[] result = mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
			int succCount = result.length;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects the distinct non-empty group uris from the dgroup table. A null cursor yields an
	 * empty set, and an exception leaves the set with whatever was read before it.
	 */
	private Set<String>	getNativeDGroupList()
	{
		Cursor cursor = null;
		Set<String> tmpSet = new HashSet<String>();
		try {
			String[] projection = new String[]{"group_uri"};
			cursor = mService.getContentResolver().query(ProviderUris.dgroupUri, projection,
					null, null, null);
			if (cursor == null) {
				return tmpSet;
			}
			while (cursor.moveToNext()) {
				String uri = cursor.getString(0);
				if(!TextUtils.isEmpty(uri))
					tmpSet.add(uri);
			}
		} catch (Exception e) {
			PrinofenLog.e(TAG, "getNativeDGGroupList()", e);
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return tmpSet;
	}
	
	/**
	 * Handles one page of a successful list response. The server version goes into the intent, a
	 * full pull first wipes the dgroup table, and the page is stored. When the pull is complete,
	 * stale related data is purged; otherwise handleGetDgListRequestOver sends the next page.
	 */
	private void handleDGGroupListInfoRsponse(Intent intent,
			DGGetGroupListInfoRspArgs dgGetGroupListInfoRspArgs)
	{
		long dgversion = dgGetGroupListInfoRspArgs.getDgGroupListInfoVersion();
		int dgListSize = 0;
		intent.putExtra(DGroupLogic.EXTRA_LONG_DG_SERVER_VERSION, dgversion);
		boolean fullPull = dgGetGroupListInfoRspArgs.isFullPull();
		if (fullPull) {//全拉
			clearNativeDGGroupTable();
		}
		else {
			PrinofenLog.d(TAG, "onSocketResponse() Incremental pull");
		}
		List<DGGroupListInfo> list = dgGetGroupListInfoRspArgs.getDgGroupInfoList();

		// An empty or null page stores nothing, not even the version, and goes straight on to the
		// completion logic.
		if (list != null && !list.isEmpty()) {
			dgListSize = list.size();
			if (!storeServerDGList(list, dgversion)) {
				// A failed store ends the round as finished (requestInsteadly false); only a
				// cached newer server version can start another.
				handleGetDgListRequestOver(false, intent, dgGetGroupListInfoRspArgs);
				return;
			}
		}
		long saveEndTime = mTimeThread.getPauseTime();
		long endSaveTime = mTimeThread.markEnd();
		StringBuffer logBuffer = new StringBuffer();
		logBuffer.append("doDgGetGroupList() save dgrouplist over saveVersion:").append(dgversion).append(" dgListSize:").append(dgListSize).append(" saveEndTime:").append(
				endSaveTime);
		logBuffer.append("  save dgrouplist elapsedTime:").append(
				(endSaveTime - saveEndTime));
		logBuffer.append("\r\n");
		PrinofenLog.d(TAG, logBuffer.toString());
		// Both version extras are removed so the next round reads the freshly stored version from
		// the database.
		if (dgGetGroupListInfoRspArgs.isPullComplete()) {
			intent.removeExtra(EXTRA_LONG_DG_NATIVE_VERSION);
			intent.removeExtra(EXTRA_LONG_DG_SERVER_VERSION);
			// 没有更新的服务器版本在等待时才清理无用的数据
			if (dgGroupListServerVersionCache <= dgversion) {
				clearNotNeedNativeDGGroupRelatedTable();
			}
		}
		handleGetDgListRequestOver(!dgGetGroupListInfoRspArgs.isPullComplete(),intent,dgGetGroupListInfoRspArgs);
	}
	
	/**
	 * Ends a sync round and decides what happens next. If more pages are pending, the intent is
	 * re-sent with the check disabled and the just-received version as the native version. If
	 * finished but a newer version was cached, it is re-sent with that version. Otherwise the
	 * result is broadcast.
	 */
	private void handleGetDgListRequestOver(boolean requestInsteadly,Intent intent, DGGetGroupListInfoRspArgs dgGetGroupListInfoRspArgs)
	{
		// Cleared first so the re-entry through onStartCommand below is not mistaken for a
		// duplicate of a request still in flight.
		isSendDgGroupListRequest = false;//重置
		long dgversion;
		if (dgGetGroupListInfoRspArgs != null) {
			dgversion = dgGetGroupListInfoRspArgs.getDgGroupListInfoVersion();
		}
		else {
			// A missing response, such as a local network failure, falls back to the version
			// already stored.
			dgversion = getDGNativeVersionByDB();
		}
		boolean hasNewerVersion = dgGroupListServerVersionCache > dgversion;
		boolean isGetNotify = intent.getBooleanExtra(DGroupLogic.EXTRA_BOOLEAN_DG_IS_GET_OFFLINE_NOTIFY, false);
		// Example: cache 15 and received 12 with the pull complete. The intent gets server version
		// 15 and native -1, and the cache is reset; the next round re-reads the native version,
		// compares 12 with 15 and sends again.
		if (!requestInsteadly && hasNewerVersion) {//已拉取完毕，但缓存的版本大于本版本
			intent.putExtra(EXTRA_BOOLEAN_DG_CHECK_VERSION, true);
			intent.putExtra(EXTRA_LONG_DG_SERVER_VERSION, dgGroupListServerVersionCache);
			intent.putExtra(EXTRA_LONG_DG_NATIVE_VERSION, -1L);//将以前的移除
			dgGroupListServerVersionCache = -1;
		}
		else if (!requestInsteadly && !hasNewerVersion) {
			PrinofenLog.d(TAG, "doDgGetGroupList() Game Over  nativeDgVersion:" + dgversion);
			mTimeThread.reset();
			mService.sendBroadcast(intent);
			if (isGetNotify) {
				// The flag is removed after the broadcast so that a reused intent does not start
				// the offline-notify action a second time.
				intent.removeExtra(EXTRA_BOOLEAN_DG_IS_GET_OFFLINE_NOTIFY);
				Intent dpIntent = new Intent(ACTION_DG_GET_OFFLINE_NOTIFY);
				dpIntent.setComponent(new ComponentName(mService.getApplicationContext(), PrinofenService.class));
				mService.startService(dpIntent);
			}
			return;
		}
		else if(requestInsteadly){
			intent.putExtra(DGroupLogic.EXTRA_BOOLEAN_DG_CHECK_VERSION, false);
			intent.putExtra(DGroupLogic.EXTRA_LONG_DG_NATIVE_VERSION, dgversion);
		}
		// Both continuation cases feed the same intent back through the service, which dispatches
		// it to doDgGetGroupList again.
		if (requestInsteadly || hasNewerVersion) {
			mService.onStartCommand(intent, 0, 0);
		}
	}
	
	/**
	 * Either sends a new group-list request or, when one is already in flight, only remembers the
	 * highest server version seen. Example: cache -1 and an intent announcing 20 set the cache to
	 * 20; a later 18 leaves it at 20. The check before the lock is a fast path.
	 */
	private void doDgGetGroupList(final Intent intent) {
		if (isSendDgGroupListRequest) {
			long versionResponse = intent.getLongExtra(
					DGroupLogic.EXTRA_LONG_DG_SERVER_VERSION, -1);
			// 版本判断
			dgGroupListServerVersionCache = dgGroupListServerVersionCache >= versionResponse ? dgGroupListServerVersionCache
					: versionResponse;
			PrinofenLog.d(TAG,
					"doDgGetGroupList() get grouplist request has been sent  request may join requestCache  requestVersionCache:"
							+ dgGroupListServerVersionCache);
		} else {
			boolean checkServerVersion = intent.getBooleanExtra(
					DGroupLogic.EXTRA_BOOLEAN_DG_CHECK_VERSION, true);
			// Sends when the caller disabled the check or when the server version is newer than
			// the local one; otherwise the intent is dropped without a broadcast.
			if (!checkServerVersion || checkServerVersion(intent)) {
				final long requestVersion = getRequestVersion(intent);
				DGGetGroupListInfoReqArgs requestArgs = new DGGetGroupListInfoReqArgs();
				requestArgs.setDgGroupListInfoVersion(requestVersion);
				SocketRequest<?, ?> request = new SocketRequest<DGGetGroupListInfoReqArgs, DGGetGroupListInfoRspArgs>(
						requestArgs,
						new SocketResponseListener<DGGetGroupListInfoRspArgs>() {

							@Override
							public void onSocketResponse(boolean isServerResponse,
									DGGetGroupListInfoRspArgs args,
									int nativeStatusCode) {
								// A local failure, a missing body and a non-200 code all end the
								// round as finished, so a cached newer version can still retrigger
								// a sync.
								if (!isServerResponse) {
									handleGetDgListRequestOver(false, intent, args);
									return;
								} else if (args == null) {
									handleGetDgListRequestOver(false, intent, args);
									return;
								} else if (!args.checkStatusCode()) {// 错误码不为200
									handleGetDgListRequestOver(false, intent, args);
									return;
								} else {
									LogWriter.appendLog("doDgGetGroupList",
											"结束时间", "Action.log", true, true);

									long startTime = mTimeThread.getStartTime();
									long pauseTime = mTimeThread.markPause();
									StringBuffer logBuffer = new StringBuffer();
									logBuffer
											.append("doDgGetGroupList() receiver socketResponse servertVersion:")
											.append(args.getDgGroupListInfoVersion())
											.append(" responseTime:")
											.append(pauseTime)
											.append("  receive request elapsed time:")
											.append((pauseTime - startTime));
									PrinofenLog.d(TAG,logBuffer.toString());

									handleDGGroupListInfoRsponse(intent, args);
								}
							}
						});

				// The flag is checked again under the class lock so two threads passing the first
				// check cannot both send; the loser only records its version.
				synchronized (DGroupLogic.class) {
					if (isSendDgGroupListRequest) {
						long versionResponse = intent
								.getLongExtra(
										DGroupLogic.EXTRA_LONG_DG_SERVER_VERSION,
										-1);
						// 版本判断
						dgGroupListServerVersionCache = dgGroupListServerVersionCache >= versionResponse ? dgGroupListServerVersionCache
								: versionResponse;
						PrinofenLog
								.d(TAG,
										"doDgGetGroupList() get grouplist request has been sent  request may join requestCache  requestVersionCache:"
												+ dgGroupListServerVersionCache);
					} else {
						long startTime = mTimeThread.markStart();
						PrinofenLog.d(TAG, "doDgGetGroupList() send request requestVersion:" + requestVersion + "  sendTime:" + startTime);

						mService.sendRequest(request);
						// Set after sendRequest returns, still inside the lock.
						isSendDgGroupListRequest = true;
						LogWriter.appendLog("doDgGetGroupList", "讨论组：开始时间",
								"Action.log", false, true);
					}
				}
			}
		}
	}
	
	/**
	 * Sends an empty request; the reply is only logged, and no broadcast follows.
	 */
	private void doDgGetOfflineNotify(final Intent intent)
	{
		DGGetOfflineNotifyReqArgs requestArgs = new DGGetOfflineNotifyReqArgs();
		SocketRequest<?, ?> request = new SocketRequest<DGGetOfflineNotifyReqArgs, DGGetOfflineNotifyRspArgs>(requestArgs, new SocketResponseListener<DGGetOfflineNotifyRspArgs>() {

			@Override
			public void onSocketResponse(boolean isServerResponse,
					DGGetOfflineNotifyRspArgs args, int nativeStatusCode) {
				PrinofenLog.d(TAG, "doDgGetOfflineNotify() SocketRequest.onSocketResponse() isServerResponse:isServerResponse  nativeStatusCode  DGGetOfflineNotifyRspArgs:" + args);
			}
		});
		mService.sendRequest(request);
	}
	
	/**
	 * Reads the member count that doBuildDgRelation stores for the group; it is 0 when the group
	 * has no row or the query fails.
	 */
	public static int getGroupMemberCount(String uri, Context context) {

		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ProviderUris.dgroupUri,
					new String[] { "invite_group_current_member_count" },
					"group_uri=?", new String[] { uri }, null);
			if (null != cursor) {
				if (cursor.moveToFirst())
					count = cursor.getInt(cursor
							.getColumnIndex("invite_group_current_member_count"));
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	/**
	 * Checks the member table by member_id across all groups, not within one group.
	 */
	public static boolean isMemberExist(String memberId, Context context) {

		Cursor cursor = null;
		int memberCount = 0;
		try {
			cursor = context.getContentResolver().query(
					ProviderUris.dgroupMemberUri, null, "member_id=?",
					new String[] { memberId }, null);
			if (null != cursor) {
				memberCount = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return memberCount > 0;
	}
	
	/**
	 * True when a relationship row links this user to this group; saveInvitedMember uses it to
	 * avoid duplicate rows.
	 */
	private boolean isMemberInGroup(String userID, String groupUri) {
		
		Cursor cursor = null;
		int memberCount = 0;
		try {
			cursor = mService.getContentResolver().query(ProviderUris.dgroupRelationshipUri, null, "group_uri=? and user_id=?", new String[] {groupUri,userID}, null);
			if (null != cursor) {
				memberCount = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return memberCount > 0;
	}
	
	/**
	 * Returns {major, minor}. Each part is 0 when the column is empty or null; if parsing throws,
	 * the parts already set keep their values. Example: major "3" and minor "" give {3, 0}.
	 */
	private int[] getGroupMemberVersion(String uri) {

		int[] groupMemberVersion = new int[2];
		// minor_version,major_version
		String[] projection = { "member_minor_version", "member_major_version" };
		String selection = "group_uri=?";
		String[] args = { uri };
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(ProviderUris.dgroupUri,
					projection, selection, args, null);
			String majorVersionString = null;
			String minorVersionString = null;
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					majorVersionString = cursor.getString(cursor
							.getColumnIndex("member_major_version"));
					minorVersionString = cursor.getString(cursor
							.getColumnIndex("member_minor_version"));
				}
			}
			groupMemberVersion[0] = (TextUtils.isEmpty(majorVersionString) ? 0
					: Integer.valueOf(majorVersionString));
			groupMemberVersion[1] = (TextUtils.isEmpty(minorVersionString) ? 0
					: Integer.valueOf(minorVersionString));
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return groupMemberVersion;
	}
	

	
	/**
	 * Makes the local tables match the server member list. Relationship rows for users the server
	 * no longer lists are deleted and new users get rows, so server {1,2,3} against local {2,4}
	 * deletes 4 and adds 1 and 3. Member version and count are then stored, and member profiles
	 * are updated or inserted.
	 */
	private void doBuildDgRelation(DGGetGroupAllMembersRspArgs args) {

		String uri = args.getUri();
		int majorVersion = args.getMembersMajorVersion();
		int minorVersion = args.getMembersMinorVersion();

		// An empty server list returns before anything is touched, so existing local members stay
		// as they are.
		if (null == args.getDgGetGroupMembers()
				|| args.getDgGetGroupMembers().isEmpty())
			return;
		List<String> inList = new ArrayList<String>();
		for (DGGetGroupAllMembersRsp member : args.getDgGetGroupMembers()) {
			// Ids are compared as strings because the relationship cursor returns user_id as text.
			inList.add(String.valueOf(member.getUserId()));
		}
		List<String> relationList = new ArrayList<String>();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.dgroupRelationshipUri,
					new String[]{"user_id"}, "group_uri=?",
					new String[]{uri}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String userId = cursor.getString(cursor
							.getColumnIndex("user_id"));
					relationList.add(userId);
					if (!inList.contains(userId)) {
						ContentProviderOperation operation = ContentProviderOperation
								.newDelete(ProviderUris.dgroupRelationshipUri)
								.withSelection("user_id=? and group_uri=?",
										new String[] { userId, args.getUri() })
								.build();
						operations.add(operation);
					}
				}

				ArrayList<Integer> newIds = new ArrayList<Integer>();
				for (String m : inList) {
					if (!relationList.contains(m)) {
						newIds.add(Integer.valueOf(m));
					}
				}
				// New relationship rows are inserted one by one right away rather than through the
				// batch below.
				saveInvitedMember(newIds, uri);
				// member_minor_version,member_major_version
				ContentValues contentValues = new ContentValues();
				contentValues.put("member_minor_version", minorVersion);
				contentValues.put("member_major_version", majorVersion);
				contentValues.put("invite_group_current_member_count", args
						.getDgGetGroupMembers().size());
				operations.add(ContentProviderOperation
						.newUpdate(ProviderUris.dgroupUri)
						.withSelection("group_uri=?", new String[] { args.getUri() })
						.withValues(contentValues).build());
				mService.getContentResolver().applyBatch("cn.com.prinofen.provider",
						operations);

				String[] projection = new String[] { "user_id" };
				// Contact local names keyed by user id, used both as a stored column and as the
				// first choice for the sort key.
				Map<Integer, String> map = doGetPGroupMemeberLocalname();
				ContentValues contentValue = new ContentValues();
				for (DGGetGroupAllMembersRsp member : args.getDgGetGroupMembers()) {
					int userId = member.getUserId();
					String userUri = member.getUri();
					int crc = member.getCrc();
					String loction_name = map.get(userId);
					String nickName = member.getNickName();
					String sid = NetworkUtil.getSidFromUri(userUri);
					String sortKey;
					// Sort key priority: contact local name, then nickname (each must be
					// non-blank), then the sid taken from the member uri, and finally the local
					// name as it stands. The chosen text is converted to pinyin and lower-cased
					// below.
					if (!TextUtils.isEmpty(loction_name)
							&& !TextUtils.isEmpty(loction_name.trim())) {
						sortKey = loction_name;
					} else if (!TextUtils.isEmpty(nickName)
							&& !TextUtils.isEmpty(nickName.trim())) {
						sortKey = nickName;
					} else if (!TextUtils.isEmpty(sid)) {
						sortKey = sid;
					} else {
						sortKey = loction_name;
					}

					contentValue.clear();
					contentValue.put("sid", sid);
					contentValue.put("member_id", userId);
					contentValue.put("nick_name", nickName);
					contentValue.put("local_name", loction_name);
					contentValue.put("photo_path", "");
					contentValue.put("protrait_crc", String.valueOf(crc));
					contentValue.put("version", "");
					contentValue.put("user_id", userId);
					contentValue.put("ower_id", mService.getAppConfigValue(-1));

					String[] sortKeyProjection = new String[] { "sort_key" };
					contentValue.put("sort_key", sortKey);
					PrinofenProvider.applyDefaults(contentValue, sortKeyProjection);
					contentValue.put("sort_key", hanZiZhuanPinYin(sortKey).toLowerCase());
					Cursor personUserid = null;
					try {
						personUserid = mService.getContentResolver().query(
								ProviderUris.dgroupMemberUri, projection, "sid = ?",
								new String[] { sid }, null);
						if (personUserid != null && personUserid.moveToFirst()) {
							mService.getContentResolver().update(
									ProviderUris.dgroupMemberUri, contentValue, "sid = ?",
									new String[] { sid });
							// An existing member row, matched by sid, is updated in place and the
							// insert is skipped; the finally block still closes the cursor before
							// the loop continues.
							continue;
						}
					} catch (Exception e) {
						// 查询或更新失败时按新成员插入
					} finally {
						if (personUserid != null)
							personUserid.close();
					}
					operations.add(ContentProviderOperation.newInsert(
							ProviderUris.dgroupMemberUri).withValues(
							contentValue).build());
				}
				mService.getContentResolver().applyBatch("cn.com.prinofen.provider",
						operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Builds a map from contact user id to local name; when two rows share a user id, the later
	 * one wins. A failed query returns whatever was read.
	 */
	private Map<Integer, String> doGetPGroupMemeberLocalname() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		
		Cursor cursor = null;
		try {
			String[] projection = { "local_name", "user_id" };
			cursor = mService.getContentResolver().query(ProviderUris.contactUri,
					projection, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String local_name = cursor.getString(cursor
						.getColumnIndex("local_name"));
				int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
				map.put(user_id, local_name);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		return map;
	}
	
	/**
	 * Only talks to the server; no local row is created here. The requested name is echoed back in
	 * the broadcast, and the new group uri is added only on a server 200.
	 */
	private void doDgCreateGroup(final Intent intent) {

		final String name = intent.getStringExtra(EXTRA_DG_NAME);
		DGCreateGroupReqArgs args = new DGCreateGroupReqArgs();
		args.setGroupName(name);

		SocketRequest<?, ?> request = new SocketRequest<DGCreateGroupReqArgs, DGCreateGroupRspArgs>(args,
				new SocketResponseListener<DGCreateGroupRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGCreateGroupRspArgs args, int nativeStatusCode) {
						int statusCode = nativeStatusCode;
						if (isServerResponse)
							statusCode = args.getStatusCode();
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
								isServerResponse);
						intent.putExtra(EXTRA_DG_NAME, name);
						if (isServerResponse && 200 == args.getStatusCode()) {
							String groupUri = args.getGroupUri();
							intent.putExtra(
									"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupUri);
						}
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * 邀请好友加入讨论组
	 */
	private void doDgInviteJoinGroup(final Intent intent) {
		// Both counts start at the number of users sent, so if the reply has no user list the
		// caller sees every invitation as failed.
		DGInviteJoinGroupReqArgs args = createDgInviteJoinGroupReq(intent);
		/** 所有人都失败 */
		int nFail = args.getGroupUsers().size();
		intent.putExtra(EXTRA_DG_INVITE_JOIN_GROUP_TOTAL_NUMBER, nFail);
		intent.putExtra(EXTRA_DG_INVITE_JOIN_GROUP_FAILT_NUMBER, nFail);
		SocketRequest<?, ?> request = new SocketRequest<DGInviteJoinGroupReqArgs, DGInviteJoinGroupRspArgs>(args,
				new SocketResponseListener<DGInviteJoinGroupRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGInviteJoinGroupRspArgs args, int nativeStatusCode) {
						int statusCode = 200;
						// The group uri from EXTRA_DG_URI is copied to CONVERSATION_TARGET so
						// receivers can find the group the same way as in the other results.
						String uri = intent.getStringExtra(EXTRA_DG_URI);
						if (!isServerResponse) {// 本地错误码
							statusCode = nativeStatusCode;
							intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
						} else {// 服务器错误码
							statusCode = args.getStatusCode();
							intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", true);
						}
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
						// Counts users whose individual status is not 200. Example: five users
						// with two refusals give total 5 and failed 2.
						if (args != null && args.getGroupUsers() != null) {
							Iterator<DGInviteJoinGroupRspArgs.User> it = args.getGroupUsers().iterator();
							int i = 0;
							while (it.hasNext()) {
								if (it.next().getStatusCode() != 200) {
									i++;
								}
							}
							intent.putExtra(EXTRA_DG_INVITE_JOIN_GROUP_TOTAL_NUMBER,
									args.getGroupUsers().size());
							intent.putExtra(EXTRA_DG_INVITE_JOIN_GROUP_FAILT_NUMBER,
									i);
							mService.sendBroadcast(intent);
						} else
							mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(request);
	}
	
	/**
	 * Resolves the selected ids to contacts and invites only those found in the contact table. The
	 * ids are integers and are written straight into the clause: [7, 9] becomes "user_id in
	 * (7,9)". A query error leaves the user list empty.
	 */
	private DGInviteJoinGroupReqArgs createDgInviteJoinGroupReq(Intent intent) {

		String uri = intent.getStringExtra(EXTRA_DG_URI);
		
		List<Integer> selectedFriendsID = intent.getIntegerArrayListExtra(EXTRA_DG_SELECT_FRIENDS);
		List<DGInviteJoinGroupReqArgs.User> groupUsers = new ArrayList<DGInviteJoinGroupReqArgs.User>();
		DGInviteJoinGroupReqArgs dgInviteJoinGroupArgs = new DGInviteJoinGroupReqArgs();
		String[] projection = new String[]{"user_id","nick_name"};
		
		Cursor cursor = null;
		StringBuilder selectedFriends = new StringBuilder();
		selectedFriends.append("(");
		for (Integer i : selectedFriendsID) {
			selectedFriends.append(String.valueOf(i));
			selectedFriends.append(",");
		}
		//去除末尾逗号
		selectedFriends.deleteCharAt(selectedFriends.length()-1);
		selectedFriends.append(")");
		String newSelection = "user_id"+" in "+selectedFriends.toString();
		try {
			cursor = mService.getContentResolver().query(ProviderUris.contactUri,
					projection, newSelection, null,null);
			while (cursor != null && cursor.moveToNext()) {
				int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
				String nickName =  cursor.getString(cursor.getColumnIndex("nick_name"));
				DGInviteJoinGroupReqArgs.User dgInviteJoinUser = new DGInviteJoinGroupReqArgs.User();
				// A contact without a nickname is sent with its user id as text instead.
				if (null == nickName)
					nickName = ""+userId;//此处兼容，如果为空，这里我们采用id
				dgInviteJoinUser.setNickname(nickName);
				dgInviteJoinUser.setUserId(userId);
				groupUsers.add(dgInviteJoinUser);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}
		dgInviteJoinGroupArgs.setGroupUri(uri);
		dgInviteJoinGroupArgs.setGroupUsers(groupUsers);
		return dgInviteJoinGroupArgs;
	}
	
	/**
	 * Inserts one relationship row per id that is not yet linked to the group, one insert each; a
	 * null or empty list does nothing.
	 */
	private void saveInvitedMember(ArrayList<Integer> newIds, String uri) {

		if (null != newIds && newIds.size() > 0) {
			for (Integer userId : newIds) {
				if (!isMemberInGroup(String.valueOf(userId) ,uri)) {
					ContentValues cv = new ContentValues();
					cv.put("group_uri", uri);
					cv.put("user_id", userId);
					cv.put("ower_id", mService.getAppConfigValue(-1));
					mService.getContentResolver().insert(ProviderUris.dgroupRelationshipUri,
							cv);
				}
			}
		}
	}
	
	/**
	 * Sends a group text message. A resend takes the row id from the int extra "_id" and does
	 * nothing when it is absent; a new send stores a row first. The row is marked 2 while in
	 * flight, then set to 1 on success or 3 on failure.
	 */
	protected void sendTextMessage(final Intent intent, final boolean isResend) {
		long messageId = -1;
		if (isResend) {
			messageId = intent.getIntExtra("_id", -1);
		}

		if (messageId != -1 || !isResend) {
			
			String messageContent = null;
			String conversationTarget = null;
			String formateContent = null;
			if (isResend) {
				Cursor cursor = null;
				try {
					cursor = mService
							.getContentResolver()
							.query(ContentUris.withAppendedId(ProviderUris.messageUri,
									messageId), null, null, null, null);
					// A resend whose row no longer exists stops here without sending or
					// broadcasting; the stored content is used both as plain and as formatted
					// text.
					if (cursor != null && cursor.moveToFirst()) {
						messageContent = cursor.getString(cursor
								.getColumnIndex("content"));
						conversationTarget = cursor.getString(cursor
								.getColumnIndex("target"));
						formateContent = messageContent;
					} else {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			} else {
				conversationTarget = intent
						.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
				messageContent = intent
						.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
				formateContent = intent.getStringExtra(EXTRA_DG_FORMAT_MSG);
			}
			DGSendMessageReqArgs args = new DGSendMessageReqArgs();
			args.setTargetGroupUri(conversationTarget);
			args.setMessageContent(formateContent);
			args.setMessageId(String.valueOf(messageId));
			args.setContentType(intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE"));
			args.setSupportList("");
			final long msgId;
			if (isResend) {
				msgId = messageId;
				ContentValues messageValues = new ContentValues();
				messageValues.put("send_status", 2);
				mService.getContentResolver().update(
						ContentUris.withAppendedId(ProviderUris.messageUri,
								msgId), messageValues, null, null);
			} else {
				// The local row id replaces the placeholder id in the request so the reply
				// listener updates the same row.
				msgId = saveSendedDgMsg(
						args.getTargetGroupUri(),
						args.getContentType(),
						messageContent);
				args.setMessageId(String.valueOf(msgId));
			}
			ContentValues messageValues = assembleValue(args);

			// The recent-conversation entry is refreshed before sending, so the conversation list
			// shows the message immediately.
			storeOrUpdateRecentConversation(messageValues);
			final String dgMsgUri = conversationTarget;

			SocketRequest<?, ?> request = new SocketRequest<DGSendMessageReqArgs, DGSendMessageRspArgs>(args,
					new SocketResponseListener<DGSendMessageRspArgs>() {

						@Override
						public void onSocketResponse(boolean isServerResponse,
								DGSendMessageRspArgs args, int nativeStatusCode) {
							int statusCode = nativeStatusCode;
							if (isServerResponse)
								statusCode = args.getStatusCode();
							ContentValues messageValues = new ContentValues();
							if (isServerResponse && 200 == statusCode) {
								// 发送成功
								final String gid = dgMsgUri.substring("sip:DG".length() , dgMsgUri.indexOf('@'));
								messageValues.put("send_status", 1);
								messageValues.put("error_reason", statusCode);
								// A successful resend also gets a new sort key and creation time,
								// so it moves to the present in the conversation.
								if (isResend) {
									messageValues.put("send_sort_key",System.currentTimeMillis());
									messageValues
											.put("create_date",
													new SimpleDateFormat(
															"yyyy-MM-dd HH:mm:ss")
															.format(new Date()));
								}
								
								// The server's sequence number is stored on the message as require
								// and on the group as last_msg_id.
								long require = args.getRequire();
								messageValues.put("require", require);
								ContentValues contentValues2 = new ContentValues();
								contentValues2.put("last_msg_id", require);
								mService.getContentResolver().update(ProviderUris.dgroupUri, contentValues2, "group_id=?", new String[] { gid });
							} else {
								// 发送失败
								messageValues.put("send_status", 3);
							}
							mService.getContentResolver().update(
									ContentUris.withAppendedId(
											ProviderUris.messageUri, msgId),
									messageValues, null, null);
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									statusCode);
							intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
									isServerResponse);
							
							mService.sendBroadcast(intent);
						}
					});
			mService.sendRequest(request);
		}
	}
	
	/**
	 * Inserts the outgoing row with send_status 2, message_type 1 and the current user as sender.
	 * It returns the new row id, or 0 when the insert returned no uri; the UI refresh broadcast is
	 * sent only for a positive id.
	 */
	private long saveSendedDgMsg(String conversationTarget, String messageType, String messageContent) {
		ContentValues messageValues = new ContentValues();
		messageValues.put("receive_type", messageType);
		messageValues.put("from_sms_down", false);
		messageValues.put("from_sms_up", false);
		messageValues.put("sender_user_id",
				mService.getAppConfigValue(-1));
		messageValues.put("ower_id",
				mService.getAppConfigValue(-1));
		messageValues.put("sender_nick_name",
				getCurrentUserNickName());
		messageValues.put("message_type", 1);
		messageValues.put("content", messageContent);
		messageValues.put("send_status", 2);
		messageValues.put("read_status", false);
		messageValues.put("error_reason", "");
		messageValues.put("create_date", new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date()));
		messageValues.put("send_sort_key", System.currentTimeMillis());
		messageValues.put("send_flag", "0");
		messageValues.put("target", conversationTarget);
		messageValues.put("SHOULD_NOTIFY_UI", false);
		Uri insertUri = mService.getContentResolver().insert(
				ProviderUris.messageUri, messageValues);
		long msgId = 0;
		if (null != insertUri) {
			msgId = ContentUris.parseId(insertUri);
			if (msgId > 0) {
				Intent uiIntent = new Intent("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
				mService.sendBroadcast(uiIntent);
			}
		}
		return msgId;
	}
	
	/**
	 * Builds the recent-conversation values for a sent text: an empty sender nickname, category 2,
	 * type 1 and the formatted content.
	 */
	private ContentValues assembleValue(DGSendMessageReqArgs args) {
		ContentValues messageValues = new ContentValues();
		messageValues.put("sender_nickname", "");
		messageValues.put("last_active_date",
				DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString());
		messageValues.put("send_sort_key", System.currentTimeMillis());
		messageValues.put("target", args.getTargetGroupUri());
		messageValues.put("message_category", 2);
		// message_type,content
		messageValues.put("message_type", 1);
		messageValues.put("content",
				args.getMessageContent());
		return messageValues;
	}
	
	/**
	 * Nickname of the user row whose _id is the current user id; null when there is no such row or
	 * the query fails.
	 */
	private String getCurrentUserNickName() {
		String nickName = null;
		Cursor cursor = null;
		String mySid = String.valueOf(mService.getAppConfigValue(-1));
		try {
			cursor = mService.getContentResolver().query(ProviderUris.userUri,
					new String[] { "nick_name" }, "_id=?",
					new String[] { mySid }, null);
			if (cursor != null) {
				if (cursor.moveToNext())
					nickName = cursor.getString(cursor
							.getColumnIndex("nick_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return nickName;
	}
	
	/**
	 * Local tables are not changed here; on a server 200, a separate
	 * ACTION_QUIT_GROUP_OTHER_CLIENT broadcast goes out before the result broadcast.
	 */
	private void doDgQuitGroup(final Intent intent) {

		final String groupUri = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");

		DGQuitGroupReqArgs args = new DGQuitGroupReqArgs();
		args.setGroupUri(groupUri);
		SocketRequest<?, ?> request = new SocketRequest<DGQuitGroupReqArgs, DGQuitGroupRspArgs>(
				args, new SocketResponseListener<DGQuitGroupRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGQuitGroupRspArgs args, int nativeStatusCode) {
						int statusCode = nativeStatusCode;
						if (isServerResponse)
							statusCode = args.getStatusCode();
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
								isServerResponse);
						intent.putExtra(EXTRA_DG_URI, groupUri);
						if (isServerResponse && 200 == args.getStatusCode()) {
							Intent intent2 = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_QUIT_GROUP_OTHER_CLIENT");
							mService.sendBroadcast(intent2);
							intent.putExtra(
									"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupUri);
						}

						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * The new name is written locally only after the server accepts it, and is added to the
	 * broadcast only in that case.
	 */
	private void doDgUpdateGroupInfo(final Intent intent) {
		final String dgName = intent.getStringExtra(EXTRA_DG_NAME);
		final String uri = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		DGUpdateGroupInfoReqArgs args = new DGUpdateGroupInfoReqArgs();
		args.setName(dgName);
		args.setUri(uri);
		SocketRequest<?, ?> request = new SocketRequest<DGUpdateGroupInfoReqArgs, DGUpdateGroupInfoRspArgs>(
				args,
				new SocketResponseListener<DGUpdateGroupInfoRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGUpdateGroupInfoRspArgs args, int nativeStatusCode) {
						int statusCode = nativeStatusCode;
						if (isServerResponse)
							statusCode = args.getStatusCode();
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
								isServerResponse);
						if (isServerResponse && 200 == args.getStatusCode()) {
							doSaveUpdateDgName(args, dgName);
							intent.putExtra(EXTRA_DG_NAME, dgName);
							intent.putExtra(
									"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
						}

						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(request);
	}
	
	/**
	 * Applies three operations in one batch: the new name and version on the dgroup row, a system
	 * message of type 3 with member_action 3 that records the rename, and the new title on the
	 * recent conversation.
	 */
	private void doSaveUpdateDgName(DGUpdateGroupInfoRspArgs args,String dgName) {

		String uri = args.getUri();
		String version = args.getVersion();
		// version
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues contentValues = new ContentValues();
		contentValues.put("group_name", dgName);
		contentValues.put("version", version);
		operations.add(ContentProviderOperation
				.newUpdate(ProviderUris.dgroupUri)
				.withSelection("group_uri=?", new String[] { uri })
				.withValues(contentValues).build());

		contentValues.clear();
		// message_type,require,send_sort_key,create_date,content,target
		contentValues.put("message_type", 3);
		contentValues.put("content", dgName);

		contentValues.put("create_date", new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date()));
		contentValues.put("send_sort_key", System.currentTimeMillis());
		contentValues.put("send_flag", "1");
		contentValues.put("sender_nick_name", "");
		contentValues.put("sender_user_id", "");
		contentValues.put("target", uri);
		contentValues.put("member_action", 3);
		
		StringBuilder where = new StringBuilder();
		where.append("require");
		Cursor cursor = null;
		try {
			// Messages are sorted by require ascending and the last one is taken, so the new
			// notice gets the highest value plus one: "41" becomes "42". With no messages, or if
			// the query throws, require is left unset.
			cursor = mService.getContentResolver().query(
					ProviderUris.messageViewUri, null,
					"target = ? ", new String[] { uri }, where.toString());
			if (null != cursor) {
				if (cursor.moveToLast()) {
					String sequenceString = cursor.getString(cursor
							.getColumnIndex("require"));
					long sequence = Long.parseLong(sequenceString) + 1;
					contentValues.put("require", sequence + "");
				}
			}
		} catch (Exception e) {
			PrinofenLog.w(TAG, e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		operations.add(ContentProviderOperation
				.newInsert(ProviderUris.messageUri).withValues(contentValues)
				.build());

		contentValues.clear();
		contentValues.put("display_title", dgName);
		operations.add(ContentProviderOperation
				.newUpdate(ProviderUris.recentConversationUri)
				.withSelection("target=?", new String[] { uri })
				.withValues(contentValues).build());
		try {
			mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply is only logged; nothing is stored locally and no broadcast is sent for this
	 * action.
	 */
	private void doDgUpdatePersonalInfo(Intent intent) {
		DGUpdatePersonalInfoReqArgs args = new DGUpdatePersonalInfoReqArgs();
		String uri = intent.getStringExtra(EXTRA_DG_URI);
		String sms = intent.getStringExtra(EXTRA_DG_SMSRECVPOLICY);
		String msg = intent.getStringExtra(EXTRA_DG_MSGRECVPOLICY);
		args.setUri(uri);
		args.setMsgRecvPolicy(msg);
		args.setSmsRecvPolicy(sms);
		SocketRequest<?, ?> request = new SocketRequest<DGUpdatePersonalInfoReqArgs, DGUpdatePersonalInfoRspArgs>(
				args,
				new SocketResponseListener<DGUpdatePersonalInfoRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGUpdatePersonalInfoRspArgs args,
							int nativeStatusCode) {
						PrinofenLog.d(TAG,
								"doDgUpdatePersonalInfo() onSocketResponse isServerResponse:"
										+ isServerResponse + " rspArgs:" + args);
					}
				});
		mService.sendRequest(request);
	}
	
	/**
	 * Counts every row the dgroup query returns; 0 on a null cursor or on error.
	 */
	public static int getDgCount(Context context) {
		
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ProviderUris.dgroupUri,
					null, null, null, null);
			if (null == cursor)
				count = 0;
			else
				count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	/**
	 * Builds a group audio request with a fresh message id from MessageIdGenerator and "completed"
	 * as the file result. The request is returned to the caller without being sent, and its reply
	 * is ignored.
	 */
	@Override
	protected SocketRequest<?, ?> getGroupAudioRequest(String target,
			String filename, String fileid, String duration, String fileUrl,
			String fileSize, String fileBitrate, String filePragma) {

		DGSendMultimediaReqArgs sendMultimediaReqArgs = new DGSendMultimediaReqArgs();
		sendMultimediaReqArgs.setHeadTargetGroupUri(target);
		sendMultimediaReqArgs.setHeadMessageId(MessageIdGenerator.getInstance().nextId());
		
		DGShareMultimediaFile dGShareMultimediaFile = new DGShareMultimediaFile();
		dGShareMultimediaFile.setFileBitrate(fileBitrate);
		dGShareMultimediaFile.setFileId(fileid);
		dGShareMultimediaFile.setFileName(filename);
		dGShareMultimediaFile.setFilePragma(filePragma);
		dGShareMultimediaFile.setFileResult("completed");
		dGShareMultimediaFile.setFileSize(duration);
		dGShareMultimediaFile.setFileTime(fileSize);
		dGShareMultimediaFile.setFileUrl(fileUrl);
		sendMultimediaReqArgs.setShareMultimediaFile(dGShareMultimediaFile);
		
		return new SocketRequest<>(sendMultimediaReqArgs, new SocketResponseListener<DGSendMultimediaRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGSendMultimediaRspArgs args, int nativeStatusCode) {
					}
				});
	}
	
	/**
	 * Sends an image whose file is already uploaded. The file id is the MD5 of the full image, and
	 * the image name is that id plus the original extension, so "a.jpg" with MD5 "ab12" becomes
	 * "ab12.jpg". The file name must contain a '.'. The thumbnail from temFile is sent inline.
	 */
	@Override
	protected void sendImageContent(File file, File temFile,
			final String target, String photoList, final String unionId) {
		String fileId = Md5Util.computeFileMd5(file);
		DGSendImageReqArgs args = new DGSendImageReqArgs();
		args.setHeadTargetGroupUri(target);
		args.setFileUrl(photoList);
		args.setFileId(fileId);
		args.setFilePragma("xz4BBcV" + fileId);
		args.setFileSize(String.valueOf(file.length()));
		args.setHeadMessageId(getUUID(unionId));
		String fileName = file.getName();
		args.setImageName(fileId + fileName.substring(fileName.lastIndexOf(".")));
		args.setThumbSize(String.valueOf(temFile.length()));
		args.setThumbTrue(String.valueOf(true));
		
		byte[] bytes = FileUtils2.readFileToBytes(temFile);
		try {
			// If compression throws, the raw thumbnail bytes are encoded instead.
			bytes = ImageUtil.compressBytes(bytes);
		} catch (Exception e) {
			// 压缩失败时使用原始数据
		}
		
		// NO_WRAP keeps the Base64 text on a single line.
		String thumbData = Base64.encodeToString(bytes, Base64.NO_WRAP);
		args.setThumData(thumbData);
		
		
		SocketRequest<?, ?> request = new SocketRequest<DGSendImageReqArgs, DGSendImageRspArgs>(
				args, new SocketResponseListener<DGSendImageRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGSendImageRspArgs args,
							int nativeStatusCode) {
						ContentValues tempContentValues = new ContentValues();
						ContentValues messageValues = new ContentValues();
						// The group id between "sip:DG" and '@', used below to store last_msg_id.
						String uri = target.substring("sip:DG".length() , target.indexOf('@'));
						if (isServerResponse && null != args
								&& 200 == args.getStatusCode()) {
							// 发送成功
							tempContentValues.put("receive_status", 2);
							messageValues.put("send_status", 1);
							messageValues.put("send_sort_key",
									System.currentTimeMillis());
							long require = args.getRequire();
							messageValues.put("require", require);
							ContentValues contentValues2 = new ContentValues();
							contentValues2.put("last_msg_id", require);
							mService.getContentResolver().update(ProviderUris.dgroupUri, contentValues2, "group_id=?", new String[] { uri });
						} else {
							// 发送失败
							tempContentValues.put("receive_status", 3);
							messageValues.put("send_status", 3);
						}
						// Both updates are keyed by unionId, used as the message _id and as the
						// rich-text conversation_id.
						mService.getContentResolver().update(ProviderUris.messageUri,
								messageValues, "_id= ?",
								new String[] { String.valueOf(unionId) });
						mService.getContentResolver()
								.update(ProviderUris.richTextMessageUri,
										tempContentValues,
										"conversation_id=? ",
										new String[] { unionId });
					}
				});
		mService.sendRequest(request);
	}
	
	/**
	 * Sends a group image. A new message is stored with a random UUID and its rich row, and the id
	 * goes back into the intent. A resend reloads the stored fields. The image is uploaded over
	 * HTTP, and the message is sent only after the upload succeeds.
	 */
	@Override
	public void sendImageMessage(final Intent intent, final boolean isResend, int publicId, int messageCategory) {

		long messageId = -1;
		if (isResend) {
			messageId = intent.getIntExtra("_id", -1);
		}
		PrinofenLog.d(TAG, "send image message,isResend="+isResend+"  msgId="+messageId);
		if (messageId != -1 || !isResend) {
			String conversationTarget;
			String unionId = null;
			String fileName = null;
			String localPath = null;
			String formatContent;
			String contentType = intent
					.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
			conversationTarget = intent
					.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			formatContent = intent
					.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
			// A resend takes path, union id, content type, target, formatted content and saved
			// file name from the message view, overriding the intent values; a read error leaves
			// the intent values in place.
			if (isResend) {// 重发
				Cursor cursor = null;
				try {
					cursor = mService.getContentResolver()
							.query(ContentUris.withAppendedId(
									ProviderUris.messageViewUri, messageId),
									null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// 真实路径
							localPath = cursor.getString(cursor
									.getColumnIndex("content"));
							// 将unionId读出来用于重发
							unionId = cursor.getString(cursor
									.getColumnIndex("msg_id"));
							// content_type
							contentType = cursor.getString(cursor
									.getColumnIndex("content_type"));
							// target
							conversationTarget = cursor.getString(cursor
									.getColumnIndex("target"));
							// format_content
							formatContent = cursor.getString(cursor
									.getColumnIndex("formated_content"));
							// savePath
							fileName = cursor.getString(cursor
									.getColumnIndex("save_path"));
						}
					}
				} catch (Exception e) {
					PrinofenLog.w(TAG, e.toString());
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
				updateResendMessage(messageId);

			} else {
				unionId = UUID.randomUUID().toString();
				fileName = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
				// EXTRA_IMAGE_PATH must be present; the local path is that path without
				// PrinofenConfig.bigSuffix, and the unmodified path is kept as fileName for the
				// upload and the rich row.
				localPath = fileName.replace(PrinofenConfig.bigSuffix, "");
				messageId = insertMessage(// messageId
						localPath, // content,
						formatContent, // formatContent,
						unionId, // msg_id,
						conversationTarget, // target,
						messageCategory, // message_type,
						contentType, // content_type,
						0); // content_category
				insertRichMessage(
						messageId, messageCategory, fileName, null);
				intent.putExtra("_id", (int) messageId);
			}
			LogWriter.writeTestLog("讨论组图片发送: MessageID= " + unionId);

			ContentValues messageValues = new ContentValues();
			messageValues.put("last_active_date", DateFormat.format(
					"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
			messageValues.put("send_sort_key", System.currentTimeMillis());
			messageValues.put("target", conversationTarget);
			messageValues.put("message_type", publicId);
			messageValues.put("message_category", 2);
			messageValues.put("message_id", messageId);
			storeOrUpdateRecentConversation(messageValues);
			if (isResend) {
				ArrayList<CardMessage> cardList = MessageObjectUtil
						.parseObjects(formatContent);
				if (cardList != null && cardList.size() > 0) {
					CardMessage cardMessage = cardList.get(0);
					if (cardMessage != null
							&& !StringUtils2.isEmpty(cardMessage
									.getCardUrl())
							&& cardMessage.getCardUrl().contains("http://")) {
						sendMessage(intent, messageId, unionId,
								conversationTarget, formatContent,
								contentType, isResend);
						return;
					}
				}
			}
			final long msgId = messageId;
			final String unionIdfinal = unionId;
			final String conversationTargetFinal = conversationTarget;
			final String contentTypeFinal = contentType;
			final String fileNameFinal = fileName;
			final File file = new File(fileName);
			final String fileLength = String.valueOf(file.length());
			// 上传文件名
			String uploadFileName = "";
			// The upload name is the part after the last '/': "/sdcard/p/x.jpg" gives "x.jpg".
			// Without a slash it stays empty.
			if (null != localPath && localPath.contains("/"))
				uploadFileName = localPath.substring(
						localPath.lastIndexOf("/") + 1,
						localPath.length());
			final String uploadFileNameFinal = uploadFileName;

			String upload_urlString = ConfigReader.resolveUrl("CMC",ConfigReader.getConfigValue(mService, "multiple-ncfp-upload", null));
			String md5String = Md5Util.computeFileMd5(file);
			// The upload URL carries the file MD5 and size as query parameters. If no MD5 can be
			// computed, the message is marked failed without an upload.
			if (!TextUtils.isEmpty(md5String)) {
				upload_urlString = upload_urlString + "?id="
						+ md5String + "&filesize=" + fileLength;
				final String upload_url_final = upload_urlString;

				 // substring(6, ...) skips the six characters of "sip:DG" to pass the group id;
				 // the message row id, cast to int, also keys the upload task.
				 mUpDownloader.upload(UpDownloader.getUploadRequest(upload_url_final, NetworkUtil.getNetworkInfo(mService)), (int) msgId, HttpUpAndDownloadCenter.TYPE_PRINOFEN_UPLOAD, "2", conversationTarget.substring(6,conversationTarget.indexOf('@')), upload_url_final, file, "IMG", mService, new UpDownloader.UploadCallback() {

						@Override
						public void onStart(long max) {
						}

						@Override
						public void onSucceed(Object result) {
							// The task is removed first; the server's file id then goes into the
							// new formatted content together with the MD5, name, size and pixel
							// dimensions before the message is sent.
							mUpDownloader.removeTask((int) msgId);
							String fileId = (String) result;
							// 上传结束进行消息发送
							String md5 = Md5Util
									.computeFileMd5(file);
							String imgWidth = "";
							String imgHeight = "";
							HashMap<String, Integer> map = ImageSizeHelper
									.getInstance(mService)
									.decodeImageSize(
											fileNameFinal);
							imgWidth = map.get("width")
									+ "";
							imgHeight = map
									.get("height") + "";

							String newFormatContent = MessageObjectUtil.buildObjectWithPadding(
									"IMG",
									md5, fileId,
									uploadFileNameFinal, fileLength, imgWidth, imgHeight, null, null, "【图片】", null, null, null, null, null, null, null, null, null);
							ContentValues contentValues = new ContentValues();
							contentValues.put("formated_content",
									newFormatContent);
							// The stored formatted content is replaced so a later resend finds the
							// uploaded url and takes the shortcut above.
							mService.getContentResolver()
									.update(ContentUris
											.withAppendedId(
													ProviderUris.messageUri,
													msgId),
											contentValues, null,
											null);
							sendMessage(intent, msgId, unionIdfinal,
									conversationTargetFinal, newFormatContent,
									contentTypeFinal, isResend);
						}

						@Override
						public void onProgressUpdate(long index, long max) {
							// 进行发送进度通知
							Intent uiIntent = new Intent();
							uiIntent.putExtra("cn.com.prinofen.logic.sendpic.id", msgId);
							uiIntent.putExtra("cn.com.prinofen.logic.sendpicindex", index);
							// The broadcast max is the file length, not the max passed to the
							// callback.
							uiIntent.putExtra("cn.com.prinofen.logic.sendpicmax", file.length());
							uiIntent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_IMAGESENDPERCENT");
							mService.sendBroadcast(uiIntent);
						}

						@Override
						public HttpResponse2 getHttpResult(HttpRequest2 request) {
							return null;
						}

						@Override
						public void onFailed() {
							// 上传失败
						 updateDBonFailed(msgId);
						}
					
					});
				 
				
			} else {
				updateDBonFailed(msgId);
			}
		}
	}
	
	/**
	 * Sends a multi-picture message without an upload. The formatted content is also stored as the
	 * plain content, and the send always uses content type "text/multiplepic" whatever the intent
	 * says. A resend reloads formatted content and union id from the stored row.
	 */
	@Override
	public void sendMultiPicMessage(Intent intent, boolean isResend, int publicId, int messageCategory) {
		long messageId = -1;
		if (isResend) {
			messageId = intent.getIntExtra("_id", -1);
		}
		if (messageId != -1 || !isResend) {
			String unionId = null;
			String conversationTarget;
			String formatContent;
			String contentType;

			contentType = intent
					.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
			conversationTarget = intent
					.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
			formatContent = intent
					.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
			if (isResend) {
				Cursor cursor = null;
				try {
					cursor = mService.getContentResolver()
							.query(ContentUris.withAppendedId(
									ProviderUris.messageUri, messageId),
									null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							formatContent = cursor.getString(cursor
									.getColumnIndex("formated_content"));
							unionId = cursor.getString(cursor
									.getColumnIndex("msg_id"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				updateResendMessage(messageId);
			} else {
				unionId = UUID.randomUUID().toString();
				messageId = insertMessage(formatContent, formatContent, unionId, conversationTarget, messageCategory, contentType, 0);
				intent.putExtra("_id", (int) messageId);
			}
			ContentValues messageValues = new ContentValues();
			messageValues.put("last_active_date", DateFormat.format(
					"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
			messageValues.put("send_sort_key", System.currentTimeMillis());
			messageValues.put("target", conversationTarget);
			messageValues.put("message_type", publicId);
			messageValues.put("message_category", 2);
			messageValues.put("message_id", messageId);
			storeOrUpdateRecentConversation(messageValues);
			sendMessage(intent, messageId, unionId, conversationTarget, formatContent, "text/multiplepic", isResend);
		}
	}
	
	/**
	 * Stores an outgoing group message and returns its row id, or -1 when the insert fails.
	 * Content that contains the dynamic marker is split on it: for "hello" + marker + "abc",
	 * content becomes "hello" and message_md5_id becomes "abc".
	 */
	@Override
	public long insertMessage(String content, String formatContent, String msgId, String conversationTarget, int publicId, String contentType, int contentCate) {
		ContentValues messageValues = new ContentValues();
		//增加气泡
		messageValues.put("bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", PrinofenConfig.UserShareStore.getString("bubble_selected", "")));
		if (null != content && content.contains("cn.com.prinofen.EXTRA.@&dynamic@&")) {
			String[] contents = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
			messageValues.put("content", contents[0]);
			messageValues.put("message_md5_id", contents[1]);
		} else {
			messageValues.put("content", content);
		}

		messageValues.put("content_type", contentType);
		messageValues.put("msg_id", msgId);
		messageValues.put("from_sms_down", false);
		messageValues.put("from_sms_up", false);
		messageValues.put("sender_user_id", mService.getAppConfigValue(-1));
		messageValues.put("sender_nick_name", getCurrentUserNickName());
		messageValues.put("message_type", publicId);
		messageValues.put("formated_content", formatContent);
		messageValues.put("send_status", 2);
		messageValues.put("read_status", false);
		messageValues.put("error_reason", "");
		messageValues.put("create_date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
		messageValues.put("send_sort_key", System.currentTimeMillis());
		messageValues.put("send_flag", "0");
		messageValues.put("target", conversationTarget);
		messageValues.put("message_category", 2);
		String tmp = conversationTarget.substring("sip:DG".length(),conversationTarget.indexOf('@'));
		StringBuilder where = new StringBuilder();
		where.append("require");
		Cursor cursor = null;
		// require continues the group's sequence: the highest stored value plus one, as in
		// doSaveUpdateDgName; it is left unset when the group has no messages yet.
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.messageViewUri, null,
					"target = ? ", new String[]{conversationTarget},
					where.toString());
			if (null != cursor) {
				if (cursor.moveToLast()) {
					String sequenceString = cursor.getString(cursor.getColumnIndex("require"));
					long sequence = Long.parseLong(sequenceString) + 1;
					messageValues.put("require", sequence+"");
				}
			}
		} catch (Exception e) {
			PrinofenLog.w(TAG,e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		messageValues.put("SHOULD_NOTIFY_UI", false);
		Uri insertUri = mService.getContentResolver().insert(ProviderUris.messageUri, messageValues);
		long messageRowId = -1;
		if (null != insertUri) {
			messageRowId = ContentUris.parseId(insertUri);
		}
		// The UI broadcast is sent only for a real row and carries publicId as content_type along
		// with the content, target and bubble id.
		if (messageRowId > 0) {
			Intent uiIntent = new Intent("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
			uiIntent.putExtra("content_type", publicId);
			uiIntent.putExtra("content", content);
			uiIntent.putExtra("target", conversationTarget);
			//增加气泡
			uiIntent.putExtra("bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", PrinofenConfig.UserShareStore.getString("bubble_selected", "")));
			mService.sendBroadcast(uiIntent);
		}
		return messageRowId;
	}
	
	/**
	 * Builds the group text request and returns it to the caller unsent. The reply listener
	 * updates the message row by msgId, the rich-text rows and the recent conversation, then
	 * broadcasts the intent with the status extras. messageType must not be null because equals is
	 * called on it.
	 */
	@Override
	public SocketRequest<?, ?> getTextMessageRequest(final Intent intent, final long msgId, final String messageString, final String targetUri, final String messageContent, final String messageType, boolean isResend) {
		SVCSendDGMsg args = new SVCSendDGMsg();
		args.setPeeruri(intent.getStringExtra("CONVERSATION_TARGET_URI"));
		args.setContent(messageContent);
		args.setContentType(messageType);
		args.setMessageId(messageString);
		args.setEvent(intent.getStringExtra("CONVERSATION_MESSAGE_EVENT"));
		args.setSenderNickname(intent.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
		args.setSource(intent.getStringExtra("CONVERSATION_SOURCE"));
		
		List<String> supportlist = new ArrayList<String>();
		// A resend keeps the bubble recorded in the intent; a new message uses the bubble
		// currently selected in user settings.
		if (isResend) {
			supportlist.add("bubbleId=" + intent.getStringExtra("conversation_bubble_id"));
		}else{
			String infotype = PrinofenConfig.UserShareStore.getString("bubble_selected", "");
			supportlist.add("bubbleId=" + infotype);
		}
		args.setSupportList(supportlist);
		
		if (PrinofenConfig.isPerformanceTestOpen()) {
			methodEndSendTime = System.currentTimeMillis();
		}
		SocketRequest<?, ?> request = new SocketRequest<SVCSendDGMsg, ACKSendDGMsg>(args, new SocketResponseListener<ACKSendDGMsg>() {

			@Override
			public void onSocketResponse(boolean isServerResponse,
					ACKSendDGMsg args, int nativeStatusCode) {
				if (PrinofenConfig.isPerformanceTestOpen()) {
					serverReturnTime = System.currentTimeMillis() ;
				}
				// The server code is used whenever an ack object exists, even if isServerResponse
				// is false; otherwise the local code is used.
				int statusCode = null != args ? args.getStatusCode() : nativeStatusCode;
				ContentValues tempContentValues = new ContentValues();
				ContentValues messageValues = new ContentValues();
				final String gid = targetUri.substring("sip:DG".length() , targetUri.indexOf('@'));
				String sendSortKey = "";
				boolean sendSuccess;
				if (isServerResponse && 200 == statusCode
						&& null != args) {
					// 发送成功
					
					if (PrinofenConfig.isPerformanceTestOpen()) {
						intent.putExtra("returnSuccess", true);
					}
					if(messageType.equals("text/pic")){
						tempContentValues.put("receive_status", 2);
					}
					messageValues.put("send_status", 1);
					messageValues.put("error_reason", statusCode);
					// A sequence id of 0 or less is not stored, so the locally assigned require is
					// kept.
					long require = args.getSequenceId();//将服务器返回的顺序ID给添加上去
					if (require > 0)
						messageValues.put("require", require);
					messageValues
							.put("create_date",
									formatServerDate(args
											.getSendDate()));

					// Sort key and creation date both come from the server's send date, so sent
					// messages are ordered by server time.
					sendSortKey = getTimeFromServerDate(args.getSendDate());
					messageValues.put("send_sort_key", sendSortKey);
					sendSuccess = true;
				} else {
					if (PrinofenConfig.isPerformanceTestOpen()) {
						intent.putExtra("returnSuccess", false);
					}
					// 发送失败
					messageValues.put("send_status", 3);
					if(messageType.equals("text/pic")){
						tempContentValues.put("receive_status", 3);
					}
					// On failure, a text/object message gets messageContent written back into its
					// content column.
					if ("text/object".equals(messageType)) {
						messageValues.put("content", messageContent);
					}
					sendSuccess = false;
				}
				// Rich-text rows are updated only when there is an ack, keyed by the local message
				// id.
				if(args != null){
					mService.getContentResolver().update(ProviderUris.richTextMessageUri,
							tempContentValues, "conversation_id= ?",
							new String[] { String.valueOf(msgId) });
				}
				mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, msgId),
						messageValues, null, null);
				updateRecentConversation(msgId, sendSuccess, sendSortKey);
				// Forwarded messages trigger an extra, empty broadcast so the forward screen
				// learns that this send finished.
				if (intent.getBooleanExtra("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE", false)) {
					Intent _intent = new Intent("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE");
					mService.sendBroadcast(_intent);
				}
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						statusCode);
				intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
						isServerResponse);
				setTestValue(intent, messageContent, messageType, statusCode);
				mService.sendBroadcast(intent);
			}
		});
		return request;
	}

	/**
	 * Title for the recent-conversation list: the group name, the group uri when the name is
	 * empty, or null when the group is unknown.
	 */
	@Override
	protected String getRecentDisplayName(String msgtarget) {
		Cursor cursor = null;
		String name = null;
		try {
			cursor = mService
					.getContentResolver()
					.query(ProviderUris.dgroupUri,
							new String[] { "group_name", "group_uri" },
							"group_uri=?",
							new String[] { String.valueOf(msgtarget) }, null);
			if (null != cursor && cursor.moveToFirst()) {
				name = cursor.getString(cursor
						.getColumnIndex("group_name"));
				name = TextUtils.isEmpty(name) ? cursor
						.getString(cursor.getColumnIndex("group_uri"))
						: name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}
	
	
	/**
	 * 发送多媒体消息
	 */
	protected void sendDGAudioMessage(final String target, final String filename, String fileid, String duration, String fileUrl, String fileSize, String fileBitrate,
			String filePragma, final String msgId, String uuid) {
		// Unlike getGroupAudioRequest, this sends the request itself and uses the caller's uuid as
		// the message id. The reply sets send and receive status on the message row whose _id is
		// msgId and on its rich-text rows.
		DGSendMultimediaReqArgs sendMultimediaReqArgs = new DGSendMultimediaReqArgs();
		sendMultimediaReqArgs.setHeadTargetGroupUri(target);
		sendMultimediaReqArgs.setHeadMessageId(uuid);
		
		DGShareMultimediaFile dGShareMultimediaFile = new DGShareMultimediaFile();
		dGShareMultimediaFile.setFileBitrate(fileBitrate);
		dGShareMultimediaFile.setFileId(fileid);
		dGShareMultimediaFile.setFileName(filename);
		dGShareMultimediaFile.setFilePragma(filePragma);
		dGShareMultimediaFile.setFileResult("completed");
		dGShareMultimediaFile.setFileSize(duration);
		dGShareMultimediaFile.setFileTime(fileSize);
		dGShareMultimediaFile.setFileUrl(fileUrl);
		sendMultimediaReqArgs.setShareMultimediaFile(dGShareMultimediaFile);
		
		SocketRequest<?, ?> request = new SocketRequest<DGSendMultimediaReqArgs, DGSendMultimediaRspArgs>(
				sendMultimediaReqArgs, new SocketResponseListener<DGSendMultimediaRspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							DGSendMultimediaRspArgs args, int nativeStatusCode) {
						PrinofenLog.w("casey","isServerResponse: " + isServerResponse);
						ContentValues tempContentValues = new ContentValues();
						ContentValues messageValues = new ContentValues();
						
						if (isServerResponse
								&& null != args
								&& 200 == args.getStatusCode()) {
							// 发送成功
							tempContentValues.put("receive_status", 2);
							messageValues.put("send_status", 1);

							
						} else {
							// 发送失败
							tempContentValues.put("receive_status", 3);
							messageValues.put("send_status", 3);
						}
						mService.getContentResolver().update(ProviderUris.messageUri,
								messageValues, "_id= ?",
								new String[] { String.valueOf(msgId) });
						mService.getContentResolver().update(
								ProviderUris.richTextMessageUri,
								tempContentValues, "conversation_id=? ",
								new String[] { msgId });
					}
				});
		mService.sendRequest(request);
	}

	@Override
	public void uploadOpenApiRichMediaFile(Intent intent,long msgID,String businessname,File featureFile,ObjectMsg objectMsg,boolean isResend) {
	}
	
	/**
	 * Only active in performance-test mode; any status that NetworkErrors does not classify as a
	 * network error, a server rejection included, counts as sendSuccess true.
	 */
	public void setTestValue(Intent intent, String messageContent, String messageType, int statusCode) {
		if (PrinofenConfig.isPerformanceTestOpen()) {
			if (NetworkErrors.isNetworkErrorCode(statusCode)) {
				intent.putExtra("sendSuccess", false);
			}else{
				intent.putExtra("sendSuccess", true);
			}
			intent.putExtra("methodEndSendTime", methodEndSendTime);
			intent.putExtra("serverReturnTime", serverReturnTime);
			intent.putExtra("contentType", messageType);
			intent.putExtra("content", messageContent);
		}
	}
}
