/*
 * Gathers the application's shared constants and a set of mutable global settings in one static
 * holder. Integer request types and action codes route work between the network, data, core,
 * display, ability, storage and application layers, while PARA_* strings name the header and
 * parameter keys that travel with them. Other groups fix view ids, ability bit flags, protocol
 * element codes, permission and presence values, and an emoticon table read by two lookup methods.
 * Class initialization also runs code: it reads a system property and builds a ServicesList and
 * two Group objects. The non-final statics are one shared copy with no synchronization here.
 */
package cn.com.prinofen.ftlb.common;

import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.ServicesList;

import java.util.Hashtable;

/**
 * Every member is static, so code reads them through the class name; no instance state exists, and
 * creating an object gives access to nothing extra.
 */
public class SysConstants {
	/**
	 * 头像尺寸
	 */
	public static final String PORTRAIT_SIZE_24 = "24";
	/**
	 * Portrait sizes are decimal strings, not ints, so pixel arithmetic needs a parse first; for
	 * example Integer.parseInt(PORTRAIT_SIZE_48) yields 48.
	 */
	public static final String PORTRAIT_SIZE_32 = "32";
	public static final String PORTRAIT_SIZE_48 = "48";
	public static final String PORTRAIT_SIZE_64 = "64";
	public static final String PORTRAIT_SIZE_96 = "96";
	/**
	 * 通讯聚类的组的ID定义,为Server端定义,不能自定义
	 */
	public static final String GROUP_PC = "PC";
	/**
	 * The comment above says the server defines these group ids, so they must stay exactly as
	 * written; several are Chinese text, and a value that arrives at run time should be matched
	 * with equals rather than ==, because only the literals themselves are interned.
	 */
	public static final String GROUP_WAP = "WAP";
	public static final String GROUP_MOBILE_BUDDY = "手机好友";
	public static final String GROUP_OFFLINE = "离线";
	public static final String GROUP_ONLINE = "在线";
	public static final String GROUP_SMSONLINE = "短信在线";
	public static final String GROUP_ROBOT = "机器人";
	public static final String GROUP_SMARTPHONE = "手机终端";
	public static final String GROUP_UNAUTHORIZED = "未授权";


	/**颜色值*/
	public static final int WHITE = 0xffffff;
	/**
	 * Colors are packed as 0xRRGGBB with no alpha byte; RED = 0xff0000 splits into red 255, green
	 * 0 and blue 0.
	 */
	public static final int BLACK = 0x000000;
	public static final int RED = 0xff0000;

	/**
	 * IMAGE_ALL joins four single types with commas and no spaces, so split(",") returns exactly
	 * "image/jpeg", "image/gif", "image/bmp" and "image/png", equal in that order to IMAGE_JPEG,
	 * IMAGE_GIF, IMAGE_BMP and IMAGE_PNG.
	 */
	public static final String IMAGE_ALL = "image/jpeg,image/gif,image/bmp,image/png";
	public static final String IMAGE_JPEG = "image/jpeg";
	public static final String IMAGE_PNG = "image/png";
	public static final String IMAGE_GIF = "image/gif";
	public static final String IMAGE_BMP = "image/bmp";
	public static final int UP_PACKCOUNT = 10;
	public static final int DOWN_PACKCOUNT = 10;

	public static final String PLAINTYPE = "text/plain";
	/**
	 * The HTML type is "text/html-fragment", not plain "text/html", so a string compare against a
	 * received content type has to use this exact value.
	 */
	public static final String HTMLTYPE = "text/html-fragment";
	/** multipart请求的分隔符 */
	public static final String BOUNDARY_VALUE = "-----78943stre390-5i43kfa---";
	/**--------------------动画相关参数--------------------*/
	public static final int ANIMATION_FRAME_TIME = 50;// 毫秒

	/** IMPS HEAD DEFINE BEGIN */
	public static final String PARA_C2S_REQUEST = "request";
	public static final String PARA_C2S_RESPONSE = "response";
	public static final String PARA_C2S_CALLID = "callid";
	public static final String PARA_C2S_CSEQID = "cseqid";
	/**
	 * These values are the literal keys written to and read from requests; they must stay
	 * byte-for-byte as they are, because a changed key would no longer match what the other side
	 * reads or writes.
	 */
	public static final String PARA_C2S_PRODUCT_VERSION = "productVesion";

	public static final String PARA_C2S_EXPIRE_TIME = "expiresTime";
	public static final String PARA_C2S_ACTION = "action";
	public static final String PARA_C2S_A = "A";
	public static final String PARA_C2S_URI = "uri";
	public static final String PARA_C2S_METHOD = "method";
	public static final String PARA_C2S_ACTION_TYPE = "actionType";
	public static final String PARA_C2S_REDIRECTED_NUM = "redirectedNum";
	public static final String PARA_C2S_ISOVERTIME = "isovetime";
	public static final String PARA_C2S_SID = "prinofenId";

	public static final String PARA_C2S_ZWP_FILE = "Zwp-File";
	public static final String PARA_C2S_ZWP_HTTP_CODE = "http-code";
	public static final String PARA_C2S_CONTENT_LENGTH = "Content-Length";

	public static final String PARA_C2S_LOCATION = "location";

	public static final String PARA_C2S_DOMAIN = "";
	public static final String PARA_C2S_SSIC = "ssic";
	// 反馈的域名
	public static final String PARA_C2S_FEEDBACK_DOMAIN = "feedback_domain";
	// 返回值
	public static final String PARA_C2S_RESPONSE_STATUS_CODE = "status_code";
	// 协议类型
	public static final String PARA_C2S_PROTOCOL_TYPE = "protocol-type";
	// 自定义head
	public static final String PARA_C2S_CUSTOM_HEADERS = "custom_headers";
	public static final String PARA_C2S_ACCEPT_LANGUAGE = "Accept-Language";
	/**
	 * PARA_C2S_CONTENT_TYPE ("Content-Type") and PARA_C2S_COTENT_TYPE ("content-type") differ only
	 * in letter case. HTTP treats header names case-insensitively, but a Hashtable or
	 * String.equals lookup does not, so the two act as separate keys.
	 */
	public static final String PARA_C2S_CONTENT_TYPE = "Content-Type";
	/**
	 * PARA_C2S_ACCEPT_TYPE holds "Accept-Charset" and PARA_C2S_ACCEPT_CHARSET holds
	 * "Accept-CharSet"; the same case rule applies, so a case-sensitive lookup treats them as
	 * distinct entries.
	 */
	public static final String PARA_C2S_ACCEPT_TYPE = "Accept-Charset";
	public static final String PARA_C2S_PRAGMA = "Pragma";
	public static final String PARA_C2S_ACCEPT = "Accept";
	public static final String PARA_C2S_CONTENT_ENCODING = "content-encoding";
	public static final String PARA_C2S_ACCEPT_ENCODING = "accept-encoding";
	public static final String PARA_C2S_ACCEPT_CHARSET = "Accept-CharSet";
	public static final String PARA_C2S_COOKIE = "Cookie";
	public static final String PARA_C2S_RANGE = "Range";
	public static final String PARA_C2S_COTENT_DISPOSITION = "Content-Disposition";
	public static final String PARA_C2S_COTENT_TYPE = "content-type";
	/** IMPS HEAD DEFINE END */

	/**
	 * Core层所用参数
	 */
	public static final String PARA_CORE_ACTION = "core_action";
	/**
	 * Core-layer keys are plain lower-case strings; like the other PARA_* values they have to
	 * match exactly between the code that stores an entry and the code that reads it.
	 */
	public static final String PARA_CORE_CONNECTION_POOL = "connectionPool";
	public static final String PARA_CORE_SERVER_DATA = "server_data";

