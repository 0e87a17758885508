/*
 * Turns server-pushed notifications into stored state. onSocketResponse switches on the command
 * and calls one private handler, which writes through the content resolver, sets UserShareStore
 * flags, and announces the change by broadcast or by passing an action intent to the service's
 * onStartCommand. Many notice handlers upsert a system-message row, record it through
 * storeOrUpdateRecentConversation, then send ACTION_NEWMESSAGE_NOTIFY. Group membership notices
 * that add chat lines take a require one past the group's newest message and commit with
 * applyBatch. Shared state covers msgIdCache for repeated system-message ids, PicMessageHolder
 * instances that assemble picture parts, a lazily created task queue, and the lists and timer
 * fields MyTask consumes.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.MarkerInterface;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.HandlerTaskQueue;
import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.receiver.BNContactListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNGroupInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.NTFSmsTemplateChange;
import cn.com.prinofen.protobuf.receiver.OrgAddressChangedArgs;
import cn.com.prinofen.protobuf.receiver.OrgStructureChangedArgs;
import cn.com.prinofen.protobuf.receiver.PGShareContentFile;
import cn.com.prinofen.protobuf.receiver.PGShareContentThumb;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.util.RegexUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.format.DateFormat;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.common.biz.extras.GroupMemberExtras;
import cn.com.prinofen.protobuf.message.NTFOpSysMsgVersion;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SubscribeServiceNotifyReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGroupListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynOverJoinDGGroupLimitRequest;
import cn.com.prinofen.protobuf.receiver.BNAsynPGFEOJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGFEOQuitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNKbNotifyV502RepArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApproveInviteJoinNotify;
import cn.com.prinofen.protobuf.receiver.BNPGApproveInviteJoinV5UserReq;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinResultReqArgs;
import cn.com.prinofen.protobuf.receiver.NTFProfileInfoChange;
import cn.com.prinofen.protobuf.roaming.BNSessionStatusV5ReqArgs;
import cn.com.prinofen.protobuf.user.NTF_BlackListChange;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import android.os.Bundle;
import android.text.TextUtils;
import cn.com.prinofen.PrinofenLog;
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
import java.util.List;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNChangedEndpoint;
import cn.com.prinofen.protobuf.receiver.BNEndpoint;
import cn.com.prinofen.protobuf.receiver.BNPCActiveChangeArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.protobuf.receiver.BNUpdateEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.ResponseEvent;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.PresenceInfo;
import cn.com.prinofen.util.NetworkUtil;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.protobuf.receiver.BNDGExitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGGroupDeletedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGPropertyChangedReqArgs;
import android.content.ContentUris;
import android.net.Uri;
import android.util.Base64;
import cn.com.prinofen.protobuf.receiver.BNPGApproveResultReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemMessageReqArgs;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.store.StoreUris;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.json.JSONObject;
import cn.com.prinofen.parse.xml.SystemMsgContentParser;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5Member;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGExitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemNotifyReqArgs;
import cn.com.prinofen.protocol.model.AddBuddyRefused;
import cn.com.prinofen.test.Stopwatch;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParserException;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupDeletedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.user.NTF_BecomeBuddyNotify;
import cn.com.prinofen.store.PrinofenProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.util.FontManager;
import java.net.URLDecoder;
import java.util.UUID;
import cn.com.prinofen.protobuf.Email.ntf_emailRead;
import cn.com.prinofen.protobuf.Email.ntf_emailSetChg;
import cn.com.prinofen.protobuf.enterprise.ntf_dissolveCompanyNotify;
import cn.com.prinofen.protobuf.enterprise.ntf_orgUserStatusNotify;
import cn.com.prinofen.protobuf.group.DGShareContentFile;
import cn.com.prinofen.protobuf.group.DGShareContentThumb;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.protobuf.receiver.ContactListInfo01;
import cn.com.prinofen.protobuf.receiver.OrgChangedNotifyArgs;
import cn.com.prinofen.protobuf.receiver.OrgPassChangedArgs;
import cn.com.prinofen.text.FileUtils2;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

/**
 * Every handler works against the service passed to the constructor. It is the Context for the
 * content resolver and broadcasts, and it also receives onStartCommand calls, sendRequest calls
 * and user-id lookups. destroy is overridden to stop the delayed task queue that the become-buddy
 * handler creates.
 */
public class ReceiverLogic extends BaseLogic {
	private final String fTag = "ReceiverLogic";

	private final String drTag = "picture";

	private final PrinofenService mService;
	/**
	 * Set by registerListener, which replaces any earlier listener with the one passed in.
	 */
	private MarkerInterface friendOnLineStatusChangeListener;

	/**
	 * Created per instance. The constructor applies the share-content size limit and the forbidden
	 * content types read from the per-account configuration, so both limits follow the login name
	 * at construction time.
	 */
	protected final UpDownloader mUpDownloader;

	/**
	 * Cap on msgIdCache. duiplicateMsg compares against the literal 200, so a change here has to
	 * be made there too.
	 */
	private static final int CACHED_MSGID_COUNT = 200;

	/**
	 * Each action and extra key is the fully qualified class name, a dot and the suffix. Many
	 * handlers below send the same text as string literals, so moving or renaming this class
	 * changes these constants but not those literals, and receivers registered with the constants
	 * would then stop matching the broadcasts.
	 */
	public static final String ACTION_NEW_CONVERSATION = ReceiverLogic.class.getName()
			+ ".ACTION_NEW_CONVERSATION";

	public static final String ACTION_DELETE_CONVERSATION = ReceiverLogic.class.getName()
			+ ".ACTION_DELETE_CONVERSATION";
	
	/**
	 * Extra key for a group uri on the delete-conversation, finish-group-info, member-count and
	 * stranger-info broadcasts.
	 */
	public static final String EXTRA_TAEGET = ReceiverLogic.class.getName()
			+ ".EXTRA_TAEGET";

	public static final String ACTION_NEWMESSAGE_POPUPWINDOW = ReceiverLogic.class
			.getName()
			+ ".ACTION_NEWMESSAGE_POPUPWINDOW";

	/**
	 * The broadcast sent after a notice reaches the recent-conversation table. It carries
	 * message_category, message_type, EXTRA_MESSAGE_TYPE holding one of the MESSAGE_TYPE_ values,
	 * and EXTRA_NEWMESSAGE_USERID naming the sender or "-1".
	 */
	public static final String ACTION_NEWMESSAGE_NOTIFY = ReceiverLogic.class
			.getName()
			+ ".ACTION_NEWMESSAGE_NOTIFY";

	/**
	 * Sent by doSystemMessageNotify for type "8" after the VIP new-message flag is set in
	 * UserShareStore.
	 */
	public static final String ACTION_VIP_NEW_MESSAGE = ReceiverLogic.class
			.getName() + ".ACTION_VIP_NEW_MESSAGE";

	private static final String FINISH_SUFFIX = "_FINISH";

	public static final String ACTION_DG_RECEIVEMESSAGE = ReceiverLogic.class
			.getName() + ".ACTION_DG_RECEIVEMESSAGE";

	/**
	 * DG资料改变
	 */
	public static final String ACTION_DG_PROPERTYCHANGED = ReceiverLogic.class
			.getName() + ".ACTION_DG_PROPERTYCHANGED";

	/**
	 * 删除讨论组
	 */
	public static final String ACTION_DG_DELETE = ReceiverLogic.class.getName()
			+ ".ACTION_DG_DELETE";

	/**
	 * 退出讨论组
	 */
	public static final String ACTION_DG_EXIT = ReceiverLogic.class.getName()
			+ ".ACTION_DG_EXIT";

	/**
	 * 异步获取讨论组群简要信息更新会话列表
	 */
	public static final String ACTION_DG_ASYNGET_GROUPINFO = ReceiverLogic.class
			.getName() + ".ACTION_DG_ASYNGET_GROUPINFO";

	/**
	 * 异步获取讨论组个人信息更新会话列表
	 */
	public static final String ACTION_DG_ASYNGET_PERSONALINFO = ReceiverLogic.class
			.getName() + ".ACTION_DG_ASYNGET_PERSONALINFO";

	/**
	 * 添加讨论组
	 */
	public static final String ACTION_DG_JOIN = ReceiverLogic.class.getName()
			+ ".ACTION_DG_JOIN";
	/**
	 * 被邀请加入讨论组
	 */
	public static final String ACTION_DG_INVITEDJOIN = ReceiverLogic.class
			.getName() + ".ACTION_DG_INVITEDJOIN";

	/**
	 * DG关闭所有相关页面
	 */
	public static final String ACTION_DG_ACTIVITYS_FINISH = ReceiverLogic.class
			.getName() + ".ACTION_DG_ACTIVITYS_FINISH";

	/**
	 * forwardservice关闭所有相关页面
	 */
	public static final String ACTION_FORWARD_ACTIVITYS_FINISH = ReceiverLogic.class
			.getName() + ".ACTION_FORWARD_ACTIVITYS_FINISH";

	public static final String ACTION_FORWARD_ACTIVITYS_FINISH_SELECT_CONTACT = ReceiverLogic.class
			.getName() + ".ACTION_FORWARD_ACTIVITYS_FINISH_SELECT_CONTACT";

	public static final String ACTION_FORWARD_ACTIVITYS_FINISH_INFO_SETTING = ReceiverLogic.class
			.getName() + ".ACTION_FORWARD_ACTIVITYS_FINISH_INFO_SETTING";

	public static final String EXTRA_DG_MESSAGE = ReceiverLogic.class
			.getName() + ".EXTRA_DG_MESSAGE";

	public static final String EXTRA_DG_RESPONSE_RESAULT = ReceiverLogic.class
			.getName() + ".EXTRA_DG_RESPONSE_RESAULT";

	/**
	 * EXTRA_DG_SOURCE, EXTRA_DG_URI and EXTRA_DG_NAME together carry the group details on the
	 * discussion-group delete broadcast; EXTRA_DG_URI also tells the finish broadcast of a
	 * dissolved public group which group closed.
	 */
	public static final String EXTRA_DG_URI = ReceiverLogic.class
			.getName() + ".EXTRA_DG_URI";

	public static final String EXTRA_DG_SOURCE = ReceiverLogic.class
			.getName() + ".EXTRA_DG_SOURCE";

	/**
	 * Holds one of the MESSAGE_TYPE_ values below: the handlers here send 3 for system notices, 6
	 * for space notices and 2 for discussion-group audio.
	 */
	public static final String EXTRA_MESSAGE_TYPE = ReceiverLogic.class
			.getName() + ".EXTRA_MESSAGE_TYPE";

	public static final String EXTRA_DG_MEMBERURI = ReceiverLogic.class
			.getName() + ".EXTRA_DG_MEMBERURI";

	public static final String EXTRA_DG_NAME = ReceiverLogic.class
			.getName() + ".EXTRA_DG_NAME";

	/**
	 * 一对一会话
	 */
	public static final int MESSAGE_TYPE_TWOPERSON_CONVERSATION = 1;
	/**
	 * 讨论组消息
	 */
	public static final int MESSAGE_TYPE_DISCUSSGROUP = 2;
	/**
	 * 系统消息
	 */
	public static final int MESSAGE_TYPE_SYSTEM = 3;
	/**
	 * 组群消息
	 */
	public static final int MESSAGE_TYPE_PGROUP = 4;
	/**
	 * 公众号消息
	 */
	public static final int MESSAGE_TYPE_PUB = 5;
	/**
	 * 会话空间
	 */
	public static final int MESSAGE_TYPE_SPACE = 6;

	/**
	 * Carries the sender id as a string. Group-level notices put "-1" here because no single user
	 * is involved.
	 */
	public static final String EXTRA_NEWMESSAGE_USERID = ReceiverLogic.class
			.getName() + ".EXTRA_NEWMESSAGE_USERID";

	/**
	 * 删除组群
	 */
	public static final String ACTION_PG_DELETE = ReceiverLogic.class.getName()
			+ ".ACTION_PG_DELETE";
	
	/**
	 * Unlike most actions here this one is a short fixed literal, not derived from the class name.
	 */
	public static final String ACTION_USER_LEVEL = "ReceiverLogic.ACTION_USER_LEVEL";

	/**
	 * Broadcast when a join approval comes back with result 2, naming the group in EXTRA_TAEGET.
	 */
	public static final String ACTION_PGROUPINFO_UPDATE_STRANGER_INFO = ReceiverLogic.class
			.getName() + ".ACTION_PGROUPINFO_UPDATE_STRANGER_INFO";

	/**
	 * 邀请结果
	 */
	public static final String ACTION_PG_INVITE_JOIN0_GROUP_RESULT = ReceiverLogic.class
			.getName() + ".ACTION_PG_INVITE_JOIN0_GROUP_RESULT";
	public static final String EXTRA_PG_JOIN0_GROUP_RESULT = ReceiverLogic.class
			.getName() + ".EXTRA_PG_JOIN0_GROUP_RESULT";

	
	/**
	 * 更新群组成员数量
	 */
	public static final String ACTION_PGROUPINFO_UPDATE_MEMBER_NUM = ReceiverLogic.class
			.getName() + ".ACTION_PGROUPINFO_UPDATE_MEMBER_NUM";

	/**
	 * Sent when the local user is among the removed members, so screens showing that group can
	 * close.
	 */
	public static final String ACTION_FINISH_PGROUP_INFO = ReceiverLogic.class
			.getName() + ".ACTION_FINISH_PGROUP_INFO";

	/**
	 * Sent when the local user is removed from a group and when a group is dissolved.
	 */
	public static final String ACTION_QUIT_GROUP_OTHER_CLIENT = ReceiverLogic.class
			.getName() + ".ACTION_QUIT_GROUP_OTHER_CLIENT";

	/**
	 * Sent once for each group in a presence-change push, with no extras.
	 */
	public static final String ACTION_PG_GET_GROUP_INFO = ReceiverLogic.class
			.getName() + ".ACTION_PG_GET_GROUP_INFO";
	/**
	 * 角色更改权限
	 */
	public static final String ACTION_CHANGE_PERMISSION = ReceiverLogic.class
			.getName() + ".ACTION_CHANGE_PERMISSION";
	public final static String EXTRA_PERMISSION_IDENTITY = ReceiverLogic.class
			.getName() + ".EXTRA_PERMISSION_IDENTITY";

	/**
	 * Announced after discussion-group rows or their notices change.
	 */
	public static final String ACTION_DISCUSS_LIST_CHANGE = ReceiverLogic.class
			.getName() + ".ACTION_DISCUSS_LIST_CHANGE";

	/**
	 * Both values are used directly as broadcast actions in doSystemNotify, which spells them out
	 * as literals; the extras there are keyed "evnetType" and "eventCotentValue".
	 */
	public static final String BESIDE_NOTIFY = "beside_notify";

	public static final String BESIDE_GROUP_NOTIFY = "beside_group_notify";

	public static final String DEFAULT_CHATTARGET_SYSTEM = "default_chattarget_system";

	public static final String DEFAULT_CHATTARGET_NEARBY = "default_chattarget_nearby";

	public static final String ACTION_ADD_BUDDY = ReceiverLogic.class.getName()
			+ ".ACTION_ADD_BUDDY";

	/**
	 * ACTION_NEW_CONVERSATION_BACKGROUND, ACTION_NEW_EXPRESSION and ACTION_NEW_COLORFUL_BUBBLES
	 * answer system-message types 14, 9 and 13, each sent after the chosen thumbnail path is
	 * stored.
	 */
	public static final String ACTION_NEW_CONVERSATION_BACKGROUND = ReceiverLogic.class
			.getName() + ".ACTION_NEW_CONVERSATION_BACKGROUND";

	public static final String ACTION_NEW_EXPRESSION = ReceiverLogic.class
			.getName() + ".ACTION_NEW_EXPRESSION";

	public static final String ACTION_NEW_COLORFUL_BUBBLES = ReceiverLogic.class
			.getName() + ".ACTION_NEW_COLORFUL_BUBBLES";

	/**
	 * Sent before the bind-failed reply goes back to the server.
	 */
	public static final String ACTION_AV_BIND_FAILED_NOTIFY = ReceiverLogic.class
			.getName() + ".ACTION_AV_BIND_FAILED_NOTIFY";

	/**
	 * Carries the message id, operation type, client type and inviting user of an AV operation
	 * notice.
	 */
	public static final String ACTION_AV_OPT_NOTIFY = ReceiverLogic.class
			.getName() + ".ACTION_AV_OPT_NOTIFY";

	/**
	 * Plain literals, not class-derived. This broadcast carries the contact group info version,
	 * with -1 sent as 0.
	 */
	public static final String ACTION_CONTACTGROUPINFO_CHANGED = "ReceiverLogic.ACTION_CONTACTGROUPINFO_CHANGED";

	/**
	 * Carries contact_list_info_version; a -1 version or an unreadable body is sent as 0.
	 */
	public static final String ACTION_CONTACTLISTINFO_CHANGED = "ReceiverLogic.ACTION_CONTACTLISTINFO_CHANGED";

	public static final String ACTION_UPDATE_ADD_UI = "conversaton_update_add_ui";

	/**
	 * Device type reported with ACTION_MUTIL_LOGIN and ACTION_MUTIL_EXIT.
	 */
	public static final String EXTRA_MUTIL_LOGIN_DEVICE = ReceiverLogic.class
			.getName() + ".EXTRA_MUTIL_LOGIN_DEVICE";

	/**
	 * 多设备登陆进入登陆选择页面的广播。
	 */
	public static final String ACTION_MUTIL_BEFORE_LOGIN = ReceiverLogic.class
			.getName() + ".ACTION_MUTIL_BEFORE_LOGIN";

	/**
	 * 多设备登陆广播。
	 */
	public static final String ACTION_MUTIL_LOGIN = ReceiverLogic.class
			.getName() + ".ACTION_MUTIL_LOGIN";

	/**
	 * 多设备退出广播。
	 */
	public static final String ACTION_MUTIL_EXIT = ReceiverLogic.class
			.getName() + ".ACTION_MUTIL_EXIT";

	/**
	 * The system-message codes below are the strings doSystemMessageNotify compares with
	 * getMsgType(). That method writes the same values as literals, so a change here needs the
	 * matching literal changed too; for example "6" routes to the recommend-friends broadcast.
	 */
	public static final String BN_SYSTEM_MESSAGE_RECOMMEND_FRIEND = "6";

	public static final String BN_SYSTEM_MESSAGE_PRINOFEN_NEWS = "5";

	public static final String BN_SYSTEM_MESSAGE_NEW_EXPRESSION = "9";

	public static final String BN_SYSTEM_MESSAGE_NEW_COLORFUL_BUBBLES = "13";

	public static final String BN_SYSTEM_MESSAGE_NEW_CONVERSATION_BACKGROUND = "14";

	/**
	 * 公共号有新版本信息
	 */
	public static final String PUBLIC_PLATFORM_MESSAGE_VERSION = "7";

	/**
	 * Type "12" content is Base64 of a JSON object that becomes a row in the game message table.
	 */
	public static final String GAME_PLATFORM_MESSAGE_CENTER = "12";

	/**
	 * Type "8" only raises the VIP new-message flag and broadcasts ACTION_VIP_NEW_MESSAGE.
	 */
	public static final String PUBLIC_VIP_MESSAGE = "8";

	/**
	 * 动态表情下载ID
	 */
	public static final String DYNAMIC_EMOTION_ID = "cn.com.prinofen.service.logic.expressionservicelogic.dynamic_emotion_id";

	/**
	 * 表情商城广播 下载表情包完成
	 */
	public static final String EM_SHOP_ONDOWNLOADCOMPLETEEMPACKAGE_ACTION = "cn.com.prinofen.logic.em_shop_onDownloadCompleteEmPackage_action";
	/**
	 * 下载表情包成功后安装表情包
	 */
	public static final String EM_SHOP_ONINSTALLCOMPLETEEMPACKAGE_ACTION = "cn.com.prinofen.logic.em_shop_onInstallCompleteEmPackage_action";
	/**
	 * 开始下载表情包
	 */
	public static final String EM_SHOP_ONSTARTDOWNLOADEMPACKAGE_ACTION = "cn.com.prinofen.logic.em_shop_onStartDownloadEmPackage_action";

	/**
	 * 显示表情商城的某个操作的提示信息
	 */
	public static final String EM_SHOP_ONSHOWMSG_ACTION = "cn.com.prinofen.logic.em_shop_OnShowMsg_action";
	
	public static final String EM_SHOP_ONSHOWMSG_RESULT_ACTION = "cn.com.prinofen.logic.em_shop_OnShowMsg_result_action";
	public static final String EM_SHOP_ONSHOWMSG_RESULT_IS_FINISH_ACTIVITY_ACTION = "cn.com.prinofen.logic.em_shop_OnShowMsg_result_is_finish_activity_action";
	/**
	 * Recent system-message ids in arrival order, oldest at the head; duiplicateMsg reads and
	 * trims it. doSystemMessageNotify only passes non-empty ids.
	 */
	private final LinkedList<String> msgIdCache;
	/**
	 * Keyed by the caller's audio key; storeDgAudioMessage removes the entry once the message and
	 * its recent conversation are stored.
	 */
	private final Map<String, ContentValues> audioCache;

