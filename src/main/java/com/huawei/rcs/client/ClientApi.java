package com.huawei.rcs.client;

import android.content.Context;
import android.util.Log;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.util.regex.PatternSyntaxException;

/**
 * Static facade over SciSys; all state is process-wide, and the preference helpers need
 * initiateApi to have run so mContext is set.
 */
public class ClientApi {
	
	protected static Context mContext = null;
	
	private static boolean bInitFlag = false;

	private static final String TAG = "ClientApi";

	/**
	 * Only the first call, or the first after closeApi, initializes SciSys and starts keep-alive;
	 * later calls only log, even with another context or package name.
	 */
	public static void initiateApi(Context cx, String packageName) {
		if (bInitFlag) {
			Log.d("SA", "initiateApi has been initial.");
		} else {

			SciSys.init(cx, packageName);

			mContext = cx;
			bInitFlag = true;
			
			SysApi.KeepAlive.startKeepAlive(cx, true);
			SciLog.d(TAG, "KeepAlive.startKeepAlive");
		}
	}
	
	/**
	 * Uses the context stored by initiateApi to stop keep-alive before tearing SciSys down.
	 */
	public static void closeApi() {
		SysApi.KeepAlive.stopKeepAlive(mContext);
		SciSys.destory();
		bInitFlag = false;
	}
	
	/*
	 * Get the flag to indicate if the version is changed
	 * 
	 * @return true is the version is changed false is not
	 * 
	 */
	public static boolean isVersionChanged() { 
		SciLog.d("SA", "isVersionChanged = %b", SciSys.isVersionChanged());
		return SciSys.isVersionChanged();
		
	};
	
	/**
     * By comparing the current tips version with the one saved in Sharedpreference,
     * to judge if we need to popup the tips activity.
     * False: No need to popup or the tips activity has been popuped before.
     * True: Need to popup.
     */
	public static boolean isTipsVersionChanged() {
		if (mContext == null) {
			SciLog.d(TAG, "getTipsVersionChanged(), mContext = null failed.");
		}
 		String oldVersion = mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE).getString("tips_version_key", "0.0.0.0-02230000");
 		
 		return compareVersion(oldVersion, "1.2.88.12-02230000");
	}
	
	/**
     * Save the current tips version in sharedpreference.
     */
	public static void saveCurTipVersion(String curTipsVersion) {
		if(mContext == null) {
			SciLog.d(TAG, "saveCurTipVersion(), mContext = null failed.");
		}
		mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE).edit().putString("tips_version_key", curTipsVersion).commit();
	}

	/**
	 * newVersion is bigger than oldVersion return true.
	 * If either version does not match the expected style, returns false.
	 */
	private static boolean compareVersion(String oldVersion, String newVersion) {
		SciLog.i(TAG, "oldVersion = " + oldVersion + ", newVersion = " + newVersion);
		if (oldVersion == null || oldVersion.length() <= 0
				|| newVersion == null || newVersion.length() <= 0
				|| !checkVersionStyle(oldVersion)
				|| !checkVersionStyle(newVersion)) {
			return false;
		}

		// Only the dotted part before '-' is compared; the eight-digit suffix never affects the
		// result.
		String oldVer = oldVersion.substring(0, oldVersion.indexOf('-'));
		String newVer = newVersion.substring(0, newVersion.indexOf('-'));

		String[] oldV = oldVer.split("\\.");
		String[] newV = newVer.split("\\.");
		int len = oldV.length;
		// Both strings passed the pattern, so each has exactly four fields and newV[i] stays in
		// range.
		for (int i = 0; i < len; i++) {
			if (Integer.valueOf(newV[i]) > Integer.valueOf(oldV[i])) {
				return true;
			}
			if (Integer.valueOf(newV[i]) < Integer.valueOf(oldV[i])) {
				return false;
			}
		}

		// Equal dotted parts count as not newer.
		return false;
	}
	
	/**
	 * Fields are 1, 1-2, 1-2 and 1-5 digits, then '-' and exactly eight digits; the whole string
	 * must match.
	 */
	private static final String TIPS_VERSION_REGULAR_EXPRESSION = "\\d{1}[.]\\d{1,2}[.]\\d{1,2}[.]\\d{1,5}[-]\\d{8}"; // eg 1.3.1.0-20120920

	/**
	 * Returns false for null, for a mismatch, or when matching throws.
	 */
	private static boolean checkVersionStyle(String version) {
		boolean b = false;
		try {
			if (version != null) {
				b = version.matches(TIPS_VERSION_REGULAR_EXPRESSION);
			}
		}
		catch (PatternSyntaxException e) {
			SciLog.e(TAG,
					"checkVersionStyle() failed."
							+ "PatternSyntaxException error msg : "
							+ e.getMessage(), e);
		}
		catch (NullPointerException e) {
			SciLog.e(TAG,
					"checkVersionStyle() failed."
							+ "NullPointerException error msg : "
							+ e.getMessage(), e);
		}

		return b;
	}
	
	/**
     * Whether the account is created automatically.
     */
	public static boolean isAutoCreateAccount() {

		return SciCfg.getIsRCSEA();

	}
	
	/**
     * Check if the shortcut exists. 
     * False: no; True: yes. 
     */
	public static boolean isExistShortCut() {
		if (mContext == null) {
			SciLog.d(TAG, "isExistShortCut(), mContext = null failed.");
		}
		// Shares the setting_config file with SettingsApi; the key name is persisted and must not
		// change.
		return mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE).getBoolean("key_create_short_cut", false);
	}
	
	/**
     * The key_create_short_cut flag means whether the shortcut has been created.
     */
	public static void setShortCutFlag(boolean value){
//		设置是否已经创建过快捷方式
		if(mContext == null){
			SciLog.e(TAG, "setShortCutKey(), mContext = null failed.");
		}
		mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE).edit().putBoolean("key_create_short_cut", value).commit();
	}
	
	/**
     * Get SDK version.
     */
	public static String getSDKVersion()
	{
		return SciSys.getVersion();
	}
	
	/**
     * Get SDK build time.
     */
	public static String getSDKBuildTime()
	{
		return SciSys.getBuildTime();
	}
}
