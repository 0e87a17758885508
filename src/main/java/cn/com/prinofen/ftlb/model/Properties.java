/*
 * Keeps the client's settings in one table keyed by small Byte ids, which the static block hands
 * out by counting up from 1. Each getter returns the stored value when it has the right type, and
 * otherwise a per-type default chosen by key. Each setter writes the value, sets the shared
 * isChanged flag and asks the shared DataContainer to save this whole object; saving happens only
 * after setDataContainer has been called. Version strings live in a second table, and a list of at
 * most five common phrases lives in a Vector. initCommonPhrase must run before the phrases are
 * added, updated or deleted, and those edits are saved through LogicSet.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.DataContainer;
import cn.com.prinofen.ftlb.core.LogicSet;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Values stay in memory as Strings, Integers or Booleans; the tagged byte encoders below turn one
 * value into bytes.
 */
public final class Properties extends BaseDataElement {
    /**
     * Returned by getId and passed to delProperties when cleanDB removes the stored settings.
     */
    public static final String id = "properties";
	/**
	 * 飞信客户端版本
	 */
	public static final byte S_PRINOFEN_VERSION;

	/**
	 * 用户当前使用飞信客户端的手机号码
	 */
	public static final byte USER_PHONE;

	/**
	 * 系统是否经过彩E版代理
	 */
	public static final byte B_CMWAP;

	/**
	 * 终端屏幕的宽度
	 */
	public static final byte I_SCREEN_WIDTH;

	/**
	 * 终端屏幕的高度
	 */
	public static final byte I_SCREEN_HEIGHT;

	/**
	 * 好友列表的显示方式，0：分组显示，to do：分组+在线状态，1：按在线状态显示，2：无分组显示
	 */
	public static final byte I_CONTACT_LISTING_TYPE;

	/**
	 * 更新程序的地址
	 */
	public static final byte S_DISPATCH_UPDATE_URL;

	/**
	 * 排查问题时服务器指向的IP
	 */
	public static final byte TEST_SERVER_ADDRESS;

	/**
	 * 个人头像大小
	 */
	public static final byte PERSONAL_PORTRAIT_SIZE;

	/**
	 * 联系人头像大小
	 */
	public static final byte CONTACT_PORTRAIT_SIZE;

	/**
	 * 集群头像大小
	 */
	public static final byte CLUSTER_PORTRAIT_SIZE;

	/**
	 * 个人头像类型
	 */
	public static final byte PERSONAL_PORTRAIT_TYPE;

	/**
	 * 联系人头像类型
	 */
	public static final byte CONTACT_PORTRAIT_TYPE;

	/**
	 * 集群头像类型
	 */
	public static final byte CLUSTER_PORTRAIT_TYPE;

	/**
	 * 用户标识
	 */
	public static final byte USER_ID;

	/**
	 * 用户URI
	 */
	public static final byte USER_URI;

	/**
	 * 用户sid
	 */
	public static final byte USER_SID;

	/**
	 * 用户账号
	 */
	public static final byte USER_ACCOUNT;

	/**
	 * 用户密码
	 */
	public static final byte USER_PASSWORD;

	/**
	 * 用户积分等级
	 */
	public static final byte USER_SCORE_LEVEL;

	/**
	 * 用户积分值
	 */
	public static final byte USER_SCORE_VALUE;

	/**
	 * 用户性别
	 */
	public static final byte USER_GENDER;

	/**
	 * 用户姓名
	 */
	public static final byte USER_NAME;

	/**
	 * 用户昵称
	 */
	public static final byte USER_NICKNAME;

	/**
	 * 个性签名
	 */
	public static final byte USER_IMPRESA;

	/**
	 * 用户生日
	 */
	public static final byte USER_BIRTHDAY;

	/**
	 * 用户所属域
	 */
	public static final byte USER_DOMAIN;

	/**
	 * 用户工作邮箱
	 */
	public static final byte USER_WORK_EMAIL;

	/**
	 * 用户个人邮箱
	 */
	public static final byte USER_PERSONAL_EMAIL;

	/**
	 * 用户其它邮箱
	 */
	public static final byte USER_OTHER_EMAIL;