	/** DATA层所用参数 */
	public static final String PARA_DATA_ACTION = "data_action";
	public static final String PARA_DATA_KEY = "key";
	public static final String PARA_DATA_EVENT = "event";
	public static final String PARA_DATA_BODY = "data";
	public static final String PARA_DATA_NAMES = "names";
	public static final String PARA_DATA_IDS = "ids";

	public static final String PARA_DATA_SINGLE_NAME = "single_name";
	public static final String PARA_DATA_SINGLE_ELEMENT = "single_element";
	public static final String PARA_DATA_ELEMENTS = "elements";
	public static final String PARA_ABILITY_TYPE = "type";
	public static final String PARA_ABILITY_ELEMENT = "element";

	/** DATA层返回值参数 */
	public static final String PARA_DATA_CONTACT = "contact";
	/** 返回值,返回查询结果 */
	public static final String PARA_DATA_FINDED = "find";
	/** 查询中所用参数，表示存储类型 */
	public static final String PARA_DATA_STORAGE_TYPE = "storageType";
	/** 监听器 */
	public static final String PARA_DATA_LISTENER = "listener";

	/**
	 * PARA_DATA_TYPE has the same value as PARA_ABILITY_TYPE ("type"), so in any one string-keyed
	 * table both names address the same entry.
	 */
	public static final String PARA_DATA_TYPE = "type";

	// 顶栏信息
	public static final String PARA_DATA_TOP_TIP_TYPE = "top tip type";
	/**
	 * The top-tip keys contain spaces, for example "top tip uri"; that is harmless for map keys
	 * but matters if the key is ever written into a URL or header.
	 */
	public static final String PARA_DATA_TOP_TIP_URI = "top tip uri";
	public static final String PARA_DATA_TOP_TIP_SESSION = "top tip session";
	public static final String PARA_DATA_TOP_TIP_CLUSTER = "top tip cluster";
	public static final String PARA_DATA_TOP_TIP_CONTACT = "top tip contact";
	public static final String PARA_DATA_TOP_TIP_TIME = "top tip time";
	public static final String PARA_DATA_TOP_TIP_DESC = "top tip desc";

	/** 显示层相关常量定义 */
	public static final String PARA_DISPLAY_SHOW = "show";
	public static final String PARA_DISPLAY_MIDLET = "init_midlet";

	/**
	 * Keys for a text-input request: maximum size, default text, constraints, entered content,
	 * title and the caller to return to.
	 */
	public static final String PARA_DISPLAY_INPUT_MAX_SIZE = "max_size";
	public static final String PARA_DISPLAY_INPUT_DEFAULT_CONTENT = "default_content";
	public static final String PARA_DISPLAY_INPUT_CONSTRAINTS = "constraints";
	public static final String PARA_DISPLAY_INPUT_CONTENT = "content";
	public static final String PARA_DISPLAY_INPUT_TITLE = "title";
	public static final String PARA_DISPLAY_INPUT_CALLER = "caller";

	/** 网络相关参数 */
	public static final String PARA_NET_CONNECTION = "conn";

	/** 线程间传递参数 */
	public static final String DATA_NUM = "num";
	/**
	 * Keys for values passed between threads: a count under "num" and an object under "entity".
	 */
	public static final String DATA_ENTITY = "entity";

	/** C2S请求类型 */
	public static final int REQ_TYPE_C2S = 1;

	/** DATA层请求 */
	public static final int REQ_TYPE_DATA = 2;

	/** CORE层请求 */
	public static final int REQ_TYPE_CORE = 3;

	/** Display请求 */
	public static final int REQ_TYPE_DISPLAY = 4;

	/** Ability请求 */
	public static final int REQ_TYPE_ABILITY = 5;

	/** 存储层请求 */
	public static final int REQ_TYPE_DATA_STORAGE = 6;

	/** 应用层事件请求 */
	public static final int REQ_TYPE_APPLICATION = 10;

	/** C2S socket创建成功 */
	public static final int ACT_TYPE_C2S_SOCKET_CREATE_SUCC = 105;
	/** C2S socket创建失败 */
	public static final int ACT_TYPE_C2S_SOCKET_CREATE_ERROR = 102;
	/** C2S socket执行过程中发生致命错误 */
	public static final int ACT_TYPE_C2S_SOCKET_RUN_ERROR = 103;
	/** C2S请求产生的出错信息 */
	public static final String ACT_TYPE_SOCKETSTOPFORSUBJECTIVE = "socketstopforsubjective";
	/** C2S发送请求 */
	public static final int ACT_TYPE_C2S_SEND = 100;
	/** C2S关闭连接 */
	public static final int ACT_TYPE_C2S_CLOSE_SOCKET = 101;
	/** 测试连接 */
	public static final int ACT_TYPE_TESTCONNECT = 104;

	// DISPLAY
	public static final int ACT_TYPE_DISPLAY_INIT = 401;
	/**
	 * In every int action block shown, the code divided by 100 equals its layer's request type:
	 * C2S 100–105 give 1, data 201–268 give 2, display 401–406 give 4, ability 501–502 give 5,
	 * batch storage 601–605 give 6, and application 1001–1007 give 10. Nothing in this class
	 * checks or enforces that pattern.
	 */
	public static final int ACT_TYPE_DISPLAY_SET_SHOW = 402;
	public static final int ACT_TYPE_DISPLAY_REPAINT = 403;
	public static final int ACT_TYPE_DISPLAY_ADD_ANIMATION = 404;
	public static final int ACT_TYPE_DISPLAY_CALL_INPUT = 405;
	public static final int ACT_TYPE_DISPLAY_SEND_SMS = 406;

	/** Data层接口ACTION ID */
	/** 注册Listener */
	public static final int ACT_TYPE_DATA_REGISTER_LISTENER = 201;
	/** 撤销Listener */
	public static final int ACT_TYPE_DATA_UNREGISTER_LISTENER = 202;
	/** 通知所有Listener数据已发生变化 */
	public static final int ACT_TYPE_DATA_NOTIFY_LISTENER = 203;

	/** 增加一个数据 */
	public static final int ACT_TYPE_DATA_ADD = 211;

	/** 删除一个数据 */
	public static final int ACT_TYPE_DATA_DELETE = 212;

	/** 更新一个数据 */
	public static final int ACT_TYPE_DATA_UPDATE = 213;

	/** 清空一个数据 */
	public static final int ACT_TYPE_DATA_CLEAR = 214;

	/** 初始化搜索联系人列表 */
	public static final int ACT_TYPE_DATA_FINADCONTACT = 215;

	/** 初始化DATA层数据POOL等 */
	public static final int ACT_TYPE_DATA_STATE_INIT = 216;
	/** DATA层由初始化完毕状态变为就绪状态 */
	public static final int ACT_TYPE_DATA_STATE_READY = 217;
	/** DATA层导航*/
	public static final int ACT_TYPE_DATA_STATE_NAV = 218;
	/** DATA层单点登陆导航 */
	public static final int ACT_TYPE_DATA_STATE_NAV_SSIC = 219;
	/** DATA层请求登陆服务器*/
	public static final int ACT_TYPE_DATA_STATE_LOGGING = 220;
	/** DATA层收到转接消息,执行注册*/
	public static final int ACT_TYPE_DATA_STATE_HAND_LOGIN = 221;
	/** DATA层登陆成功*/
	public static final int ACT_TYPE_DATA_STATE_LOGGED = 222;
	/** DATA层登陆失败*/
	public static final int ACT_TYPE_DATA_STATE_LOGIN_FAILURE = 223;
	/** DATA层退出登陆成功 */
	public static final int ACT_TYPE_DATA_STATE_CLOSECONNT = 224;

