package cn.com.prinofen.connect.uni.service;

import android.content.SharedPreferences;

/**
 * The numeric settings of the connect service, kept in shared preferences: LOGIN_STATE (the
 * state of the login, 2 when logged in), AUTO_REFRESH (1 on, 0 off) and UPDATE_TIME (minutes
 * between automatic refreshes, 0 for never).
 */
public class Settings {

	public static final int LOGIN_STATE = 0;
	public static final int AUTO_REFRESH = 1;
	public static final int UPDATE_TIME = 2;

	private final SharedPreferences preferences;

	public Settings(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public int getInt(int key) {
		return preferences.getInt("setting" + key, 0);
	}

	public void setInt(int key, int value) {
		preferences.edit().putInt("setting" + key, value).commit();
	}
}