	/**
	 * Created on the first become-buddy notice and shut down and cleared by destroy, so a later
	 * notice creates a fresh queue.
	 */
	private HandlerTaskQueue mTimerTaskManager = null;
	private Map<String, ContentValues> mOperationsAddGroupList;
	/**
	 * MyTask sets this back to null when it runs, marking that no timer is pending.
	 */
	private Timer timer;
	
	private PGShareContentThumb mPgThumb;
	private PGShareContentFile mPgContentFile;
	
	/**
	 * One holder per channel, so public-group and discussion-group picture parts that share a file
	 * key are kept apart; insertRichTextMessage receives the holder to use.
	 */
	PicMessageHolder mPgPicMsgHolder = new PicMessageHolder();
	PicMessageHolder mDgPicMsgHolder = new PicMessageHolder();

	/**
	 * Public-platform system message versions collected for MyTask, which sorts them, uses the
	 * largest and then clears the list.
	 */
	public ArrayList<Integer> lists = new ArrayList<Integer>();

	public ReceiverLogic(PrinofenService service) {
		super(service);
		this.msgIdCache = new LinkedList<String>();
		this.audioCache = new HashMap<String, ContentValues>();
		this.mService = service;
		this.mUpDownloader = new UpDownloader();
		// set max file capacity value
		String contentSize = ConfigReader.getValue(mService, Account2
				.getLoginName(), "max-share-content-size", null);
		// Only a numeric value is applied; a missing key (null) or text such as "10MB" leaves the
		// UpDownloader default in place.
		if (RegexUtil.isNumeric(contentSize)) {
			mUpDownloader.setMaxShareContentSize(Long.parseLong(contentSize));
		}
		// set forbidden file types
		String forbiddenStr = ConfigReader.getValue(mService, Account2
				.getLoginName(), "forbidden-share-content-type", null);
		// The type list is applied only when it contains a semicolon: "exe;apk" becomes {"exe",
		// "apk"}, while a single type written without ';' is not applied at all.
		if (forbiddenStr != null && forbiddenStr.contains(";")) {
			mUpDownloader.setForbiddenShareContentType(forbiddenStr.split(";"));
		}
	}

