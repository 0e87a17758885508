/*
 * Connects an Android app to the native Sci login layer. It turns the app's UserInfo and LoginCfg
 * into SciLoginUserInfo and SciCfgLogin for login, turns them back for queries, and turns Sci
 * system callbacks into local broadcasts. initialApi must run first: it stores the Context and
 * LocalBroadcastManager in static fields that the callbacks and most methods read, registers the
 * callback, and registers a connectivity receiver. Status-change broadcasts carry old_status,
 * new_status and reason, and the reason comes from the ERR_CODE constants through the mapping
 * methods. IMSI login reads the SIM, looks up a stored password, and keeps a per-IMSI logged-in
 * flag in the "setting_config" preferences.
 */
package com.huawei.rcs.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.client.SettingsApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciSysCb;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class _LoginApi {

	public static final String DM_IMS_IMPI = "./3GPP_IMS/RCS/Private_user_identity";
	public static final String DM_VERS_VALIDITY = "./HuaweiExt/VERS/validity";
	public static final String DM_VERS_VERSION = "./HuaweiExt/VERS/version";
	/**
	 * Reason codes placed in the "reason" extra of STATUS_CHANGED broadcasts; the mapping methods
	 * below turn raw Sci status codes into these values.
	 */
	public static final int ERR_CODE_AUTH_CANCEL = 8;
	public static final int ERR_CODE_AUTH_FAILED = 0;
	public static final int ERR_CODE_AUTH_FAILED_RELOGIN = 7;
	public static final int ERR_CODE_CONF_DISABLED = 29;
	public static final int ERR_CODE_CONNCET_ERR = 1;
	public static final int ERR_CODE_DEACTED = 4;
	public static final int ERR_CODE_SERVER_BUSY = 2;
	public static final int ERR_CODE_SRV_FORCE_LOGOUT = 5;
	public static final int ERR_CODE_TEMP_ACTION_NEEDED = 30;
	public static final int ERR_CODE_TEMP_MSISDN_INVALID = 25;
	public static final int ERR_CODE_TEMP_NATWORK_AUTH_FAILED = 19;
	public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED = 27;
	public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID = 26;
	public static final int ERR_CODE_TEMP_NA_APPKEY_INVALID = 28;
	public static final int ERR_CODE_TEMP_NA_CANCEL_ACCOUNT = 15;
	public static final int ERR_CODE_TEMP_NA_CONNECTING = 11;
	public static final int ERR_CODE_TEMP_NA_DISCONNECTED = 12;
	public static final int ERR_CODE_TEMP_NA_NET_UNAVAILABLE = 10;
	public static final int ERR_CODE_TEMP_NA_NOREG_USER = 14;
	public static final int ERR_CODE_TEMP_NA_UNKNOWN_ERR = 13;
	public static final int ERR_CODE_TEMP_PWD_MISSED = 20;
	public static final int ERR_CODE_UNKNOWN_ERR = 6;
	public static final int ERR_CODE_WRONG_LOCAL_TIME = 3;
	public static final String EXTRA_RESULT_CODE = "result_code";
	public static final String EXTRA_STATUS = "status";
	/**
	 * loginWithImsi returns RESULT_OK or one of the 10x codes; setOauthInfo returns 0 or 1, which
	 * match RESULT_SUCCEED and RESULT_FAILED.
	 */
	public static final int RESULT_COUNTRY_CODE_ERROR = 102;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_IMSI_ERROR = 101;
	public static final int RESULT_OK = 100;
	public static final int RESULT_SUCCEED = 0;
	public static final int RESULT_USER_ERROR = 103;
	/**
	 * Kept so closeApi can unregister the same receiver instance that initialApi registered.
	 */
	private static NetworkConnectivityReceiver connectivityReceiver;
	/**
	 * Set by initialApi; some methods check it for null and return defaults, but others
	 * dereference it directly, so initialApi must come first.
	 */
	private static Context mContext;
	private static LocalBroadcastManager mLocalBroadcastManager;
	private static final String TAG = _LoginApi.class.getName();
	/**
	 * Compared with the numeric value of config 0 in loginWithImsi; only the HTTP mode (2) changes
	 * behaviour there.
	 */
	private static int EN_DMA_DM_MODE_OFF = 0;
	private static int EN_DMA_DM_MODE_OMA_AGENT = 1;
	private static int EN_DMA_DM_MODE_HTTP = 2;
	/**
	 * Registered with SciSysCb in initialApi; every handler returns 0 and most of them broadcast
	 * through mLocalBroadcastManager, so they depend on initialApi having set it.
	 */
	private static SciSysCb.Callback sciSysCb = new SciSysCb.Callback() {
		// Sci code 1 maps to ERR_CODE_TEMP_NA_CONNECTING and is reported as new_status 3 with
		// reason -1; every other code gives new_status 2 with the mapped reason, e.g. code 0 gives
		// reason 10.
		public int SciSysCbServerTempUnavailable(long dwStatCode) {
			SciLog.d(TAG, "Handle event server temp unavailable , dwStatCode is " + dwStatCode);
			Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
			intent.putExtra("old_status", SciSys.getServerLoginStatus());

			if (_LoginApi.mapScTempNAErrCodeToSa(dwStatCode) == ERR_CODE_TEMP_NA_CONNECTING) {
				intent.putExtra("new_status", 3);
				intent.putExtra("reason", -1);
			} else {
				intent.putExtra("new_status", 2);
				intent.putExtra("reason", _LoginApi.mapScTempNAErrCodeToSa(dwStatCode));
			}
			_LoginApi.mLocalBroadcastManager.sendBroadcast(intent);
			return 0;
		}

		// new_status 1 is the same online value that isImsConnected tests, and reason -1 marks the
		// absence of an error.
		public int sciSysCbServerConnected() {
			SciLog.d(TAG, "Handle event registration ok");
			Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
			intent.putExtra("old_status", SciSys.getServerLoginStatus());
			intent.putExtra("new_status", 1);
			intent.putExtra("reason", -1);

			_LoginApi.mLocalBroadcastManager.sendBroadcast(intent);

			return 0;
		}

		// Passes the raw notify event string through unchanged under its own action, not
		// STATUS_CHANGED.
		public int sciSysCbRecvNotifyMsg(String notifyEvent) {
			SciLog.d(TAG, "sciSysCbRecvNotifyMsg notify event:" + notifyEvent);

			Intent intent = new Intent("event_sys_recv_notify_msg");
			intent.putExtra("param_sys_notify_event", notifyEvent);
			_LoginApi.mLocalBroadcastManager.sendBroadcast(intent);

			return 0;
		}

		public int sciSysCbServerDisconnected(long dwStatCode) {

			SciLog.d(TAG, "Handle event server disconnected, dwStatCode = " + dwStatCode);

			// Only code 5 takes this path; it goes through startForceLogoutBroadcast, which may
			// clear user config and cancels notifications before it broadcasts.
			if (ERR_CODE_SRV_FORCE_LOGOUT == _LoginApi.mapScErrCodeToSa(dwStatCode)) {
				_LoginApi.startForceLogoutBroadcast();
			} else {
				Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
				intent.putExtra("old_status", SciSys.getServerLoginStatus());
				intent.putExtra("new_status", 2);
				// The reason is derived from the raw Sci code, not from mapScErrCodeToSa's result.
				intent.putExtra("reason", _LoginApi.mapDisconnectedReasonCodeToNewInterface((int) dwStatCode));
				_LoginApi.mLocalBroadcastManager.sendBroadcast(intent);
			}
			// The logged code is mapScErrCodeToSa's value, which can differ from the broadcast
			// reason: raw 12 logs 30 but is broadcast as 6.
			SciLog.d(TAG, "send broadcast intent: com.huawei.rcs.login.STATUS_CHANGED" + "result code = " + _LoginApi.mapScErrCodeToSa(dwStatCode));

			return 0;
		}

		// Resolves hostName from the hosts.xml asset: the first host element whose name text
		// equals hostName has its address text written to ips[0]. The method returns 0 on a match,
		// with no match, and on a read or parse failure alike, so the caller can only tell the
		// cases apart by whether ips[0] was written.
		public int sciSysCbQueryIpByName(String hostName, String[] ips) {
			InputStream inputStream = null;
			try {
				inputStream = _LoginApi.mContext.getResources().getAssets().open("hosts.xml");
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				Document document = documentBuilder.parse(inputStream);
				Element root = document.getDocumentElement();
				NodeList hostNodes = root.getElementsByTagName("host");
				for (int i = 0; i < hostNodes.getLength(); i++) {
					Element node = (Element) hostNodes.item(i);
					Node firstChild1 = node.getElementsByTagName("name").item(0);
					Node firstChild2 = node.getElementsByTagName("address").item(0);
					// Host entries that lack a name or address element, or whose element has no
					// child text node, are skipped instead of causing a null dereference.
					if ((firstChild1 != null) && (firstChild2 != null) && (firstChild1.getFirstChild() != null) && (firstChild2.getFirstChild() != null)
					        && (firstChild1.getFirstChild().getNodeValue().equals(hostName))) {
						ips[0] = firstChild2.getFirstChild().getNodeValue();
						break;
					}
				}
				return 0;
			} catch (Exception e) {
				SciLog.e(TAG, "Read hosts.xml failed", e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						SciLog.e(TAG, "Close hosts.xml failed", e);
					}
				}
			}

			return 0;
		}

		public boolean sysCbChkIfAppOnForeGround() {
			// onForegroundChk refreshes the state first; getbLastOnForeground only reads the last
			// computed value, so this order matters.
			ScreenActionUtil.getInstance(_LoginApi.mContext).onForegroundChk();
			boolean bOnForeground = ScreenActionUtil.getInstance(_LoginApi.mContext).getbLastOnForeground();
			SciLog.d(TAG, "sysCbChkIfAppOnForeGround bOnForeground = " + bOnForeground);
			return bOnForeground;
		}
	};

	public static void initialApi(Context context) {
		// Must be set before registerNetworkConnectReceiver and LocalBroadcastManager.getInstance,
		// which both use it.
		mContext = context;
		SettingsApi.initialApi(context);
		SciSysCb.setCallback(sciSysCb);
		LogApi.init(context);
		UpgradeApi.init(context);
		registerNetworkConnectReceiver();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		// Gives Sci the device's current IP as its local URI at init time.
		SciCfg.setLocalUri(SysApi.NetUtils.getIP(mContext));
	}

	public static void closeApi() {
		// Only the receiver is released; the Sci callback, context and broadcast manager stay set.
		unregisterNetworkConnectReceiver();
	}

	/**
	 * This overload always stores RemPass and AutoLogin as 1 and leaves Verified at SciCfgLogin's
	 * default. The network is notified before SciLogin.login is called.
	 */
	public static void login(UserInfo userInfo) {
		if (userInfo == null) {
			SciLog.e(TAG, "login failed userInfo is null");
			return;
		}

		SciLoginUserInfo scUserInfo = new SciLoginUserInfo();
		SciCfgLogin sciLoginCfg = new SciCfgLogin();
		scUserInfo.CountryCode = userInfo.countryCode;
		scUserInfo.AreaCode = userInfo.areaCode;
		scUserInfo.Password = userInfo.password;
		scUserInfo.UserName = userInfo.username;
		scUserInfo.AuthName = userInfo.authname;
		sciLoginCfg.RemPass = 1L;
		sciLoginCfg.AutoLogin = 1L;
		SysApi.NetUtils.notifyNetConnect(mContext);
		SciLogin.login(scUserInfo, sciLoginCfg);
	}

	public static void login(UserInfo userInfo, LoginCfg config) {
		if ((userInfo == null) || (config == null)) {
			SciLog.e(TAG, "login failed userInfo or loginCfg is null");
			return;
		}

		SciLoginUserInfo scUserInfo = new SciLoginUserInfo();
		SciCfgLogin sciLoginCfg = new SciCfgLogin();
		scUserInfo.CountryCode = userInfo.countryCode;
		scUserInfo.AreaCode = userInfo.areaCode;
		scUserInfo.Password = userInfo.password;
		scUserInfo.UserName = userInfo.username;
		scUserInfo.AuthName = userInfo.authname;
		// Booleans become 1 or 0; getLastUserLoginCfg and getUserLoginCfg read back only exactly 1
		// as true.
		sciLoginCfg.RemPass = (config.isRememberPassword ? 1 : 0);
		sciLoginCfg.AutoLogin = (config.isAutoLogin ? 1 : 0);
		sciLoginCfg.Verified = (config.isVerified ? 1 : 0);
		SysApi.NetUtils.notifyNetConnect(mContext);
		SciLogin.login(scUserInfo, sciLoginCfg);
	}

	/**
	 * Returns true when the device has no logged-in record (a null or empty id counts as none) or
	 * when the tips version changed. For example, a logged-in id with an unchanged version returns
	 * false. The new version is saved in the same call that reports the change.
	 */
	public static boolean isNeedGoToTips(String deviceId) {

		boolean needGoTOTips = false;

		boolean isTipsVersionChanged = ClientApi.isTipsVersionChanged();

		if (isTipsVersionChanged) {
			ClientApi.saveCurTipVersion("1.2.88.12-02230000");
		}

		boolean hasLogined = false;
		if ((deviceId != null) && (deviceId.length() > 0)) {
			hasLogined = hasLogined(deviceId);
		}
		if (!hasLogined) {
			needGoTOTips = true;
		}
		if (isTipsVersionChanged) {
			needGoTOTips = true;
		}
		return needGoTOTips;
	}

	/**
	 * Acts only in auto-create-account mode: it flags the SIM's IMSI as logged in and stores a
	 * config with all three flags true for the current user.
	 */
	public static void saveLoginSuccessInfo() {
		if (ClientApi.isAutoCreateAccount()) {
			setImsiStatus(getImsiFromSim(), true);
			LoginCfg cfg = new LoginCfg();
			cfg.isAutoLogin = true;
			cfg.isRememberPassword = true;
			cfg.isVerified = true;
			LoginApi.setCurrentUserLoginCfg(cfg);
			SciLog.d(TAG, "saveLoginSuccessInfo() end.");
		}
	}

	/**
	 * After this, hasLogined is false for the SIM's IMSI, so isNeedGoToTips returns true for it.
	 */
	public static void clearUserCfg() {
		SciCfg.clearCfgFilesForUser();
		setImsiStatus(getImsiFromSim(), false);
		SciLog.d(TAG, "clearUserCfg() end.");
	}

	/**
	 * The preference key is SciSys.encryptData(deviceId), not the raw id; hasLogined must apply
	 * the same transform to find the entry. commit writes synchronously.
	 */
	private static void setImsiStatus(String deviceId, boolean hasLogined) {
		if (mContext == null) {
			SciLog.d(TAG, "setImsiLoginStatus() faled, mContext = null");
		} else {
			SharedPreferences settings = mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(SciSys.encryptData(deviceId), hasLogined);
			editor.commit();
		}
	}

	private static boolean hasLogined(String imsi) {
		if (mContext == null) {
			SciLog.d(TAG, "hadLogined() faled, mContext = null");
			return false;
		}

		SharedPreferences settings = mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		// Defaults to false when no entry exists for this id.
		return settings.getBoolean(SciSys.encryptData(imsi), false);
	}

	/**
	 * Returns RESULT_OK only after a login request has been handed to SciLogin; the login outcome
	 * arrives later through the status callbacks. A null deviceId falls back to the SIM IMSI, and
	 * the country code is checked before the device id.
	 */
	public static int loginWithImsi(String countryCode, String deviceId) {
		int bRet = RESULT_OK;
		UserInfo userInfo = null;
		long dmMode = Long.valueOf(LoginApi.getConfig(0, LoginApi.CONFIG_MINOR_TYPE_DEFAULT));
		SciLog.d(TAG, "loginWithImsi dmmode = " + dmMode);
		if (deviceId == null) {
			deviceId = getImsiFromSim();
		}

		// In HTTP DM mode, device and SIM details are pushed into SciCfg before any login attempt.
		if (dmMode == EN_DMA_DM_MODE_HTTP) {
			_LoginApi.setDeviceInfo(mContext);
		}

		if ((countryCode == null) || (countryCode.length() <= 0)) {
			bRet = RESULT_COUNTRY_CODE_ERROR;
		} else if ((deviceId == null) || (deviceId.length() <= 0)) {
			// An empty id is an error unless the mode is HTTP and the device is marked as
			// secondary; in that case the telephony device id is used as the username.
			if ((dmMode != EN_DMA_DM_MODE_HTTP) || (_LoginApi.getIsMainDevice(mContext))) {
				bRet = RESULT_IMSI_ERROR;
			} else {
				// "phone" is the value of Context.TELEPHONY_SERVICE.
				deviceId = ((TelephonyManager) mContext.getSystemService("phone")).getDeviceId();
				userInfo = getImsiUserInfo(countryCode, deviceId);
				if (userInfo == null) {
					bRet = RESULT_USER_ERROR;
				} else {
					login(userInfo);
					bRet = RESULT_OK;
				}
			}
		} else {
			userInfo = getImsiUserInfo(countryCode, deviceId);
			if (userInfo == null) {
				bRet = RESULT_USER_ERROR;
			} else {
				login(userInfo);
				bRet = RESULT_OK;
			}
		}

		return bRet;
	}

	public static void logout() {
		SciLogin.logout();
	}

	public static int delUser(String deviceId) {
		return SciLogin.delUser(deviceId);
	}

	/**
	 * Copies the last user's fields; the password is filled in only when the last login config
	 * says to remember it, otherwise it stays null.
	 */
	public static UserInfo getLastUserInfo() {
		SciLoginUserInfo scUserInfo = SciLogin.getLastUserInfo();
		if (scUserInfo == null) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.countryCode = scUserInfo.CountryCode;
		userInfo.areaCode = scUserInfo.AreaCode;
		userInfo.username = scUserInfo.UserName;
		userInfo.authname = scUserInfo.AuthName;
		LoginCfg scUserInfoCfg = getLastUserLoginCfg();

		if ((scUserInfoCfg != null) && scUserInfoCfg.isRememberPassword) {
			userInfo.password = scUserInfo.Password;
		}
		return userInfo;
	}

	/**
	 * Returns null when Sci has no config; each flag is true only when the stored value is exactly
	 * 1.
	 */
	public static LoginCfg getLastUserLoginCfg() {
		SciCfgLogin scUserInfoCfg = SciLogin.getLastUserLoginCfg();
		if (scUserInfoCfg == null) {
			return null;
		}
		LoginCfg userInfoCfg = new LoginCfg();
		userInfoCfg.isRememberPassword = (scUserInfoCfg.RemPass == 1);
		userInfoCfg.isAutoLogin = (scUserInfoCfg.AutoLogin == 1);
		userInfoCfg.isVerified = (scUserInfoCfg.Verified == 1);
		return userInfoCfg;
	}

	public static boolean isLastUserVerified() {
		SciCfgLogin scUserInfoCfg = SciLogin.getLastUserLoginCfg();
		// False when no config exists as well as when Verified is not 1.
		return (scUserInfoCfg != null) && (scUserInfoCfg.Verified == 1);
	}

	public static String[] getAllUsers() {
		return SciLogin.getAllUser();
	}

	/**
	 * Returns null for a null or empty id or an unknown user; the password is gated on
	 * remember-password, as in getLastUserInfo.
	 */
	public static UserInfo getUserInfo(String deviceId) {
		UserInfo userInfo = null;
		if (!TextUtils.isEmpty(deviceId)) {
			SciLoginUserInfo scUserInfo = SciLogin.getUserInfo(deviceId);
			if (scUserInfo != null) {
				userInfo = new UserInfo();
				userInfo.countryCode = scUserInfo.CountryCode;
				userInfo.areaCode = scUserInfo.AreaCode;
				userInfo.username = scUserInfo.UserName;
				userInfo.authname = scUserInfo.AuthName;
				LoginCfg loginCfg = getUserLoginCfg(deviceId);
				if ((loginCfg != null) && loginCfg.isRememberPassword) {
					userInfo.password = scUserInfo.Password;
				}
			}
		}
		return userInfo;
	}

	/**
	 * Unlike getLastUserInfo and getUserInfo, this copies the password without checking
	 * remember-password.
	 */
	public static UserInfo getCurUserInfo() {
		SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
		if (scUserInfo == null) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.countryCode = scUserInfo.CountryCode;
		userInfo.areaCode = scUserInfo.AreaCode;
		userInfo.username = scUserInfo.UserName;
		userInfo.authname = scUserInfo.AuthName;
		userInfo.password = scUserInfo.Password;
		return userInfo;
	}

	public static LoginCfg getUserLoginCfg(String deviceId) {
		LoginCfg cfg = null;
		if (!TextUtils.isEmpty(deviceId)) {
			SciCfgLogin sciCfg = SciLogin.getUserLoginCfg(deviceId);
			if (sciCfg != null) {
				cfg = new LoginCfg();
				cfg.isRememberPassword = (sciCfg.RemPass == 1);
				cfg.isAutoLogin = (sciCfg.AutoLogin == 1);
				cfg.isVerified = (sciCfg.Verified == 1);
			}
		}
		return cfg;
	}

	public static boolean isImsConnected() {

		SciLog.d(TAG, "server login status: " + SciSys.getServerLoginStatus());
		// 1 is the online login status
		if (1 == SciSys.getServerLoginStatus()) {
			return true;
		}

		return false;
	}

	/**
	 * Most codes map to the constant with the same value (0 to 8, 14, 15, 19, 20, 25 to 28). 11
	 * maps to ERR_CODE_CONF_DISABLED (29), 12 maps to ERR_CODE_TEMP_ACTION_NEEDED (30), and any
	 * other value becomes 6.
	 */
	private static int mapScErrCodeToSa(long dwStatCode) {
		switch ((int) dwStatCode) {
		case 5: {
			return ERR_CODE_SRV_FORCE_LOGOUT;
		}
		case 6: {
			return ERR_CODE_UNKNOWN_ERR;
		}
		case 7: {
			return ERR_CODE_AUTH_FAILED_RELOGIN;
		}
		case 8: {
			return ERR_CODE_AUTH_CANCEL;
		}
		case 15: {
			return ERR_CODE_TEMP_NA_CANCEL_ACCOUNT;
		}
		case 20: {
			return ERR_CODE_TEMP_PWD_MISSED;
		}
		case 12: {
			return ERR_CODE_TEMP_ACTION_NEEDED;
		}
		case 19: {
			return ERR_CODE_TEMP_NATWORK_AUTH_FAILED;
		}
		case 25: {
			return ERR_CODE_TEMP_MSISDN_INVALID;
		}
		case 11: {
			return ERR_CODE_CONF_DISABLED;
		}
		case 14: {
			return ERR_CODE_TEMP_NA_NOREG_USER;
		}
		case 26: {
			return ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
		}
		case 27: {
			return ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
		}
		case 28: {
			return ERR_CODE_TEMP_NA_APPKEY_INVALID;
		}
		case 0: {
			return ERR_CODE_AUTH_FAILED;
		}
		case 1: {
			return ERR_CODE_CONNCET_ERR;
		}
		case 2: {
			return ERR_CODE_SERVER_BUSY;
		}
		case 3: {
			return ERR_CODE_WRONG_LOCAL_TIME;
		}
		case 4: {
			return ERR_CODE_DEACTED;
		}
		default: {
			SciLog.d(TAG, "mapScErrCodeToSA, Unknown error code from SC");
		}
		}
		// Reached only from default, because every case returns.
		return ERR_CODE_UNKNOWN_ERR;
	}

	/**
	 * Used for temporary-unavailable events: 0 to 3 map to 10 to 13 (net unavailable, connecting,
	 * disconnected, unknown), the rest follow mapScErrCodeToSa, and unknown codes give 13.
	 */
	private static int mapScTempNAErrCodeToSa(long dwStatCode) {
		switch ((int) dwStatCode) {

		case 0: {
			return ERR_CODE_TEMP_NA_NET_UNAVAILABLE;
		}
		case 1: {
			return ERR_CODE_TEMP_NA_CONNECTING;
		}
		case 2: {
			return ERR_CODE_TEMP_NA_DISCONNECTED;
		}

		case 3: {
			return ERR_CODE_TEMP_NA_UNKNOWN_ERR;
		}
		case 20: {
			return ERR_CODE_TEMP_PWD_MISSED;
		}

		case 15: {
			return ERR_CODE_TEMP_NA_CANCEL_ACCOUNT;
		}

		case 12: {
			return ERR_CODE_TEMP_ACTION_NEEDED;
		}
		case 19: {
			return ERR_CODE_TEMP_NATWORK_AUTH_FAILED;
		}
		case 25: {
			return ERR_CODE_TEMP_MSISDN_INVALID;
		}
		case 11: {
			return ERR_CODE_CONF_DISABLED;
		}
		case 14: {
			return ERR_CODE_TEMP_NA_NOREG_USER;
		}
		case 26: {
			return ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
		}
		case 27: {
			return ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
		}
		case 28: {
			return ERR_CODE_TEMP_NA_APPKEY_INVALID;
		}
		default: {
			SciLog.d(TAG, "mapScTempNAErrCodeToSA, Unknown error code from SC");
		}
		}
		return ERR_CODE_TEMP_NA_UNKNOWN_ERR;
	}

	/**
	 * In auto-create-account mode the stored user config and IMSI flag are cleared. All of this
	 * app's notifications are cancelled before the broadcast of new_status 2 with reason 5.
	 */
	private static void startForceLogoutBroadcast() {

		if (ClientApi.isAutoCreateAccount()) {
			clearUserCfg();
		}

		// "notification" is the value of Context.NOTIFICATION_SERVICE.
		NotificationManager nm = (NotificationManager) mContext.getSystemService("notification");
		nm.cancelAll();

		SciLog.d(TAG, "send startForceLogoutBroadcast");
		Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("old_status", SciSys.getServerLoginStatus());
		intent.putExtra("new_status", 2);
		intent.putExtra("reason", ERR_CODE_SRV_FORCE_LOGOUT);
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Registered on the Context, not through the local broadcast manager, because connectivity
	 * changes are system broadcasts; it needs mContext already set.
	 */
	private static void registerNetworkConnectReceiver() {
		connectivityReceiver = new NetworkConnectivityReceiver();
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		mContext.registerReceiver(connectivityReceiver, intentFilter);
	}

	private static void unregisterNetworkConnectReceiver() {
		// Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this needs a prior initialApi.
		mContext.unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
	}

	/**
	 * Compares the raw code with the ERR_CODE values. Codes 1 to 5, 8, 14 and 26 to 28 pass
	 * through, 0 and 7 both become 0, and anything else becomes 6; for example, raw 7 is broadcast
	 * as 0.
	 */
	private static int mapDisconnectedReasonCodeToNewInterface(int disconnectedReason) {
		switch (disconnectedReason) {
		case ERR_CODE_SRV_FORCE_LOGOUT: {
			return ERR_CODE_SRV_FORCE_LOGOUT;
		}
		case ERR_CODE_AUTH_CANCEL: {
			return ERR_CODE_AUTH_CANCEL;
		}
		case ERR_CODE_AUTH_FAILED_RELOGIN:
		case ERR_CODE_AUTH_FAILED: {
			// Side effect of the mapping: an authentication failure in auto-create-account mode
			// wipes the stored user config and the IMSI flag.
			if (ClientApi.isAutoCreateAccount()) {
				clearUserCfg();
			}
			return ERR_CODE_AUTH_FAILED;
		}

		case ERR_CODE_SERVER_BUSY: {
			return ERR_CODE_SERVER_BUSY;
		}
		case ERR_CODE_TEMP_NA_NOREG_USER: {
			return ERR_CODE_TEMP_NA_NOREG_USER;
		}
		case ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID: {
			return ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
		}
		case ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED: {
			return ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
		}
		case ERR_CODE_TEMP_NA_APPKEY_INVALID: {
			return ERR_CODE_TEMP_NA_APPKEY_INVALID;
		}
		case ERR_CODE_CONNCET_ERR: {
			return ERR_CODE_CONNCET_ERR;
		}
		case ERR_CODE_WRONG_LOCAL_TIME: {
			return ERR_CODE_WRONG_LOCAL_TIME;
		}
		case ERR_CODE_DEACTED: {
			return ERR_CODE_DEACTED;
		}
		}
		return ERR_CODE_UNKNOWN_ERR;
	}

	/**
	 * Returns null for a null or empty IMSI or when SciCfg.getPasswordByImsi returns nonzero; the
	 * password comes back through the one-element out array.
	 */
	private static String getImsiPassword(String imsi) {
		String[] scPassword = new String[1];
		String password = null;

		if ((imsi == null) || (imsi.length() <= 0)) {
			return password;
		}

		SciLog.d(TAG, "getImsiPassword() entry, imsi is " + imsi.substring(0, 5));

		if (0 == SciCfg.getPasswordByImsi(imsi, scPassword)) {
			password = scPassword[0];
		}

		return password;
	}

	/**
	 * Returns null, never an empty string, when there is no context or the SIM gives no subscriber
	 * id.
	 */
	public static String getImsiFromSim() {
		String imsi = null;
		if (mContext == null) {
			return imsi;
		}

		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = telManager.getSubscriberId();

		if ((imsi != null) && (imsi.length() > 0)) {
			SciLog.d(TAG, "getImsi success, imsi is " + SciSys.encryptData(imsi));
		} else {
			SciLog.d(TAG, "getImsi failed");
			imsi = null;
		}

		return imsi;
	}

	/**
	 * The IMSI becomes the username and the stored IMSI password, possibly null, becomes the
	 * password; imsi must be non-null because its length is logged.
	 */
	private static UserInfo getImsiUserInfo(String countryCode, String imsi) {

		SciLog.d(TAG, "getImsiUserInfo() enter, countryCode = " + countryCode + ", imsi.length = " + imsi.length());

		UserInfo userInfo = new UserInfo();

		userInfo.countryCode = countryCode;
		userInfo.username = imsi;
		userInfo.password = getImsiPassword(imsi);

		return userInfo;
	}

	/**
	 * Stops at the first failing step, so the access token is not set when setting the app key
	 * fails; any failure gives 1.
	 */
	public static int setOauthInfo(String appKey, String accessToken) {
		int iRet = 0;

		iRet = SciCfg.setAppKey(appKey);
		if (iRet != 0) {
			SciLog.e("SA", "setOauthInfo: set application key failed");
			iRet = 1;
			return iRet;
		}

		iRet = SciCfg.setAccessToken(accessToken);
		if (iRet != 0) {
			SciLog.e("SA", "setOauthInfo: set application access token failed");
			iRet = 1;
			return iRet;
		}

		return 0;
	}

	/**
	 * Pushes device details into SciCfg for HTTP DM mode. On a device not marked as main, the IMSI
	 * is withheld, which also leaves MCC and MNC empty.
	 */
	private static void setDeviceInfo(Context context) {

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsiString = tManager.getSubscriberId();
		String imeiString = tManager.getDeviceId();

		if (!_LoginApi.getIsMainDevice(context)) {
			imsiString = null;
		}
		SciCfg.setImsi(imsiString);

		SciCfg.setImei(imeiString);

		SciCfg.setClientVendor("HW");
		SciCfg.setClientVersion("HWRcs-0.1");
		// Spaces are removed before truncation, e.g. "Abc Defgh Ijklm" becomes "AbcDefghIjklm" (13
		// chars) and then "AbcDefghIj"; the manufacturer is cut to 4 chars the same way.
		String terminalModel = Build.MODEL.replace(" ", "");
		if (terminalModel.length() > 10) {
			terminalModel = terminalModel.substring(0, 10);
		}
		String terminalProducer = Build.MANUFACTURER.replace(" ", "");

		if (terminalProducer.length() > 4) {
			terminalProducer = terminalProducer.substring(0, 4);
		}
		SciCfg.setTerminalVendor(terminalProducer);
		SciCfg.setTerminalModel(terminalModel);
		SciCfg.setTerminalSWVer(Build.VERSION.RELEASE);

		int prefix = 20;
		// Writes config 20 back with its own current value.
		LoginApi.setConfig(prefix, LoginApi.CONFIG_MINOR_TYPE_DEFAULT, LoginApi.getConfig(prefix, LoginApi.CONFIG_MINOR_TYPE_DEFAULT));

		String mcc = "";
		String mnc = "";
		String spn = "";
		if (imsiString != null) {
			// MCC is the first three digits of the IMSI, MNC the next two
			mcc = imsiString.substring(0, 3);
			spn = imsiString.substring(3, 5);
			mnc = spn;
		}
		SciCfg.setMCC(mcc);
		SciCfg.setMNC(mnc);
	}

	/**
	 * Defaults to true both for a null context and for a missing key, so a device counts as main
	 * unless the flag was stored as false.
	 */
	private static boolean getIsMainDevice(Context context) {
		if (context == null) {
			return true;
		}
		SharedPreferences settings = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		return settings.getBoolean("key_is_main_device", true);
	}

}
