package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.MarkerInterface;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.HandlerTaskQueue;
import cn.com.prinofen.net.ProtocolResponse;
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

/**
 * Turns pushed protocol notifications into app actions. Each command code has its own handler, and
 * most handlers end by sending a broadcast or by passing an intent to the service's
 * onStartCommand.
 */
public class ReceiverLogic extends BaseLogic {
	private final String fTag = "ReceiverLogic";

	private final String drTag = "picture";

	private final PrinofenService mService;
	private MarkerInterface friendOnLineStatusChangeListener;

	protected final UpDownloader mUpDownloader;

	private static final int CACHED_MSGID_COUNT = 200;

	/**
	 * Most action and extra names start with the fully qualified class name, so moving or renaming
	 * this class changes every one of them. Any receiver that matches the literal text would then
	 * stop matching.
	 */
	public static final String ACTION_NEW_CONVERSATION = ReceiverLogic.class.getName()
			+ ".ACTION_NEW_CONVERSATION";

	public static final String ACTION_DELETE_CONVERSATION = ReceiverLogic.class.getName()
			+ ".ACTION_DELETE_CONVERSATION";
	
	public static final String EXTRA_TAEGET = ReceiverLogic.class.getName()
			+ ".EXTRA_TAEGET";

	public static final String ACTION_NEWMESSAGE_POPUPWINDOW = ReceiverLogic.class
			.getName()
			+ ".ACTION_NEWMESSAGE_POPUPWINDOW";

	public static final String ACTION_NEWMESSAGE_NOTIFY = ReceiverLogic.class
			.getName()
			+ ".ACTION_NEWMESSAGE_NOTIFY";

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

	public static final String EXTRA_DG_URI = ReceiverLogic.class
			.getName() + ".EXTRA_DG_URI";

	public static final String EXTRA_DG_SOURCE = ReceiverLogic.class
			.getName() + ".EXTRA_DG_SOURCE";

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

	public static final String EXTRA_NEWMESSAGE_USERID = ReceiverLogic.class
			.getName() + ".EXTRA_NEWMESSAGE_USERID";

	/**
	 * 删除组群
	 */
	public static final String ACTION_PG_DELETE = ReceiverLogic.class.getName()
			+ ".ACTION_PG_DELETE";
	
	/**
	 * This name, and the two contact change actions below, use a fixed "ReceiverLogic." prefix
	 * instead of the class name, so they keep their value if the class moves.
	 */
	public static final String ACTION_USER_LEVEL = "ReceiverLogic.ACTION_USER_LEVEL";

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

	public static final String ACTION_FINISH_PGROUP_INFO = ReceiverLogic.class
			.getName() + ".ACTION_FINISH_PGROUP_INFO";

	public static final String ACTION_QUIT_GROUP_OTHER_CLIENT = ReceiverLogic.class
			.getName() + ".ACTION_QUIT_GROUP_OTHER_CLIENT";

	public static final String ACTION_PG_GET_GROUP_INFO = ReceiverLogic.class
			.getName() + ".ACTION_PG_GET_GROUP_INFO";
	/**
	 * 角色更改权限
	 */
	public static final String ACTION_CHANGE_PERMISSION = ReceiverLogic.class
			.getName() + ".ACTION_CHANGE_PERMISSION";
	public final static String EXTRA_PERMISSION_IDENTITY = ReceiverLogic.class
			.getName() + ".EXTRA_PERMISSION_IDENTITY";

	public static final String ACTION_DISCUSS_LIST_CHANGE = ReceiverLogic.class
			.getName() + ".ACTION_DISCUSS_LIST_CHANGE";

	public static final String BESIDE_NOTIFY = "beside_notify";

	public static final String BESIDE_GROUP_NOTIFY = "beside_group_notify";

	public static final String DEFAULT_CHATTARGET_SYSTEM = "default_chattarget_system";

