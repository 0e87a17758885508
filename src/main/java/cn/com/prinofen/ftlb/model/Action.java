/*
 * Defines Action, a command object that pairs an int action type and a separate server message
 * code with a table of named parameters. A sender picks a TYPE_ constant for the constructor, may
 * tag the action with a SER_ code through setServerMsgType, and attaches values under PARAM_ keys
 * with addParameter. A handler reads them back with getParameter using the same keys, and may drop
 * entries with delParameter. The parameter table is created once per instance in the constructor
 * and is never replaced. After construction the type, the code and the parameters can be set or
 * changed in any order.
 */
package cn.com.prinofen.ftlb.model;

import java.util.Hashtable;

/**
 * Most of the class is constant tables: string keys for the parameter table, int codes for the
 * server message field, and int codes for the action type; the few methods only store and read
 * those three pieces of state.
 */
public class Action implements ISerializable {
    /**
     * PARAM_ strings are used as Hashtable keys, so lookups match by String.equals: case, inner
     * spaces and spelling must match exactly, which is why callers should pass the constant rather
     * than retype the text.
     */
    public static final String PARAM_ALGORITHM = "algorithm";

    public static final String PARAM_ATTRIBUTES = "attributes";

    public static final String PARAM_BACK_PAGE = "backpage";

    /**
     * Holds the same text as PARAM_SCRIPT further down, so both names address one entry; for
     * example, adding under PARAM_BACK_SCRIPT and then reading PARAM_SCRIPT returns that same
     * value.
     */
    public static final String PARAM_BACK_SCRIPT = "script";

    public static final String PARAM_BACK_WAIT = "wait";

    public static final String PARAM_BACK_WAITVALUE = "waitvalue";

    // 开始通话时间
    public static final String PARAM_BEGIN_TIME = "ivr begin time";

    public static final String PARAM_BIRTHDAY = "birthday";

    public static final String PARAM_BUDDYLIST_ID = "Buddy_id";

    public static final String PARAM_BUDDYLIST_NAME = "Buddy_name";

    public static final String PARAM_C2S_IS_REDIRECTED_URL = "is redirected url";

    public static final String PARAM_CALLER = "caller";

    public static final String PARAM_CALLID = "c_callid";

    public static final String PARAM_CITY = "city";

    public static final String PARAM_CLUSTER = "cluster";

    public static final String PARAM_CLUSTER_CATEGORY = "cluster_category";

    public static final String PARAM_CLUSTER_KEYWORDS = "cluster_key_words";

    // 群名称
    public static final String PARAM_CLUSTER_NAME = "cluster name";

    public static final String PARAM_CLUSTER_PAGE_NO = "cluster_page_no";

    public static final String PARAM_CNONCE = "cnonce";

    public static final String PARAM_CONTENT = "content";

    public static final String PARAM_CONTENT_TYPE = "contentType";

    /**
     * Several keys, like this one, contain inner spaces; the space is part of the key and must be
     * kept.
     */
    public static final String PARAM_DATA_ID = "data id";

    public static final String PARAM_DATA_OBJECT = "data object";

    public static final String PARAM_DATA_TYPE = "data type";

    public static final String PARAM_DESC = "desc";

    public static final String PARAM_DESCRIPTION = "description";

    public static final String PARAM_DIALOGBOX_LEFT_ACTION = "dialogboxLeftAction";

    public static final String PARAM_DIALOGBOX_LEFT_TITLE = "dialogboxLeftTitle";

    public static final String PARAM_DIALOGBOX_RIGHT_ACTION = "dialogboxRightAction";

    public static final String PARAM_DIALOGBOX_RIGHT_TITLE = "dialogboxRightTitle";

    public static final String PARAM_DIALOGBOX_TEXT = "dialogboxText";

    public static final String PARAM_DIALOGBOX_UIELEMENT = "dialogboxUlElement";

    public static final String PARAM_DOWNLOAD_URL = "download url";

    public static final String PARAM_ENCRYPT_RESULT = "encryptResult";

    public static final String PARAM_END_AGE = "end age";

    /**
     * The spelling in the key text is part of the key as it stands; PARAM_START_POSTION below uses
     * the same spelling, and both must be matched exactly.
     */
    public static final String PARAM_END_POSTION = "file end postion";

    public static final String PARAM_EXPERIENCE = "is experience";

    public static final String PARAM_FILE_MESSAGE = "file message";

    public static final String PARAM_FILE_NAME = "file name";

