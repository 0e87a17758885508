package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.SocketListeners;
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

/**
 * 消息模块的业务控制。
 */
public class MessageReceiverLogic extends BaseLogic {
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
	public static final String NAME_CONTACT_TARGET = "cn.com.prinofen.logic.MessageReceiverLogic.NAME_CONTACT_TARGET";
	public static final String NAME_INSERT_MSG_COUNT = "cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT";
	public static final String NAME_MESSAGE_NOTIFICATION_MSGTYPE = "cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_MSGTYPE";
	public static final String NAME_MESSAGE_NOTIFICATION_USERID = "cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_USERID";
	public static final String NAME_SYSPUBLICPLATFORMMSG_VERSION = "cn.com.prinofen.logic.MessageReceiverLogic.NAME_SYSPUBLICPLATFORMMSG_VERSION";
	public static final String NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE = "cn.com.prinofen.activity.ConversationListActivity.ACTION_LOGIN_FOR_CACHE";
	public static final String SUBSCRIBE_TARGET = "subscribe_target";
	public static final String NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE = MessageReceiverLogic.class.getName()
			+ "NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE";
	public static final String EXTRA_STRING_GROUP_URI = MessageReceiverLogic.class.getName() + "EXTRA_STRING_GROUP_URI";
	public static final String EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE = MessageReceiverLogic.class.getName()
			+ "EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE";
	private static HashMap<String, Vector<String>> currentPushPresences = new HashMap<>();

	private final String fTag = "MsgReceiverLogic";
	private final String drTag = "picture";
	private final int MESSAGE_TYPE_TEOPERSONS = 1; // 二人消息
	private final int MESSAGE_TYPE_GROUP = 2; // 群、讨论组消息
	private final int MESSAGE_TYPE_NOTIFY = 3; // 系统通知
	private final int MESSAGE_TYPE_PUBLIC_PLATFORM = 4; // 公众平台消息
	private final int GET_MESSAGE_COUNT_WIFI = 150;
	private final int GET_MESSAGE_COUNT_NOT_WIFI = 50;  
	private int GET_MESSAGE_COUNT;
	private boolean initiativeGetMsg;
	private HttpUpAndDownloadCenter mHttpDownloader;
	private String audioSavePath;
	private Intent cacheIntent;
	private ContentValues cacheRecentConversation;
	private ContentValues cacheMessage;
	private StringBuffer sb;
	private String[] tempList;
	private boolean isAudioMsg = false;
	private String downLoadUrlM = null;
	private long fileSize = 0;
	private long behavior_receive_start_time = 0;
	PicMessageHolder mPgPicMsgHolder = new PicMessageHolder();
	PicMessageHolder mDgPicMsgHolder = new PicMessageHolder();
	private final PrinofenService mService;

	private static final String PUSHLOCK = "pushLock";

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
		