	public static final String DEFAULT_CHATTARGET_NEARBY = "default_chattarget_nearby";

	public static final String ACTION_ADD_BUDDY = ReceiverLogic.class.getName()
			+ ".ACTION_ADD_BUDDY";

	public static final String ACTION_NEW_CONVERSATION_BACKGROUND = ReceiverLogic.class
			.getName() + ".ACTION_NEW_CONVERSATION_BACKGROUND";

	public static final String ACTION_NEW_EXPRESSION = ReceiverLogic.class
			.getName() + ".ACTION_NEW_EXPRESSION";

	public static final String ACTION_NEW_COLORFUL_BUBBLES = ReceiverLogic.class
			.getName() + ".ACTION_NEW_COLORFUL_BUBBLES";

	public static final String ACTION_AV_BIND_FAILED_NOTIFY = ReceiverLogic.class
			.getName() + ".ACTION_AV_BIND_FAILED_NOTIFY";

	public static final String ACTION_AV_OPT_NOTIFY = ReceiverLogic.class
			.getName() + ".ACTION_AV_OPT_NOTIFY";

	public static final String ACTION_CONTACTGROUPINFO_CHANGED = "ReceiverLogic.ACTION_CONTACTGROUPINFO_CHANGED";

	public static final String ACTION_CONTACTLISTINFO_CHANGED = "ReceiverLogic.ACTION_CONTACTLISTINFO_CHANGED";

	public static final String ACTION_UPDATE_ADD_UI = "conversaton_update_add_ui";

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

	public static final String BN_SYSTEM_MESSAGE_RECOMMEND_FRIEND = "6";

	public static final String BN_SYSTEM_MESSAGE_PRINOFEN_NEWS = "5";

	public static final String BN_SYSTEM_MESSAGE_NEW_EXPRESSION = "9";

	public static final String BN_SYSTEM_MESSAGE_NEW_COLORFUL_BUBBLES = "13";

	public static final String BN_SYSTEM_MESSAGE_NEW_CONVERSATION_BACKGROUND = "14";

	/**
	 * 公共号有新版本信息
	 */
	public static final String PUBLIC_PLATFORM_MESSAGE_VERSION = "7";

	public static final String GAME_PLATFORM_MESSAGE_CENTER = "12";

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
	private final LinkedList<String> msgIdCache;
	private final Map<String, ContentValues> audioCache;

	private HandlerTaskQueue mTimerTaskManager = null;
	private Map<String, ContentValues> mOperationsAddGroupList;
	private Timer timer;
	
	private PGShareContentThumb mPgThumb;
	private PGShareContentFile mPgContentFile;
	
