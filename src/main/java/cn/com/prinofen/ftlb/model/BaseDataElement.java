/*
 * Base class for the app's data objects: each subclass supplies its own key through getId, and the
 * int constants name the data types. The values sit in separate ranges (0 to 14, 30 to 32 and 50
 * to 83) with gaps between them, so they do not form a dense index.
 */
package cn.com.prinofen.ftlb.model;

public abstract class BaseDataElement implements ISerializable {
	public static final int DATA_CONTACT = 0;
	public static final int DATA_GROUP = 1;
	public static final int DATA_CONTACT_BLACK_LIST = 2;
	public static final int DATA_CLUSTER = 3;
	public static final int DATA_PERSONAL_INFO = 4;
	public static final int DATA_AMS_APP = 5; //绑定应用
	public static final int DATA_PROPERTIES = 6;
	public static final int DATA_IMSESSION = 7;// 会话
	public static final int DATA_WAP = 8;// WAP
	public static final int DATA_AMS_FORCAST = 9;//天气预报
	public static final int DATA_AMS_NEWS = 10;//新闻
	public static final int DATA_SMS_GROUP=11;
	public static final int DATA_SMS_GROUP_LIST=12;
	public static final int DATA_CALL = 13;//通话记录
	public static final int DATA_NAV = 14;//绑定应用数据
	public static final int DATA_STATE = 50;// 联系人状态
	/**
	 * Private, so unlike the other type constants this one can be used only inside this class.
	 */
	private static final int DATA_CONTACT_PRSENCE = 53;
	public static final int DATA_PIM=54;//服务管家
	public static final int DATA_SUBSCRIPTION_DISC = 55;// 定制业务介绍
	public static final int DATA_SUBSCRIPTION_FEE = 56;//计算定订费
	
	public static final int DATA_SUBSCRIPTION = 57;//定订购业务
	public static final int DATA_UN_SUBSCRIPTION = 58;//解定订购业务
	public static final int DATA_ALERT = 59;//登录过程中的Alert
	public static final int DATA_RECONNECTION = 60;//重登录信息
	public static final int DATA_CONNECTION_TEST = 61;//检测信息
	/**
	 * The value 62 is skipped between DATA_CONNECTION_TEST and DATA_SUBSCRIPTION_ACCEPTED.
	 */
	public static final int DATA_SUBSCRIPTION_ACCEPTED = 63;//订购信息接受
	public static final int DATA_UNSUBSCRIPTION_ACCEPTED =64;//退订信息接受
	
	public static final int DATA_IVR = 65;//IVR 语音留言索引数据
	public static final int DATA_VOICE_MESSAGE =66;//IVR 语音留言具体数据文件
	public static final int DATA_FILE = 67;//文件数据
	public static final int DATA_DIALOG = 68;//对话框数据
	public static final int DATA_SESSION_MESSAGE = 69;//短信息会话
	public static final int DATA_IN_COMMON_PHRASE = 70;//常用语的对话框
	public static final int DATA_CLUSTER_LIST_SEARCH = 71;//群列表搜
	public static final int DATA_MATCH_FRIEDN_SEARCH = 72;//好友搜
	public static final int DATA_SMS=73;//短信数据
	public static final int DATA_ERROR = 74;//错误数据
	public static final int DATA_GROUPS_NOT_SYSTEM = 75;//用户的分组(除系统自带之外)
	public static final int DATA_CONTACT_ONLINE_TIP = 76;//在线联系人提示
	public static final int DATA_CONTACT_INFO = 77;//查看联系人信息
	public static final int DATA_IMSESSION_INVALID = 78;//无效的会话
	public static final int DATA_SEARCH_FAIL = 79;//搜索失败
	public static final int DATA_VOICE_TIP = 80;//声音提示
	public static final int DATA_SHOCK_AND_WARN_TIP = 81;//震动和警告限制
	public static final int DATA_PIM_MAIN = 82;//服务管家主页面
	public static final int DATA_SECURITY_CODE =83;//安全码
	
	/**
	 * These three codes sit in the 30 to 32 range, apart from the blocks on either side.
	 */
	public static final int DATA_CHATMESSAGE = 30;// 聊天文字
	public static final int DATA_CONTACT_PORTRAIT = 31;//联系人的头像
	public static final int DATA_CLUSTER_PORTRAIT = 32;//群的头像

	/**
	 * Equals 15, the count of the consecutive codes 0 to 14 (DATA_CONTACT through DATA_NAV), not
	 * the count of every constant here.
	 */
	public static final int TOTAL_DATA_TYPES = 15;
	
	/**
	 * Each subclass chooses its key: AMSData returns its name, CallRecord its m_id and Cluster its
	 * group URI.
	 */
	public abstract String getId();
}