	/**
	 * 用户工作号码
	 */
	public static final byte USER_WORK_PHONE;

	/**
	 * 用户家庭号码
	 */
	public static final byte USER_HOME_PHONE;

	/**
	 * 用户其它号码
	 */
	public static final byte USER_OTHER_PHONE;

	/**
	 * 用户城市代码
	 */
	public static final byte USER_CITY_CODE;

	/**
	 * 用户经验值
	 */
	public static final byte USER_EXPERIENCE;

	/**
	 * Gets key 36 in the static block, so it sits directly before USER_INPUT_PHONE (37).
	 */
	public static final byte USER_INPUT_SID;

	/**
	 * 直接输如SID登陆时，保存对应的手机号码
	 */
	public static final byte USER_INPUT_PHONE;

	/**
	 * 用户订阅新闻版本
	 */
	public static final byte USER_NEWS_VERSION;

	/**
	 * 用户订阅业务版本
	 */
	public static final byte USER_AMS_VERSION;

	 /**
     * 服务订阅Key
     * */
    public static final byte SERVIECES_KEYS;
    /**
     * 是否禁止了普通集群的消息接收
     */
    public static final byte STR_CLUSTER_MSGRECVPOLICY_DENY;

	/**
	 * 是否自动登陆
	 */
	public static final byte SYSTEM_AUTO_LOGIN;

	/**
	 * 联系人上下线语音提示
	 */
	public static final byte SYSTEM_FRIENDS_ONLINE_VOICE_PROMPT;

	/**
	 * 消息语音提示
	 */
	public static final byte SYSTEM_MESSAGE_VOICE_PROMPT;

	/**
	 * 消息震动提示
	 */
	public static final byte SYSTEM_MESSAGE_SHAKE_PROMPT;

	/**
	 * 下载个人头像
	 */
	public static final byte SYSTEM_DOWNLOAD_PORTRAIT;

	/**
	 * 显示操作帮助
	 */
	public static final byte SYSTEM_SHOW_HELP;

	/**
	 * 会话窗口显示昵称
	 */
	public static final byte SYSTEM_CONVERSATION_SHOW_NICKNAME;

	/**
	 * 会话窗口显示时间
	 */
	public static final byte SYSTEM_CONVERSATION_SHOW_TIME;

	/**
	 * 好友聊天是否录制
	 */
	public static final byte SYSTEM_RECORD_CHATS;
	
	
	/**
	 * 好友在线以昵称显示
	 */
	public static final byte CONTACT_DISP_STYLE_SINGLE_LINE;
	/**
	 * getBoolDefault has no case for this key, so it reads as false until it is set.
	 */
	public static final byte SYSTEM_RECEIVE_PRINOFEN_SHORTMESSAGE;

	/**
	 * This key also has no case in getBoolDefault, so it reads as false until it is set.
	 */
	public static final byte PORTRAIT_DISP_IN_CONVERSATION;

	/**
	 * 客户端存储路径
	 */
	public static final byte STORE_DIR;

	/**
	 * 个人中心已展开
	 */
	public static final byte SYSTEM_STYLE_1;

	/**
	 * 好友列表已展开
	 */
	public static final byte SYSTEM_STYLE_2;

	/**
	 * 用戶订阅的新闻
	 */
	public static final byte SYSTEM_NEWS;

	/*
	 *  用戶登錄失败的错误碼
	 */
	public static final byte LOGERRKEY;

	/**
	 * 好友分组方式
	 */
	public static final byte GROUP_BY_MODE;

	/**
	 * 是否有未分组
	 */
	public static final byte GROUP_HAS_N0_GROUP;

	/**
	 * 是否有临时会话组
	 */
	public static final byte GROUP_HAS_CHAT_GROUP;

	/**
	 * 好友分组和权限开关状态
	 */
	public static final byte S_GLOBAL_PERMISSION;

	/**
	 * 分组版本信息
	 */
	public static final byte GROUP_CATEGORY_VERSION;

	/**
	 * 自定义分组名称列表
	 */
	public static final byte GROUP_CATEGORY_LIST;

	/**
	 * 组id
	 */
	public static final byte GROUP_CATEGORY_ID;

	/**
	 * 联系人列表版本
	 */
	public static final byte CONTACT_LIST_VERSION;