	/** DATA层状态被踢 */
	public static final int ACT_TYPE_DATA_STATE_BE_KICKED = 225;
	/** DATA层退出飞信 */
	public static final int ACT_TYPE_DATA_STATE_QUIT = 226;
	/** DATA层检测到版本升级，进行升级操作 */
	public static final int ACT_TYPE_DATA_STATE_UPDATE = 227;
	/** DATA层重新连接*/
	public static final int ACT_TYPE_DATA_STATE_RECONNECTION = 228;
	/** DATA层sip服务反注册 */
	public static final int ACT_TYPE_DATA_STATE_UNREGISTER = 229;
	/** DATA层sip服务注册 */
	public static final int ACT_TYPE_DATA_STATE_REGISTERED = 230;
	/** 飞信订购结果 */
	public static final int ACT_TYPE_SUB_PRINOFEN = 231;
	/** 飞信资费说明订购结果 */
	public static final int ACT_TYPE_SUB_PRINOFEN_FEE = 232;
	/** 重新刷新好友匹配 */
	public static final int ACT_TYPE_SUB_MATCH_FRIEND = 233;
	/** PIM通信录备份 */
	public static final int ACT_TYPE_SUB_PIM_BACKUP = 234;
	/** 请求订购服务 */
	public static final int ACT_TYPE_SUBSCRIBE = 235;

	/** DATA层重新开始重新连接 */
	public static final int ACT_TYPE_DATA_RECONNECTION_START = 236;
	/** DATA层重新完成重新连接 */
	public static final int ACT_TYPE_DATA_RECONNECTION_END = 237;

	/** DATA层网络初始化开始 */
	public static final int ACT_TYPE_DATA_INIT = 238;
	/** 弹出对话框 */
	public static final int ACT_TYPE_POPUP_DIALOG = 239;
	/** 内存不够用*/
	public static final int ACT_TYPE_DATA_OUT_OF_MEMORY = 240;
	/** 网络类型测试步骤 */
	public static final int ACT_TYPE_DATA_CONNECTION_TEST_STEP_START = 241;
	/**
	 * The connection-test steps run as consecutive codes: START 241, STARTING 242 and END 243.
	 */
	public static final int ACT_TYPE_DATA_CONNECTION_TEST_STEP_STARTING = 242;
	public static final int ACT_TYPE_DATA_CONNECTION_TEST_STEP_END = 243;
	/** 文件上传 */
	public static final int ACT_TYPE_DATA_FILE_UPLOAD = 244;
	/** 文件下载 */
	public static final int ACT_TYPE_DATA_FILE_RECEIVE = 245;
	/** 语音剪贴板上传 */
	public static final int ACT_TYPE_DATA_VOIVE_CLIP_UPLOAD = 246;
	/** 语音剪贴板下载 */
	public static final int ACT_TYPE_DATA_VOIVE_CLIP_RECEIVE = 247;

	/** 视图返回上个界面 */
	public static final int ACT_TYPE_DATA_VIEW_BACK = 248;
	/** 重启服务 */
	public static final int ACT_TYPE_DATA_RESET = 249;
	/** 删除所有的通话记录 */
	public static final int ACT_TYPE_DATA_DELETE_ALL_CALLS = 250;
	/** 全部设置为已读 */
	public static final int ACT_TYPE_DATA_SET_SMS_READ = 251;
	/** 创建短信 */
	public static final int ACT_TYPE_DATA_CREATE_SMS = 252;
	/** 收到新聊天消息 */
	public static final int ACT_TYPE_DATA_CHAT_ADD = 253;
	/** IVR超时处理 */
	public static final int ACT_TYPE_DATA_IVR_TIMEOUT = 254;
	/** 收到被取消IVR邀请反馈 */
	public static final int ACT_TYPE_DATA_IVR_BE_CANCELED = 255;
	/** Wap的请求失败*/
	public static final int ACT_TYPE_WAP_REQ_FAILURE = 256;
	/** Wap的请求超时*/
	public static final int ACT_TYPE_WAP_REQ_TIMEOUT = 257;
	/** 强制更新详细升级信息失败或被屏蔽*/
	public static final int ACT_TYPE_DATA_STATE_UPDATE_FORCE = 258;
	/** 可选更新详细信息失败或被屏蔽*/
	public static final int ACT_TYPE_DATA_STATE_UPDATE_OPT = 259;
	/** 单点登陆密码错误*/
	public static final int ACT_TYPE_DATA_STATE_NAV_SSIC_PASS_ERROR = 260;
	/** 单点登陆验证码更新*/
	public static final int ACT_TYPE_DATA_STATE_NAV_SSIC_SECUTIRY_CODE_UPDATE = 261;
	/** 单点登陆超时*/
	public static final int ACT_TYPE_DATA_STATE_NAV_SSIC_TIME_OUT = 262;
	/** 禁止登陆*/
	public static final int ACT_TYPE_DATA_STATE_NOT_CM_ACCOUNT= 263;
	/** 获得MyCard数据请求超时*/
	public static final int ACT_TYPE_SET_PERSONAL_INFO_REQ_TIMEOUT= 264;
	/** 飞信订购成功*/
	public static final int ACT_TYPE_SUB_PRINOFEN_SUCCESS= 265;
	/** fakeBack到READY界面*/
	public static final int ACT_TYPE_DATA_BACK_TO_READY = 268;
	/** 重新获取数据*/
	public static final int ACT_TYPE_DATA_REGET = 266;
	/** Data层行为,重新获取VIP订购关系*/
	public static final int ACT_TYPE_DATA_STATE_RECONNECT = 267;
	/** APPLICATION事件请求 */
	/** 应用层设置状态请求 */
	public static final int ACT_TYPE_APPLICATION_SET_STATUS = 1001;
	/** 应用层打开浏览器 */
	public static final int ACT_TYPE_APPLICATION_OPEN_BROSWER = 1003;
	/** 应用层拨打电话，其Body为对应得号码TYPE */
	public static final int ACT_TYPE_APPLICATION_CALL = 1004;
	/** 应用层发送短信 */
	public static final int ACT_TYPE_APPLICATION_SMS = 1005;
	/** 开始进行更新 */
	public static final int ACT_TYPE_APPLICATION_UPDATE = 1007;
	/** 退出程序 */
	public static final int ACT_TYPE_APPLICATION_QUIT = 1006;

	/** 存储层事件请求 */
	/** 串多个事件批量处理 */
	public static final int ACT_TYPE_MUTIL_DATA_ADD = 601;
	/**
	 * Batch codes 601–604 sit 390 above the single-item data codes. ADD is 211 + 390 = 601, then
	 * DELETE 602, UPDATE 603 and CLEAR 604. The batch chat add, 605, does not follow that offset,
	 * since the single chat add is 253.
	 */
	public static final int ACT_TYPE_MUTIL_DATA_DELETE = 602;
	public static final int ACT_TYPE_MUTIL_DATA_UPDATE = 603;
	public static final int ACT_TYPE_MUTIL_DATA_CLEAR = 604;
	public static final int ACT_TYPE_MUTIL_DATA_CHAT_ADD = 605;

	/** ABILITY层所用的ACTION 请求*/
	/** 注册自己为能力的提供者，表示以后会对某种能力进行处理 */
	public static final int ACT_TYPE_ABILITY_REGISTER = 501;
	/** 取消自己为能力的提供者，表示以后将不会对某种能力进行处理 */
	public static final int ACT_TYPE_ABILITY_UNREGISTER = 502;

	/** 能力类型,按位取值 */
	public static final int ABILITY_TYPE_NETWORK_CONNECTION = 1;
	/**
	 * Each ability type is a distinct power of two, so several fit in one int. DATA_STORAGE |
	 * LOGGER is 2 | 8 = 10, and (10 & ABILITY_TYPE_LOGGER) != 0 tests for the logger bit. The
	 * thirteen values run from 1 to 4096 and use only bits 0 to 12.
	 */
	public static final int ABILITY_TYPE_DATA_STORAGE = 2;
	public static final int ABILITY_TYPE_XML_PARSER = 4;
	public static final int ABILITY_TYPE_LOGGER = 8;
	public static final int ABILITY_TYPE_MEDIA = 16;
	public static final int ABILITY_TYPE_PHONEBOOK = 32;
	public static final int ABILITY_TYPE_RESOURCE_BUNDLE = 64;
	public static final int ABILITY_TYPE_DEVICEINFO = 128;
	public static final int ABILITY_TYPE_SMSINFO = 256;
	public static final int ABILITY_TYPE_SMS_OPERATION = 512;
	public static final int ABILITY_TYPE_CALLINFO = 1024;
	public static final int ABILITY_TYPE_APPLICATION = 2048;
	public static final int ABILITY_TYPE_ALGORITHM = 4096;

