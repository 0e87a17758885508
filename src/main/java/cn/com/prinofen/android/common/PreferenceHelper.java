package cn.com.prinofen.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's settings, kept in one SharedPreferences file: plain values by key, and the account
 * that signed in last (name, password when it is to be kept, Prinofen number). Settings of one
 * user are stored under getUserKeyPrefix() + key.
 */
public class PreferenceHelper {

	static final String FILE = "prinofen_preferences";

	static final String KEY_USER_NAME = "user_name";
	static final String KEY_PASSWORD = "password";
	static final String KEY_SAVE_PASSWORD = "save_password";
	static final String KEY_PRINOFEN_NUMBER = "prinofen_number";
	static final String KEY_FIRST_USE = "first_use";
	static final String KEY_SHORTCUT_ADDED = "shortcut_added";
	static final String KEY_USER_ADDRESS = "user_address";
	static final String KEY_SESSION_KEY = "session_key";

	private static SharedPreferences prefs() {
		return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	/** The long under the key, 0 when there is none */
	public static long getLong(String key) {
		return prefs().getLong(key, 0L);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	public static String get(String key, String defValue) {
		return getString(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public static int get(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void put(String key, String value) {
		putString(key, value);
	}

	public static void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public static void put(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	// ----- the account -----

	/** The account typed at the last sign-in: a mobile number, Prinofen number or mail address */
	public static String getUserName() {
		return getString(KEY_USER_NAME, "");
	}

	public static String getLoginAccount() {
		return getUserName();
	}

	public static String getPrinofenNumber() {
		return getString(KEY_PRINOFEN_NUMBER, "");
	}

	/** The kept password, null when none is kept */
	public static String getPassword() {
		return getString(KEY_PASSWORD, null);
	}

	public static void setPassword(String password) {
		putString(KEY_PASSWORD, password);
	}

	public static boolean isSavePassword() {
		return getBoolean(KEY_SAVE_PASSWORD, false);
	}

	/** Whether the password is kept; turning it off drops the kept one. */
	public static void setSavePassword(boolean save) {
		SharedPreferences.Editor editor = prefs().edit().putBoolean(KEY_SAVE_PASSWORD, save);
		if (!save) {
			editor.remove(KEY_PASSWORD);
		}
		editor.commit();
	}

	/** The prefix of the keys of the signed-in user's own settings */
	public static String getUserKeyPrefix() {
		return getPrinofenNumber() + "_";
	}

	public static String getCachedUserName() {
		return getString(KEY_USER_NAME, "");
	}

	public static String getCachedUserAddress() {
		return getString(KEY_USER_ADDRESS, "");
	}

	public static String getCachedSessionKey() {
		return getString(KEY_SESSION_KEY, null);
	}

	/** True until the first call: whether the client runs for the first time */
	public static boolean isFirstUse() {
		boolean first = getBoolean(KEY_FIRST_USE, true);
		if (first) {
			putBoolean(KEY_FIRST_USE, false);
		}
		return first;
	}

	/** Whether the shortcut was put on the home screen; the first call records that it now is. */
	public static boolean isShortcutAdded() {
		boolean added = getBoolean(KEY_SHORTCUT_ADDED, false);
		if (!added) {
			putBoolean(KEY_SHORTCUT_ADDED, true);
		}
		return added;
	}

	/** Whether the address is a phone number that messages can be sent to: digits, an optional + */
	public static boolean isPhoneNumber(String address) {
		return address != null && address.matches("^\\+?\\d{3,20}$");
	}
}