	/**
	 * 集群列表版本
	 */
	public static final byte CLUSTER_LIST_VERSION;

	/**
	 * 常用语
	 */
	public static final byte COMMON_PHRASE;

	/**
	 * 个性签名是否可编辑
	 */
	public static final byte IMPRESAS;

	/**
	 * 业务订阅天气
	 */
	public static final byte AMS_WEATHER;

	/**
	 * 业务订阅中各业务ICON URL
	 */
	public static final byte AMS_ICON_URLS;

	/**
	 * 用戶订阅的业务关闭连接开关
	 */
	public static final byte AMS_CLOSECONNT_UNLOGIN;

	/**
	 * 飞客版本
	 */
	public static final byte FEIE_VER;

	/**
	 * 用于存储用户是否选择直接通过net连接网络的标识
	 */
	public static final byte LOGIN_NET_ACCESS;
	
	/**
	 * 用于判断是否记住密码的标识
	 */
	public static final byte SAVE_PASSWORD;
	

	/**
	 * 用于存储用户是否选择需要提醒新版本更新的提示
	 */
	public static final byte VERSION_UPDATE_TIP_IN_NEXT_TIME;
	/** How the user logged in last time; unset until a first login */
	public static final byte LOGIN_TYPE;

	/**
	 * 属性数量计数，用于依次分配属性键
	 */
	private static volatile byte NUM_PROPS;
	/**
	 * Maps Byte keys to String, Integer or Boolean values; getInt(String, int) also reads it by
	 * String name, and those entries are apart from the Byte keys.
	 */
	private Hashtable m_props;

	/**
	 * Stays null until initCommonPhrase runs, so calling the phrase editing methods before then
	 * fails on the null list.
	 */
	private Vector m_commonPhrase;

	/**
	 * Holds the FEIE_VER value under its Byte key when it is written by setString, and named
	 * entries under String keys from setFeikeVersion.
	 */
	private Hashtable m_feieVer;

	/**
	 * initCommonPhrase and addUnvaryingLanguage enforce this cap, and updateCommonPhrase never
	 * changes the list's size.
	 */
	public static final int COMMON_PHRASE_MAX_NUMBER = 5;

	public static final String FEIKE_VER = "FEIKE_VER";

	// data type
	private static final byte STR_TYPE = 0;

	private static final byte INT_TYPE = 1;

	private static final byte BOOL_TYPE = 2;

	private static final String RMS_NAME = "prop";

	private static final String RMS_STORAGE_NAME = "objs";