	/** 监听器类型 */
	public static final int LISTENER_TYPE_DATA = 1;
	/**
	 * Listener types distinguish data listeners (1) from view listeners (2).
	 */
	public static final int LISTENER_TYPE_VIEW = 2;

	// 记录用户信息
	/**记录用户手机号码*/
	public static String system_mobile_no = "";
	public static final String LATER = "LATER";
	/**被选中项*/
	public static final String CONSTANT_KEY_OK = "OK";
	/**上下键项*/
	public static final String CONSTANT_KEY_UPDOWN = "UD";

	/**
	 * The charset name passed to String.getBytes and new String(bytes, charset); UTF-8 is a
	 * charset every Java platform must support.
	 */
	public static final String CONSTANT_ENCODING = "UTF-8";
	public static final String CONSTANT_GET = "GET";
	public static final String CONSTANT_POST = "POST";
	/**
	 * These strings equal what String.valueOf(boolean) returns, so
	 * String.valueOf(flag).equals(CONSTANT_TRUE) holds exactly when flag is true.
	 */
	public static final String CONSTANT_TRUE = "true";
	public static final String CONSTANT_FALSE = "false";

	// 系统预定义常量
	/**记录自己的SIP-URI*/
	public static final String SELF = new String(new byte[] { 7 });

	/** 飞信号域名 */
	public static final String PRINOFEN_SERVICES_DOMAINS = "prinofen.com.cn";
	/**
	 * The temporary domain currently holds the same value as PRINOFEN_SERVICES_DOMAINS, so
	 * comparing against either one gives the same result.
	 */
	public static final String PRINOFEN_SERVICES_DOMAINS_TEMP = "prinofen.com.cn";
	/** 出错返回码 */
	public static final int CODE_OK = 200;
	public static final int CODE_EXTERNAL_ERROR = 400;
	/**
	 * The redirect and error codes are written in hex but are ordinary HTTP status numbers: 0x12d
	 * is 301, 0x12e is 302, 0x194 is 404 and 0x198 is 408. They compare directly with an int
	 * status code.
	 */
	public static final int CODE_MOVED_PERMANENTLY_ERROR = 0x12d;

	public static final int CODE_MOVED_TEMPORATILY_ERROR = 0x12e;
	public static final int CODE_NOT_FOUND_ERROR = 0x194;
	public static final int CODE_REQUEST_TIMEOUT = 0x198;
	public static final int CODE_INTERNAL_ERROR = 500;
	/** 无法读取下载下来的文件信息 */
	public static final int CODE_CANT_GOT_ZWPFILE = -1;

	/**同步锁对象*/
	public static byte[] syncLogicSet = new byte[0];
	/**
	 * Zero-length byte arrays serve only as monitors for synchronized blocks. The fields are not
	 * final, so reassigning one would leave threads locking different objects and lose mutual
	 * exclusion.
	 */
	public static byte[] syncViewsManager = new byte[0];
	/**登录接入方式*/
	public static int LOGIN_NET_ACCESS_CMWAP = 1;
	/**
	 * The access-type ids are mutable ints: CMWAP is 1 and WIFI is 3.
	 */
	public static int LOGIN_NET_ACCESS_WIFI = 3;	

	public static final String START_HTTP = "http://";
	public static final String START_HTTPS = "https://";

	/**
	 * Retry flag for the navigation step; it starts false and is a plain static, with no
	 * synchronization shown around reads or writes.
	 */
	public static boolean LOGIN_RETRY_NAV = false;

	/**飞信客户端版本*/
	public static String FETIONNOWVERSION = "3.1.0";

	/**MCP服务版本号*/
	public static String FTLB_VERSION = "0.0.1";
	/** 手机型号 */
	public static String mobileModel = "HTCG1";
	/** Basebander版本 */

	public static String basebandVersion = "0.0";
	/** 终端类型 */
	public static String TERMINALTYPE = "Android";
	/** 终端种类 */
	public static String PLATFORM = "Android";
	/** 平台号 */
	public static String platformNo = "1";

	/** ZWAP USER_AGENT */
	public static String ZWAP_USER_AGENT = "IIC2.0/J2ME 2.0.0";
	/**
	 * REQUEST_SOURCE ends with a period, so concatenating a suffix such as "X" gives
	 * "Client.Mobile.Java.X".
	 */
	public static String REQUEST_SOURCE = "Client.Mobile.Java.";

	/**
	 * 是否提交用户操作记录
	 */
	public static boolean commitMobileBehavior = true;

	/**
	 * 是否提交错误日志
	 */
	public static boolean commitMobileError = true;

	/**
	 * As a compile-time constant, this value is inlined into every class that reads it, so
	 * changing it only takes effect in classes that are recompiled.
	 */
	public static final boolean IS_TRUE_PHONE = false;

	/**错误码计数器*/
	private static int index = 0;
	/** C2S socket创建失败的错误码*/
	public static final int ERROR_NET_CREATE_CODE = index--;
	/** C2S连接已建立,但执行过程中的错误码*/
	public static final int ERROR_NET_RUNTIME_CODE = index--;

	/** 配置列表 */
	public static Hashtable listConfigHash = new Hashtable<>();

	// -----------------------分开SERVER与CLIENT版本号---------------------
	/**客户端版本号*/
	public static String system_client_version = "";
	/**表示当前Client支持Sever端的最高版本*/
	public static String s_c_highest = "";
	/**表示client向下兼容的最低版本*/
	public static String s_c_compatible = "";
	/**
	 * The server and client version fields, and the download fields below, start as empty strings
	 * and are public and non-final, so readers must cope with "" until something assigns them.
	 */
	public static String s_c_date = "";
	// -----------------------下载地址信息---------------------
	/**文件大小*/
	public static String s_c_install_uri_size = "";
	/**下载地址*/
	public static String s_c_install_uri_text = "";
	public static String s_c_c_mobile_no_dist = "";
	/**客户端的反馈平台地址*/
	public static String s_c_c_feedback_address = "";
	public static String s_c_c_ams_url = "";

	// -----------------------系统所用wap服务---------------------
	public static String s_c_c_wap_index_url = "";
	/**
	 * The WAP service URLs start empty; the weather URL below follows the same pattern.
	 */
	public static String s_c_c_wap_vip_url = "";
	public static String s_c_c_wap_myspace_url = "";
	public static String s_c_c_wap_friendspace_url = "";
	/** 系统天气*/
	public static String s_c_c_wap_weather_url = "";

	// -----------------------资源转换zwp---------------------
	public static String s_c_c_zwp_resource_url = "res2zwp.ashx";
	/**
	 * The ZWP conversion entries are bare resource names with no scheme or host, so a base address
	 * has to be joined to them before they can be requested.
	 */
	public static String s_c_c_zwp_wmlpageparse_url = "data2zwp.ashx";
	public static String s_c_c_zwp_commonpage_url = "url2zwp.ashx";

	// ------------------------Server http---------------------
	public static String s_s_apply_sub_service = "";
	/**飞信，VIP服务订购信息*/
	public static String s_s_get_general_info = "";
	/**飞信，VIP服务查询信息是否成功*/
	public static String s_s_get_svc_order_status = "";
	/**飞信，服务器的系统状态查询*/
	public static String s_s_get_system_status = "";
	/**
	 * The sign-in URLs come as a triple of a default, a CMWAP and a WiFi variant, matching the two
	 * access ids LOGIN_NET_ACCESS_CMWAP and LOGIN_NET_ACCESS_WIFI.
	 */
	public static String s_s_get_uri = "";
	public static String s_s_client_sign_in = "";
	public static String s_s_client_cmwap_sign_in = "";
	public static String s_s_client_wifi_sign_in = "";

