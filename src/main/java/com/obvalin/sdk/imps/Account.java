/*
 * Holds the signed-in user's session state in static fields shared by the whole process: id, login
 * type, password, online and kicked flags, credentials, nickname, app key and service URLs.
 * Several getters fall back to the StoreConfig.User store when the in-memory value is missing, and
 * the URL setters write both memory and that store so the values can be restored later. init must
 * run before setSafeModeKey, which needs the saved Context; clearStatus resets the session flags
 * and clears both StoreConfig stores.
 */
package com.obvalin.sdk.imps;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalin.sdk.common.util.AndroidUtil;
import com.obvalin.sdk.imps.login.AccountLogic;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.obvalin.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <br>
 * <b>功能：</b>用户信息 <br>
 */
public class Account {
    private static final String TAG = "Account";
    private static Context sContext;
    
    private static String userId; // 用户ID
    private static int sLoginType; // 登录类型
    private static String sEncryptedPassword; // 加密密码
    private static boolean sIsOnline = false; // 是否在线
    private static boolean sIsKicked = false; // 是否已经被踢了
    private static String sCredential;
    /**
     * Set to null by clearStatus, after which getGroupCredencial returns null until
     * setGroupCredencial supplies a new map.
     */
    private static Map<String, String> groupCredencial = new HashMap<String, String>();
    private static String sNickName;
    private static String sMobileNumber;
    /**
     * Starts as an empty string, so getAppkey only consults the store after setAppkey(null).
     */
    private static String appkey = "";
    private static String safeModeKey;
    private static boolean isSafeMode = false;
    private static String ncftpUrl;
    private static String friendCircleUrl;
    /**
     * Refreshed from AccountLogic on each setMspcUrl call; when it is null no socket address is
     * pushed.
     */
    private static BzLogicManager bzLogicManager;
    public static void init(Context context){
        sContext = context;
        // Only the password and login type are preloaded here; the other stored values are loaded
        // by their getters when first needed.
        sEncryptedPassword = StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", null);
        sLoginType = StoreConfig.User.getInt("USER_ENCRYPTED_LOGIN_TYPE", 0);
    }

    public static String getMspcUrl() {
        // Reloads from the store only while the in-memory URL is null or empty, and keeps the old
        // value if the stored one is empty too, so this can return null.
        if (StringUtils.isNullOrEmpty(mspcUrl)) {
            String url = StoreConfig.User.getString("USER_URL_MSPURL", "");
            if(!StringUtils.isNullOrEmpty(url)){
                mspcUrl = url;
            }
        }
        return mspcUrl;
    }

    public static String getNcftpUrl() {
        if (StringUtils.isNullOrEmpty(ncftpUrl)) {
            String url = StoreConfig.User.getString("USER_URL_NCFTPURL", "");
            if(!StringUtils.isNullOrEmpty(url)){
                ncftpUrl = url;
            }
        }
        return ncftpUrl;
    }

    public static String getFriendCircleUrl() {
        if (StringUtils.isNullOrEmpty(friendCircleUrl)) {
            String url = StoreConfig.User.getString("USER_URL_FRIENDCIRCLEURL", "");
            if(!StringUtils.isNullOrEmpty(url)){
                friendCircleUrl = url;
            }
        }
        return friendCircleUrl;
    }

    public static Context getsContext() {
        return sContext;
    }

    public static void setsContext(Context context) {
        sContext = context;
    }

    public static void clearStatus() {
        sIsOnline = false;
        sIsKicked = false;
        sCredential = null;
        // The map is emptied before it is dropped, so any caller still holding it sees an empty
        // map.
        if (groupCredencial != null) {
            groupCredencial.clear();
            groupCredencial = null;
        }
        // Clearing both stores also removes the stored id, credential, nickname and URLs that the
        // getters fall back on.
        StoreConfig.Client.clear();
        StoreConfig.User.clear();
    }

    public static void destroy() {
        clearStatus();
    }

    public static Map<String, String> getGroupCredencial() {
        return groupCredencial;
    }

    public static void setGroupCredencial(Map<String, String> groupCredencial) {
        Account.groupCredencial = groupCredencial;
    }

    /**
     * 获取用户名
     */
    public static String getUserId() {
        // While userId is unset the stored id is read on every call and not kept; a null from the
        // store becomes an empty string.
        if(userId==null){
            String id = StoreConfig.User.getString("USER_ID", "");
            if (id == null) {
                return "";
            }
            return id;
        }else{
            return userId;
        }
        
    }