	static {
		NUM_PROPS = 0;
		S_PRINOFEN_VERSION = ++NUM_PROPS;
		USER_PHONE = ++NUM_PROPS;
		B_CMWAP = ++NUM_PROPS;
		I_SCREEN_WIDTH = ++NUM_PROPS;
		I_SCREEN_HEIGHT = ++NUM_PROPS;
		I_CONTACT_LISTING_TYPE = ++NUM_PROPS;
		S_DISPATCH_UPDATE_URL = ++NUM_PROPS;
		TEST_SERVER_ADDRESS = ++NUM_PROPS;
		PERSONAL_PORTRAIT_SIZE = ++NUM_PROPS;
		CONTACT_PORTRAIT_SIZE = ++NUM_PROPS;
		CLUSTER_PORTRAIT_SIZE = ++NUM_PROPS;
		PERSONAL_PORTRAIT_TYPE = ++NUM_PROPS;
		CONTACT_PORTRAIT_TYPE = ++NUM_PROPS;
		CLUSTER_PORTRAIT_TYPE = ++NUM_PROPS;
		USER_ID = ++NUM_PROPS;
		USER_URI = ++NUM_PROPS;
		USER_SID = ++NUM_PROPS;
		USER_ACCOUNT = ++NUM_PROPS;
		USER_PASSWORD = ++NUM_PROPS;
		USER_SCORE_LEVEL = ++NUM_PROPS;
		USER_SCORE_VALUE = ++NUM_PROPS;
		USER_GENDER = ++NUM_PROPS;
		USER_NAME = ++NUM_PROPS;
		USER_NICKNAME = ++NUM_PROPS;
		USER_IMPRESA = ++NUM_PROPS;
		USER_BIRTHDAY = ++NUM_PROPS;
		USER_DOMAIN = ++NUM_PROPS;
		USER_WORK_EMAIL = ++NUM_PROPS;
		USER_PERSONAL_EMAIL = ++NUM_PROPS;
		USER_OTHER_EMAIL = ++NUM_PROPS;
		USER_WORK_PHONE = ++NUM_PROPS;
		USER_HOME_PHONE = ++NUM_PROPS;
		USER_OTHER_PHONE = ++NUM_PROPS;
		USER_CITY_CODE = ++NUM_PROPS;
		USER_EXPERIENCE = ++NUM_PROPS;
		USER_INPUT_SID = ++NUM_PROPS;
		USER_INPUT_PHONE = ++NUM_PROPS;
		USER_NEWS_VERSION = ++NUM_PROPS;
		USER_AMS_VERSION = ++NUM_PROPS;
		SERVIECES_KEYS = ++NUM_PROPS;
		STR_CLUSTER_MSGRECVPOLICY_DENY = ++NUM_PROPS;
		SYSTEM_AUTO_LOGIN = ++NUM_PROPS;
		SYSTEM_FRIENDS_ONLINE_VOICE_PROMPT = ++NUM_PROPS;
		SYSTEM_MESSAGE_VOICE_PROMPT = ++NUM_PROPS;
		SYSTEM_MESSAGE_SHAKE_PROMPT = ++NUM_PROPS;
		SYSTEM_DOWNLOAD_PORTRAIT = ++NUM_PROPS;
		SYSTEM_SHOW_HELP = ++NUM_PROPS;
		SYSTEM_CONVERSATION_SHOW_NICKNAME = ++NUM_PROPS;
		SYSTEM_CONVERSATION_SHOW_TIME = ++NUM_PROPS;
		SYSTEM_RECORD_CHATS = ++NUM_PROPS;
		CONTACT_DISP_STYLE_SINGLE_LINE = ++NUM_PROPS;
		SYSTEM_RECEIVE_PRINOFEN_SHORTMESSAGE = ++NUM_PROPS;
		PORTRAIT_DISP_IN_CONVERSATION = ++NUM_PROPS;
		STORE_DIR = ++NUM_PROPS;
		SYSTEM_STYLE_1 = ++NUM_PROPS;
		SYSTEM_STYLE_2 = ++NUM_PROPS;
		SYSTEM_NEWS = ++NUM_PROPS;
		LOGERRKEY = ++NUM_PROPS;
		GROUP_BY_MODE = ++NUM_PROPS;
		GROUP_HAS_N0_GROUP = ++NUM_PROPS;
		GROUP_HAS_CHAT_GROUP = ++NUM_PROPS;
		S_GLOBAL_PERMISSION = ++NUM_PROPS;
		GROUP_CATEGORY_VERSION = ++NUM_PROPS;
		GROUP_CATEGORY_LIST = ++NUM_PROPS;
		GROUP_CATEGORY_ID = ++NUM_PROPS;
		CONTACT_LIST_VERSION = ++NUM_PROPS;
		CLUSTER_LIST_VERSION = ++NUM_PROPS;
		COMMON_PHRASE = ++NUM_PROPS;
		IMPRESAS = ++NUM_PROPS;
		AMS_WEATHER = ++NUM_PROPS;
		AMS_ICON_URLS = ++NUM_PROPS;
		AMS_CLOSECONNT_UNLOGIN = ++NUM_PROPS;
		FEIE_VER = ++NUM_PROPS;
		LOGIN_NET_ACCESS = ++NUM_PROPS;
		SAVE_PASSWORD = ++NUM_PROPS;
		VERSION_UPDATE_TIP_IN_NEXT_TIME = ++NUM_PROPS;
		LOGIN_TYPE = ++NUM_PROPS;
	}