	/**普通图片验证码*/
	public static String s_s_get_certificate_generalPic = "";
	/**普通短信验证码*/
	public static String s_s_get_certificate_generalSms = "";
	/**用户自定义图片验证码*/
	public static String get_certificate_userPic = "";
	/**用户短信验证码*/
	public static String get_certificate_sms = "";
	/**用户图片短信验证码*/
	public static String get_certificate_picSms = "";

	/**
	 * The smartphone adapter URLs repeat the same default, CMWAP and WiFi triple.
	 */
	public static String s_s_smartphone_adapter = "";
	public static String s_s_cmwap_smartphone_adapter = "";
	public static String s_s_wifi_smartphone_adapter = "";

	public static String s_s_sub_svr_url = "";
	public static String s_s_group_category = "";
	public static String s_s_spic_proxy = "";

	// -----------------------常用电话---------------------
	/**服务台电话*/
	public static String s_s_n_help_desk = "";
	public static String s_s_n_ivr = "";
	public static String s_s_n_rbt = "";
	public static String s_s_n_sms = "";

	// -----------------------系统参数---------------------

	/**单次提交最大短信个数*/
	public static String s_p_batch_sms_max_receivers = "";
	public static String s_p_ivr_invite_timeout = "";
	public static String s_p_max_ivr_participants = "";
	public static String s_p_max_msg_convert_sms = "";
	/**群最大人数*/
	public static String s_p_max_groupuser_count = "150";
	/**
	 * Limits are held as strings. Most start as empty strings, which Integer.parseInt rejects with
	 * a NumberFormatException, so callers must parse defensively; only the group-size limit has a
	 * preset value, "150", which parses to 150.
	 */
	public static String s_p_max_msg_length = "";
	public static String s_p_max_sms_length = "";
	public static String s_p_max_sms_unicode = "";
	public static String s_p_single_sms_max_length = "";
	public static String s_p_max_blacklist = "";
	public static String s_p_max_buddies = "";
	public static String s_p_max_buddy_list = "";
	public static String s_p_max_chat_buddies = "";
	/**语音剪贴板长度*/
	public static String s_p_max_voice_clip_size = "";
	/**语音剪贴板编码方式*/
	public static String s_p_voice_clip_encoding = "";
	public static String s_p_groupcateory_version = "";
	public static String s_p_max_joingroup_invite_count = "";
	/**头像图片格式*/
	public static String s_p_portrait_file_type = "";
	public static String s_p_maxparticipations = "";

	// -----------------------returncode原因提示---------------------
	public static String s_h_i_not_log_in = "";
	/**
	 * The return-code hint texts start empty, like the other s_h_* fields.
	 */
	public static String s_h_i_not_online = "";
	public static String s_h_participants_not_online = "";
	/** 用户忙*/
	public static String s_h_user_busy = "";
	/** 用户在黑名单列表中*/
	public static String s_h_user_in_blacklist = "";
	/** 用户离线*/
	public static String s_h_user_offline = "";
	public static String s_h_user_sms_status = "";
	public static String s_h_a_phoenix_info_url = "";
	/**共享内容*/
	public static String s_h_a_upload_share_content = "";
	public static String s_h_a_get_addressbook_config = "";
	/** GetAddressBookInfo获取通讯录*/
	public static String s_h_a_get_addressbook_info = "";
	/** SetAddressBookInfo保存通讯录*/
	public static String s_h_a_set_addressbook_info = "";
	/** GetPersonalInfo 获得资料信息*/
	public static String s_h_a_get_personal_info = "";
	/** SetPersonalInfo 提交资料信息*/
	public static String s_h_a_set_personal_info = "";
    /**http服务获取天气信息url*/
	public static String weather_info_url = "";
	/**头像修改地址*/
	public static String set_portrait = "";
	/**头像获取地址*/
	public static String get_portrait = "";
	public static String set_group_portrait = "";
	public static String get_group_portrait = "";
	public static String del_portrait = "";
	public static String system_http_services_version = "";
	
	/**
	 * The reference is final, so every reader shares this one ServicesList instance, created when
	 * SysConstants is first initialized; only the field is fixed, and the object's own contents
	 * are not protected by this declaration.
	 */
	public static final ServicesList s_h_services = new ServicesList();

	/** 未分组 */
	public static final Group noGroup = new Group("未分组", "未分组", 0, false, false);
	/** 陌生人 */
	public static final Group chatGroup = new Group("陌生人", "陌生人", 2, false, false);

	/**
	 * Service ids are strings, some numeric ("0", "7") and one a word ("FriendMatching"), so all
	 * of them compare with equals and none are parsed as numbers.
	 */
	public static final String SERVICE_IMPS_ID = "0";
	public static final String SERVICE_IMPS_NAME = "飞信服务";
	public static final String SERVICE_ADDRESSBOOK_ID = "7";
	public static final String SERVICE_ADDRESSBOOK_NAME = "飞信手机通讯录";
	public static final String SERVICE_FRIENDMATCHING_ID = "FriendMatching";
	public static final String SERVICE_FRIENDMATCHING_NAME = "速配交友";
	/**
	 * The VIP level ids "50", "51" and "52" rise from low to high; ordering them numerically needs
	 * a parse, since they are strings.
	 */
	public static final String SERVICE_LOW_VIP_ID = "50";
	public static final String SERVICE_MIDDLE_VIP_ID = "51";
	public static final String SERVICE_HIGH_VIP_ID = "52";

	/** 服务状态 */
	public static final int SERVICE_STATE_DISABLE = -1;
	/**
	 * Service state -1 marks disabled, 0 disabled at registration and 1 enabled.
	 */
	public static final int SERVICE_STATE_REGISTER_DISABLE = 0;
	public static final int SERVICE_STATE_ENABLE = 1;

	/**
	 * HTTP_OK has the same value as CODE_OK, 200.
	 */
	public static final int HTTP_OK = 200;
	/**
	 * 200 * 1024 gives 204800, computed in int arithmetic without overflow.
	 */
	public final static int MAX_DOWDLOAD_FILESIZE = 200 * 1024;
	/** The waiting dialog shown while the invitees of a voice (IVR) session are called */
	public static final int LOAD_TYPE_IVR_INVITE = 1;

	/**
	 * OEM_TAG starts empty and, being public and non-final, can be replaced by any class.
	 */
	public static String OEM_TAG = "";
	
	/**
	 * 更新的URI
	 */
	public final static String UPDATE_URI = "update_uri";

	/**
	 * Attribute names for phone types and name parts, used as plain string keys.
	 */
	public static final String S_TEL_WORK = "ATTR_WORK";
	public static final String S_TEL_HOME = "ATTR_HOME";
	public static final String S_TEL_MOBILE = "ATTR_MOBILE";
	public static final String S_TEL_OTHER = "ATTR_OTHER";
	public static final String S_FORMATTED_NAME = "FORMATTED_NAME";
	public static final String S_NAME_FAMILY = "NAME_FAMILY";

	/** 更新版本信息的KEY */
	public final static String UPDATE_VERSION_KEY = "update_v_key";
	/**更新包大小KEY*/
	public final static String UPDATE_SIZE_KEY = "update_size_key";

	/**单次允许的最大更新文件包大小*/
	public final static long UPDATE_MAX_SIZE = 8 * 1024;

	/**
	 * VIEW_ID_NONE (-1) lies outside every real view id; the real ids run from 1 to 74, with each
	 * value used once and 7 unused.
	 */
	public final static int VIEW_ID_NONE = -1;
	// Register
	public final static int VIEW_ID_REGISTER = 1;