    public static final String PARAM_FILE_SESSION = "file session";

    public static final String PARAM_FILE_SIZE = "fileSize";

    // 文件传送请求时的文件类型
    public static final String PARAM_FILE_TYPE = "fileType";

    public static final String PARAM_FLOATER = "floater";

    public static final String PARAM_FORM_ID = "formId";

    public static final String PARAM_GENDER = "gender";

    // 生成获取联系人头像的url
    public static final String PARAM_GET_CONTACT_PORTRAIT_URL = "get portrait url";

    /**
     * Key text is used as written here; a correctly spelled string would name a different, empty
     * entry.
     */
    public static final String PARAM_HANDEL_RESULT = "handel_result";

    public static final String PARAM_IMAGEID = "imageId";

    public static final String PARAM_ISDUPLICATED = "duplicate";

    public static final String PARAM_ISMOBILE = "ismobile";

    // 1V1会话升级到多人会话的标志
    public static final String PARAM_IS_1V1_TO_MULTI_SESSION = "is 1v1 to multi session";

    // 是否为新增联系人
    public static final String PARAM_IS_ADD = "is add";

    // 是否需要贴底
    public static final String PARAM_IS_ADD_TIP = "is add tip";

    // 参数:注册Iic后是否强制刷新 (true/false)
    public static final String PARAM_IS_ENFORCE_REFRESH = "enref";

    // 参数:判断是否是由多媒体块携带的file消息初始化的上传文件会话
    public static final String PARAM_IS_INIT_UPLOAD_FILE_SESSION = "is init upload file session";

    public static final String PARAM_IS_REGIIC = "is reg iic";

    // 是否保存聊天文字记录
    public static final String PARAM_IS_SAVE_MESSAGE = "is save message";

    /**
     * The key text begins with a space, so a string without that leading space will not find this
     * entry.
     */
    public static final String PARAM_IS_SUBJECTIVE = " is Subjective unreg";

    public static final String PARAM_IS_VOICE = "is voice";

    public static final String PARAM_IVR_SESSION = "ivr im session";

    public static final String PARAM_JUMP_VIEW = "jump view";

    public static final String PARAM_LOCAL_NAME = "local_name";

    // 参数:是否删除日志联系人
    public static final String PARAM_LOG_DEL_CONTACT = "dellog";

    public static final String PARAM_MESSAGE = "message";

    public static final String PARAM_METHOD = "method";

    public static final String PARAM_NICK_NAME = "nick name";

    // 非修改联系人操作
    public static final String PARAM_NOT_MOTIDY = "n_modify";

    // 保存数据
    public static final String PARAM_OBJECT = "object";

    // 保存当前的 Display Object数据
    public static final String PARAM_OBJECT_ARRAY = "object array";

    // 参数:存放即时消息内容的vector
    public static final String PARAM_OBJECT_VECTOR = "object_Vector";

    public static final String PARAM_PAGE = "page";

    public static final String PARAM_PAGE_ID = "pageId";

    // 参数：每次批量读取rms的页面size
    public static final String PARAM_PAGE_SIZE = "page size";

    // 本地通讯录添加，删除，修改操作类型
    public static final String PARAM_PIM_ADD_CONTACT = "add";

    /**
     * Together with PARAM_PIM_ADD_CONTACT above, these four short strings all differ, so any one
     * of them can be told apart from the others by equals.
     */
    public static final String PARAM_PIM_CHANGE_CONTACT = "chg";

    public static final String PARAM_PIM_DEL_CONTACT = "del";

    public static final String PARAM_PIM_READ_CONTINUE = "con";

    public static final String PARAM_PORTRAIT = "portrait";

    // 参数:本地联系人头像的crc
    public static final String PARAM_PORTRAIT_CRC = "portrait_crc";

    public static final String PARAM_PRAGMA = "pragma";

    /**
     * The _HIDE variant below is a separate key, so values stored under one are not seen through
     * the other.
     */
    public static final String PARAM_PRESENCE_STATUS = "persenceStatus";

    public static final String PARAM_PRESENCE_STATUS_HIDE = "persenceStatus_hide";

    public static final String PARAM_PROVINCE = "province";

    public static final String PARAM_REG_IIC_EVENT_COUNT = "iic count";

    public static final String PARAM_REQUEST_TYPE = "requestType";

    public static final String PARAM_REQUEST_URL = "requestUrl";

    /**
     * Upper case key; "result" in lower case would be a different entry.
     */
    public static final String PARAM_RESULT = "RESULT";