	/**
	 * Static, so every instance shares it. While it is null, storeProps and cleanDB do nothing.
	 */
	private static transient DataContainer m_dc;
	public static void setDataContainer(DataContainer dc) {
		m_dc = dc;
	}
	/**
	 * Used when the stored value is missing, is not a String, or is empty. TEST_SERVER_ADDRESS
	 * gets a fixed host name, the two list versions get "0", and every other key gets "".
	 */
	private static String getStringDefault(byte key) {
		if (key == Properties.TEST_SERVER_ADDRESS) {
			return "dispatch.example";
		}
		if (key == Properties.CLUSTER_LIST_VERSION
				|| key == Properties.CONTACT_LIST_VERSION) {
			return "0";
		}

		return "";
	}

	/**
	 * Screen width defaults to 240 and screen height to 309; every other int key defaults to 0.
	 */
	private static int getIntDefault(byte key) {
		if (key == Properties.I_SCREEN_WIDTH) {
			return 240;
		}
		if (key == Properties.I_SCREEN_HEIGHT) {
			return 309;
		}
		return 0;
	}

	/**
	 * Seven keys default to true: show time, voice prompt, shake prompt, record chats, B_CMWAP,
	 * IMPRESAS and download portrait. Every other key defaults to false, including
	 * SYSTEM_CONVERSATION_SHOW_NICKNAME, which has its own case.
	 */
	private static boolean getBoolDefault(byte key) {
		if (key == Properties.SYSTEM_CONVERSATION_SHOW_TIME) {
			return true;
		}
		if (key == Properties.SYSTEM_MESSAGE_VOICE_PROMPT
				|| key == Properties.SYSTEM_MESSAGE_SHAKE_PROMPT
				|| key == Properties.SYSTEM_RECORD_CHATS) {
			return true;
		}
		if (key == Properties.SYSTEM_CONVERSATION_SHOW_NICKNAME) {
			return false;
		}
		if (key == Properties.B_CMWAP) {
			return true;
		}
		if (key == Properties.IMPRESAS) {
			return true;
		}
		if (key == Properties.SYSTEM_DOWNLOAD_PORTRAIT) {
			return true;
		}
		return false;
	}


	/**
	 * default constructor
	 */
	public Properties() {
		// NUM_PROPS is already 77 here, because the static block has run, so the table starts
		// sized to the number of keys.
		m_props = new Hashtable(NUM_PROPS);
		m_commonPhrase = null;
		m_feieVer = new Hashtable();

	}

	/**
	 * An empty stored string counts as unset. For example, storing "" for CONTACT_LIST_VERSION
	 * reads back as "0".
	 */
	public String getString(byte key) {
		String result = null;
		Object obj = m_props.get(new Byte(key));
		if (obj instanceof String) {
			result = (String) obj;
			if (result == null || result.length() == 0) {
				result = getStringDefault(key);
			}
		} else {
			result = getStringDefault(key);
		}
		return result;
	}

	/**
	 * Any value that is not an Integer falls back to the default. For example, an unset
	 * I_SCREEN_HEIGHT reads as 309.
	 */
	public int getInt(byte key) {
		int result = 0;
		Object obj = m_props.get(new Byte(key));
		if (obj instanceof Integer) {
			Integer ii = (Integer) obj;
			if (ii == null) {
				result = getIntDefault(key);
			} else {
				result = ii.intValue();
			}
		} else {
			result = getIntDefault(key);
		}
		return result;
	}

	/** A setting kept under a name instead of a key; the default when it is not an Integer. */
	public int getInt(String name, int defaultValue) {
		Object obj = m_props.get(name);
		return obj instanceof Integer ? ((Integer) obj).intValue() : defaultValue;
	}

	/**
	 * A stored Boolean always wins, so a stored false overrides a true default such as
	 * SYSTEM_DOWNLOAD_PORTRAIT.
	 */
	public boolean getBool(byte key) {
		boolean result = false;
		Object obj = m_props.get(new Byte(key));
		if (obj != null && obj instanceof Boolean) {
			result = ((Boolean) obj).booleanValue();
		} else {
			result = getBoolDefault(key);
		}

		return result;
	}

