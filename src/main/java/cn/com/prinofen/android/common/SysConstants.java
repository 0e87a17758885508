/*
 * Static constants shared across the app, with no methods and no instances needed. They fall into
 * int id families (dialogs, menu items, view ids, notifications, activity results and request
 * codes, tabs, list adapter types, collect points) and string keys for intent extras,
 * SharedPreferences entries and contact-info maps. A few network values, display strings and one
 * shared layout object complete the set. Ids are only unique within the family that compares them,
 * and sometimes not even there, so pick a new value by checking the family it will be switched on.
 * Three fields (the layout params, IMG and CONTACT_STATE) are not final, so any code can reassign
 * them and every reader sees the change.
 */
package cn.com.prinofen.android.common;

import android.net.Uri;
import android.widget.LinearLayout;

/**
 * 系统常量
 */
public class SysConstants {

	/** 校验为空 */
	public static final int DIALOG_VERIFY_NULL = 16;
	/** 校验错误 */
	public static final int DIALOG_VERIFY_ERROR = 115;
	
	/**重新取手机号码*/
	public static final int DIALOG_REGET = 12;
	/**判断用户是否存在*/
	public static final int DIALOG_CHECK_NAME_ID = 0;
	/**判断是否退出程序*/
	public static final int DIALOG_IS_QUIT_ID = 1;
	/**展示错误信息**/
	public static final int DIALOG_ID_SHOW_ERR_INFO = 2;
	
	/**生成日期选择对话框**/
	public static final int DIALOG_ID_PICK_BIRTHDAY=1;
	
	/**显示错误号码对话框*/
	public static final int DIALOG_ID_SHOW_ERR_NUM = 3;
	
	/**设置头像对话框*/
	public static final int DIALOG_ID_SET_PHOTO = 300;
	
	/**保存成功对话框*/
	public static final int DIALOG_ID_DEFULT_SAVE	 = 302;
	/**
	 * The save-result dialog ids 302, 303 and 304 sit beside DIALOG_ID_SET_PHOTO 300 and
	 * DIALOG_ID_CONNECTION_CLOSE 301, a 300–304 block that no other dialog id in this class
	 * reuses.
	 */
	public static final int DIALOG_ID_VIP_SAVE		 = 303;
	/**
	 * The last of the save-result dialogs; taking 305 for a new one keeps the 300-range block free
	 * of clashes.
	 */
	public static final int DIALOG_ID_SPACE_SAVE = 304;
	
	/**连接关闭**/
	public static final int DIALOG_ID_CONNECTION_CLOSE = 301;
	
	/** 一般信息 */
	public static final int DIALOG_MESSAGE = 0;
	/** 定制一般Service */
	public static final int DIALOG_OPEN_SERVICE = 7;
	/** 登录失败 */
	public static final int DIALOG_LOGIN_FAIL = 6;
	/** 用户名异常之类，退出应用程序 */
	public static final int DIALOG_START = 4;
	
	/** 拨打飞信入弹出选择列表 */
	public static final int DIALOG_LIST_DIALER = 7;
	/** 拨打飞信入弹出选择列表 */
	public static final int DIALOG_LIST_PHONEMESSAGE = 8;
	/** 飞信好友里拨打飞信入弹出选择列表 */
	public static final int DIALOG_LIST_ADDFRIEND = 9;
	/** 主界面发送消息按钮弹出选择列表 */
	public static final int DIALOG_LIST_SENDMESSAGE = 10;
	/** 主界面发送消息按钮弹出选择列表 */
	public static final int DIALOG_LIST_MAKE_CALL = 11;
	
	/**
	 * 17 is used by no other dialog id here, but DIALOG_OPEN_FRIEND below reuses 16 from
	 * DIALOG_VERIFY_NULL. Java rejects two case labels of equal value in one switch, so those two
	 * can only be handled in different switches.
	 */
	public static final int DIALOG_CLOSE_FRIEND = 17;
	/**
	 * The success and fail results of this dialog are 161 and 162, i.e. this id times ten plus one
	 * or two. DIALOG_OPEN_PIM_BACKUP (19 → 191, 192) follows the same pattern.
	 */
	public static final int DIALOG_OPEN_FRIEND = 16;
	
	/**连接服务器失败对话框**/
	public static final int DIALOG_CONCENT_SERVICE_FAIL = 5;
	
	/**
	 * 清空呼叫记录 
	 */
	public static final int DIALOG_CLEARE_CALLSLOG_RECORD = 3;
	
	/**
	 * 删除呼叫记录 
	 */
	public static final int DIALOG_DELETE_CALLSLOG_RECORD = 2;
	
	/**
	 * 定制联系人需要联网*/
	public static final int DIALOG_SERVICE_RESULT = 41;
	
	/**
	 * The service-result ids form a run 39, 40, 41 (get contact data, accepted, result), declared
	 * out of order. Check the run before taking a neighbouring value.
	 */
	public static final int DIALOG_SERVICE_RESULT_ACCEPTED = 40;
	
	/**
	 * Part of the 39–41 run above, next to DIALOG_ALERT 38 and DIALOG_INPUT_ALERT 42. No dialog id
	 * in this class reuses 39.
	 */
	public static final int DIALOG_GET_CONTACT_DATA = 39;
	
	/**
	 * 关闭PIM开通失败
	 */
	public static final int DIALOG_CLOSE_ADDRESSBACKUP = 20;
	
	/**
	 * 38 is held by this dialog id alone. The 38–48 run is densely used, so a new dialog should
	 * not assume nearby numbers are free.
	 */
	public static final int DIALOG_ALERT = 38;
	
	/**
	 * 输入校验码对话框 
	 */
	public static final int DIALOG_INPUT_ALERT = 42;

	
	/**
	 * 删除短信记录提示框
	 */
	public static final int DIALOG_DELETE_RECORD = 5;
	/** 清空记录提示框 */
	public static final int DIALOG_CLEARE_RECORD = 6;
	/**
	 * 4 is also the value of DIALOG_START and DIALOG_SMS_SHOW_DELETE_1_SMS. These ids can only
	 * share a screen if they are handled in separate switches or dialog sets.
	 */
	public static final int DIALOG_CONTACT_SAVE_NUMBER = 4;
	
	/**
	 * Shown for the "my state" choice, whose menu item is MENU_MY_STATE 23. The states it offers
	 * map to MENU_MY_STATE_ONLINE through LEAVE, 24 to 27.
	 */
	public static final int DIALOG_MY_STATE = 43;
	
	/** 显示类型设置 */
	public static final int DIALOG_SHOW_TYPE = 44;
	
	/** 对联系人操作 */
	public static final int DIALOG_MULTIUSER_OPERATE = 45;
	
	/** 群邀请 */
	public static final int DIALOG_CLUSTER_INVITE = 47;
	
	/**马上登录退出*/
	public static final int DIALOG_SOON_LOGIN_ALERT = 48;

	/**移入黑名单**/
	public static final int DIALOG_ADD_TO_BLACKLIST_CONFIRM = 33;
	
	/**是否复制到分组**/
	public static final int DIALOG_COPY_TO_GROUP = 29;
	
	/**清除所有短信息**/
	public static final int DIALOG_SMS_LIST_DELETE_ALL = 6;
	/**清除联系人短信息**/
	public static final int DIALOG_SMS_LIST_DELETE_PEOPLE = 5;

	/**删除一条短信息**/
	public static final int DIALOG_SMS_SHOW_DELETE_1_SMS = 4;	
	
	/**删除该联系人全部短信息**/
	public static final int DIALOG_SMS_SHOW_DELETE_THIS_PEOPLE = 5;
	
	/**短信息转发**/
	public static final int DIALOG_SMS_SHOW_TRANSMIT = 3;
	
	/**添加群组对话框**/
	public static final int DIALOG_GROUP_ADD = 24;
	/**重命名群组对话框**/
	public static final int DIALOG_GROUP_RENAME = 25;
	/**删除群组**/
	public static final int DIALOG_GROUP_REMOVE = 251;
	/**清空组**/
	public static final int DIALOG_GROUP_CLEAR = 252;
	
	/**解除订阅失败**/
	public static final int DIALOG_UNSUBSCRIBE_PRINOFEN_FAILURE = 21;
	
	/**正在发送订阅无法登陆**/
	public static final int DIALOG_LOGIN_AUTH = 1010;
	/** 正在登录 */
	public static final int DIALOG_LOGIN_LOGINING = 1020;
	/**正在连接服务器无法  发送订阅 **/
	public static final int DIALOG_OPEN_PRINOFEN_FAIL = 92;
	/**正在登录无法  解除订阅 **/
	public static final int DIALOG_UNSUBSCRIBE_PRINOFEN = 8;
	
	/**
	 * Member-service dialogs take 231–235, but not in the order of the names: open 231, close 232,
	 * open success 233, open fail 234, close success 235. MENU_OK and MENU_CANCEL also use 231 and
	 * 232. They only clash if compared in the same switch.
	 */
	public static final int DIALOG_OPEN_MEMBER 				= 231;	//启动运营商会员服务
	/**
	 * 233 follows the close id 232, not the open id 231.
	 */
	public static final int DIALOG_OPEN_MEMBER_SUCCESS 		= 233;	//启动运营商会员服务成功
	/**
	 * 234, the next value after open success.
	 */
	public static final int DIALOG_OPEN_MEMBER_FAIL 		= 234;	//启动运营商会员服务失败
	/**
	 * 232, between open 231 and open success 233.
	 */
	public static final int DIALOG_CLOSE_MEMBER				= 232;	//关闭运营商会员服务
	/**
	 * 235 is the highest of the block. No close-fail dialog is declared.
	 */
	public static final int DIALOG_CLOSE_MEMBER_SUCCESS		= 235;	//关闭运营商会员服务成功
	