	/**
	 * Each case hands the whole response to one handler. Commands not listed fall to default and
	 * are ignored, and two cases only log. Handlers run on the caller's thread, so their
	 * content-resolver queries and writes block it until done.
	 */
	public void onSocketResponse(ProtocolResponse response) {
		PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.onSocketResponse()--"+response.getCommand()+"--");
		
		switch (response.getCommand()) {

		case ClientInfoMap.CMD_BN_NEW_MESSAGE_NOTIFICATION:
			doBNNewMSGNotification(response);
			break;
		case ClientInfoMap.CMD_BN_SET_MESSAGE_READED:
			doBNSetMessageReaded(response);
			break;
		case ClientInfoMap.CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY:
			handleSendSuccessMsgNotify(response);
			break;
		case ClientInfoMap.CMD_BN_SYSPUBLICPLATFORMMSG_VERSION:
			doSysPublicPlatformMsgVersion(response);
			break;
		case ClientInfoMap.CMD_NTF_EMAIL_READ:
			doEmailRead(response);
			break;
		case ClientInfoMap.CMD_NTF_EMAIL_SET_CHANGED:
			doEmailSettingsChanged(response);
			break;
		case ClientInfoMap.CMD_NTF_ORGSTRUCTURECHANGED:
			doNTFOrgStructureChanged(response);
			break;
		case ClientInfoMap.CMD_NTF_ORGADDRESSCHANGED:
			doNTFOrgAddressChanged(response);
			break;
		case ClientInfoMap.CMD_NTF_ORGPASSCHANGED:
			doOrgPassChanged(response);
			break;
		case ClientInfoMap.CMD_NTF_DISSOLVECOMPANYNOTIFY:
			doDissolveCompanyNotify(response);
			break;
		case ClientInfoMap.CMD_NTF_ORGUSERSTATUSNOTIFY:
			doOrgUserStatusNotify(response);
			break;
		case ClientInfoMap.CMD_NTF_ORGCHANGEDNOTIFY:
			doOrgChangedNotify(response);
			break;
		case ClientInfoMap.CMD_BN_AV_INVITE:
			doBNAVInvite(response);
			break;
		case ClientInfoMap.CMD_BN_AV_ANSWER:
			doBNAVAnswer(response);
			break;
		case ClientInfoMap.CMD_UAS_AV_BYE:
			doUASAVBye(response);
			break;
		case ClientInfoMap.CMD_BN_AV_CANCEL_SESSION:
			doCalleeCancelSession(response);
			break;
		case ClientInfoMap.CMD_BN_AV_KEEP_ALIVE:
			doCalleeKeepAlive(response);
			break;
		case ClientInfoMap.CMD_BN_AV_BIND_FAILED:
			doAVBindFailedNotify(response);
			break;
		case ClientInfoMap.CMD_BN_AV_RESPONSE:
			doAVOptNotify(response);
			break;
		case ClientInfoMap.CMD_BN_PERMISSION_RESPONSE:
			doPublicMobilePhoneResponse(response);
			break;
		case ClientInfoMap.CMD_BN_PERMISSION_REQUEST:
			doPublicMobilePhone(response);
			break;
		case ClientInfoMap.CMD_BN_ADD_BUDDY_APPLICATION:
			PrinofenLog.debug("ReceiverLogic", "CMD_BN_ADD_BUDDY_APPLICATION");
			doAddbuddyAppliaction(response);
			break;
		case ClientInfoMap.CMD_BN_SYSTEM_MESSAGE:
			doSystemMessageNotify(response);
			break;
		case ClientInfoMap.CMD_BN_SYSTEM_NOTIFY:
			doSystemNotify(response);
			break;
		case ClientInfoMap.CMD_BN_PCACTIVE_CHANGE:
			doUpdatePcActive(response);
			break;
		case ClientInfoMap.CMD_BN_CONTACT_ONLINESTATUS_NOTIFY:
			doContactOnlineStatusNotify(response);
			break;
		case ClientInfoMap.CMD_BN_SESSION_STATUS:
			doBNSessionStatus(response);
			break;
		case ClientInfoMap.CMD_BN_DG_EXIT_GROUP:
			doExitDg(response);
			break;
		case ClientInfoMap.CMD_BN_DG_GROUP_DELETED:
			doDeleteDg(response);
			break;
		case ClientInfoMap.CMD_BN_DG_JOIN_GROUP:
			doJoinDg(response);
			break;
		case ClientInfoMap.CMD_BN_DG_PROPERTY_CHANGED:
			doUpdateDgProperty(response);
			break;
		case ClientInfoMap.CMD_BN_ASYN_PG_INVITE_JOIN_GROUP:
			doPgInviteJoinGroup(response);
			break;
		case ClientInfoMap.CMD_BN_ASYN_PG_UPDATE_PERSONAL_INFO:
			// The personal-info update push is only logged; nothing is stored.
			PrinofenLog.debug("ReceiverLogic", " 修改群组个人属性:"+response.toString());
			break;
		case ClientInfoMap.CMD_BN_APPLY_GROUP:
			doApplyGroup(response);
			break;
		case ClientInfoMap.CMD_BN_APPROVE_INVITE_JOIN_RESULT:
			// Only logged; the approval result itself is not stored here.
			PrinofenLog.debug("ReceiverLogic", "管理员审批邀请结果<<<=========>>> ");
			break;
		case ClientInfoMap.CMD_BN_APPROVE_INVITE_JOIN:
			PrinofenLog.debug("ReceiverLogic", "管理员审批成员邀请好友加入群通知");
			doBNPGApproveInviteJoin(response);
			break;
		case ClientInfoMap.CMD_BN_PG_APPROVE_RESULT:
			doPgHandleApproveResult(response);
			break;
		case ClientInfoMap.CMD_BN_PG_DELETE_MEMBER:
			doPgDeleteMember(response);
			break;
		case ClientInfoMap.CMD_BN_PG_EXIT_GROUP:
			doPgMemberQuit(response);
			break;
		case ClientInfoMap.CMD_BN_PG_GROUP_DELETE:
			doPgDeleteGroup(response);
			break;
		case ClientInfoMap.CMD_BN_PG_INVITE_JOIN_GROUP:
			doInviteJoinGroup(response);
			break;
		case ClientInfoMap.CMD_BN_PG_INVITE_JOIN_RESULT:
			PrinofenLog.debug("ReceiverLogic", "成员邀请好友成功结果通知给邀请者<<<=========>>> ");
			doBNPGSuccessInviteJionResult(response);
			break;
		case ClientInfoMap.CMD_BN_PG_JOIN_GROUP:
			doPgMemberJoinGroup(response);
			break;
		case ClientInfoMap.CMD_BN_PG_PERMISSION_CHANGE:
			doPgPermissionChanged(response);
			break;
		case ClientInfoMap.CMD_BN_PG_PRESENCE_CHANGED:
			doPgPresenceChanged(response);
			break;
		case ClientInfoMap.CMD_BLACKLIST_CHANGE:
			doBlackListChange(response);
			break;
		case ClientInfoMap.CMD_BN_CONTACTLISTINFO_CHANGED:
			PrinofenLog.debug("addBuddy", "CMD_BN_CONTACTLISTINFO_CHANGED");
			long contactListInfoVersion;
			// Any failure reading the body, including a body of another type, is logged and
			// treated as version 0.
			try {
				contactListInfoVersion = ((BNContactListInfoChangedReqArgs) (response
						.getBody())).getContactListInfoVersion();

			} catch (Exception e) {
				PrinofenLog.info("addBuddy", e.toString());
				contactListInfoVersion = 0L;

			}
			// -1 is sent on as 0, the same value used after a read failure, so receivers see a
			// single value for both.
			if (contactListInfoVersion == -1) {
				contactListInfoVersion = 0L;

			}
			Intent intentAddBuddy = new Intent(ACTION_CONTACTLISTINFO_CHANGED)
					.putExtra("contact_list_info_version",
							contactListInfoVersion);

			mService.sendBroadcast(intentAddBuddy);

			break;
		case ClientInfoMap.CMD_BN_CONTACTGROUPINFO_CHANGED:
			long contactGroupInfoVersion = ((BNGroupInfoChangedReqArgs) (response
					.getBody())).getContactGroupInfoVersion();

			// Same normalisation as the contact-list case: a pushed -1 becomes 0 before the
			// broadcast.
			if (contactGroupInfoVersion == -1) {
				contactGroupInfoVersion = 0L;

			}
			Intent intentContatGroupInfo = new Intent(
					ACTION_CONTACTGROUPINFO_CHANGED).putExtra(
					"contact_group_info_version",
					contactGroupInfoVersion);

			mService.sendBroadcast(intentContatGroupInfo);
			break;
		case ClientInfoMap.CMD_BN_ASYN_DGGroupListInfoChanged:
			doBNDGGroupListInfoChanged(response);
			break;
		case ClientInfoMap.CMD_BN_PG_GROUP_LIST_INFO_CHANGED:
			doBNPGGroupListInfoChanged(response);
			break;
		case ClientInfoMap.CMD_PUBLICK_PLATFORM_LIST_CHANGED:
			doPublicPlatformListChanged(response);

			break;
		case ClientInfoMap.CMD_BN_CLOUD_NOTIFY:
			doCloudNotify(response);

			break;
		case ClientInfoMap.CMD_BN_PROFILEINFO_CHANGE:
			doProfileInfoChange(response);
			break;
		case ClientInfoMap.CMD_BN_REGISTRATION:
			doRegistration(response);
			break;
		case ClientInfoMap.CMD_BECOME_BUDDY:
			PrinofenLog.debug("ReceiverLogic", "CMD_BECOME_BUDDY");
			PrinofenLog.debug("addBuddy", "CMD_BECOME_BUDDY");
			doBecomeBuddyNotification(response);
			break;
		case ClientInfoMap.CMD_BN_ASYN_PG_FEO_JOIN_GROUP_NOTIFY:
			doJoinFEOPGroupNotify(response);
			break;
		case ClientInfoMap.CMD_BN_ASYN_PG_FEO_QUIT_GROUP_NOTIFY:
			doQuitFEOPGroupNotify(response);
			break;
		case ClientInfoMap.CMD_NTF_SMSTEMPLATE_CHANGED:
			doNTFSMSTemplateChanged(response);
			break;
		case ClientInfoMap.CMD_USER_LEVEL:
			doPrinofenLevel(response);
			break;
		case ClientInfoMap.CMD_NTF_CREDENTIAL:
			doNtfCredentialLogin(response);
			break;
		case ClientInfoMap.CMD_BN_UPDATE_END_POINT:
			doUpdateEndpoint(response);
			break;
		default:
			break;
		}

	}

	

	
	/**
	 * Runs the enterprise address refresh by calling the service's onStartCommand directly, so it
	 * executes inside this call rather than through the system's service start queue. The address
	 * version and the re-pull flag go along as extras. A null body does nothing.
	 */
	private void doNTFOrgAddressChanged(ProtocolResponse response) {
		OrgAddressChangedArgs mOrgAddressChangedBody = (OrgAddressChangedArgs) response.getBody();
		if (mOrgAddressChangedBody != null) {
			Intent mIntent = new Intent();
			mIntent.setAction("cn.com.prinofen.logic.enterpriselogic.action_getorgaddressinfo");
			mIntent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_getorgaddressinfo_orgaddressversion",
					mOrgAddressChangedBody.getOrgAddressVersion());
			mIntent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_getorgaddressinfochange_type",
					mOrgAddressChangedBody.getRepullflag());
			mService.onStartCommand(mIntent, 0, 0);
		}

	}

	/**
	 * Same in-process route as the address handler. The structure version travels under the extra
	 * key whose name mentions the address version.
	 */
	private void doNTFOrgStructureChanged(ProtocolResponse response) {
		OrgStructureChangedArgs mOrgStructureChangedBody = (OrgStructureChangedArgs) response.getBody();
		if (mOrgStructureChangedBody != null) {
			Intent mIntent = new Intent();
			mIntent.setAction("cn.com.prinofen.logic.enterpriselogic.action_getorgstructure");

			mIntent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_getorgaddressinfo_orgaddressversion",
					mOrgStructureChangedBody.getOrgStructureVersion());

			mService.onStartCommand(mIntent, 0, 0);
		}

	}

	/**
	 * Asks for the SMS template list by broadcast, with template id 0 and the pushed version under
	 * SMS_VERSION; the version is logged only after the broadcast.
	 */
	private void doNTFSMSTemplateChanged(ProtocolResponse response) {

		NTFSmsTemplateChange mNTFSmsTemplateChangeArgs = (NTFSmsTemplateChange) response
				.getBody();
		long version = mNTFSmsTemplateChangeArgs.getSmsTemplateVersion();
		Intent getSmsTemplateList = new Intent(
				"cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST");
		getSmsTemplateList.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);
		getSmsTemplateList.putExtra("SMS_VERSION", version);
		mService.sendBroadcast(getSmsTemplateList);

		PrinofenLog.info("smsTemplateVersion", "smsTemplateVersion"
				+ mNTFSmsTemplateChangeArgs.toString());

	}

  /**
   * Forwards the member and group uris of someone leaving; nothing is written locally.
   */
  private void doQuitFEOPGroupNotify(ProtocolResponse response)
  {
    BNAsynPGFEOQuitGroupReqArgs args = (BNAsynPGFEOQuitGroupReqArgs)response.getBody();
    String memberUri = args.getFEOgroupMemberUri();
    String groupUri = args.getFEOgroupUri();
    Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI_NOTIFY);
    intent.putExtra(GroupMemberExtras.MEMBER_URI, memberUri);
    intent.putExtra(GroupExtras.DGROUP_URI, groupUri);
    notifyMainProcess(intent);
  }

  /**
   * Forwards the joining member's uri, nickname, user id and the group uri; nothing is stored
   * here.
   */
  private void doJoinFEOPGroupNotify(ProtocolResponse response)
  {
    BNAsynPGFEOJoinGroupReqArgs args = (BNAsynPGFEOJoinGroupReqArgs)response.getBody();
    String memberUri = args.getFEOgroupMemberUri();
    String memberNickname = args.getFEOgroupMemberNickname();
    int memberUserId = args.getFEOgroupMemberUserid();
    String groupUri = args.getFEOgroupUri();
    Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_ENTER_PGFEOGROUP_INFO_UI_NOTIFY);
    intent.putExtra(GroupMemberExtras.MEMBER_URI, memberUri);
    intent.putExtra(GroupMemberExtras.MEMBER_NICKNAME, memberNickname);
    intent.putExtra(GroupMemberExtras.MEMBER_USERID, memberUserId);
    intent.putExtra(GroupExtras.DGROUP_URI, groupUri);
    notifyMainProcess(intent);
  }

  /**
   * Plain sendBroadcast wrapper used by the two group-notice handlers above.
   */
  private void notifyMainProcess(Intent intent)
  {
    this.mService.sendBroadcast(intent);
  }

  /**
   * Stores a pending approval request (type -12, result 3) for one invitee. The five-column
   * selection identifies the request by inviter, invitee, type, pending result and group, so a
   * repeated push updates the old row instead of adding a second one. The same lookup decides
   * whether the recent-conversation entry gets the "unmind" hint, which stops the unread count
   * from rising for a repeat.
   */
  private void doBNPGApproveInviteJoin(ProtocolResponse response)
  {
    BNPGApproveInviteJoinNotify notify = (BNPGApproveInviteJoinNotify)response.getBody();
    PrinofenLog.debug("ReceiverLogic", "管理员审批成员邀请好友加入群" + notify.toString());
    ContentValues values = new ContentValues();
    String inviterNickname = notify.getGroupInviterNickname();
    String groupUri = notify.getGroupUri();
    String groupName = notify.getGroupName();
    notify.getGroupInviterRemark();
    String inviterUri = notify.getGroupInviterUri();
    BNPGApproveInviteJoinV5UserReq userReq = notify.getGroupUserList();
    String inviteeUri = userReq.getUri();
    String inviteeNickname = userReq.getNickname();
    values.put("msg_type", Integer.valueOf(-12));
    values.put("msg_sender_uri", inviterUri);
    values.put("msg_sender_identifier", groupUri);
    values.put("msg_content", inviterNickname);
    values.put("msg_content_extra1", inviteeUri);
    values.put("msg_content_extra2", inviteeNickname);
    values.put("msg_title", groupName);
    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("msg_operation_type", Integer.valueOf(1));
    values.put("msg_operation_result", Integer.valueOf(3));
    // Order matches the placeholders: sender uri, extra1 (invitee uri), type, result, identifier
    // (group uri).
    String[] selectionArgs = { inviterUri, inviteeUri, String.valueOf(-12), String.valueOf(3), groupUri };
    Cursor cursor = this.mService.getContentResolver().query(ProviderUris.systemMessageUri, new String[] { "msg_sender_uri" }, "msg_sender_uri = ? and msg_content_extra1 = ? and msg_type = ? and msg_operation_result = ? and msg_sender_identifier = ?", selectionArgs, null);
    if ((cursor != null) && (cursor.getCount() > 0))
    {
      this.mService.getContentResolver().update(ProviderUris.systemMessageUri, values, "msg_sender_uri = ? and msg_content_extra1 = ? and msg_type = ? and msg_operation_result = ? and msg_sender_identifier = ?", selectionArgs);
    }
    else
    {
      this.mService.getContentResolver().insert(ProviderUris.systemMessageUri, values);
    }
    // values is reused for the recent-conversation row; clear() drops the system-message columns
    // first.
    values.clear();
    values.put("message_category", Integer.valueOf(7));
    values.put("message_type", Integer.valueOf(-12));
    values.put("display_title", groupName);
    values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
    values.put("content", inviteeNickname);
    values.put("sender_nickname", inviterNickname);
    // cursor is still open here, so the same count decides the hint; it is closed only after the
    // broadcast.
    if ((cursor != null) && (cursor.getCount() > 0))
      values.put("message_al", "unmind");
    values.put("target", "system_apply_target");
    storeOrUpdateRecentConversation(values, -1);
    Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", inviteeUri);
    intent.putExtra("message_category", 7);
    intent.putExtra("message_type", -12);
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
    this.mService.sendBroadcast(intent);
    if (cursor != null)
      cursor.close();
  }

  /**
   * Records that an invitee joined. Unlike the -12 layout, the inviter nickname goes in
   * msg_content, the invitee nickname in extra1 and the invitee uri in extra2. The row is inserted
   * without any lookup, so each push adds a new entry.
   */
  private void doBNPGSuccessInviteJionResult(ProtocolResponse response)
  {
    BNPGInviteJoinResultReqArgs args = (BNPGInviteJoinResultReqArgs)response.getBody();
    PrinofenLog.debug("ReceiverLogic", "邀请好友成功的通知" + args.toString());
    String groupUri = args.getGroupUri();
    String inviteeNickname = args.getGroupInviteeNickname();
    String inviteeUri = args.getGroupInviteeUri();
    String inviterNickname = args.getGroupInviterNickname();
    String inviterUri = args.getGroupInviterUri();
    args.getGroupJoinResult();
    ContentValues values = new ContentValues();
    ContentResolver contentResolver = this.mService.getContentResolver();
    Cursor cursor = null;
    String groupName = "";
    try
    {
      // The group name comes from GROUP_URI; a missing row or a failed query leaves an empty title
      // rather than stopping the notice.
      cursor = this.mService.getContentResolver().query(ProviderUris.GROUP_URI, new String[] { "name" }, "uri=?", new String[] { groupUri }, null);
      if ((cursor != null) && (cursor.moveToFirst()))
        groupName = cursor.getString(cursor.getColumnIndex("name"));
      else
        groupName = "";
    }
    catch (Exception e)
    {
      // the group name is optional; continue with an empty title
      groupName = "";
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    values.put("msg_title", groupName);
    values.put("msg_sender_identifier", groupUri);
    values.put("msg_content_extra2", inviteeUri);
    values.put("msg_sender_uri", inviterUri);
    values.put("msg_content", inviterNickname);
    values.put("msg_content_extra1", inviteeNickname);
    values.put("msg_type", Integer.valueOf(-14));
    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("msg_operation_result", Integer.valueOf(3));
    contentResolver.insert(ProviderUris.systemMessageUri, values);
    values.clear();
    values.put("message_category", Integer.valueOf(7));
    values.put("display_title", groupName);
    values.put("message_type", Integer.valueOf(-14));
    values.put("content", inviterNickname);
    values.put("sender_nickname", inviteeNickname);
    values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
    values.put("target", "system_apply_target");
    storeOrUpdateRecentConversation(values, -1);
    Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
    intent.putExtra("message_category", 7);
    intent.putExtra("message_type", -14);
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
    // No single sender is named, so the user id extra is "-1".
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(-1));
    this.mService.sendBroadcast(intent);
  }

  /**
   * IS_OPEN_CLOUD becomes 1 only for the event "SubscribeService"; any other value, including a
   * null event, sets 0, and RESULT_CODE repeats the new value for the switch screen. A null body
   * changes nothing.
   */
  private void doCloudNotify(ProtocolResponse response)
  {
    SubscribeServiceNotifyReqArgs args = (SubscribeServiceNotifyReqArgs)response.getBody();
    if (args != null)
    {
      if ("SubscribeService".equals(args.getEvent()))
      {
        PrinofenConfig.UserShareStore.putInt("IS_OPEN_CLOUD", 1);
        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.REFRESH_SWITCH_UI_BROADCAST");
        intent.putExtra("RESULT_CODE", 1);
        this.mService.sendBroadcast(intent);
      }
      else
      {
        PrinofenConfig.UserShareStore.putInt("IS_OPEN_CLOUD", 0);
        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.REFRESH_SWITCH_UI_BROADCAST");
        intent.putExtra("RESULT_CODE", 0);
        this.mService.sendBroadcast(intent);
      }
    }
  }

  /**
   * Completes an SMS-based login only when the pushed user id is positive, the current login
   * status is 1 and AccountLogic.LOGIN_SMS_UP_CANCEL is set. The id is then written to the global
   * and user stores, Account2 and the service before the success broadcast carries the credential
   * and the client key. Any other case sends the failure broadcast.
   */
  private void doNtfCredentialLogin(ProtocolResponse response)
  {
    BNKbNotifyV502RepArgs args = (BNKbNotifyV502RepArgs)response.getBody();
    String mobileno = args.getMobileno();
    String kb = args.getKb();
    int userId = args.getUserId();
    PrinofenLog.debug("ReceiverLogic", "doNtfCredentialLogin: mobileno = " + mobileno + "  userID == " + userId);
    if ((userId > 0) && (AccountLogic.loadCurrentLoginStatus() == 1) && (AccountLogic.LOGIN_SMS_UP_CANCEL))
    {
      PrinofenConfig.GlobalShareStore.putInt("CURRENT_USER_ID", userId);
      PrinofenConfig.UserShareStore.putInt("USER_ID", userId);
      Account2.setLoginName(mobileno);
      Account2.setUserId(userId);
      this.mService.setLoginStatus(userId);
      PrinofenConfig.UserShareStore.putGlobalString("USER_LONIN_NAME", mobileno);
      Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_UPSMS_BROADCAST");
      intent.putExtra("sms_up_userid", userId);
      intent.putExtra("sms_up_mobileno", mobileno);
      intent.putExtra("sms_up_kb", kb);
      intent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA", SmsPasswordLogic.clientKey);
      this.mService.sendBroadcast(intent);
    }
    else
    {
      this.mService.sendBroadcast(new Intent("cn.com.fetionlauncher.logic.AccountLogic.NOTIFY_MESSAGE_UP_LOGIN_FAILED_ACTION"));
    }
  }

  /**
   * Compares the stored blacklist version with the pushed one as text and asks UserLogic to
   * refetch when they differ or nothing is stored. Example: stored "12" and pushed 12 match, so
   * nothing happens; pushed 13 runs ACTION_GET_BLACKLIST.
   */
  private void doBlackListChange(ProtocolResponse response)
  {
    String storedVersion = null;
    Cursor cursor = null;
    long blackListVersion = ((NTF_BlackListChange)response.getBody()).getBlackListVersion();
    ContentResolver contentResolver = this.mService.getContentResolver();
    try
    {
      // The user row is chosen by getAppConfigValue(-1). A failed query leaves storedVersion null,
      // which forces the refetch.
      cursor = contentResolver.query(ProviderUris.userUri, new String[] { "blacklist_version" }, "_id=?", new String[] { "" + this.mService.getAppConfigValue(-1) }, null);
      if ((cursor != null) && (cursor.moveToFirst()))
        storedVersion = cursor.getString(cursor.getColumnIndex("blacklist_version"));
    }
    catch (Exception e)
    {
      // an unreadable local version leads to a fresh blacklist request
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    if ((storedVersion == null) || (!storedVersion.equals("" + blackListVersion)))
    {
      Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_BLACKLIST");
      this.mService.onStartCommand(intent, 0, 0);
    }
  }

  /**
   * Turns an over-limit discussion-group invite into a type -11 system notice (operation 3, result
   * 7). The recent-conversation entry is keyed by the group uri with category 3, not by
   * system_apply_target, so it appears as its own conversation titled with the group name.
   */
  private void doBnOverJoinDGGroupLimitChanged(ProtocolResponse response)
  {
    BNAsynOverJoinDGGroupLimitRequest request = (BNAsynOverJoinDGGroupLimitRequest)response.getBody();
    PrinofenLog.debug("ReceiverLogic", "doBnOverJoinDGGroupLimitChanged() limitRequest:" + request);
    ContentResolver contentResolver = this.mService.getContentResolver();
    ContentValues values = new ContentValues();
    values.put("msg_type", Integer.valueOf(-11));
    values.put("msg_sender_uri", request.getInviteeUri());
    values.put("msg_sender_identifier", request.getUri());
    String hintMsg = getDgLimitHintMsg(request);
    values.put("msg_content", hintMsg);
    values.put("msg_title", request.getName());
    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("msg_operation_type", Integer.valueOf(3));
    values.put("msg_operation_result", Integer.valueOf(7));
    contentResolver.insert(ProviderUris.systemMessageUri, values);
    values.clear();
    values.put("message_category", Integer.valueOf(3));
    values.put("message_type", Integer.valueOf(-11));
    values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
    values.put("content", hintMsg);
    values.put("content_type", "text/plain");
    values.put("target", request.getUri());
    values.put("display_title", request.getName());
    values.put("sender_nickname", request.getName());
    storeOrUpdateRecentConversation(values, -1);
    Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", request.getInviteeUri());
    intent.putExtra("message_category", 3);
    intent.putExtra("message_type", -11);
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
    this.mService.sendBroadcast(intent);
  }

  /**
   * Concatenates the inviter nickname and group name into a fixed sentence; a null value appears
   * as the text "null".
   */
  private String getDgLimitHintMsg(BNAsynOverJoinDGGroupLimitRequest request)
  {
    return "你的好友" + request.getInvterNickname() + "添加你加入" + request.getName() + "讨论组，您的讨论组已经达到上限";
  }

  /**
   * Passes the new group list version, as a string, under the extra named EXTRA_CREATE_GROUP_NAME
   * to the group-list action, run in-process through onStartCommand.
   */
  private void doBNPGGroupListInfoChanged(ProtocolResponse response)
  {
    PrinofenLog.debug("ReceiverLogic", "doBNPGGroupListInfoChanged !!!! ");
    BNPGGroupListInfoChangedReqArgs args = (BNPGGroupListInfoChangedReqArgs)response.getBody();
    Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST").putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME", String.valueOf(args.getPgGroupListInfoVersion()));
    this.mService.onStartCommand(intent, 0, 0);
  }

  /**
   * Only the profile info version is forwarded; a null body is logged and dropped.
   */
  private void doProfileInfoChange(ProtocolResponse response)
  {
    NTFProfileInfoChange change = (NTFProfileInfoChange)response.getBody();
    if (change == null)
    {
      PrinofenLog.debug("UserLogic", "个人信息变更通知为空！！！");
    }
    else
    {
      PrinofenLog.debug("UserLogic", change.toString());
      Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_CHANGE_PROFILEINFO");
      intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PROFILEINFOVERSION", change.getProfileInfoVersion());
      this.mService.sendBroadcast(intent);
    }
  }

  /**
   * Unlike the onStartCommand calls elsewhere, this goes through startService with an explicit
   * component, so the request is queued by the system and handled later instead of inside this
   * call.
   */
  private void doBNDGGroupListInfoChanged(ProtocolResponse response)
  {
    PrinofenLog.debug("ReceiverLogic", "doBNDGGroupListInfoChanged() response:" + response);
    Intent intent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_GROUP_LIST");
    intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_LONG_DG_SERVER_VERSION", ((BNAsynDGGroupListInfoChangedReqArgs)response.getBody()).getDgGroupListInfoVersion());
    intent.setComponent(new ComponentName(this.mService.getApplicationContext(), PrinofenService.class));
    this.mService.startService(intent);
  }

  public void registerListener(MarkerInterface friendOnLineStatusChangeListener)
  {
    this.friendOnLineStatusChangeListener = friendOnLineStatusChangeListener;
  }

  /**
   * Forwards the sender's user id and message type so MessageReceiverLogic can fetch the message;
   * the message body is not part of this push.
   */
  private void doBNNewMSGNotification(ProtocolResponse response)
  {
    SVCNewMsgNotify notify = (SVCNewMsgNotify)response.getBody();
    if (notify == null)
    {
      PrinofenLog.debug("MsgReceiverLogic", "消息通知为空！！！");
    }
    else
    {
      PrinofenLog.debug("MsgReceiverLogic", notify.toString());
      Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_NOTIFICATION_HANDLE");
      intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_USERID", notify.getUserId());
      intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_MSGTYPE", notify.getMsgType());
      this.mService.sendBroadcast(intent);
    }
  }

  /**
   * Negative versions are dropped; 0 and above are forwarded.
   */
  private void doSysPublicPlatformMsgVersion(ProtocolResponse response)
  {
    NTFOpSysMsgVersion msgVersion = (NTFOpSysMsgVersion)response.getBody();
    if (msgVersion == null)
    {
      PrinofenLog.debug("MsgReceiverLogic", "系统公众平台消息版本号通知为Null.");
    }
    else
    {
      PrinofenLog.debug("MsgReceiverLogic", msgVersion.toString());
      int version = msgVersion.getVersion();
      if (version >= 0)
      {
        Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_BN_SYS_PUBLICPLATFORMMSG_VERSION");
        intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_SYSPUBLICPLATFORMMSG_VERSION", version);
        this.mService.sendBroadcast(intent);
      }
    }
  }

  /**
   * When status is 1 the conversation is marked read by zeroing unread_count. For type 1 or 2 ids
   * containing '@', the six-character prefix and the domain are cut off: "abcde:12345@host" gives
   * substring(6, 11) = "12345". Other types, or ids without '@', are used whole as the target.
   */
  private void doBNSessionStatus(ProtocolResponse response)
  {
    BNSessionStatusV5ReqArgs args = (BNSessionStatusV5ReqArgs)response.getBody();
    String contactId = args.getContactId();
    int type = args.getType();
    int status = args.getStatus();
    if (contactId != null)
    {
      // strip the uri prefix and domain for single and group contacts
      String target = (contactId.contains("@")) && (type == 1) ? contactId.substring(6, contactId.indexOf('@'))
          : (contactId.contains("@")) && (type == 2) ? contactId.substring(6, contactId.indexOf('@')) : contactId;
      ContentValues values = new ContentValues();
      if (status == 1)
      {
        values.put("unread_count", Integer.valueOf(0));
        this.mService.getContentResolver().update(ProviderUris.recentConversationUri, values, "target=?", new String[] { target });
      }
    }
  }

  private void doBNSetMessageReaded(ProtocolResponse response)
  {
  }

	/**
	 * Only the response sequence number reaches AVLogic.
	 */
	private void doUASAVBye(ProtocolResponse resp) {
		UASAVByeReqArgs args = (UASAVByeReqArgs) resp.getArgs();
		int seq = resp.getSeq();
		Intent intent = new Intent(AVLogic.ACTION_AV_UAS_BYE);
		intent.putExtra("seq", seq);
		mService.sendBroadcast(intent);
	}

	/**
	 * The list is stored in a Bundle under the key "30219", which receivers must use; the cast
	 * requires getSendSuccess() to return an ArrayList.
	 */
	private void handleSendSuccessMsgNotify(ProtocolResponse resp) {
		NTFHasSendSuccessMsgNotify notify = (NTFHasSendSuccessMsgNotify) resp.getArgs();
		ArrayList<MsgSendSuccessArgs> msgList = (ArrayList<MsgSendSuccessArgs>) notify.getSendSuccess();
		Intent intent = new Intent(MessageLogic.ACTION_CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY);
		Bundle bundle = new Bundle();
		bundle.putSerializable("30219", msgList);
		intent.putExtras(bundle);
		mService.sendBroadcast(intent);
	}

	/**
	 * Does nothing when the cancel body is missing; otherwise forwards the call id, call sequence,
	 * response sequence and caller id.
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
	 * Sent even when the body is missing; receivers get only the response sequence.
	 */
	private void doCalleeKeepAlive(ProtocolResponse response) {
		UASAVKeepaliveReqArgs args = (UASAVKeepaliveReqArgs) response.getArgs();
		int callSeq;
		Intent intent = new Intent();
		callSeq = (args != null) ? args.getCallSeq() : 0;
		intent.putExtra("seq", response.getSeq());
		intent.setAction(AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE);
		mService.sendBroadcast(intent);
		PrinofenLog.debug("ReceiverLogic", "收到会话心跳通知");
	}

	/**
	 * Stores the pushed level in the current user's row and in UserShareStore; the other values
	 * are only logged. A null body is ignored.
	 */
	private void doPrinofenLevel(ProtocolResponse resp) {
		NTFScoreLevelInfo notify = (NTFScoreLevelInfo) resp.getArgs();
		if (notify != null) {
			PrinofenLog.debug("PrinofenLevel", "value = " + notify.getValue());
			PrinofenLog.debug("PrinofenLevel", "level = " + notify.getLevel());
			PrinofenLog.debug("PrinofenLevel",
					"level-score = " + notify.getLevel_score());
			PrinofenLog.debug("PrinofenLevel",
					"current-level-value = " + notify.getCurrent_level_value());
			PrinofenLog.debug("PrinofenLevel",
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
	 * Each applicant in each group becomes a pending type -6 notice. An earlier pending row from
	 * the same applicant for the same group is updated in place, and the recent-conversation write
	 * then carries the "unmind" hint so a repeat does not add to the unread count. A broadcast is
	 * sent per applicant.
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
				// groupname is reset for every group, so a failed lookup gives an empty title
				// rather than the previous group's name.
				cursor = mService.getContentResolver().query(
						ProviderUris.pgGroupUri, null, "uri = ? ",
						new String[] { groupuri }, null);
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
				// Matches on applicant, group and pending result 3; msg_type is not part of the
				// key.
				Cursor cursor01 = mService.getContentResolver().query(
						ProviderUris.systemMessageUri,
						new String[] { "msg_sender_uri" },
						"msg_sender_uri = ? and msg_sender_identifier = ? and msg_operation_result = ?",
						new String[] { bnpgUser.getUri(), groupuri, String.valueOf(3) },
						null);
				if (cursor01 != null && cursor01.getCount() > 0) {
					mService.getContentResolver().update(ProviderUris.systemMessageUri, cv,
							"msg_sender_uri = ? and msg_sender_identifier = ? and msg_operation_result = ?",
							new String[] { bnpgUser.getUri(), groupuri,
									String.valueOf(3) });
				} else {
					mService.getContentResolver().insert(ProviderUris.systemMessageUri, cv);
				}
				cv.clear();

				cv.put("message_category", 7); // 代表系统其它信息
				cv.put("message_type", -6);// 代表申请关联的类型
				cv.put("display_title", groupname);
				cv.put("last_active_date", dateFormat.format("yyyy-MM-dd kk:mm:ss",System.currentTimeMillis()).toString());
				cv.put("send_sort_key", System.currentTimeMillis());
				cv.put("content", bnpgUser.getNickname());// xxx申请加入xxx群
				cv.put("target", "system_apply_target");// target
				if((cursor01!=null && cursor01.getCount()>0)){// 已有同一申请时不再提醒
					cv.put("message_al", "unmind");
				}
				storeOrUpdateRecentConversation(cv, -1);
				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
				intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",String.valueOf(bnpgUser.getUri()));
				intent.putExtra("message_category", 7);
				intent.putExtra("message_type", -6);
				intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
				mService.sendBroadcast(intent);
				// cursor01 stays open until after the broadcast because the hint check above reads
				// its count.
				if (cursor01 != null)
					cursor01.close();
				// 申请加入某群 申请者为具体哪一个人 申请人uri 申请人昵称 申请加入的群的uri
			}
		}
	}

	/**
	 * Records an invitation to a public group as a pending type -5 row keyed by inviter, group and
	 * result 3. extra2 stores the numeric part of the group uri from cutOutGroupIdFromUri. In the
	 * recent list the title is the inviter nickname and the content the group name.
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
		Cursor cursor = mService.getContentResolver()
				.query(ProviderUris.systemMessageUri,
						new String[] { "msg_sender_uri" },
						"msg_sender_uri = ? and msg_sender_identifier = ? and msg_operation_result = ?",
						new String[] {
								ars.getInviteInviterUri(),
								ars.getInviteGroupUri(),
								String.valueOf(3) },
						null);
		if (cursor != null && cursor.getCount() > 0) {
			mService.getContentResolver().update(ProviderUris.systemMessageUri,
							cv,
							"msg_sender_uri = ? and msg_sender_identifier = ? and msg_operation_result = ?",
							new String[] {
									ars.getInviteInviterUri(),
									ars.getInviteGroupUri(),
									String.valueOf(3) });
		} else {
			mService.getContentResolver().insert(ProviderUris.systemMessageUri,
					cv);
		}
		// 保存操作结果
		cv.clear();
		cv.put("message_category", 7); // 代表系统其它信息
		cv.put("display_title",
				ars.getInviteInviterNickname());
		cv.put("message_type", -5);// 群邀请类型
		cv.put("content", ars.getInviteGroupName());
		cv.put("last_active_date", dateFormat
				.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
				.toString());
		cv.put("send_sort_key", System.currentTimeMillis());
		cv.put("sender_nickname",ars.getInviteInviterNickname());
		if((cursor!=null && cursor.getCount()>0)){// 已有同一邀请时不再提醒
			cv.put("message_al", "unmind");
		}
		cv.put("target", "system_apply_target");// target
		storeOrUpdateRecentConversation(cv, -1);
		Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		intent.putExtra("message_category", 7);
		intent.putExtra("message_type", -5);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(-1));
		mService.sendBroadcast(intent);
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	/**
	 * Runs the public-platform refresh in-process with the pushed version and broadcast type 0.
	 */
	private void doPublicPlatformListChanged(ProtocolResponse resp) {
		NtfOpListInfoChanged change = (NtfOpListInfoChanged) resp.getArgs();
		Intent intent = new Intent(PublicPlatformLogic.ACTION_GET_PUBPLATFORM);
		intent.putExtra(PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_VERSION,
				change.getOpListInfoVersion());
		intent.putExtra(PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE,0);
		PrinofenLog.w("jf","ReceiverLogic--公众好友列表信息变更通知--推送版本号="+change.getOpListInfoVersion());
		mService.onStartCommand(intent, 0, 0);
	}

	/**
	 * For each event, picks a display name for the requesting user and stores a pending type -2
	 * row keyed by that user id and result 3, updating a pending row that already exists.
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
					// Name order: local name, nickname, then a mobile number only if it is 11
					// digits starting with 1 and a second digit from 3 to 8 ("15000000000"
					// qualifies, "12000000000" does not), else sid. An error here rethrows to the
					// outer catch, which only logs it.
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
						throw e;
					}
				}
			} catch (Exception e) {
				PrinofenLog.w("ReceiverLogic", e.toString());
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
			}
			// name is null when no contact row matches, so the title and content are empty in that
			// case.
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
			c = mService.getContentResolver().query(
					ProviderUris.systemMessageUri,
					new String[] { "msg_sender_uri" },
					"msg_sender_identifier = ? and msg_operation_result = ?",
					new String[] { String.valueOf(userId),
							String.valueOf(3) },
					null);
			if (c != null && c.getCount() > 0) {
				mService.getContentResolver().update(
						ProviderUris.systemMessageUri,
						cv,
						"msg_sender_identifier = ? and msg_operation_result = ?",
						new String[] {
								String.valueOf(userId),
								String.valueOf(3) });
			} else {
				mService.getContentResolver().insert(ProviderUris.systemMessageUri,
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

  /**
   * Handles only events whose permission is "identity": each becomes a type -3 notice titled with
   * the best display name and holding the contact's uri in msg_sender_uri. Rows are inserted
   * without any lookup, so repeats add new rows.
   */
  private void doPublicMobilePhoneResponse(ProtocolResponse response)
  {
    BNPermissionResponseV5ReqArgs permissionResponse = (BNPermissionResponseV5ReqArgs)response.getArgs();
    List<ResponseEvent> responseEvents = permissionResponse.getEvents();
    for (ResponseEvent responseEvent : responseEvents) {
      if (responseEvent.getPermission().equals("identity")) {
        int userId = responseEvent.getUserId();
        String localName = null;
        Cursor cursor = null;
        try {
          cursor = this.mService.getContentResolver().query(ProviderUris.contactUri, null, "user_id = ? ", new String[] { String.valueOf(userId) }, null);
          if ((cursor != null) && (cursor.moveToFirst())) {
            String sid = cursor.getString(cursor.getColumnIndex("sid"));
            String name = cursor.getString(cursor.getColumnIndex("local_name"));
            String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
            String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
            // Fall back to the sid when no better display name is found
            localName = sid;
            // Same precedence as in doPublicMobilePhone: local name, nickname, then a qualifying
            // mobile number; whitespace-only values are skipped and sid stays when none fits.
            if ((!TextUtils.isEmpty(name)) && (name.trim().length() > 0)) {
              localName = name;
            } else if ((!TextUtils.isEmpty(nickName)) && (nickName.trim().length() > 0)) {
              localName = nickName;
            } else if ((!TextUtils.isEmpty(mobileNo)) && (mobileNo.trim().length() > 0) && (RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo))) {
              localName = mobileNo;
            }
          }
        } catch (Exception e) {
          PrinofenLog.error("ReceiverLogic", e.toString());
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
        ContentValues values = new ContentValues();
        values.put("msg_type", Integer.valueOf(-3));
        values.put("msg_sender_identifier", Integer.valueOf(userId));
        values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        values.put("msg_operation_result", Integer.valueOf(3));
        values.put("msg_title", localName);
        String albumUrl = getUrl(String.valueOf(userId));
        values.put("msg_sender_uri", albumUrl);

        this.mService.getContentResolver().insert(ProviderUris.systemMessageUri, values);
        values.clear();

        values.put("message_category", Integer.valueOf(7));
        values.put("message_type", Integer.valueOf(-3));
        values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
        values.put("target", "system_apply_target");
        values.put("content", localName);
        values.put("sender_nickname", localName);
        storeOrUpdateRecentConversation(values, -1);

        Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(userId));
        broadcastIntent.putExtra("message_category", 7);
        broadcastIntent.putExtra("message_type", -3);
        broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
        this.mService.sendBroadcast(broadcastIntent);
      }
    }
  }

  /**
   * Returns the uri of the first contact with this user id, or null when none matches or the query
   * fails.
   */
  private String getUrl(String userId) {
    String url = null;
    Cursor cursor = null;
    try {
      cursor = this.mService.getContentResolver().query(ProviderUris.contactUri, new String[] { "uri" }, "user_id=?", new String[] { userId }, null);
      if ((cursor != null) && (cursor.moveToFirst()))
        url = cursor.getString(0);
    }
    catch (Exception e)
    {
    }
    finally {
      if (cursor != null) {
        cursor.close();
    } }

    return url;
  }

  /**
   * Rebuilds the PC flags from two lists. The full endpoint list runs first: each kickable
   * non-Android device gets a before-login broadcast, and the last PC endpoint seen sets
   * IS_PC_ON_LINE and is_pc_mydevice. The changed list runs after it and overrides those flags: a
   * PC registering turns online on, a PC unregistering turns it off. Changes whose isSelf is not
   * "false" are skipped.
   */
  private void doUpdateEndpoint(ProtocolResponse response)
  {
    BNUpdateEndpointReqArgs updateEndpoint = (BNUpdateEndpointReqArgs)response.getArgs();
    List<BNChangedEndpoint> changedEndpointList = updateEndpoint.getChangedEndpointList();
    List<BNEndpoint> endpointList = updateEndpoint.getEndpointList();
    BNEndpoint pcEndpoint = null;
    boolean flag = false;
    if (endpointList != null)
    {
      for (BNEndpoint endpoint : endpointList) {
        PrinofenLog.debug("ReceiverLogic", "endpiont：" + endpoint.toString());
        // getKickable() and getDeviceType() must be non-null here, since equals is called on them.
        if ((endpoint.getKickable().equals("true")) && (!endpoint.getDeviceType().equals("Android"))) {
          Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_BEFORE_LOGIN");
          broadcastIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_MUTIL_LOGIN_DEVICE_BEFORE", endpoint.getDeviceType());
          broadcastIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE", endpoint.getDeviceId());
          this.mService.sendBroadcast(broadcastIntent);
        }

        if (endpoint.getDeviceType().equals("PC")) {
          pcEndpoint = endpoint;
          flag = true;
        }
      }
    }

    PrinofenLog.debug("ReceiverLogic", "flag:" + flag);
    if (flag) {
      PrinofenConfig.UserShareStore.putBoolean("IS_PC_ON_LINE", true);
      // pcEndpoint is non-null whenever flag is true, because both are set together in the loop.
      if (judge(pcEndpoint.getDeviceCapsEx()))
        PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", true);
      else
        PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", false);
    }
    else {
      PrinofenConfig.UserShareStore.putBoolean("IS_PC_ON_LINE", false);
      PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", false);
    }
    PrinofenLog.debug("ReceiverLogic", "MyDevice:-->isPcActivity:" + PrinofenConfig.UserShareStore.getBoolean("IS_PC_ON_LINE", false) + ",isMyDevice:" + PrinofenConfig.UserShareStore.getBoolean("is_pc_mydevice", false));

    if (changedEndpointList != null)
    {
      for (BNChangedEndpoint changedEndpoint : changedEndpointList) {
        if (("false".equals(changedEndpoint.getIsSelf())) && ("register".equals(changedEndpoint.getAction())))
        {
          if (changedEndpoint.getDeviceType().equals("PC")) {
            PrinofenConfig.UserShareStore.putBoolean("IS_PC_ON_LINE", true);
            if (judge(changedEndpoint.getDeviceCapsEx()))
              PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", true);
            else {
              PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", false);
            }
          }
          Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
          broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE", changedEndpoint.getDeviceType());
          broadcastIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID", changedEndpoint.getDeviceId());
          this.mService.sendBroadcast(broadcastIntent);
        }
        else if (("false".equals(changedEndpoint.getIsSelf())) && ("unregister".equals(changedEndpoint.getAction())))
        {
          if (changedEndpoint.getDeviceType().equals("PC")) {
            PrinofenConfig.UserShareStore.putBoolean("IS_PC_ON_LINE", false);
            // For an unregister, is_pc_mydevice still follows the capability bit of the departing
            // device.
            changedEndpoint.getDeviceCapsEx();
            if (judge(changedEndpoint.getDeviceCapsEx()))
              PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", true);
            else {
              PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", false);
            }
          }
          Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_EXIT");
          broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE", changedEndpoint.getDeviceType());
          broadcastIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID", changedEndpoint.getDeviceId());
          this.mService.sendBroadcast(broadcastIntent);
        }
      }
    }
    PrinofenLog.debug("ReceiverLogic", "end-->MyDevice:-->isMyDevice:" + PrinofenConfig.UserShareStore.getBoolean("IS_PC_ON_LINE", false) + ",isMyDevice:" + PrinofenConfig.UserShareStore.getBoolean("is_pc_mydevice", false));
  }

  /**
   * Parses the capability string as hexadecimal and tests bit 31 (mask 0x80000000). "80000000"
   * gives 2147483648 and returns true; "7fffffff" returns false. Null or non-hex text throws
   * NumberFormatException.
   */
  public static boolean judge(String flag)
  {
    return (Long.parseLong(flag, 16) & 2147483648L) != 0L;
  }

  /**
   * Stores PCACTIVE only for exactly "1" or "0"; empty or other values leave the stored one.
   */
  private void doUpdatePcActive(ProtocolResponse response) {
    BNPCActiveChangeArgs updatePcActiveArgs = (BNPCActiveChangeArgs)response.getArgs();
    if (!TextUtils.isEmpty(updatePcActiveArgs.getPcActive())) {
      String pcActive = updatePcActiveArgs.getPcActive();
      if ((pcActive.equals("1")) || (pcActive.equals("0")))
        PrinofenConfig.UserShareStore.putString("PCACTIVE", pcActive);
    }
  }

  /**
   * Writes each non-null SMS online status to the contact with that user id, then forwards the
   * whole notice to MessageLogic. A null presence list skips both the writes and the broadcast.
   */
  private void doContactOnlineStatusNotify(ProtocolResponse response)
  {
    ContactOnlineStatusNotifyV5ReqArgs contactOnlineResults = (ContactOnlineStatusNotifyV5ReqArgs)response.getArgs();
    ArrayList res = (ArrayList)contactOnlineResults.getPresenceinfos();
    if (res != null) {
      int resSize = res.size();
      for (int i = 0; i < resSize; i++) {
        PresenceInfo info = (PresenceInfo)res.get(i);
        if (info.getSmsOnlineStatus() != null) {
          int Userid = info.getUserId();
          ContentValues values = new ContentValues();
          values.put("sms_online_status", info.getSmsOnlineStatus());
          this.mService.getContentResolver().update(ProviderUris.contactUri, values, "user_id=?", new String[] { String.valueOf(Userid) });
        }
      }

      Intent broadcastIntent = new Intent("cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS");
      broadcastIntent.putExtra("contactonline", contactOnlineResults);
      this.mService.sendBroadcast(broadcastIntent);
    }
  }

  /**
   * A kick sets login status 4 and disables cached login; any other event sets status 1. In both
   * cases the event and client types are broadcast after the status change, so receivers already
   * see the new status.
   */
  private void doRegistration(ProtocolResponse response)
  {
    BNRegistrationReqArgs regArgs = (BNRegistrationReqArgs)response.getArgs();
    Intent registrationIntent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");

    if (BNRegistrationReqArgs.isKicked(regArgs.getEventType())) {
      AccountLogic.changeLoginStatus(4);
      PrinofenLog.debug("ReceiverLogic", "isKicked");
      PrinofenConfig.UserShareStore.putBoolean("USER_CAN_LOGIN_FOR_CACHE", false);
    }
    else {
      AccountLogic.changeLoginStatus(1);
    }
    registrationIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE", regArgs.getEventType());
    registrationIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_CLIENT_TYPE", regArgs.getClientType());

    this.mService.sendBroadcast(registrationIntent);
  }

  /**
   * Stores a friend request as a type -1 notice. An exact repeat (same user id and begin_time)
   * returns at once with no broadcast; a failed lookup counts as not stored. Otherwise the sender
   * keeps one request row: an existing operation-type-1 row is updated, else a new one is
   * inserted.
   */
  private void doAddbuddyAppliaction(ProtocolResponse response)
  {
    ContentResolver resolver = this.mService.getContentResolver();
    BNAddBuddyApplicationV5ReqArgs application = (BNAddBuddyApplicationV5ReqArgs)response.getArgs();
    boolean hasOne = false;

    PrinofenLog.debug("ReceiverLogic", "CMD_BN_ADD_BUDDY_APPLICATION__response:" + application.toString());

    Cursor cursor = null;
    try {
      cursor = resolver.query(ProviderUris.systemMessageUri, new String[] { "_id" }, "msg_sender_identifier=? AND begin_time=?", new String[] { String.valueOf(application.getUserId()), application.getTime() }, null);
      // The same application was already stored
      if ((cursor != null) && (cursor.moveToFirst())) {
        return;
      }
    }
    catch (Exception e) {
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    Cursor sameSenderCursor = null;
    PrinofenLog.debug("ReceiverLogic", "CMD_BN_ADD_BUDDY_APPLICATION__sameSenderCursor");
    try {
      sameSenderCursor = resolver.query(ProviderUris.systemMessageUri, new String[] { "_id" }, "msg_sender_identifier=? AND msg_operation_type=?", new String[] { String.valueOf(application.getUserId()), String.valueOf(1) }, null);
      if ((sameSenderCursor != null) && (sameSenderCursor.moveToFirst())) {
        hasOne = true;
      }
    }
    catch (Exception e)
    {
    }
    finally {
      if (sameSenderCursor != null)
        sameSenderCursor.close();
    }
    ContentValues values = new ContentValues();

    values.put("msg_type", Integer.valueOf(-1));
    values.put("msg_sender_uri", application.getUri());
    String addBuddyPhrase = application.getAddBuddyPhrase();
    PrinofenLog.debug("ReceiverLogic", "addBuddyPhrase:" + addBuddyPhrase + ",getDesc：" + application.getDesc());
    // With neither phrase nor description, the description is filled from the name in the uri so
    // the later lines have a title.
    if ((TextUtils.isEmpty(addBuddyPhrase)) && (TextUtils.isEmpty(application.getDesc())))
    {
      application.setDesc(NetworkUtil.getNameFromUri(application.getUri()));
    }

    // Without a phrase the content is the quoted description followed by fixed text; with a
    // phrase, the phrase is the content and the title falls back to it when the description is
    // empty.
    if (TextUtils.isEmpty(addBuddyPhrase)) {
      values.put("msg_content", "\"" + application.getDesc() + "\"" + "想添加你为好友");

      values.put("msg_title", application.getDesc());
    }
    else {
      values.put("msg_content", addBuddyPhrase);
      values.put("msg_title", application.getDesc());
      if (TextUtils.isEmpty(application.getDesc())) {
        values.put("msg_title", addBuddyPhrase);
      }
    }
    values.put("begin_time", application.getTime());
    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("msg_operation_result", Integer.valueOf(3));
    values.put("add_buddy_type", Integer.valueOf(application.getType()));
    if (!hasOne) {
      values.put("msg_sender_identifier", Integer.valueOf(application.getUserId()));
      values.put("msg_operation_type", Integer.valueOf(1));
      resolver.insert(ProviderUris.systemMessageUri, values);
      PrinofenLog.debug("ReceiverLogic", "hasOne---No");
    }
    else {
      resolver.update(ProviderUris.systemMessageUri, values, "msg_sender_identifier=? AND msg_operation_type=?", new String[] { String.valueOf(application.getUserId()), String.valueOf(1) });

      PrinofenLog.debug("ReceiverLogic", "hasOne---Yes");
    }

    // The recent entry is looked up by message_id, not target. A new one goes through
    // storeOrUpdateRecentConversation, which keys by system_apply_target; an existing one is
    // updated directly with unread_count set to 1.
    if (!isSame_RecentConversation(String.valueOf(application.getUserId()))) {
      values.clear();
      values.put("message_category", Integer.valueOf(7));
      values.put("message_type", Integer.valueOf(-1));
      values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

      values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
      values.put("content", application.getDesc());
      if ((TextUtils.isEmpty(application.getDesc())) && (!TextUtils.isEmpty(addBuddyPhrase))) {
        values.put("content", addBuddyPhrase);
      }
      values.put("target", "system_apply_target");
      values.put("message_id", String.valueOf(application.getUserId()));
      storeOrUpdateRecentConversation(values, -1);
    }
    else
    {
      values.clear();
      values.put("message_category", Integer.valueOf(7));
      values.put("message_type", Integer.valueOf(-1));
      values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
      values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
      values.put("content", application.getDesc());
      if ((TextUtils.isEmpty(application.getDesc())) && (!TextUtils.isEmpty(addBuddyPhrase))) {
        values.put("content", addBuddyPhrase);
      }
      values.put("target", "system_apply_target");
      values.put("message_id", String.valueOf(application.getUserId()));
      values.put("unread_count", Integer.valueOf(1));
      resolver.update(ProviderUris.recentConversationUri, values, "message_id=?", new String[] { String.valueOf(application.getUserId()) });
    }

    PrinofenLog.debug("ReceiverLogic", "EXTRA_NEWMESSAGE_USERID--->ACTION_NEWMESSAGE_NOTIFY,id:" + String.valueOf(application.getUserId()));

    Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
    broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(application.getUserId()));
    broadcastIntent.putExtra("message_category", 7);
    broadcastIntent.putExtra("message_type", -1);
    broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
    this.mService.sendBroadcast(broadcastIntent);
  }
    
    /**
     * 判断Message表里是否存在当前消息id的会话记录
     * 
     * @param messageID
     *            消息id
     * @return 是否存在当前消息日志
     */
    private boolean isSame_RecentConversation(String messageID) {
        Cursor c = null;
        boolean hasOne = false;

        PrinofenLog.i("ReceiverLogic", "isSame_RecentConversation-->messageID:" + messageID);

        try {
            ContentResolver contentResolver = mService.getContentResolver();
            String selection = "message_category" + "=? AND "
                    + "message_id" + "=?";

            String[] selectionArgs = {
                    String.valueOf(7), messageID
            };

            // Matches category 7 rows whose message_id equals the id; a query failure reports
            // false.
            c = contentResolver.query(ProviderUris.recentConversationUri,
                    new String[] {
                        "ower_id"
                    }, selection, selectionArgs, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    hasOne = true;
                }
            }

        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        PrinofenLog.i("ReceiverLogic", "hasOne:" + hasOne);
        return hasOne;
    }


    /**
     * 处理退出群的消息
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doExitDg(ProtocolResponse result) {
        Cursor c = null;
        BNDGExitGroupReqArgs obj = (BNDGExitGroupReqArgs) result.getArgs();
        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<android.content.ContentProviderOperation>();
        String dgUri = obj.getGroupUri();
        // The count is read before the batch and written back as one less: 5 members become 4.
        int currentCount = DGroupLogic.getGroupMemberCount(dgUri, mService);
        StringBuilder where = new StringBuilder();
        where.append("group_uri").append("=? AND ").append(
                "user_id").append("=?");

        // 从用户关系表中删掉退出者的信息
        operations.add(ContentProviderOperation.newDelete(ProviderUris.dgroupRelationshipUri).withSelection(
                where.toString(), new String[] {
                    dgUri, obj.getGroupExitMemberId()
                }).build());

        ContentValues dgroupValues = new ContentValues();
        dgroupValues.put("member_major_version", obj.getGroupMemberMajorVersion());
        dgroupValues.put("invite_group_current_member_count", currentCount - 1);
        operations.add(ContentProviderOperation.newUpdate(ProviderUris.dgroupUri).withSelection(
                "group_uri" + "=?", new String[] {
                    dgUri
                }).withValues(dgroupValues).build());

        // The notice row is a system line in the group chat: sender id -100, member_action 2 and
        // message_type 3.
        ContentValues values = new ContentValues();
        values.put("from_sms_down", false);
        values.put("from_sms_up", false);
        values.put("send_flag", "1");
        values.put("sender_nick_name", "system");
        values.put("sender_user_id", -100);
        values.put("target", obj.getGroupUri());
        values.put("create_date", TextFormatter.formatCurrentTime(null));
        values.put("error_reason", "");
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("message_type", 3);
        values.put("member_action", 2);

        String displayName = null;
        try {
            // 查询该用户的联系人列表中是否有其名字
            c = mService.getContentResolver().query(ProviderUris.contactUri,
                    new String[] {
                        "local_name"
                    }, "user_id" + "=?",
                    new String[] {
                        obj.getGroupExitMemberId()
                    }, null);

            if (c != null && c.moveToFirst()) {
                displayName = c.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        // Prefers the leaver's local contact name and falls back to the nickname in the push.
        values.put("content", TextUtils.isEmpty(displayName) ? obj
                .getGroupExitMemberNickname() : displayName);
        String require = "require";
        try {
            // Sorted by require ascending, so the last row holds the highest; the notice gets one
            // more, e.g. 41 gives "42". With no messages or an unreadable value, require is left
            // unset.
            c = mService.getContentResolver().query(ProviderUris.messageViewUri, null,
                    "target" + " = ? ", new String[] {
                        obj.getGroupUri()
                    }, require.toString());
            if (c != null) {
                if (c.moveToLast()) {
                    long newRequire = Long.parseLong(c.getString(c.getColumnIndex("require")));
                    values.put("require", (newRequire + 1) + "");
                }
            }

        } catch (Exception e) {
            PrinofenLog.e("ReceiverLogic",

            e.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }

        // 存储群员退出信息
        operations.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(values).build());

        try {
            // The member delete, count update and notice insert go in one applyBatch; failures are
            // only printed.
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理群被解散的消息
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doDeleteDg(ProtocolResponse result) {
        Cursor c = null;
        BNDGGroupDeletedReqArgs obj = (BNDGGroupDeletedReqArgs) result.getArgs();
        String groupUri = obj.getGroupUri();
        String groupResource = obj.getGroupSource();
        // 优先使用本地数据库中的群名，本地没有时使用服务器返回的群名。
        String groupName;
        String groupNameFromProvider = null;
        try {
            c = mService.getContentResolver().query(ProviderUris.dgroupUri,
                    new String[] {
                            "group_name", "group_uri"
                    }, "group_uri" + "=?", new String[] {
                        groupUri
                    }, null);
            // Uses the local group name, then the local group uri when the name is empty, and only
            // then the name from the push.
            if (c != null && c.moveToFirst()) {
                groupNameFromProvider = c.getString(c.getColumnIndex("group_name"));
                if (TextUtils.isEmpty(groupNameFromProvider)) {
                    groupNameFromProvider = c.getString(c.getColumnIndex("group_uri"));
                }
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        groupName = groupNameFromProvider;
        if (groupName == null || groupName.length() <= 0) {
            groupName = obj.getGroupName();
        }
        // Only broadcasts; the rows for this group are not removed here.
        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE");
        intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_SOURCE", groupResource);
        intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI", groupUri);
        intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_NAME", groupName);

        mService.sendBroadcast(intent);
    }

    /**
     * 处理群管理员邀请用户加群的消息
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doInvitedJoinDg(ProtocolResponse result) {
        BNDGInviteJoinGroupReqArgs obj = (BNDGInviteJoinGroupReqArgs) result.getArgs();
        ContentValues values = new ContentValues();
        values.put("group_name", obj.getInviteGroupName());
        values.put("group_uri", obj.getInviteGroupUri());
        // The group row starts at version 0 and member major version 0, with the member counts
        // from the invite.
        values.put("version", 0);
        values.put("invite_group_current_member_count", obj
                .getInviteGroupCurrentMemberCount());
        values.put("invite_group_limit_member_count", obj.getInviteGroupLimitMemberCount());
        values.put("member_major_version", 0);

        mService.getContentResolver().insert(ProviderUris.dgroupUri, values);

        // ACTION_DISCUSS_LIST_CHANGE is sent twice: after the group insert and again after the
        // recent-conversation title update below.
        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DISCUSS_LIST_CHANGE");
        mService.sendBroadcast(intent);

        // 刷新最近联系人表中讨论组的显示名
        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<android.content.ContentProviderOperation>();
        ContentValues recentValues = new ContentValues();
        recentValues.put("display_title", obj.getInviteGroupName());
        operations
                .add(ContentProviderOperation.newUpdate(ProviderUris.recentConversationUri).withSelection(
                        "target" + "=?", new String[] {
                            obj.getInviteGroupUri()
                        }).withValues(recentValues).build());
        try {
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        Intent intent2 = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DISCUSS_LIST_CHANGE");
        mService.sendBroadcast(intent2);
    }

    /**
     * 处理用户加群操作
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doJoinDg(ProtocolResponse result) {
        Cursor c = null;
        BNDGJoinGroupReqArgs obj = (BNDGJoinGroupReqArgs) result.getArgs();
        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<android.content.ContentProviderOperation>();
        // Only a member_action 1 notice is added to the group chat; membership rows and counts are
        // not changed here.
        ContentValues values = new ContentValues();
        values.put("from_sms_down", false);
        values.put("from_sms_up", false);
        values.put("send_flag", "1");
        values.put("sender_nick_name", "system");
        values.put("sender_user_id", -100);
        values.put("target", obj.getGroupUri());
        values.put("content", obj.getGroupMemberNickname());
        values.put("create_date", TextFormatter.formatCurrentTime(null));
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("error_reason", "");
        values.put("message_type", 3);
        values.put("member_action", 1);
        String require = "require";
        try {
            c = mService.getContentResolver().query(ProviderUris.messageViewUri, null,
                    "target" + " = ? ", new String[] {
                        obj.getGroupUri()
                    }, require.toString());
            if (c != null) {
                if (c.moveToLast()) {
                    long newRequire = Long.parseLong(c.getString(c.getColumnIndex("require")));
                    values.put("require", (newRequire + 1) + "");
                }
            }

        } catch (Exception e) {
            PrinofenLog.e("ReceiverLogic",

            e.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }

        operations.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(values).build());
        try {
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理群属性变更通知(包括群名,群成员数量)
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doUpdateDgProperty(ProtocolResponse result) {
        Cursor c = null;
        BNDGPropertyChangedReqArgs obj = (BNDGPropertyChangedReqArgs) result.getArgs();

        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<android.content.ContentProviderOperation>();
        // For each group: set its version, add a member_action 3 notice holding the new name, and
        // retitle its recent conversation. All groups share one batch and one broadcast.
        for (BNDGPropertyChangedReqArgs.Group group : obj.getGroupList()) {
            ContentValues values = new ContentValues();
            values.put("version", group.getGroupVersion());
            operations.add(ContentProviderOperation.newUpdate(ProviderUris.dgroupUri).withValues(values)
                    .withSelection("group_uri" + "=?", new String[] {
                        group.getGroupUri()
                    }).build());
            ContentValues values2 = new ContentValues();
            values2.put("message_type", 3);
            values2.put("content", group.getGroupName());
            values2.put("create_date", TextFormatter.formatCurrentTime(null));
            values2.put("send_sort_key", System.currentTimeMillis());
            values2.put("send_flag", "1");
            values2.put("sender_nick_name", "");
            values2.put("sender_user_id", "");
            values2.put("target", group.getGroupUri());
            values2.put("member_action", 3);

            String require = "require";
            // The require lookup reads committed rows only, so notices queued earlier in this loop
            // are not counted.
            try {
                c = mService.getContentResolver().query(ProviderUris.messageViewUri, null,
                        "target" + " = ? ", new String[] {
                            group.getGroupUri()
                        }, require.toString());
                if (c != null) {
                    if (c.moveToLast()) {
                        long newRequire = Long.parseLong(c.getString(c.getColumnIndex("require")));
                        values2.put("require", (newRequire + 1) + "");
                    }
                }

            } catch (Exception e) {
                PrinofenLog.e("ReceiverLogic",

                e.toString());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
            }

            operations.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(values2).build());
            // 刷新最近联系人表中群名的显示名
            ContentValues recentValues = new ContentValues();
            recentValues.put("display_title", group.getGroupName());
            operations.add(ContentProviderOperation.newUpdate(ProviderUris.recentConversationUri).withSelection(
                    "target" + "=?", new String[] {
                        group.getGroupUri()
                    }).withValues(recentValues).build());
        }

        try {
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DISCUSS_LIST_CHANGE");

        mService.sendBroadcast(intent);
    }

    /**
     * 存储或更新最近联系人
     * 
     * @param values
     *            会话记录的内容
     * @param categoryID
     *            用于获取显示名的目标id
     */
    private void storeOrUpdateRecentConversation(ContentValues values, int categoryID) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = mService.getContentResolver();
            // 去除服务器传回的消息类型
            String messagetype = null;
            // message_al is a hint, not a column: it is read and removed before any write so the
            // provider never receives it.
            if (values.containsKey("message_al")) {
                messagetype = values.getAsString("message_al");
                values.remove("message_al");
            }
            String targetID = values.getAsString("target");

            cursor = resolver.query(ProviderUris.recentConversationUri, new String[] {
                    "unread_count",
                    "display_title"
            }, "target" + "=?", new String[] {
                targetID
            }, null);

            // Existing row: if its title is empty and categoryID names a contact, that contact's
            // name fills it; the callers in this class pass -1, which gives no name.
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                String displayTitle = cursor.getString(1);
                if (TextUtils.isEmpty(displayTitle)) {
                    String title = getDisplayUserName(categoryID);
                    if (!TextUtils.isEmpty(title)) {
                        values.put("display_title", title);
                    }
                }

                // The row is deleted and inserted again with the new values, so this target is
                // refreshed as a fresh entry.
                if ("space_target".equals(targetID)) {
                    // Deleting then inserting also drops the old unread_count, so the new row
                    // holds only what values supplies.
                    resolver.delete(ProviderUris.recentConversationUri, "target"
                            + "=?", new String[] {
                        targetID
                    });
                    resolver.insert(ProviderUris.recentConversationUri, values);

                } else {
                    // 根据消息类型计算未读数
                    if (TextUtils.isEmpty(messagetype)) {
                        // Without a hint, system_apply_target counts up only when the content
                        // differs from the stored content: unread 2 with the same content stays 2,
                        // new content makes 3. Every other target counts up by one.
                        if ("system_apply_target".equals(targetID)) {
                            // 判断短消息是否重复。如果是系统服务短消息，则判断目标字符串和内容是否完全相同
                            Cursor mecursor = resolver.query(ProviderUris.recentConversationUri, null,
                                    "target" + "=? and "
                                            + "content" + "=?", new String[] {
                                        targetID, values.getAsString("content")
                                    }, null);
                            if (mecursor != null && (mecursor.getCount() == 0)) {
                                values.put("unread_count", count + 1);
                            }
                            mecursor.close();
                        } else {
                            values.put("unread_count", count + 1);
                        }
                    } else if (messagetype.equals("cc")

                    || messagetype.equals("al")) {
                        // "cc" and "al" keep the count; "unmind" keeps it but lifts 0 to 1 so the
                        // entry still shows as unread; any other hint counts up.
                        values.put("unread_count", count);
                    } else {
                        if (messagetype.equals("unmind")) {
                            if (count == 0) {
                                values.put("unread_count", 1);
                            } else {
                                values.put("unread_count", count);
                            }
                        } else {
                            values.put("unread_count", count + 1);
                        }
                    }
                }
                // Columns absent from values, including unread_count in the no-increment cases,
                // keep their stored values.
                resolver.update(ProviderUris.recentConversationUri, values, "target"
                        + "=?", new String[] {
                    targetID
                });

            } else if (cursor != null && cursor.getCount() == 0) {
                // 设置显示的目标信息
                if (categoryID > 0) {
                    // For a new row, a positive categoryID sets the title from that contact and
                    // overwrites target with the id.
                    String displayTitle = getDisplayUserName(categoryID);
                    if (!TextUtils.isEmpty(displayTitle)) {
                        values.put("display_title", displayTitle);
                    }
                    // 设置目标ID
                    values.put("target", categoryID);
                }

                // 根据服务器返回的短消息的类型设定正确的未接阅读短消息的总量
                if (!TextUtils.isEmpty(messagetype)) {
                    if (messagetype.equals("cc")

                    || messagetype.equals("al")) {
                        values.put("unread_count", 0);
                    }
                }
                // A "cc" or "al" hint makes the new row start at 0 unread. A null cursor writes
                // nothing, and every exception in this method is swallowed.
                resolver.insert(ProviderUris.recentConversationUri, values);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

	/**
	 * Name order local_name, nick_name, mobile_no, sid, taking the first non-empty; ids of 0 or
	 * below, no match or a query failure give null.
	 */
	private String getDisplayUserName(int user_id) {

		Cursor cursor = null;
		String name = null;
		if (user_id > 0) {
			try {
				ContentResolver contentResolver = mService.getContentResolver();
				Uri uri = ProviderUris.contactUri;
				cursor = contentResolver
						.query(uri, new String[] {
								"local_name",
								"nick_name",
								"mobile_no",
								"sid" },
								"user_id=?",
								new String[] { String.valueOf(user_id) }, null);
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex("local_name"));
					if (TextUtils.isEmpty(name)) {
						name = cursor.getString(cursor.getColumnIndex("nick_name"));
					}
					if (TextUtils.isEmpty(name)) {
						name = cursor.getString(cursor.getColumnIndex("mobile_no"));
					}
					if (TextUtils.isEmpty(name)) {
						name = cursor.getString(cursor.getColumnIndex("sid"));
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return name;
	}

	/**
	 * @param sendTime
	 * @return
	 */
	private String formatServerDate(String sendTime) {

		// Parses an English day-name, day, month-name, year, time and zone format and returns
		// epoch milliseconds as text; a null or unparsable value returns the current time instead.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		long time = -1;
		try {

			time = sdf.parse(sendTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time == -1 ? System.currentTimeMillis() + "" : time + "";
	}

	/**
	 * Handles one system message by its type string after dropping a repeated msgId; messages
	 * without an id are never treated as repeats.
	 */
	private void doSystemMessageNotify(ProtocolResponse protocolResponse) {
        PrinofenLog.debug("doSystemMessageNotify", "response>>>>" + protocolResponse);
		BNSystemMessageReqArgs bnSystemMessageReqArgs = (BNSystemMessageReqArgs) protocolResponse.getArgs();
		PrinofenLog.debug("getProtoEntity", "bnSystemMessageReqArgs>>>>" + bnSystemMessageReqArgs);
		if (null == bnSystemMessageReqArgs) {
			return;
		}
		String msgId = bnSystemMessageReqArgs.getMsgId();
		if(!TextUtils.isEmpty(msgId)) {
			if(duiplicateMsg(msgId)){
				return;
			}
		}
		ContentValues contentValues = new ContentValues();
		ContentResolver contentResolver = mService.getContentResolver();
		//存
        PrinofenLog.debug("tag", "system.-=" + bnSystemMessageReqArgs.getMsgUrl());

		// Type 5 goes only to the space_target conversation (category 6, type -8) with its url;
		// the recent-list code replaces that row on every notice.
		if("5".equals(bnSystemMessageReqArgs.getMsgType())){
			contentValues.put(
					"message_category",
					6);
			contentValues.put(
					"message_type",
					-8);
			contentValues.put(
					"content",
					bnSystemMessageReqArgs.getMsgContent());
			contentValues.put(
					"last_active_date",
					DateFormat.format("yyyy-MM-dd kk:mm:ss",
							System.currentTimeMillis()).toString());
			contentValues.put(
					"send_sort_key",
					System.currentTimeMillis());
			contentValues.put(
					"target",
					"space_target");
			contentValues.put(
					"receive_user_url",
					bnSystemMessageReqArgs.getMsgUrl());

			storeOrUpdateRecentConversation(contentValues, -1);
			
			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
					String.valueOf(-1));
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
					6);
			mService.sendBroadcast(intent);
		} else if ("6".equals(bnSystemMessageReqArgs.getMsgType())) {
			//新推荐通知
			PrinofenLog.debug("ReceiverLogic","--new recommend--doSystemMessageNotify()--sendBroadcast--");
			// new_count from the content, or "N" when there is no content.
			String new_num = "N";
			if(bnSystemMessageReqArgs.getMsgContent() != null){
				new_num = NetworkUtil.getValue(bnSystemMessageReqArgs.getMsgContent(), "new_count");
			}
			Intent intent = new Intent("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW");
			intent.putExtra("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW_COUNT", new_num);
			mService.sendBroadcast(intent);
		} else if ("7".equals(bnSystemMessageReqArgs
				.getMsgType())) {
			// type 7 needs no handling here
		} else if ("8".equals(bnSystemMessageReqArgs.getMsgType())) {
			PrinofenLog.debug("wangwu",bnSystemMessageReqArgs.toString());
			PrinofenConfig.UserShareStore.putBoolean("prinofen_vip_new_message",true);
			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_VIP_NEW_MESSAGE");
			mService.sendBroadcast(intent);
		} else if ("9".equals(bnSystemMessageReqArgs.getMsgType())) {
			// Types 9, 14 and 13 follow one pattern: trim the content, take the Android thumbnail
			// path, raise the item flag and the shared dress flag, store the path, then broadcast.
			// Empty content does nothing; content without the expected layout throws from
			// getAndroidThumbnailImage.
			String expressionContent = bnSystemMessageReqArgs.getMsgContent();
			PrinofenLog.debug("lisi", "msgContent>>>>" + expressionContent);
			if (!TextUtils.isEmpty(expressionContent)) {
				if (null != expressionContent) {
					expressionContent = expressionContent.trim();
				}
				String thumbails = getAndroidThumbnailImage(expressionContent);
				PrinofenLog.debug("lisi", "thumbails>>>>>>>>" + thumbails);

				PrinofenConfig.UserShareStore.putBoolean("prinofen_new_expression", true);
				PrinofenConfig.UserShareStore.putBoolean("prinofen_dress_new_message", true);

				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_EXPRESSION");
				PrinofenConfig.UserShareStore.putString("expression_selected_path",thumbails);
				mService.sendBroadcast(intent);
			}
		} else if("12".equals(bnSystemMessageReqArgs.getMsgType())){
			PrinofenLog.debug("GameLogic", "--------expression value--------contentvalue="+bnSystemMessageReqArgs.getMsgContent());
			// Decodes the Base64 content with the platform charset and reads every listed JSON key
			// with getString, so one missing key throws and nothing is stored; the error is
			// printed.
			byte[] b = Base64.decode(bnSystemMessageReqArgs.getMsgContent(),Base64.DEFAULT);
			String gameInfo = null;
			try {
				gameInfo = new String(b);
				JSONObject gameObj = new JSONObject(gameInfo);
				String content = gameObj.getString("content");
				String appId = gameObj.getString("appId");
				String statisticsId = gameObj.getString("statisticsId");
				String title = gameObj.getString("title");
				String icon = gameObj.getString("icon");
				String gameMsgId = gameObj.getString("msgId");
				String url = gameObj.getString("url");
				String authentication = gameObj.getString("authentication");
				String domain = gameObj.getString("domain");
				Cursor cursor = null;
				/* 数据库操作--------插入游戏管理中心 */
				try {
					/* 先判断该消息是否已经存在 */
					cursor = contentResolver.query(StoreUris.gameMessageUri, null, "msg_id=?", new String[] { gameMsgId }, null);
					// A game message with the same msg_id already stored ends the whole method
					// here; the finally block still closes the cursor.
					if (cursor != null) {
						/* 数据库已存在 */
						if (cursor.getCount() > 0) {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}

				ContentValues values = new ContentValues();
				values.put("msg_id", gameMsgId);
				values.put("msg_title", title);
				values.put("msg_url", url);
				values.put("msg_icon", icon);
				values.put("msg_content", content);
				values.put("statisticsId", statisticsId);
				values.put("app_id", appId);
				values.put("authentication", authentication);
				values.put("domain", domain);
				// The begin time must match "MM/dd/yyyy h:mm:ss a" in English, otherwise parse
				// throws and the row is not inserted. After the shift, an input of 10:00:00 PM is
				// stored as 6:00:00 AM of the next day in the same format.
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a", Locale.ENGLISH);
				Date parse = format.parse(bnSystemMessageReqArgs.getBeginTime());
				/* 时间加8小时 */
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(parse);
				calendar.add(Calendar.HOUR, 8);
				values.put("msg_date", format.format(calendar.getTime()));
				contentResolver.insert(StoreUris.gameMessageUri, values);
				PrinofenLog.debug("GameLogic", "------消息入库------");
				
				/* 通知游戏中心刷新列表 */
				PrinofenLog.debug("GameLogic", "------发广播游戏中心Item更新通知------");
				Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_NEW_MESSAGE");
				mService.sendBroadcast(intent);
				/* 保存配置文件，通知大红点 */
				PrinofenConfig.UserShareStore.putBoolean("GMS_HAVE_NEW_MESSAGE", true);
				PrinofenConfig.UserShareStore.putBoolean("GMS_SHOW_HAVE_NEW_MESSAGE", true);
				/* 发广播通知 */
				PrinofenLog.debug("GameLogic", "------发广播身边更新通知------");
				Intent intent2 = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_REDMARK_UPDATE");
				mService.sendBroadcast(intent2);

				PrinofenLog.debug(
						"GameLogic",
						"content=" + content + " appId=" + appId + " statisticsId=" + statisticsId + " title=" + title + " icon=" + icon + " msgId=" + gameMsgId + " url="
								+ url);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}else if("14".equals(bnSystemMessageReqArgs.getMsgType())){
			String conversationBackground = bnSystemMessageReqArgs.getMsgContent();
			PrinofenLog.debug("lisi", "msgBgContent=" + conversationBackground);
			if (!TextUtils.isEmpty(conversationBackground)) {
				if (null != conversationBackground) {
					conversationBackground = conversationBackground.trim();
				}
				String thumbails = getAndroidThumbnailImage(conversationBackground);
				PrinofenLog.debug("lisi", "bgThumbails>>>>>>>>" + thumbails);

				PrinofenConfig.UserShareStore.putBoolean("prinofen_new_conversation_background", true);
				PrinofenConfig.UserShareStore.putBoolean("prinofen_dress_new_message", true);

				PrinofenConfig.UserShareStore.putString("chart_bg_selected_path",thumbails);
				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION_BACKGROUND");
				mService.sendBroadcast(intent);
			}
		}else if("13".equals(bnSystemMessageReqArgs.getMsgType())){
			String conversationbubble = bnSystemMessageReqArgs.getMsgContent();
			PrinofenLog.debug("lisi", "msgbubbleContent=" + conversationbubble);
			if (!TextUtils.isEmpty(conversationbubble)) {
				if (null != conversationbubble) {
					conversationbubble = conversationbubble.trim();
				}
				String thumbails = getAndroidThumbnailImage(conversationbubble);
				PrinofenLog.debug("lisi", "bubbleThumbails>>>>>>>>" + thumbails);

				PrinofenConfig.UserShareStore.putBoolean("prinofen_new_colorful_bubbles", true);
				PrinofenConfig.UserShareStore.putBoolean("prinofen_dress_new_message", true);

				PrinofenConfig.UserShareStore.putString("bubble_selected_path",thumbails);
				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_COLORFUL_BUBBLES");
				mService.sendBroadcast(intent);
			}
		}else {
			// Any other type is stored whole as a system message (operation type 3) and shown
			// under system_target with category 3 and type 1.
			contentValues.put(
					"msg_content",
					bnSystemMessageReqArgs.getMsgContent());
			contentValues.put(
					"auto",
					bnSystemMessageReqArgs.getAuto());
			contentValues.put(
					"begin_time",
					bnSystemMessageReqArgs.getBeginTime());
			contentValues.put(
					"content_type",
					bnSystemMessageReqArgs.getContentType());
			contentValues.put(
					"domain_value",
					bnSystemMessageReqArgs.getDomainValue());
			contentValues.put(
					"end_time",
					bnSystemMessageReqArgs.getEndTime());
			contentValues.put(
					"event_type",
					bnSystemMessageReqArgs.getEventType());
			contentValues.put(
					"mini",
					bnSystemMessageReqArgs.getMini());
			contentValues.put(
					"msg_create_time",
					DateFormat.format("yyyy-MM-dd kk:mm:ss",
							System.currentTimeMillis()).toString());
			contentValues.put(
					"msg_id",
					bnSystemMessageReqArgs.getMsgId());
			contentValues.put(
					"msg_type",
					bnSystemMessageReqArgs.getMsgType());
			contentValues.put(
					"msg_url",
					bnSystemMessageReqArgs.getMsgUrl());
			contentValues.put(
					"show_once",
					bnSystemMessageReqArgs.getShowOnce());
			contentValues.put(
					"msg_operation_type",
					3);
			contentResolver.insert(ProviderUris.systemMessageUri, contentValues);
			PrinofenLog.debug("ReceiverLogic",
					"doSystemMessageNotify " + contentValues);
			contentValues.clear();

			//更新最近联系人
			contentValues.put(
					"message_category",
					3);
			contentValues.put(
					"message_type",
					1);
			contentValues.put(
					"content",
					bnSystemMessageReqArgs.getMsgContent());
			contentValues.put(
					"last_active_date",
					DateFormat.format("yyyy-MM-dd kk:mm:ss",
							System.currentTimeMillis()).toString());
			contentValues.put(
					"send_sort_key",
					System.currentTimeMillis());
			contentValues.put(
					"target",
					"system_target");

			storeOrUpdateRecentConversation(contentValues, -1);


			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
					String.valueOf(-1));
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
					3);
			mService.sendBroadcast(intent);
		}

	}
	

	private void doPgInviteJoinGroup(ProtocolResponse protocolResponse) {

	}

	/**
	 * 从消息发送者Uri中截取出群组id
	 * @param uri
	 * @return
	 */
	public  String cutOutGroupIdFromUri(String uri){
		// Takes the text between the first six characters and the first '@': "abcde:98765@host"
		// gives "98765". A uri without '@' makes indexOf return -1 and substring throw.
		return uri.substring(6, uri.indexOf('@'));
	}

/**
 * Returns the user_id of the contact whose uri matches, as text; null when none matches or the
 * query fails. The cursor is nulled after closing so the finally block does not close it twice.
 */
public String getIdFromUri(String userUrl) {
		ContentResolver contentResolver = mService.getContentResolver();
		String mUserId = null;
		Cursor mcursor = null;
		try {
			mcursor = contentResolver.query(ProviderUris.contactUri,
					new String[] { "user_id" },
					"uri=?",
					new String[] { userUrl }, null);
			if (mcursor != null) {
				if (mcursor.moveToFirst()) {
					mUserId = mcursor.getString(mcursor.getColumnIndex("user_id"));
				}
				mcursor.close();
				mcursor = null;
			}
			return mUserId;
		} catch (Exception e) {
			return null;
		} finally {
			if (mcursor != null) {
				mcursor.close();
				mcursor = null;
			}
		}
	}

	/**
	 * Only picture parts with a real inserted row are linked. The rich-text row (type 2) points at
	 * the message row id, and that id is registered under the file key held in message.content.
	 * The split part is added to the holder only for the first id of a key, so a later message
	 * sharing the picture reuses the parts already collected.
	 */
	private void insertRichTextMessage(PicMessageHolder picMessages, MsgSpliter.SpliteMsg message, Uri uri) {
		if (!message.isPicture) {
			return;
		}

		if (uri == null) {
			return;
		}

		// An id of -1 means the uri has no numeric last segment.
		if (ContentUris.parseId(uri) == -1) {
			return;
		}

		String tempFileId = message.content;
		ContentResolver resolver = mService.getContentResolver();
		ContentValues value = new ContentValues();
		long cid = ContentUris.parseId(uri);
		value.put("conversation_id", cid);
		value.put("rich_message_type", 2);
		resolver.insert(ProviderUris.richTextMessageUri, value);
		boolean exist = picMessages.hasConversationId(tempFileId);
		picMessages.setConversationId(tempFileId, cid);
		if (!exist) {
			picMessages.addMessageBody(tempFileId, message);
		}
	}
	
	/**
	 * 处理审核结果回馈
	 * 
	 * @param protocolResponse 网络请求返回实体
	 */
	private void doPgHandleApproveResult(ProtocolResponse protocolResponse) {
		BNPGApproveResultReqArgs approveResult = (BNPGApproveResultReqArgs) protocolResponse.getArgs();
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = mService.getContentResolver();
		// Result 1 makes the local identity 3 with sort 0 and marks the notice and list entry 1;
		// result 2 makes it 5, marks them 2 and asks the group screen to show stranger info. Other
		// values set none of these.
		if (1 == approveResult.getAuthorizeApproveResult()) {
			values.put("identity",
					3);
			values.put("identify_sort",
					0);
		}
		if (2 == approveResult.getAuthorizeApproveResult()) {
			values.put("identity",
					5);

			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_STRANGER_INFO");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", approveResult.getAuthorizeGroupUri());
			mService.sendBroadcast(intent);
		}
		
		/* 更新群信息--群身份 */
		contentResolver.update(ProviderUris.pgGroupUri, values, "uri=?",
				new String[] { approveResult.getAuthorizeGroupUri() });
		ContentValues values1 = new ContentValues();
		String groupName = "";
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.pgGroupUri, new String[] { "name" },
					"uri=?", new String[] { approveResult.getAuthorizeGroupUri() },
					null);
			if (cursor != null && cursor.moveToFirst()) {
				groupName = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		/* 系统消息 */
		values1.put("msg_title", groupName);
		values1.put("msg_sender_identifier",
				approveResult.getAuthorizeGroupUri());
		// extra2 gets the numeric part of the group uri, so the group uri must contain '@'.
		values1.put("msg_content_extra2", cutOutGroupIdFromUri(approveResult.getAuthorizeGroupUri()));
		values1.put("msg_sender_uri",
				approveResult.getAuthorizeApproverUri());
		values1.put("msg_content",
				approveResult.getAuthorizeApproverNickname());
		values1.put("msg_content_extra1",
				approveResult.getAuthorizeApproveNote());
		values1.put("msg_type",
				-4);
		values1.put(
				"msg_create_time",
				DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString());
		if (1 == approveResult.getAuthorizeApproveResult()) {
			values1.put(
					"msg_operation_result",
					1);
		}
		if (2 == approveResult.getAuthorizeApproveResult()) {
			values1.put(
					"msg_operation_result",
					2);
		}
		contentResolver.insert(ProviderUris.systemMessageUri, values1);
		values1.clear();

		/* 最近联系人列表展示 */
		values1.put("message_category", 
				7);
		values1.put("display_title", groupName);
		values1.put("message_type", 
				-4);
		values1.put("content", 
				approveResult.getAuthorizeApproverNickname());
		if (1 == approveResult.getAuthorizeApproveResult()) {
			values1.put("message_status", 
					1);
		}
		if (2 == approveResult.getAuthorizeApproveResult()) {
			values1.put("message_status", 2);
		}
		values1.put("last_active_date",
				DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
		values1.put("send_sort_key", System.currentTimeMillis());
		values1.put("target", "system_apply_target");
		storeOrUpdateRecentConversation(values1, -1);

		Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		intent.putExtra("message_category", 7);
		intent.putExtra("message_type", -1);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
				3);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
				String.valueOf(-1));
		mService.sendBroadcast(intent);
	}

    // / public group signaling comes below

    /**
     * Applies changed group attributes and the local user's identity in pushed groups.
     */
    private void doPgPresenceChanged(ProtocolResponse response) {
        PrinofenLog.info("ReceiverLogic", "doPgPresenceChanged");
        // Only fields present in the push are written: null strings and zero searchable or
        // valid-type values leave the local columns as they are.
        if (response != null && response.getArgs() != null) {
            BNPGPresenceChangedV5ReqArgs bnPGPresenceChangedV5ReqArgs = (BNPGPresenceChangedV5ReqArgs) response
                    .getArgs();
            if (bnPGPresenceChangedV5ReqArgs != null
                    && bnPGPresenceChangedV5ReqArgs.getGroupList() != null) {
                ContentValues values = null;
                String userUri;
                for (BNPGPresenceChangedV5Group group : bnPGPresenceChangedV5ReqArgs
                        .getGroupList()) {
                    PrinofenLog.debug("ReceiverLogic","BNPGPresenceChangedV5Group = " + group.toString());
                    values = new ContentValues();

                    if (group.getName() != null) {
                        values.put("name",group.getName());
                    }
                    if (group.getBulletin() != null) {
                        values.put("bulletin", group.getBulletin());
                    }
                    if (group.getCategory() != null) {
                        values.put("category", group.getCategory());
                    }
                    if (group.getIntroduce() != null) {
                        values.put("introduce", group.getIntroduce());
                    }
                    if (group.getGroupAttributesVersion() != null) {
                        values.put("version", group.getGroupAttributesVersion());
                    }
                    if (group.getPortraitCrc() != null) {
                        values.put("portrait_crc", group.getPortraitCrc());
                    }
                    if (group.getEnableSearched() != 0) {
                        values.put("searchable", group.getEnableSearched());
                    }
                    if (group.getValidType() != 0) {
                        values.put("join_approved_type", group.getValidType());
                    }
                    if (values.size() > 0) {
                        mService.getContentResolver().update(
                                ProviderUris.pgGroupUri,
                                values,
                                "uri=?",
                                new String[]{group.getUri()});
                    }

                    // The local user is found by comparing Account2's uri, or the stored USER_URI,
                    // with each member uri ignoring case; an identity of 0 is ignored, identity 4
                    // sorts as 1 and others as 0.
                    if (group.getMemberList() != null) {
                        userUri = Account2.getUri();
                        if (TextUtils.isEmpty(userUri)) {
                            userUri = PrinofenConfig.UserShareStore.getString("USER_URI",null);
                        }
                        if (userUri!=null)
                            for (BNPGPresenceChangedV5GroupMember member : group.getMemberList()) {
                                PrinofenLog.debug("ReceiverLogic","BNPGPresenceChangedV5GroupMember = " + member.toString());
                                if (userUri.equalsIgnoreCase(member.getUri())) {
                                    values.clear();
                                    if (member.getIdentity() != 0) {
                                        values.put("identity", member.getIdentity());
                                        values.put("identify_sort", Integer.valueOf(member.getIdentity())==4 ? 1 : 0);
                                        PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doPgPresenceChanged()--member.getIdentity() != 0--xxxxxxxx2-");
                                        mService.getContentResolver().update(ProviderUris.pgGroupUri, values, "uri=?", new String[]{group.getUri()});
                                    }
                                }
                            }
                    }
                    // A new name also retitles the recent conversation; a new portrait only
                    // triggers notifyChange so observers reload the list.
                    if (group.getName() != null) {
                        values.clear();
                        values.put("display_title",group.getName());
                        mService.getContentResolver().update(ProviderUris.recentConversationUri, values,"target=?", new String[]{group.getUri()});

                    }
                    if (group.getPortraitCrc() != null) {

                        mService.getContentResolver().notifyChange(
                                ProviderUris.recentConversationUri, null);
                    }
                    //get group info
                    Intent PgGetMembersIntent = new Intent(
                            "cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO");
                    // Sent for every group in the push, whether or not anything changed.
                    mService.sendBroadcast(PgGetMembersIntent);
                    if (values != null) {
                        values.clear();
                    }
                }
            }
        }
    }

    /**
     * For each member in each group the member row gets the new identity. For the local user the
     * group row also gets identity and identify_sort, 1 for identity 4 and 0 otherwise, by adding
     * identify_sort to the same values after the member update.
     */
    private void doPgPermissionChanged(ProtocolResponse response) {
        BNPGPermissionChangedV5ReqArgs r = (BNPGPermissionChangedV5ReqArgs) response.getArgs();
        int localUserId = mService.getUserId(-1);
        for(BNPGPermissionChangedV5Group group : r.getGroupList()){
            String groupUri = group.getGroupUri();
            for(BNPGPermissionChangedV5GroupMember member : group.getGroupMemberList()){
                String userUri = member.getUri();
                if(localUserId == member.getUserId()){
                    ContentValues values = new ContentValues();
                    values.put("identity", member.getIdentity());
                    mService.getContentResolver().update(ProviderUris.groupMemberUri, values, "uri=? and group_uri =? ", new String[]{userUri, groupUri});
                    values.put("identify_sort", Integer.valueOf(member.getIdentity()) == 4 ? 1 : 0);
                    mService.getContentResolver().update(ProviderUris.pgGroupUri, values, "uri=?", new String[]{groupUri});
                }else {

                    ContentValues values = new ContentValues();
                    values.put("identity", member.getIdentity());
                    int count = mService.getContentResolver().update(ProviderUris.groupMemberUri, values, "uri=? and group_uri=?", new String[]{userUri, groupUri});
                    PrinofenLog.debug("update count ","" + count);
                }
            }

        }
    }

    /**
     * Handles system notifications: nearby notices, refused buddy requests and nearby group notices.
     */
    private void doSystemNotify(ProtocolResponse response) {
        BNSystemNotifyReqArgs r = null;
        String reason, userUri;
        Cursor cursor = null;
        ContentResolver resolver;
        ContentValues values;
        Intent intent;
        SystemMsgContentParser systemMsgContentParser;
        try {
            r = (BNSystemNotifyReqArgs) response.getArgs();
            if(r != null) {
                if (r.getEventTypeValue().equalsIgnoreCase("BesideNotify")) {
                    String eventType = r.getEventTypeValue();
                    intent = new Intent(
                            "beside_notify");
                    intent.putExtra("evnetType", eventType);
                    intent.putExtra("eventCotentValue", r.getEventContentValue());
                    mService.sendBroadcast(intent);
                } else if (r.getEventTypeValue().equalsIgnoreCase("AddBuddyRefused")) {
                    AddBuddyRefused refused = null;
                    String nikeName = null;
                    // A refusal that cannot be parsed, or parses to null, is dropped before any
                    // write.
                    systemMsgContentParser = new SystemMsgContentParser();
                    try {
                        refused = systemMsgContentParser.parseAddBuddyRefusedResponse(r.getEventContentValue().getBytes());
                        if (refused == null) return;
                    }catch(XmlPullParserException e){
                        e.printStackTrace();
                        return;
                    }catch(IOException e){
                        e.printStackTrace();
                        return;
                    }catch(Throwable e){
                        // a notice that cannot be parsed is dropped
                        return;
                    }
                    resolver = mService.getContentResolver();
                    values = new ContentValues();
                    nikeName = null;
                    userUri = refused.getUserId();
                    reason = refused.getNickname();
                    String[] args = {String.valueOf(-10), userUri};
                    try {
                        cursor = resolver.query(ProviderUris.systemMessageUri,
                                null,
                                "msg_type=? AND msg_sender_identifier=?",
                                args, null);
                        // The title comes from a pending add-buddy row (type -10) for this user,
                        // else the nickname field of the parsed refusal, else the name in its uri.
                        if (cursor != null && cursor.moveToFirst()) {
                            nikeName = cursor.getString(cursor.getColumnIndex("msg_title"));
                        }
                    } catch (Exception e) {
                        // falls back to the nickname below
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }

                    if (TextUtils.isEmpty(nikeName)) {
                        nikeName = TextUtils.isEmpty(reason) ? NetworkUtil.getNameFromUri(refused.getUri()) : reason;
                    }

                    values.put("msg_title", nikeName);
                    values.put("msg_type", -9);
                    values.put("msg_sender_uri", refused.getUri());
                    // getUserId() of the refusal must hold digits, since it is stored through
                    // Integer.valueOf.
                    values.put("msg_sender_identifier", Integer.valueOf(userUri));
                    values.put("msg_content", refused.getReason());
                    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                    values.put("msg_operation_type", 4);
                    values.put("msg_operation_result", 5);
                    resolver.insert(ProviderUris.systemMessageUri, values);
                    // After the type -9 row is inserted, the -10 rows for the same user are
                    // deleted, so the refusal replaces the pending request.
                    try{
                        cursor = resolver.query(ProviderUris.systemMessageUri,
                                null,
                                "msg_type=? AND msg_sender_identifier=?",
                                args, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            resolver.delete(ProviderUris.systemMessageUri, "msg_type=? AND msg_sender_identifier=?", args);
                        }
                    }catch(Exception e){
                        if(cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }finally{
                        if(cursor != null)
                            cursor.close();
                    }
                    values.clear();
                    values.put("sender_nickname", nikeName);
                    values.put("message_category", 7);
                    values.put("message_type", -9);
                    values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                    values.put("send_sort_key", System.currentTimeMillis());
                    values.put("content", refused.getReason());
                    values.put("target", "system_apply_target");
                    // do insert
                    // and update logic
                    storeOrUpdateRecentConversation(values, -1);
                    intent = new Intent(
                            "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", refused.getUserId());
                    intent.putExtra("message_category", 7);
                    intent.putExtra("message_type", -9);
                    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
                    mService.sendBroadcast(intent);

                } else if(r.getEventTypeValue().equalsIgnoreCase("BesideGroupNotify")){
                        String eventType = r.getEventTypeValue();
                        String eventContent = r.getEventContentValue();
                        intent = new Intent(
                                "beside_group_notify");
                        intent.putExtra("evnetType", eventType);
                        intent.putExtra("eventCotentValue", eventContent);
                        mService.sendBroadcast(intent);
                    }

                }
        }catch (Throwable t){
            throw t;
        }
    }

    private void doPgDeleteMember(ProtocolResponse response) {
        BNPGDeleteMemberV5ReqArgs r = (BNPGDeleteMemberV5ReqArgs) response.getArgs();
        // For each removed member: if it is the local user, screens are told to close, the quit
        // broadcast goes out and the group, its messages and its recent row are deleted in one
        // batch; otherwise the member count is refreshed and the member list major version stored.
        // Each member's batch is applied and cleared on its own.
        if (r.getMemberList() != null && r.getMemberList().size() > 0) {
            int localUserId = mService.getUserId(-1);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (BNPGDeleteMemberV5Member member : r.getMemberList()) {
                if (member.getUserId() == localUserId) {
                    //删除交谈状态界面 start
                    final Intent finishConversationIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", member.getGroupUri());
                    mService.sendBroadcast(finishConversationIntent);
                    final Intent finishIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FINISH_PGROUP_INFO").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", member.getGroupUri());
                    mService.sendBroadcast(finishIntent);
                    //删除交谈状态界面 end
                    ContentProviderOperation operation = ContentProviderOperation.newDelete(ProviderUris.pgGroupUri).withSelection("uri=?\t", new String[]{member.getGroupUri()}).build();
                    operations.add(operation);

                    //删除会话
                    operation = ContentProviderOperation.newDelete(ProviderUris.messageUri).withSelection("target=?", new String[]{member.getGroupUri()}).build();
                    operations.add(operation);
                    //删除会话列表
                    operation = ContentProviderOperation.newDelete(ProviderUris.recentConversationUri).withSelection("target=?", new String[]{member.getGroupUri()}).build();
                    operations.add(operation);
                    Stopwatch.start("applyBatch");
                    //划分多端 start
                    Intent deleteAllContactIntnet = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_QUIT_GROUP_OTHER_CLIENT");
                    mService.sendBroadcast(deleteAllContactIntnet);
                    //划分多端 end
                    try {
                        mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }finally{
                        Stopwatch.stop("applyBatch", new String[0]);
                        operations.clear();
                    }
                } else {
                    //gengxin qunchengyuan liebiao
                    final Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_MEMBER_NUM").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", member.getGroupUri());
                    mService.sendBroadcast(intent);
                    String majorVersion = member.getMemberListMajorVersion();
                    ContentValues values = new ContentValues();
                    values.put("memberlist_majorversion", majorVersion);
                    ContentProviderOperation operation = ContentProviderOperation.newUpdate(ProviderUris.pgGroupUri)
                            .withSelection("uri=?", new String[]{member.getGroupUri()})
                            .withValues(values)
                            .build();
                    operations.add(operation);
                    Stopwatch.start("applyBatch");
                    try {
                        mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }finally{
                        Stopwatch.stop("applyBatch", new String[0]);
                        operations.clear();
                    }
                }
            }
        }
    }
    /**
     * Handles a member leaving a group: updates the member count, removes the member
     * and stores a notice message for the group.
     */

    private void doPgMemberQuit(ProtocolResponse response) {
        try {
            BNPGExitGroupV5ReqArgs r = (BNPGExitGroupV5ReqArgs) response.getArgs();
            // When the leaver is the local user the conversation screen is told to close, and
            // processing continues for the rows below.
            if (r.getGroupExitUserId() == Account2
                    .getUserId()) {
                final Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", r.getGroupUri());
                mService.sendBroadcast(intent);
            }
            Cursor curSor = null;
            int limit = -1;
            int identify = 3;
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ContentValues values = new ContentValues();
            try {
                // Reads member count and local identity. A missing row keeps -1 and 3, so there is
                // no count update and no notice. The member row is deleted right away, outside the
                // batch.
                curSor = mService.getContentResolver().query(ProviderUris.pgGroupUri, new String[]{"current_member_count", "identity"}, "uri=?", new String[]{r.getGroupUri()}, null);
                if (curSor.moveToNext()) {
                    limit = curSor.getInt(0);
                    identify = curSor.getInt(1);
                }
                if (limit != -1) {
                    // e.g. a stored count of 10 is written as 9.
                    limit = limit - 1;
                    values.put("current_member_count", limit);
                }
                if (values.size() > 0) {
                    ContentProviderOperation operation = ContentProviderOperation
                            .newUpdate(ProviderUris.pgGroupUri)
                            .withSelection(
                                    "uri=?",
                                    new String[]{r.getGroupUri()}).withValues(values).build();
                    operations.add(operation);
                }
                //delete member
                mService.getContentResolver().delete(ProviderUris.groupMemberUri, "group_uri =? and uri =?",
                        new String[]{r.getGroupUri(), r.getGroupExitMemberUri()});
            } catch (Exception e) {
                PrinofenLog.info("ReceiverLogic", e.toString());
            } finally {
                if (curSor != null && !curSor.isClosed()) {
                    curSor.close();
                }
            }

            // prepare the notice message for the group
            values.clear();
            // Notice for the group chat with member_action 5, sender -100 and the leaver's local
            // name or pushed nickname.
            String nickname = null;
            values.put("from_sms_down", false);
            values.put("from_sms_up", false);

            values.put("send_flag", "1");
            values.put("sender_nick_name", "system");
            values.put("sender_user_id", -100);
            values.put("target", r.getGroupUri());
            values.put("create_date", TextFormatter.formatCurrentTime(null));
            values.put("error_reason", "");
            values.put("send_sort_key", System.currentTimeMillis());
            values.put("message_type", 3);
            values.put("member_action", 5);

            ContentResolver cr = mService.getContentResolver();
            nickname = null;
            Cursor c = null;
            try {
                c = cr.query(ProviderUris.contactUri, new String[]{"local_name"}, "user_id=?", new String[]{String.valueOf(r.getGroupExitUserId())}, null);

                if (c != null && c.moveToFirst()) {
                    nickname = c.getString(0);
                }
            }catch (Exception e){
                // falls back to the nickname sent by the server
            }finally{
                if(c!=null){
                    c.close();
                }
            }
            // set the name of notice
            values.put("content", TextUtils.isEmpty(nickname) ? r.getGroupExitMemberNickname() : nickname);

            // set the require
            long require = 0;
            Cursor cursor = null;
            String requires = "require";
            try{
                cursor = mService.getContentResolver().query(ProviderUris.messageViewUri, null, "target = ? ", new String[]{r.getGroupUri()}, requires.toString());
                if (cursor != null) {
                    if (cursor.moveToLast()) {
                        require = Long.parseLong(cursor.getString(cursor.getColumnIndex("require"))) + 1L;
                        values.put("require", "" + require);
                    }
                }
            }catch(Exception e){
                PrinofenLog.info("ReceiverLogic", e.toString());
            }finally{
                if(cursor!=null){
                    cursor.close();
                }
            }
            // insert the notice only for identity 1 or 2
            if (identify == 1 || identify == 2) {
                final ContentProviderOperation operation = ContentProviderOperation
                        .newInsert(ProviderUris.messageUri).withValues(values)
                        .build();
                operations.add(operation);
            }
            // The batch holds the count update and, for identities 1 and 2, the notice; when both
            // are absent nothing runs.
            if (operations.size() > 0) {
                try {
                    mService.getContentResolver().applyBatch(
                            "cn.com.prinofen.provider", operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            throw t;
        }
    }

	/**
	 * Stores the new member list major version and a member_action 4 notice in one batch. The
	 * member-count broadcast goes out before the batch, while SEND_MESSAGE_UPDATEUI follows only a
	 * successful batch.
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
	 * Replaces the caller's values with a member row: identity 3, portrait crc "0", the local name
	 * from contacts and the pushed nickname in both nickname columns.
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
		// sort_key is passed through the provider's applyDefaults before insert.
		PrinofenProvider.applyDefaults(values, sortkeyInfo);

		values.put("SHOULD_NOTIFY_UI", Boolean.valueOf(false));
		mService.getApplication().getContentResolver()
				.insert(ProviderUris.groupMemberUri, values);
	}

	/**
	 * Returns the local name of the last contact row with this user id, or "" when none matches or
	 * the query fails.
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
	 * The dissolve notice is stored and announced first, open conversation screens are told next,
	 * then the group, its messages and its recent row are removed in one batch. The quit,
	 * other-client and finish broadcasts go out only if the batch succeeds.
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
	 * Adds a type -7 system row and a recent entry whose content is fixed text around the group
	 * name.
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
	 * Upsert by target that leaves unread_count untouched on update; a new row gets the public
	 * group's name as title when one exists and starts at 0 unread. Null values or a null target
	 * do nothing.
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
	 * The value is matched against the public group uri column; returns the group name, the uri
	 * when the name is empty, or null.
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
	 * Marks this side as callee and keeps the call id, message id, sequence and caller id in
	 * AVLogic's static fields before the invite broadcast, so later AV replies can refer to them;
	 * toUserID is the caller.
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
		intent.putExtra("toUserID", bnavInviteV5ReqArgs.getFromUserId());
		intent.putExtra("messageID", bnavInviteV5ReqArgs.getMessageID());
		mService.sendBroadcast(intent);
	}

	/**
	 * Stores the answer's call id, sequence and peer in AVLogic's statics, then forwards the
	 * status code and SDP.
	 */
	private void doBNAVAnswer(ProtocolResponse response) {
		BNAVAnswerV5ReqArgs bnavAnswerV5ReqArgs = (BNAVAnswerV5ReqArgs) response
				.getArgs();
		AVLogic.callID = bnavAnswerV5ReqArgs.getCallID();
		AVLogic.callSeq = bnavAnswerV5ReqArgs.getCallSeq();
		AVLogic.toUserId = bnavAnswerV5ReqArgs.getToUserId();
		Intent intent = new Intent(
				"cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER");
		intent.putExtra("statusCode", bnavAnswerV5ReqArgs.getStatusCode());
		intent.putExtra("sdpStr", bnavAnswerV5ReqArgs.getSdpBody());
		mService.sendBroadcast(intent);
	}

	/**
	 * Forwards the message id, operation type, client type and inviting user of an AV operation.
	 */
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

	/**
	 * Announces the failure, then replies with status 200 under the same command and the incoming
	 * sequence so the server can pair the reply with its notice.
	 */
	private void doAVBindFailedNotify(ProtocolResponse response) {
		UASAVUdpBindReqArgs bindReqArgs = (UASAVUdpBindReqArgs) response.getArgs();
		Intent intent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY");
		mService.sendBroadcast(intent);

		UASAVUdpBindRspArgs bindRspArgs = new UASAVUdpBindRspArgs();
		bindRspArgs.setStatusCode(200);
		SocketRequest request = new SocketRequest<>(
				bindRspArgs, null);
		mService.sendRequestWithConnect(request, true,
				ClientInfoMap.CMD_BN_AV_BIND_FAILED, response.getSequence());
	}

	/**
	 * Updates the pending add-buddy notice at once, then after five seconds on the task queue
	 * looks up the contact's sid and, if it is neither -1 nor 0, writes the greeting message. The
	 * nickname is passed as the fallback title.
	 */
	private void doBecomeBuddyNotification(ProtocolResponse response) {
		final NTF_BecomeBuddyNotify notify = (NTF_BecomeBuddyNotify) response
				.getArgs();
		String userId = String.valueOf(notify.getContactId());
		final String nickName = notify.getNickName();
		if (TextUtils.isEmpty(userId)) {
			PrinofenLog.debug("ReceiverLogic", "userId-->not empty");
		} else {
			updateAddBuddyMessage(userId);
			if (mTimerTaskManager == null) {
				mTimerTaskManager = new HandlerTaskQueue("ReceiverLogic");
			}
			final String userId2 = userId;
			Runnable runnable = new Runnable() {

				public void run() {
					PrinofenLog.debug("ReceiverLogic", "getSidByUserId-->run");
					int sid = NetworkUtil.getSidByUserId(mService, userId2);
					if (sid != -1 && sid != 0) {
						PrinofenLog.debug("ReceiverLogic",
								"createAddBuddySuccessMessage");

						createAddBuddySuccessMessage(userId2, String
								.valueOf(sid), nickName);
					}
				}
			};
			// 5000 ms gives the contact lookup time to find the new buddy's sid before the
			// greeting is written.
			mTimerTaskManager.postTask(runnable, 5000L);
		}
	}

	/**
	 * Shuts the queue down and drops it; a later become-buddy notice creates a new one.
	 */
	@Override
	public void destroy() {
		if (mTimerTaskManager != null) {
			mTimerTaskManager.shutdown();
			mTimerTaskManager = null;
		}
	}

	private boolean checkMessageIsExit(long messageType, String messageIdentify) {
		return false;
	}

	/**
	 * FIFO of up to 200 ids: a known id returns true and is not moved; a new id is appended,
	 * removing the oldest first when 200 are held, so the 201st distinct id evicts the first.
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

	/**
	 * 根据消息ID判断消息是否已存在
	 */
	private boolean checkMessageIsExit(String msgId) {
		boolean flag = false;
		Cursor cursor = null;
		ContentResolver resolver = mService.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(ProviderUris.messageUri, null,
						"msg_id=?",
						new String[] { msgId }, null);
				if (cursor != null && cursor.moveToFirst())
					flag = true;
			} catch (Exception e) {
				PrinofenLog.error("ReceiverLogic", e.toString());
			} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Only text containing '%' is changed: every other character is URL-decoded on its own, which
	 * turns '+' into a space, and '%' is kept. "a+b%" gives "a b%"; "a+b" is returned unchanged.
	 * text must not be null.
	 */
	private String checkPercent(String text) {
		StringBuilder builder = new StringBuilder();
		if (text.contains("%")) {
			char[] cc = text.toCharArray();
			int len = text.length();
			for (int i = 0; i < len; i++) {
				if (cc[i] == '%') {
					builder.append(cc[i]);
				} else {
					builder.append(URLDecoder.decode("" + cc[i]));
				}
			}
			text = builder.toString();
		}

		return text;
	}

	/*
	 * 把&apos; &quot; &lt; &gt; 转换成对应的字符
	 */
	public String changeMarks(String args) {
		// Replaces only &apos;, &quot;, &lt; and &gt;, so "&lt;b&gt;" becomes "<b>" and other
		// entities such as &amp; pass through; null gives "".
		String result = args;
		if (result != null && result.indexOf("&apos;") != -1) {
			result = result.replaceAll("&apos;", "'");
		}
		if (result != null && result.indexOf("&quot;") != -1) {
			result = result.replaceAll("&quot;", "\"");
		}
		if (result != null && result.indexOf("&lt;") != -1) {
			result = result.replaceAll("&lt;", "<");
		}
		if (result != null && result.indexOf("&gt;") != -1) {
			result = result.replaceAll("&gt;", ">");
		}
		if (args == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Builds the ppsystemmsg XML from the current user's row and sends it; when the server answers
	 * 200 the requested version is saved as public_system_msg_version, which MyTask compares
	 * against next time. No user row, or any exception, sends nothing.
	 */
	public void getPublicPlatformMsg(int clientVersion, int version) {
		Cursor userCursor = null;
		final String userId = String.valueOf(Account2.getUserId());
		try {
			userCursor = mService.getContentResolver().query(
					Uri.withAppendedPath(ProviderUris.userUri, userId), null, null,
					null, null);
			if (userCursor != null && userCursor.moveToFirst()) {
				// The nickname is first unescaped by changeMarks and then HTML-encoded, so an
				// already escaped nickname is encoded once, not twice.
				String nickname = TextUtils.htmlEncode(changeMarks(userCursor
						.getString(userCursor
								.getColumnIndex("nick_name"))));
				int gender = userCursor
						.getInt(userCursor
								.getColumnIndex("gender"));
				String mobileNO = userCursor
						.getString(userCursor
								.getColumnIndex("mobile_no"));
				String birthday = userCursor
						.getString(userCursor
								.getColumnIndex("birth_date"));
				String sid = userCursor
						.getString(userCursor.getColumnIndex("sid"));
				String area = userCursor.getString(userCursor
						.getColumnIndex("carrier_region"));
				String carrier = userCursor.getString(userCursor
						.getColumnIndex("carrier"));
				int id = userCursor.getInt(userCursor
						.getColumnIndex("_id"));
				int age = 0;
				// An unparsable birthday, or one in the future, leaves age 0.
				try {
					age = getAge(new Date(birthday));
				} catch (Exception e) {
					e.printStackTrace();
				}
				StringBuffer context = new StringBuffer();
				context.append("<msg>");
				context.append("<cmd type=\"ppsystemmsgv1.0\">");
				context.append("<args key=\"clientversion\" value=\""
						+ clientVersion + "\"/>");
				context.append("<args key=\"systemversion\" value=\"" + version
						+ "\"/>");
				context.append("<args key=\"clientcarrier\" value=\"" + carrier
						+ "\"/>");
				context.append("<args key=\"nickname\" value=\"" + nickname
						+ "\"/>");
				context.append("<args key=\"gendervalue\" value=\"" + gender
						+ "\"/>");
				context.append("<args key=\"userage\" value=\"" + age + "\"/>");
				context.append("<args key=\"birthdayvalue\" value=\"" + birthday
						+ "\"/>");
				context.append("<args key=\"mobile\" value=\"" + mobileNO
						+ "\"/>");
				context.append("<args key=\"sid\" value=\"" + sid + "\"/>");
				context.append("<args key=\"clienttype\" value=\""
						+ "ANDROID" + "\"/>");
				context.append("<args key=\"versioninfo\" value=\""
						+ getVersionCode(mService.getApplicationContext())
						+ "\"/>");
				context.append("<args key=\"area\" value=\"" + area + "\"/>");
				context.append("</cmd>");
				context.append("</msg>");
				PublicPlatformMsgV5ReqArgs args = new PublicPlatformMsgV5ReqArgs();
				args.setClientType("Android");
				args.setSupported("PublicPlatformMsgEX");
				args.setContext(context.toString());
				args.setTargetUri("757994637");
				// A zero row id leaves the target user id unset.
				if (id != 0) {
					args.setTargetUserId(id);
				}
				SocketRequest socketRequest = new SocketRequest<>(
						args,
						new SocketResponseListener<PublicPlatformMsgV5RspArgs>() {
							@Override
							public void onSocketResponse(boolean timeout,
									PublicPlatformMsgV5RspArgs t, int statusCode) {
								if (t != null && t.getStatusCode() == 200)
									PrinofenConfig.UserShareStore.putInt(
											"public_system_msg_version",
											version);
							}
						});
				mService.sendRequest(socketRequest);
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (userCursor != null)
				userCursor.close();
		}

	}

	// 获取版本号
	public String getVersionCode(Context pmanager) {
		// Returns the versionName, not the version code, or null if the package is not found.
		String versionName = null;
		try {
			versionName = pmanager.getPackageManager().getPackageInfo(
					pmanager.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 根据用户生日计算年龄
	 */
	public int getAge(Date birthDay) throws Exception {
		// Whole years between the birthday and now, one less when this year's birthday has not
		// come: born in month 5 with now in month 3 gives yearNow - yearBirth - 1; the same month
		// with today 10 and birthday 15 also subtracts one. A future birthday throws.
		Calendar cal = Calendar.getInstance();
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}

	/**
	 * Inserts the audio message, links a type 3 rich-text row with its path and duration, and
	 * updates the discussion-group recent entry. values must hold send_sort_key as a String. When
	 * no group row matches, it returns before the recent entry, the broadcast and the cache
	 * removal.
	 */
	@SuppressWarnings({ "deprecation", "deprecation" })
	private void storeDgAudioMessage(ContentValues incomeMessageContentValues,
			String key, String timelong) {
		// 首先在消息表里为该语音消息创建一个存储记录
		ContentResolver contentResolver = mService.getContentResolver();
		incomeMessageContentValues.getAsBoolean("SHOULD_NOTIFY_UI");
		String path = incomeMessageContentValues.getAsString("content");
		String target = incomeMessageContentValues.getAsString("target");
		Uri messageUri = contentResolver.insert(ProviderUris.messageUri,
				incomeMessageContentValues);
		// 语音消息存储成功以后，创建一条记录，存储到富媒体消息表里
		ContentValues richTextMsgContentValues = new ContentValues();
		long id = ContentUris.parseId(messageUri);
		richTextMsgContentValues.put("conversation_id", id);
		richTextMsgContentValues.put("rich_message_type", 3);
		richTextMsgContentValues.put("save_path", path);
		richTextMsgContentValues.put("convid", id);
		richTextMsgContentValues.put("time_long", timelong);
		contentResolver.insert(ProviderUris.richTextMessageUri,
				richTextMsgContentValues);

		// 将音频消息相关信息存储在最近会话表中
		ContentValues RecentConversationColumns = new ContentValues();
		RecentConversationColumns.put("send_sort_key",
				(String) incomeMessageContentValues.get("send_sort_key"));
		RecentConversationColumns.put("last_active_date",
				DateFormat.format("yyyy-MM-dd kk:mm:ss", Long.valueOf(
						(String) incomeMessageContentValues.get("send_sort_key"))
						.longValue()).toString());
		RecentConversationColumns.put("target", target);
		RecentConversationColumns.put("message_category", 2);
		RecentConversationColumns.put("sender_nickname",
				incomeMessageContentValues.getAsString("sender_nick_name"));
		RecentConversationColumns.put("message_type", 3);
		Cursor c = null;
		try {
			c = contentResolver.query(ProviderUris.dgroupUri,
					new String[] { "group_name" }, "group_uri=?",
					new String[] { incomeMessageContentValues
							.getAsString("target") }, null);
			if (c != null && c.moveToFirst())
				RecentConversationColumns.put("display_title",
						c.getString(0));
			else
				// 找不到群信息时不更新最近会话
				return;
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (c != null)
				c.close();
		}

		storeOrUpdateRecentConversation(RecentConversationColumns, -1);

		Intent recentConversationIntent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		recentConversationIntent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", target);
		recentConversationIntent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 2);
		mService.sendBroadcast(recentConversationIntent);
		audioCache.remove(key);
	}

	/**
	 * 更新一条添加好友信息
	 */
	private void updateAddBuddyMessage(String number) {
		// Finds the pending type -10 row for this number whose msg_content equals rawContact,
		// fills msg_content with its title or the local contact name, then records the name in the
		// recent list and broadcasts.
		PrinofenLog.debug("ReceiverLogic", "updateAddBuddyMessage");
		Cursor cursor = null;

		ContentResolver resolver = mService.getContentResolver();

		ContentValues systemMessageContentValues = new ContentValues();
		systemMessageContentValues.put("msg_type", -10);
		systemMessageContentValues.put("msg_sender_identifier", number);
		String time = DateFormat
				.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString();
		systemMessageContentValues.put("msg_create_time", time);
		systemMessageContentValues.put("msg_operation_type", 1);
		String whereClause = "msg_type=? AND msg_sender_identifier=? AND msg_content=?";

		String localName = "";

		String rawContact = "";
		try {
			cursor = resolver.query(ProviderUris.systemMessageUri, null,
					whereClause, new String[] { String.valueOf(-10),
							number, rawContact }, null);
			if (cursor != null && cursor.moveToFirst()) {
				PrinofenLog.debug("ReceiverLogic", "cursor is not null");
				localName = cursor.getString(cursor
						.getColumnIndex("msg_title"));
				PrinofenLog.debug("ReceiverLogic", "localName:" + localName);
				if (TextUtils.isEmpty(localName)) {
					PrinofenLog.debug("ReceiverLogic", "localName-->isEmpty");
					// number must be an integer string for this lookup.
					localName = NetworkUtil.getLocalName(mService,
							Integer.parseInt(number));
				}
				systemMessageContentValues.put("msg_content", localName);
				resolver.update(ProviderUris.systemMessageUri,
						systemMessageContentValues, whereClause, new String[] {
								String.valueOf(-10), number, rawContact });
			} else {
				// 没有对应的系统消息时不更新最近会话
				return;
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		systemMessageContentValues.clear();
		systemMessageContentValues.put("message_category", 7);
		systemMessageContentValues.put("message_type", -10);
		String lastActivieDate = DateFormat.format(
				"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
				.toString();
		systemMessageContentValues.put("last_active_date", lastActivieDate);
		systemMessageContentValues.put("send_sort_key",
				System.currentTimeMillis());
		systemMessageContentValues.put("content", localName);
		systemMessageContentValues.put("sender_nickname", localName);
		PrinofenLog.debug("ReceiverLogic", "RecentConversationColumns-->localName:" + localName);
		systemMessageContentValues.put("target", "system_apply_target");

		storeOrUpdateRecentConversation(systemMessageContentValues, -1);
		/* 添加好友发送广播 */
		PrinofenLog.debug("ReceiverLogic", "updateAddBuddyMessage-->ACTION_NEWMESSAGE_NOTIFY");
		Intent recentConversationIntent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		recentConversationIntent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", number);
		recentConversationIntent.putExtra("message_category", 7);
		recentConversationIntent.putExtra("message_type", -10);
		recentConversationIntent.putExtra(
				"cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
		mService.sendBroadcast(recentConversationIntent);
	}

	/**
	 * 创建一条添加好友成功的消息
	 */
	private long createAddBuddySuccessMessage(String receiverUserId,
			String sid, String receiveUserUrl) {
		// Writes a greeting chat message to the new buddy and a matching recent entry. The text is
		// wrapped with font 0 and gets a random msg_id and a require one past the conversation's
		// last. Returns the inserted row id, or -1 when the insert gives no uri.
		String msgId = UUID.randomUUID().toString();
		String target = String.valueOf(receiverUserId);
		String content = "\u6211\u4eec\u5df2\u7ecf\u6210\u4e3a\u597d\u53cb\u4e86\uff0c\u5f00\u59cb\u4ea4\u6d41\u5427\uff01";
		String formatedContent = FontManager.wrapWithFont(
				FontManager.getFontName(0), content);
		long wm = System.currentTimeMillis();
		String time = DateFormat.format("yyyy-MM-dd kk:mm:ss", wm)
				.toString();
		ContentValues messageContentValues = new ContentValues();
		messageContentValues.put("target", target);
		messageContentValues.put("msg_id", msgId);
		messageContentValues.put("content", content);
		messageContentValues.put("receive_user_url",
				NetworkUtil.toUserUrl(sid));
		messageContentValues.put("formated_content", formatedContent);
		messageContentValues.put("create_date", time);
		messageContentValues.put("message_type", 1);
		messageContentValues.put("read_status", 1);
		messageContentValues.put("receive_type", 1);
		messageContentValues.put("send_flag", "1");
		messageContentValues.put("send_sort_key",
				System.currentTimeMillis());
		messageContentValues.put("send_status", 1);
		messageContentValues.put("message_category", 1);
		messageContentValues.put("content_type", "text/plain");
		messageContentValues.put("ower_id",
				mService.getAppConfigValue(-1));
		StringBuilder recentTimeQuery = new StringBuilder("require");
		Cursor messageViewCusor = null;
		try {
			messageViewCusor = mService.getContentResolver().query(
					ProviderUris.messageViewUri, null,
					"target = ? ",
					new String[] { target }, recentTimeQuery.toString());
			if (messageViewCusor != null && messageViewCusor.moveToLast()) {
				String lastMsgTimeValue = messageViewCusor
						.getString(messageViewCusor
								.getColumnIndex("require"));
				messageContentValues.put("require", ""
						+ (Long.parseLong(lastMsgTimeValue) + 1));
				Long.parseLong(lastMsgTimeValue);
			}
		} catch (Exception e) {
			PrinofenLog.error("ReceiverLogic", e.toString());
		} finally {
			if (messageViewCusor != null && !messageViewCusor.isClosed())
				messageViewCusor.close();
		}
		messageContentValues.put("SHOULD_NOTIFY_UI", false);
		// 存入SQL
		Uri addMessageUri = mService.getContentResolver().insert(
				ProviderUris.messageUri, messageContentValues);
		long insertid = -1;
		if (addMessageUri != null)
			insertid = ContentUris.parseId(addMessageUri);
		if (insertid > 0) {
			mService.sendBroadcast(new Intent(
					"cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI"));
		}

		// Title: the local contact name, unless it is empty or just the sid; then the supplied
		// nickname.
		String t = null;
		if (!TextUtils.isEmpty(receiverUserId)) {
			t = NetworkUtil.getLocalName(mService, Integer.parseInt(receiverUserId));
		}
		if ((TextUtils.isEmpty(t) || t.equals(sid)) && !TextUtils.isEmpty(receiveUserUrl)) {
			t = receiveUserUrl;
		}

		// 存储或者更新最近会话数据
		ContentValues recentConversationColumns = new ContentValues();
		recentConversationColumns.put("last_active_date",
				DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString());
		recentConversationColumns.put("send_sort_key",
				System.currentTimeMillis());
		recentConversationColumns.put("target", target);
		recentConversationColumns.put("receive_user_url",
				NetworkUtil.toUserUrl(sid));
		recentConversationColumns.put("message_category", 1);
		recentConversationColumns.put("message_type", 1);
		recentConversationColumns.put("content", content);
		if (!TextUtils.isEmpty(t)) {
			recentConversationColumns.put("display_title", t);
		}
		recentConversationColumns.put("send_flag", "1");
		recentConversationColumns.put("conversation_type", 0);
		recentConversationColumns.put("message_state", 1);
		recentConversationColumns.put("sid",
				NetworkUtil.toSid(sid + ""));
		storeOrUpdateAddBuddySuccessConversation(recentConversationColumns);

		return insertid;
	}
    
    /**
     * Same upsert as the one-argument storeOrUpdateRecentConversation, but the sender nickname is
     * cleared first so the greeting entry shows no sender.
     */
    protected void storeOrUpdateAddBuddySuccessConversation(ContentValues cv) {
        if (cv == null || cv.getAsString("target") == null)
            return;
        cv.put("sender_nickname", "");
        final ContentResolver cr = mService.getContentResolver();
        Cursor cursor = null;
        String target = cv.getAsString("target");
        try {
            String[] projection = new String[]{
                "_id"
            };
            String selection = "target=?";
            String[] selectionArgs = new String[]{
                target
            };
            cursor = cr.query(ProviderUris.recentConversationUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                cr.update(ProviderUris.recentConversationUri, cv, selection, selectionArgs);
                return;
            }
            if (!TextUtils.isEmpty(target)) {
                String title = getRecentDisplayName(target);
                if (!TextUtils.isEmpty(title))
                    cv.put("display_title", title);
                cv.put("target", target);
            }
            cv.put("unread_count", 0);
            cr.insert(ProviderUris.recentConversationUri, cv);
        }
        catch (Exception exception) {
            PrinofenLog.error("ReceiverLogic", exception.toString());
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }
    
    /**
     * Highest require for the target, as a long, or 0 when there are no messages or the query
     * fails.
     */
    private long getLastMsgId(String userid) {
        long lastMsgId = 0;
        Cursor cursor = null;
        try {
            String sortOrder = new StringBuilder().append("require").toString();
            String selection = new StringBuilder().append("target").append(" = ? ").toString();
            String[] selectionArgs = new String[] {
                userid
            };        
            cursor = mService.getContentResolver().query(ProviderUris.messageViewUri, 
                    null, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToLast()) {
                lastMsgId = cursor.getLong(cursor.getColumnIndex("require"));
            }
        } catch (Exception e) {
            PrinofenLog.error("ReceiverLogic", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return lastMsgId;
    }
    
    /**
     * For each buddy with a non-empty crc that differs from the first stored member row of that
     * user, writes the crc to every member row of that user.
     */
    private void updatePgMembersPhotoVersion(ContactListInfo01 msgInfo) {
        List<Buddy> buddies = msgInfo.getBuddies();
        if (buddies != null && buddies.size() > 0) {
            ContentResolver resolver = mService.getContentResolver();
            ContentValues cv = new ContentValues();
            for (Buddy buddy : buddies) {
                cv.clear();
                String crc = buddy.getPortraitCrc();
                int userId = buddy.getUserId();
                Cursor cursor = null;
                String localCrc = null;
                try {
                    cursor = resolver.query(ProviderUris.groupMemberUri, new String[] {
                            "portrait_crc"
                    }, "user_id=?", new String[] {
                            String.valueOf(userId)
                    }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        localCrc = cursor.getString(0);
                    }
                } catch (Exception e) {
                    PrinofenLog.error("ReceiverLogic", e.toString());
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                if (TextUtils.isEmpty(crc) || crc.equals(localCrc))
                    continue;
                cv.put("portrait_crc", crc);
                resolver.update(ProviderUris.groupMemberUri, cv, "user_id=?",
                        new String[] {
                                String.valueOf(userId)
                        });
            }
        }
    }
    
    /**
     * Collects, per file key, the three parts of a shared picture that arrive separately: the
     * split message, a thumbnail (public or discussion group) and the file record with url and
     * size. mIdMap keeps every rich-text row id that refers to the key; once all three kinds and
     * at least one id exist, handleMessageBody writes them to those rows.
     */
    private class PicMessageHolder{
        
        Map<String, List<Object>> mContent = new HashMap<String, List<Object>>();
        Map<String, Set<Long>> mIdMap = new HashMap<String, Set<Long>>();
        
        /**
         * True only when a split message, a thumbnail and a file record are all present; several
         * parts of one kind do not stand in for the others.
         */
        private boolean isCommonContent(List<Object> list) {
            boolean hasDownloadUrl = false;
            boolean hasThumb = false;
            boolean hasFileName = false;
            for (Object obj : list) {
                if (obj instanceof MsgSpliter.SpliteMsg) {
                    hasFileName = true;
                } else if (obj instanceof PGShareContentThumb || obj instanceof DGShareContentThumb) {                    
                    hasThumb = true;
                } else if (obj instanceof PGShareContentFile || obj instanceof DGShareContentFile) {
                    hasDownloadUrl = true;
                }
            }
            return hasFileName && hasDownloadUrl && hasThumb;            
        }
        
        /**
         * ids comes from the Set's toString: [3, 7] becomes "3, 7" for conversation_id in(3, 7).
         * Each recognised part is removed from list as it is handled, and the key's ids are
         * removed from mIdMap, so this runs only after addMessageBody has confirmed an id exists.
         */
        private void handleMessageBody(List<Object> list, String key){
            ContentResolver resolver = mService.getContentResolver();
            ContentValues cv = new ContentValues();
            String idString = mIdMap.remove(key).toString();
            String ids = idString.substring(1, idString.length() - 1); 
            String savePath = null;
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (object instanceof MsgSpliter.SpliteMsg) {
                    MsgSpliter.SpliteMsg msg = (MsgSpliter.SpliteMsg)object;
                    PrinofenLog.debug("picture","spliteMsg.content = " + msg.content);
                    File f = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), key);
                    savePath = f.getPath();
                    cv.put("file_md5", savePath);
                    list.remove(object);
                    i--;
                } else if (object instanceof PGShareContentThumb || object instanceof DGShareContentThumb) {
                    String image = "";
                    String name = "";
                    String isThumb = "";
                    if(object instanceof PGShareContentThumb){
                        PGShareContentThumb thumb = (PGShareContentThumb)object;
                        image = thumb.getData();
                        name = thumb.getFilename();
                        if(!TextUtils.isEmpty(name)){
                            name = name.toLowerCase();
                        }
                        isThumb = thumb.getThumb();
                    }else{
                        DGShareContentThumb thumb = (DGShareContentThumb)object;
                        image = thumb.getData();
                        name = thumb.getFilename();
                        if(!TextUtils.isEmpty(name)){
                            name = name.toLowerCase();
                        }
                        isThumb = thumb.getThumb();
                    }
                    // The thumbnail is written only when its lowercased name equals the key and
                    // the path resolves inside the image directory; message rows that stored the
                    // relative path are then pointed at the absolute one.
                    if (key.equals(name)) {
                        File f = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), name);
                        boolean bool = isInMessageImageDir(f)
                                && FileUtils2.writeFile(f, Base64.decode(image, Base64.DEFAULT), true);
                        if (bool) {
                            ContentValues cv1 = new ContentValues();
                            cv1.put("content", f.getAbsolutePath());
                            resolver.update(ProviderUris.messageUri, cv1, "content=?", 
                                    new String[] { f.getPath() });
                            // save_path is set only for a full image, which the thumb field marks
                            // with "false".
                            if("false".equals(isThumb)){
                                PrinofenLog.debug("picture","thumb.getThumb() = is thumb");
                                cv.put("save_path", f.getAbsolutePath());                                    
                            }
                        }
                    }
                    list.remove(object);
                    i--;
                } else if (object instanceof PGShareContentFile || object instanceof DGShareContentFile) {
                    String url = "";
                    String name = "";
                    String size = "";
                    if(object instanceof PGShareContentFile){
                        PGShareContentFile file = (PGShareContentFile)object;
                        url = file.getUrl();
                        name = file.getFilename();
                        size = file.getFilesize();
                    }else{
                        DGShareContentFile file = (DGShareContentFile)object;
                        url = file.getUrl();
                        name = file.getFilename();
                        size = file.getFilesize();
                    }
                    // Url and size are taken only when the lowercased file name equals the key.
                    if (key.equals(name.toLowerCase())) {
                        cv.put("url", url);
                        cv.put("size", size);                            
                    }
                    list.remove(object);
                    i--;
                }
            }
            //save the path to rich text message db.
            if (!TextUtils.isEmpty(savePath) && TextUtils.isEmpty(cv.getAsString("save_path"))) {
                Cursor cursor = null;
                try {
                    cursor = mService.getContentResolver().query(ProviderUris.richTextMessageUri, null, 
                                "file_md5 = ?", new String[] {savePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex("save_path"));
                        PrinofenLog.debug("ReceiverLogic", "handleMessageBody -- savePath === " + path);
                        if (!TextUtils.isEmpty(path)) {                           
                            if (new File(path).exists()) {
                                cv.put("save_path", path);
                            }
                        }                            
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }                       
            }            
            resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id"
                    + " in(" + ids + ")", null);
        }
        
        /**
         * Adds the row id to the key's set, creating the set on first use; a repeated id is kept
         * once.
         */
        public void setConversationId(String file, long conversationId) {
            Set<Long> set = mIdMap.get(file);
            if (set == null) {
                set = new HashSet<Long>();
                mIdMap.put(file, set);
            }
            set.add(conversationId);
        }
        
        public boolean hasConversationId(String file) {
            return mIdMap.containsKey(file);
        }
        
        /**
         * Appends a part and, once three or more parts are held and an id exists, writes them if
         * all three kinds are present; otherwise the parts stay for later additions.
         */
        public void addMessageBody(String md5, Object content) {
            List<Object> list = mContent.get(md5);
            if (list == null) {
                list = new ArrayList<Object>();
                mContent.put(md5, list);
            }
            list.add(content);
            if (list.size() >= 3 && hasConversationId(md5)) {
                PrinofenLog.debug("picture", "final deel the picture to rich message DB");
                //here, list maybe contains '1','2','3' content.
                boolean is = isCommonContent(list);
                if (!is) {
                    PrinofenLog.debug("picture","can not contain 123 so return;");
                    return;
                }
                handleMessageBody(list, md5);
                list.clear();
                mContent.remove(md5);
            }
        }
    }
    
    /**
     * Compares canonical paths with a trailing separator, so "img/../x" resolves outside and a
     * sibling directory named "img2" does not pass as a prefix match for "img". An IOException
     * counts as outside.
     */
    private boolean isInMessageImageDir(File f) {
        try {
            String dir = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), ".").getCanonicalPath();
            return f.getCanonicalPath().startsWith(dir + File.separator);
        } catch (IOException e) {
            PrinofenLog.error("ReceiverLogic", e.toString());
            return false;
        }
    }
    
    /**
     * Takes the part before the first '|' and returns what follows "android:" in it:
     * "android:a/b.png|other:c.png" gives "a/b.png". Without "android:" the index 1 lookup throws.
     */
    private String getAndroidThumbnailImage(String picString) {
        String[] msgContentArray = picString.split("\\|");
        PrinofenLog.debug("lintao", "msgContentArray[0]" + msgContentArray[0]);
        String androidMsgStr = msgContentArray[0].split("android:")[1];
        PrinofenLog.debug("lintao", "androidMsgStr====" + androidMsgStr);
        return androidMsgStr;
    }
    
    /**
     * Only announces that an email was read; the message is logged afterwards.
     */
    private void doEmailRead(ProtocolResponse response) {
        ntf_emailRead message = (ntf_emailRead)response.getMessage();
        // 发出广播
        Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_NTF_EMAIL_READ");
        mService.sendBroadcast(intent);
        PrinofenLog.error("doEmailRead", message.toString());
    }
    
    /**
     * Stores the pushed email settings and broadcasts a refresh. A changed status also triggers
     * bind (new status 1, which also runs doBindMailNotify on a new MessageReceiverLogic) or
     * unbind. The stored status defaults to -1, so with nothing stored any status other than -1
     * counts as a change; 0 then sends the unbind broadcast.
     */
    private void doEmailSettingsChanged(ProtocolResponse response) {
        ntf_emailSetChg message = (ntf_emailSetChg)response.getMessage();
        
        // 处理数据
        PrinofenConfig.UserShareStore.putString("EMAIL_ACCOUNT", message.getEmailAccount());
        PrinofenConfig.UserShareStore.putInt("EMAIL_OPEN_TYPE", message.getEmailOpen());
        PrinofenConfig.UserShareStore.putString("EMAIL_WEB_URL", message.getWebUrl());
        PrinofenConfig.UserShareStore.putInt("EMAIL_NOTIFY_SWITCH", message.getNotifySwitch());
        int oldStatus = PrinofenConfig.UserShareStore.getInt("EMAIL_STATUS", -1);
        int newStatus = message.getStatus();
        PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", newStatus);
        
        // 发出广播，以便页面刷新
        Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_NTF_EMAIL_SETTINGS_CHANGED");
        mService.sendBroadcast(intent);
        
        // 如果是绑定或者解除绑定，那么，还得额外发出广播
        if (oldStatus != newStatus) {
        	Intent intent2;
            if (newStatus == 1) {
                intent2 = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_BIND_EMAIL");
                
                new MessageReceiverLogic(mService).doBindMailNotify();
            } else {
                intent2 = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_UNBIND_EMAIL");
            }
            mService.sendBroadcast(intent2);
        }
        
        PrinofenLog.error("doEmailSettingsChanged", message.toString());
    }
    
    /**
     * Forwards the dissolved organisation's id and name.
     */
    private void doDissolveCompanyNotify(ProtocolResponse response) {
        final ntf_dissolveCompanyNotify msg = (ntf_dissolveCompanyNotify)response.getMessage();
        Intent intent = new Intent("cn.com.prinofen.logic.enterpriselogic.action_dissolve_company_notify");
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgid", msg.getOrgid());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname", msg.getOrgname());
        mService.sendBroadcast(intent);
        PrinofenLog.error("doDissolveCompanyNotify", "");
    }
    
    
    //人员状态变更通知消息
    private void doOrgUserStatusNotify(ProtocolResponse response) {
        // Forwards the user's organisation, department and status, then asks the enterprise logic
        // to reload the organisation list with its version cleared.
        ntf_orgUserStatusNotify msg = (ntf_orgUserStatusNotify)response.getMessage();
        Intent intent = new Intent("cn.com.prinofen.logic.enterpriselogic.action_org_user_status_notify");
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgid", msg.getOrgid());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname", msg.getOrgname());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_usernotifystatus", msg.getStatus());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_deptid", msg.getDeptid());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_deptname", msg.getDeptname());
        mService.sendBroadcast(intent);
        if (msg != null) {
            mService.onStartCommand(new Intent()
                    .putExtra("cn.com.prinofen.logic.enterpriselogic.extra_is_delete_version_no", true)
                    .setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist"), 0, 0);
        }
        PrinofenLog.error("doOrgUserStatusNotify", msg.toString());
    }
    
    
  //单位内容信息有更改
    private void doOrgChangedNotify(ProtocolResponse response) {
        // Reloads the organisation list with its version cleared when the notice is present.
        OrgChangedNotifyArgs msg = (OrgChangedNotifyArgs)response.getMessage();
        if (msg != null) {
            mService.onStartCommand(new Intent()
                    .putExtra("cn.com.prinofen.logic.enterpriselogic.extra_is_delete_version_no", true)
                    .setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist"), 0, 0);
        }
        PrinofenLog.error("doOrgChangedNotify", String.valueOf(msg));
    }
    
    /**
     * Forwards the approval status with the organisation id and name, then reloads the
     * organisation list.
     */
    private void doOrgPassChanged(ProtocolResponse response) {
        OrgPassChangedArgs msg = (OrgPassChangedArgs)response.getMessage();
        if(msg != null){
            Intent intent = new Intent("cn.com.prinofen.logic.enterpriselogic.action_org_pass_changed");
            intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgid", msg.getOrgId());
            intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname", msg.getOrgName());
            intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_org_pass_changed_status",
                    msg.getApprovalStatus());
            mService.sendBroadcast(intent);
            
            mService.onStartCommand(new Intent()
                    .putExtra("cn.com.prinofen.logic.enterpriselogic.extra_is_delete_version_no", true)
                    .setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist"), 0, 0);
        }
        PrinofenLog.error("doOrgChangedNotify", String.valueOf(msg));
    }
    
   /**
    * Sorts the collected versions and requests system messages from the stored version up to the
    * largest when that is newer: [7, 3, 9] with stored 5 calls getPublicPlatformMsg(5, 9). The
    * timer field and list are cleared afterwards either way. lists must be non-empty when this
    * runs.
    */
   class MyTask extends TimerTask {
        
        @Override
        public void run() {
            Collections.sort(lists);
            final int newestPublicSystemMsgVersion = PrinofenConfig.UserShareStore.getInt(
                    "public_system_msg_version", 0);
            int maxNewId = lists
                    .get(lists.size() - 1);
            if (newestPublicSystemMsgVersion < maxNewId)
                getPublicPlatformMsg(newestPublicSystemMsgVersion, maxNewId);
            ReceiverLogic.this.timer = null;
            lists.clear();
        }
    }

}