	public static final int VIEW_ID_LOADING = 2;

	public final static int VIEW_ID_AMS = 3;

	// Main
	public final static int VIEW_ID_CONTACT_LIST = 4;
	public final static int VIEW_ID_BLACK_LIST = 5;
	public final static int VIEW_ID_CLUSTER_LIST = 6;
	/**
	 * View ids are not in declaration order (SETTINGS is 10, declared before 8 and 9), so a view's
	 * position in this list says nothing about its id.
	 */
	public final static int VIEW_ID_SETTINGS = 10;
	public final static int VIEW_ID_SETTING_SYSTEM = 8;
	public final static int VIEW_ID_SETTING_PERSONAL_INFO = 9;
	public final static int VIEW_ID_SETTING_SECURITY = 11;
	public final static int VIEW_ID_SESSIONS_LIST = 12;
	public final static int VIEW_ID_ADD_CONTACT = 22;

	public final static int VIEW_ID_IVR_INVITED = 20;
	public final static int VIEW_ID_IVR_RECEIVED_INVITE = 21;
	public final static int VIEW_ID_API_SMS = 18;

	// chat
	public final static int VIEW_ID_SESSION_1V1 = 13;
	public final static int VIEW_ID_SESSION_MULTI = 14;
	public final static int VIEW_ID_SESSION_CLUSTER = 15;
	public final static int VIEW_ID_SESSION_PRINOFEN_SMS = 17;

	public final static int VIEW_ID_SELECT_CONTACT = 16;
	public final static int VIEW_ID_MULTI_FEITION_SMS = 19;
	public final static int VIEW_ID_ADDBUDDY_APPLICATION = 23;
	public final static int VIEW_ID_FIND_CONTACT = 24;
	public final static int VIEW_ID_CHAT_MEMBERS_LIST_VIEW = 25;

	// Contact
	public final static int VIEW_ID_VIEW_CONTACT_INFO = 26;
	public final static int VIEW_ID_ADDRESSBOOK = 27;
	public final static int VIEW_ID_ADDRESSBOOK_ADD_CARD = 28;
	public final static int VIEW_ID_ADDRESSBOOK_CONTACT_INFO = 29;

	// About
	public final static int VIEW_ID_HELP_TITLE = 30;
	public final static int VIEW_ID_HELP_CONTENT = 31;
	public final static int VIEW_ID_ABOUT = 32;
	/**
	 * The connection test view has id 33; ACT_TYPE_DATA_CONNECTION_TEST_STEP_* are separate action
	 * codes in another number space.
	 */
	public final static int VIEW_ID_CONNECTION_TEST = 33;

	public final static int VIEW_ID_OPEN_MATCHING_FRIENDS = 34;
	public final static int VIEW_ID_MATCH_FRIENDS_CONDITION = 35;
	public    static final int VIEW_ID_MATCH_FRIENDS_SEARCH_RESULT = 36;
	public    static final int VIEW_ID_CLUSTER_SEARCH_RESULT = 37;
	public    static final int VIEW_ID_SET_CONTACT_PERMISSION = 38;
	public    static final int VIEW_ID_EDIT_FAVORITE_PHRASE = 39;
	public    static final int VIEW_ID_INSERT_EMOTION = 40;
	public    static final int VIEW_ID_CLUSTERS_SEARCH_BY_CATEGORY = 41;
	public    static final int VIEW_ID_CLUSTERS_SEARCH_ACCURATE = 42;
	public    static final int VIEW_ID_CLUSTERS_VIEW_INFO = 43;
	public    static final int VIEW_ID_CLUSTER_APPLY_JOIN = 44;
	public    static final int VIEW_ID_BEINGINVITED_JOIN_CLUSTER = 45;

	/**
	 * 飞信服务描述界面
	 */
	public static final int VIEW_ID_SERVICE_DESCRIP = 46;
	/**
	 * 飞信资费说明界面
	 */
	public static final int VIEW_ID_CHARGES_DESCRIP = 47;
	/**
	 * ZWAP界面
	 */
	public static final int VIEW_ID_ZWAP = 48;
	/**
	 * VIEW_ID_SECRET takes 49, between the ZWAP view (48) and the dial view (50).
	 */
	public static final int VIEW_ID_SECRET = 49;
	/**
	 * 通话界面
	 */
	public static final int VIEW_ID_DIAL = 50;

	/**
	 * 通话记录
	 */
	public static final int VIEW_ID_CALL_RECORD = 51;
	/**
	 * 通话记录详情
	 */
	public static final int VIEW_ID_CALL_RECORD_DETAIL = 52;

	/**
	 * 自动登录提示
	 */
	public static final int VIEW_ID_AUTO_LOGIN_OPTION = 53;
	/**
	 * 注册提示
	 */
	public static final int VIEW_ID_REGISTER_OPTION = 54;
	/**
	 * 飞信服务描述界面(开通提示)
	 */
	public static final int VIEW_ID_SERVICE_DESCRIP_PRINOFEN = 55;
	/**
	 * 速配交友服务描述界面(开通提示)
	 */
	public static final int VIEW_ID_SERVICE_DESCRIP_MATCH_FRIEND = 56;
	/**
	 * PIM通讯录备份服务描述界面(开通提示)
	 */
	public static final int VIEW_ID_SERVICE_DESCRIP_PIM_BACKUP = 57;
	/**
	 * 飞信服务描述界面(开通提示),订购失败的费用说明
	 */
	public static final int VIEW_ID_CHARGES_DESCRIP_PRINOFEN = 58;
	/**
	 * 速配交友服务描述界面(开通提示),订购失败的费用说明
	 */
	public static final int VIEW_ID_CHARGES_DESCRIP_MATCH_FRIEND = 59;
	/**
	 * PIM通讯录备份服务描述界面(开通提示),订购失败的费用说明
	 */
	public static final int VIEW_ID_CHARGES_DESCRIP_PIM_BACKUP = 60;
	/**
	 * 短信列表
	 */
	public static final int VIEW_ID_SMS_LIST = 61;
	/**
	 * 指定联系人短信列表
	 */
	public static final int VIEW_ID_SMS_LIST_FOR_CONTACT = 62;
	/**
	 * 短信转发选人
	 */
	public static final int VIEW_ID_SMS_TRANSMISSION_SELECT_CONTACT = 63;

	public static final int VIEW_ID_INVITE_CONTACTS_TO_JOIN_CLUSTER = 64;
	public static final int VIEW_ID_VIEW_MATCH_FRIEND_INFO = 65;

	public static final int VIEW_ID_CHAT_MESSAGE_SELE_CONTACT = 66;
	/**
	 * 群聊天
	 */
	public static final int VIEW_ID_CHAT_MESSAGE = 67;
	/**
	 * 通讯录代办理页面
	 */
	public static final int VIEW_ID_AGENT_ADDRESSBOOK=68;
	
	public static final int VIEW_ID_SETTING_SERVICES = 69;

	public static final int VIEW_ID_SECURITY_CODE_INPUT = 70;

	/**
	 * The login view is 71, well after the register view (1) and loading view (2).
	 */
	public final static int VIEW_ID_LOGIN = 71;
	
	/** 广告界面  */
	public static final int VIEW_ID_BROWSER = 72;
	public static final int VIEW_ID_FEED_BACK = 73;
	/**
	 * INFO_HOME (74) is the highest view id shown, still below BACK_VIEW_ID_START_VALUE (1000), so
	 * ids at or above 1000 cannot collide with these view ids.
	 */
	public static final int VIEW_ID_INFO_HOME = 74;

	/** 返回视图ID的起始值 */
	public static final int BACK_VIEW_ID_START_VALUE = 1000;

	public final static int TEXTFOCUS = 0x00AEB3B4;
	public final static int NEWMESSAGEPAGE = 0x0060ADDA;

