/*
 * Groups the string names of config nodes and keys in nested holder classes and adds three working
 * helpers. format fills brace placeholders in order, parseMultiplePicUrl picks one url out of a
 * packed key|url list, and getValue reads one stored value for a user and key from the nav_info
 * table, falling back to a default. The helpers keep no state between calls. In the holders, the
 * string values, not the field names, are what a lookup must match.
 */
package com.obvalin.sdk.imps.login;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvalin.sdk.imps.DatabaseUtil;

import java.util.Map;

public final class NavConfig {
	public static final String NODE = "config";

	/**
	 * 依次用args替换text中的{...}占位符
	 */
	public static String format(String text, String... args) {
		// k indexes args, i marks the current opening brace and j the start of text not yet
		// copied. Example: text a{0}b{1}c with args X and Y copies a and X (j=4), then b and Y
		// (j=8), then on the last arg appends c, giving aXbYc. A null text throws
		// NullPointerException on the next line, and null or empty args give an empty result
		// rather than text.
		int k = 0;
		int i = 0;
		int j = 0;
		StringBuffer buf = new StringBuffer(text.length() * 2);
		while (args != null && k < args.length) {
			i = text.indexOf("{", j);
			// The closing brace is searched from the opening brace, so a "}" before it is text.
			int e = text.indexOf("}", i);
			// With no brace pair after j, the arg is dropped and j stays put, so a{0} with X and Y
			// gives aX. Both indexes are checked because indexOf treats an i of -1 as 0. Whatever
			// sits inside the braces is ignored.
			if (i >= 0 && e >= 0) {
				buf.append(text.substring(j, i));
				buf.append(args[k]);
				j = e + 1;
			}
			// The rest of text is copied only after the last arg, so extra placeholders stay as
			// written: {0}{1} with X gives X{1}.
			if (k == args.length - 1) {
				buf.append(text.substring(j));
			}
			k++;
		}
		return buf.toString();
	}

	private static int READ = 1;

	/**
	 * getValue passes this value to DatabaseUtil.getDatabase when it opens the database for its
	 * query.
	 */
	private static int WRITE = 2;

	public final static class Attribute {
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String VERSION = "version";
		public static final String UID = "uid";
	}

	/**
	 * Field names and values often differ, e.g. DYNAMIC_EMOTION_URL is system-emotion-info-url, so
	 * search by value when tracing a key.
	 */
	public static class Servers {
		public static final String NODE = "servers";

		public static final String CARRIER_REGION = "carrier_region";
		public static final String WEATHER_INFO_URL = "weather-info-url";

		public static final String PORTRAIT_URL = "portrait-url"; // 用户头像url
		public static final String MAX_JOIN_DISCUSSGROUP_COUNT = "max-join-discussgroup-count"; // 最多加入讨论组数量
		public static final String MAX_DISCUSSGROUP_USER_COUNT = "max-discussgroup-user-count"; // 最多讨论组用户数量

		public static final String GET_GROUP_PORTRAIT = "get-group-portrait"; // 讨论组头像url

		public static final String DYNAMIC_EMOTION_URL = "system-emotion-info-url"; // 系统表情数据
		public static final String UPLOAD_SHARE_CONTENT = "upload-share-content";

		public static final String NET_SUB_SERVICE = "net-sub-service";

		public static final String GET_SVC_ORDER_STATUS = "get-svc-order-status";

		public static final String SMART_PHONE_ADAPTER_V5 = "smartphone-adapter-v5";

		public static final String BATCH_SMS_MAX_RECEIVERS = "batch-sms-max-receivers";

		public static final String BATCH_SMS_MAX_RECEIVERS_VIP = "vip-send-time-sms-max-receivers";

		public static final String MULTIPLE_UPLOAD_GROUPPIC_URL = "multiple-upload-grouppic-url";

		/** 群组头像URL获取接口 */
		public static final String MULTIPLE_DOWNLOAD_GROUPPIC_URL = "multiple-download-grouppic-url";

		public static final String MULTIPLE_CHECK_GROUPPIC_URL = "multiple-check-grouppic-url";

		public static final String OPEN_VIP_URL = "open-vip-url";
		
		public static final String SUB_SERVICE = "sub-service";

		public final static class Isp {
			public static final String CMC = "CMC"; // 中国移动
			public static final String CUC = "CUC"; // 中国联通
			public static final String CTC = "CTC"; // 中国电信
			public static final String CEN = "CEN";
		}

		public static final String MOBILE_NO_DIST = "mobile-no-dist";
		public static final String MOBILE_NO_DIST_CT = "mobile-no-dist-ct";
		public static final String MOBILE_NO_DIST_CUCC = "mobile-no-dist-cucc";