	/**有未订阅用户信息**/
	public static final int DIALOG_SUBSCRIPTION_OK = 31;
	/**提交成功**/
	public static final int DIALOG_UNSUBSCRIBE_PRINOFEN_SUCCESS = 9;
	/**有订阅未处理**/
	public static final int DIALOG_SUBSCRIPTION_ERROR = 3;
	/** 请重新登录对话框 */
	public static final int DIALOG_OVERTIME = 13;
	/** 尚未登录或登录错误待登录对话框 */
	public static final int DIALOG_NOT_LOGGED = 23;
	/** 需要登录对话框 */
	public static final int DIALOG_OPEN_FRIEND_WAITING = 18;
	
	/** touch飞信友情选择列表 */
	public static final int DIALOG_LIST_TEXT = 101;
	
	/** 开通飞信成功 */
	public static final int DIALOG_OPEN_PRINOFEN_SUCCESS = 91;
	
	/** 开通好友服务成功 */
	public static final int DIALOG_OPEN_FRIEND_SUCCESS = 161;
	
	/** 开通好友服务失败 */
	public static final int DIALOG_OPEN_FRIEND_FAIL = 162;

	
	/** 开通手机地址本备份服务失败 */
	public static final int DIALOG_OPEN_PIM_BACKUP_FAIL = 192;
	
	/** 开通手机地址本备份服务成功 */
	public static final int DIALOG_OPEN_PIM_BACKUP_SUCCESS = 191;
	
	/**
	 * The base PIM-backup dialog 19 has results 191 (success) and 192 (fail). Each is 19 × 10 plus
	 * 1 or 2, the same rule as DIALOG_OPEN_FRIEND 16 with 161 and 162.
	 */
	public static final int DIALOG_OPEN_PIM_BACKUP = 19;
	
	/** 更新信息对话框 */
	public static final int DIALOG_UPDATE = 10;
	/** 强制更新信息对话框 */
	public static final int DIALOG_UPDATE_ENFORCE = 11;
	/** 更新成功对话框 */
	public static final int DIALOG_UPDATE_SUCCESS = 13;
	/** 关于对话框 */
	public static final int DIALOG_ABOUT = 22;
	/** 密码错误对话框 */
	public static final int DIALOG_PASSWORD_ERROR = 14;
	/** 会话列表中退出确认对话框 */
	public static final int DIALOG_EXIT_SESSION = 103;
	/** 退出确认对话框 */
	public static final int DIALOG_EXIT = 15;
	/** 注销确认对话框 */
	public static final int DIALOG_LOGOUT = 14;
	/** 手机没有取到通讯录 */
	public static final int DIALOG_PHONE_CONTACT_NULL = 12;
	/** 简单的进度对话框 */
	public static final int DIALOG_SIMPLE_PROGRESS_DIALOG = 12;
	/** 查询友情手机没有取到通讯录 */
	public static final int DIALOG_PHONE_NUM_ERROR = 114;
	
	/** touch飞信富文本选择列表 */
	public static final int DIALOG_RICH_TEXT_TEL_LIST_TEXT = 107;
	/** touch飞信 90 选择列表 */
	public static final int DIALOG_LIST_OLD_TALK = 102;
	/** touch飞信 90 选择列表 */
	public static final int DIALOG_LIST_SMILEY = 100;
	
	/** 新版本提示升级对话框 */
	public static final int DIALOG_ADVICE_UPDATE_VERSION= 51;	
	/** 新版本强制更新对话框 */
	public static final int DIALOG_MUST_UPDATE_VERSION = 52;
	/** 不需要升级对话框 */
	public static final int DIALOG_NOT_UPDATE_VERSION = 50;
	
	/** 离开会话确认对话框 */
	public static final int DIALOG_CLUSTER_LIST_QUIT = 105;
	/** 移除屏蔽,屏蔽信息对话框 */
	public static final int DIALOG_CLUSTER_LIST_IS_REAPPLY = 108;
	/** 删除会话确认对话框 */
	public static final int DIALOG_CLUSTER_LIST_DELETE= 103;
	/** 移除屏蔽确认对话框 */
	public static final int DIALOG_CLUSTER_LIST_REMOVE_SHIELD_CHAT= 102;
	/** 交友条件 输入昵称关键字 */
	public static final int DIALOG_MAKING_FRIENDS_NICKNAME_KEY = 104;
	/** 交友条件 选择省份 */
	public static final int DIALOG_MAKING_FRIENDS_SELECT_PROVINCE = 100;
	/** 交友条件 选择城市 */
	public static final int DIALOG_MAKING_FRIENDS_SELECT_CITY = 101;
	/** 交友条件 选择性别 */
	public static final int DIALOG_MAKING_FRIENDS_SELECT_GENDER = 102;
	/** 交友条件 选择年龄段 */
	public static final int DIALOG_MAKING_FRIENDS_SELECT_AGE_BRACKET = 103;
	/** 交友条件 选择是否在线 */
	public static final int DIALOG_MAKING_FRIENDS_SELECT_IS_ONLINE = 105;
	/** 群固定信息 */
	public static final int DIALOG_CLUSTER_LIST_FIXITY_INFORMATION = 107;
	
	
	/** 邀请开通飞信 */
	public static final int DIALOG_INVITE_OPEN_PRINOFEN    = 36;
	/** 建立的会话退出会话删除会话 */
	public static final int DIALOG_SESSION_CLOSE = 33;
	/**
	 * Sits next to DIALOG_SESSION_CLOSE 33. That value also belongs to
	 * DIALOG_ADD_TO_BLACKLIST_CONFIRM, so code that shows both must keep them in different
	 * switches.
	 */
	public static final int DIALOG_SESSION_CLOSEALL = 34;
	
	/** 删除联系人 */
	public static final int DIALOG_CONTACT_DELETE = 26;
	/** 删除联系人成功 */
	public static final int DIALOG_CONTACT_DELETE_SUCCESS = 28;
	/** 联系人管理 */
	public static final int DIALOG_CONTACT_MANAGE = 46;

	/** 删除分组 */
	public static final int DIALOG_DELETE_FROM_GROUP= 31;
	/** 移动到分组 */
	public static final int DIALOG_MOVE_TO_GROUP= 30;
	
	/**添加好友申请**/
	public static final int DIALOG_CONFIRM_ADD_FRIEND	 = 361;
	/** 再次添加好友 */
	public static final int DIALOG_ADD_CONTACT_AGAIN = 362;
	
	/**
	 * 移入黑名单时提示设置权限
	 */
	public static final int DIALOG_QUIT_TO_BLACKLIST_CONFIRM = 331;
	
	/**
	 * 从黑名单删除
	 */
	public static final int DIALOG_DELETE_FROM_BLACKLIST= 1;

	/** 确认信息类型 */
	public static final int CONFIRM_INFO_ID_CLUSTER_INVITE = 0;
	/**
	 * Confirm-info types run 0 to 3 with no gaps. Code that sizes an array or loop by them must
	 * cover all four values.
	 */
	public static final int CONFIRM_INFO_ID_PRINOFEN_OFFLINE = 1;
	/**
	 * Value 2 of the 0–3 confirm-info run.
	 */
	public static final int CONFIRM_INFO_ID_SERVER_DISCONNECTED = 2;
	/**
	 * The highest confirm-info type. A new type would take 4.
	 */
	public static final int CONFIRM_INFO_ID_NETWORK_DISABLED = 3;

	/** 类型：字符串 */
	public final static String DATA_SECURITYCODE = "DATA_SECURITYCODE";

	/**
	 * 2 is also used by DIALOG_ID_SHOW_ERR_INFO, DIALOG_DELETE_CALLSLOG_RECORD and
	 * DIALOG_DELETE_FROM_BLACKLIST's neighbours, so it is only unique within the screen that shows
	 * it.
	 */
	public final static int DIALOG_WAITING = 2;

	/**
	 * The value is negative, so it can never equal any of the non-negative ids in this class.
	 */
	public final static int REGISTER_DATA_STATE = -1;

	/** 无法保存 */
	public static final int IS_NEED_SAVE = 0;
	
	/** 布局参数 */
	public static LinearLayout.LayoutParams layoutParams_FP_WC = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
	/** 普通限制 长度 */
	public static final int ERROR_LENGTH = 1;

	/** 普通限制 简单 */
	public static final int ERROR_SIMPLE = 2;
	
	/** 初始化应用程序时拿imsi和上次登录的号码比较 imsi */
	public static final String LOGIN_SIM_IMSI = "login_sim_imsi";

	/** 上次成功登录的手机号 */
	public static final String LOGIN_LAST_MOBILE_NO = "login_last_mobile_no";
	
	/** 上次成功登录的网络环境是否是cmwap */
	public static final String LOGIN_LAST_OK_IS_CMWAP = "login_last_ok_is_cmwap";

	/** 与服务器对话失败,网络不通 */
	public static final int LOGIN_FAILURE_CMWAP = 0;
	/** 与服务器对话失败,网络不通 */
	public static final int LOGIN_FAILURE_CMNET = 1;

	/** 与服务器对话失败,网络不通 记录到常量表 */
	public static final String LOGIN_FAILURE_KEY = "LFE";

	/**  连接服务器方式 */
	public static final int LOGIN_TYPE_CMWAP = 0;
	/**  连接服务器方式 */
	public static final int LOGIN_TYPE_CMNET_WIFI = 1;

	

	/**
	 * CMWAP的IP
	 */
	public static final String CMWAP_PROXY_IP = "10.0.0.172";
	/**
	 * CMWAP的Port
	 */
	public static final int CMWAP_PROXY_PORT = 80;

	/** APN 表 */
	public static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
	/** 首选 APN */
	public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/** HTTP 请求方式 */
	public static final String CONSTANT_GET = "GET";
	/**
	 * Paired with CONSTANT_GET. Since these are Strings, compare them with equals rather than ==;
	 * equality by reference is not guaranteed for strings built at run time.
	 */
	public static final String CONSTANT_POST = "POST";