    /**
     * Same text as PARAM_BACK_SCRIPT, so writing through either name overwrites the other's value.
     */
    public static final String PARAM_SCRIPT = "script";

    public static final String PARAM_SEARCH_CONALL = "paconall";

    // 保存联系人搜索结果
    public static final String PARAM_SEARCH_CONTACTS = "pscon";

    // 搜索关键字
    public static final String PARAM_SEARCH_KEY = "pskey";

    // save search state
    public static final String PARAM_SEARCH_STATE = "psstate";

    public static final String PARAM_SEARCH_TYPE = "searchtype";

    public static final String PARAM_SEARCH_UIELEMENT = "psui";

    public static final String PARAM_SECURITY_CODE = "securCode";

    public static final String PARAM_SERVICE_ID = "Subscribe service id";

    public static final String PARAM_SHARE_FILE_NAME = "file_name";

    public static final String PARAM_SHARE_FILE_SIZE = "file_size";

    public static final String PARAM_SHARE_URL = "share_url";

    // 传递的session消息是否在setAction后，直接移除
    // true标识直接删除，当参数值不存在时，视为false
    public static final String PARAM_SINGLE_SESSION = "s_sessin";

    // 参数:区分直接创建多人会话的请求
    public static final String PARAM_SINGLE_TO_MULTI = "s_no_mess_t_mul";

    public static final String PARAM_SMART_CLIENT_ONLINE = "smart client online";

    public static final String PARAM_SMS_ADDRESS = "sms address";

    // 新消息提示条目的描述
    public static final String PARAM_SMS_CONTENT = "sms content";

    public static final String PARAM_SMS_ONLINE_STATUS = "smsOnlineStatus";

    public static final String PARAM_START_AGE = "start age";

    public static final String PARAM_START_POSTION = "file start postion";

    /**
     * Short generic keys such as this one, "value" and "type" share one table with every other
     * key, so two callers must not reuse one for different meanings in the same Action.
     */
    public static final String PARAM_STATE = "state";

    // 是否支持AMR
    public static final String PARAM_SUPPORTAMR = "supportAMR";

    // 是否支持语音剪辑
    public static final String PARAM_SUPPORTVOICECLIP = "supportVoiceClip";

    // 手机端的单个页面标识
    public static final String PARAM_TABID = "titme";

    public static final String PARAM_TAB_INCON = "ticon";

    // 手机端显示页面的优先级
    public static final String PARAM_TAB_PRIORITY = "tpy";

    public static final String PARAM_TAB_TITLE = "ttile";

    public static final String PARAM_TARGET = "target";

    // 临时群的url
    public static final String PARAM_TEMPGROUP_URL = "tempGroupUrl";

    public static final String PARAM_TITLE = "title";

    /**
     * The top tip keys "cycles", "tips" and the "type" key after them are plain words; "type" here
     * is a parameter name and has no link to the m_type field.
     */
    public static final String PARAM_TOP_TIP_CYCLES = "cycles";

    public static final String PARAM_TOP_TIP_TIPS = "tips";

    // 贴条类型
    public static final String PARAM_TOP_TIP_TYPE = "type";

    public static final String PARAM_UID = "uid";

    // 消息状态更新的类型
    public static final String PARAM_UPDATE_SMS_TYPE = "update sms type ";

    /**
     * Looked up like every other key through getParameter; an absent entry reads back as null.
     */
    public static final String PARAM_VALUE = "value";

    /**
     * The key text is singular while the constant name is plural; only the text matters for
     * lookups.
     */
    public static final String PARAM_VERSIONS = "version";

    public static final String PARAM_ZWPELEMENTHANDLE = "ZwpElementHandle";

    public static final String PARAM_ZWPORWAP_TYPE = "zwporwap";

    public static final String PARAM_ZWP_IMAGE_LINK_URL = "zwp image link url";

    // 告知zwp获取资源是否需要缓存(true/false)
    public static final String PARAM_ZWP_NEED_CACHE = "znc";

    public static final String PARAM_ZWP_LINK_URL = "zwp link url";

    /**
     * SER_ codes are values for the m_serverMsgType field. Checked one by one, they lie between
     * 100 and 216, apart from one test code of 1000, so none of them falls in the 0 to 97 range
     * used by the TYPE_ codes and none equals 0.
     */
    public static final int SER_MES_SVC_GETIMGAE_FROM_URL = 199;