		if (NetworkUtil.isWifi(mService.getApplicationContext())) {
			GET_MESSAGE_COUNT = GET_MESSAGE_COUNT_WIFI;
		} else {
			GET_MESSAGE_COUNT = GET_MESSAGE_COUNT_NOT_WIFI;
		}
	}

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
			setMsgNotifyIsFreed();
			setMsgNotifyCacheEmpty();
		}else if (ACTION_ALL_CONTACT_MSG_READED.equals(actionName)){
			setAllContactMsgReaded();
		}else if(ACTION_ONE_CONTACT_MSG_READED.equals(actionName)){
			setOneContactMsgReaded(intent);
		}else if (ACTION_MESSAGE_RELOAD_AUDIO.equals(actionName)) {
			boolean isCLoudAudio = intent.getBooleanExtra("is_cloud_audio", false);
			if ( isCLoudAudio ) {
				checkInCloudAudioFileAgin(intent);
			}else {
				checkInAudioFileAgin(intent);
			}
			
		} else if (ACTION_MESSAGE_SEND_CACHE_INTENT.equals(actionName)) {
			if (cacheIntent != null) {
				mService.sendBroadcast(cacheIntent);
				cacheIntent = null;
			}
		} else if (ACTION_MESSAGE_SEND_CACHE_INTENT.equals(actionName)) {
			sendSetMsgaAchieveCmd();
		}
	}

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
	private List<SVCNewMsgNotify> groupMsgNotifyCache;
	private List<SVCNewMsgNotify> systemMsgNotifyCache;
	private List<SVCNewMsgNotify> publicPlatformMsgNotifyCache;
	/**
	 * 标识消息通知异步请求是否正在进行，如果还没有返回，就不能发送第二次请求
	 */
	private boolean twoPersonsMsgNotifyIsHandleing;
	private boolean groupMsgNotifyIsHandleing;
	private boolean systemMsgNotifyIsHandleing;
	private boolean publicPlatformMsgNotifyIsHandleing;
	private int groupFileNtfyCnt;
	private boolean conversationListNotifyed;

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

	private void doBNSysPublicPlatformMsgVersion(Intent intent) {
		int localVersion = PrinofenConfig.instance.getInt("public_system_msg_version", 0);
		int newVersion = intent.getIntExtra(NAME_SYSPUBLICPLATFORMMSG_VERSION, -1);
		PrinofenLog.log(fTag, "本地系统消息版本号：" + localVersion);
		if (localVersion < newVersion) {
			getSysPublicPlatFormMsg(localVersion, newVersion);
		}
	}

	private void getSysPublicPlatFormMsg(int localVersion, final int newVersion) {
		Cursor cursor = null;
		SVCGetOPMsg msg = new SVCGetOPMsg();
		msg.setVersion("" + localVersion);
		msg.setCount(GET_MESSAGE_COUNT);
		try {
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
		byte[] msgBytes = msg.toByteArray();
		PrinofenLog.log(fTag, msg.toString());
		PublicPlatFormProxyReq req = new PublicPlatFormProxyReq();
		req.setOpReqType(SVCGetOPMsg.getOpMsgNum);
		req.setOpReqArg(msgBytes);
		PrinofenLog.log(fTag, req.toString());
		SocketRequest request = new SocketRequest<>(req,
				new SocketListeners.SocketResponseListener<PublicPlatFormProxyRsp>() {
					@Override
					public void onSocketResponse(boolean success, PublicPlatFormProxyRsp rspArgs, int attachInt) {
						if (rspArgs != null) {
							PrinofenLog.log(fTag, rspArgs.toString());
						} else {
							PrinofenLog.log(fTag, "rspArgs=null");
						}
						if (success && rspArgs != null && 200 == rspArgs.getStatusCode()) {
							ACKGetOPMsg ackMsg = new ACKGetOPMsg();
							try {
								ackMsg = (ACKGetOPMsg) ACKGetOPMsg.parseFrom(ackMsg, rspArgs.getOpReqArg());
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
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

	private void setAllContactMsgReaded() {
		SVCSetMsgRead read = new SVCSetMsgRead();
		read.setEvent("SetMsgRead");
		read.setUserId(mService.getUserId(-1));
		read.setSequenceId(getCurrentMaxMsgReq());
		SocketRequest request = new SocketRequest<>(read,
				new SocketListeners.SocketResponseListener<ACKSetMsgRead>() {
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

	private void setOneContactMsgReaded(Intent intent) {
		String target = intent.getStringExtra(NAME_CONTACT_TARGET);
		SVCSetMsgRead read = new SVCSetMsgRead();
		read.setEvent("SetMsgRead");
		read.setUserId(mService.getUserId(-1));
		read.setSequenceId(getContactMaxMsgReq(target));
		int contactIdType = getContactIdType(target);
		if (contactIdType == 0) {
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
				new SocketListeners.SocketResponseListener<ACKSetMsgRead>() {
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
						updateAppIconNum(unreadCount);
					}
				});
		mService.sendRequest(request);
	}

}