	/** 通过aubscrption响应码 识别登陆时需要输入图片验证的类型 */
	public static final String LOGIN_REG2_PIC_CODE_RESPONSE_CODE = "login_reg2_pic_code_response_code";

	/** 名称关键字 (注：需要数据support) */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_NICKNAME = "fast_making_friend_contactinfo_nickname";

	/** 城市 城市列表 */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_CITY = "fast_making_friend_contactinfo_city";

	/** 省份 */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_PROVINCE = "fast_making_friend_contactinfo_province";

	/** 国家 */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_NATION = "fast_making_friend_contactinfo_nation";

	/** 性别 */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_GENDER = "fast_making_friend_contactinfo_gender";

	/** 个人简介 */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_IMPRESA = "fast_making_friend_contactinfo_impresa";

	/** 年龄段 */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_AGE = "fast_making_friend_contactinfo_age";

	/** 当前状态 (注：需要数据support) */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_STATE = "fast_making_friend_contactinfo_state";

	/** 号码 URI */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_URI = "fast_making_friend_contactinfo_uri";

	/** 出生日期 (注：需要数据support) */
	public static final String FAST_MAKING_FRIEND_CONTACTINFO_BIRTHDATE = "fast_making_friend_contactinfo_birthdate";

	/** 交友条件项 */
	public static final int MAKING_FRIENDS_PROVINCE = 3;
	/**
	 * Condition items run 3 to 8. Each matching DIALOG_MAKING_FRIENDS_* id is the item plus 97:
	 * province 3 ↔ 100, city 4 ↔ 101, gender 5 ↔ 102, age 6 ↔ 103, nickname 7 ↔ 104, online 8 ↔
	 * 105.
	 */
	public static final int MAKING_FRIENDS_CITY = 4;
	/**
	 * 5 + 97 = 102, the value of DIALOG_MAKING_FRIENDS_SELECT_GENDER.
	 */
	public static final int MAKING_FRIENDS_GENDER = 5;
	/**
	 * 6 + 97 = 103, the value of DIALOG_MAKING_FRIENDS_SELECT_AGE_BRACKET.
	 */
	public static final int MAKING_FRIENDS_AGE_BRACKET = 6;
	/**
	 * 7 + 97 = 104, the value of DIALOG_MAKING_FRIENDS_NICKNAME_KEY.
	 */
	public static final int MAKING_FRIENDS_NICKNAME_KEY = 7;
	/**
	 * The last item; 8 + 97 = 105 gives DIALOG_MAKING_FRIENDS_SELECT_IS_ONLINE.
	 */
	public static final int MAKING_FRIENDS_IS_ONLINE = 8;

	/**
	 * 由于进入新页面之后是否需要调用网络跳转到回话或者其他，需要更新match id列表
	 */
	public static final String TEMP_ID = "temp_id";
	/**
	 * 进入新页面之后跳转类型
	 */
	public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
	/**
	 * An extra key in lower case, unlike ACTIVITY_TYPE beside it whose key equals its name in
	 * capitals. Both sender and receiver must use this constant, not a retyped string.
	 */
	public static final String ACTIVITY_ACTION_ID = "activity_action_id";
	/**
	 * The key text is identical to the constant's name.
	 */
	public static final String ACTIVITY_KEY_CONTACTS = "ACTIVITY_KEY_CONTACTS";

	/**
	 * The key contains a space ("call id"). Extra keys are plain strings, so it works, but only
	 * code that uses this constant will match it.
	 */
	public static final String ACTIVITY_KEY_CALLID = "call id";
	/** 会话的 call id */
	public static final String ACTIVITY_CONVERSATION_CALL_ID = "conversation_call_id";
	/** 多方会话 */
	public static final String ACTIVITY_KEY_CLUSTER = "ACTIVITY_KEY_CLUSTER";
	/**
	 * Read by the started screen to tell whether it was opened for a result.
	 */
	public static final String ACTIVITY_KEY_IS_FORRESULT = "isForResult";

	/** 对应contactAccount里面的contact对象 */
	public static final String ACTIVITY_KEY_OBJECT = "obj";

	/** 显示短信 */
	public static final String ACTIVITY_KEY_TYPE = "type";


	/** 传递省份名称 */
	public static final String ACTIVITY_KEY_PROVINCE = "province";

	/**
	 * Sent with ACTIVITY_KEY_PROVINCE when a city is chosen.
	 */
	public static final String ACTIVITY_KEY_CITY = "city";

	/**
	 * A plain lower-case key like the other location keys beside it.
	 */
	public static final String ACTIVITY_KEY_ADDRESS = "address";

	/** 是否在线 */
	public static final String ACTIVITY_KEY_ONLINE = "online";

	/** 性别 */
	public static final String ACTIVITY_KEY_GENDER = "gender";

	/** 年龄 */
	public static final String ACTIVITY_KEY_STARTAGE = "startAge";

	/** 结束年龄 */
	public static final String ACTIVITY_KEY_ENDAGE = "endAge";

	/** 关键字 */
	public static final String ACTIVITY_KEY_KEYWORD = "keyWord";

	/** 昵称 */
	public static final String ACTIVITY_KEY_NICKNAME = "nickName";

	/** id */
	public static final String ACTIVITY_KEY_ID = "id";

	/** 标题 */
	public static final String ACTIVITY_KEY_TITLE = "title";

	/** 分类名称 */
	public static final String ACTIVITY_KEY_CATEGORYTEXT = "categoryText";

	/** 群邀请人name */
	public static final String ACTIVITY_KEY_CLUSTER_INVITE_NAME = "cluster_invite_name";

	/**群姓名 */
	public static final String ACTIVITY_KEY_CLUSTER_INVITE_CONTACT_NAME = "cluster_invite_contact_name";

	/** 群邀请人uri */
	public static final String ACTIVITY_KEY_CLUSTER_INVITE_URI = "cluster_invite_uri";

	/** 短信息ID */
	public static final String ACTIVITY_KEY_MESSAGE = "message";

	/** 通话记录字段 */
	public static final String ACTIVITY_CALLLOG_KEY_ID = "id";
	/**
	 * Call-log map keys. CALLLOG "id" and "type" have the same text as ACTIVITY_KEY_ID and
	 * ACTIVITY_KEY_TYPE. In one Bundle or Map, a second put under the same key replaces the first
	 * value.
	 */
	public static final String ACTIVITY_CALLLOG_KEY_NAME = "name";
	/**
	 * Key for the phone number of a call-log entry.
	 */
	public static final String ACTIVITY_CALLLOG_KEY_NUMBER = "number";
	/**
	 * Key for the call-log entry's date; the type of the stored value is set by whoever fills the
	 * map.
	 */
	public static final String ACTIVITY_CALLLOG_KEY_DATE = "date";
	/**
	 * Key for the call duration.
	 */
	public static final String ACTIVITY_CALLLOG_KEY_DURATION = "duration";
	/**
	 * Same text as ACTIVITY_KEY_TYPE ("type"); the two cannot coexist as separate entries in one
	 * Bundle.
	 */
	public static final String ACTIVITY_CALLLOG_KEY_TYPE = "type";

	/** 联系人客户端类型 */
	public static final String CLIENT_TYPE = "Android";

	/** ActivityId - 注册页面 */
	public static final int ACTIVITY_REGISTER = 2;

	/** ActivityId - 注册成功页面 */
	public static final int ACTIVITY_REGISTER_OK = 21;

	/** ActivityId - 找回密码页面 */
	public static final int ACTIVITY_FIND_PASSWORD = 3;

	/** ActivityId - 找回密码成功页面 */
	public static final int ACTIVITY_FIND_PASSWORD_OK = 31;

	/** SharedPreferences 名称 */
	public static final String SHARED_PREFERENCES_NAME = "prinofen_android";

	/** 更新声明 */
	public static final String VERSION_UPDATE_TIP_IN_NEXT_TIME = "version_update_tip_in_next_time";

	/** 兼容更新版本 */
	public static final String VERSION_UPDATE_COMPATIBLE = "version_update_compatible";

	/** 最高更新版本 */
	public static final String VERSION_UPDATE_HIGHEST = "version_update_highest";

	/** 联系人操作数据常量定义 */
	/**
	 * 操作对应关系：<br/>
	 * 0 —— 根据条件过滤联系人 <br/>
	 * 1 —— 修改联系人信息<br/>
	 * 2 —— 添加联系人<br/>
	 */
	public static final String UPDATEDATA_DATAACTION = "dataAction";

	/** 过滤条件 */
	public static final String UPDATEDATA_DATAKEY = "datekey";

	/** 一般所需的数据 */
	public static final String UPDATEDATA_DATAS = "datas";

	/** 根据条件过滤联系人 */
	public static final int TASK_FILTER_CONTACT = 0;
	/** 修改联系人信息 */
	public static final int TASK_UPDATE_CONTACT = 1;
	/** 添加联系人 */
	public static final int TASK_ADD_CONTACT = 2;

	/** 联系人信息 */
	public static final String CONTACT_KEY_CONTACT = "CONTACT_KEY_CONTACT";

	/**
	 * Stored alongside CONTACT_KEY_CONTACT; its key text also equals its own name.
	 */
	public static final String CONTACT_KEY_DATASIZE = "CONTACT_KEY_DATASIZE";
	
	/** 好友上线提示 */
	public static final String CONFIG_ONLINE_NOTIFY = String.valueOf(12294);

	/** 消息提示 */
	public static final String CONFIG_MESSAGE_NOTIFY = String.valueOf(12295); 

	/** 震动提示 */
	public static final String CONFIG_VIBRATOR_NOTIFY = String.valueOf(12296);

	/** 显示昵称 */
	public static final String CONFIG_SHOW_NICKNAME = String.valueOf(12297);

	/** 每页条目数 */
	public static final byte CONFIG_PAGE_SUM_ITEM = 10;
	/** 编辑常用短语每页条目数 */
	public static final byte CONFIG_EDIT_COMMON_PHRASE_PAGE_SUM_ITEM = 5;