	/**
	 * A null value gives an empty array with no type tag. Otherwise the result is the STR_TYPE tag
	 * followed by the UTF-8 bytes, so "ab" gives three bytes, 0, 'a', 'b'. If encoding fails, only
	 * the tag is left.
	 */
	private static byte[] getStringBytes(String value) {
		byte[] buf;
		if (value == null) {
			buf = new byte[0];
		} else {
			byte[] str;
			try {
				str = value.getBytes("UTF-8");
			} catch (Exception e) {
				log(e);
				str = "".getBytes();
			}
			buf = new byte[str.length + 1];
			buf[0] = STR_TYPE;
			System.arraycopy(str, 0, buf, 1, str.length);
		}
		return buf;
	}

	/**
	 * Five bytes: the INT_TYPE tag, then four bytes that Utility.intToBytes writes from index 1.
	 */
	private static byte[] getIntBytes(int value) {
		byte[] buf = new byte[5];
		buf[0] = INT_TYPE;
		Utility.intToBytes(value, buf, 1);
		return buf;
	}

	/**
	 * Two bytes: the BOOL_TYPE tag, then 1 for true or 0 for false.
	 */
	private static byte[] getBoolBytes(boolean value) {
		byte[] buf = new byte[2];
		buf[0] = BOOL_TYPE;
		buf[1] = (byte) (value ? 1 : 0);
		return buf;
	}



	/**
	 * Locks on the class and removes the saved entry under id. An ApplicationException is ignored,
	 * so callers cannot tell whether it worked.
	 */
	public static synchronized void cleanDB() {
		if (m_dc != null) {
			try {
				m_dc.delProperties(id);
			} catch (ApplicationException e) {
			}
		}
	}

	/**
	 * Saves the whole object after every single change. A failed save is ignored, so the in-memory
	 * value stays set even if it was not stored.
	 */
	private synchronized void storeProps() {

		if (m_dc != null) {
			try {
				m_dc.saveProperties(this);
			} catch (ApplicationException e) {
			}
		}
	}

	/**
	 * A null value is ignored: nothing changes and nothing is saved. FEIE_VER goes into m_feieVer,
	 * so getString(FEIE_VER) still returns the default "".
	 */
	public void setString(byte key, String value) {
		if (value != null) {
			if(key == FEIE_VER){
				m_feieVer.put(new Byte(key), value);
			} else {
				m_props.put(new Byte(key), value);
			}

			isChanged = true;

			storeProps();
		}
	}

	/**
	 * Saves immediately, so setting many ints in a row means one save per call.
	 */
	public void setInt(byte key, int value) {
		m_props.put(new Byte(key), Utility.getIntegerByValue(value));

		isChanged = true;

		getIntBytes(value);
		storeProps();
	}

	/**
	 * Stores the shared TRUE or FALSE instances, not new Boolean objects.
	 */
	public void setBool(byte key, boolean value) {
		m_props.put(new Byte(key), value ? TRUE : FALSE);

		isChanged = true;

		getBoolBytes(value);
		storeProps();
	}


	private static void log(Exception e) {
	}

	private static void log(String s) {
	}

	public static final Boolean TRUE = new Boolean(true);

	public static final Boolean FALSE = new Boolean(false);

	/**
	 * Static, so it is shared by all instances. Every setter and setFeikeVersion sets it to true.
	 */
	private static boolean isChanged = false;