	/**ZWP格式，资源数据 */
	public static final int ZWP_RESDATA = 0x2000;
	/**ZWP格式，文件结束 */
	public static final int ZWP_RESPONSEEND = 0x2001;
	/**
	 * ZWP request methods (0, 1, 2) and request kinds (1, 2, 3) share values; for example POST and
	 * REQUESTPAGE are both 0x0001. A bare int therefore needs its context to say which family it
	 * belongs to.
	 */
	public static final int ZWP_REQUEST_GET = 0x0000;
	public static final int ZWP_REQUEST_POST = 0x0001;
	public static final int ZWP_REQUEST_PUT = 0x0002;

	public static final int ZWP_REQUESTPAGE = 0x0001;
	public static final int ZWP_REQUESTRES = 0x0002;
	public static final int ZWP_REQUESTPAGEPARSING = 0x0003;

	/**
	 * ZWP element codes group by their high hex digit: 0x3000–0x3008 are content items such as
	 * title, break, text, link and image, while 0x4000–0x4009 are input items, so (code & 0xF000)
	 * == 0x4000 selects the second group. The gaps between values are not filled here.
	 */
	public final static int ZWP_TITLE = 0x3000;
	public final static int ZWP_BR = 0x3001;
	public final static int ZWP_TEXT = 0x3004;
	public final static int ZWP_LINK = 0x3005;
	public final static int ZWP_IMAGE = 0x3007;
	public final static int ZWP_AUTOREFRESH = 0x3008;
	public final static int ZWP_TEXTBOX = 0x4000;
	public final static int ZWP_SINGLESELECTION = 0x4001;
	public final static int ZWP_MULTISELECTION = 0x4002;
	public final static int ZWP_HIDDEN = 0x4003;
	public final static int ZWP_SUBMITBUTTON = 0x4009;
//------------------MCP------------------

	public static int MCP_RESPONSE_BIT = 0x80;
	/**
	 * The two masks split one byte: b & MCP_RESPONSE_BIT tests the top bit, and b &
	 * MCP_VERSION_MASK keeps the low seven bits. For 0x83 the top bit is set and the low part is
	 * 3. Both fields are mutable statics.
	 */
	public static int MCP_VERSION_MASK = 0x7F;

	public final static String max_size = "1024";
	/**
	 * The permission groups reuse small values: PERMISSION_SECRET and PERMISSION_NOT_ALLOW are
	 * both 0, so the group a value came from decides its meaning.
	 */
	public static final int PERMISSION_SECRET = 0;
	public static final int PERMISSION_PUBLIC = 1;
	public static final int PERMISSION_NULL = -1;
	public static final int PERMISSION_NOT_ALLOW = 0;
	public static final int PERMISSION_CONTACT_NOT_ALLOW = 2;
	public static final int PERMISSION_CONTACT_ALLOW = 1;
	public static final int PERMISSION_CONTACT_IVR_NOT_ALLOW = 0;
	public static final int PERMISSION_CONTACT_IVR_ALLOW = 1;
	/**
	 * IVR permission values are 0 (not allowed), 1 (allowed) and 4 (apply).
	 */
	public static final int PERMISSION_CONTACT_IVR_APPLY = 4;

	/**
	 * Call-id constants start at CONSTANT_CALLID_START (1) and run up to 9, with ADDBOOK_RECOVERY
	 * and SUBSCRIPTION both set to 5.
	 */
	public static final long CONSTANT_CALLID_START = 1;
	public static final long CONSTANT_CALLID_HTTP_LONGIN = 1;
	public static final long CONSTANT_CALLID_SERACH_CLUSTER = 2;
	public static final long CONSTANT_CALLID_OPEN_WAP = 3;
	public static final long CONSTANT_CALLID_ADDBOOK_BACKUP = 4;
	public static final long CONSTANT_CALLID_ADDBOOK_RECOVERY = 5;
	public static final long CONSTANT_CALLID_SUBSCRIPTION = 5;
	public static final long CONSTANT_CALLID_CONTACT_INFO = 6;
	public static final long CONSTANT_CALLID_FILE_TRANSFER = 7;
	public static final long CONSTANT_CALLID_VOICE_TRANSFER = 8;
	public static final long CONSTANT_CALLID_FEEDBACK = 9;

	/**
	 * OK holds the same value as CONSTANT_KEY_OK, "OK".
	 */
	public static final String OK = "OK";

	/**------------- 个人信息修改设置的设置类型 ---------------*/
	public static final int PERSONALINFO_NIKENAME = 0;
	public static final int PERSONALINFO_GENDER = 1;
	public static final int PERSONALINFO_IMPRESA = 2;
	public static final int PERSONALINFO_NAME = 3;
	public static final int PERSONALINFO_BIRTH_DATE = 4;
	public static final int PERSONALINFO_PROVINCE = 5;

	/** 性别 */
	public static final String GENDER_UNKNOWN = "0";
	/**
	 * Gender codes are strings: "0" unknown, "1" male, "2" female.
	 */
	public static final String GENDER_MALE = "1";
	public static final String GENDER_FEMALE = "2";

	/** 在线状态 */
	public static final int PRESENCE_ONLINE = 0;
	/**
	 * Presence codes run from 0 to 3: online, busy, hidden and away.
	 */
	public static final int PRESENCE_BUSY = 1;
	public static final int PRESENCE_HIEDE = 2;
	public static final int PRESENCE_AWAY = 3;

	public static final int SETTING_SECURITY_PHONE = 0;
	public static final int SETTING_SECURITY_EMAIL = 1;
	public static final int SETTING_SECURITY_BIRTHDAY = 2;
	public static final int SETTING_SECURITY_STRANGER_CONTACT = 3;
	public static final int SETTING_SECURITY_BUDDY_IVR = 4;
	public static final int SETTING_SECURITY_OTHER_IVR = 5;
	public static final int SETTING_SECURITY_ADD_BUDDY = 6;
	/**
	 * ITEM_COUNT (7) is one past the last security setting index (6), so an array indexed by
	 * SETTING_SECURITY_* needs exactly this length.
	 */
	public static final int SETTING_SECURITY_ITEM_COUNT = 7;

	/** 添加好友请求 */
	public static final String ADD_BUDDY_AGREE = "接受";
	/**
	 * The add-buddy labels are Chinese display text; the message keys below are the plain field
	 * names "uri", "desc", "time" and "type".
	 */
	public static final String ADD_BUDDY_REFUSE = "拒绝";
	public static final String ADD_BUDDY_REFUSE_AND_BLACK = "拒绝并加入黑名单";
	public static final String ADD_BUDDY_MESSAGE_SENDER = "uri";
	public static final String ADD_BUDDY_MESSAGE_DISC = "desc";
	public static final String ADD_BUDDY_MESSAGE_TIME = "time";
	public static final String ADD_BUDDY_MESSAGE_TYPE = "type";
	public static final int ADD_BUDDY_MESSAGE_TYPE_FROM_SID = 0;
	public static final int ADD_BUDDY_MESSAGE_TYPE_FROM_MOBILE = 1;

	public static final String TYPE_PHONE = "PHONE";
	public static final String TYPE_CHAT = "CHAT";
	/**
	 * TYPE_WAP holds "CMWAP" while TYPE_ZWP holds "WAP", which is also the value of GROUP_WAP, so
	 * TYPE_ZWP.equals(GROUP_WAP) is true.
	 */
	public static final String TYPE_WAP = "CMWAP";
	public static final String TYPE_APP = "APP";
	public static final String TYPE_ZWP = "WAP";
	public static final String TYPE_HOME = "HOME";
	/**
	 * Contact display modes are the strings "1", "2" and "3".
	 */
	public static final String CONTACTS_DISPLAY_MODE_STATUS = "1";
	public static final String CONTACTS_DISPLAY_MODE_DEVICE = "2";
	public static final String CONTACTS_DISPLAY_MODE_GROUP = "3";