	PicMessageHolder mPgPicMsgHolder = new PicMessageHolder();
	PicMessageHolder mDgPicMsgHolder = new PicMessageHolder();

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
		// The size limit is applied only when the config value is numeric. A missing (null) or
		// non-numeric value leaves the UpDownloader default in place.
		if (RegexUtil.isNumeric(contentSize)) {
			mUpDownloader.setMaxShareContentSize(Long.parseLong(contentSize));
		}
		// set forbidden file types
		String forbiddenStr = ConfigReader.getValue(mService, Account2
				.getLoginName(), "forbidden-share-content-type", null);
		// The forbidden list is applied only when the value contains at least one ';'. "exe;apk"
		// becomes {"exe", "apk"}, but a single entry with no ';' is not applied at all.
		if (forbiddenStr != null && forbiddenStr.contains(";")) {
			mUpDownloader.setForbiddenShareContentType(forbiddenStr.split(";"));
		}
	}

	/**
	 * Routes a response by its command code. Codes with no case fall to default and are dropped.
	 * 90168 and 90173 are only logged.
	 */
	public void onSocketResponse(ProtocolResponse response) {
		PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.onSocketResponse()--"+response.getCommand()+"--");
		
		switch (response.getCommand()) {

		case 30211:
			doBNNewMSGNotification(response);
			break;
		case 30216:
			doBNSetMessageReaded(response);
			break;
		case 30219:
			handleSendSuccessMsgNotify(response);
			break;
		case 30231:
			doSysPublicPlatformMsgVersion(response);
			break;
		case 30406:
			doEmailRead(response);
			break;
		case 30407:
			doEmailSettingsChanged(response);
			break;
		case 30504:
			doNTFOrgStructureChanged(response);
			break;
		case 30505:
			doNTFOrgAddressChanged(response);
			break;
		case 30522:
			doOrgPassChanged(response);
			break;
		case 30523:
			doDissolveCompanyNotify(response);
			break;
		case 30524:
			doOrgUserStatusNotify(response);
			break;
		case 30525:
			doOrgChangedNotify(response);
			break;
		case 50131:
			doBNAVInvite(response);
			break;
		case 50133:
			doBNAVAnswer(response);
			break;
		case 50137:
			doUASAVBye(response);
			break;
		case 50139:
			doCalleeCancelSession(response);
			break;
		case 50141:
			doCalleeKeepAlive(response);
			break;
		case 50143:
			doAVBindFailedNotify(response);
			break;
		case 50144:
			doAVOptNotify(response);
			break;
		case 90104:
			doPublicMobilePhoneResponse(response);
			break;
		case 90105:
			doPublicMobilePhone(response);
			break;
		case 90106:
			PrinofenLog.debug("ReceiverLogic", "CMD_BN_ADD_BUDDY_APPLICATION");
			doAddbuddyAppliaction(response);
			break;
		case 90114:
			doSystemMessageNotify(response);
			break;
		case 90116:
			doSystemNotify(response);
			break;
		case 90124:
			doUpdatePcActive(response);
			break;
		case 90126:
			doContactOnlineStatusNotify(response);
			break;
		case 90128:
			doBNSessionStatus(response);
			break;
		case 90151:
			doExitDg(response);
			break;
		case 90152:
			doDeleteDg(response);
			break;
		case 90154:
			doJoinDg(response);
			break;
		case 90156:
			doUpdateDgProperty(response);
			break;
		case 90165:
			doPgInviteJoinGroup(response);
			break;
		case 90168:
			PrinofenLog.debug("ReceiverLogic", " 修改群组个人属性:"+response.toString());
			break;
		case 90172:
			doApplyGroup(response);
			break;
		case 90173:
			PrinofenLog.debug("ReceiverLogic", "管理员审批邀请结果<<<=========>>> ");
			break;
		case 90174:
			PrinofenLog.debug("ReceiverLogic", "管理员审批成员邀请好友加入群通知");
			doBNPGApproveInviteJoin(response);
			break;
		case 90175:
			doPgHandleApproveResult(response);
			break;
		case 90176:
			doPgDeleteMember(response);
			break;
		case 90177:
			doPgMemberQuit(response);
			break;
		case 90178:
			doPgDeleteGroup(response);
			break;
		case 90180:
			doInviteJoinGroup(response);
			break;
		case 90181:
			PrinofenLog.debug("ReceiverLogic", "成员邀请好友成功结果通知给邀请者<<<=========>>> ");
			doBNPGSuccessInviteJionResult(response);
			break;
		case 90182:
			doPgMemberJoinGroup(response);
			break;
		case 90189:
			doPgPermissionChanged(response);
			break;
		case 90203:
			doBlackListChange(response);
			break;
		case 90201:
			PrinofenLog.debug("addBuddy", "CMD_BN_CONTACTLISTINFO_CHANGED");
			long contactListInfoVersion;
			// Any failure while reading the body, such as a null body or a body of another type,
			// is caught here. The version then falls back to 0 instead of throwing out of the
			// dispatcher.
			try {
				contactListInfoVersion = ((BNContactListInfoChangedReqArgs) (response
						.getBody())).getContactListInfoVersion();

			} catch (Exception e) {
				PrinofenLog.info("addBuddy", e.toString());
				contactListInfoVersion = 0L;

			}
			// -1 is mapped to 0 as well. Receivers therefore see 0 both for -1 and for a body that
			// could not be read, and cannot tell the two apart.
			if (contactListInfoVersion == -1) {
				contactListInfoVersion = 0L;

			}
			Intent intentAddBuddy = new Intent(ACTION_CONTACTLISTINFO_CHANGED)
					.putExtra("contact_list_info_version",
							contactListInfoVersion);

			mService.sendBroadcast(intentAddBuddy);

			break;
		case 90202:
			// This case requires a BNGroupInfoChangedReqArgs body. A null body or one of another
			// type throws from here, because this case has no try block.
			long contactGroupInfoVersion = ((BNGroupInfoChangedReqArgs) (response
					.getBody())).getContactGroupInfoVersion();

			// -1 becomes 0 here, the same as for the contact list version.
			if (contactGroupInfoVersion == -1) {
				contactGroupInfoVersion = 0L;

			}
			Intent intentContatGroupInfo = new Intent(
					ACTION_CONTACTGROUPINFO_CHANGED).putExtra(
					"contact_group_info_version",
					contactGroupInfoVersion);

			mService.sendBroadcast(intentContatGroupInfo);
			break;
		case 90204:
			doBNDGGroupListInfoChanged(response);
			break;
		case 90205:
			doBNPGGroupListInfoChanged(response);
			break;
		case 90206:
			doPublicPlatformListChanged(response);

			break;
		case 90207:
			doCloudNotify(response);

			break;
		case 90208:
			doProfileInfoChange(response);
			break;
		case 90209:
			doRegistration(response);
			break;
		case 90210:
			PrinofenLog.debug("ReceiverLogic", "CMD_BECOME_BUDDY");
			PrinofenLog.debug("addBuddy", "CMD_BECOME_BUDDY");
			doBecomeBuddyNotification(response);
			break;
		case 90211:
			doJoinFEOPGroupNotify(response);
			break;
		case 90212:
			doQuitFEOPGroupNotify(response);
			break;
		case 90216:
			doNTFSMSTemplateChanged(response);
			break;
		case 90217:
			doPrinofenLevel(response);
			break;
		case 90218:
			doNtfCredentialLogin(response);
			break;
		case 90220:
			doUpdateEndpoint(response);
			break;
		default:
			break;
		}

	}

	

	
	/**
	 * Runs only when the body is non-null, so an empty notification does nothing. The intent goes
	 * straight to the service's onStartCommand on this thread instead of being broadcast, so only
	 * the service's own command handling sees it.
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
			// The flags and startId are both 0 because this is a direct call, not a start request
			// from the system.
			mService.onStartCommand(mIntent, 0, 0);
		}

	}

	/**
	 * Asks the service to fetch the org structure again for the version in the notification. A
	 * null body is ignored.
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
	 * Requires a non-null NTFSmsTemplateChange body, because the version is read before any check.
	 * It broadcasts a request for the SMS template list along with the new template version.
	 */
	private void doNTFSMSTemplateChanged(ProtocolResponse response) {

		NTFSmsTemplateChange mNTFSmsTemplateChangeArgs = (NTFSmsTemplateChange) response
				.getBody();
		long version = mNTFSmsTemplateChangeArgs.getSmsTemplateVersion();
		Intent getSmsTemplateList = new Intent(
				"cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST");
		// Template id 0 goes with the list request. The version travels under "SMS_VERSION", so
		// the receiver has to read that exact key.
		getSmsTemplateList.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);
		getSmsTemplateList.putExtra("SMS_VERSION", version);
		mService.sendBroadcast(getSmsTemplateList);

		PrinofenLog.info("smsTemplateVersion", "smsTemplateVersion"
				+ mNTFSmsTemplateChangeArgs.toString());

	}

}
