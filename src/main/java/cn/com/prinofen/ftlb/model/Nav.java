package cn.com.prinofen.ftlb.model;

import java.util.Hashtable;

/**
 * The navigation settings the server sends at login (servers, service numbers, parameters, client
 * config, HTTP applications, hints), stored as one element of type 14 with id "nav_config". Each
 * setting has a PARAM_ key; each section keeps the version the server gave it under a VERSION_ key,
 * which the next config request sends back.
 */
public class Nav extends BaseDataElement {

	public static final int VERSION_CLIENT_CONFIG = 0;
	public static final int VERSION_HINTS = 1;
	public static final int VERSION_HTTP_APPLICATIONS = 2;
	public static final int VERSION_PARAMETERS = 3;
	public static final int VERSION_SERVERS = 4;
	public static final int VERSION_SERVICE_NO = 5;

	public static final int PARAM_CLIENT_COMPATIBLE = 0;
	public static final int PARAM_CLIENT_CONFIG_AMS_URL = 1;
	public static final int PARAM_CLIENT_CONFIG_ENABLE_ADDRESSBOOK_V2 = 2;
	public static final int PARAM_CLIENT_CONFIG_ENABLE_SERACH_SERVICE = 3;
	public static final int PARAM_CLIENT_CONFIG_MOBILE_NO_DIST = 4;
	public static final int PARAM_CLIENT_CONFIG_WAP_FRIENDSPACE_URL = 5;
	public static final int PARAM_CLIENT_CONFIG_WAP_INDEX_URL = 6;
	public static final int PARAM_CLIENT_CONFIG_WAP_MYSPACE_URL = 7;
	public static final int PARAM_CLIENT_CONFIG_WAP_VIP_URL = 8;
	public static final int PARAM_CLIENT_CONFIG_WAP_WEATHER_URL = 9;
	public static final int PARAM_CLIENT_CONFIG_ZWAP_COMMONPAGE_URL = 10;
	public static final int PARAM_CLIENT_CONFIG_ZWAP_RESOUCE_URL = 11;
	public static final int PARAM_CLIENT_CONFIG_ZWAP_WMLPAGEPARSE_URL = 12;
	public static final int PARAM_CLIENT_DATE = 13;
	public static final int PARAM_CLIENT_HIGHEST = 14;
	public static final int PARAM_CLIENT_INSTALL_URL_SIZE = 15;
	public static final int PARAM_CLIENT_INSTALL_URL_TEXT = 16;
	public static final int PARAM_CLIENT_VERSION = 17;
	public static final int PARAM_FEEDBACK_ADDRESS = 18;
	public static final int PARAM_HTTP_APPLICATIONS_DEL_PORTRAIT = 19;
	public static final int PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_CONFIG = 20;
	public static final int PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_INFO = 21;
	public static final int PARAM_HTTP_APPLICATIONS_GET_GROUP_PORTRAIT = 22;
	public static final int PARAM_HTTP_APPLICATIONS_GET_PERSONAL_INFO = 23;
	public static final int PARAM_HTTP_APPLICATIONS_GET_PORTRAIT = 24;
	public static final int PARAM_HTTP_APPLICATIONS_PHOENIX_INFO_URL = 25;
	public static final int PARAM_HTTP_APPLICATIONS_RELAY_UPLOAD_SHARE_CONTENT = 26;
	public static final int PARAM_HTTP_APPLICATIONS_SET_GROUP_PORTRAIT = 27;
	public static final int PARAM_HTTP_APPLICATIONS_SET_PERSONAL_INFO = 28;
	public static final int PARAM_HTTP_APPLICATIONS_SET_PORTRAIT = 29;
	public static final int PARAM_HTTP_APPLICATIONS_WEATHER_INFO_URL = 30;
	public static final int PARAM_MOBILE_BEHAVIOR_URL = 31;
	public static final int PARAM_MOBILE_ERROR_URL = 32;
	public static final int PARAM_PARAMETERS_BATCH_SMS_MAX_RECEIVERS = 33;
	public static final int PARAM_PARAMETERS_GROUPCATEGORY_VERSION = 34;
	public static final int PARAM_PARAMETERS_IVR_INVITE_TIMEOUT = 35;
	public static final int PARAM_PARAMETERS_MAX_BLACKLIST = 36;
	public static final int PARAM_PARAMETERS_MAX_BUDDIES = 37;
	public static final int PARAM_PARAMETERS_MAX_BUDDY_LIST = 38;
	public static final int PARAM_PARAMETERS_MAX_CHAT_BUDDIES = 39;
	public static final int PARAM_PARAMETERS_MAX_GROUPUSER_COUNT = 40;
	public static final int PARAM_PARAMETERS_MAX_IVR_PARTICIPANTS = 41;
	public static final int PARAM_PARAMETERS_MAX_JOINGROUP_INVITE_COUNT = 42;
	public static final int PARAM_PARAMETERS_MAX_MSG_CONVERT_SMS = 43;
	public static final int PARAM_PARAMETERS_MAX_MSG_LENGTH = 44;
	public static final int PARAM_PARAMETERS_MAX_PARTICIPATIONS = 45;
	public static final int PARAM_PARAMETERS_MAX_SMS_LENGTH = 46;
	public static final int PARAM_PARAMETERS_MAX_SMS_UNICODE = 47;
	public static final int PARAM_PARAMETERS_MAX_VOICE_CLIP_SIZE = 48;
	public static final int PARAM_PARAMETERS_PORTRAIT_FILE_TYPE = 49;
	public static final int PARAM_PARAMETERS_SINGLE_SMS_MAX_LENGTH = 50;
	public static final int PARAM_PARAMETERS_VOICE_CLIP_ENCODING = 51;
	public static final int PARAM_SERVERS_APPLY_SUB_SERVICE = 52;
	public static final int PARAM_SERVERS_CMWAP_SMARTPHONE_ADAPTER = 53;
	public static final int PARAM_SERVERS_GET_CERTIFICATE_GENERAL_PIC = 54;
	public static final int PARAM_SERVERS_GET_CERTIFICATE_GENERAL_SMS = 55;
	public static final int PARAM_SERVERS_GET_CERTIFICATE_PIC_SMS = 56;
	public static final int PARAM_SERVERS_GET_CERTIFICATE_SMS = 57;
	public static final int PARAM_SERVERS_GET_CERTIFICATE_USER_PIC = 58;
	public static final int PARAM_SERVERS_GET_GENERAL_INFO = 59;
	public static final int PARAM_SERVERS_GROUP_CATEGORY = 60;
	public static final int PARAM_SERVERS_SUB_SERVICE = 61;
	public static final int PARAM_SERVERS_WAP_CLIENT_SIGN_IN = 62;
	public static final int PARAM_SERVERS_WIFI_CLIENT_SIGN_IN = 63;
	public static final int PARAM_SERVERS_WIFI_SMARTPHONE_ADAPTER = 64;
	public static final int PARAM_SERVICE_NO_IVR = 65;
	public static final int PARAM_SERVICE_NO_SMS = 66;

	private final Hashtable m_params = new Hashtable();

	private final Hashtable m_versions = new Hashtable();

	public String getId() {
		return "nav_config";
	}

	/** A null value removes the setting, so getParamValue gives null for it. */
	public void setParamValue(int param, String value) {
		if (value == null) {
			m_params.remove(Integer.valueOf(param));
		} else {
			m_params.put(Integer.valueOf(param), value);
		}
	}

	public String getParamValue(int param) {
		return (String) m_params.get(Integer.valueOf(param));
	}

	public void setConfigVersion(int section, String version) {
		if (version == null) {
			m_versions.remove(Integer.valueOf(section));
		} else {
			m_versions.put(Integer.valueOf(section), version);
		}
	}

	/** The stored version of a section, or null when there is none yet. */
	public String getConfigVersion(int section) {
		return (String) m_versions.get(Integer.valueOf(section));
	}
}