    public static void setUserId(String uid) {
        userId = uid;
    }

    public static int getUserType() {
        return StoreConfig.getUserType();
    }

    public static void setUserType(int type) {
        StoreConfig.setUserType(type);
    }

    public static String getEncryptedPassword() {
        return sEncryptedPassword;
    }

    public static void setEncryptedPassword(String encryptedPassword) {
        sEncryptedPassword = encryptedPassword;
    }

    public static boolean isSafeMode() {
        return isSafeMode;
    }

    public static void setSafeMode(boolean safeMode) {
        isSafeMode = safeMode;
    }

    public static String getSafeModeKey() {
        return safeModeKey;

    }

    public static void setSafeModeKey(String key) {
        safeModeKey = key;
        // Mode 0 is Context.MODE_PRIVATE and commit writes synchronously; getSafeModeKey returns
        // only the in-memory field, not this saved copy.
        SharedPreferences sharedPreferences = sContext.getSharedPreferences("SafeModeKey", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SafeModeKey", key);
        editor.commit();
    }

    /**
     * 判断是否在线
     */
    public static boolean isOnline() {
        return sIsOnline;
    }

    /**
     * 设置上线信息
     *
     * @param isOnline 是否上线
     */
    public static void setOnline(final boolean isOnline) {
        if(isOnline){
            AndroidUtil.printLog("用户上线");
        }else{
            AndroidUtil.printLog("用户离线");
        }
        sIsOnline = isOnline;
    }

    /**
     * 判断是否已经被踢下线了
     */
    public static boolean isKicked() {
        return sIsKicked;
    }

    /**
     * 设置被踢信息
     *
     * @param isKicked 是否已经被踢
     */
    public static void setKicked(final boolean isKicked) {
        sIsKicked = isKicked;
    }

    /**
     * 获得credential
     */
    public static String getCredential() {
        // An empty credential counts as missing too, so it triggers a store read on each call
        // until a non-empty value is set.
        if (sCredential == null || sCredential.equals("")) {
            String id = StoreConfig.User.getString("USER_CREDENCIAL", "");
            if (id != null) {
                sCredential = id;
            }
        }
        return sCredential;
    }

    public static void setCredential(String credential) {
        sCredential = credential;
    }

    public static int getsLoginType() {
        return sLoginType;
    }

    public static void setsLoginType(int loginType) {
        Account.sLoginType = loginType;
    }

    /**
     * 获取昵称
     */
    public static String getNickName() {
        if (StringUtils.isNullOrEmpty(sNickName)) {
            String id = StoreConfig.User.getString("USER_NIKE_NAME", "");
            if (id != null) {
                sNickName = id;
            }
        }
        return sNickName;
    }

    public static void setNickName(String nickName) {
        sNickName = nickName;
    }

    /**
     * 获取手机号
     */
    public static String getMobileNumber() {
        return sMobileNumber;
    }

    public static void setMobileNumber(String mobileNumber) {
        sMobileNumber = mobileNumber;
    }

    /**
     * 获取appkey
     */
    public static String getAppkey() {
        if (appkey == null) {
            String id = StoreConfig.User.getString("USER_APPKEY", "");
            if (id != null) {
                appkey = id;
            }
        }
        return appkey;
    }

    public static void setAppkey(String ak) {
        appkey = ak;
    }

    private static String mspcUrl;

    public static void setMspcUrl(String mspUrl) {
        // The field and store are updated before the socket call, so getMspcUrl() hands the
        // manager the new URL whenever it is non-empty.
        bzLogicManager = AccountLogic.getBzLogicManager();
        mspcUrl = mspUrl;
        StoreConfig.User.putString("USER_URL_MSPURL", mspUrl);
        if (bzLogicManager != null) {
            bzLogicManager.setSocketAddress(getMspcUrl());
        }
        

    }

    public static void setNcftpUrl(String url) {
        ncftpUrl = url;
        // Persisted so getNcftpUrl can restore the URL when the in-memory field is empty.
        StoreConfig.User.putString("USER_URL_NCFTPURL", url);
    }

    public static void setFriendCircleUrl(String url) {
        friendCircleUrl = url;
        StoreConfig.User.putString("USER_URL_FRIENDCIRCLEURL", url);
    }
}