    public static final int SER_MES_SVC_SETCONTACTINFO = 198;

    public static final int SER_MES_TYPE_ACK_IM_UAC = 116;

    public static final int SER_MES_TYPE_ACK_IM_UAS = 117;

    public static final int SER_MES_TYPE_ACK_IVR_UAC = 150;

    public static final int SER_MES_TYPE_BYE_IM_UAC = 145;

    public static final int SER_MES_TYPE_CANCEL_IVR_UAC = 151;

    public static final int SER_MES_TYPE_COMMIT_FEEDBACK = 216;

    // 删除本地头像
    public static final int SER_MES_TYPE_DEL_PORTRAIT = 207;

    public static final int SER_MES_TYPE_DOWNLOAD_AMS_CHANNEL_ICON = 215;

    // 下载ams页面的图标信息
    public static final int SER_MES_TYPE_DOWNLOAD_AMS_ICON = 187;

    public static final int SER_MES_TYPE_GETADDRESSBOOKCONFIG = 196;

    public static final int SER_MES_TYPE_GETCLUSTERLIST_SEND = 214;

    public static final int SER_MES_TYPE_GETGROUPCATEGORY_SEND = 171;

    public static final int SER_MES_TYPE_GETSYSTEMCONFIG_SEND = 101;

    // 获取群头像
    public static final int SER_MES_TYPE_GET_CLUSTER_PORTRAIT = 202;

    // 获取联系人头像
    public static final int SER_MES_TYPE_GET_CONTACT_PORTRAIT = 201;

    // 发送获取个人信息请求
    public static final int SER_MES_TYPE_GET_GENERALGETINFO = 181;

    // 获取个人通讯录数据
    public static final int SER_MES_TYPE_GET_GETADDRESSBOOK = 179;

    public static final int SER_MES_TYPE_INFO_SHARECONTENT_UAC = 159;

    public static final int SER_MES_TYPE_INFO_UPGRADESESSION_UAC = 148;

    public static final int SER_MES_TYPE_INVITE_IM_UAC = 108;

    public static final int SER_MES_TYPE_INVITE_IM_UAS = 109;

    public static final int SER_MES_TYPE_INVITE_IVR_UAC = 149;

    public static final int SER_MES_TYPE_INVITE_RSP_IM_UAC = 115;

    /**
     * Mixed-case constant names are kept as they stand; only the int value is stored.
     */
    public static final int SER_MES_TYPE_INVITE_RSP_IM_UAC_Ringing = 114;

    public static final int SER_MES_TYPE_INVITE_RSP_IM_UAC_Tring = 113;

    public static final int SER_MES_TYPE_INVITE_RSP_IM_UAS = 112;

    public static final int SER_MES_TYPE_INVITE_RSP_IM_UAS_DECLINE = 167;

    public static final int SER_MES_TYPE_INVITE_RSP_IM_UAS_Ringing = 111;

    public static final int SER_MES_TYPE_INVITE_RSP_IM_UAS_Trying = 110;

    public static final int SER_MES_TYPE_INVITE_RSP_IVR_UAS = 164;

    public static final int SER_MES_TYPE_INVITE_RSP_TIMEOUT = 165;

    public static final int SER_MES_TYPE_INVITE_RSP_TRYING = 163;

    public static final int SER_MES_TYPE_MSG_IM_UAC = 105;

    public static final int SER_MES_TYPE_MSG_MESSAGE = 104;

    // 向平台发送短信
    public static final int SER_MES_TYPE_MSG_PGSendSMS = 194;

    public static final int SER_MES_TYPE_MSG_SendOfflineMessage = 106;

    public static final int SER_MES_TYPE_MSG_SendSMS = 107;

    public static final int SER_MES_TYPE_NTF_RSP_IVR_UAS_OK = 168;

    public static final int SER_MES_TYPE_NTF_RSP_OK = 162;

    public static final int SER_MES_TYPE_OPTIONS_RSP_UAS = 166;

    // Fetion心跳包
    public static final int SER_MES_TYPE_OPT_KEEPALIVE_RSP_UAS = 161;

    public static final int SER_MES_TYPE_OPT_KEEPALIVE_UAC = 160;

    public static final int SER_MES_TYPE_OPT_RSP_VOICECLIP_UAS = 158;

    public static final int SER_MES_TYPE_OPT_VOICECLIP_UAC = 157;

    // 获取ams页面的icon信息
    public static final int SER_MES_TYPE_POST_AMS = 186;

