/*
 * Stores settings as name/value strings in the agent's data store, using slot 10 for both putData
 * and getData. Booleans and ints are turned into strings on write and parsed back on read, and
 * each typed getter passes its default through the same string path.
 */
package cn.com.prinofen.android.core;

import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenAgent;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ConfigElement;

public class Config {
	public static PrinofenAgent getAgent() {
		return PrinofenLib.getPrinofenAgent();
	}

	public static void putString(String name, String value) {
		ConfigElement configElement = new ConfigElement(name, value);
		getAgent().putData(configElement, 10);
	}

	public static void putBool(String name, boolean value) {
		putString(name, String.valueOf(value));
	}

	public static void putInt(String name, int value) {
		putString(name, String.valueOf(value));
	}

	public static String getString(String name, String defaultVal) {
		// A null element is the only case that uses the default; any element found is cast to
		// ConfigElement.
		BaseDataElement baseDataElement = getAgent().getData(name, 10);
		String value;
		if (baseDataElement != null) {
			ConfigElement configElement = (ConfigElement) baseDataElement;
			value = configElement.getValue();
		} else {
			value = defaultVal;
		}
		return value;
	}

	public static boolean getBool(String name, boolean defaultValue) {
		String s = getString(name, String.valueOf(defaultValue));
		// Boolean.parseBoolean returns true only for "true", ignoring case, so any other stored
		// text, including an empty string, reads as false.
		return Boolean.parseBoolean(s);
	}

	public static int getInt(String name, int defaultValue) {
		String s = getString(name, String.valueOf(defaultValue));
		// Integer.parseInt throws NumberFormatException when the stored text is not a decimal int,
		// for example a value written through putBool.
		return Integer.parseInt(s);
	}

	/**
	 * 获取新版本最高版本号
	 */
	public static String getNewVersionHighest() {
		// All four new-version getters return an empty string when the name is not stored.
		return getString(Constants.CONFIG_CLNT_HIGHEST, "");
	}

	/**
	 * 获取新版本兼容最低版本号
	 */
	public static String getNewVersionCompatible() {
		return getString(Constants.CONFIG_CLNT_COMPATIBLE, "");
	}

	/**
	 * 获取新版本URL地址
	 */
	public static String getNewVersionUrl() {
		return getString(Constants.CONFIG_CLNT_INSTALL_URI, "");
	}

	/**
	 * 获取新版本描述
	 */
	public static String getNewVersionDesc() {
		return getString(Constants.CONFIG_CLNT_DESC, "");
	}

	public static boolean isPlayOnlineSound() {
		// The online sound defaults to off, while the message sound and vibration default to on.
		return getBool(SysConstants.CONFIG_ONLINE_NOTIFY, false);
	}

	public static boolean isPlayMessageSound() {
		return getBool(SysConstants.CONFIG_MESSAGE_NOTIFY, true);
	}

	public static boolean isVibrateMessage() {
		return getBool(SysConstants.CONFIG_VIBRATOR_NOTIFY, true);
	}

}
