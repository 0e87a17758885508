/*
 * Pulls messages from the server when it signals that new ones wait, stores them in the local
 * content providers, and acknowledges them back, for four message types. onHandleAction dispatches
 * the registered broadcast actions. A new-message notification leads to sendGetMsgRequest; its
 * response goes through parseMsgBody to a per-type handler, which calls storeOrUpdateConversation
 * for each message and then sendSetMsgSend with that type's success and error lists. The server's
 * SetMsgSend reply either starts another pull or ends the cycle in doGetMsgEnd, which replays any
 * notification cached while that type was busy. Shared fields carry per-type busy flags, one-slot
 * notification caches, a deferred UI broadcast and the state of the current audio download.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.message.ACKGetOPMsg;
import cn.com.prinofen.protobuf.message.ACKSetMsgRead;
import cn.com.prinofen.protobuf.message.PublicPlatFormProxyReq;
import cn.com.prinofen.protobuf.message.PublicPlatFormProxyRsp;
import cn.com.prinofen.protobuf.message.SVCGetOPMsg;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SVCSetMsgRead;
import cn.com.prinofen.protobuf.message.SetMsgSendArgs;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import com.google.protobuf.InvalidProtocolBufferException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import android.text.TextUtils;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.MsgResponseArgs;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.test.LogWriter;
import com.obvalin.util.StringUtils2;
import java.util.Collections;
import java.util.Comparator;
import android.content.ContentResolver;
import cn.com.prinofen.Account2;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.bean.AttentionAtFrendCount;
import cn.com.prinofen.protobuf.message.ACKSetMsgSend;
import cn.com.prinofen.protobuf.message.SVCSetMsgSend;
import cn.com.prinofen.protobuf.message.UnReadMsgResponse;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.util.AtFriendStore.AtFriendType;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import android.content.ContentUris;
import android.text.format.DateFormat;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.util.BuriedPointReporter;
import cn.com.prinofen.util.TextCodec;
import java.io.File;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.http.UpDownloader.DownloadCallback;
import cn.com.prinofen.protocol.socket.MsgSpliter.SpliteMsg;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.UUID;
import android.provider.BaseColumns;
import com.obvalin.util.StringUtil;
import java.util.Map;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import cn.com.prinofen.protobuf.publicplatform.OpMessage;
import cn.com.prinofen.util.fetionmessage.BadgeUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import android.util.Base64;
import cn.com.prinofen.protobuf.group.DGShareContentFile;
import cn.com.prinofen.protobuf.group.DGShareContentThumb;
import cn.com.prinofen.protobuf.receiver.PGShareContentFile;
import cn.com.prinofen.protobuf.receiver.PGShareContentThumb;
import cn.com.prinofen.text.FileUtils2;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 消息模块的业务控制。
 */
public class MessageReceiverLogic extends BaseLogic {
	/**
	 * Action names this logic registers for in the constructor or broadcasts itself. Most are
	 * built as the fully qualified class name plus a suffix, so they cannot collide with actions
	 * of other classes in the package.
	 */
	public static final String ACTION_ALL_CONTACT_MSG_READED = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_ALL_CONTACT_MSG_READED";
	public static final String ACTION_BN_SYS_PUBLICPLATFORMMSG_VERSION = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_BN_SYS_PUBLICPLATFORMMSG_VERSION";
	public static final String ACTION_CONVERSATIONLIST_UPDATE_NOTIFY = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY";
	public static final String ACTION_ISEXIST_UNREADMSG_REQUEST = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_ISEXIST_UNREADMSG_REQUEST";
	public static final String ACTION_MESSAGE_NOTIFICATION_HANDLE = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_NOTIFICATION_HANDLE";
	public static final String ACTION_MESSAGE_RELOAD_AUDIO = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_RELOAD_AUDIO";
	public static final String ACTION_MESSAGE_SEND_CACHE_INTENT = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_SEND_CACHE_INTENT";
	public static final String ACTION_MSGRECEIVER_MSG_RECEIVERING = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MSGRECEIVER_MSG_RECEIVERING";
	public static final String ACTION_MSGRECEIVER_NET_DISCONNECT = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MSGRECEIVER_NET_DISCONNECT";
	public static final String ACTION_ONE_CONTACT_MSG_READED = "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_ONE_CONTACT_MSG_READED";
	/**
	 * The NAME_ constants are Intent extra keys. onHandleAction's handlers read them, and the
	 * new-message broadcasts write them.
	 */
	public static final String NAME_CONTACT_TARGET = "cn.com.prinofen.logic.MessageReceiverLogic.NAME_CONTACT_TARGET";
	public static final String NAME_INSERT_MSG_COUNT = "cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT";
	public static final String NAME_MESSAGE_NOTIFICATION_MSGTYPE = "cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_MSGTYPE";
	public static final String NAME_MESSAGE_NOTIFICATION_USERID = "cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_USERID";
	public static final String NAME_SYSPUBLICPLATFORMMSG_VERSION = "cn.com.prinofen.logic.MessageReceiverLogic.NAME_SYSPUBLICPLATFORMMSG_VERSION";
	public static final String NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE = "cn.com.prinofen.activity.ConversationListActivity.ACTION_LOGIN_FOR_CACHE";
	public static final String SUBSCRIBE_TARGET = "subscribe_target";
	/**
	 * These three keys join the class name and the suffix with no separator, so the value reads
	 * "cn.com.prinofen.logic.MessageReceiverLogicNOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE".
	 * Receivers must use the constants rather than a dotted spelling.
	 */
	public static final String NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE = MessageReceiverLogic.class.getName()
			+ "NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE";
	public static final String EXTRA_STRING_GROUP_URI = MessageReceiverLogic.class.getName() + "EXTRA_STRING_GROUP_URI";
	public static final String EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE = MessageReceiverLogic.class.getName()
			+ "EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE";
	/**
	 * Static, so it is shared by every instance. It maps a target to the push-presence URIs
	 * currently registered for it, and it is read and changed only inside the synchronized blocks
	 * of isPushPresenceExit and removePushPresence.
	 */
	private static HashMap<String, Vector<String>> currentPushPresences = new HashMap<>();

	/**
	 * Log tags. Most log calls in this class pass the literal "MsgReceiverLogic" directly.
	 */
	private final String fTag = "MsgReceiverLogic";
	private final String drTag = "picture";
	/**
	 * Type codes sent in SVCGetMsg and echoed back in ACKGetMsg. parseMsgBody, doCacheMsgNotify,
	 * setMsgNotifyIsHandleing and sendGetMsgRequest use the same values as plain literals 1 to 4,
	 * so a change here must be repeated there.
	 */
	private final int MESSAGE_TYPE_TEOPERSONS = 1; // 二人消息
	private final int MESSAGE_TYPE_GROUP = 2; // 群、讨论组消息
	private final int MESSAGE_TYPE_NOTIFY = 3; // 系统通知
	private final int MESSAGE_TYPE_PUBLIC_PLATFORM = 4; // 公众平台消息
	/**
	 * Page size for one GetMsg or GetOPMsg request: 150 on Wi-Fi and 50 otherwise.
	 * sendGetMsgRequest recomputes it with literals before every pull.
	 */
	private final int GET_MESSAGE_COUNT_WIFI = 150;
	private final int GET_MESSAGE_COUNT_NOT_WIFI = 50;  
	/**
	 * Current page size. The constructor sets it, each sendGetMsgRequest refreshes it, and
	 * getSysPublicPlatFormMsg reads whatever value was set last.
	 */
	private int GET_MESSAGE_COUNT;
	/**
	 * Set by doIsExistUnReadMsgRequest when the server reports unread messages. While it is set,
	 * doGetMsgEnd sends one conversation-list update after all four types have gone idle, and then
	 * clears it.
	 */
	private boolean initiativeGetMsg;
	/**
	 * Holds the most recently started download. Each new download replaces the reference; earlier
	 * tasks are not tracked here.
	 */
	private HttpUpAndDownloadCenter mHttpDownloader;
	/**
	 * Local file path of the audio being stored or downloaded. storeOrUpdateConversation sets it
	 * to a new timestamped .amr path, and checkInAudioFile and checkCloudMsgInAudioFile then read
	 * it. The reload methods overwrite it from the database, so a download uses whatever path was
	 * set last before startTask.
	 */
	private String audioSavePath;
	/**
	 * Deferred new-message broadcast. When a message is stored with shouldNotifyUI false, its
	 * broadcast intent, conversation values and message values are kept in these three fields.
	 * handleCacheMessage or ACTION_MESSAGE_SEND_CACHE_INTENT sends it later, and
	 * setMsgNotifyCacheEmpty discards it.
	 */
	private Intent cacheIntent;
	private ContentValues cacheRecentConversation;
	private ContentValues cacheMessage;
	/**
	 * Text-egg keywords loaded by setTextEggsKeyByDB. The field stays null until parseMsg first
	 * needs it.
	 */
	private StringBuffer sb;
	private String[] tempList;
	/**
	 * Set when a text/audio card has been parsed in storeOrUpdateConversation. It is cleared right
	 * after that message's download is started.
	 */
	private boolean isAudioMsg = false;
	/**
	 * URL and size read from the database by the reload methods; the re-download request uses
	 * them.
	 */
	private String downLoadUrlM = null;
	private long fileSize = 0;
	/**
	 * Set when each GetMsg request is sent. Elapsed time from this moment is reported to
	 * BuriedPointReporter as the receive duration.
	 */
	private long behavior_receive_start_time = 0;
	/**
	 * Separate picture collectors, one for PG pieces and one for DG pieces, each keyed by remote
	 * file name (see PicMessageHolder).
	 */
	PicMessageHolder mPgPicMsgHolder = new PicMessageHolder();
	PicMessageHolder mDgPicMsgHolder = new PicMessageHolder();
	/**
	 * Owning service. It supplies the ContentResolver, user ids, the socket and HTTP transports,
	 * and the broadcast sender for every method here.
	 */
	private final PrinofenService mService;

	/**
	 * String literals with the same content are interned, so this constant is the same object as
	 * the "pushLock" literal that the synchronized blocks lock on.
	 */
	private static final String PUSHLOCK = "pushLock";

	/**
	 * Registers the eight actions with the service, so that onHandleAction is called for them, and
	 * picks the initial page size from the current network.
	 */
	public MessageReceiverLogic(PrinofenService service) {
		super(service);
		mService = service;
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_MESSAGE_NOTIFICATION_HANDLE);
		actions.add(ACTION_BN_SYS_PUBLICPLATFORMMSG_VERSION);
		actions.add(ACTION_ISEXIST_UNREADMSG_REQUEST);
		actions.add(ACTION_MSGRECEIVER_NET_DISCONNECT);
		actions.add(ACTION_ALL_CONTACT_MSG_READED);
		actions.add(ACTION_ONE_CONTACT_MSG_READED);
		actions.add(ACTION_MESSAGE_RELOAD_AUDIO);
		actions.add(ACTION_MESSAGE_SEND_CACHE_INTENT);
		mService.registerAction(this, actions);
		