    // 发送Fetion文件块下载请求
    public static final int SER_MES_TYPE_POST_BLOCKDOWNLOADSHARECONTENT = 184;

    // 发送Fetion文件块上传请求
    public static final int SER_MES_TYPE_POST_BLOCKUPLOADSHARECONTENT = 183;

    public static final int SER_MES_TYPE_POST_SETADDRESSBOOK = 178;

    // 客户端登录消息
    public static final int SER_MES_TYPE_REG_1 = 213;

    /**
     * REG_1 and REG_2 are not numbered in step: REG_1 is 213 and REG_2 is 103, so order of the
     * names says nothing about the order of the values.
     */
    public static final int SER_MES_TYPE_REG_2 = 103;

    public static final int SER_MES_TYPE_REG_IIC_EVENT = 100;

    // 保持心跳
    public static final int SER_MES_TYPE_REG_KEEPONLINE = 121;

    public static final int SER_MES_TYPE_SECURITY_CODE_SEND = 212;

    // 发送设置个人信息请求
    public static final int SER_MES_TYPE_SETPERSONALINFO = 182;

    // 设置群头像
    public static final int SER_MES_TYPE_SET_CLUSTER_PORTRAIT = 206;

    // 设置本地头像
    public static final int SER_MES_TYPE_SET_PORTRAIT = 205;

    public static final int SER_MES_TYPE_SSIC_SEND = 102;

    // 添加好友
    public static final int SER_MES_TYPE_SVC_ADDBUDDY = 126;

    // 邀请用户加入临时会话
    public static final int SER_MES_TYPE_SVC_ADDPARTICIPANT = 147;

    // 加入黑名单
    public static final int SER_MES_TYPE_SVC_ADDTOBLACKLIST = 138;

    // 新建联系人分组
    public static final int SER_MES_TYPE_SVC_CREATEBUDDYLIST = 133;

    // 创建临时会话
    public static final int SER_MES_TYPE_SVC_CREATETEMPORARYGROUP = 146;

    // 删除联系人
    public static final int SER_MES_TYPE_SVC_DELETEBUDDY = 127;

    // 删除联系人分组
    public static final int SER_MES_TYPE_SVC_DELETEBUDDYLIST = 134;

    // 删除聊天好友
    public static final int SER_MES_TYPE_SVC_DELETECHATFRIEND = 128;

    // 删除手机亲情号
    public static final int SER_MES_TYPE_SVC_DELETEMOBILEBUDDY = 129;

    // 获取联系人权限
    public static final int SER_MES_TYPE_SVC_GETCONTACTPERMISSION = 141;

    // 简单用户信息查询
    public static final int SER_MES_TYPE_SVC_GETCONTACTSINFO = 125;

    // 获取全局设置
    public static final int SER_MES_TYPE_SVC_GETGLOBALPERMISSION = 140;

    // 获取个人基本信息
    public static final int SER_MES_TYPE_SVC_GETPERSONALINFO = 169;

    // 处理等待审核的请求用户
    public static final int SER_MES_TYPE_SVC_HANDLECONTACTREQUEST = 137;

    // 邀请手机亲情号并加为好友
    public static final int SER_MES_TYPE_SVC_INVITEMOBILEUSER = 136;

    // 通讯录与飞信好友匹配
    public static final int SER_MES_TYPE_SVC_MATCHFRIENDS = 153;

    // 申请加入群
    public static final int SER_MES_TYPE_SVC_PGAPPLYGROUP = 155;

    public static final int SER_MES_TYPE_SVC_PGCANCELAPPLICATION = 180;

    // SERVICE消息类型 获取群的信息
    public static final int SER_MES_TYPE_SVC_PGGETGROUPINFO = 172;

    // 获取群的成员信息
    public static final int SER_MES_TYPE_SVC_PGGETGROUPMEMBERS = 185;

    // 获取群的个人信息
    public static final int SER_MES_TYPE_SVC_PGGETPERSONALINFO = 174;

    // 处理申请加入群的消息（同意或拒绝）
    public static final int SER_MES_TYPE_SVC_PGHANDLEAPPLICATION = 177;

    // 处理加入群的邀请
    public static final int SER_MES_TYPE_SVC_PGHANDLEINVITEJOINGROUP = 176;

    // SERVICE消息类型 对某人发出加入群的邀请
    public static final int SER_MES_TYPE_SVC_PGINVITEJOINGROUP = 175;

