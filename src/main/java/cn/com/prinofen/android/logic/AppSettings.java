package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.common.PreferenceHelper;

/**
 * The user's settings of the client (sound, vibration, night mode, portraits, guides) and the
 * limits that the server set, kept with the other preferences.
 */
public class AppSettings {

	public static final String KEY_SOUND = "sound";
	public static final String KEY_SHOCK = "shock";
	public static final String KEY_NIGHT_MODE = "night_mode";
	public static final String KEY_SHOW_GUIDE = "show_guide";
	public static final String KEY_DOWNLOAD_PORTRAIT = "download_portrait";
	public static final String KEY_NOTIFICATION = "notification";

	/** Set from the server's configuration: longest chat message and SMS, the user's region */
	static final String KEY_MAX_MESSAGE_LENGTH = "max_message_length";
	static final String KEY_MAX_SMS_LENGTH = "max_sms_length";
	static final String KEY_REGION_CODE = "region_code";

	public static boolean getBoolean(String key, boolean defValue) {
		return PreferenceHelper.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		PreferenceHelper.putBoolean(key, value);
	}

	/** The longest chat message the server takes, 0 when it set none */
	public static int getMaxMessageLength() {
		return PreferenceHelper.get(KEY_MAX_MESSAGE_LENGTH, 0);
	}

	/** The longest SMS the server takes, 0 when it set none */
	public static int getMaxSmsLength() {
		return PreferenceHelper.get(KEY_MAX_SMS_LENGTH, 0);
	}

	/** The code of the user's region, "" when unknown */
	public static String getRegionCode() {
		return PreferenceHelper.getString(KEY_REGION_CODE, "");
	}
}