	/** 按在线状态显示 */
	public static final String CONTACTS_DISPLAY_MODE_STATUS = "1";

	/** 按登录设备显示 */
	public static final String CONTACTS_DISPLAY_MODE_DEVICE = "2";

	/** 按分组显示 */
	public static final String CONTACTS_DISPLAY_MODE_GROUP = "3";

	/** 分组名称 */
	public static final String GROUP_RECENTLY = "最近联系人";
	/**
	 * Group display names, compared as exact strings. Several pairs share text: GROUP_RECENTLY and
	 * GROUP_RECENT_CONTACT, GROUP_UNSUBSCRIBED and GROUP_UNAUTHORIZED, GROUP_STRANGER and
	 * GROUP_LATEST_CONTACT. An equals check cannot tell the two members of a pair apart.
	 */
	public static final String GROUP_UNREGISTERED = "未开通";
	/**
	 * Same text as GROUP_UNAUTHORIZED, so either constant matches a group named with the other.
	 */
	public static final String GROUP_UNSUBSCRIBED = "未授权";
	/**
	 * Latin-text group names ("PC", "WAP") compare case-sensitively with equals.
	 */
	public static final String GROUP_PC = "PC";
	public static final String GROUP_WAP = "WAP";
	public static final String GROUP_MOBILE_BUDDY = "手机好友";
	public static final String GROUP_OFFLINE = "离线";
	public static final String GROUP_RESULTS = "查找结果";
	/**
	 * Same text as GROUP_LATEST_CONTACT.
	 */
	public static final String GROUP_STRANGER = "陌生人";
	public static final String GROUP_ROBOT = "机器人";
	public static final String GROUP_CLUSTERS = "飞信群";
	public static final String GROUP_DEFAULT = "未分组";
	/**
	 * Identical text to GROUP_STRANGER; a lookup by name finds whichever group was stored first,
	 * not by which constant was used.
	 */
	public static final String GROUP_LATEST_CONTACT = "陌生人";
	public static final String GROUP_ONLINE = "在线";
	public static final String GROUP_SMSONLINE = "短信在线";
	public static final String GROUP_SMARTPHONE = "手机终端";
	/**
	 * Same text as GROUP_RECENTLY.
	 */
	public static final String GROUP_RECENT_CONTACT = "最近联系人";
	public static final String GROUP_SERACH = "搜索结果";
	/**
	 * Same text as GROUP_UNSUBSCRIBED.
	 */
	public static final String GROUP_UNAUTHORIZED = "未授权";
	/**  联系人信息 资源类型 */
	public static final String CONTACT_STATE_ONLINE = "(在线)";
	/**
	 * Each state string includes its own parentheses, so it can be appended directly after a name
	 * without extra formatting.
	 */
	public static final String CONTACT_STATE_OFFLINE = "(离线)";
	/**
	 * Parenthesised like the others in this set.
	 */
	public static final String CONTACT_STATE_BUSY = "(忙碌)";
	public static final String CONTACT_STATE_AWAY = "(离开)";
	/**
	 * The last of the five state strings: online, offline, busy, away, hidden.
	 */
	public static final String CONTACT_STATE_HIDE = "(隐身)";

	/**
	 * Not final. A reassignment here changes the key for every later reader in the process.
	 */
	public static String IMG = "img";
	/**
	 * Also not final, and its text equals its name.
	 */
	public static String CONTACT_STATE = "CONTACT_STATE";

	/**  设置配置项 */
	/** 是否自动 有网络时自动登录 */
	public static final String CONFIG_LOGIN_IS_AUTO_LOGIN = String.valueOf(12290);

	/** 用户账号（通过登陆之后 记录） */
	public static final String CONFIG_LOGIN_USER_ACCOUNT = String.valueOf(12291);

	/** 用户密码（通过登陆之后 记录) */
	public static final String CONFIG_LOGIN_USER_PASSWORD = String.valueOf(12292);

	/** 登录状态为在线 */
	public static final String CONFIG_LOGIN_STATE_ONLINE = String.valueOf(12304);

	/** icon 信息列表更新时间  */
	public static final String CONFIG_UPDATE_RECORD = String.valueOf(12305);
	
	/** 登陆 飞信号码(存储记录) */
	public static final String CONFIG_LAST_PRINOFEN_NO = String.valueOf(12306);
	
	/** 登陆 手机号码(存储记录) */
	public static final String CONFIG_LAST_MOBILE_NO = String.valueOf(12307);
	
    /** 自动下载头像 */
	public static final String CONFIG_DOWNLOAD_PORTRAIT = String.valueOf(12293);
	
	/** 从哪个view进入下一个view的时候标记来源 */
	public static final String FROM_VIEW_ID = "from_view_id";
	
	/** 一级目录 Setttings */

	/** 个人信息设置 */
	public static final int SETTING_PERSONAL = 0;
	/** 系统设置 */
	public static final int SETTING_SYSTEM = 1;
	/** 权限设置 */
	public static final int SETTING_SECURITY = 2;

	/**
	 * Extra key whose int value is one of the TYPE_SETTING_* ids below.
	 * SETTING_PERSONAL/SYSTEM/SECURITY use the same 0, 1, 2, so either family fits here by value.
	 */
	public static final String PARA_SETTING_TYPE = "setting_type";

	/** 设置页面类型 */
	public static final int TYPE_SETTING_PERSONAL = 0;
	/**
	 * Value 1, equal to SETTING_SYSTEM.
	 */
	public static final int TYPE_SETTING_SYSTEM = 1;
	/**
	 * Value 2, the same as SETTING_SECURITY.
	 */
	public static final int TYPE_SETTING_PERMISSION = 2;
	/**
	 * Only the TYPE family has a value 3, the portrait page.
	 */
	public static final int TYPE_SETTING_PORTRAIT = 3;

	/** 入口对话框判断按键是否按下标识 */
	public static final String STR_SHOW_EDITVIEW = "STR_SHOW_EDITVIEW";

	/** 请求注册时传递到入口对话框上 当前的手机号码 */
	public static final String STR_MOBILE_NUM = "STR_MOBILE_NUM";

	/** 请求注册时传递到入口对话框上 当前的飞信号码 */
	public static final String STR_PRINOFEN_NUM = "STR_PRINOFEN_NUM";

	/** 请求注册时传递到入口对话框上 当前的联系人名称 */
	public static final String STR_LOCAL_NAME = "STR_LOCAL_NAME";

	/** 请求注册时传递到入口对话框上 是否是自己 */
	public static final String STR_ME = "STR_ME";

	/**
	 * The texts are Chinese words ("request registration", "open service", "request type"). As
	 * keys or markers they match only exact equal strings.
	 */
	public static final String STR_REQUEST_REGISTER = "请求注册";
	/**
	 * A literal Chinese phrase; any change to it must be made wherever the text is compared.
	 */
	public static final String STR_REQUEST_OPENSERVICE = "开通服务";
	/**
	 * Likely used as an extra key, with one of the two texts above as its value; both sides must
	 * use these constants.
	 */
	public static final String STR_REQUEST_TYPE = "请求类型";

	/**
	 * Its key text equals its name, like STR_GROUP_NAME.
	 */
	public static final String STR_GROUP_POSITION = "STR_GROUP_POSITION";
	/**
	 * Carried with STR_GROUP_POSITION.
	 */
	public static final String STR_GROUP_NAME = "STR_GROUP_NAME";

	/**
	 * Data ids are declared out of numeric order (1, 3, 2, 4…8) and cover 1 to 8 without gaps.
	 * DATA_WANTING is -1.
	 */
	public static final int DATA_UNREAD_PRINOFEN_MSG = 1;
	/**
	 * 3 is declared before DATA_CHATING 2.
	 */
	public static final int DATA_ONLINE_FRIEND = 3;
	/**
	 * Value 2, though listed third.
	 */
	public static final int DATA_CHATING = 2;
	/**
	 * Values 4 to 8 follow in declared order.
	 */
	public static final int DATA_MISSED_CALL = 4;
	/**
	 * Value 5.
	 */
	public static final int DATA_UNREAD_SMS = 5;
	/**
	 * Value 6, the SMS counterpart of DATA_CHATING.
	 */
	public static final int DATA_SMS_CHATING = 6;
	/**
	 * Value 7.
	 */
	public static final int DATA_CHANNEL = 7;
	/**
	 * Value 8, the highest data id.
	 */
	public static final int DATA_NEWSFLASH = 8;
	/**
	 * Negative, so it cannot equal any of the 1–8 data ids.
	 */
	public static final int DATA_WANTING = -1;

	/** 来电/去电状态 */
	public static final int DATA_CALLINCOMING_UNKNOW = 0;
	/**
	 * Call states run 0 to 4 without gaps; UNKNOW is 0.
	 */
	public static final int DATA_CALLINCOMING_MISS = 1;
	/**
	 * Value 2.
	 */
	public static final int DATA_CALLINCOMING_ANSWER = 2;
	/**
	 * The only outgoing state, value 3.
	 */
	public static final int DATA_CALLOUTING_HAPPEN = 3;
	/**
	 * The highest call state, 4.
	 */
	public static final int DATA_CALLINCOMING_BEGIN = 4;

	/**
	 * A three-character prefix string; code that strips it must remove exactly its length, three.
	 */
	public static final String STR_OPERATE_ADD86 = "+86";
	/**
	 * Five characters long, compared as text rather than as a number.
	 */
	public static final String STR_OPERATE_12520 = "12520";
	/**
	 * Grouped with the two prefixes as the "no operation" case.
	 */
	public static final String STR_OPERATE_NULL = "";

	/** 电话号码分隔符 */
	public static final String PHONE_NUMBER_DECOLLATOR = "__";

	/** 手机型号标识 */
	public static final String PHONE_TYPE_LEPHONE_100 = "3GW100";
	/** 手机型号标识 */
	public static final String PHONE_TYPE_LEPHONE_101 = "3GW101";