	/**
	 * 功能：添加新的常用语
	 *
	 * @param ule
	 *            常用语
	 * @return 如果添加常用语成功返回true,反之返回false
	 */
	public boolean addUnvaryingLanguage(String ule) {
		// The loop only looks for the first character that is not a blank: a space, a full-width
		// space, \n or \r. If it finds one, the whole string is appended without trimming, so "
		// hi" is stored as "  hi". A string made only of blanks returns false.
		boolean flag = false;
		if (ule != "") {
			for (int i = 0; i < ule.length(); i++) {
				if (!ule.substring(i, i + 1).equals(" ")
						&& !ule.substring(i, i + 1).equals("　")
						&& !ule.substring(i, i + 1).equals("\n")
						&& !ule.substring(i, i + 1).equals("\r")) {
					// The size check runs once, at the first non-blank character, and either
					// branch then leaves the loop. A sixth phrase returns false and changes
					// nothing.
					if (m_commonPhrase.size() < COMMON_PHRASE_MAX_NUMBER) {
						m_commonPhrase.addElement(ule);
						LogicSet.getLogicSet().saveCommonPhrase();
						flag = true;
						break;

					} else {
						flag = false;
						break;
					}
				}
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 功能：更新已有的常用语
	 *
	 * @param index
	 *            索引值
	 * @param ule
	 *            常用语
	 * @return 如果更新常用语成功返回true,反之返回false
	 */
	public boolean updateCommonPhrase(int index, String ule) {
		// Uses the same blank check as addUnvaryingLanguage. index must be from 0 to size minus 1.
		// The list is copied into an array, the slot is replaced, and then the list is rebuilt in
		// order, so its size stays the same.
		boolean flag = false;
		if (ule != "") {
			for (int i = 0; i < ule.length(); i++) {
				if (!ule.substring(i, i + 1).equals(" ")
						&& !ule.substring(i, i + 1).equals("　")
						&& !ule.substring(i, i + 1).equals("\n")
						&& !ule.substring(i, i + 1).equals("\r")) {
					int k = 0;
					String[] temp = new String[m_commonPhrase.size()];
					for (k = 0; k < temp.length; k++) {
						temp[k] = (String) m_commonPhrase.elementAt(k);
					}
					m_commonPhrase.removeAllElements();
					temp[index] = ule;
					for (k = 0; k < temp.length; k++) {
						m_commonPhrase.addElement(temp[k]);
					}
					LogicSet.getLogicSet().saveCommonPhrase();
					flag = true;
					break;
				}
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 删除一个常用语
	 *
	 * @param index
	 *            索引值
	 */
	public void deleteCommonPhrase(int index) {
		// index must be from 0 to size minus 1, because removeElementAt throws for any other
		// value. The list is saved only after the remove succeeds.
		m_commonPhrase.removeElementAt(index);
		LogicSet.getLogicSet().saveCommonPhrase();
	}

	/**
	 * 初始化常用语
	 */
	public void initCommonPhrase() {
		// Always starts a new Vector, which drops any phrases already held in memory.
		m_commonPhrase = new Vector();
		String tempstr;
		tempstr = getString(Properties.COMMON_PHRASE);
		// With no stored phrases, it falls back to these five built-in phrases.
		if ((tempstr == null) || (tempstr.length() == 0)) {

			m_commonPhrase.addElement("最近怎么样?");

			m_commonPhrase.addElement("我很好，谢谢");
			m_commonPhrase.addElement("好久没见了，有机会大家聚一下吧。");
			m_commonPhrase.addElement("今天天气不错啊");
			m_commonPhrase.addElement("不好意思，有点事情");
		} else {
			if (tempstr.length() > 0) {
				// Empty parts are skipped, and only the first five non-empty parts are kept. For
				// example, seven stored parts load as the first five.
				String[] tempArr = Utility.split(tempstr, "|");
				for (int i = 0; i < tempArr.length; i++) {
					if ((m_commonPhrase.size() < COMMON_PHRASE_MAX_NUMBER)
							&& (tempArr[i].length() != 0)) {
						m_commonPhrase.addElement(tempArr[i]);
					}
				}
			}
		}
	}

	/**
	 * 获得常用语列表
	 *
	 * @return 常用语列表
	 */
	public Vector getCommonPhrase() {
		// Returns the same Vector that the editing methods change, so changes made through it show
		// up here.
		return m_commonPhrase;
	}

	/**
	 * 保存常用语列表
	 *
	 * @param newCommPhrase
	 *            保存常用语列表
	 */
	public void saveCommonPhrase(Vector newCommPhrase) {
		// Only replaces the reference. Nothing is saved, no cap is applied, and the given Vector
		// is shared from then on.
		m_commonPhrase = newCommPhrase;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Uses String keys in m_feieVer, apart from the Byte key that setString uses for FEIE_VER. A
	 * null value is ignored.
	 */
	public void setFeikeVersion(String key,String value){
		if (value != null) {
			m_feieVer.put(key, value);
			isChanged = true;
			storeProps();
		}
	}

	/**
	 * Returns null when the key is missing or its value is not a String.
	 */
	public String getFeikeVersionString(String key){
		String str = null;
		Object obj = m_feieVer.get(key);
		if (obj instanceof String) {
			str = (String) obj;

		}
		return str;
	}
}