    // SERVICE消息类型 退出群
    public static final int SER_MES_TYPE_SVC_PGQUITGROUP = 156;

    // 搜索群
    public static final int SER_MES_TYPE_SVC_PGSEARCHGROUP = 154;

    // 更新群的个人信息
    public static final int SER_MES_TYPE_SVC_PGUPDATEPERSONALINFO = 173;

    // 从黑名单删除用户
    public static final int SER_MES_TYPE_SVC_REMOVEFROMBLACKLIST = 139;

    // 修改联系人信息
    public static final int SER_MES_TYPE_SVC_SETBUDDYINFO = 130;

    // 设置联系人分组信息
    public static final int SER_MES_TYPE_SVC_SETBUDDYLISTINFO = 135;

    // 设置联系人分组
    public static final int SER_MES_TYPE_SVC_SETBUDDYLISTS = 132;

    // 设置联系人权限
    public static final int SER_MES_TYPE_SVC_SETCONTACTPERMISSION = 143;

    // 更改设置
    public static final int SER_MES_TYPE_SVC_SETGLOBALPERMISSION = 142;

    public static final int SER_MES_TYPE_SVC_SETMOBILEBUDDYINFO = 131;

    // 设置个人设置信息
    public static final int SER_MES_TYPE_SVC_SETPERSONALCONFIG = 170;

    // 更新个人信息
    public static final int SER_MES_TYPE_SVC_SETPERSONALINFO = 123;

    // 更新在线状态
    public static final int SER_MES_TYPE_SVC_SETPRESENCE = 124;

    // 邀请用户参加语音会议
    public static final int SER_MES_TYPE_SVC_STARTVOICECHAT = 152;

    // 订阅服务
    public static final int SER_MES_TYPE_SVC_SUBSCRIBESERVICE = 119;

    // 从IIC服务器下线
    public static final int SER_MES_TYPE_SVC_UNSUBCRIBEIIC = 118;

    // 取消订阅
    public static final int SER_MES_TYPE_SVC_UNSUBSCRIBESERVICE = 120;

    // 测试用消息类型
    public static final int SER_MES_TYPE_TEST_ADDBUDDY = 1000;

    /**
     * Codes here are plain ints; nothing in this class checks that a value passed to
     * setServerMsgType is one of them.
     */
    public static final int SER_MES_TYPE_TEST_CONNECT = 193;

    public static final int SER_MES_TYPE_TO_SERVER_RSP = 197;

    public static final int SER_MES_TYPE_UNREG = 122;

    public static final int SER_MES_TYPE_WAP = 188;

    public static final int SER_MES_TYPE_WAP_RES = 192;

    public static final int SER_MES_TYPE_WAP_TO_ZWP = 189;

    // 天气信息
    public static final int SER_MES_TYPE_WEATHER_INFO = 195;

    // 加载ZWP文件
    public static final int SER_MES_TYPE_ZWP = 190;

    // 加载ZWP资源
    public static final int SER_MES_TYPE_ZWP_RES = 191;

    /**
     * SER_MSG_ codes use the same numbering space as SER_MES_ codes: between 200 and 211, the
     * SER_MES_ values 201, 202, 205, 206 and 207 and the SER_MSG_ values 200, 203, 204, 208, 209,
     * 210 and 211 fill each number once.
     */
    public static final int SER_MSG_TYPE_CANCEL_SHARE_CONTENT = 210;

    // 获取个人信息
    public static final int SER_MSG_TYPE_GET_PERSONAL_INFO = 208;

    public static final int SER_MSG_TYPE_MSG_SEARCHSHARE = 211;

    public static final int SER_MSG_TYPE_NOTIFI_SEARCHSHARE = 203;

    public static final int SER_MSG_TYPE_OK_SEARCHSHARE = 204;

    public static final int SER_MSG_TYPE_POST_SEARCHSHARECONTENT = 200;

    public static final int SER_MSG_TYPE_SVC_DOWNLOAD_VOICE_MESSAGE = 209;

    /**
     * TYPE_ codes are values for the m_type field. Checked one by one, they run from 0 to 97, so
     * each fits in a byte and can be passed through setType(byte) without changing value.
     */
    public static final int TYPE_ACTION_SHOCKANDWARN = 36;

    public static final int TYPE_ADD_BASE_DATA_ELEMENT = 77;

    public static final int TYPE_ADD_MENU = 10;

    public static final int TYPE_ADD_TAB = 48;

    public static final int TYPE_ADD_TOP_TIP = 21;