	/**
	 * Five phrase keys, suffix 0 to 4. A loop over them must stop at 4, and a sixth slot needs a
	 * new constant.
	 */
	public static final String STR_PHRASE_0 = "str_Phrase_0";
	/**
	 * Suffix 1 of the five.
	 */
	public static final String STR_PHRASE_1 = "str_Phrase_1";
	/**
	 * Suffix 2.
	 */
	public static final String STR_PHRASE_2 = "str_Phrase_2";
	/**
	 * Suffix 3.
	 */
	public static final String STR_PHRASE_3 = "str_Phrase_3";
	/**
	 * Suffix 4, the last phrase key.
	 */
	public static final String STR_PHRASE_4 = "str_Phrase_4";
	
	/**
	 * Five receive-side keys with suffix 0 to 4, matching the send-side set below index for index.
	 */
	public static final String BYPAST_LANGUAGE_RECEIVE_0 = "bypast_language_receive_0";
	/**
	 * Index 1 of the receive set.
	 */
	public static final String BYPAST_LANGUAGE_RECEIVE_1 = "bypast_language_receive_1";
	/**
	 * Index 2.
	 */
	public static final String BYPAST_LANGUAGE_RECEIVE_2 = "bypast_language_receive_2";
	/**
	 * Index 3.
	 */
	public static final String BYPAST_LANGUAGE_RECEIVE_3 = "bypast_language_receive_3";
	/**
	 * Index 4, the last receive key.
	 */
	public static final String BYPAST_LANGUAGE_RECEIVE_4 = "bypast_language_receive_4";
	
	/**
	 * The send-side counterpart, again suffix 0 to 4.
	 */
	public static final String BYPAST_LANGUAGE_SEND_0 = "bypast_language_send_0";
	/**
	 * Index 1 of the send set.
	 */
	public static final String BYPAST_LANGUAGE_SEND_1 = "bypast_language_send_1";
	/**
	 * Index 2.
	 */
	public static final String BYPAST_LANGUAGE_SEND_2 = "bypast_language_send_2";
	/**
	 * Index 3.
	 */
	public static final String BYPAST_LANGUAGE_SEND_3 = "bypast_language_send_3";
	/**
	 * Index 4, the last send key.
	 */
	public static final String BYPAST_LANGUAGE_SEND_4 = "bypast_language_send_4";
	
	/*** 菜单 ***/

	/** 分组管理添加 */
	public static final int MENU_GROUP_MANAGE_ADD = 40;
	/** 分组管理重命名 */
	public static final int MENU_GROUP_MANAGE_RENAME = 41;
	/** 分组管理删除 */
	public static final int MENU_GROUP_MANAGE_REMOVE = 42;
	/** 从分组删除 */
	public static final int MENU_REMOVE_FROM_GROUP = 45;
	/** 清空分组 */
	public static final int MENU_GROUP_CLEAR = 65;

	/**
	 * Value 2, which MENU_LOG_ABOUT and MENU_ACT_ADD_FRIEND also use, so only one of them can
	 * appear in a given options menu.
	 */
	public static final int MENU_INSTAL = 2;

	/** 加入联系人 */
	public static final int MENU_CONTACT_JOIN = 0;

	/**
	 * 启动服务 对象 VIEW_ID_AMS
	 * **/
	public static final int MENU_SERVICE = 3;
	/**
	 * 启动飞信对象 VIEW_ID_AMS
	 * **/
	public static final int MENU_PRINOFEN_SMS = 3;

	/** 启动飞信对象 VIEW_ID_AMS */
	public static final int MENU_PRINOFEN_MESSAGE = 4;

	/** 查找联系人 */
	public static final int MENU_CONTACT_MANAG_FIND = 30;
	/** 取消查找联系人 */
	public static final int MENU_CONTACT_MANAG_FIND_CANCEL = 301;
	/** 黑名单联系人 */
	public static final int MENU_CONTACT_MANAG_BLACKLIST = 32;
	/**
	 * 添加联系人
	 * **/
	public static final int MENU_CONTACT_MANAGE_ADD = 29;
	/**
	 * 联系人管理使用
	 * **/
	public static final int MENU_CONTACT_MANAGE = 28;
	
	/**
	 * 联系人管理使用
	 * **/
	public static final int MENU_CONTACT_MANAGE_DELETE = 31;

	/**
	 * 联系人操作 显示类型 子菜单
	 * **/
	public static final int MENU_SHOW_TYPE = 34;
	/**
	 * 联系人操作 显示类型 子菜单 选项1 在线状态
	 * **/
	public static final int MENU_SHOW_TYPE_ONLINE_STATE = 36;
	/**
	 *联系人操作 显示类型 子菜单 选项2 登陆设备
	 * **/
	public static final int MENU_SHOW_TYPE_LOGIN_DEVICE = 37;
	/**
	 * 联系人操作 显示类型 子菜单 选项3：联系人分组
	 * **/
	public static final int MENU_SHOW_TYPE_CONTACT_GROUP = 38;
	/**
	 *  联系人操作 开始匹配好友
	 * **/
	public static final int MENU_CONTACT_MANAG_MATCH_FRIEND = 33;

	/**
	 联系人操作 移动到分组
	 * **/
	public static final int MENU_MOVE_TO_GROUP = 43;

	/** 联系人操作 复制到分组 */
	public static final int MENU_COPY_TO_GROUP = 44;

	/** 多人操作 */
	public static final int MENU_MULTIUSER_OPERATE = 46;
	/** 多人操作 群聊 */
	public static final int MENU_MULTIUSER_OPERATE_MULTIUSER_CHAT = 47;
	/** 多人操作 群发短信 */
	public static final int MENU_MULTIUSER_OPERATE_MULTIUSER_SMS = 48;
	/** 多人操作 语聊 */
	public static final int MENU_MULTIUSER_OPERATE_VOICE_CHAT = 49;

	/** 消息记录 */
	public static final int MENU_CHAT_LOGS = 50;
	/** 再次邀请 */
	public static final int MENU_INVITE_AGAIN = 51;
	/** 发送消息 */
	public static final int MENU_SEND_MESSAGE = 52;

	/** 联系人操作 查看资料 */
	public static final int MENU_LOOK_DATA = 56;

	/** 设置权限 */
	public static final int MENU_SET_COMPETENCE = 57;

	/** 移入黑名单 */
	public static final int MENU_ADD_TO_BLACKLIST = 58;

	/** 允许登录 */
	public static final int MENU_AGAIN_LOGIN = 19;

	/*****ANDROID SYSTEM MENU BEGIN*****/
	
	/** 主菜单 */
	public static final int MENU_MAINMENU = 0;
	/** 隐藏 */
	public static final int MENU_HIDE = 1;
	/** 启动飞信服务 */
	public static final int MENU_OPEN_FRIEND = 4;
	/** 重新登录 */
	public static final int MENU_LOGIN_AGAIN = 11;
	/** 关闭飞信功能 */
	public static final int MENU_CLOSE_FRIEND = 5;
	/** 关闭飞信 */
	public static final int MENU_CLOSE_PRINOFEN = 10;
	/** 会员服务 */
	public static final int MENU_MEMBER_SERVICE = 7;
	/** 检测更新 */
	public static final int MENU_CHECK_UPDATES = 15;
	/** 帮助 */
	public static final int MENU_HELP = 16;
	/** 关于 */
	public static final int MENU_ABOUT = 17;
	/** 开通运营商会员服务 */
	public static final int MENU_OPEN = 18;

	/** 注销 */
	public static final int MENU_LOGOUT = 13;
	/** 退出会话 */
	public static final int MENU_EXIT_SESSION = 13;
	/** 连接测试 */
	public static final int MENU_CONNECT_TEST = 20;
	/** 返回 */
	public static final int MENU_BACK = 21;

	/** 我的状态 */
	public static final int MENU_MY_STATE = 23;
	/**
	 * Sub-items 24 to 27 follow MENU_MY_STATE 23. MENU_SOON_LOGIN also uses 23, so the two cannot
	 * share one menu.
	 */
	public static final int MENU_MY_STATE_ONLINE = 24;
	/**
	 * Value 25.
	 */
	public static final int MENU_MY_STATE_BUSY = 25;
	/**
	 * Value 26.
	 */
	public static final int MENU_MY_STATE_HIDING = 26;
	/**
	 * Value 27, the last state sub-item.
	 */
	public static final int MENU_MY_STATE_LEAVE = 27;

	/** 马上登录 */
	public static final int MENU_SOON_LOGIN = 23;
	 
	/** 连接设置 */
	public static final int MENU_LOG_CONNSETTING = 1;
	/**	关于 */
	public static final int MENU_LOG_ABOUT = 2;
	/**	退出 */
	public static final int MENU_LOG_EXIT = 3;
	/**	清除用户 */
	public static final int MENU_LOG_CLEAR_USER = 0;
	
	/** 注册 */
	public static final int MENU_REGISTER = 6;
	/** 添加好友 */
	public static final int MENU_ACT_ADD_FRIEND = 2;
	/** 退出 */
	public static final int MENU_EXIT = 14;

	
	// ------------------- 普通匹配
	/** 普通检索 */
	public static final int MENU_CATEGORY_SEARCH = 0;
	/** 标签检索 */
	public static final int MENU_ACCURATE_SEARCH = 1;
	/** 继续搜索 */
	public static final int MENU_CONTINUE_SEARCH = 0;
	/** 更换搜索条件 */
	public static final int MENU_CHANGE_SEARCH = 1;
	/** 搜索返回 */
	public static final int MENU_SEARCH_GO_BACK = 0;
	/** 搜索 */
	public static final int MENU_SEARCH = 69;
	
	/*****ANDROID SYSTEM MENU END*****/

	/**
	 *联系人操作 查看详情
	 * **/
	public static final int MENU_CONTACT_SHOW_DETAILS = 1;