		// Uses NetworkUtil.isWifi here, while sendGetMsgRequest uses isWifiConnected; both select
		// between the same two sizes.
		if (NetworkUtil.isWifi(mService.getApplicationContext())) {
			GET_MESSAGE_COUNT = GET_MESSAGE_COUNT_WIFI;
		} else {
			GET_MESSAGE_COUNT = GET_MESSAGE_COUNT_NOT_WIFI;
		}
	}

	/**
	 * Routes each registered action to its handler. Actions that match no branch are ignored.
	 */
	@Override
	public void onHandleAction(Intent intent) {
		String actionName = intent.getAction();
		if (ACTION_MESSAGE_NOTIFICATION_HANDLE.equals(actionName)) {
			/* 消息通知 */
			doMessageNotification(intent);
		} else if (ACTION_BN_SYS_PUBLICPLATFORMMSG_VERSION.equals(actionName)) {
			/* 接收系统消息、公众平台消息广播 */
			doBNSysPublicPlatformMsgVersion(intent);
		} else if (ACTION_ISEXIST_UNREADMSG_REQUEST.equals(actionName)) {
			/* 判断是否有未读消息 */
			doIsExistUnReadMsgRequest();
		} else if (ACTION_MSGRECEIVER_NET_DISCONNECT.equals(actionName)) {
			// Clears the busy flags first, so the next notification starts a pull at once instead
			// of being cached behind a request that will not return. The caches, ack lists and
			// deferred broadcast are then emptied so nothing stale is replayed after the
			// reconnect.
			setMsgNotifyIsFreed();
			setMsgNotifyCacheEmpty();
		}else if (ACTION_ALL_CONTACT_MSG_READED.equals(actionName)){
			setAllContactMsgReaded();
		}else if(ACTION_ONE_CONTACT_MSG_READED.equals(actionName)){
			setOneContactMsgReaded(intent);
		}else if (ACTION_MESSAGE_RELOAD_AUDIO.equals(actionName)) {
			// The "is_cloud_audio" extra chooses the table to re-download into: the cloud message
			// table when true, otherwise the rich-text table linked through conversation_id.
			boolean isCLoudAudio = intent.getBooleanExtra("is_cloud_audio", false);
			if ( isCLoudAudio ) {
				checkInCloudAudioFileAgin(intent);
			}else {
				checkInAudioFileAgin(intent);
			}
			
		} else if (ACTION_MESSAGE_SEND_CACHE_INTENT.equals(actionName)) {
			// Sends the deferred broadcast once and clears it, so a repeated action cannot
			// broadcast the same message twice.
			if (cacheIntent != null) {
				mService.sendBroadcast(cacheIntent);
				cacheIntent = null;
			}
		} else if (ACTION_MESSAGE_SEND_CACHE_INTENT.equals(actionName)) {
			sendSetMsgaAchieveCmd();
		}
	}

	/**
	 * Per-type acknowledgement lists. They are cleared at the start of each non-empty batch,
	 * filled while that batch is stored, and sent with SetMsgSend. Entries flagged del=true or
	 * del=false both go into the success lists; the error lists are filled only through
	 * addErrList.
	 */
	private List<SetMsgSendArgs> twoPersonsMsgSuccess;
	private List<SetMsgSendArgs> twoPersonsMsgError;
	private List<SetMsgSendArgs> groupMsgSuccess;
	private List<SetMsgSendArgs> groupMsgError;
	private List<SetMsgSendArgs> systemMsgSuccess;
	private List<SetMsgSendArgs> systemMsgError;
	private List<SetMsgSendArgs> publicPlatformMsgSuccess;
	private List<SetMsgSendArgs> publicPlatformMsgError;
	/**
	 * 消息通知生成缓存队列
	 */
	private List<SVCNewMsgNotify> twoPersonsMsgNotifyCache;
	/**
	 * Each cache holds at most one notification, because doMessageNotification clears the list
	 * before adding the newest one.
	 */
	private List<SVCNewMsgNotify> groupMsgNotifyCache;
	private List<SVCNewMsgNotify> systemMsgNotifyCache;
	private List<SVCNewMsgNotify> publicPlatformMsgNotifyCache;
	/**
	 * 标识消息通知异步请求是否正在进行，如果还没有返回，就不能发送第二次请求
	 */
	private boolean twoPersonsMsgNotifyIsHandleing;
	/**
	 * A type's flag is true from the moment its GetMsg request is sent until its response has been
	 * handled. While it is true, new notifications of that type are cached rather than sent.
	 */
	private boolean groupMsgNotifyIsHandleing;
	private boolean systemMsgNotifyIsHandleing;
	private boolean publicPlatformMsgNotifyIsHandleing;
	/**
	 * A single counter shared by all targets. For example, two file notifications for group A and
	 * then one for group B store 1 and 2 under "group_file_A" and then 3 under "group_file_B".
	 */
	private int groupFileNtfyCnt;
	/**
	 * Becomes true after the first conversation-list update or receiving broadcast. From then on
	 * doGetMsgEnd broadcasts only when initiativeGetMsg is set.
	 */
	private boolean conversationListNotifyed;

	/**
	 * Builds a notification from the intent extras (user id defaults to -1, type to 0). If a pull
	 * of that type is already running, only this newest notification is kept for doCacheMsgNotify
	 * to replay later; otherwise the pull starts now. A type outside 1 to 4, such as the default
	 * 0, matches no case and is dropped.
	 */
	private void doMessageNotification(Intent actionIntent) {
		int userId = actionIntent.getIntExtra(NAME_MESSAGE_NOTIFICATION_USERID, -1);
		int msgType = actionIntent.getIntExtra(NAME_MESSAGE_NOTIFICATION_MSGTYPE, 0);

		SVCNewMsgNotify newMsgNotify = new SVCNewMsgNotify();
		newMsgNotify.setUserId(userId);
		newMsgNotify.setMsgType(msgType);
		switch (msgType) {
		case MESSAGE_TYPE_TEOPERSONS: // 二人消息
			if (twoPersonsMsgNotifyIsHandleing) {
				if (twoPersonsMsgNotifyCache == null) {
					twoPersonsMsgNotifyCache = new ArrayList<SVCNewMsgNotify>();
				}
				// 只缓存最新的一条通知
				twoPersonsMsgNotifyCache.clear();
				twoPersonsMsgNotifyCache.add(newMsgNotify);
				PrinofenLog.log(fTag, "二人消息拉取中，缓存此消息通知");
			} else {
				sendGetMsgRequest(newMsgNotify); // 请求获取消息
			}
			break;
		case MESSAGE_TYPE_GROUP: // 群、讨论组消息
			if (groupMsgNotifyIsHandleing) {
				if (groupMsgNotifyCache == null) {
					groupMsgNotifyCache = new ArrayList<SVCNewMsgNotify>();
				}
				groupMsgNotifyCache.clear();
				groupMsgNotifyCache.add(newMsgNotify);
				PrinofenLog.log(fTag, "群、讨论组消息拉取中，缓存此消息通知");
			} else {
				sendGetMsgRequest(newMsgNotify); // 请求获取消息
			}
			break;
		case MESSAGE_TYPE_NOTIFY: // 系统通知
			if (systemMsgNotifyIsHandleing) {
				if (systemMsgNotifyCache == null) {
					systemMsgNotifyCache = new ArrayList<SVCNewMsgNotify>();
				}
				systemMsgNotifyCache.clear();
				systemMsgNotifyCache.add(newMsgNotify);
			} else {
				sendGetMsgRequest(newMsgNotify);
			}
			break;
		case MESSAGE_TYPE_PUBLIC_PLATFORM: // 公众平台消息
			if (publicPlatformMsgNotifyIsHandleing) {
				if (publicPlatformMsgNotifyCache == null) {
					publicPlatformMsgNotifyCache = new ArrayList<SVCNewMsgNotify>();
				}
				publicPlatformMsgNotifyCache.clear();
				publicPlatformMsgNotifyCache.add(newMsgNotify);
				PrinofenLog.log(fTag, "公众平台消息拉取中，缓存此消息通知");
			} else {
				sendGetMsgRequest(newMsgNotify);
			}
			break;
		}
	}

	/**
	 * Compares the stored public/system message version (default 0) with the broadcast one
	 * (default -1). A pull starts only when the new version is strictly greater, so a broadcast
	 * without the extra never triggers one. For example, stored 3 and broadcast 5 request messages
	 * after version 3.
	 */
	private void doBNSysPublicPlatformMsgVersion(Intent intent) {
		int localVersion = PrinofenConfig.UserShareStore.getInt("public_system_msg_version", 0);
		int newVersion = intent.getIntExtra(NAME_SYSPUBLICPLATFORMMSG_VERSION, -1);
		PrinofenLog.log(fTag, "本地系统消息版本号：" + localVersion);
		if (localVersion < newVersion) {
			getSysPublicPlatFormMsg(localVersion, newVersion);
		}
	}

	/**
	 * Asks for public/system messages newer than localVersion. The SVCGetOPMsg is serialized and
	 * wrapped in a PublicPlatFormProxyReq. On a 200 response the inner bytes are parsed as
	 * ACKGetOPMsg and handed to parseACKGetOPMsg, which may call this method again for the next
	 * page until newVersion is reached.
	 */
	private void getSysPublicPlatFormMsg(int localVersion, final int newVersion) {
		Cursor cursor = null;
		SVCGetOPMsg msg = new SVCGetOPMsg();
		msg.setVersion("" + localVersion);
		msg.setCount(GET_MESSAGE_COUNT);
		try {
			// Adds the user's region from the user-info row when one exists. If the query fails,
			// the error is printed and the request still goes out without a region.
			cursor = mService.getContentResolver().query(
					Uri.withAppendedPath(ProviderUris.USER_INFO_URI, "" + mService.getUserId(-1)), null, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				msg.setRegion(cursor.getString(cursor.getColumnIndex("user_region")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The inner request travels as opaque bytes inside the proxy request, with setOpReqType
		// naming the operation that the bytes encode.
		byte[] msgBytes = msg.toByteArray();
		PrinofenLog.log(fTag, msg.toString());
		PublicPlatFormProxyReq req = new PublicPlatFormProxyReq();
		req.setOpReqType(SVCGetOPMsg.getOpMsgNum);
		req.setOpReqArg(msgBytes);
		PrinofenLog.log(fTag, req.toString());
		SocketRequest request = new SocketRequest<>(req,
				new NetworkManager2.SocketResponseListener<PublicPlatFormProxyRsp>() {
					@Override
					public void onSocketResponse(boolean success, PublicPlatFormProxyRsp rspArgs, int attachInt) {
						if (rspArgs != null) {
							PrinofenLog.log(fTag, rspArgs.toString());
						} else {
							PrinofenLog.log(fTag, "rspArgs=null");
						}
						// Only a successful call with status 200 is processed. Any other outcome
						// is logged and nothing is retried here.
						if (success && rspArgs != null && 200 == rspArgs.getStatusCode()) {
							ACKGetOPMsg ackMsg = new ACKGetOPMsg();
							try {
								// If parsing throws, ackMsg still holds the empty instance created
								// just above, so the null check below passes and that empty
								// instance is passed on.
								ackMsg = ACKGetOPMsg.parseFrom(ackMsg, rspArgs.getOpReqArg());
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
							if (ackMsg != null) {
								PrinofenLog.log(fTag, ackMsg.toString());
								parseACKGetOPMsg(ackMsg, newVersion);
							}
						}
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * Marks everything up to the highest locally stored sequence id as read on the server. The
	 * response is only logged, and nothing local changes.
	 */
	private void setAllContactMsgReaded() {
		SVCSetMsgRead read = new SVCSetMsgRead();
		read.setEvent("SetMsgRead");
		read.setUserId(mService.getUserId(-1));
		// getCurrentMaxMsgReq returns 0 when there are no stored messages or when the lookup
		// fails.
		read.setSequenceId(getCurrentMaxMsgReq());
		SocketRequest request = new SocketRequest<>(read,
				new NetworkManager2.SocketResponseListener<ACKSetMsgRead>() {
					@Override
					public void onSocketResponse(boolean success, ACKSetMsgRead rspArgs, int attachInt) {
						if (rspArgs != null) {
							PrinofenLog.log(fTag, rspArgs.toString());
						} else {
							PrinofenLog.log(fTag, "rspArgs=null");
						}
						if (rspArgs != null && success && 200 == rspArgs.getStatusCode()) {}
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * Marks one conversation as read. The target decides the contact id and type: digits only give
	 * type 0 with the number itself; a target with "@" and "PG" gives type 1, and one with "@" and
	 * "DG" gives type 2. For types 1 and 2 the id is the text from index 6 up to the first '@', so
	 * "PGabcd42@x" gives contactId 42. A non-numeric slice makes Integer.valueOf throw before the
	 * request is sent.
	 */
	private void setOneContactMsgReaded(Intent intent) {
		String target = intent.getStringExtra(NAME_CONTACT_TARGET);
		SVCSetMsgRead read = new SVCSetMsgRead();
		read.setEvent("SetMsgRead");
		read.setUserId(mService.getUserId(-1));
		read.setSequenceId(getContactMaxMsgReq(target));
		// For type -1, or type 0 that is not all digits, contact id and type are left unset and
		// the request carries only the user and sequence id.
		int contactIdType = getContactIdType(target);
		if (contactIdType == 0 && TextUtils.isDigitsOnly(target)) {
			read.setContactId(Integer.valueOf(target));
			read.setType(contactIdType);
		} else if (contactIdType == 1) {
			read.setContactId(Integer.valueOf(target.substring(6, target.indexOf('@'))));
			read.setType(contactIdType);
		} else if (contactIdType == 2) {
			read.setContactId(Integer.valueOf(target.substring(6, target.indexOf('@'))));
			read.setType(contactIdType);
		}
		PrinofenLog.log(fTag, read.toString());
		SocketRequest request = new SocketRequest<>(read,
				new NetworkManager2.SocketResponseListener<ACKSetMsgRead>() {
					@Override
					public void onSocketResponse(boolean success, ACKSetMsgRead rspArgs, int attachInt) {
						Cursor cursor = null;
						if (rspArgs != null) {
							PrinofenLog.log(fTag, rspArgs.toString());
						} else {
							PrinofenLog.log(fTag, "rspArgs=null");
						}
						if (rspArgs != null && success && 200 == rspArgs.getStatusCode()) {}
						// 重新统计未读消息总数，更新应用图标上的数字
						int unreadCount = 0;
						try {
							// The badge is recomputed whatever the server answered: the sum of
							// unread_count over conversations with unread messages and
							// message_state below 4. If the query fails or returns no row, the
							// badge is set to 0.
							cursor = mService.getContentResolver().query(ProviderUris.RECENT_CONVERSATION_URI,
									new String[] { "sum(unread_count)" }, "unread_count>0 and message_state<4", null,
									null);
							if (cursor != null && cursor.moveToFirst()) {
								unreadCount = cursor.getInt(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						// Pushes the recomputed total to the launcher badge; see updateAppIconNum.
						updateAppIconNum(unreadCount);
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * 获取库中的最大序列ID
	 */
	private long getCurrentMaxMsgReq() {
		// Orders all stored messages by "require" and takes the last row as the highest sequence
		// id. Any failure, including a value that does not parse as a long, is logged and yields
		// 0.
		long currentMaxMsgId = 0;
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.CONVERSATION_DETAIL_URI, null, null, null,
					"require");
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
		// Same lookup as getCurrentMaxMsgReq, restricted to one conversation target. Storing a
		// public-platform message uses its result + 1 as that message's require.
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
		// The body's version string must be numeric, or Integer.valueOf throws. msgLength starts
		// at the number of entries and drops by one for each entry without a message id; it is
		// passed on as the insert count. Null entries are skipped without lowering it.
		List<SVCMsgBody> msgObjs = body.getMsgObjs();
		String bodyVserion = body.getVersion();

		if (msgObjs != null && !TextUtils.isEmpty(bodyVserion)) {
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

				// Only the entry at the last index notifies the UI at once; earlier ones defer
				// their broadcast. If the last entry is null or has no id, nothing in this page
				// notifies immediately.
				if (i != objLen - 1) {
					storeOrUpdateConversation(obj, false, false, msgLength);
				} else {
					storeOrUpdateConversation(obj, true, false, msgLength);
				}
			}
			// The version is stored even when the page held no usable messages. If it is still
			// below newVersion, the next page is requested from it; for example, stored version 6
			// with target 9 requests messages after 6.
			PrinofenConfig.UserShareStore.putInt("public_system_msg_version", version);
			if (version < newVersion) {
				getSysPublicPlatFormMsg(version, newVersion);
			}
		}
	}

	/**
	 * 向服务器查询是否存在未读消息
	 */
	private void doIsExistUnReadMsgRequest() {
		// The user id comes from getAppConfigValue(-1). Every outcome except a 200 response
		// broadcasts a conversation-list update, so the list does not wait for a pull that will
		// not happen.
		SVCIsExistUnReadMsg bodyArgs = new SVCIsExistUnReadMsg();
		int userID = mService.getAppConfigValue(-1);
		bodyArgs.setUserId(userID);
		bodyArgs.setEvent("IsExistUnReadMsg");
		PrinofenLog.debug("MsgReceiverLogic", bodyArgs.toString());
		SocketRequest socketRequest = new SocketRequest<>(bodyArgs, new NetworkManager2.SocketResponseListener<ACKIsExistUnReadMsg>() {
			@Override
			public void onSocketResponse(boolean isSuccessful, ACKIsExistUnReadMsg result, int tag) {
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
		// Runs right after the request is handed off, without waiting for the answer. On the first
		// call it tells the UI that receiving has started and marks the list as notified, so
		// doGetMsgEnd no longer uses its first-time branch.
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
		// A null notification is ignored, so no flag changes and no request is sent.
		if (notify != null) {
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
			// maxREQ is the highest stored sequence id in the matching message categories, and the
			// server is asked for messages after it. Types 1 and 4 use their own category, while
			// types 2 and 3 share the maximum over categories 2 and 3. Any other type leaves the
			// cursor null and sends 0. A failed query is logged and also leaves 0.
			long maxREQ = 0;
			int category = -1;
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
				if (category == 1 || category == 4) {
					cursor = mService.getContentResolver().query(ProviderUris.CHAT_MESSAGE_URI,
							new String[] { "max(require)" }, "message_category=?",
							new String[] { category + "" }, null);
				} else if (category == 2 || category == 3) {
					cursor = mService.getContentResolver().query(ProviderUris.CHAT_MESSAGE_URI,
							new String[] { "max(require)" }, "message_category=? or message_category=?",
							new String[] { "2", "3" }, null);
				}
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
			// The flag is raised before the request goes out, so a notification arriving during
			// the round trip is cached instead of starting a second pull.
			setMsgNotifyIsHandleing(msgType, true);

			behavior_receive_start_time = System.currentTimeMillis();
			PrinofenLog.debug("MsgReceiverLogic", body.toString());
			SocketRequest socketRequest = new SocketRequest<>(body,
					new NetworkManager2.SocketResponseListener<ACKGetMsg>() {
						@Override
						public void onSocketResponse(boolean isSuccessful, ACKGetMsg rspArgs, int tag) {
							LogWriter.appendLog("messageReceiver", LogWriter.describeReceiver(msgType),
									"PrinofenTest.log", false, false);
							if (null != rspArgs) {
								PrinofenLog.debug("MsgReceiverLogic", rspArgs.toString());
								// On 200 the batch is parsed, and the flag is cleared after the
								// handler returns; the handler's SetMsgSend acknowledgement may
								// still be outstanding then. Status 201 and other statuses end the
								// cycle through doGetMsgEnd.
								if (isSuccessful && rspArgs != null && 200 == rspArgs.getStatusCode()) {
									LogWriter.appendLog("messageReceiver", "结果：成功  ", "PrinofenTest.log", false, false);
									parseMsgBody(rspArgs);
									// 用于记录是否有消息在处理
									setMsgNotifyIsHandleing(msgType, false);
								} else if (201 == rspArgs.getStatusCode()) {
									// doGetMsgEnd clears the flag and replays any cached
									// notification of this type.
									doGetMsgEnd(msgType);
								} else {
									LogWriter.appendLog("messageReceiver", "结果：失败  ", "PrinofenTest.log", false,
											false);
									doGetMsgEnd(msgType);
								}
							} else {
								// A null response only clears the flag. Unlike doGetMsgEnd, it
								// does not replay a cached notification or send a list update.
								setMsgNotifyIsHandleing(msgType, false);
								PrinofenLog.debug("MsgReceiverLogic", "rspArgs=null");
							}
						}
					});
			// This request may take up to 120000 ms, two minutes.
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
		// Dispatches on the type echoed in the response. Any other type is dropped, and the caller
		// still clears the busy flag afterwards.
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
		// Handles one page of one-to-one messages. The page is sorted by send date, each new
		// message is stored, messages already stored are acknowledged again, and all
		// acknowledgements go out together. An empty page ends this type's cycle at once.
		List<MsgResponseArgs> data = msg.getMsgArgsList();
		int msgType = msg.getMsgType();
		if (data != null && data.size() > 0) {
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
				// Sorts by comparing send-date strings. With a fixed-width "yyyy-MM-dd HH:mm:ss"
				// format, text order equals time order, so the last element is the newest message.
				Collections.sort(data, new Comparator<MsgResponseArgs>() {
					@Override
					public int compare(MsgResponseArgs before, MsgResponseArgs after) {
						String beforeDate = before.getMsgObj().getSenddate();
						String afterDate = after.getMsgObj().getSenddate();
						return beforeDate.compareTo(afterDate);
					}
				});
			}

			// Example: three messages where the first is already stored. msgLength drops from 3 to
			// 2; the second is stored with count 2 and a deferred broadcast, and the third with
			// count 2 and an immediate one.
			for (int i = 0; i < size; i++) {
				MsgResponseArgs arg = data.get(i);
				SVCMsgBody msgBody = arg.getMsgObj();
				if (msgBody == null) {
					continue;
				}
				String messageID = msgBody.getMessageId();

				// 输入状态消息
				if ("text/action".equals(msgBody.getContentType())) {
					// Typing-state messages ("text/action") are acknowledged and turned into a UI
					// broadcast; they are never stored.
					senseInput(msgBody);
				} else {
					// Messages without an id are skipped without being acknowledged and without
					// lowering msgLength.
					if (StringUtils2.isEmpty(messageID)) {
						continue;
					}
					// Duplicate detection relies on msg_id. A message found locally is
					// acknowledged with del=true instead of being stored twice.
					boolean checkMessageIsExit = checkMessageIsExit(messageID);
					if (checkMessageIsExit) {
						// 消息已经处理过，直接确认
						msgLength--;
						// A message already stored is acknowledged again so the server can drop
						// it.
						SetMsgSendArgs tcpBody = new SetMsgSendArgs();
						tcpBody.setDel(true);
						tcpBody.setMsgId(messageID);
						twoPersonsMsgSuccess.add(tcpBody);
						// If the newest message of a multi-message page was already stored, no new
						// insert will notify the UI, so the broadcast deferred by the previous
						// page is sent now.
						if (size > 1 && i == size - 1) {
							// 上次没有处理完的消息，在此处处理
							handleCacheMessage(msgType, msgBody);
						}
					} else {
						if (i != size - 1) {
							storeOrUpdateConversation(msgBody, false, false, msgLength);
						} else {
							storeOrUpdateConversation(msgBody, true, false, msgLength);
						}
					}
				}
			}
			// SetMsgSend is sent only when a user id is configured. Without one nothing is
			// acknowledged, and no further pull is chained from this page.
			int userID = mService.getAppConfigValue(-1);
			if (userID != -1) {
				sendSetMsgSend(userID, msgType, twoPersonsMsgSuccess, twoPersonsMsgError);
			}
		} else {
			// 当data为null或者data.size()为0的时候
			setMsgNotifyIsHandleing(msgType, false);
			// Replays the notification that may have been cached while this page was being
			// fetched.
			doCacheMsgNotify(msgType);
		}
	}

	/**
	 * 解析出来的组聊消息并将其存储到相应的会话和消息详情库中
	 *
	 * @param msg
	 */
	private void doMsgBodyForGroup(final ACKGetMsg msg) {
		// Same flow as the one-to-one handler, except that typing states are not handled. Only
		// events "PGMsg", "DGMessage" and "MsgNotify" are stored; any other event is neither
		// stored nor acknowledged.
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
		// Same duplicate and acknowledgement flow, but only "MsgNotify" events are handled. A
		// sendsource="2" file notice is only broadcast and counted. A sendsource="1" notice is
		// broadcast, counted and stored. Otherwise only "info/newemail" is stored, and anything
		// else is logged.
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
							// Tells the cloud-file logic that a file was shared to this peer, then
							// bumps the shared counter stored under "group_file_" plus the target.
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
							// This variant is also stored, so the notice appears in the
							// conversation list.
							storeOrUpdateConversation(msgBody, isLast, false, msgLength);
						} else {
							// An unmatched notice is logged and not stored, so it gets no
							// acknowledgement entry either.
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
			// Acknowledgements of notify-type messages are filed by recordMsgStore under their
			// stored category, so most land in the group or one-to-one lists rather than
			// systemMsgSuccess.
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
		// Acts only when all three parts of a deferred broadcast are present. Both arguments are
		// checked only against null and are otherwise unused.
		if (body != null && cacheIntent != null && cacheRecentConversation != null && cacheMessage != null) {
			ContentValues messageValues = new ContentValues();
			ContentValues conversationValues = new ContentValues();
			// Writes SHOULD_NOTIFY_UI true onto the cached conversation row (matched by target)
			// and false onto the cached message row (matched by msg_id) before broadcasting. The
			// three cache fields are then cleared so the broadcast happens once.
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
			cacheIntent = null;
			cacheRecentConversation = null;
			cacheMessage = null;
		}
	}

    private void doMsgBodyForPublicPlatform(final ACKGetMsg rspArgs) {
        // Same flow as the other handlers, but the page is not sorted and events are not filtered.
        // Null bodies and entries without an id are skipped silently.
        List<MsgResponseArgs> list = rspArgs.getMsgArgsList();
        int msgType = rspArgs.getMsgType();
        if (list != null && list.size() > 0) {
            if (publicPlatformMsgSuccess == null) {
                publicPlatformMsgSuccess = new ArrayList<SetMsgSendArgs>();
            }
            publicPlatformMsgSuccess.clear();

            if (publicPlatformMsgError == null) {
                publicPlatformMsgError = new ArrayList<SetMsgSendArgs>();
            }
            publicPlatformMsgError.clear();

            int listSize = list.size();
            int count = list.size();
            for (int i = 0; i < listSize; i++) {
                SVCMsgBody msgBody = list.get(i).getMsgObj();
                if (msgBody != null) {
                    String msgId = msgBody.getMessageId();
                    if (!StringUtils2.isEmpty(msgId)) {
                        boolean exit = checkMessageIsExit(msgId);
                        if (exit) {
                            count--;
                            SetMsgSendArgs sendArgs = new SetMsgSendArgs();
                            sendArgs.setDel(true);
                            sendArgs.setMsgId(msgId);
                            publicPlatformMsgSuccess.add(sendArgs);

                            // As in the other handlers, a duplicate at the last index of a
                            // multi-message page releases the previous page's deferred broadcast.
                            if (listSize > 1 && i == listSize - 1) {
                                handleCacheMessage(msgType, msgBody);
                            }
                        } else {
                            if (i != listSize - 1) {
                                storeOrUpdateConversation(msgBody, false, false, count);
                            } else {
                                storeOrUpdateConversation(msgBody, true, false, count);
                            }
                        }
                    }
                }
            }

            // The acknowledgement carries this page's success and error lists and is sent only
            // when a user id is configured.
            final int userID = mService.getAppConfigValue(-1);
            if (userID != -1) {
                sendSetMsgSend(userID, msgType, publicPlatformMsgSuccess, publicPlatformMsgError);
            }

        } else {
            setMsgNotifyIsHandleing(msgType, false);
            doCacheMsgNotify(msgType);
        }
    }

    private void sendSetMsgSend(final int userID, final int msgType, List<SetMsgSendArgs> msgSuccess, List<SetMsgSendArgs> msgError) {
        // Reports to the server which messages of one type were handled. del=true entries were
        // stored or already present; del=false entries could not be stored.
        SVCSetMsgSend sendMsgMeta = new SVCSetMsgSend();
        sendMsgMeta.setEvent("SetMsgSend");
        sendMsgMeta.setMsgType(msgType);
        sendMsgMeta.setUserId(userID);
        sendMsgMeta.setSuccess(msgSuccess);
        sendMsgMeta.setError(msgError);

        PrinofenLog.debug("MsgReceiverLogic", sendMsgMeta.toString());

        // Status 200 goes to doACKSetMsgSend, which may chain another pull. Every other response,
        // with or without transport success, ends the cycle. A null response is only logged, so no
        // further pull and no cached-notification replay start from here.
        SocketRequest request = new SocketRequest<>(sendMsgMeta, new NetworkManager2.SocketResponseListener<ACKSetMsgSend>() {
            @Override
            public void onSocketResponse(boolean isOk, ACKSetMsgSend rspArgs, int reqId) {
                if (rspArgs != null) {
                    PrinofenLog.debug("MsgReceiverLogic", rspArgs.toString());

                    if (isOk && rspArgs != null) {
                        if (200 == rspArgs.getStatusCode()) {
                            doACKSetMsgSend(userID, rspArgs);

                        } else if (201 == rspArgs.getStatusCode()) {
                            doGetMsgEnd(msgType);

                        } else {
                            doGetMsgEnd(msgType);
                        }
                    } else if (201 == rspArgs.getStatusCode()) {
                        doGetMsgEnd(msgType);
                    } else {
                        doGetMsgEnd(msgType);
                    }
                } else {
                    PrinofenLog.debug("MsgReceiverLogic", "rspArgs=null");
                }
            }
        });
        mService.sendRequest(request);
    }

    private void doACKSetMsgSend(int userID, ACKSetMsgSend rspArgs) {
        // The follow-up pull uses the type from the response, not the one from the request, and
        // the user id the acknowledgement was sent for. A positive hasMsg means more messages
        // wait; zero or below ends the cycle.
        int hasMsg = rspArgs.getHasMsg();
        int msgType = rspArgs.getMsgType();
        SVCNewMsgNotify msgArgs = new SVCNewMsgNotify();
        msgArgs.setMsgType(msgType);
        msgArgs.setUserId(userID);
        if (hasMsg > 0) {
            sendGetMsgRequest(msgArgs);

        } else {
            doGetMsgEnd(msgType);
        }
    }

    private void doGetMsgEnd(int msgType) {
        // Clears this type's flag, then decides whether the conversation list should refresh.
        // Before the first notification it refreshes once all four types are idle. Afterwards it
        // refreshes only for a pull started by the unread check, again once all four are idle.
        setMsgNotifyIsHandleing(msgType, false);
        // Example: the unread check started types 1 and 2. When type 1 ends, type 2 is still busy
        // and nothing is sent; when type 2 ends, the update goes out and initiativeGetMsg is
        // cleared.
        if (!conversationListNotifyed) {
            if (!twoPersonsMsgNotifyIsHandleing
                    && !groupMsgNotifyIsHandleing
                    && !systemMsgNotifyIsHandleing
                    && !publicPlatformMsgNotifyIsHandleing) {
                Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
                mService.sendBroadcast(intent);
                conversationListNotifyed = true;
            }
        } else {
            if (initiativeGetMsg) {
                if (!twoPersonsMsgNotifyIsHandleing
                        && !groupMsgNotifyIsHandleing
                        && !systemMsgNotifyIsHandleing
                        && !publicPlatformMsgNotifyIsHandleing) {
                    Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
                    mService.sendBroadcast(intent);
                    initiativeGetMsg = false;
                }
            }
        }
        // Replaying last means a notification cached during this cycle starts the next pull
        // immediately.
        doCacheMsgNotify(msgType);
    }

    // Sends the most recently cached notification of the given message type, if any.
    private void doCacheMsgNotify(final int msgType) {
        if (1 == msgType) {
            if (twoPersonsMsgNotifyCache != null && twoPersonsMsgNotifyCache.size() > 0) {
                // The notification is removed before sending, so a later call cannot replay it
                // again. Types other than 1 to 4 do nothing.
                sendGetMsgRequest(twoPersonsMsgNotifyCache.remove(twoPersonsMsgNotifyCache.size() - 1));
            }

        } else if (2 == msgType) {
            if (groupMsgNotifyCache != null && groupMsgNotifyCache.size() > 0) {
                sendGetMsgRequest(groupMsgNotifyCache.remove(groupMsgNotifyCache.size() - 1));
            }

        } else if (3 == msgType) {
            if (systemMsgNotifyCache != null && systemMsgNotifyCache.size() > 0) {
                sendGetMsgRequest(systemMsgNotifyCache.remove(systemMsgNotifyCache.size() - 1));
            }
        } else if (4 == msgType) {
            if (publicPlatformMsgNotifyCache != null && publicPlatformMsgNotifyCache.size() > 0) {
                sendGetMsgRequest(publicPlatformMsgNotifyCache.remove(publicPlatformMsgNotifyCache.size() - 1));
            }
        }
    }

    /**
     * Codes other than 1 to 4 change nothing.
     */
    private void setMsgNotifyIsHandleing(int msgType, boolean isHandleing) {
        if (1 == msgType) {
            twoPersonsMsgNotifyIsHandleing = isHandleing;

        } else if (2 == msgType) {
            groupMsgNotifyIsHandleing = isHandleing;

        } else if (3 == msgType) {
            systemMsgNotifyIsHandleing = isHandleing;

        } else if (4 == msgType) {
            publicPlatformMsgNotifyIsHandleing = isHandleing;
        }
    }

    /**
     * Marks all four types idle at once, so the next notification of any type triggers a pull.
     */
    private void setMsgNotifyIsFreed() {
        twoPersonsMsgNotifyIsHandleing = false;
        groupMsgNotifyIsHandleing = false;
        systemMsgNotifyIsHandleing = false;
        publicPlatformMsgNotifyIsHandleing = false;
    }

    /**
     * Lists are cleared in place rather than set to null, so later list handling keeps working
     * without re-creating them. The unread-check flag and the deferred broadcast are reset too.
     */
    private void setMsgNotifyCacheEmpty() {
        if (twoPersonsMsgNotifyCache != null) {
            twoPersonsMsgNotifyCache.clear();
        }

        if (groupMsgNotifyCache != null) {
            groupMsgNotifyCache.clear();
        }

        if (systemMsgNotifyCache != null) {
            systemMsgNotifyCache.clear();
        }

        if (publicPlatformMsgNotifyCache != null) {
            publicPlatformMsgNotifyCache.clear();
        }

        if (twoPersonsMsgSuccess != null) {
            twoPersonsMsgSuccess.clear();
        }

        if (twoPersonsMsgError != null) {
            twoPersonsMsgError.clear();
        }

        if (groupMsgSuccess != null) {
            groupMsgSuccess.clear();
        }

        if (groupMsgError != null) {
            groupMsgError.clear();
        }

        if (systemMsgSuccess != null) {
            systemMsgSuccess.clear();
        }

        if (systemMsgError != null) {
            systemMsgError.clear();
        }

        if (publicPlatformMsgSuccess != null) {
            publicPlatformMsgSuccess.clear();
        }

        if (publicPlatformMsgError != null) {
            publicPlatformMsgError.clear();
        }

        initiativeGetMsg = false;
        cacheIntent = null;
        cacheRecentConversation = null;
        cacheMessage = null;
    }

    private void doIsExistUnReadMsgRequest(ACKIsExistUnReadMsg rspArgs) {
        // For each type the server reports with a positive count, a notification is fed through
        // doMessageNotification, exactly as a pushed one would be. Types already busy therefore
        // get the notification cached.
        List<UnReadMsgResponse> list = rspArgs.getUnReadMsgResponses();
        boolean isNotExistUnReadMsg = true;
        if (listIsNotEmpty(list)) {
            for (UnReadMsgResponse unReadMsgInfo : list) {
                final int msgType = unReadMsgInfo.getMsgType();
                final int count = unReadMsgInfo.getCount();
                if (count > 0) {
                    initiativeGetMsg = true;
                    isNotExistUnReadMsg = false;
                    Intent intent = new Intent();
                    // These literal keys have the same values as NAME_MESSAGE_NOTIFICATION_USERID
                    // and NAME_MESSAGE_NOTIFICATION_MSGTYPE, which doMessageNotification reads.
                    intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_USERID",
                            mService.getAppConfigValue(-1));
                    intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_MSGTYPE",
                            msgType);
                    doMessageNotification(intent);
                }
            }
        }
        // No pull was started, so the conversation list is told to refresh now; otherwise
        // doGetMsgEnd refreshes it when the pulls finish.
        if (!initiativeGetMsg) {
            Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
            mService.sendBroadcast(intent);
        } else {
            // Reached when initiativeGetMsg was already set by an earlier check but this response
            // had no unread counts. The list is refreshed here as well.
            if (isNotExistUnReadMsg) {
                Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
                mService.sendBroadcast(intent);
            }
        }
    }

    /**
     * True when any row in the message table has this msg_id. A failed query returns false, so the
     * message would be stored again rather than skipped.
     */
    private boolean checkMessageIsExit(String msgId) {
        Cursor cursor = null;
        ContentResolver contentResolver = mService.getContentResolver();
        try {
            if (contentResolver != null) {
                cursor = contentResolver.query(ProviderUris.messageUri, null, "msg_id=?", new String[]{msgId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    private void senseInput(SVCMsgBody msgBody) {
        // The typing state is acknowledged through twoPersonsMsgSuccess, which must already exist;
        // doMsgBodyForTwoPersons creates it before its loop.
        SetMsgSendArgs sendArgs = new SetMsgSendArgs();
        sendArgs.setDel(true);
        sendArgs.setMsgId(msgBody.getMessageId());
        twoPersonsMsgSuccess.add(sendArgs);
        // The peer is the sender's numeric user id, and the first card's type is sent as the
        // typing state. Content without cards sends nothing.
        List<CardMessage> cardMessages = MessageObjectUtil.parseObjects(msgBody.getContent());
        String peer = String.valueOf(msgBody.getUserid());
        if (cardMessages != null && cardMessages.size() > 0) {
            CardMessage cardMsg = cardMessages.get(0);
            notifyUIChangeTitle(peer, cardMsg.getCardType());
        }
    }

    /**
     * Broadcasts "input_state_action" with the peer and state type, so an open chat screen can
     * change its title.
     */
    private void notifyUIChangeTitle(String peer, String cardType) {
        Intent intent = new Intent();
        intent.setAction("input_state_action");
        intent.putExtra("input_state_action_peer", peer);
        intent.putExtra("input_state_action_type", cardType);
        mService.sendBroadcast(intent);
    }

    /**
     * Produces the plain text shown in attention and at-mention records. It trims the content,
     * formats names and strips "<Font" markup. If stripping throws, the text stays as it was, and
     * content type 1 also loses its font tags. Null content is returned as null.
     */
    private String getContentMsg(String content, int contentType) {
        String msgContent = content;
        if (content != null) {
            msgContent = content.trim();
        }
        if (!TextUtils.isEmpty(msgContent)) {
            msgContent = NameFormatter.format(msgContent);

            if (msgContent.contains("<Font")) {
                try {
                    msgContent = MsgSpliter.removerXmlNode(msgContent);
                } catch (Exception e) {
                    // keep the text as it is when the font markup cannot be removed
                }
            }

            switch (contentType) {
                case 1:
                    if (FontManager.isFontTag(msgContent)) {
                        msgContent = FontManager.stripFontTags(msgContent, FontManager.fontCloseTag);
                    }
                    break;
            }
        }
        return msgContent;
    }

    private void storeOrUpdateAttentionContactAndAtGroupMemberDB(final SVCMsgBody msgBody, int groupType, boolean isHistoryMsg, String originalMsg, int contentType) {
        // Records a group message in the attention-contact or at-group-member table and broadcasts
        // the change. It runs only when the message is live, sent by someone else and in group
        // type 3. When the sender is a followed contact the attention table is used; otherwise an
        // at-mention of this user uses the at table.
        String myUri = Account2.getUri();
        String senderUri = msgBody.getSource();
        boolean isNotMessageSelf = true;
        // If either URI is missing the message counts as the user's own, so nothing is recorded.
        if (!TextUtils.isEmpty(myUri) && !TextUtils.isEmpty(senderUri)) {
            if (myUri.equals(senderUri)) {
                isNotMessageSelf = false;
            }
        } else {
            isNotMessageSelf = false;
        }

        String groupUri = msgBody.getPeerUri();
        // The counts already stored for this group decide whether a record may be added.
        AttentionAtFrendCount attentionAtFrendCount = getAttentionAtFrendCount(groupUri);

        boolean isAtMySelf = isAtMySelf(msgBody.getSupportList());
        boolean isAttentionContact = isAttentionContact(senderUri);
        boolean isNotAtFrIdIng = false;
        // A record is added only when that group has none yet (count below 1), so the stored count
        // becomes existing + 1, that is 1. For example, count 0 writes ATTENTION_COUNT 1, and a
        // later message for the same group writes nothing.
        if (isAttentionContact) {
            if (attentionAtFrendCount.attentionContactCount < 1) {
                isNotAtFrIdIng = true;
            }
        } else if (isAtMySelf) {
            if (attentionAtFrendCount.atGroupMemberCount < 1) {
                isNotAtFrIdIng = true;
            }
        }
        boolean isGroup = false;
        // Only groupType 3 passes. The callers send the stored message category or parseMsg's
        // sourceType, so other values record nothing.
        if (3 == groupType) {
            isGroup = true;
        }

        if (!isHistoryMsg && isNotMessageSelf && isGroup && isNotAtFrIdIng) {
            String nickname = msgBody.getSenderNickname();
            nickname = TextFormatter.unescapeXml(nickname);
            String attentionOrAtMsgContent = getContentMsg(originalMsg, contentType);
            String msgId = msgBody.getMessageId();
            // The date strings get the same eight-hour shift used by the message table, so the
            // records sort consistently with it.
            String sendDate = formatServerDate(msgBody.getSenddate());
            String sortKey = getTimeFromServerDate(msgBody.getSenddate());
            int senderUserId = msgBody.getUserid();
            Intent intent = new Intent();
            ContentValues cv;
            Uri uri = null;
            int attentionAtFriendType = 0;
            if (isAttentionContact) {
                cv = new ContentValues();
                cv.put("group_uri", groupUri);
                cv.put("msg_id", msgId);
                cv.put("content", attentionOrAtMsgContent);
                cv.put("attention_user_id", senderUserId);
                cv.put("attention_nick_name", nickname);
                cv.put("attention_uri", senderUri);
                cv.put("create_date", sendDate);
                cv.put("send_sort_key", sortKey);
                cv.put("ATTENTION_COUNT", attentionAtFrendCount.attentionContactCount + 1);
                uri = ProviderUris.attentionContactUri;
                attentionAtFriendType = AtFriendType.ATTENTION_CONTACT.getCode();
            } else {
                cv = new ContentValues();
                cv.put("group_uri", groupUri);
                cv.put("msg_id", msgId);
                cv.put("content", attentionOrAtMsgContent);
                cv.put("sender_user_id", senderUserId);
                cv.put("sender_nick_name", nickname);
                cv.put("sender_uri", senderUri);
                cv.put("create_date", sendDate);
                cv.put("send_sort_key", sortKey);
                cv.put("AT_COUNT", attentionAtFrendCount.atGroupMemberCount + 1);
                uri = ProviderUris.atGroupMemberUri;
                attentionAtFriendType = AtFriendType.AT_GROUP_MEMBER.getCode();
            }

            // After the insert, the broadcast tells the UI which group and which record kind
            // changed.
            if (null != uri) {
                mService.getContentResolver().insert(uri, cv);
                intent.setAction(NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE);
                intent.putExtra(EXTRA_STRING_GROUP_URI, groupUri);
                intent.putExtra(EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE, attentionAtFriendType);
                mService.sendBroadcast(intent);
            }
        }
    }

    /**
     * 
     * 插入消息和解析消息共用
     * 
     * @param msgBody
     *            收到的消息体
     * @param shouldNotifyUI
     *            是否立即通知界面
     * @param isMyMsg
     *            是否为自己发出、同步到本端的消息
     * @param count
     *            插入的消息数量
     */
    private void storeOrUpdateConversation(SVCMsgBody msgBody, boolean shouldNotifyUI, boolean isMyMsg, int count)
    {
        // Stores one message and updates the inbox. The event and peer decide the category and
        // target, the content type decides the stored content and the inbox summary, and text
        // types are handed to parseMsg or parseCCMsg. isMyMsg true means the caller's own cloud
        // record, written to the cloud table with no conversation update or broadcast. Received
        // messages are acknowledged through recordMsgStore, get an attachment row, update the
        // conversation, and broadcast now or defer.
        if (msgBody == null)
        {
            PrinofenLog.debug("MsgReceiverLogic", "msgBody==null");
            return;
        }
        PrinofenLog.debug("MsgReceiverLogic", msgBody.toString() + "===是否需要更新界面：" + shouldNotifyUI);
        ContentResolver resolver = mService.getContentResolver();
        String content = msgBody.getContent();
        int senderUserId = msgBody.getUserid();
        String event = msgBody.getEvent();
        // 消息内容类型
        String contentType;
        String al = msgBody.getAL();
        String source = msgBody.getSource();

        // 是否是手机端发的消息
        if (!isMyMsg && null != source && null != Account2.getUri() && NetworkUtil.getSidFromUri(source).equals(NetworkUtil.getSidFromUri(Account2.getUri())))
        {
            // source为自己的号码，则为手机端所发
            al = "cc";
            // A received message whose source has the user's own SID is treated as sent from the
            // user's phone. AL is forced to "cc" on the body too, so later getAL calls see the
            // same value.
            msgBody.setAL("cc");

        }
        Boolean isRead = false;
        // 是否是离线消息，且已在其它端读过
        if (!isMyMsg && isBeforeLogin(formatServerDate(msgBody.getSenddate())))
        {
            // A message sent before the server login time is an offline message. If its support
            // list contains "isMsgRead" it is stored as read and adds no unread count. The send
            // date is shifted eight hours by formatServerDate before being compared with the
            // unshifted login time.
            PrinofenLog.debug("MsgReceiverLogic", msgBody.getMessageId() + "该条消息为离线消息！");
            List<String> supportList = msgBody.getSupportList();
            if (null != supportList && supportList.contains("isMsgRead"))
            {
                isRead = true;
                PrinofenLog.info("MsgReceiverLogic", msgBody.getMessageId() + "该条离线消息在其它端已读！");
            }
        }

        boolean isPlatformMsg = false;
        LogWriter.appendLog("messageReceiver", LogWriter.describeMessage(msgBody), "PrinofenTest.log", true, false);

        int msgCategoryType;
        // 会话表的消息分类
        int conversationCategory;
        // 消息主体(联系人或者群组或者公共平台)
        String receiveUserUrl;

        // 根据消息类型判断消息主体等消息参数
        // 普通群聊消息
        if ("PGMsg".equalsIgnoreCase(event))
        {
            // Category mapping as message/conversation: PGMsg 3/4; DGMessage 2/2;
            // PublicPlatformMsg 4/5. For MsgNotify: new email 9/12, share file 3/4, otherwise
            // decided by whether the peer URI contains "PG" (3/4) or "DG" (2/2), whether the
            // sender is the user (1/10), or else 1/1. Other events are 1/10 for the user's own id
            // and 1/1 otherwise.
            receiveUserUrl = msgBody.getSource();
            msgCategoryType = 3;
            conversationCategory = 4;
            isPlatformMsg = false;
        }
        // 组聊消息
        else if ("DGMessage".equalsIgnoreCase(event))
        {
            receiveUserUrl = msgBody.getSource();
            msgCategoryType = 2;
            conversationCategory = 2;
            isPlatformMsg = false;
        }
        // 公共平台消息
        else if ("PublicPlatformMsg".equalsIgnoreCase(event))
        {
            receiveUserUrl = msgBody.getPeerUri();
            msgCategoryType = 4;
            conversationCategory = 5;

            isPlatformMsg = true;
        }
        // 通知消息
        else if ("MsgNotify".equals(event))
        {
            receiveUserUrl = msgBody.getPeerUri();

            if ("info/newemail".equals(msgBody.getContentType()))
            {
                msgCategoryType = 9;
                conversationCategory = 12;
                isPlatformMsg = false;
            }
            else if ("info/cysharefile".equals(msgBody.getContentType()) || "info/oldsharefile".equals(msgBody.getContentType()))
            {
                msgCategoryType = 3;
                conversationCategory = 4;
                receiveUserUrl = msgBody.getSource();
                isPlatformMsg = false;
            }
            else
            {
                receiveUserUrl = msgBody.getPeerUri();
                if (receiveUserUrl.contains("PG"))
                {
                    // 转到群聊
                    msgCategoryType = 3;
                    conversationCategory = 4;
                }
                else if (receiveUserUrl.contains("DG"))
                {
                    // 转到组聊
                    msgCategoryType = 2;
                    conversationCategory = 2;
                }
                else if (senderUserId == Account2.getUserId())
                {
                    // 转到我的电脑
                    isPlatformMsg = true;
                    receiveUserUrl = msgBody.getPeerUri();
                    msgCategoryType = 1;
                    conversationCategory = 10;
                }
                else
                {
                    // 私信
                    msgCategoryType = 1;
                    conversationCategory = 1;
                }
            }
        }
        else
        {
            if (senderUserId == Account2.getUserId())
            {
                // 发给自己的消息，转到我的电脑
                receiveUserUrl = msgBody.getPeerUri();
                msgCategoryType = 1;
                conversationCategory = 10;
                isPlatformMsg = true;
            }
            else
            {
                receiveUserUrl = msgBody.getPeerUri();
                msgCategoryType = 1;
                conversationCategory = 1;
                isPlatformMsg = true;
            }
        }

        // The target identifies the conversation. It defaults to the sender's user id, is the peer
        // URI for group categories 2 and 3 and for single chats whose peer starts with "tel:", and
        // is "enterprise_email" for category 9. Example: sender 42 in category 1 with a "sip:"
        // peer gives target "42".
        String userId = senderUserId + "";
        // 目标号码，唯一标识一个会话
        if (msgCategoryType == 2 || msgCategoryType == 3)
        {// for group
            userId = msgBody.getPeerUri();// 群聊用群号
        }
        else if (msgCategoryType == 1)
        {// for single
            String source2 = msgBody.getPeerUri();
            if (source2.startsWith("tel:"))
            {
                userId = msgBody.getPeerUri();
            }
        }
        else if (msgCategoryType == 9)
        {// for res_newemail
            userId = "enterprise_email";
        }
        contentType = msgBody.getContentType();
        // Three row templates: the message row, the inbox row, and the attachment row that goes to
        // the rich-text table.
        ContentValues message = new ContentValues();
        ContentValues recentConversation = new ContentValues();
        ContentValues attachMessage = new ContentValues();

        // 存message表
        if (isMyMsg)
        {
            // The user's own cloud records are stored as read. Category 4 uses the formatters
            // without the eight-hour shift, and all other categories use the shifted ones.
            message.put("message_category", msgCategoryType);
            message.put("target", userId);
            message.put("sender_user_id", senderUserId); // 发送者信息
            message.put("msg_id", msgBody.getMessageId());
            if (!"cc".equalsIgnoreCase(al))
            {
                message.put("sender_nick_name", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
                message.put("send_flag", 1);// 发送消息成功标记为已发送
            }
            else
            {
                message.put("send_flag", 0); // 如果是从手机上发的消息，值为0
            }
            message.put("read_status", 1);// 标记为已读
            message.put("content_type", contentType);

            if (4 == msgCategoryType)
            {
                message.put("create_date", formatPfServerDate(msgBody.getSenddate()));
                message.put("send_sort_key", getPfTimeFromServerDate(msgBody.getSenddate()));
            }
            else
            {
                message.put("create_date", formatServerDate(msgBody.getSenddate())); // 发送时间
                message.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate())); // 发送排序key
            }

            message.put("receive_user_url", receiveUserUrl); // 消息主体
            message.put("require", Long.valueOf(msgBody.getSequenceId())); // 消息require
            message.put("sender_nick_name", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
            // 格式化后的消息内容，群、公共号、电脑
            message.put("formated_content", content);
            // 气泡皮肤ID
            message.put("bubble_id", getBubbleid(msgBody.getSupportList()));
        }
        else
        {
            // A received "cc" message records send_status 1 and has no sender nickname written.
            message.put("message_category", msgCategoryType);
            message.put("target", userId);
            message.put("sender_user_id", senderUserId); // 发送者信息
            message.put("msg_id", msgBody.getMessageId());
            if (!"cc".equalsIgnoreCase(al))
            {
                message.put("sender_nick_name", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
                message.put("send_flag", 1);// 发送消息成功标记为已发送
            }
            else
            {
                message.put("send_flag", 0);
                message.put("send_status", 1);
            }
            message.put("read_status", isRead ? 1 : 0);
            message.put("content_type", contentType);
            message.put("create_date", formatServerDate(msgBody.getSenddate())); // 发送时间
            message.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate())); // 发送排序key
            message.put("receive_user_url", receiveUserUrl); // 消息主体
            // 特殊处理公众号的require
            if ("PublicPlatformMsg".equals(event))
            {
                // Public-platform messages get the target's highest stored require + 1 instead of
                // the server sequence id; for example a stored maximum of 7 gives 8.
                message.put("require", getContactMaxMsgReq(userId) + 1L);
            }
            else
            {
                message.put("require", Long.valueOf(msgBody.getSequenceId())); // 消息require
            }
            // The message row itself never notifies the UI. Only the inbox row carries the
            // caller's shouldNotifyUI, which lets a page defer its UI update until its last
            // message.
            message.put("SHOULD_NOTIFY_UI", false);
            // 格式化后的消息内容，群、公共号、电脑
            message.put("formated_content", content);

            // 更新会话的数据
            recentConversation.put("SHOULD_NOTIFY_UI", shouldNotifyUI);
            // 消息未失效
            recentConversation.put("message_state", 0);
            // 气泡皮肤ID
            message.put("bubble_id", getBubbleid(msgBody.getSupportList()));
        }

        // Own records keep the part of AL after the last "|" as message_al. For example,
        // "ccXY|sms" stores message_al "sms" and, because it contains "cc", msg_rms_id "XY" (from
        // index 2 to the bar). "R1|sms" in a category other than 4 stores msg_rms_id "R1". AL
        // exactly "sms", or containing "cc", resets send_flag to 0.
        if (isMyMsg)
        {
            message.put("send_flag", 1);
            message.put("message_al", al.substring(al.lastIndexOf("|") + 1));
            if (!TextUtils.isEmpty(al))
            {
                if (msgBody.getAL().contains("cc"))
                {
                    if (al.lastIndexOf("|") >= 2)
                    {
                        message.put("msg_rms_id", al.substring(2, al.lastIndexOf("|")));
                    }
                }
                else
                {
                    if (4 != msgCategoryType && al.lastIndexOf("|") >= 0)
                    {
                        message.put("msg_rms_id", al.substring(0, al.lastIndexOf("|")));
                    }
                }
                if (al.equals("sms") || al.contains("cc"))
                {
                    message.put("send_flag", 0);
                }

            }
        }
        else
        {
            // Received messages keep send_flag 1 unless AL is exactly "sms" or "cc", in which case
            // the flag becomes 0 and the channel is recorded.
            message.put("send_flag", 1);
            if (!TextUtils.isEmpty(al))
            {
                if (al.equals("sms") || al.equals("cc"))
                {
                    message.put("message_al", al);
                    message.put("send_flag", 0);
                }
            }
        }

        // Also refreshes the aggregated subscription-account inbox row when the message is a
        // type-6 public-platform message.
        updateRecentConversationSubscribe(event, msgBody, recentConversation);

        CardMessage chatObj = null;
        // chat_type is the inbox item type and messageType the message-table type. The two
        // numbering schemes differ, so each branch sets both.
        int chat_type = 1;// 会话表中收件箱item的类型，跟消息表的message_type区分开
        // 消息表的message_type
        int messageType;
        // Plain-text types are handled entirely by parseMsg or parseCCMsg, which insert, update
        // the inbox and broadcast themselves. The method therefore returns here without the shared
        // insert below.
        if ("text/plain".equals(contentType) || "text/hyperlink".equals(contentType)
                || "text/textlink".equals(contentType) || "text/cetext".equals(contentType))
        {// 标准文本消息
            if (!isMyMsg)
            {
                if (parseMsg(content, message, recentConversation, attachMessage, resolver, msgBody, userId, conversationCategory, shouldNotifyUI, isPlatformMsg, count, isRead))
                {
                    recordMsgStore(true, msgCategoryType, msgBody);
                }
                else
                {
                    recordMsgStore(false, msgCategoryType, msgBody);
                }
            }
            else
            {
                parseCCMsg(content, message, recentConversation, attachMessage, resolver, msgBody, userId, conversationCategory, shouldNotifyUI);
            }
            // 上报消息收取速率
            BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(mService, 1, contentType, System.currentTimeMillis() - behavior_receive_start_time);
            return;
        }
        else
        {
            // Each branch sets messageType, stores the raw content where needed, and replaces
            // content with the short inbox summary for received messages.
            if ("text/mixpictext".equals(contentType))
            {
                // 图文混排消息
                messageType = 34;
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 34;
                    message.put("content", content);
                    String parseMixPicText = parseMixpictext(content);
                    if (!TextUtils.isEmpty(parseMixPicText))
                    {
                        content = parseMixPicText;
                    }
                    else
                    {
                        content = "[图文混排]";
                    }
                }
            }
            else if ("text/readburnobj".equals(contentType))
            {
                // Burn-after-reading content is stored raw, and the inbox shows only a fixed
                // label.
                messageType = 9;
                // 阅后即焚消息
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 9;
                    message.put("content", content);
                    content = "[阅后即焚]";
                }
            }
            else if ("text/ce".equals(contentType))
            {
                // "text/ce" is also delegated to parseMsg or parseCCMsg and returns without the
                // shared insert.
                if (isMyMsg)
                {
                    parseCCMsg(content, message, recentConversation, attachMessage, resolver, msgBody, userId, conversationCategory, shouldNotifyUI);
                    return;
                }
                else
                {
                    if (parseMsg(content, message, recentConversation, attachMessage, resolver, msgBody, userId, conversationCategory, shouldNotifyUI, isPlatformMsg, count, isRead))
                    {
                        recordMsgStore(true, msgCategoryType, msgBody);
                    }
                    else
                    {
                        recordMsgStore(false, msgCategoryType, msgBody);
                    }
                    return;
                }
            }
            else if ("text/audio".equals(contentType))
            {
                // 音频
                if (isMyMsg)
                {
                    // The user's own audio is stored with everything needed for a download: a new
                    // timestamped local path, duration, size and URL, marked as being received (1)
                    // and already played. The download itself starts after the cloud insert.
                    messageType = 11;
                    chat_type = 1;
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        // 音频文件存储路径
                        audioSavePath = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir) + File.separator + System.currentTimeMillis() + ".amr";
                        message.put("content", audioSavePath);
                        message.put("rich_message_type", 3);
                        message.put("save_path", audioSavePath);
                        message.put("time_long", chatObj.getCardAuthor());
                        message.put("size", chatObj.getCardExtra());
                        message.put("url", chatObj.getCardUrl());
                        message.put("receive_status", 1);
                        // 设置已播放
                        message.put("click_status", 1);
                        isAudioMsg = true;
                    }
                    else
                    {
                        chatObj = null;
                        PrinofenLog.error("audio_msg", "拉过来的语音消息的content有误或解析content有误！");
                    }
                }
                else
                {
                    // Received audio stores only the local path in the message row. The rich-text
                    // row with duration, size and URL is created later by checkInAudioFile, which
                    // is why the attachment insert below is skipped for audio.
                    messageType = 11;
                    chat_type = 3;
                    audioSavePath = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir) + File.separator + System.currentTimeMillis() + ".amr";
                    message.put("content", audioSavePath);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        message.put("content", audioSavePath);
                        isAudioMsg = true;
                        // 上报音频消息接收成功率及时长
                        BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(mService, 1, contentType, System.currentTimeMillis()
                                - behavior_receive_start_time);
                    }
                    else
                    {
                        chatObj = null;
                        // 上报音频消息接收成功率及时长
                        BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(mService, 0, contentType, System.currentTimeMillis()
                                - behavior_receive_start_time);
                        PrinofenLog.error("audio_msg", "拉过来的语音消息的content有误或解析content有误！");
                    }
                    content = "[语音]";
                }
            }
            else if ("text/video".equals(contentType))
            {
                // 视频消息
                if (isMyMsg)
                {
                    // Video details go onto the message row for own records and onto the
                    // attachment row for received messages; both start as not yet downloaded (0).
                    message.put("content", content);
                    messageType = 12;

                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        message.put("file_md5", chatObj.getCardTitle());
                        message.put("message_type", 4);
                        message.put("url", chatObj.getCardUrl());
                        // 设置视频为未下载到本地状态
                        message.put("receive_status", 0);
                        message.put("size", chatObj.getCardExtra());
                    }
                }
                else
                {
                    message.put("content", content);
                    messageType = 12;
                    chat_type = 10;

                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        attachMessage.put("file_md5", chatObj.getCardTitle());
                        attachMessage.put("rich_message_type", 4);
                        attachMessage.put("url", chatObj.getCardUrl());
                        // 设置视频为未下载到本地状态
                        attachMessage.put("receive_status", 0);
                        attachMessage.put("size", chatObj.getCardExtra());
                    }
                    content = "[视频]";
                }
            }
            else if ("text/location".equals(contentType))
            {
                // 位置消息
                if (isMyMsg)
                {
                    messageType = 13;
                    message.put("content", content);
                }
                else
                {
                    messageType = 13;
                    chat_type = 11;
                    message.put("content", content);
                    content = "[位置]";
                }
            }
            else if ("text/pic".equals(contentType))
            {
                // 图片消息
                if (isMyMsg)
                {
                    // 属于自己发的消息
                    messageType = 2;
                    chat_type = 1;

                    // Own pictures assume the content holds at least one card object.
                    chatObj = MessageObjectUtil.parseObjects(content).get(0);
                    message.put("file_md5", chatObj.getCardTitle());
                    // 原图
                    message.put("url", chatObj.getCardUrl());
                    // 原图大小，用于百分比显示
                    message.put("size", chatObj.getCardExtra());
                    message.put("rich_message_type", 2);

                    String imgDirPath = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath();

                    // The local thumbnail file name is the MD5 of the thumbnail URL. For own
                    // messages not sent as "cc", content points at that path even if the file is
                    // not there yet; "cc" messages get it only when the file already exists.
                    String localFileMD5 = Md5Util.computeStringMd5(getThumbUrl(chatObj.getCardUrl()));
                    // 图片可能未下载下来，cc消息只在本地文件存在时才填写
                    if (!al.contains("cc"))
                    {
                        // 本地url
                        message.put("content", imgDirPath + "/" + localFileMD5);
                        PrinofenLog.debug("kaka", imgDirPath + "/" + localFileMD5);
                    }
                    else
                    {
                        File tempImg = new File(imgDirPath + "/" + localFileMD5);
                        if (tempImg.exists())
                        {
                            message.put("content", imgDirPath + "/" + localFileMD5);
                        }
                    }
                }
                else
                {
                    // 属于别人发给自己的消息

                    messageType = 2;
                    chat_type = 2;

                    // Received pictures point content at the thumbnail only if it is already on
                    // disk; URL, size and MD5 go to the attachment row. When no card parses,
                    // content stays raw and no summary is set.
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        try
                        {
                            // 缩略图名称
                            String localFileMD5 = Md5Util.computeStringMd5(getThumbUrl(chatObj.getCardUrl()));

                            File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), localFileMD5);

                            if (file.exists())
                            {
                                message.put("content", file.getPath());
                            }
                        }
                        catch (Exception e)
                        {
                            PrinofenLog.debug("MessageReceiverLogic", "msgObj.getUrl()=====>" + chatObj.getCardUrl());
                        }

                        attachMessage.put("file_md5", chatObj.getCardTitle());
                        // 原图
                        attachMessage.put("url", chatObj.getCardUrl());
                        // 原图大小，用于百分比显示
                        attachMessage.put("size", chatObj.getCardExtra());
                        attachMessage.put("rich_message_type", 2);
                        content = "[图片]";
                    }
                }
            }
            else if ("text/multiplepic".equals(contentType))
            {
                // 多图消息
                if (isMyMsg)
                {
                    messageType = 10;
                    chat_type = 12;

                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);

                    // Own multi-picture records keep the first card's image as content; a list
                    // with no cards is logged.
                    if (msgList.size() > 0)
                    {
                        message.put("content", msgList.get(0).getCardImage());
                    }
                    else
                    {
                        PrinofenLog.error("MsgReceiverLogic", "server下发的多图文格式错误：" + content);
                    }
                }
                else
                {
                    messageType = 10;
                    chat_type = 12;

                    // Received multi-picture messages keep the raw content and show a fixed label.
                    // The parse result here is not used.
                    MessageObjectUtil.parseObjects(content);
                    content = "[图片]";
                }
            }
            else if ("text/singlepictext".equals(contentType))
            {
                // 图文单发消息
                if (isMyMsg)
                {
                    messageType = 21;

                    message.put("content", content);
                }
                else
                {
                    messageType = 21;
                    chat_type = 20;

                    message.put("content", content);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);

                    if (msgList != null && msgList.size() > 0)
                    {
                        content = msgList.get(0).getCardDesc();
                    }
                }
            }
            else if ("text/multpictext".equals(contentType))
            {

                if (isMyMsg)
                {
                    messageType = 22;

                    message.put("content", content);
                }
                else
                {
                    messageType = 22;
                    chat_type = 21;
                    message.put("content", content);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);

                    if (msgList != null && msgList.size() > 0)
                    {
                        content = msgList.get(0).getCardDesc();
                    }
                    else
                    {
                        content = "无法解析的多图文消息";
                    }
                }
            }
            else if ("text/email".equals(contentType))
            {
                // 139mail消息
                if (isMyMsg)
                {
                    messageType = 18;

                    message.put("content", content);
                }
                else
                {
                    messageType = 18;
                    chat_type = 17;

                    message.put("content", content);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);

                    content = "无法解析的139邮件";
                    try
                    {
                        // If the card list is empty or a field access throws, the fallback summary
                        // set above stays.
                        content = "[" + msgList.get(0).getCardNote() + "]:" + msgList.get(0).getCardDesc();
                    }
                    catch (Exception e)
                    {
                        // 解析失败时保留默认提示
                    }
                }
            }
            else if ("text/hyperlink".equals(contentType))
            {
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 22;
                    message.put("content", content);
                    content = MsgSpliter.removerAllXmlNode(content);
                }
                BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(mService, 1, contentType, System.currentTimeMillis() - behavior_receive_start_time);
                messageType = 23;
            }
            else if ("text/audiolink".equals(contentType))
            {
                // 音乐分享
                if (isMyMsg)
                {
                    messageType = 15;
                    message.put("content", content);
                }
                else
                {
                    messageType = 15;
                    chat_type = 14;

                    message.put("content", content);
                    content = "[在线音乐]";
                }
            }
            else if ("text/videolink".equals(contentType))
            {
                // 视频分享
                if (isMyMsg)
                {
                    messageType = 16;
                    message.put("content", content);
                }
                else
                {
                    messageType = 16;
                    chat_type = 15;

                    message.put("content", content);
                    content = "[在线视频]";
                }
            }
            else if ("text/card".equals(contentType))
            {
                // 名片消息
                if (isMyMsg)
                {
                    messageType = 14;
                    message.put("content", content);
                }
                else
                {
                    messageType = 14;
                    chat_type = 13;

                    message.put("content", content);
                    content = "[名片]";
                }
            }
            else if ("text/outcard".equals(contentType))
            {
                // 公共平台卡片消息
                if (isMyMsg)
                {
                    messageType = 17;

                    message.put("content", content);
                }
                else
                {
                    // content有可能为空
                    if (!TextUtils.isEmpty(content))
                    {
                        List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                        if (msgList != null && msgList.size() > 0)
                        {
                            msgList.get(0).getCardDesc();
                        }
                    }
                    messageType = 17;
                    chat_type = 16;
                    message.put("content", content);
                    content = "[卡片]";
                }
            }
            else if ("text/gamelink".equals(contentType))
            {
                // 应用外链消息
                if (isMyMsg)
                {

                    messageType = 19;
                    message.put("content", content);
                }
                else
                {
                    messageType = 19;
                    chat_type = 18;
                    message.put("content", content);
                    content = "[应用外链]";
                }
            }
            else if ("text/funce".equals(contentType))
            {
                if (isMyMsg)
                {
                    messageType = 29;
                    message.put("content", content);
                }
                else
                {
                    messageType = 29;
                    chat_type = 29;
                    message.put("content", content);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        content = msgList.get(0).getCardTime();
                    }
                }
            }

            else if ("text/ceaudio".equals(contentType))
            {
                // 声音表情消息
                String shownContent;
                if (isMyMsg)
                {
                    message.put("content", content);
                    shownContent = content;
                }
                else
                {
                    chat_type = 19;
                    message.put("content", content);
                    shownContent = "[声音表情]";
                }

                // The first split piece can override the summary and supplies the emoticon MD5 for
                // both directions.
                List<MsgSpliter.SpliteMsg> spList = MsgSpliter.spliteMessage(content, mService);
                if (spList != null && spList.size() > 0)
                {
                    MsgSpliter.SpliteMsg spliteMsg = spList.get(0);
                    if (spliteMsg != null)
                    {
                        if (!TextUtils.isEmpty(spliteMsg.MD5id))
                        {
                            message.put("message_md5_id", spliteMsg.MD5id);
                        }

                        if (!TextUtils.isEmpty(spliteMsg.content))
                        {
                            shownContent = spliteMsg.content;
                        }

                    }
                }
                content = shownContent;
                messageType = 20;

            }
            else if ("application/cyfile".equals(contentType))
            {
                // For received cloud files in category 3, the group link attributes go into the
                // attachment row as type 6 and are tied to the server message id through
                // conversation_id. The row starts not stored (receive_status 0).
                messageType = 25;
                // 云文件的消息
                if (isMyMsg)
                {
                    message.put("formated_content", content);
                    // 出入库暂设为未入库状态
                    message.put("receive_status", 0);
                }
                else
                {
                    chat_type = 25;
                    message.put("formated_content", content);
                    // 出入库暂设为未入库状态
                    attachMessage.put("receive_status", 0);
                    if (msgCategoryType == 3)
                    {
                        OutLinkInfo tag = MessageObjectUtil.parseOutLinkInfoByTag(content, "group");
                        if (tag != null)
                        {
                            attachMessage.put("conversation_id", msgBody.getMessageId());
                            attachMessage.put("file_md5", tag.mFileLink);
                            attachMessage.put("url", tag.mLinkUrl);
                            attachMessage.put("size", tag.mFilesize);
                            attachMessage.put("rich_message_type", 6);
                        }
                    }
                    content = "[文件]";
                }
            }
            else if ("application/oldfile".equals(contentType))
            {
                messageType = 26;
                // 旧格式的文件路由交互
                if (isMyMsg)
                {
                    message.put("formated_content", content);
                    // 出入库暂设为未入库状态
                    message.put("receive_status", 0);
                    chat_type = 26;
                }
                else
                {
                    message.put("formated_content", content);
                    // 出入库暂设为未入库状态
                    attachMessage.put("receive_status", 0);
                    // Same as the cloud-file branch, except that the old format is parsed with
                    // parseFileInfo.
                    if (msgCategoryType == 3)
                    {
                        // 旧格式下发，需要解析
                        OutLinkInfo tag = MessageObjectUtil.parseFileInfo(content, "group");
                        if (tag != null)
                        {
                            attachMessage.put("file_md5", tag.mFileLink);
                            attachMessage.put("url", tag.mLinkUrl);
                            attachMessage.put("size", tag.mFilesize);
                            attachMessage.put("rich_message_type", 6);
                        }
                    }
                    chat_type = 26;
                    content = "[文件]";
                }
            }
            else if ("text/opcard".equals(contentType))
            {
                messageType = 28;
                // 商务名片消息
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 28;
                    message.put("content", content);
                    content = "[名片]";
                }
            }
            else if ("text/bill".equals(contentType))
            {
                messageType = 30;
                // 电子账单消息
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 30;
                    message.put("content", content);
                    content = "[账单]";
                }
            }
            else if ("info/sendfile".equals(contentType))
            {
                // Content containing "REF" returns before any insert and without recordMsgStore,
                // so such a message gets no acknowledgement entry.
                messageType = 27;
                // 可能是REF
                if (content.contains("REF"))
                {
                    // 暂时不处理引用回复消息
                    return;
                }
                else
                {
                    if (isMyMsg)
                    {
                        message.put("formated_content", content);
                        chat_type = 27;
                    }
                    else
                    {
                        message.put("formated_content", content);
                        // 解析出对方成功接收的文件
                        OutLinkInfo outLinkInfo = MessageObjectUtil.parseFileAttributes(content);
                        message.put("content", outLinkInfo.mFilename);
                        chat_type = 27;
                        content = "对方已成功接收文件" + outLinkInfo.mFilename;
                    }
                }
            }
            else if ("info/cysharefile".equals(contentType))
            {
                // Share-file notices are treated as received files whatever isMyMsg is; category 3
                // also fills the attachment row.
                messageType = 25;
                // 云分享成功
                message.put("formated_content", content);
                // 出入库暂设为未入库状态
                attachMessage.put("receive_status", 0);
                if (msgCategoryType == 3)
                {
                    OutLinkInfo tag = MessageObjectUtil.parseOutLinkInfoByTag(content, "group");
                    if (tag != null)
                    {
                        attachMessage.put("file_md5", tag.mFileLink);
                        attachMessage.put("url", tag.mLinkUrl);
                        attachMessage.put("size", tag.mFilesize);
                        attachMessage.put("rich_message_type", 6);
                    }
                }

                chat_type = 25;
                content = "[文件]";
            }
            else if ("info/oldsharefile".equals(contentType))
            {
                // 旧格式的文件路由交互
                messageType = 26;
                message.put("formated_content", content);
                // 出入库暂设为未入库状态
                attachMessage.put("receive_status", 0);
                if (msgCategoryType == 3)
                {
                    // 旧格式下发，需要解析
                    OutLinkInfo tag = MessageObjectUtil.parseFileInfo(content, "group");
                    if (tag != null)
                    {
                        attachMessage.put("file_md5", tag.mFileLink);
                        attachMessage.put("url", tag.mLinkUrl);
                        attachMessage.put("size", tag.mFilesize);
                        attachMessage.put("rich_message_type", 6);
                    }
                }
                chat_type = 26;
                content = "[文件]";
            }
            else if ("text/cancelmsg".equals(contentType))
            {
                // 消息被撤回
                messageType = 31;
                // A revoke notice deletes the revoked message locally (checkRevokeMsgStatus) in
                // both directions. When the notice is an object, the inbox shows the card's time
                // field instead of the raw XML.
                String shownContent = content;
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 31;
                    message.put("content", content);
                    if (!TextUtils.isEmpty(content))
                    {
                        // 对象xml不能直接显示给用户看
                        if (content.contains("object"))
                        {
                            List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                            if (msgList != null && msgList.size() > 0)
                            {
                                shownContent = msgList.get(0).getCardTime();
                            }
                        }
                    }
                }

                checkRevokeMsgStatus(MessageObjectUtil.parseObjects(content), msgBody, conversationCategory);

                content = shownContent;
            }
            else if ("info/newemail".equals(contentType))
            {
                // 企业邮件消息
                messageType = 35;
                // The summary is "note:name" with the note cut at '@'. For example, note
                // "user@host" and name "Weekly" give "user:Weekly". An empty note uses the card
                // content, and no cards gives a fixed label.
                chat_type = 35;
                message.put("content", content);
                StringBuffer cBuffer = new StringBuffer();
                List<CardMessage> msgList = MessageObjectUtil.parseMessageObjects(content, true);
                if (msgList != null && msgList.size() > 0)
                {
                    String note = msgList.get(0).getCardNote();
                    String name = msgList.get(0).getCardName();
                    if (TextUtils.isEmpty(note))
                    {
                        note = "";
                    }
                    if (note.contains("@"))
                    {
                        note = note.substring(0, note.indexOf("@"));
                    }
                    if (TextUtils.isEmpty(name))
                    {
                        name = "";
                    }
                    if (TextUtils.isEmpty(note))
                    {
                        content = msgList.get(0).getCardContent();
                    }
                    else
                    {
                        cBuffer.append(note).append(":").append(name);
                        note = TextCodec.unescapeXml(cBuffer.toString());
                        content = note;
                    }
                }
                else
                {
                    content = "[企业邮件消息]";
                }
            }
            else
            {
                // 客户端无法识别的消息
                message.clear();
                recentConversation.clear();
                attachMessage.clear();
                PrinofenLog.debug("MsgReceiverLogic", "客户端无法识别的消息体：" + msgBody.toString());
                recordMsgStore(false, msgCategoryType, msgBody);
                return;
            }
        }

        // 组装待插入的会话数据
        String lastActiveDate = DateFormat.format("yyyy-MM-dd kk:mm:ss",
                System.currentTimeMillis()).toString();

        // Own records go to the cloud message table without a UI update; received messages go to
        // the main message table.
        Uri messageInsertedUri = null;
        if (isMyMsg)
        {
            // 设置消息类型
            message.put("message_type", messageType);
            // 自发消息不需要更新界面
            message.put("SHOULD_NOTIFY_UI", false);
            messageInsertedUri = resolver.insert(ProviderUris.cloudMessageUri, message);
        }
        else
        {
            // Runs before the insert with isMyMsg, which is false on this path, so group attention
            // and at-mention records are written for received messages.
            storeOrUpdateAttentionContactAndAtGroupMemberDB(msgBody, msgCategoryType, isMyMsg, content, chat_type);
            message.put("message_type", messageType);
            // 收件箱item的类型
            recentConversation.put("message_type", chat_type);
            recentConversation.put("message_category", conversationCategory);

            recentConversation.put("content", content);
            recentConversation.put("last_active_date", lastActiveDate);
            recentConversation.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate())); // 发送排序key
            recentConversation.put("target", userId); // 目标号码
            recentConversation.put("sid", NetworkUtil.getSidFromUri(msgBody.getPeerUri())); // 会话id，必须有
            recentConversation.put("message_al", al);
            if (!"cc".equalsIgnoreCase(al) && !"sms".equalsIgnoreCase(al))
            {
                recentConversation.put("sender_nickname", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
            }
            else
            {
                recentConversation.put("sender_nickname", "");
            }
            // A peer equal to the user's own URI is titled "我的电脑"; otherwise the sender nickname
            // is the title.
            recentConversation.put("display_title", msgBody.getPeerUri().equals(Account2.getUri()) ? "我的电脑" : TextFormatter.unescapeXml(msgBody.getSenderNickname()));
            recentConversation.put("receive_user_url", msgBody.getPeerUri());

            messageInsertedUri = resolver.insert(ProviderUris.messageUri, message);
        }
        long conversationId = 0;
        // Own audio starts its cloud download and returns, clearing isAudioMsg.
        if (isMyMsg)
        {
            if (messageInsertedUri != null)
            {
                conversationId = ContentUris.parseId(messageInsertedUri);
                if (isAudioMsg)
                {
                    checkCloudMsgInAudioFile(chatObj, conversationId, msgCategoryType);

                    isAudioMsg = false;
                    return;
                }
            }
        }
        else
        {
            if (messageInsertedUri != null)
            {
                conversationId = ContentUris.parseId(messageInsertedUri);
                // An insert that returns a positive id is acknowledged as stored; otherwise, or
                // when no URI comes back, it is acknowledged with del=false.
                if (conversationId > 0)
                {
                    recordMsgStore(true, msgCategoryType, msgBody);
                }
                else
                {
                    recordMsgStore(false, msgCategoryType, msgBody);
                }
                // The attachment row is linked to the new message id. Audio is skipped because
                // checkInAudioFile inserts its own rich-text row.
                if (!isAudioMsg)
                {
                    // 附件信息存richtext表
                    attachMessage.put("conversation_id", conversationId);
                    resolver.insert(ProviderUris.richTextMessageUri, attachMessage);
                }
            }
            else
            {
                // 未能正常插入消息表
                recordMsgStore(false, msgCategoryType, msgBody);
            }

            // 不是自己发的消息更新界面
            if (!isMyMsg)
            {
                // File-receipt notices ("info/sendfile") are stored but do not touch the inbox
                // row.
                if (!"info/sendfile".equals(contentType))
                {
                    storeOrUpdateRecentConversation(recentConversation, senderUserId, msgBody.getPeerUri(), conversationCategory, isRead);
                }

                // The new-message broadcast is limited to this package and carries the target,
                // channel, summary type, category, page count and bubble id.
                Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                intent.setPackage(mService.getPackageName());

                intent.putExtra("message_al", al);
                // 用于匹配群组／pgroup
                intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", userId);
                intent.putExtra("content", msgBody.getContent());
                intent.putExtra("content_type", chat_type);
                intent.putExtra("sender_nickname", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
                intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
                intent.putExtra("message_category", conversationCategory);
                intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", count);
                intent.putExtra("bubble_id", getBubbleid(msgBody.getSupportList()));
                // Messages that are not last in their page are deferred. The cached intent is
                // replaced by each later message and sent by handleCacheMessage or the send-cache
                // action.
                if (shouldNotifyUI)
                {
                    mService.sendBroadcast(intent);
                }
                else
                {
                    cacheIntent = intent;
                    cacheRecentConversation = recentConversation;
                    cacheMessage = message;
                }
                // Audio is downloaded after the broadcast and uses the audioSavePath set for this
                // message.
                if (isAudioMsg)
                {
                    checkInAudioFile(chatObj, conversationId);
                    isAudioMsg = false;
                }

            }
        }
    }

	/**
	 * 判断消息发送时间是否早于登录时间
	 * 
	 * @param sendDate
	 *            消息发送时间
	 * @return
	 */
	private boolean isBeforeLogin(String sendDate)
	{
		// Returns whether sendDate is earlier than the stored server login time. With no login
		// time stored, the login time is -1 and nothing counts as earlier. An unparsable sendDate
		// is -1 and counts as earlier than any real login time.
		String loginTime = PrinofenConfig.GlobalShareStore.getString("LOGIN_TIME_ON_SERVER", "");

		PrinofenLog.debug("MsgReceiverLogic", "登录时间：" + loginTime + ", 该条消息时间：" + sendDate);

		long loginTimeInLong = formateTime2Ms(loginTime);

		return formateTime2Ms(sendDate) < loginTimeInLong;
	}

	/**
	 * 按消息大类记录消息的存储结果
	 * 
	 * @param isSaveSuccess
	 *            是否成功
	 * @param category
	 *            消息大类
	 * @param body
	 *            消息主体信息
	 */
	private void recordMsgStore(boolean isSaveSuccess, int category, SVCMsgBody body)
	{
		// Both outcomes go into the per-category success list and differ only in the del flag.
		// Categories 2 and 3 share the group list. Category 9 and any other category are not
		// recorded, and a list that is still null is skipped.
		SetMsgSendArgs success = new SetMsgSendArgs();
		if (isSaveSuccess)
		{
			success.setDel(true);
			success.setMsgId(body.getMessageId());
			if (1 == category)
			{
				// 点对点
				if (null != twoPersonsMsgSuccess)
					twoPersonsMsgSuccess.add(success);
			} else if ((2 == category) || (3 == category))
			{
				// 群聊天、群广播
				if (null != groupMsgSuccess)
					groupMsgSuccess.add(success);
			} else if (4 == category)
			{
				if (null != publicPlatformMsgSuccess)
				{
					// 公众平台
					publicPlatformMsgSuccess.add(success);
				}
			}
		} else
		{
			success.setDel(false);
			success.setMsgId(body.getMessageId());
			if (1 == category)
			{
				// 点对点
				if (null != twoPersonsMsgSuccess)
					twoPersonsMsgSuccess.add(success);
			} else if ((2 == category) || (3 == category))
			{
				// 群聊天、群广播
				if (null != groupMsgSuccess)
					groupMsgSuccess.add(success);
			} else if (4 == category)
			{
				if (null != publicPlatformMsgSuccess)
				{
					// 公众平台
					publicPlatformMsgSuccess.add(success);
				}
			}
		}
	}

	/**
	 * Stores one text message, split into pieces by MsgSpliter, with one message row per piece;
	 * picture pieces also get a rich-text row. It then writes the inbox row from the last piece,
	 * records attention and at-mention data, and broadcasts or defers. It returns true if any
	 * insert produced a positive id. For example, text, picture and text pieces give three rows,
	 * msg_count 3 and inbox type 1.
	 */
	private boolean parseMsg(String rawMessage, ContentValues commonMessage, ContentValues recentConversation,
			ContentValues richTextMessage, ContentResolver contentResolver, SVCMsgBody msgBody, String peerUri,
			int category, boolean shouldSend, boolean isUseRer, int insertMsgConut, boolean activeehotspot)
	{
		boolean success = false;

		// 用户ID
		int userId = msgBody.getUserid();

		// 通信渠道
		String al = msgBody.getAL();
		// 消息中携带的富文本对象
		List<CardMessage> msgObjects = MessageObjectUtil.parseObjects(rawMessage);
		int offset = 0;
		CardMessage aNewMsgObj = null;
		// 对可能的图文混排进行解析：
		ArrayList<SpliteMsg> messageList = MsgSpliter.spliteMessage(rawMessage,mService);

		if (messageList != null && messageList.size() > 0)
		{
			int i = 0;
			for (SpliteMsg spliteMsg : messageList)
			{
				i++;
				boolean isRichtextmsg = false;
				// Each piece starts from a copy of the shared template, so per-piece changes do
				// not leak into the next piece or into the cached message values.
				ContentValues targetContentValues = new ContentValues(commonMessage);
				if (i > 1)
				{
					// Only the first piece keeps the server msg_id. Later pieces get random UUIDs
					// because msg_id must stay unique per row; duplicate detection on the next
					// pull matches the first piece.
					targetContentValues.put("msg_id", UUID.randomUUID().toString());
				}
				if (spliteMsg.isPicture)
				{
					isRichtextmsg = true;
					ArrayList<CardMessage> mixMessageArr = MessageObjectUtil.parseObjects(spliteMsg.content);
					if (mixMessageArr != null && mixMessageArr.size() > 0)
					{
						String mixMessageUrl = mixMessageArr.get(0).getCardUrl();

						try
						{

							// A picture piece's content is the local thumbnail path only if that
							// file already exists; otherwise content stays from the template.
							File picPath = new File(
									PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
									Md5Util.computeStringMd5(getThumbUrl(mixMessageUrl)));

							if (picPath.exists())
							{
								targetContentValues.put("content", picPath.getPath());
							}

						} catch (Exception e)
						{
							PrinofenLog.error("MessageReceiverLogic", "mixtextpic_img=====>" + mixMessageUrl);
						}
					}
					targetContentValues.put("message_type", 2);
					targetContentValues.put("content_type", "text/pic");
					targetContentValues.put("formated_content", spliteMsg.content);
				} else
				{
					targetContentValues.put("content", TextFormatter.unescapeXml(spliteMsg.content));
					targetContentValues.put("formated_content", TextFormatter.unescapeXml(spliteMsg.content));
					// 动态表情md5
					if (!TextUtils.isEmpty(spliteMsg.MD5id))
					{
						// A dynamic-emoticon piece keeps the raw message as formated_content and
						// becomes "text/ce" when the first card's type is "CE".
						targetContentValues.put("message_md5_id", spliteMsg.MD5id);
						ArrayList<CardMessage> messageArr = MessageObjectUtil.parseObjects(rawMessage);
						if (messageArr != null && messageArr.size() > 0)
						{
							if ("CE".equals(messageArr.get(0).getCardType()))
							{
								targetContentValues.put("content_type", "text/ce");
							}
						}
						targetContentValues.put("formated_content", rawMessage);
					} else
					{
						targetContentValues.put("content_type", "text/plain");
					}

					// 消息类型：1. 普通文本， 2. 图文混排
					targetContentValues.put("message_type", 1);

				}

				Uri newCommonMessage = contentResolver.insert(ProviderUris.messageUri, targetContentValues);

				if (null != newCommonMessage)
				{
					long mID = ContentUris.parseId(newCommonMessage);
					// success stays true once any piece has been inserted, even if a later piece
					// fails.
					if (mID > 0)
					{
						success = true;
					}

					if (success && !isRichtextmsg)
					{
						// Keyword extraction runs only for plain text pieces of messages not
						// already read elsewhere.
						if (TextUtils.isEmpty(spliteMsg.MD5id) && !TextUtils.isEmpty(spliteMsg.content) && !activeehotspot)
						{
							PrinofenLog.error("text", "------content" + spliteMsg.content);
							// 需要时从数据库加载文字彩蛋关键字
							if (null == tempList || PrinofenConfig.UserShareStore.getBoolean("NEW_DATA_LIST", false))
							{
								// Keywords are reloaded when never loaded or when the
								// "NEW_DATA_LIST" preference is true; this method does not reset
								// that preference.
								this.setTextEggsKeyByDB(mService);
							}

							// Keywords are saved only when no "TARGET" preference is stored or it
							// differs from this peer.
							String target = PrinofenConfig.UserShareStore.getString("TARGET", "");
							// 判断用户是否发生了变化

							if (TextUtils.isEmpty(target))
								this.saveOrUpdateTextEggData(spliteMsg.content, peerUri);
							else
							{
								if (!target.equals(peerUri))
									this.saveOrUpdateTextEggData(spliteMsg.content, peerUri);
							}
						}
					}
					// 保存图片信息
					if (spliteMsg.isPicture)
					{
						if (msgObjects != null)
						{
							// Cards are taken in order, one per picture piece. If there are fewer
							// cards than pictures, the last card is reused for the remaining
							// pictures.
							if (msgObjects.size() - 1 >= offset)
							{
								aNewMsgObj = msgObjects.get(offset++);
							}
						}

						// The same richTextMessage values object is reused for each picture piece,
						// so fields from an earlier piece remain unless overwritten.
						richTextMessage.put("conversation_id", mID);
						richTextMessage.put("file_md5", spliteMsg.MD5id);

						if (aNewMsgObj != null)
						{
							richTextMessage.put("url", aNewMsgObj.getCardUrl());
							richTextMessage.put("size", aNewMsgObj.getCardExtra());
						}

						// 2 图文混排的图片， 3 语音消息
						richTextMessage.put("rich_message_type", 2);

						contentResolver.insert(ProviderUris.richTextMessageUri, richTextMessage);
					}
				}
			}

			// 初始化完message表和richtextMessage表之后，再完善recent_conversation记录：
			if (messageList.size() > 0)
			{
				int messageType;
				// The inbox row reflects only the last piece: type 2 if it is a picture, otherwise
				// 1.
				if (messageList.get(messageList.size() - 1).isPicture)
				{
					recentConversation.put("message_type", 2);
					messageType = 2;
				} else
				{
					recentConversation.put("message_type", 1);
					messageType = 1;
				}

				// 消息大类
				recentConversation.put("message_category", category);

				String realContent = "";
				if (!TextUtils.isEmpty(messageList.get(messageList.size() - 1).MD5id))
				{
					// Dynamic-emoticon summaries get the marker suffix appended, so the inbox can
					// tell them apart from plain text.
					realContent = messageList.get(messageList.size() - 1).content
							+ "cn.com.prinofen.EXTRA.dynamic";
					recentConversation.put("content", realContent);
				} else
				{
					realContent = TextFormatter.unescapeXml(
							MsgSpliter.removerAllXmlNode(messageList.get(messageList.size() - 1).content));
					recentConversation.put("content", realContent);
				}

				// 最后操作消息时间
				String currentDate = DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString();
				recentConversation.put("last_active_date", currentDate);

				// 服务端发送时间，用于近期消息排序
				recentConversation.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate()));

				recentConversation.put("target", peerUri);
				// Unlike storeOrUpdateConversation, which calls getSidFromUri, this uses
				// NetworkUtil.getSid to derive the session id.
				recentConversation.put("sid", NetworkUtil.getSid(msgBody.getPeerUri()));

				recentConversation.put("message_al", al);
				// cc、sms渠道的近期信息不显示昵称
				if (!"cc".equalsIgnoreCase(al) && !"sms".equalsIgnoreCase(al))
				{
					recentConversation.put("sender_nickname",
							TextFormatter.unescapeXml(msgBody.getSenderNickname()));
				} else
				{
					recentConversation.put("sender_nickname", "");
				}
				recentConversation.put("display_title",
						TextFormatter.unescapeXml(msgBody.getSenderNickname()));

				String receive_user_url = msgBody.getPeerUri();
				recentConversation.put("receive_user_url", receive_user_url);

				// 消息条数为此次处理得到的消息条数
				recentConversation.put("msg_count", messageList.size());

				// 会话记录插入或者更新
				this.storeOrUpdateRecentConversation(recentConversation, userId, msgBody.getPeerUri(), category, activeehotspot);

				// 群聊天记为2，公众号记为3，其余为-1
				int sourceType = -1;
				// Category 2 maps to source type 2 and category 4 to 3, while other categories
				// give -1. Only 3 passes the group check in
				// storeOrUpdateAttentionContactAndAtGroupMemberDB.
				if (2 == category)
					sourceType = 2;
				else if (4 == category)
					sourceType = 3;
				// realContent and messageType are computed above from the last piece, so the
				// attention record shows the same summary as the inbox.
				storeOrUpdateAttentionContactAndAtGroupMemberDB(msgBody,sourceType,false, realContent, messageType);

				Intent broadcastMsg = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
				broadcastMsg.setPackage(mService.getPackageName());
				broadcastMsg.putExtra("message_al", al);
				// isUseRer selects the sender's user id as the broadcast key; otherwise the peer
				// URI is used.
				if (isUseRer)
				{
					broadcastMsg.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(userId));
				} else
				{
					broadcastMsg.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", msgBody.getPeerUri());
				}
				broadcastMsg.putExtra("content", msgBody.getContent());
				broadcastMsg.putExtra("content_type", 1);
				broadcastMsg.putExtra("sender_nickname",
						TextFormatter.unescapeXml(msgBody.getSenderNickname()));
				broadcastMsg.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
				broadcastMsg.putExtra("message_category", category);

				broadcastMsg.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", insertMsgConut);
				broadcastMsg.putExtra("bubble_id", this.getBubbleid(msgBody.getSupportList()));
				if (shouldSend)
				{
					mService.sendBroadcast(broadcastMsg);
				} else
				{
					// 暂不发送，先缓存
					cacheIntent = broadcastMsg;
					// The cached message values are the unmodified template, so handleCacheMessage
					// matches the first piece by its server msg_id.
					cacheRecentConversation = recentConversation;
					cacheMessage = commonMessage;
				}
			}
		}

		return success;
	}

    /**
     * 解析并存储一条云消息
     * 
     * @param rawMessage
     * @param commonMessage
     *            普通消息
     * @param recentConversation
     *            会话记录
     * @param richTextMessage
     *            图文消息
     * @param resolver
     *            内容解析器
     * @param body
     *            消息主体
     * @param peerUri
     * @param category
     * @return
     */
    private boolean parseCCMsg(String rawMessage, ContentValues commonMessage, ContentValues recentConversation,
	    ContentValues richTextMessage, ContentResolver resolver, SVCMsgBody body, String peerUri, int category,
	    boolean isNeedDelete) {
	// Writes the user's own cloud record into the cloud table, piece by piece, with the same
	// splitting and per-piece UUIDs as parseMsg. There is no inbox update or broadcast. Picture
	// details are then written onto the inserted row itself by _id, not into a separate rich-text
	// row.
	boolean success = false;
	body.getUserid();
	body.getAL();
	// 消息中携带的富文本对象
	List<CardMessage> msgObjects = MessageObjectUtil.parseObjects(rawMessage);
	CardMessage msgObj = null;
	int cursor = 0;
	ArrayList<SpliteMsg> messageList = MsgSpliter.spliteMessage(rawMessage, mService);

	if (messageList != null && messageList.size() > 0) {
	    int i = 0;
	    for (SpliteMsg current : messageList) {
		i++;
		// Each piece starts from a copy of the template, as in parseMsg.
		ContentValues contentValues = new ContentValues(commonMessage);
		if (i > 1) {
		    contentValues.put("msg_id", UUID.randomUUID().toString());
		}
		if (current.isPicture) {
		    ArrayList<CardMessage> messageArr = MessageObjectUtil.parseObjects(current.content);
		    if (messageArr != null && messageArr.size() > 0) {
			final String url = messageArr.get(0).getCardUrl();
			try {
			    File targetPath = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
				    Md5Util.computeStringMd5(getThumbUrl(url)));

			    if (targetPath.exists()) {
				contentValues.put("content", targetPath.getPath());
			    }
			} catch (Exception e) {
			    PrinofenLog.error("MessageReceiverLogic", "mixtextpic_img=====>" + url);
			}
		    }
		    // 消息类型：1. 普通文本， 2. 图文混排
		    contentValues.put("message_type", 2);
		    contentValues.put("content_type", "text/pic");
		    contentValues.put("formated_content", current.content);
		} else {
		    contentValues.put("content", TextFormatter.unescapeXml(current.content));
		    // 动态表情md5
		    if (!TextUtils.isEmpty(current.MD5id)) {
			contentValues.put("message_md5_id", current.MD5id);
		    } else {
			contentValues.put("content_type", "text/plain");
		    }
		    // 消息类型：1. 普通文本， 2. 图文混排
		    contentValues.put("message_type", 1);
		}

		// success becomes true when any piece is inserted with a positive id.
		Uri newCommonMessage = resolver.insert(ProviderUris.cloudMessageUri, contentValues);
		if (null != newCommonMessage) {
		    long mID = ContentUris.parseId(newCommonMessage);
		    if (mID > 0) {
			success = true;
		    }

		    // 保存图片信息
		    if (current.isPicture) {
			if (msgObjects != null) {
			    // Cards are consumed in order, one per picture; when they run out, the last card
			    // is reused.
			    if (msgObjects.size() - 1 >= cursor) {
				msgObj = msgObjects.get(cursor++);
			    }
			}
			richTextMessage.put("file_md5", current.MD5id);
			if (msgObj != null) {
			    richTextMessage.put("url", msgObj.getCardUrl());
			    richTextMessage.put("size", msgObj.getCardExtra());
			}
			richTextMessage.put("rich_message_type", 2);
			// Updates the row just inserted, selected with an unparameterised "_id=" clause built
			// from the numeric id.
			resolver.update(ProviderUris.cloudMessageUri, richTextMessage, "_id=" + mID, null);
		    }
		}
	    }
	}
	return success;
    }

	/**
	 * 将语音文件下载到本地文件 此方法没有提供收到消息重新下载的功能
	 * 
	 * @param cardMessage
	 * @param message_id
	 */
	private void checkInAudioFile(final CardMessage cardMessage, final long message_id)
	{

		// Inserts a rich-text row for a received audio message with status 1 (downloading), then
		// downloads the file to audioSavePath. Success checks the file header and sets status 2;
		// failure or expiry sets 3. Callbacks address the row by the id of the inserted URI.
		if (null == cardMessage)
		{
			PrinofenLog.error("audio_msg", "异步下载语音文件时，msgObj为null");
			return;
		}
		// 收到语音文件后先插入本地，然后异步下载文件
		final String desc = cardMessage.getCardDesc();
		final ContentResolver resolver = mService.getContentResolver();
		final ContentValues cv = new ContentValues();
		// The row is linked to the message row through conversation_id, the id returned by the
		// message insert.
		cv.put("conversation_id", message_id);
		// 语音类型：3
		cv.put("rich_message_type", 3);

		// 音频保存本地路径
		cv.put("save_path", audioSavePath);
		cv.put("size", cardMessage.getCardExtra());
		cv.put("time_long", cardMessage.getCardAuthor());// 语音时长
		cv.put("url", cardMessage.getCardUrl());

		// 默认为下载中
		cv.put("receive_status", 1);
		final Uri uri = resolver.insert(ProviderUris.richTextMessageUri, cv);
		PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + desc);

		// Progress and start callbacks do nothing; only the final status is written.
		DownloadCallback downloadCallback = new DownloadCallback()
		{
			@Override
			public HttpResponse2 getHttpResult(HttpRequest2 request2)
			{
				return mService.executeHttpRequest(request2);
			}

			@Override
			public void onStart(long totalSize)
			{
			}

			@Override
			public void onProgressUpdate(long size, long totalSize)
			{
			}

			@Override
			public void onSucceed(String url, String fpath)
			{
				ContentValues cv = new ContentValues();
				// 检查文件头
				checkAudioAmrHead(fpath);

				// The header is checked before status 2 is written, so a row marked downloaded
				// points at a file whose header has already been checked.
				cv.put("receive_status", 2);
				resolver.update(ProviderUris.richTextMessageUri, cv, "_id=?",
						new String[] { String.valueOf(ContentUris.parseId(uri)) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + desc);
			}

			@Override
			public void onFailed()
			{
				ContentValues cv = new ContentValues();
				cv.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, cv, "_id=?",
						new String[] { String.valueOf(ContentUris.parseId(uri)) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_error---onFailed--" + desc);
			}

			@Override
			public void onExpired()
			{
				ContentValues cv = new ContentValues();
				cv.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, cv, "_id=?",
						new String[] { String.valueOf(ContentUris.parseId(uri)) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_error---onExpired--" + desc);
			}

		};

		// The card URL is resolved through ConfigReader before the request is built.
		String downloadUrl = ConfigReader.getConfigValue("CMC", cardMessage.getCardUrl());

		HttpRequest2 request = UpDownloader.getDownLoadRequest(downloadUrl,
				NetworkUtil.getDownloadHeaders(mService));

		// The message id, cast to int, identifies the task. The card's extra field must hold the
		// file size as a number.
		mHttpDownloader = new HttpUpAndDownloadCenter((int) message_id, downloadUrl, audioSavePath,
				Long.valueOf(cardMessage.getCardExtra()), HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null, request,
				downloadCallback);
		mHttpDownloader.startTask();

	}

	/**
	 * 文件开头缺少AMR文件头时补上文件头
	 */
	private void checkAudioAmrHead(String fpath)
	{
		// Checks that the first six bytes of the file equal the expected header bytes in head. If
		// they differ, the file is rewritten as header + the six bytes read + the rest, so nothing
		// is lost. For example, a 100-byte file without the header becomes 106 bytes.
		boolean needAddHead = false;
		FileInputStream fin = null;
		FileOutputStream fos = null;
		try
		{
			File f = new File(fpath);
			fin = new FileInputStream(f);

			int head_len = 6;
			byte[] amr_head = new byte[head_len];
			byte[] head = { (byte) 0x23, (byte) 0x21, (byte) 0x41, (byte) 0x4d, (byte) 0x52, (byte) 0x0a };
			int max_len = (int) f.length();
			// The first read fills amr_head. len is the count actually read, and the rest of the
			// file is sized from it.
			int len = fin.read(amr_head);
			for (int i = 0; i < head_len; i++)
			{
				if (head[i] != amr_head[i])
				{
					needAddHead = true;
					break;
				}
			}

			if (needAddHead)
			{
				PrinofenLog.debug("MsgReceiverLogic", "need add amr head");
				// The remainder must be read into memory before the output stream is opened,
				// because opening it truncates the same file.
				byte[] BufArr = new byte[max_len - len];
				fin.read(BufArr, 0, max_len - len);
				// Writes the header, then the original first bytes, then the remainder.
				fos = new FileOutputStream(new File(fpath));
				fos.write(head);
				fos.write(amr_head);
				fos.write(BufArr);
			} else
			{
				PrinofenLog.debug("MsgReceiverLogic", "not need add amr head");
			}
		} catch (FileNotFoundException e)
		{
			PrinofenLog.error("MsgReceiverLogic", e.getMessage());
		} catch (Exception e)
		{
			PrinofenLog.error("MsgReceiverLogic", e.getMessage());
		} finally
		{
			if (fin != null)
			{
				try
				{
					fin.close();
				} catch (IOException e)
				{
					PrinofenLog.error("MsgReceiverLogic", e.getMessage());
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					PrinofenLog.error("MsgReceiverLogic", e.getMessage());
				}
			}
		}
	}

	/**
	 * 重新下载语音文件，保存路径、下载地址和文件大小从数据库读取
	 * 
	 * @param intent
	 */
	private void checkInAudioFileAgin(Intent intent)
	{
		// Re-downloads a received audio file. The status of rich-text rows linked to the message
		// id (from the "_id" extra, default -1) is set back to 1, and the path, URL and size are
		// read from the message view. If no row is found, the previous download's field values are
		// reused.
		final long message_id = intent.getLongExtra("_id", -1);
		final ContentResolver resolver = mService.getContentResolver();
		final ContentValues cv = new ContentValues();

		// Callbacks match rows by conversation_id, so every rich-text row of this message is
		// updated.
		cv.put("receive_status", 1);
		resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id=?",
				new String[] { String.valueOf(message_id) });

		DownloadCallback downloadCallback = new DownloadCallback()
		{
			@Override
			public HttpResponse2 getHttpResult(HttpRequest2 request)
			{
				return mService.executeHttpRequest(request);
			}

			@Override
			public void onStart(long netFileSize)
			{
			}

			@Override
			public void onProgressUpdate(long filesize, long percent)
			{
			}

			@Override
			public void onSucceed(String fileNetPath, String localFilePath)
			{
				ContentValues cv = new ContentValues();
				// 检查文件头
				checkAudioAmrHead(localFilePath);
				cv.put("receive_status", 2);
				resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id=?",
						new String[] { String.valueOf(message_id) });
				PrinofenLog.debug("audio_msg",
						"ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + audioSavePath);
			}

			@Override
			public void onFailed()
			{
				ContentValues cv = new ContentValues();
				cv.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id=?",
						new String[] { String.valueOf(message_id) });
				PrinofenLog.debug("audio_msg",
						"ReceiverAudio:doReceiveAudio_loaded_error---onFailed--" + audioSavePath);
			}

			@Override
			public void onExpired()
			{
				ContentValues cv = new ContentValues();
				cv.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id=?",
						new String[] { String.valueOf(message_id) });
				PrinofenLog.debug("audio_msg",
						"ReceiverAudio:doReceiveAudio_loaded_error---onExpired--" + audioSavePath);
			}

		};

		// 从数据库中读取保存路径、下载地址和文件大小
		Cursor ccursor = null;
		try
		{
			ccursor = resolver.query(ContentUris.withAppendedId(ProviderUris.messageViewUri, message_id), null,
					null, null, null);
			if (ccursor != null)
			{
				if (ccursor.moveToFirst())
				{
					audioSavePath = ccursor.getString(ccursor.getColumnIndex("save_path"));
					downLoadUrlM = ccursor.getString(ccursor.getColumnIndex("url"));
					fileSize = ccursor.getLong(ccursor.getColumnIndex("size"));
				}
			}
		} catch (Exception e)
		{
			PrinofenLog.error("MsgReceiverLogic", e.toString());
			if (ccursor != null && !ccursor.isClosed())
			{
				ccursor.close();
				ccursor = null;
			}
		} finally
		{
			if (ccursor != null && !ccursor.isClosed())
			{
				ccursor.close();
			}
		}

		PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_reload---onStart--" + audioSavePath);

		// The stored URL goes through the same ConfigReader lookup as the first download.
		String downloadUrl = ConfigReader.getConfigValue("CMC", downLoadUrlM);
		HttpRequest2 request = UpDownloader.getDownLoadRequest(downloadUrl,
				NetworkUtil.getDownloadHeaders(mService));
		mHttpDownloader = new HttpUpAndDownloadCenter((int) message_id, downloadUrl, audioSavePath, fileSize,
				HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null, request, downloadCallback);
		mHttpDownloader.startTask();
	}

	/**
	 * 重新下载语音文件
	 * 
	 * @param intent
	 */
	private void checkInCloudAudioFileAgin(Intent intent) {
		// Re-downloads a cloud-record audio, reading and updating the row by its _id in the cloud
		// table. Unlike the received-audio path, its success callback does not check the file
		// header.
		final long msgId = intent.getLongExtra(BaseColumns._ID, -1);
		final ContentResolver resolver = mService.getContentResolver();
		ContentValues values = new ContentValues();
		// Status 1 marks the row as downloading again before the file details are read.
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
			// If the row is missing, the path, URL and size keep their values from the previous
			// download.
			cursor = resolver.query(ContentUris.withAppendedId(ProviderUris.cloudMessageUri, msgId), null, null, null, null);
			if (cursor != null) {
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
		// Resolves the URL with ConfigReader.getValue and builds the request with the network
		// name, unlike checkInAudioFileAgin, which uses getConfigValue and download headers.
		String downLoadUrl = ConfigReader.getValue("CMC", downLoadUrlM);
		String network = NetworkUtil.getNetworkName(mService);
		HttpRequest2 request2 = UpDownloader.getDownLoadRequest(downLoadUrl, network);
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
		// Inserts or updates the inbox row for a target. The second parameter receives the
		// sender's user id from both callers. "message_al" and "msg_count" are taken out of the
		// values first, because they steer the update and are not written as columns.
		ContentResolver resolver = mService.getContentResolver();
		Cursor cursor = null;
		String receive_message_al = null;// 保存消息的默认方案

		// The unread increment is msg_count when given, 1 otherwise, and 0 when isRichText (the
		// caller's read flag) is true.
		int unreadCount = 1;

		if (values.containsKey("message_al")) {
			receive_message_al = values.getAsString("message_al");
			values.remove("message_al");
		}
		if (values.containsKey("msg_count")) {
			unreadCount = values.getAsInteger("msg_count");
			values.remove("msg_count");
		}

		if (isRichText) {
			unreadCount = 0;
		}
		try {
			String target = values.getAsString("target");
			String title = values.getAsString("display_title");
			cursor = resolver.query(ProviderUris.recentConversationUri, new String[] { "unread_count" },
					"target" + "=?", new String[] { target }, null);
			// Existing row: the title is looked up from the PG group, DG group or contact tables,
			// depending on type. A group with no name marks the row state 4 and uses the numeric
			// id as the title, while a found title sets state 1.
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				PrinofenLog.debug("MsgReceiverLogic", "未读消息数：" + (count + unreadCount));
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
				// "space_target" rows are deleted. The update below then finds no row for that
				// target.
				if ("space_target".equals(target)) {
					resolver.delete(ProviderUris.recentConversationUri, "target" + "=?", new String[] { target });
				} else {
					// Without a channel the unread count grows, for example 2 existing + 3 new =
					// 5. "cc" or "al" keep the count unchanged, and any other channel adds the
					// increment.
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
				// New row: the title is looked up only when the id is positive. A "cc" or "sms"
				// message, or one already read, starts at 0 unread; otherwise the values written
				// by the caller are inserted as they are.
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
		// The title falls back in order: local name, nickname, mobile number, sid. With no contact
		// row, NetworkUtil.getNickName is asked, and an empty result or any failure gives null.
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
		// Looks up the DG group name by group URI; null when not found or on failure.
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
		// Returns the user_id column of the public-platform row matching the URI, or null.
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
		// Looks up the PG group name by URI; null when not found or on failure.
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
		// Returns the nickname of the public-platform account with this user id, or null.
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
	 * Checks and registers in one locked step. For example, the first call for (T, U) registers U
	 * and returns false, a second call returns true, and after removePushPresence(T, U) a call
	 * returns false again.
	 */
	public static boolean isPushPresenceExit(String target, String pushPresenceUri) {
		boolean isExit = false;
		synchronized ("pushLock") {
			// 判断该消息是否已经在推送列表中，若是已经在推送列表中，则返回true
			Vector<String> uris = null;
			// A key mapped to null is repaired with a new vector holding this URI.
			if (currentPushPresences.containsKey(target)) {
				uris = currentPushPresences.get(target);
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
	 * Removes one URI under the same lock. An emptied vector stays in the map.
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

	/**
	 * True only for a non-null list with at least one element.
	 */
	private boolean listIsNotEmpty(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * Returns 0 for an id with neither "@" nor "_", 1 for one with "@" and "PG", 2 for one with
	 * "@" and "DG", and -1 otherwise, including null. "PG" is tested first, so an id containing
	 * both tokens counts as 1.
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

	/**
	 * Adds nothing to the base class teardown; registrations and running downloads are left to
	 * BaseLogic and the download center.
	 */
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
		// For a picture piece with a valid inserted URI, inserts a placeholder rich-text row and
		// records the message id under the piece's remote name. Only the first sighting of a name
		// adds the piece to the holder, and later ones only add their ids.
		if ((msgBody.isPicture) && (smsUri != null) && (ContentUris.parseId(smsUri) != -1)) {
			String remoteId = msgBody.content;
			ContentResolver contentResolver = mService.getContentResolver();
			ContentValues values = new ContentValues();
			long sms_Id = ContentUris.parseId(smsUri);
			values.put("conversation_id", sms_Id);
			values.put("rich_message_type", 2);
			contentResolver.insert(ProviderUris.richTextMessageUri, values);
			// The check must come before setConversationId, which creates the key and would make
			// every piece look like a repeat.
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
		// Downloads the audio of an own cloud record to audioSavePath. A CloudDownloadCallback
		// updates the cloud row's status by id.
		if (msgObj == null) {
			PrinofenLog.warn("audio_msg", "异步下载语音文件时，msgObj为null");
			return;
		}
		CloudDownloadCallback callback = new CloudDownloadCallback() {};

		callback.setMsgId(cloudMsgId);

		// The download URL is the "CMC" entry of the map that HttpUpAndDownloadCenter.getUrl
		// returns for the card URL.
		Map<?, ?> downLoadList = HttpUpAndDownloadCenter.getUrl(msgObj.getCardUrl());
		String downloadUrl = (String) downLoadList.get("CMC");
		String network = NetworkUtil.getNetworkName(mService);
		HttpRequest2 request2 = UpDownloader.getDownLoadRequest(downloadUrl, network);
		mHttpDownloader = new HttpUpAndDownloadCenter((int) cloudMsgId, downloadUrl, audioSavePath,
				Long.valueOf(msgObj.getCardExtra()).longValue(), HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null,
				request2, callback);
		mHttpDownloader.startTask();
	}

    /**
     * 获取云短信
     *
     * @return 返回是否接收成功
     */

    private boolean parseCloudMsg(String msgContent, ContentValues cv,
            ContentValues values, ContentValues value2, ContentResolver resolver,
            SVCMsgBody msg, String peerUri, int msgType, boolean isNew) {
        // Splits a cloud message into pieces and inserts each into the cloud table. Picture pieces
        // then get their local path, URL, size and rich type written back onto their own row by
        // _id. Returns true if any insert produced a positive id.
        msg.getUserid();
        msg.getAL();
        ArrayList<SpliteMsg> spliceListNeedStore = MsgSpliter.spliteMessage(
                msgContent, mService);
        List<CardMessage> cardMessages = MessageObjectUtil
                .parseObjects(msgContent);

        boolean ret = false;
        CardMessage co = null;
        int coIdx = 0;
        if (spliceListNeedStore != null && spliceListNeedStore.size() > 0) {
            int intex = 0;
            for (SpliteMsg spliceMsg : spliceListNeedStore) {
                intex++;
                ContentValues contentValues = new ContentValues(cv);
                if (spliceMsg.isPicture) {
                    contentValues.put("formated_content",
                            spliceMsg.content);
                    contentValues.put("message_type", 2);
                    contentValues.put("content_type", "text/pic");
                } else {
                    contentValues.put("content_type", "text/plain");
                    contentValues.put("content",
                            spliceMsg.content);
                    if (!TextUtils.isEmpty(spliceMsg.MD5id)) {
                        contentValues.put("message_md5_id", spliceMsg.MD5id);
                    } else if (!TextUtils.isEmpty(spliceMsg.MD5id)) {
                        contentValues.put("message_md5_id", "_" + spliceMsg.MD5id);
                    }
                    contentValues
                            .put("message_type", 1);
                }
                Uri messageUri = resolver.insert(
                        ProviderUris.cloudMessageUri, contentValues);
                if (messageUri != null) {
                    long _id = ContentUris.parseId(messageUri);
                    if (_id > 0) {
                        ret = true;
                    }
                    if (spliceMsg.isPicture) {
                        if (cardMessages != null
                                && cardMessages.size() - 1 >= coIdx) {
                            co = cardMessages.get(coIdx);
                            coIdx++;
                        }
                        try {
                            // file_md5 holds the full path built from the piece content inside the
                            // image directory.
                            File localFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), spliceMsg.content);
                            contentValues.put("file_md5", localFile.getPath());
                        } catch (Exception e) {
                            PrinofenLog.info("MessageReceiverLogic", "mixtextpic_img msg.content =====>" + spliceMsg.content);
                        }
                        contentValues.put("rich_message_type", 2);
                        if (co != null) {
                            contentValues.put("url", co.getCardUrl());
                            contentValues.put("size", co.getCardExtra());
                        }
                        resolver.update(ProviderUris.cloudMessageUri, contentValues,
                                "_id=" + _id, null);
                        PrinofenLog.debug("kaka", _id + "");
                    }
                }
            }
        }
        return ret;

    }

    /**
     * Stores the caller's own message as a cloud record: no UI notification, and -1 as the count
     * because no broadcast is sent on this path.
     */
    public void storeCloudRecord(SVCMsgBody msg, boolean isNew) {
        this.storeOrUpdateConversation(msg, false, true, -1);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and adds eight hours (28,800,000 ms),
     * so a parsed instant t gives t + 28,800,000. Any parse failure returns the current time
     * instead.
     */
    @SuppressLint("SimpleDateFormat")
    protected String getTimeFromServerDate(String serverTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = -1;
        try {
            time = sdf.parse(serverTime).getTime() + 8 * 60 * 60 * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time == -1 ? System.currentTimeMillis() + "" : time + "";
    }

    /**
     * Returns the same date eight hours later in the same pattern; for example 20:00:00 becomes
     * 04:00:00 on the next day. A parse failure returns "".
     */
    @SuppressLint("SimpleDateFormat")
    protected String formatServerDate(String serverDate) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdf.parse(serverDate);
            Calendar calendar = sdf.getCalendar();
            // Adds the hours to the formatter's own calendar, which parse has just set to the
            // parsed date.
            calendar.add(Calendar.HOUR_OF_DAY, 8);
            time = sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Same as getTimeFromServerDate but without the eight-hour shift. An unparsable time yields
     * -1, which is replaced by the current time.
     */
    protected String getPfTimeFromServerDate(String serverTime) {
        long time = formateTime2Ms(serverTime);
        return time == -1 ? System.currentTimeMillis() + "" : time + "";
    }

    // 格式化服务器时间
    @SuppressLint("SimpleDateFormat")
    private long formateTime2Ms(String serverTime) {
        // Returns epoch milliseconds of the unshifted time, or -1 when parsing fails, including
        // for null or empty input.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = -1;
        try {
            time = sdf.parse(serverTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Reformats the parsed date unchanged, so a valid input comes back in the pattern and a bad
     * one gives "".
     */
    @SuppressLint("SimpleDateFormat")
    protected String formatPfServerDate(String serverDate) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdf.parse(serverDate);
            Calendar calendar = sdf.getCalendar();
            time = sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 存储公共平台服务号的消息
     */

    public void storeCloudRecordForPF(OpMessage sm, int sequenceId,
            String pfUri) {
        // Wraps a public-platform message as a PublicPlatformMsg and stores it as the user's own
        // cloud record. A null message is ignored.
        if (sm != null) {
            SVCMsgBody msg = new SVCMsgBody();
            msg.setContent(sm.getContent());
            msg.setContentType(sm.getContentType());
            msg.setSenddate(sm.getSendTime());
            msg.setEvent("PublicPlatformMsg");
            // The sequence id is carried in the user id field, so it becomes the sender id and the
            // target of the stored row.
            msg.setUserid(sequenceId);
            msg.setPeerUri(NetworkUtil.toPeerUri(pfUri));
            // With AL "nooo" there is no "|", so message_al is the whole string. Category 4 writes
            // no msg_rms_id, and send_flag stays 1.
            msg.setAL("nooo");
            storeCloudRecord(msg, true);
        }
    }

    /**
     * The URL is resolved through ConfigReader. URLs containing "CMC" get "&thumb=thumb-strong"
     * appended, and the MD5 of the result is the thumbnail's local file name.
     */
    public String getThumbUrl(String url) {
        String thumbUrl = ConfigReader.getConfigValue("CMC", url);
        if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
            thumbUrl += "&thumb=thumb-strong";
        }
        return thumbUrl;
    }

    private void sendSetMsgaAchieveCmd() {
    }

    /**
     * Returns the text after the "bubbleId=" prefix; for example "bubbleId=7" gives "7". When
     * several entries match, the last one wins, and with none the result is "".
     */
    public String getBubbleid(List<String> supportList) {

        String bubbleid = "";
        if (supportList != null && supportList.size() > 0) {
            int size = supportList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (supportList.get(i).contains("bubbleId=")) {
                        bubbleid = supportList.get(i).substring(
                                "bubbleId=".length(),
                                supportList.get(i).length());
                    }

                }

            }
        }
        return bubbleid;
    }

    /**
     * Reads both counters stored for a group. A missing row gives 0, and an exception leaves
     * whatever the counters held when it occurred.
     */
    private AttentionAtFrendCount getAttentionAtFrendCount(String groupUri) {
        AttentionAtFrendCount count = new AttentionAtFrendCount();
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver().query(
                    ProviderUris.attentionContactUri,
                    new String[] { "ATTENTION_COUNT" },
                    "group_uri=?",
                    new String[] { groupUri }, null);
            if (cursor != null && cursor.moveToFirst()) {
                count.attentionContactCount = cursor.getInt(0);
            } else {
                count.attentionContactCount = 0;
            }
            if (cursor != null) {
                cursor.close();
            }
            cursor = mService.getContentResolver().query(
                    ProviderUris.atGroupMemberUri,
                    new String[] { "AT_COUNT" },
                    "group_uri=?",
                    new String[] { groupUri }, null);
            if (cursor != null && cursor.moveToFirst()) {
                count.atGroupMemberCount = cursor.getInt(0);
            } else {
                count.atGroupMemberCount = 0;
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * True only when the contact's attention column is exactly 1; an empty URI or missing row
     * gives false.
     */
    private boolean isAttentionContact(String sendUri) {
        int count = 0;
        boolean isAttention = false;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(sendUri)) {
            String[] columns = new String[] { "attention" };
            String selection = "uri=?";
            String[] selectionArgs = new String[] { sendUri };
            try {
                cursor = mService.getContentResolver().query(
                        ProviderUris.contactUri, columns, selection,
                        selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        if (count == 1) {
            isAttention = true;
        }
        return isAttention;
    }

    private boolean isAtMySelf(List<String> sl) {
        if (sl != null) {
            StringBuffer val = new StringBuffer();
            Iterator<String> iter = sl.iterator();
            while (iter.hasNext()) {
                String item = iter.next();
                if (item.contains("@UID=")) {
                    val.append(item.substring("@UID=".length(), item.length()));
                    break;
                }
            }
            if (TextUtils.isEmpty(val.toString())) {
                return false;
            }

            String uids[] = val.toString().split(";");
            if (uids == null) {
                return false;
            }

            String userid = Account2.getUserId() + "";
            boolean contain = false;
            for (String u : uids) {
                if (u.equals(userid)) {
                    contain = true;
                    break;
                }
            }

            return contain;
        }

        return false;
    }



    /**
     * Adds a del=false entry to an error list. Type 1 uses the one-to-one list, types 2 and 4 use
     * the group list, and other types are ignored. The lists must already exist, which holds
     * during batch handling.
     */
    public void addErrList(SVCMsgBody msg, int type) {
        SetMsgSendArgs userMsg = new SetMsgSendArgs();
        userMsg.setDel(false);
        userMsg.setMsgId(msg.getMessageId());
        if (type == 1) {

            twoPersonsMsgError.add(userMsg);
        } else if (type == 2) {
            groupMsgError.add(userMsg);
        } else if (type == 4) {
            groupMsgError.add(userMsg);
        }
    }

    /**
     * 从字符串中解析关键字
     */

    private void saveOrUpdateTextEggData(String text, String sourceName) {
        // Extracts a keyword with the loaded keyword list and stores it under the peer name,
        // writing only when it differs from the stored one. A null keyword changes nothing.
        String s = NetworkUtil.extractKeyword(text, tempList);
        PrinofenLog.info("text", "keyWord=" + s);
        if (s != null) {
            // 获取已保存的关键字
            String keyword = PrinofenConfig.UserShareStore.getString(sourceName, "");

            if (TextUtils.isEmpty(keyword)) {
                PrinofenConfig.UserShareStore.putString(sourceName, s);
            } else {
                if (!keyword.equals(s)) {
                    PrinofenConfig.UserShareStore.putString(sourceName, s);
                }
            }
        }

    }

    /**
     * The array is sized to the row count and filled by cursor position, so it mirrors the table
     * order.
     */
    private void setTextEggsKeyByDB(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ProviderUris.textEggsUri, null, null, null,
                    null);
            if (cursor != null) {
                tempList = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    tempList[cursor.getPosition()] = cursor
                            .getString(cursor
                                    .getColumnIndex("text_eggs_keyword"));
                }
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
     * Builds the inbox summary of a mixed picture and text message. A trailing "<keyword" section
     * is removed first; pictures then become "[图片]", emoticon pieces keep their content, and text
     * keeps what lies between the first '>' and "</font>". For example "<font c=1>hi</font>" gives
     * "hi". No pieces gives "".
     */
    public String parseMixpictext(String mixpictext) {
        if (mixpictext.toLowerCase().contains("<keyword")
                && mixpictext.toLowerCase().contains("</keyword>")) {
            mixpictext = mixpictext.substring(0, mixpictext.toLowerCase()
                    .indexOf("<keyword"));
        }
        String parseMixpictext = "";
        if (!TextUtils.isEmpty(mixpictext)) {
            PrinofenLog.debug("MsgReceiverLogic", "mixpictext--->" + mixpictext);
            PrinofenLog
                    .debug("MsgReceiverLogic",
                            "mixpictext--->===============================================");
            ArrayList<SpliteMsg> spliceListNeedNotify = MsgSpliter
                    .spliteMessage(mixpictext, mService);
            if (spliceListNeedNotify != null && spliceListNeedNotify.size() > 0) {
                parseMixpictext = "";
                for (SpliteMsg spliceMsg : spliceListNeedNotify) {
                    if (spliceMsg.isPicture) {
                        parseMixpictext += "[图片]";
                    } else {
                        if (!TextUtils.isEmpty(spliceMsg.MD5id)) {
                            parseMixpictext += spliceMsg.content;
                        } else {
                            String content = spliceMsg.content;
                            if (content.contains(">")
                                    && content.contains("</font>")) {
                                int start = content.indexOf(">");
                                int end = content.indexOf("</font>");
                                content = content.substring(
                                        start + 1, end);
                            }
                            parseMixpictext += content;
                        }
                    }
                }
            }

        }
        PrinofenLog.debug("MsgReceiverLogic", "mixpictext--->" + parseMixpictext);
        return parseMixpictext;
    }

    /**
     * Deletes the revoked message named by the first card's caption. If nothing was deleted, the
     * support list decides whether to report it: entries with "isCmsgReceive" ending in 0 are
     * skipped, and the first other entry reports it through addErrList. For example
     * ["isCmsgReceive=0"] reports nothing, while ["isCmsgReceive=1"], ["x"] or an empty list
     * report it.
     */
    private void checkRevokeMsgStatus(ArrayList<CardMessage> co, SVCMsgBody msg, int type) {
        if (co != null && co.size() > 0) {
            String revokeMsgId = co.get(0).getCaption();
            if (!TextUtils.isEmpty(revokeMsgId)) {
                int count = mService.getContentResolver().delete(ProviderUris.messageUri,
                        "msg_id=?", new String[] { revokeMsgId });
                if (count == 0) {
                    List<String> supportList = msg.getSupportList();
                    if (supportList != null && supportList.size() > 0) {
                        int size = supportList.size();
                        if (size > 0) {
                            boolean flag = false;
                            for (int i = 0; i < size; i++) {
                                if (supportList.get(i).contains("isCmsgReceive")) {

                                    String isCmsgReceive = supportList.get(i);
                                    isCmsgReceive = isCmsgReceive.substring(
                                            isCmsgReceive.length() - 1, isCmsgReceive.length());
                                    if (!TextUtils.isEmpty(isCmsgReceive)) {
                                        if (Integer.parseInt(isCmsgReceive) == 0) {
                                            continue;
                                        } else if (Integer.parseInt(isCmsgReceive) == 1) {
                                            flag = true;
                                        } else {
                                            flag = true;
                                        }
                                    } else {
                                        flag = true;
                                    }
                                } else {
                                    flag = true;
                                }
                                break;
                            }
                            if (flag) {
                                addErrList(msg, type);
                            }

                        } else {
                            addErrList(msg, type);
                        }

                    } else {
                        addErrList(msg, type);
                    }
                }
            }

        }

    }



    /**
     * Chooses a BadgeUtil vendor by Build.MANUFACTURER, compared case-insensitively. Manufacturers
     * not listed get no badge update.
     */
    private void updateAppIconNum(int num) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.mi);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.samsung);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.htc);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("lg")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.lg);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.sony);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.vivo);
        }
    }



    /***
     * 在本地会话中插入一条企业邮箱提醒绑定成功的通知
     */
    public void doBindMailNotify() {
        // Builds a local "MsgNotify" new-email notice and stores it as a received message that
        // notifies the UI at once. It therefore lands in category 9 under the "enterprise_email"
        // target.
        SVCMsgBody rcvSmsInd = new SVCMsgBody();
        String content = "<object type=\"system\" count=\"1\" emailAccount=\"\" desc=\"恭喜你成功绑定企业邮箱提醒，一" +
                "旦你的企业邮箱收到来信，我就会马上通知你。\"></object>";
        rcvSmsInd.setContent(content);
        rcvSmsInd.setPeerUri("");
        rcvSmsInd.setContentType("info/newemail");
        rcvSmsInd.setEvent("MsgNotify");
        // A random id keeps the notice from matching any stored msg_id.
        rcvSmsInd.setMessageId(UUID.randomUUID().toString());
        // The send date is the current time, written in the server date format.
        rcvSmsInd.setSenddate(TextFormatter.formatLocalTime(System.currentTimeMillis()));
        // Reuses the highest stored sequence id, because no server sequence id exists for a local
        // notice.
        rcvSmsInd.setSequenceId(getCurrentMaxMsgReq());
        rcvSmsInd.setAL(null);
        rcvSmsInd.setSenderNickname("企业邮箱提醒");
        rcvSmsInd.setSource(null);
        rcvSmsInd.setSession_expiration_value(null);
        rcvSmsInd.setSupportList(null);
        rcvSmsInd.setUserid(PrinofenConfig.getUserId());
        PrinofenLog.info("mail", "doBindMailNotify");
        storeOrUpdateConversation(rcvSmsInd, true, false, 1);
    }

    // ==============================
    //  更新最近会话表中的订阅号
    // ==============================
	@SuppressWarnings("resource")
	private void updateRecentConversationSubscribe(String msgType, SVCMsgBody msgBody, ContentValues values) {
		// Only a "PublicPlatformMsg" whose support list has a "PublicPlatformArgs[PubType=6" entry
		// is affected. It marks the caller's values with subscribe_type "6" and upserts one shared
		// "subscribe_target" inbox row in category 13. That row's summary is "nickname:content",
		// and its unread count is set to 1, not added to.
		if (TextUtils.isEmpty(msgType) || msgBody == null || values == null) {
			return;
		}
		// A null or empty support list returns at once.
		if (msgBody.getSupportList() == null || msgBody.getSupportList().size() < 1) {
			return;
		}
		String msgContentType = msgBody.getContentType();
		String target = msgBody.getSenderNickname();
		String uid = String.valueOf(msgBody.getUserid());
		ContentValues recentConversationValues = new ContentValues();
		if ("PublicPlatformMsg".equalsIgnoreCase(msgType)) {// 订阅号
			for (String pubArgs : msgBody.getSupportList()) {
				if (pubArgs.contains("PublicPlatformArgs[PubType=6")) {
					values.put("subscribe_type", "6");// 订阅号类型
					recentConversationValues.put("message_state", 1);
					recentConversationValues.put("message_category", 13);
					recentConversationValues.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate()));
					recentConversationValues.put("display_title", "订阅号");
					recentConversationValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
					recentConversationValues.put("unread_count", 1);
					recentConversationValues.put("target", "subscribe_target");
					String content = "";
					if ("text/plain".equals(msgContentType)
							|| "text/hyperlink".equals(msgContentType)
							|| "text/textlink".equals(msgContentType)
							|| "text/cetext".equals(msgContentType)) {
						// Plain text with no font tags leaves the summary empty, so the row shows
						// only the nickname and ':'.
						if (FontManager.isFontTag(msgBody.getContent())) {
							content = FontManager.stripFontTags(msgBody.getContent(), FontManager.fontCloseTag);
						} else {
							content = "";
						}
					} else if ("text/mixpictext".equals(msgContentType)) {
						// 图文混排消息
						String mixPicTextJson = msgBody.getContent();
						content = parseMixpictext(mixPicTextJson);
						if (TextUtils.isEmpty(content)) {
							content = "[图文混排]";
						}
					} else if ("text/readburnobj".equals(msgContentType)) {
						content = "[阅后即焚]";
					} else if ("text/ce".equals(msgContentType)) {
						// "text/ce" returns after subscribe_type was set but without writing the
						// shared row.
						return;
					} else if ("text/audio".equals(msgContentType)) {
						content = "[语音]";
					} else if ("text/video".equals(msgContentType)) {
						content = "[视频]";
					} else if ("text/location".equals(msgContentType)) {
						content = "[位置]";
					} else if ("text/pic".equals(msgContentType)) {
						content = "[图片]";
					} else if ("text/multiplepic".equals(msgContentType)) {
						content = "[图片]";
					} else if ("text/singlepictext".equals(msgContentType)) {
						ArrayList<CardMessage> messageList = MessageObjectUtil.parseObjects(msgBody.getContent());
						if (messageList != null && messageList.size() > 0) {
							content = messageList.get(0).getCardDesc();
						} else {
							content = "[单图文]";
						}
					} else if ("text/multpictext".equals(msgContentType)) {
						ArrayList<CardMessage> messageList = MessageObjectUtil.parseObjects(msgBody.getContent());
						if (messageList != null && messageList.size() > 0) {
							content = messageList.get(0).getCardDesc();
						} else {
							content = "无法解析的多图文消息";
						}
					} else if ("text/email".equals(msgContentType)) {
						ArrayList<CardMessage> messageList = MessageObjectUtil.parseObjects(msgBody.getContent());
						try {
							content = "[" + messageList.get(0).getCardNote()
									+ "]:" + messageList.get(0).getCardDesc();
						} catch (Exception e) {
							content = "无法解析的139邮件";
						}
					} else if ("text/hyperlink".equals(msgContentType)) {
						content = MsgSpliter.removerAllXmlNode(msgBody.getContent());
					} else if ("text/audiolink".equals(msgContentType)) {
						content = "[在线音乐]";
					} else if ("text/videolink".equals(msgContentType)) {
						content = "[在线视频]";
					} else if ("text/card".equals(msgContentType)) {
						content = "[名片]";
					} else if ("text/outcard".equals(msgContentType)) {
						content = "[卡片]";
					} else if ("text/gamelink".equals(msgContentType)) {
						content = "[应用外链]";
					} else if ("text/ceaudio".equals(msgContentType)) {
						List<?> spliteMsgs = MsgSpliter.spliteMessage(msgBody.getContent(), this.mService);
						if (spliteMsgs != null && spliteMsgs.size() > 0) {
							MsgSpliter.SpliteMsg spliteMsg = (MsgSpliter.SpliteMsg) spliteMsgs.get(0);
							if (spliteMsg != null && !TextUtils.isEmpty(spliteMsg.content)) {
								content = spliteMsg.content;
							} else {
								content = "";
							}
						} else {
							content = "";
						}
					} else if ("application/cyfile".equals(msgContentType)) {
						content = "[文件]";
					} else if ("application/oldfile".equals(msgContentType)) {
						content = "[文件]";
					} else if ("info/sendfile".equals(msgContentType)) {
						OutLinkInfo outLinkInfo = MessageObjectUtil.parseFileAttributes(msgBody.getContent());
						recentConversationValues.put("content", outLinkInfo.mFilename);
						content = "对方已成功接收文件" + outLinkInfo.mFilename;
					} else if ("text/opcard".equals(msgContentType)) {
						content = "[名片]";
					} else if ("text/bill".equals(msgContentType)) {
						content = "[账单]";
					} else if ("text/funce".equals(msgContentType)) {
						ArrayList<CardMessage> cardMessages = MessageObjectUtil.parseObjects(msgBody.getContent());
						content = (cardMessages != null && cardMessages.size() > 0) ? cardMessages.get(0).getCardTime() : "";
					} else if ("text/cancelmsg".equals(msgContentType)) {
						if(!TextUtils.isEmpty(msgBody.getContent())){
					    	if(msgBody.getContent().contains("object")){
								ArrayList<CardMessage> cardMessages = MessageObjectUtil.parseObjects(msgBody.getContent());
								content =  (cardMessages!=null&&cardMessages.size()>0) ?cardMessages.get(0).getCardTime() : "";
							}else{
								content = msgBody.getContent();
							}
						}
						
					} else if ("info/cysharefile".equals(msgContentType)) {
						content = "[文件]";
					} else if ("info/oldsharefile".equals(msgContentType)) {
						content = "[文件]";
					} else {
						// Unknown content types return without writing the shared row.
						recentConversationValues.clear();
						return;
					}
					recentConversationValues.put("content", target + ":" + content);
					recentConversationValues.put("message_id", -2);
					Cursor queryXmppCursor = null;
					try {
						queryXmppCursor = this.mService.getContentResolver()
										.query(ProviderUris.recentConversationUri, null,
													"target=?",
													new String[] { "subscribe_target" }, null);
						// Updates the shared row when it exists; otherwise inserts it.
						if (queryXmppCursor != null && queryXmppCursor.moveToFirst()) {
							this.mService.getContentResolver().update(
											ProviderUris.recentConversationUri,
											recentConversationValues,
											"target=?",
											new String[] { "subscribe_target" });
						} else {
							this.mService.getContentResolver().insert(
											ProviderUris.recentConversationUri,
											recentConversationValues);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (queryXmppCursor != null) {
							queryXmppCursor.close();
						}
					}
					return;
				}
			}
		}
	}

    /**
     * Download callback for cloud records. It writes status 2 on success and 3 on failure or
     * expiry to the cloud row with the id set through setMsgId.
     */
    private class CloudDownloadCallback implements UpDownloader.DownloadCallback{

        /**
         * Holds 0 until setMsgId is called, so updates before that match no normal row.
         */
        private long msgId = 0;

        public void setMsgId(long msgId){
            this.msgId = msgId;
        }

        @Override
        public HttpResponse2 getHttpResult(HttpRequest2 request2) {
            return mService.executeHttpRequest(request2);
        }

        @Override
        public void onStart(long totalSize) {
        }

        @Override
        public void onProgressUpdate(long downloadSize, long totalSize) {
        }

        @Override
        public void onSucceed(String fileName, String filePath) {
            //更新数据库状态
            ContentResolver resolver = mService.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("receive_status", 2);
            resolver.update(ProviderUris.cloudMessageUri, values, "_id=?", new String[]{msgId+""});

        }

        @Override
        public void onFailed() {
            //更新数据库状态
            ContentResolver resolver = mService.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("receive_status", 3);
            resolver.update(ProviderUris.cloudMessageUri, values, "_id=?", new String[]{msgId+""});
        }

        @Override
        public void onExpired() {
            ContentResolver resolver = mService.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("receive_status", 3);
            resolver.update(ProviderUris.cloudMessageUri, values, "_id=?", new String[]{msgId+""});
        }

    }

	/**
	 * 图片消息持有类 负责数据库操作
	 */
	private class PicMessageHolder {

		/**
		 * Collects the pieces of one picture under its remote name: a split piece, a thumbnail and
		 * a file description, from PG or DG variants. mIdMap holds the message ids waiting for
		 * them. Once at least three pieces exist, the ids are known and all three kinds are
		 * present, the rich-text rows are filled in.
		 */
		Map<String, List<Object>> mContent = new HashMap<String, List<Object>>();

		/**
		 * 类：常用内容消息体 包含图片消息体
		 * 
		 * 检测是否包含分割包，缩略图包，正文包 return：boolean true, if contain 包含, else not
		 * 
		 * @param list
		 */
		private boolean isCommonContent(List<Object> list) {
			// True only when the list holds at least one split piece, one thumbnail and one file.
			// For example, a split piece, a PG thumbnail and a DG file give true.
			boolean haveThumb = false;
			boolean haveFile = false;
			boolean haveMd5 = false;
			Iterator<Object> it = list.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof MsgSpliter.SpliteMsg) {
					haveMd5 = true;
				} else if (obj instanceof PGShareContentThumb
						|| obj instanceof DGShareContentThumb) {
					haveThumb = true;
				} else if (obj instanceof PGShareContentFile
						|| obj instanceof DGShareContentFile) {
					haveFile = true;
				}
			}
			return !(!haveMd5 || !haveThumb || !haveFile);
		}

		/**
		 * Keeps a name only if its canonical parent is the image directory itself. Names such as
		 * "../x" or "a/b" are rejected, as is any name the canonicalisation fails on.
		 */
		private boolean isInImageDir(String name) {
			if (TextUtils.isEmpty(name)) {
				return false;
			}
			try {
				File dir = new File(PrinofenConfig
						.getPublicDir(PrinofenConfig.messageImageDir), ".")
						.getCanonicalFile();
				File target = new File(PrinofenConfig
						.getPublicDir(PrinofenConfig.messageImageDir), name)
						.getCanonicalFile();
				return dir.equals(target.getParentFile());
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * 消息体信息写到数据库中
		 * 
		 * @param list
		 * @param key
		 */
		private void handleMessageBody(List<Object> list, String key) {
			// Writes a complete picture into the rich-text rows of every waiting message. It sets
			// file_md5, writes the decoded thumbnail into the image directory, updates the picture
			// messages whose content is that path, sets save_path when the piece is not a
			// thumbnail, and sets URL and size from the file piece.
			ContentResolver resolver = mService.getContentResolver();
			ContentValues values = new ContentValues();
			String file_md5 = null;
			String url = null;
			String size = null;
			String filename = null;

			// mIdMap must hold the key; addMessageBody ensures this before calling. The set's text
			// form "[1, 2]" loses its brackets to become "1, 2", which is used in "conversation_id
			// in(1, 2)".
			String id = mIdMap.remove(key).toString();
			id = id.substring(1, id.length() - 1);
			String thumb = null;
			String data = null;
			List<Object> listChange = list;

			for (int i = 0; i < listChange.size(); i++) {
				Object obj = listChange.get(i);
				if (obj instanceof MsgSpliter.SpliteMsg) {
					MsgSpliter.SpliteMsg spliteMsg = (MsgSpliter.SpliteMsg) obj;
					PrinofenLog.log("picture", "spliteMsg.content = "
							+ spliteMsg.content);
					// file_md5 is the full path of the key inside the image directory, not a
					// digest.
					file_md5 = new File(
							PrinofenConfig
									.getPublicDir(PrinofenConfig.messageImageDir),
							key).getPath();
					values.put("file_md5", file_md5);
					// Each handled piece is removed and i is stepped back, so the next element,
					// which shifts into this index, is not skipped.
					listChange.remove(obj);
					i--;
				} else if (obj instanceof PGShareContentThumb
						|| obj instanceof DGShareContentThumb) {
					if (obj instanceof PGShareContentThumb) {
						data = ((PGShareContentThumb) obj).getData();
						filename = ((PGShareContentThumb) obj).getFilename();
						if (!TextUtils.isEmpty(filename)) {
							filename = filename.toLowerCase();
						}
						thumb = ((PGShareContentThumb) obj).getThumb();
					} else {
						data = ((DGShareContentThumb) obj).getData();
						filename = ((DGShareContentThumb) obj).getFilename();
						if (!TextUtils.isEmpty(filename)) {
							filename = filename.toLowerCase();
						}
						thumb = ((DGShareContentThumb) obj).getThumb();
					}
					// Files are written only when the thumbnail's lower-cased name equals the key
					// and stays inside the image directory.
					if (key.equals(filename) && isInImageDir(filename)) {
						File file = new File(PrinofenConfig
								.getPublicDir(PrinofenConfig.messageImageDir),
								filename);
						boolean success = FileUtils2.writeFile(file,
								Base64.decode(data, Base64.DEFAULT), true);
						if (success) {
							ContentValues pictureValues = new ContentValues();
							pictureValues.put("content",
									file.getAbsolutePath());
							resolver.update(ProviderUris.messageUri,
									pictureValues, "content=?",
									new String[] { file.getPath() });
							// The text "false" in the thumb field means the data is the full
							// picture, so it also becomes save_path.
							if ("false".equals(thumb)) {
								PrinofenLog.log("picture",
										"thumb.getThumb() = is thumb");
								values.put("save_path",
										file.getAbsolutePath());
							}
						}

					}
					listChange.remove(obj);
					i--;
				} else if (obj instanceof PGShareContentFile
						|| obj instanceof DGShareContentFile) {
					if (obj instanceof PGShareContentFile) {
						url = ((PGShareContentFile) obj).getUrl();
						filename = ((PGShareContentFile) obj).getFilename();
						size = ((PGShareContentFile) obj).getFilesize();
					} else {
						url = ((DGShareContentFile) obj).getUrl();
						filename = ((DGShareContentFile) obj).getFilename();
						size = ((DGShareContentFile) obj).getFilesize();
					}
					// URL and size are taken only from the file piece whose lower-cased name
					// matches the key.
					if (key.equals(filename.toLowerCase())) {
						values.put("url", url);
						values.put("size", size);
					}
					listChange.remove(obj);
					i--;
				}
			}
			// Without a new save_path, an existing file recorded for the same file_md5 is reused
			// if it is still on disk.
			if (!TextUtils.isEmpty(file_md5)) {
				if (TextUtils.isEmpty(values.getAsString("save_path"))) {
					Cursor cursor = null;
					try {
						cursor = mService.getContentResolver().query(
								ProviderUris.richTextMessageUri, null,
								"file_md5 = ?",
								new String[] { file_md5 }, null);
						if (cursor != null && cursor.moveToFirst()) {
							String savePath = cursor.getString(cursor
									.getColumnIndex("save_path"));
							PrinofenLog.log("MsgReceiverLogic",
									"handleMessageBody -- savePath === "
											+ savePath);
							if (!TextUtils.isEmpty(savePath)
									&& new File(savePath).exists()) {
								values.put("save_path", savePath);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}
			}
			resolver.update(ProviderUris.richTextMessageUri, values,
					"conversation_id in(" + id + ")", null);
		}

		/**
		 * Same as handleMessageBody, except that picture message updates also set SHOULD_NOTIFY_UI
		 * false, so those updates carry no UI notification flag.
		 */
		private void handleRoamingMsgBody(List<Object> list, String key) {
			ContentResolver resolver = mService.getContentResolver();
			ContentValues values = new ContentValues();
			String file_md5 = null;
			String url = null;
			String size = null;
			String filename = null;

			String id = mIdMap.remove(key).toString();
			id = id.substring(1, id.length() - 1);
			String thumb = null;
			String data = null;
			List<Object> listChange = list;

			for (int i = 0; i < listChange.size(); i++) {
				Object obj = listChange.get(i);
				if (obj instanceof MsgSpliter.SpliteMsg) {
					MsgSpliter.SpliteMsg spliteMsg = (MsgSpliter.SpliteMsg) obj;
					PrinofenLog.log("picture", "spliteMsg.content = "
							+ spliteMsg.content);
					file_md5 = new File(
							PrinofenConfig
									.getPublicDir(PrinofenConfig.messageImageDir),
							key).getPath();
					values.put("file_md5", file_md5);
					listChange.remove(obj);
					i--;
				} else if (obj instanceof PGShareContentThumb
						|| obj instanceof DGShareContentThumb) {
					if (obj instanceof PGShareContentThumb) {
						data = ((PGShareContentThumb) obj).getData();
						filename = ((PGShareContentThumb) obj).getFilename();
						if (!TextUtils.isEmpty(filename)) {
							filename = filename.toLowerCase();
						}
						thumb = ((PGShareContentThumb) obj).getThumb();
					} else {
						data = ((DGShareContentThumb) obj).getData();
						filename = ((DGShareContentThumb) obj).getFilename();
						if (!TextUtils.isEmpty(filename)) {
							filename = filename.toLowerCase();
						}
						thumb = ((DGShareContentThumb) obj).getThumb();
					}
					if (key.equals(filename) && isInImageDir(filename)) {
						File file = new File(PrinofenConfig
								.getPublicDir(PrinofenConfig.messageImageDir),
								filename);
						boolean success = FileUtils2.writeFile(file,
								Base64.decode(data, Base64.DEFAULT), true);
						if (success) {
							ContentValues pictureValues = new ContentValues();
							pictureValues.put("content",
									file.getAbsolutePath());
							pictureValues.put("SHOULD_NOTIFY_UI", false);
							resolver.update(ProviderUris.messageUri,
									pictureValues, "content=?",
									new String[] { file.getPath() });
							if ("false".equals(thumb)) {
								PrinofenLog.log("picture",
										"thumb.getThumb() = is thumb");
								values.put("save_path",
										file.getAbsolutePath());
							}
						}

					}
					listChange.remove(obj);
					i--;
				} else if (obj instanceof PGShareContentFile
						|| obj instanceof DGShareContentFile) {
					if (obj instanceof PGShareContentFile) {
						url = ((PGShareContentFile) obj).getUrl();
						filename = ((PGShareContentFile) obj).getFilename();
						size = ((PGShareContentFile) obj).getFilesize();
					} else {
						url = ((DGShareContentFile) obj).getUrl();
						filename = ((DGShareContentFile) obj).getFilename();
						size = ((DGShareContentFile) obj).getFilesize();
					}
					if (key.equals(filename.toLowerCase())) {
						values.put("url", url);
						values.put("size", size);
					}
					listChange.remove(obj);
					i--;
				}
			}
			if (!TextUtils.isEmpty(file_md5)) {
				if (TextUtils.isEmpty(values.getAsString("save_path"))) {
					Cursor cursor = null;
					try {
						cursor = mService.getContentResolver().query(
								ProviderUris.richTextMessageUri, null,
								"file_md5 = ?",
								new String[] { file_md5 }, null);
						if (cursor != null && cursor.moveToFirst()) {
							String savePath = cursor.getString(cursor
									.getColumnIndex("save_path"));
							PrinofenLog.log("MsgReceiverLogic",
									"handleMessageBody -- savePath === "
											+ savePath);
							if (!TextUtils.isEmpty(savePath)
									&& new File(savePath).exists()) {
								values.put("save_path", savePath);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}
			}
			resolver.update(ProviderUris.richTextMessageUri, values,
					"conversation_id in(" + id + ")", null);
		}


		/**
		 * Remote picture name mapped to the ids of the message rows that show it; a set avoids
		 * duplicate ids.
		 */
		Map<String, Set<Long>> mIdMap = new HashMap<String, Set<Long>>();

		/**
		 * Creates the id set for a key on first use and adds the id.
		 */
		public void setConversationId(String key, long id) {
			Set<Long> set = mIdMap.get(key);
			if (set == null) {
				set = new HashSet<Long>();
				mIdMap.put(key, set);
			}
			set.add(id);
		}

		public boolean hasConversationId(String key) {
			return mIdMap.containsKey(key);
		}

		/**
		 * Appends a piece under its key. From the third piece on, once ids exist and all three
		 * kinds are present, the picture is written and the key is dropped. Otherwise the pieces
		 * are kept, and each later piece triggers the check again.
		 */
		public void addMessageBody(String key, Object content) {
			List<Object> list = mContent.get(key);
			if (list == null) {
				list = new ArrayList<Object>();
				mContent.put(key, list);
			}
			list.add(content);
			if (list.size() >= 3) {
				if (hasConversationId(key)) {
					PrinofenLog.log("picture",
							"final deel the picture to rich message DB");
					boolean isCommonContent = isCommonContent(list);
					if (isCommonContent) {
						handleMessageBody(list, key);
						// need move the list to DB by RichTextMessage
						list.clear();
						mContent.remove(key);
						return;
					} else {
						PrinofenLog.log("picture",
								"can not contain 123 so return;");
						return;
					}
				}
			}
		}

		/**
		 * Same accumulation as addMessageBody, but completed pictures are written through
		 * handleRoamingMsgBody.
		 */
		private void addRoamingMessageBody(String key, Object content) {
			List<Object> list = mContent.get(key);
			if (list == null) {
				list = new ArrayList<Object>();
				mContent.put(key, list);
			}
			list.add(content);
			if (list.size() >= 3) {
				if (hasConversationId(key)) {
					PrinofenLog.log("picture",
							"final deel the picture to rich message DB");
					boolean isCommonContent = isCommonContent(list);
					if (isCommonContent) {
						handleRoamingMsgBody(list, key);
						// need move the list to DB by RichTextMessage
						list.clear();
						mContent.remove(key);
						return;
					} else {
						PrinofenLog.log("picture",
								"can not contain 123 so return;");
						return;
					}
				}
			}
		}

	}

}