    public static final int TYPE_APPLICATION_CALL = 19;

    public static final int TYPE_BACK_TO_READY_STATE = 95;

    /**
     * For example, TYPE_CALL_INPUT (1) can be given to the constructor or as setType((byte) 1),
     * and getType returns 1 either way.
     */
    public static final int TYPE_CALL_INPUT = 1;

    public static final int TYPE_CANCEL_ALL_REQUEST = 63;

    public static final int TYPE_CANCEL_REQUEST = 62;

    public static final int TYPE_CANCLE_ZWP_REQUEST = 90;

    public static final int TYPE_CHANGE_AMS_STYLE = 17;

    public static final int TYPE_CLEAR_ALL_LOCAL_DATA = 92;

    public static final int TYPE_CLEAR_ALL_LOCAL_DATA_EXCEPT_NAV = 97;

    public static final int TYPE_CLEAR_C2S_REQUEST = 58;

    public static final int TYPE_CLEAR_CHAT_RECORD = 88;

    public static final int TYPE_CLEAR_CHAT_RECORD_MULTI = 89;

    public static final int TYPE_CLEAR_DATA = 61;

    public static final int TYPE_CLIENT_UPDATE = 49;

    public static final int TYPE_CLOSE_SOCKET = 32;

    public static final int TYPE_CONNECTION_TEST = 65;

    public static final int TYPE_CREATE_SMS_SESSION = 86;

    public static final int TYPE_DATA_ADD = 50;

    public static final int TYPE_DATA_DEL = 51;

    public static final int TYPE_DATA_UPDATE = 52;

    public static final int TYPE_DELETE_ALL_CALLS = 83;

    public static final int TYPE_DELETE_ALL_SMS = 74;

    public static final int TYPE_DELETE_A_SMS_BY_ID = 71;

    public static final int TYPE_DELETE_BASE_DATA_ELEMENT = 78;

    public static final int TYPE_DELETE_CALL = 76;

    public static final int TYPE_DELETE_ONE_CONTACT_FROM_PHONEBOOK = 87;

    public static final int TYPE_DELETE_SESSION_SMS_BY_ID = 72;

    public static final int TYPE_DISPLAY_BY_DEVICE = 57;

    public static final int TYPE_DISPLAY_BY_GROUP = 55;

    public static final int TYPE_DISPLAY_BY_STATE = 56;

    /**
     * Codes are compared as ints by handlers; this class does not check that a value given to the
     * constructor is one of these constants.
     */
    public static final int TYPE_EXIT = 2;

    public static final int TYPE_GET_CALL = 82;

    public static final int TYPE_GET_INPUT_VALUE = 68;

    public static final int TYPE_GET_SPECIAL_CALLS = 81;

    public static final int TYPE_GET_SPECIAL_SMS_GROUP = 73;

    public static final int TYPE_IVR_CANCEL = 42;

    public static final int TYPE_IVR_END = 45;

    public static final int TYPE_IVR_START = 41;

    public static final int TYPE_JUMP_TO_CONTACT = 93;

    public static final int TYPE_LOGIN = 91;

    public static final int TYPE_PAGE_POP = 12;

    public static final int TYPE_PAGE_PUSH = 11;

    public static final int TYPE_PAGE_UPDATE = 13;

    public static final int TYPE_PHONE_CALL = 75;

    public static final int TYPE_PIM_ADD = 23;

    public static final int TYPE_PIM_CHANGE = 25;

    public static final int TYPE_PIM_DEL = 24;

    public static final int TYPE_PIM_READ = 22;

    public static final int TYPE_QUIT = 46;

    public static final int TYPE_REGET_PIM_CONTACT = 96;

    public static final int TYPE_RELOGIN = 66;

    public static final int TYPE_RELOGIN_AND_JUMP_TO_CONTACT = 94;

    public static final int TYPE_REMOVE_ALL_DIALOGBOX = 18;

    public static final int TYPE_REMOVE_ALL_MENU = 4;

    public static final int TYPE_REMOVE_DIALOG = 67;

    public static final int TYPE_REMOVE_FLOATER = 3;

    public static final int TYPE_REMOVE_FLOATER_LOCKED = 31;

    public static final int TYPE_REMOVE_LOG = 53;

    public static final int TYPE_REMOVE_TAB = 34;

    public static final int TYPE_REMOVE_TOP_TIP = 39;

    public static final int TYPE_REPAINT = 5;

    public static final int TYPE_REPARSE = 14;