	// ----------------- 群列表
	public static final int MENU_CLUSTER_LIST_CHAT = 0;
	/**
	 * Cluster-list menu ids run 0 to 11 without gaps or repeats.
	 */
	public static final int MENU_CLUSTER_LIST_SHOW_DETAILS = 1;
	/**
	 * Value 2.
	 */
	public static final int MENU_CLUSTER_LIST_REAPPLY = 2;
	/**
	 * Value 3.
	 */
	public static final int MENU_CLUSTER_LIST_DELETE = 3;
	/**
	 * Shield chat is 4 and remove shield chat is 5, adjacent.
	 */
	public static final int MENU_CLUSTER_LIST_SHIELD_CHAT = 4;
	/**
	 * Value 5.
	 */
	public static final int MENU_CLUSTER_LIST_REMOVE_SHIELD_CHAT = 5;
	/**
	 * Value 6.
	 */
	public static final int MENU_CLUSTER_LIST_SMS = 6;
	/**
	 * Value 7.
	 */
	public static final int MENU_CLUSTER_LIST_INVITE_TO = 7;
	/**
	 * Value 8.
	 */
	public static final int MENU_CLUSTER_LIST_CHAT_LOGS = 8;
	/**
	 * Value 9.
	 */
	public static final int MENU_CLUSTER_LIST_QUIT = 9;
	/**
	 * Value 10.
	 */
	public static final int MENU_CLUSTER_LIST_JOIN = 10;
	/**
	 * Value 11, the last cluster-list menu id.
	 */
	public static final int MENU_CLUSTER_LIST_MEMBER = 11;

	// ----------------- 会话
	/** 插入表情 */
	public static final int MENU_INSERT_SMILEY = 0;
	/** 插入快捷短语 */
	public static final int MENU_INSERT_QUICK = 1;
	/** 插入消息记录 */
	public static final int MENU_INSERT_CHAT_LOGS = 6;
	/**
	 * 20 is also MENU_CONNECT_TEST, and 21 and 22 match MENU_BACK and MENU_MORE. These
	 * conversation items can only share a menu with those if the values are changed.
	 */
	public static final int MENU_INSERT_OLD_TALK = 20;
	/**
	 * Value 21.
	 */
	public static final int MENU_INSERT_TEXT = 21;
	/**
	 * Value 22, the last of these insert items.
	 */
	public static final int MENU_INSERT_TEXT_EDIT = 22;
	/** 语聊 */
	public static final int MENU_VOICE_CHAT = 7;
	/** 邀请加入会话 */
	public static final int MENU_INVITE_TO_SESSION = 8;
	/** 参与者详情 */
	public static final int MENU_PARTICIPANT_DETAILS = 9;
	/** 发送多人短信 */
	public static final int MENU_SEND_MULTIPLAYER_SMS = 10;
	/** 发送多人消息 */
	public static final int MENU_SEND_MULTIPLAYER_MSG = 11;
	/** 邀请加入群 */
	public static final int MENU_INVITE_TO_CLUSTER = 12;
	/** 发送飞信消息 */
	public static final int MENU_SEND_PRINOFEN_MESSAGE = 23;

	/** 列表菜单 */
	public static final int MENU_LIST_COMPILE_ACTORS = 0;
	/**
	 * Value 1; with MENU_LIST_COMPILE_ACTORS 0 it forms a two-item list menu.
	 */
	public static final int MENU_LIST_BACK = 1;
	
	// ----------------- 短信列表
	/** 列<-菜单->详细信息 */
	public static final int MENU_SMS_LIST_DETAILS = 0;
	/** 列<-菜单->语言通话 */
	public static final int MENU_SMS_LIST_CALL = 1;
	/** 列<-菜单->拨号编辑 */
	public static final int MENU_SMS_LIST_CALL_EDIT = 2;
	/** 列<-菜单->删除此人记录 */
	public static final int MENU_SMS_LIST_DELETE_PEOPLE = 3;
	/** 列<-菜单->删除所有记录 */
	public static final int MENU_SMS_LIST_DELETE_ALL = 4;

	//----------------------- 短信详细
	/** 条<-菜单->回复 */
	public static final int MENU_SMS_SHOW_REPLY = 0;
	/** 条<-菜单->转发 */
	public static final int MENU_SMS_SHOW_TRANSMIT = 1;
	/** 条<-菜单->通话 */
	public static final int MENU_SMS_SHOW_CALL = 0;
	/** 条<-菜单->删除 */
	public static final int MENU_SMS_SHOW_DELETE = 1;
	/** 条<-菜单->删除此条记录 */
	public static final int MENU_SMS_SHOW_DELETE_1_SMS = 2;
	/** 条<-菜单->复制 */
	public static final int MENU_SMS_SHOW_COPY = 6;

	/** 移出黑名单 */
	public static final int MENU_DELETE_FROM_BLACKLIST= 59;

	
	/** 联系人操作,呼叫 */
	public static final int MENU_CALL_PHONE= 54;
	
	/** 邀请开通飞信 */
	public static final int MENU_INVITE_OPEN_PRINOFEN= 60;

	/** 添加好友 */
	public static final int MENU_ADD_FRIEND = 61;
	/** 拨号 */
	public static final int MENU_DIALER = 61;
	/** 清除 */
	public static final int MENU_CLEAR = 62;
	/** 显示在线联系人 */
	public static final int MENU_SHOW_ONLINE_CONTACT = 62;
	/** 飞信聊天 */
	public static final int MENU_PRINOFEN_CHAT = 63;
	/** 显示全部联系人 */
	public static final int MENU_SHOW_ALL_CONTACT = 63;
	/** 手机短信 */
	public static final int MENU_PHONE_MESSAGE = 64;
	/** 按字母显示 */
	public static final int MENU_SET_SHOW_MODE_LETTER = 64;
	/** 通话记录详情 */
	public static final int MENU_CALLLOG_ITEM_INFORMATION = 65;
	/** 添加飞信好友 */
	public static final int MENU_ADD_PRINOFEN_FRIEND = 66;
	/** 删除通话记录 */
	public static final int MENU_DELETE_CALLLOG_ITEM_RECORD = 67;
	/** 删除地址本记录 */
	public static final int MENU_DELETE_ADDRESS_ITEM_RECORD = 68;
	/** 呼叫前编辑 */
	public static final int MENU_EDIT_BEFORDIALER = 68;
	
	/** ------------开通手机地址本备份成功后显示的菜单 ----------*/
	/** 备份PIM */
	public static final int MENU_BACKUP_ADDRESS_LIST = 70;
	/** 恢复PIM */
	public static final int MENU_RESUME_ADDRESS_LIST = 71;
	/** 通话记录 */
	public static final int MENU_CALLLOG = 72;
	/** 列表管理 */
	public static final int MENU_ADDRESSBOOK = 73;
	/** 地址本条目信息 */
	public static final int MENU_ADDRESSBOOK_ITEM_INFO = 74;
	/** 删除记录 */
	public static final int MENU_DELETE_RECORD = 75;
	/** 清空记录 */
	public static final int MENU_CLEAR_RECORD = 76;
	/** 编辑联系人 */
	public static final int MENU_EDIT_CONTACT = 77;
	/** 删除联系人 */
	public static final int MENU_DELETE_CONTACT = 78;
	/** 刷新手机联系人列表 */
	public static final int MENU_REFRESH_PHONE_CONTACT_LIST = 79;
	
	/**
	 * 更多
	 */
	public static final int MENU_MORE = 22;

	/** 确定 */
	public static final int MENU_OK = 231;
	/** 取消 */
	public static final int MENU_CANCEL = 232;

	/** 启动通知常量 */

	public final static String NOTIFICATION_KEY_VIEWID = "viewid";
	/**
	 * Read with NOTIFICATION_KEY_VIEWID; its value is the flag that tells whether that view id
	 * should be used.
	 */
	public final static String NOTIFICATION_KEY_ISVIEWID = "isviewid";
	/**
	 * Key under which the notification's id is passed on.
	 */
	public final static String NOTIFICATION_ID = "notid";

	/**
	 * Notification types run 0 to 9 without gaps. NOTIFICATION_CLEARALL is -1, outside that range.
	 */
	public final static int NOTIFICATION_MESSAGE = 0;
	/**
	 * Value 1.
	 */
	public final static int NOTIFICATION_ADD_FRIEND = 1;
	/**
	 * Value 2.
	 */
	public final static int NOTIFICATION_ADD_CLUSTER = 2;
	/**
	 * Value 3.
	 */
	public final static int NOTIFICATION_ADD_SOUND = 3;
	/**
	 * Value 4.
	 */
	public final static int NOTIFICATION_RECONNECTION = 4;
	/**
	 * Value 5.
	 */
	public final static int NOTIFICATION_CALL = 5;
	/**
	 * Value 6.
	 */
	public final static int NOTIFICATION_LOGGED = 6;
	/**
	 * Value 7.
	 */
	public final static int NOTIFICATION_NOT_LOGGED = 7;
	/**
	 * Value 8.
	 */
	public final static int NOTIFICATION_STATUS = 8;
	/**
	 * Value 9, the highest notification type.
	 */
	public final static int NOTIFICATION_OFFLINE = 9;
	/**
	 * Negative, so it never equals a single notification type.
	 */
	public final static int NOTIFICATION_CLEARALL = -1;
	
	
	/** 启动Activity结果 */