		public static final String GET_PIC_CODE_URL = "get-pic-code-url"; // 获取图形验证码地址
		public static final String GET_SMS_CODE_URL = "get-sms-code-url"; // 获取短信码地址
		public static final String GET_SMS_CODE_2 = "get-sms-code-2-url"; // 获取短信码地址
		public static final String CHECK_APP_UPDATE_URL = "check-app-update-url"; // 客户端检查更新
		// 日志上传URL--------------------
		public static final String MOBILE_ERROR_LOG = "mobile-error-url"; // 错误日志上传地址
		public static final String MOBILE_BEHAVIOR_LOG = "mobile-behavior-url"; // 行为日志上传地址
		public static final String FEEDBACK_ADDRESS_URL = "feedback-address"; // 反馈接口
		// 服务器URL---------------------------------------------------
		public static final String DXBD_URL = "dxbd-url";
		public static final String GET_Recommend_Friends = "get-bossbuddy-url";
		public static final String VIEW_Recommend_Friends = "view-bossbuddynotify-url";

		public static final String BESIDE_ADDRESS_URL = "mylife-server-address";
		
		/**  VIP WAP 首页地址 */
		public static final String VIP_WAP = "vip-wap-address";

		public static final String MULTIPLE_NCFP_CHECK = "multiple-ncfp-check";
		public static final String MULTIPLE_NCFP_UPLOAD = "multiple-ncfp-upload";
		public static final String FESION_PAY = "fxshop-url";
		public static final String ADD_Recommend_Friends = "add-bossbuddynotify-url";

		public static final String CONFIG_MULTIPLE_TURN = "multiple-turn";

	}

	public static class Parameters {
		public static final String NODE = "parameters";

		public static final String MAX_MESSAGE_LENGTH = "max-msg-length";

		public static final String MAX_SMS_LENGTH = "max-sms-length";

		public static final String MAX_SHARE_CONTENT_SIZE = "max-share-content-size";

		public static final String FORBIDDEN_SHARE_CONTENT_TYPE = "forbidden-share-content-type";

		public static final String FORBIDDEN_SHARE_CONTENT_TYPE_SEPARATOR = ";";

	}

	public static class Credential {
		public static final String NODE = "credential";
	}

	public static class ServiceNo {
		public static final String NODE = "service-no";
	}

	public static class MobileNo {
		public static final String NODE = "mobile-no";

		public static final String NODE_ITEM = "item";
	}

	public static class IMS {
		public static final String NODE = "ims";

		public static final String VOIP_ENABLE = "voip-enable";

		public static final String SBC_ADDR = "sbc-addr";
	}

	public static class Client {

		public static final String NODE = "client";

		public static final String VERSION = "version";

		public static final String DESC = "desc";

		public static final String COMPATIBLE = "compatible";

		public static final String INSTALL_URL = "install-uri";

		public static final String HIGHEST = "highest";

	}

	/**
	 * 从形如{key1|url1;key2|url2}的字符串中取出multipleKey对应的url
	 */
	public static String parseMultiplePicUrl(String multipleKey, String multiplePicUrls) {
		if (TextUtils.isEmpty(multipleKey) || TextUtils.isEmpty(multiplePicUrls)) {
			return null;
		}
		// Braces are stripped anywhere, even inside urls. Example: key b with {a|u1;b|u2} splits
		// into a|u1 and b|u2 and returns u2.
		String[] values = multiplePicUrls.trim().replace("{", "").replace("}", "").split(";");
		if (values != null) {
			for (String value : values) {
				// Entries that do not split into exactly two parts are skipped, such as a url
				// containing | or c| with an empty url, because split drops trailing empty
				// strings.
				String[] keyvalue = value.split("\\|");
				if (keyvalue != null && keyvalue.length == 2) {
					// The first entry whose key is exactly equal, case-sensitive, wins. Spaces
					// around ; or | are kept and prevent a match.
					if (multipleKey.equals(keyvalue[0])) {
						return keyvalue[1];
					}
				}
			}
		}
		return null;
	}

	public static int clearCurrentUserNavConfig(Context context, String userName) {
		return 0;
	}

	/**
	 * 获取指定的服务器地址
	 *
	 */
	public static String getValue(Context context, String userId, String key, String defaultValue) {
		String value = null;
		// A null or empty userId skips the database and yields defaultValue.
		if (!TextUtils.isEmpty(userId)) {
			Cursor cursor = null;
			try {
				// Without an orderBy, which duplicate row comes first is not fixed. Query errors
				// are not caught and reach the caller, but the finally block still closes the
				// cursor.
				cursor = DatabaseUtil.getDatabase(context, WRITE).query("nav_info", new String[] { "nav_value" },
					"account_name=? AND nav_key=?", new String[] { userId, key }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					value = cursor.getString(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Only a missing row or SQL NULL gives defaultValue. A stored empty string is returned as
		// it is.
		if (value != null) {
			return value;
		} else {
			return defaultValue;
		}
	}

	/**
	 * 获取指定节点id
	 *
	 */
	public static int getNodeId(Context context, String userId, String nodeName) {
		
		return -1;
	}

	public static void saveOrUpdateNav(Context context, String userId, Map<String, String> nodesMap, Map<String, Map<String, String>> attributesMap) {

	}
}