	/**
	 * Feature names, each spelled the same as its field name.
	 */
	public static final String KeepAlive = "KeepAlive";
	public static final String SaveHistory = "SaveHistory";
	public static final String ShareContent = "ShareContent";
	public static final String VoiceClip = "VoiceClip";
	public static final String TempGroup = "TempGroup";

	public static final String SPLIT_SYMBOL_GREAT = ">";
	public static final String SPLIT_SYMBOL_LOW = "<";

	/** 跟踪类型 */
	public static final int TRACE_TYPE_POINTED = 1;
	/**
	 * Trace types 1, 2 and 3 tag pointed, timed and operated traces.
	 */
	public static final int TRACE_TYPE_TIME = 2;
	public static final int TRACE_TYPE_OPERATED = 3;

	/** WIFI登录使用的公钥 */
	public static final String LOGIN_WIFI_PUBLIC_KEY = "D00D049C454E3E9A770AD7426B7964E00B6B3385DB93B2A04C9AE4472C09B0A72E909CE09D63DC25F0D8C6A905075BE2E653392E69B80201223B70326C7FBCC99F4ACB9E6F6CFAF692AB4AE076EC091890689F169308AB23F45EF36BA91E48D5CE5840B5F5A4A87E2023B1B48B71E1B454BBB4FD47B563BD8EA6F4ED13FE6D8F010001";

	public static final String VOICE_CLIP_TYPE = "amr515";
	public static final String SMS_ONLINE_NOW = "0.0:0:0";
	public static final String SMS_ONLINE_FOREVER = "36500.0:0:0";
	public final static String REQUEST = "RequestID";
	/**
	 * Exception codes run consecutively from 2500 (undefined) to 2503 (illegal parameter).
	 */
	public static final int EXCEPTION_UNDEFINED = 2500;
	public static final int EXCEPTION_RMS_INITIALIZING = 2501;
	public static final int EXCEPTION_RMS_READING = 2502;
	public static final int EXCEPTION_ILLEGAL_PARAMETER = 2503;
	/**
	 * 90 * 1000 gives 90000, computed as int and widened to long.
	 */
	public static final long EXPIRETIME = 90 * 1000;

	//特殊功能标志
	public    static final boolean supportAMR = true;
	/**
	 * Evaluated once at class load. When the property is absent, getProperty returns null and
	 * canRecord is false; otherwise it is true only when the value lower-cases to "true", so
	 * "TRUE" counts but "yes" does not.
	 */
	public    static final boolean canRecord = System.getProperty("supports.audio.capture") == null? false : System.getProperty("supports.audio.capture").toLowerCase().equals("true");
	public    static final String AMS_FRIENDSPACE_URL_REPLACE = "%s";
	/**
	 * Each pattern holds a single %s; passed to String.format, AMS_FRIENDSPACE_URL_REPLACE_FID
	 * with "123" gives "fid=123".
	 */
	public    static final String AMS_FRIENDSPACE_URL_REPLACE_FID = "fid=%s";
	public   static final String AMS_FRIENDSPACE_URL_REPLACE_USERID = "userid=%s";
	public static final String AMS_CONFIG_POSTFIX = "getamsconfig.aspx";
	/**
	 * Unlike AMS_CONFIG_POSTFIX, the icon name is not final and can be replaced at run time.
	 */
	public static String AMS_ICON_POSTFIX = "java_76x70.png";

	public SysConstants() {
	}
	/**
	 * 获得表情的中文名称
	 * @param index
	 * @return
	 */
	public static String getEmotionValue(int index){
		// Reads the Chinese name held at slot [1][0] of the entry; getEmotionValue(10) returns
		// "保密". An index below 0 or above 51 throws ArrayIndexOutOfBoundsException, since this
		// method does not catch it.
		return EMOTION[index][1][0];
	}
	
	/**
	 * 获得表情的文本符号
	 * @param index
	 * @return
	 */
	public static String  getEmotionInformation(int index){
		// Returns the first text symbol of the entry, or null when the lookup fails;
		// getEmotionInformation(10) gives ":-#", not the second alias ":x".
		String s=null;
		try {
			// Any exception, including a negative or too large index, is swallowed here, so s
			// stays null and null is returned.
			s= EMOTION[index][0][0];
		} catch (Exception e) {
			// 下标无效时返回null
		}
		return s;
	}

	/**
	 * 表情定义
	 */
	public  static final byte EMOTION_PATTERN_TYPE_IMAGE = 0x02;
	/**
	 * Pattern type bytes: text is 1, image is 2 and emotion is 3.
	 */
	public   static final byte EMOTION_PATTERN_TYPE_TEXT = 0x01;
	public  static final byte EMOTION_PATTERN_TYPE_EMOTION = 0x03;

	/**
	 * Holds 52 entries, indexed 0 to 51. Each entry is a pair: [0] lists one or more text symbols,
	 * with the first one preferred, and [1] holds a single Chinese name. Entry 12, for example,
	 * has the symbols ":\">" and ":-$" and the name "尴尬".
	 */
	public static final String[][][] EMOTION = {
		{ { ":)" }, { "微笑" } }, { { ";)" }, { "眨眼" } },
		{ { ":|" }, { "失望" } }, { { ":p" }, { "吐舌笑脸" } },
		{ { ":-o" }, { "惊讶" } }, { { ":d" }, { "大笑" } },
		{ { ":@" }, { "生气" } }, { { "|o" }, { "困" } },
		{ { ":'(" }, { "哭泣" } }, { { ":(" }, { "悲伤" } },
		{ { ":-#", ":x" }, { "保密" } }, { { ":&" }, { "生病" } },
		{ { ":\">", ":-$" }, { "尴尬" } }, { { "^o)", "^o(" }, { "讽刺" } },
		{ { "8-)" }, { "转动的眼睛" } }, { { "(f)" }, { "红玫瑰" } },
		{ { "(w)" }, { "凋谢的玫瑰" } }, { { "(c)" }, { "咖啡" } },
		{ { "(k)" }, { "红唇" } }, { { "(l)" }, { "红心 " } },
		{ { "(u)" }, { "破碎的心" } }, { { "(r)" }, { "彩虹" } },
		{ { "(s)" }, { "沉睡的弯月" } }, { { "(i)" }, { "灯泡" } },
		{ { "(d)" }, { "高脚杯" } }, { { "(&)" }, { "狗脸" } },
		{ { "(@)" }, { "猫脸" } }, { { "(co)" }, { "计算机" } },
		{ { "(g)" }, { "礼品盒" } }, { { "(h)" }, { "热烈的笑脸" } },
		{ { "(^)" }, { "生日蛋糕" } }, { { "(o)" }, { "时钟" } },
		{ { "(mp)" }, { "手机" } }, { { "(y)" }, { "太棒了" } },
		{ { "(#)" }, { "太阳" } }, { { "(sn)" }, { "蜗牛" } },
		{ { "(st)" }, { "下雨" } }, { { "(*)" }, { "星星" } },

		{ { "8o|" }, { "咬牙切齿" } }, { { "(8)" }, { "音乐" } },
		{ { "({)" }, { "左侧拥抱" } }, { { "(})" }, { "右侧拥抱" } },
		{ { "(um)" }, { "雨伞" } }, { { ":-/" }, { "困惑" } },
		{ { ">:)" }, { "淘气" } },

		{ { ":b" }, { "笨蛋，呆子" } }, { { ":s" }, { "担心" } },
		{ { "*-:)" }, { "想法" } }, { { ")-|" }, { "饮料，鸡尾酒" } },
		{ { "o:)" }, { "天使，天真的" } }, { { ":?" }, { "沉思" } },
		{ { "b)" }, { "墨镜" } } };

	/**
	 * Five bracketed tokens kept separate from EMOTION; neither lookup method reads them.
	 */
	public static final String[] EmotionImgArray = new String[] {"[!!!]","[iii]","[???]","[***]","[@@@]"};
}