	public static final int RESULT_REGISTER_SUCCESS = 3;
	/** 返回 取消注册再次注册 */
	public static final int RESULT_UNREGISTER = 4;
	/**
	 * All custom result codes here are 1 or more. Android's Activity.RESULT_OK is -1 and
	 * RESULT_CANCELED is 0, so these never collide with the framework's codes. RESULT_PATCH1 works
	 * out to 10 + 1 = 11.
	 */
	public static final int RESULT_GET_SWITCH_VIEW = 1;
	/**
	 * Extra key sent with RESULT_GET_SWITCH_VIEW; the text is used exactly as given.
	 */
	public static final String RESULT_GET_SWITCH_VIEW_KEY = "rgsvk";
	/** 拒绝协议 */
	public static final int RESULT_REJECT_PROTOCOL = 2;
	/** 同意协议 */
	public static final int RESULT_ACCEPT_PROTOCOL = 6;
	/** 拒绝开通AMS */
	public static final int RESULT_REJECT_OPENFRIEND = 8;
	/** 同意开通AMS */
	public static final int RESULT_ACCEPT_OPENFRIEND = 9;
	/** 返回重新登陆 */
	public static final int RESULT_RELOGIN = 10;
	/** 保留删除 */
	public static final int RESULT_PATCH1 = RESULT_RELOGIN + 1;

	/** 请求代码定义 */
	/** 开通飞信 */
	public final static int REQUEST_OPENFRIEND = 7;
	/** 注册 */
	public final static int REQUEST_REGISTER = 1;
	/** 取联系人信息 */
	public final static int REQUEST_GET_CONTACT_INFO = 1;
	/** 默认值 */
	public final static int REQUEST_DEFAULT = 201;
	/** 开通服务 */
	public final static int REQUEST_OPENSERVICE = 5;
	/** 开通PIM服务 */
	public final static int REQUEST_GET_CONTACT_ADDRESS = 1;

	/** TabActivity 传递的标签 */
	public static final String TABACTIVITY_KEY = "tk";
	/**
	 * Tab indices. The main set runs 0 to 4; TAB_DIALER and TAB_CALLLOG reuse 0 and 1, so they
	 * only make sense in a separate tab host.
	 */
	public static final int TAB_CONTACT = 0;
	/**
	 * Value 1.
	 */
	public static final int TAB_CLUSTER = 1;
	/**
	 * Value 2.
	 */
	public static final int TAB_SESSION = 2;
	/**
	 * Value 3.
	 */
	public static final int TAB_PIM = 3;
	/**
	 * Value 4, the last main tab.
	 */
	public static final int TAB_SMS = 4;
	/**
	 * Same value as TAB_CONTACT.
	 */
	public static final int TAB_DIALER = 0;
	/**
	 * Same value as TAB_CLUSTER.
	 */
	public static final int TAB_CALLLOG = 1;

	/** 页面结果 */
	public static final String VIEW_RESULT = "Result";

	/** 页面 ID */
	public static final int VIEW_ID_NONE = -1;
	/**
	 * View ids run from 1 to 76, each used once. Values 7, 50, 51 and 52 are not assigned, and
	 * VIEW_ID_NONE is -1.
	 */
	public static final int VIEW_ID_REGISTER = 1;
	/**
	 * Value 2.
	 */
	public static final int VIEW_ID_LOADING = 2;
	/**
	 * VIEW_ID_AMS, referenced by the MENU_SERVICE and MENU_PRINOFEN_SMS comments.
	 */
	public static final int VIEW_ID_AMS = 3;
	/**
	 * Value 4.
	 */
	public static final int VIEW_ID_CONTACT_LIST = 4;
	/**
	 * Value 5.
	 */
	public static final int VIEW_ID_BLACK_LIST = 5;
	/**
	 * Value 6; the next view id is 8.
	 */
	public static final int VIEW_ID_CLUSTER_LIST = 6;
	/**
	 * Jumps from 6 to 8.
	 */
	public static final int VIEW_ID_SETTING_SYSTEM = 8;
	/**
	 * Value 9.
	 */
	public static final int VIEW_ID_SETTING_PERSONAL_INFO = 9;
	/**
	 * Value 10.
	 */
	public static final int VIEW_ID_SETTINGS = 10;
	/**
	 * Value 11.
	 */
	public static final int VIEW_ID_SETTING_SECURITY = 11;
	/**
	 * Value 12.
	 */
	public static final int VIEW_ID_SESSIONS_LIST = 12;
	/**
	 * Value 13.
	 */
	public static final int VIEW_ID_SESSION_1V1 = 13;
	/**
	 * Value 14.
	 */
	public static final int VIEW_ID_SESSION_MULTI = 14;
	/**
	 * Value 15.
	 */
	public static final int VIEW_ID_SESSION_CLUSTER = 15;
	/**
	 * Value 16.
	 */
	public static final int VIEW_ID_SELECT_CONTACT = 16;
	/**
	 * Value 17.
	 */
	public static final int VIEW_ID_SESSION_PRINOFEN_SMS = 17;
	/**
	 * Value 18.
	 */
	public static final int VIEW_ID_API_SMS = 18;
	/**
	 * Value 19.
	 */
	public static final int VIEW_ID_MULTI_FEITION_SMS = 19;
	/**
	 * Value 20.
	 */
	public static final int VIEW_ID_IVR_INVITED = 20;
	/**
	 * Value 21.
	 */
	public static final int VIEW_ID_IVR_RECEIVED_INVITE = 21;
	/**
	 * Value 22.
	 */
	public static final int VIEW_ID_ADD_CONTACT = 22;
	/**
	 * Value 23.
	 */
	public static final int VIEW_ID_ADDBUDDY_APPLICATION = 23;
	/**
	 * Value 24.
	 */
	public static final int VIEW_ID_FIND_CONTACT = 24;
	/**
	 * Value 25.
	 */
	public static final int VIEW_ID_CHAT_MEMBERS_LIST_VIEW = 25;
	/**
	 * Value 26.
	 */
	public static final int VIEW_ID_VIEW_CONTACT_INFO = 26;
	/**
	 * Value 27.
	 */
	public static final int VIEW_ID_ADDRESSBOOK = 27;
	/**
	 * Value 28.
	 */
	public static final int VIEW_ID_ADDRESSBOOK_ADD_CARD = 28;
	/**
	 * Value 29.
	 */
	public static final int VIEW_ID_ADDRESSBOOK_CONTACT_INFO = 29;
	/**
	 * Value 30.
	 */
	public static final int VIEW_ID_HELP_TITLE = 30;
	/**
	 * Value 31.
	 */
	public static final int VIEW_ID_HELP_CONTENT = 31;
	/**
	 * Value 32.
	 */
	public static final int VIEW_ID_ABOUT = 32;
	/**
	 * Value 33.
	 */
	public static final int VIEW_ID_CONNECTION_TEST = 33;
	/**
	 * Value 34.
	 */
	public static final int VIEW_ID_OPEN_MATCHING_FRIENDS = 34;
	/**
	 * Value 35.
	 */
	public static final int VIEW_ID_MATCH_FRIENDS_CONDITION = 35;
	/**
	 * Value 36.
	 */
	public static final int VIEW_ID_MATCH_FRIENDS_SEARCH_RESULT = 36;
	/**
	 * Value 37.
	 */
	public static final int VIEW_ID_CLUSTER_SEARCH_RESULT = 37;
	/**
	 * Value 38.
	 */
	public static final int VIEW_ID_SET_CONTACT_PERMISSION = 38;
	/**
	 * Value 39.
	 */
	public static final int VIEW_ID_EDIT_FAVORITE_PHRASE = 39;
	/**
	 * Value 40.
	 */
	public static final int VIEW_ID_INSERT_EMOTION = 40;
	/**
	 * Value 41.
	 */
	public static final int VIEW_ID_CLUSTERS_SEARCH_BY_CATEGORY = 41;
	/**
	 * Value 42.
	 */
	public static final int VIEW_ID_CLUSTERS_SEARCH_ACCURATE = 42;
	/**
	 * Value 43.
	 */
	public static final int VIEW_ID_CLUSTERS_VIEW_INFO = 43;
	/**
	 * Value 44.
	 */
	public static final int VIEW_ID_CLUSTER_APPLY_JOIN = 44;
	/**
	 * Value 45.
	 */
	public static final int VIEW_ID_BEINGINVITED_JOIN_CLUSTER = 45;
	/**
	 * Value 46.
	 */
	public static final int VIEW_ID_SERVICE_DESCRIP = 46;
	/**
	 * Value 47.
	 */
	public static final int VIEW_ID_CHARGES_DESCRIP = 47;
	/**
	 * Value 48.
	 */
	public static final int VIEW_ID_ZWAP = 48;
	/**
	 * Value 49; the next view id is 53.
	 */
	public static final int VIEW_ID_SECRET = 49;
	/**
	 * Jumps from 49 to 53.
	 */
	public static final int VIEW_ID_AUTO_LOGIN_OPTION = 53;
	/**
	 * Value 54.
	 */
	public static final int VIEW_ID_REGISTER_OPTION = 54;
	/**
	 * Value 55.
	 */
	public static final int VIEW_ID_SERVICE_DESCRIP_PRINOFEN = 55;
	/**
	 * Value 56.
	 */
	public static final int VIEW_ID_SERVICE_DESCRIP_MATCH_FRIEND = 56;
	/**
	 * Value 57.
	 */
	public static final int VIEW_ID_SERVICE_DESCRIP_PIM_BACKUP = 57;
	/**
	 * Value 58.
	 */
	public static final int VIEW_ID_CHARGES_DESCRIP_PRINOFEN = 58;
	/**
	 * Value 59.
	 */
	public static final int VIEW_ID_CHARGES_DESCRIP_MATCH_FRIEND = 59;
	/**
	 * Value 60.
	 */
	public static final int VIEW_ID_CHARGES_DESCRIP_PIM_BACKUP = 60;
	/**
	 * Value 61.
	 */
	public static final int VIEW_ID_SMS_LIST = 61;
	/**
	 * Value 62.
	 */
	public static final int VIEW_ID_SMS_LIST_FOR_CONTACT = 62;
	/**
	 * Value 63.
	 */
	public static final int VIEW_ID_SMS_TRANSMISSION_SELECT_CONTACT = 63;
	/**
	 * Value 64.
	 */
	public static final int VIEW_ID_INVITE_CONTACTS_TO_JOIN_CLUSTER = 64;
	/**
	 * Value 65.
	 */
	public static final int VIEW_ID_VIEW_MATCH_FRIEND_INFO = 65;
	/**
	 * Value 66.
	 */
	public static final int VIEW_ID_CHAT_MESSAGE_SELE_CONTACT = 66;
	/**
	 * Value 67.
	 */
	public static final int VIEW_ID_CHAT_MESSAGE = 67;
	/**
	 * Value 68.
	 */
	public static final int VIEW_ID_AGENT_ADDRESSBOOK = 68;
	/**
	 * Value 69.
	 */
	public static final int VIEW_ID_SETTING_SERVICES = 69;
	/**
	 * Value 70.
	 */
	public static final int VIEW_ID_SECURITY_CODE_INPUT = 70;
	/**
	 * Value 71.
	 */
	public static final int VIEW_ID_LOGIN = 71;
	/**
	 * Value 72.
	 */
	public static final int VIEW_ID_INVITE = 72;
	/**
	 * Value 73.
	 */
	public static final int VIEW_ID_CLUSTER_MEMBER_LIST = 73;
	/**
	 * Value 74.
	 */
	public static final int VIEW_ID_FEED_BACK = 74;
	/**
	 * Value 75.
	 */
	public static final int VIEW_ID_BROWSER = 75;
	/**
	 * The highest view id, 76.
	 */
	public static final int VIEW_ID_INFO_HOME = 76;

