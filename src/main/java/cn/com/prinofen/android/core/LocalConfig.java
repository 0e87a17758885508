/*
 * Keeps login and device state on the phone in Android SharedPreferences, apart from the
 * agent-backed Config class. Each typed put opens a new editor and calls commit. Getters read
 * straight from the preferences and fall back to a default given by the caller or fixed in the
 * getter.
 */
package cn.com.prinofen.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.common.Utility;

/**
 * All values live in the private preferences file "prinofen_android".
 */
public class LocalConfig {

	private static Context getContext() {
		// getPreferences calls getSharedPreferences on whatever this returns, so a null context
		// throws NullPointerException.
		return AppContext.getContext();
	}

	public static SharedPreferences getPreferences() {
		return getContext().getSharedPreferences("prinofen_android",
				Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor edit() {
		// Returns a new editor for batching several changes; nothing is saved until the caller
		// commits or applies it.
		return getPreferences().edit();
	}

	public static void putBool(String name, boolean value) {
		SharedPreferences.Editor edit = getPreferences().edit();
		edit.putBoolean(name, value );
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		edit.commit();
	}

	public static boolean getBool(String name, boolean defValue) {
		// SharedPreferences throws ClassCastException if the key was stored with a different type,
		// so each key must always be written through the matching put method.
		return getPreferences().getBoolean(name, defValue);
	}

	public static void putInt(String name, int value ) {
		SharedPreferences.Editor edit = getPreferences().edit();
		edit.putInt(name, value);
		edit.commit();
	}

	public static int getInt(String name, int defValue) {
		return getPreferences().getInt(name, defValue);
	}

	public static void putString(String name, String value) {
		SharedPreferences.Editor edit = getPreferences().edit();
		edit.putString(name, value);
		edit.commit();
	}

	public static String getString(String name, String defValue) {
		return getPreferences().getString(name, defValue);
	}
	
	/**
	 * 获取上次登陆的帐号
	 */
	public static String getUsername() {
		return getString(SysConstants.CONFIG_LOGIN_USER_ACCOUNT, "");
	}

	/**
	 * 设置上次登陆帐号
	 * 
	 * @param username
	 */
	public static void setUsername(String username) {
		putString(SysConstants.CONFIG_LOGIN_USER_ACCOUNT, username);
	}

	/**
	 * 获取上次登陆账号的密码（加密后的）
	 */
	public static String getPassword() {
		return getString(SysConstants.CONFIG_LOGIN_USER_PASSWORD, "");
	}

	/**
	 * 设置上次登陆帐号的密码（加密后的密码）
	 * 
	 * @param password
	 */
	public static void setPassword(String password) {
		putString(SysConstants.CONFIG_LOGIN_USER_PASSWORD, password);
	}

	/**
	 * 是否自动登陆
	 */
	public static boolean isAutoLogin() {
		// Auto login is on when the key has never been written.
		return getBool(SysConstants.CONFIG_LOGIN_IS_AUTO_LOGIN, true);
	}

	/**
	 * 设置自动登陆
	 * 
	 * @param isAutoLogin
	 */
	public static void setAutoLogin(boolean isAutoLogin) {
		putBool(SysConstants.CONFIG_LOGIN_IS_AUTO_LOGIN, isAutoLogin);
	}

	/**
	 * 获取上次登陆是通过wap还是wifi
	 * 
	 * @param defaultValue
	 */
	public static boolean isLastLoginCmwap(boolean defaultValue) {
		return getBool("login_last_ok_is_cmwap", defaultValue);
	}

	/**
	 * 设置上次登陆方式是否为wap
	 * 
	 * @param isWap
	 */
	public static void setLastLoginCmwap(boolean isWap) {
		putBool("login_last_ok_is_cmwap", isWap);
	}
	
	public static String getLastSimCard() {
		// Returns "nothing" until setLastSimCard has stored an IMSI.
		return getString("login_sim_imsi", "nothing");
	}

	public static void setLastSimCard() {
		String imsi = Utility.getImsi();
		// Stores whatever getImsi returns at call time. A null value makes SharedPreferences
		// remove the key, after which getLastSimCard yields "nothing" again.
		putString("login_sim_imsi", imsi);
	}

	public static boolean isLoginStateHide() {
		// Off unless set; setLoginStateHide writes the same key.
		return getBool(SysConstants.CONFIG_LOGIN_STATE_ONLINE, false);
	}

	public static void setLoginStateHide(boolean isHide) {
		putBool(SysConstants.CONFIG_LOGIN_STATE_ONLINE, isHide);
	}

	public static void setPrinofenNO(String prinofenNO) {
		putString(SysConstants.CONFIG_LAST_PRINOFEN_NO, prinofenNO);
	}

	public static String getPrinofenNO() {
		// Both number getters return an empty string when nothing has been saved.
		return getString(SysConstants.CONFIG_LAST_PRINOFEN_NO, "");
	}

	public static void setMobileNO(String mobileNO) {
		putString(SysConstants.CONFIG_LAST_MOBILE_NO, mobileNO);
	}

	public static String getMobileNO() {
		return getString(SysConstants.CONFIG_LAST_MOBILE_NO, "");
	}
}