    public static final int TYPE_REQUEST_TIMEOUT = 27;

    public static final int TYPE_RUN_SCRIPT = 16;

    public static final int TYPE_SEND_SMS = 20;

    public static final int TYPE_SERVER_MSG = 6;

    public static final int TYPE_SERVER_MSG_ERROR = 44;

    public static final int TYPE_SET_EMOTION = 28;

    public static final int TYPE_SET_EMOTION_BACK = 29;

    public static final int TYPE_SET_SEARCH_CONTACT = 35;

    public static final int TYPE_SET_TEXT_PAGE_CONTENT = 26;

    public static final int TYPE_SET_VALUE = 7;

    public static final int TYPE_SET_WAP_PAGE_TEXT = 64;

    public static final int TYPE_SHOW_BASEFLOATER = 9;

    public static final int TYPE_SHOW_DIALOGBOX = 8;

    public static final int TYPE_STORE_PROPERTIES = 15;

    public static final int TYPE_SWITCH_DISPLAY = 54;

    public static final int TYPE_SWITCH_VIEW_FORWARD = 69;

    /**
     * Zero is a legal type for the constructor; it is also the default of m_serverMsgType, which
     * no SER_ code uses.
     */
    public static final int TYPE_UNKNOWN = 0;

    public static final int TYPE_UNREG = 40;

    public static final int TYPE_UPDATE_AMS_ICON = 33;

    public static final int TYPE_UPDATE_A_SMS = 84;

    public static final int TYPE_UPDATE_BASE_DATA_ELEMENT = 79;

    public static final int TYPE_UPDATE_SMSGROUP = 85;

    public static final int TYPE_VOICE_CONTACT_ONLINE = 38;

    public static final int TYPE_VOICE_NEW_MSG = 37;

    public static final int TYPE_ZWPPAGE_POP = 59;

    public static final int TYPE_ZWPPAGE_REFRESH = 60;

    public static final int TYPE_ZWP_SUBMIT = 47;

    /**
     * Starts at 0 because Java zeroes int fields and the constructor does not set it; since no
     * SER_ constant is 0, a reading of 0 means no code was ever set.
     */
    private int m_serverMsgType;

    /**
     * Set by the constructor as an int, and later only through setType, which accepts a byte.
     */
    private int m_type;

    /**
     * Final reference to the instance's own table; the reference never changes, but entries are
     * added and removed through the methods below. Hashtable rejects null keys and values, which
     * shapes the null checks in those methods.
     */
    private final Hashtable m_parameters;

    /**
     * The type is stored as given, with no range check, so any int is accepted here even though
     * setType can only take byte values.
     */
    public Action(int type) {
        m_type = type;
        m_parameters = new Hashtable();
    }

    /**
     * Null names or values are dropped without notice instead of reaching Hashtable.put, which
     * would throw NullPointerException on either. As a result no entry can hold null, and adding
     * under an existing name replaces the old value.
     */
    public void addParameter(String name, Object value) {
        if (name != null && value != null) {
            m_parameters.put(name, value);
        }
    }

    /**
     * Because addParameter never stores null, a null result means the key is absent. The key must
     * not be null, since Hashtable.get throws NullPointerException for a null key; it is typed
     * Object, but only String keys are ever stored.
     */
    public Object getParameter(Object key) {
        return m_parameters.get(key);
    }

    /**
     * A null key returns at once, which keeps it away from Hashtable, where it would throw.
     */
    public void delParameter(Object key) {
        if (key == null) {
            return;
        }
        // Removing only when present leaves the table unchanged for unknown keys; for example,
        // deleting PARAM_TITLE from an Action that never had it does nothing.
        if (m_parameters.containsKey(key)) {
            m_parameters.remove(key);
        }
    }

    /**
     * Returns 0 until setServerMsgType is called.
     */
    public int getServerMsgType() {
        return m_serverMsgType;
    }

    /**
     * Returns the value from the constructor or the last setType call.
     */
    public int getType() {
        return m_type;
    }

    /**
     * Stores any int as given; nothing ties it to m_type, so the two codes are set and read
     * independently.
     */
    public void setServerMsgType(int mType) {
        m_serverMsgType = mType;
    }

    /**
     * The byte is widened to int, so values stay in the range -128 to 127; for example,
     * setType((byte) 95) stores 95, while a code above 127 can only be set through the
     * constructor.
     */
    public void setType(byte type) {
        this.m_type = type;
    }
}