	/**
	 * 按钮图片
	 */
	public static final int IMG_AMS_ICON_BACKGROUND_WIDTH = 111;
	/**
	 * Equal to the width, so the background is square.
	 */
	public static final int IMG_AMS_ICON_BACKGROUND_HEIGHT = 111;
	/**
	 * The selection height, in the same unit as the icon background sizes.
	 */
	public static final int IMG_SELECT_HEIGHT = 32;
	
	
	/**
	 * Not grouped with any family above.
	 */
	public static final int MAX = 64;

	/**
	 * TYPE values match the adapter types of the same kind: search 1, multi 2, SMS 3, voice 4.
	 */
	public static final int TYPE_MULTI_SEARCH = 1;
	
	/**
	 * 发送多方消息
	 */
	public static final int TYPE_MULTI = 2;
	
	/**
	 * 发送SMS界面
	 */
	public static final int TYPE_SMS = 3;
	/**
	 * 发送语音
	 */
	public static final int TYPE_VOICE = 4;
	
	/** 
	 * 是否过载短信
	 */
	public static final int TYPE_ISPATCH1 = 5;

	/** 列表适配器类型 */
	public static final int ADAPTER_TYPE_NORMAL = 0;
	/**
	 * Value 1, equal to TYPE_MULTI_SEARCH.
	 */
	public static final int ADAPTER_TYPE_SEARCH = 1;
	/**
	 * Value 2, equal to TYPE_MULTI.
	 */
	public static final int ADAPTER_TYPE_MULTI = 2;
	/**
	 * Value 3, equal to TYPE_SMS.
	 */
	public static final int ADAPTER_TYPE_SMS = 3;
	/**
	 * Value 4, equal to TYPE_VOICE.
	 */
	public static final int ADAPTER_TYPE_VOICE = 4;
	/**
	 * Value 5, the same number as TYPE_ISPATCH1.
	 */
	public static final int ADAPTER_TYPE_GROUP_SEARCH = 5;
	/**
	 * Value 6, the highest adapter type.
	 */
	public static final int ADAPTER_TYPE_CONVERSATION = 6;
	
	/**
	 * Contact extra keys whose text equals the constant name.
	 */
	public static final String	CONTACT_KEY_BACK_TYPE_FINISH="CONTACT_KEY_BACK_TYPE_FINISH";
	/**
	 * Text equals the name.
	 */
	public static final String	CONTACT_KEY_NEED_LOGIN="CONTACT_KEY_NEED_LOGIN";
	/**
	 * The text is "CONTACT_NAME", not the constant's own name. A sender that types the name
	 * instead will not match.
	 */
	public static final String CONTACT_KEY_NAME="CONTACT_NAME";
	/**
	 * Text equals the name.
	 */
	public static final String	CONTACT_KEY_PRINOFEN_NUM="CONTACT_KEY_PRINOFEN_NUM";
	/**
	 * Text equals the name.
	 */
	public static final String	CONTACT_KEY_CONTACT_ACTIVITY_TYPE="CONTACT_KEY_CONTACT_ACTIVITY_TYPE";
	/**
	 * Text equals the name.
	 */
	public static final String	CONTACT_KEY_IMSESSION="CONTACT_KEY_IMSESSION";
	/**
	 * Text equals the name.
	 */
	public static final String	CONTACT_KEY_IMSESSION_ID="CONTACT_KEY_IMSESSION_ID";
	

	/**
	 * Collect points run 0 to 36 with no gaps or repeats, so a counter array of size 37 indexes
	 * them all.
	 */
	public static final int COLLECT_POINT_CMWAP_LOGIN=0;	  //cmwap手机号登陆
	/**
	 * Value 1.
	 */
	public static final int COLLECT_POINT_REGISTER=1;	      //飞信开通 
	/**
	 * Value 2.
	 */
	public static final int COLLECT_POINT_LOST_PASSWORD=2;     //忘记密码 
	/**
	 * Value 3.
	 */
	public static final int COLLECT_POINT_CLEAR_USER=3;        //清除用户
	/**
	 * Value 4.
	 */
	public static final int COLLECT_POINT_EXIT=4;              //退出软件
	/**
	 * Value 5.
	 */
	public static final int COLLECT_POINT_CONTACT_MANAGE=5;    //联系人管理 
	/**
	 * Value 6.
	 */
	public static final int COLLECT_POINT_MULTIUSER_OPERATE=6; //群组操作 
	/**
	 * Value 7.
	 */
	public static final int COLLECT_POINT_CHAT_LOGS=7;         //消息记录 
	/**
	 * Value 8.
	 */
	public static final int COLLECT_POINT_SHOW_TYPE=8;         //查看类型 
	/**
	 * Value 9.
	 */
	public static final int COLLECT_POINT_STATE_ONLINE=9;      //状态设置联机状态
	/**
	 * Value 10.
	 */
	public static final int COLLECT_POINT_STATE_BUSY=10;        //状态设置忙状态
	/**
	 * Value 11.
	 */
	public static final int COLLECT_POINT_STATE_HIDING=11;      //状态设置隐身状态
	/**
	 * Value 12.
	 */
	public static final int COLLECT_POINT_STATE_LEAVE=12;       //状态设置离开状态
	
	/**
	 * Value 13.
	 */
	public static final int COLLECT_POINT_CONTACT_MANAGE_ADD=13;      //添加联系人申请
	/**
	 * Value 14.
	 */
	public static final int COLLECT_POINT_CONTACT_MANAG_FIND=14;   //查找联系人申请
	/**
	 * Value 15.
	 */
	public static final int COLLECT_POINT_CONTACT_MANAG_BLACKLIST=15;
	/**
	 * Value 16.
	 */
	public static final int COLLECT_POINT_GROUP_MANAGE_ADD=16; //添加群组分组
	/**
	 * Value 17.
	 */
	public static final int COLLECT_POINT_MULTIUSER_CHAT=17;   //群聊
	/**
	 * Value 18.
	 */
	public static final int COLLECT_POINT_MULTIUSER_SMS=18;	   //群组短信
	/**
	 * Value 19.
	 */
	public static final int COLLECT_POINT_VOICE_CHAT=19;       //群组语聊
	/**
	 * Value 20.
	 */
	public static final int COLLECT_POINT_SETTING_PERSONAL=20; //个人设置
	/**
	 * Value 21.
	 */
	public static final int COLLECT_POINT_MENU_EXIT=21;        //退出菜单 
	/**
	 * Value 22.
	 */
	public static final int COLLECT_POINT_SEND_MESSAGE=22;     //发送消息
	/**
	 * Value 23.
	 */
	public static final int COLLECT_POINT_SEND_PRINOFEN_MESSAGE=23;     //发送飞信
	/**
	 * Value 24.
	 */
	public static final int COLLECT_POINT_CALL_PHONE=24;       //拨打电话
	/**
	 * Value 25.
	 */
	public static final int COLLECT_POINT_LOOK_DATA=25;        //查看资料
	/**
	 * Value 26.
	 */
	public static final int COLLECT_POINT_SUB_CHAT_LOGS=26;    //消息记录 
	/**
	 * Value 27.
	 */
	public static final int COLLECT_POINT_SET_COMPETENCE=27;   //设置权限
	/**
	 * Value 28.
	 */
	public static final int COLLECT_POINT_ADD_TO_BLACKLIST=28; //移入黑名单
	/**
	 * Value 29.
	 */
	public static final int COLLECT_POINT_CONTACT_MANAGE_DELETE=29; 
	/**
	 * Value 30.
	 */
	public static final int COLLECT_POINT_MOVE_TO_GROUP=30;    //移动分组
	/**
	 * Value 31.
	 */
	public static final int COLLECT_POINT_COPY_TO_GROUP=31;    //复制到分组 
	
	/**
	 * Tab collect points are 32 to 36.
	 */
	public static final int COLLECT_POINT_TAB_CONTACT=32;      //联系人标签 
	/**
	 * Value 33.
	 */
	public static final int COLLECT_POINT_TAB_CLUSTER=33;      //群标签
	/**
	 * Value 34.
	 */
	public static final int COLLECT_POINT_TAB_CONVERSATION=34; //会话列表
	/**
	 * Value 35.
	 */
	public static final int COLLECT_POINT_TAB_PHONEBOOK=35;    //通讯录标签
	/**
	 * The highest collect point, 36.
	 */
	public static final int COLLECT_POINT_TAB_INFORMATION=36;  //信息列表
	 
}
