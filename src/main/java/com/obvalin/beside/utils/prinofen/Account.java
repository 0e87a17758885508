/*
 * Keeps the module's login state in static fields (credential, online flag, user id, login name,
 * nickname and photo uri) and keeps it in step with broadcasts and with values from
 * BesideInitUtil. init must run first. It stores the application context that later methods use,
 * reads resource flags to pick the server config and possibly a built-in credential, registers a
 * receiver for login, keep-alive, logout/exit and connectivity broadcasts, and watches the
 * provider's user table. Getters prefer a non-empty value from BesideInitUtil and cache it, then
 * fall back to the cached field. The credential and the cloud key also fall back to copies saved
 * in SharedPreferences. Helpers read navigation settings, build the portrait url and read or save
 * vest rows.
 */
package com.obvalin.beside.utils.prinofen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.NavDisplay;
import com.obvalin.beside.model.Vest;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.sql.HappySQL;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 帐户信息
 */
public class Account {
    /**
     * Log tag
     */
    private static final String TAG = Account.class.getSimpleName();

    /**
     * 帐户信息：UserId
     */
    public static final String EXTRA_USER_ID = "cn.com.prinofen.Account.EXTRA_USER_ID";
    /**
     * 登陆帐户的飞信号码
     */
    public static final String EXTRA_LOGIN_NAME = "cn.com.prinofen.Account.EXTRA_LOGIN_NAME";
    /**
     * 严格匹配User的Epid
     */
    public static final String EXTRA_EPID = "cn.com.prinofen.Account.EXTRA_EPID";
    /**
     * 帐户信息：帐户SID
     */
    public static final String EXTRA_SID = "cn.com.prinofen.Account.EXTRA_SID";
    /**
     * 请求登录
     */
    public static final String ACTION_LOGIN = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN";
    /**
     * 登录缓存信息
     */
    public static final String ACTION_LOGIN_FOR_CACHE = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE";
    /**
     * 取消登录
     */
    public static final String ACTION_CANCEL_LOGIN = "cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN";
    /**
     * 获取导航
     */
    public static final String ACTION_GET_NAV_INFO = "cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO";
    /**
     * 保持连接
     */
    public static final String ACTION_KEEP_ALIVE = "cn.com.prinofen.ACTION_KEEP_ALIVE";
    /**
     * 保持连接的回应
     */
    public static final String ACTION_KEEP_ALIVE_RESPONSE = "cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE";

    /**
     * 断开服务器链接，然后保持后台服务运行
     */
    public static final String ACTION_LOGOUT = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT";

    /**
     * 退出应用
     */
    public static final String ACTION_PRINOFEN_EXIT = "cn.com.prinofen.exit";

    /**
     * 注销
     */
    public static final String ACTION_EXIT = "cn.com.prinofen.logic.AccountLogic.ACTION_EXIT";

    /**
     * 设置缓存信息
     */
    public static final String ACTION_SET_ACCOUNT_CACHE = "cn.com.prinofen.Account.ACTION_SET_ACCOUNT_CACHE";

    /**
     * 帐户信息：是否在线
     */
    public static final String EXTRA_IS_ONLINE = "cn.com.prinofen.Account.EXTRA_IS_ONLINE";
    /**
     * 帐户信息：身份信息
     */
    public static final String EXTRA_CREDENTIAL = "cn.com.prinofen.Account.EXTRA_CREDENTIAL";
    /**
     * 帐户信息： 加密的登录密码
     */
    public static final String EXTRA_ENCRYPTED_PASSWORD = "cn.com.prinofen.Account.EXTRA_ENCRYPTED_PASSWORD";

    /**
     * 帐户信息：关联手机号码
     */
    public static final String EXTRA_MOBILE_NUMBER = "cn.com.prinofen.Account.EXTRA_MOBILE_NUMBER";
    /**
     * 帐户信息：主账号头像
     */
    public static final String EXTRA_PORTRAIT = "cn.com.prinofen.Account.EXTRA_PORTRAIT";
    /**
     * 版本信息：描述
     */
    public static final String EXTRA_DESCRIPTION = "cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION";
    /**
     * 版本信息：更新下载地址
     */
    public static final String EXTRA_INSTALL_URL = "cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL";
    /**
     * 版本信息：最高兼容版本
     */
    public static final String EXTRA_VERSION_COMPATIBLE = "cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE";
    /**
     * 版本信息：本产品线最高版本
     */
    public static final String EXTRA_VERSION_HIGHEST = "cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST";
    public static final String BESIDE_DISCOVER_TYPE="beside_discover_type";

    // 游戏tab红点控制关键字
    public static final String BESIDE_PERFERENCE = "beside_perference";
    public static final String BESIDE_GAME_COUNT = "beside_game_count";
    /**
     * Unlike the keys around it this one is not final, so any code can reassign it at runtime.
     */
    public static String NAV_DISPLAY_ACTION = "nav_display_action";
    /**
     * 导航关闭
     */
    public static final String NAV_SWITCH_OFF = "0";
    /**
     * 导航开启
     */
    public static final String NAV_SWITCH_ON = "1";
    /**
     * 入口类型-视频
     */
    public static final String NAV_TYPE_VIDEO = "1";
    /**
     * 入口类型-游戏
     */
    public static final String NAV_TYPE_GAME = "2";
    /**
     * 入口类型-不停说
     */
    public static final String NAV_TYPE_NO_STOP = "3";
    /**
     * 入口类型-主题(新页面)
     */
    public static final String NAV_TYPE_TOPIC_NEW_PAGE = "4";
    /**
     * 入口类型-生活服务
     */
    public static final String NAV_TYPE_LIFE_SERVICE = "5";
    /**
     * 入口类型-好友
     */
    public static final String NAV_TYPE_FRIENDS = "6";

    /**
     * 入口类型-助力你
     */
    public static final String NAV_TYPE_HELP = "7";
    /**
     * 入口类型-广场
     */
    public static final String NAV_TYPE_GATHER = "8";
    /**
     * 入口类型-身边人
     */
    public static final String NAV_TYPE_ARROUNDPERSON = "9";
    /**
     * 入口类型-身边圈
     */
    public static final String NAV_TYPE_ARROUNDGROUP = "10";

    /**
     * Registered in init on the user uri; clearStatus and destroy unregister it but leave the
     * field set.
     */
    private static ContentObserver sObserver;

    /**
     * Registered through AppReceivers in init and unregistered only in destroy.
     */
    private static BroadcastReceiver sReceiver;
    /**
     * Holds the application context rather than the caller's, so a finished activity is not kept
     * alive. It stays null until init, and every method that touches it fails before then.
     */
    private static Context sContext;
    /**
     * Set by login and keep-alive broadcasts, setCkey, setCredential and getCredential. It is
     * nulled by clearStatus and by readConfig in library builds.
     */
    private static String sCredential; // ssic
    /**
     * Becomes true only when a login or keep-alive response says so. A lost connection or
     * clearStatus sets it back to false.
     */
    private static boolean sIsOnline;
    private static String sLoginName;
    /**
     * Filled by the user-table observer. When set, it takes precedence over the provider's uri
     * column in getUserPhotoUrl.
     */
    private static String sUri;

    private static String sUserName;
    /**
     * Touched only by setPortraitUri and getPortraitUri; the photo url is built from other data.
     */
    private static String mUserPhoto;
    /**
     * Fallback id: 0 in library builds until a broadcast or BesideInitUtil supplies one.
     */
    private static long mUserId; // Login user id

    /**
     * Holds the last non-empty ckey161 value seen; unlike the credential it is never written to
     * preferences.
     */
    private static String m161key = null; // Login m161key
    /**
     * In-memory copy of the cloud key, mirrored to the "caiyunkey" preference file.
     */
    private static String mCaiyunKey = null; //caiyunkey

    private static NavDisplay mVideoDisplay;
    private static NavDisplay mGameDisplay;

    /**
     * Called only from init. The library flag decides whether a built-in credential may be used,
     * and the function flag picks the online or test Bop settings.
     */
    private static void readConfig() {
        boolean library = sContext.getResources().getBoolean(R.bool.beside_config_library);
        boolean function = sContext.getResources().getBoolean(R.bool.beside_config_function);
        // The beside server is reached at this machine unless the system property "beside.base.url" names another one
        Config.setBase(System.getProperty("beside.base.url", Config.getBase()));
        // true selects Config.setBopOnline, false selects Config.setBopTest; isOnlineEnv reads the
        // same resource later.
        if (function) {
            Config.setBopOnline();
        } else {
            Config.setBopTest();
        }
        Config.VERSION = sContext.getResources().getString(R.string.beside_config_version);

        //是库工程 密钥不能写死 由外面带进来
        if (!library) {
            // Fills the credential only when none is set yet, so one already received by broadcast
            // survives a repeated init. Trace with a resource value of "abc": the credential
            // becomes "abc=200854", split("=") gives ["abc","200854"], and the user id becomes
            // 200854. A non-numeric second piece throws, and init catches it.
            if (sCredential == null) {
                sCredential = sContext.getResources().getString(R.string.beside_config_ckey) + "=200854";
                mUserId = Long.valueOf(sCredential.split("=")[1]);
            }
        } else {
            // Library builds start with no credential and id 0, so both must come later from
            // broadcasts or BesideInitUtil.
            sCredential = null;
            mUserId = 0;
        }
        // Logs only whether a credential is set, never its value.
        LogSystem.e(TAG, "library = " + library + "," + "sCredential set = " + (sCredential != null));
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // Any failure in readConfig, such as a missing resource or a bad number, is logged, and
        // registration of the receiver and observer still goes ahead.
        try {
            readConfig();
        } catch (Exception e) {
            e.printStackTrace();
            LogSystem.e(TAG, "read config error");
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GET_NAV_INFO);
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_LOGIN_FOR_CACHE);
        filter.addAction(ACTION_CANCEL_LOGIN);
        filter.addAction(ACTION_KEEP_ALIVE_RESPONSE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_PRINOFEN_EXIT);
        filter.addAction(ACTION_EXIT);
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_GET_NAV_INFO.equals(action)) {
                    // -1 is the default for a missing extra. Any other value, including 0,
                    // replaces the cached id.
                    int userid = intent.getIntExtra(EXTRA_USER_ID, -1);
                    LogSystem.d(TAG, ">>>>>>>>>>beside login>>>>>userid=" + userid);
                    if (userid != -1) {
                        setUserId(userid);
                    }
                    String name = intent.getStringExtra(EXTRA_LOGIN_NAME);
                    LogSystem.d(TAG, ">>>>>>>>>>beside login>>>>>name=" + name);
                    // An empty or missing name keeps the previous login name.
                    if (!TextUtils.isEmpty(name)) {
                        setLoginName(name);
                    }
                } else if (ACTION_LOGIN.equals(action) || ACTION_LOGIN_FOR_CACHE.equals(action)) {
                    // Both login actions are handled the same way. The online flag is always
                    // overwritten, and a missing extra counts as offline.
                    setOnline(intent.getBooleanExtra(EXTRA_IS_ONLINE, false));
                    String ckey = intent.getStringExtra(EXTRA_CREDENTIAL);
                    LogSystem.d(TAG, ">>>>>>>>>>beside get prinofen ckey login broadcast >>>>>ckey empty=" + TextUtils.isEmpty(ckey));
                    // An empty credential does not erase the current one, so a response without a
                    // key keeps the old key.
                    if (!TextUtils.isEmpty(ckey)) {
                        setCredential(ckey);
                    }
                    // Only logs; no navigation data is requested here.
                    LogSystem.d(TAG, "get navdisplay info...");
                } else if (ACTION_LOGOUT.equals(action) || ACTION_EXIT.equals(action) || ACTION_PRINOFEN_EXIT.equals(action)) {

                    LogSystem.d(TAG, ">>>>>>>>>>beside action exit,clear cache,finish all activity >>>>>=" + action);

                    // Logout passes false and both exit actions pass true to finishAllActivity.
                    // Either way the cache is cleared and clearStatus drops the credential and
                    // online flag.
                    if (ACTION_LOGOUT.equals(intent.getAction())) {
                        BesideInitUtil.getBesideInitUtilInstance().finishAllActivity(false);
                    } else {
                        BesideInitUtil.getBesideInitUtilInstance().finishAllActivity(true);
                    }
                    BesideInitUtil.getBesideInitUtilInstance().clearBesideCache();
                    clearStatus();
                } else if (ACTION_KEEP_ALIVE_RESPONSE.equals(action)) {
                    // Same handling as a login: the online flag always follows the extra, and the
                    // credential changes only when a non-empty one is sent.
                    setOnline(intent.getBooleanExtra(EXTRA_IS_ONLINE, false));
                    String ckey = intent.getStringExtra(EXTRA_CREDENTIAL);
                    LogSystem.d(TAG, ">>>>>>>>>>beside get prinofen ckey keep alive broadcast >>>>>ckey empty=" + TextUtils.isEmpty(ckey));
                    if (!TextUtils.isEmpty(ckey)) {
                        setCredential(ckey);
                    }

                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // Only losing the connection changes state, to offline. Regaining it does not
                    // set online; that waits for the next login or keep-alive response. A missing
                    // NetworkInfo is ignored.
                    if (networkInfo != null && !networkInfo.isConnected()) {
                        setOnline(false);
                    }
                }
            }
        };
        AppReceivers.register(sContext, sReceiver, filter);

        // 登录用户信息变化时，刷新头像uri和昵称
        sObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Looks up the row whose _id equals getUserId(), which may itself refresh mUserId
                // from BesideInitUtil. Only the first row is read, and when there is none both
                // fields keep their old values.
                Cursor cursor = sContext.getContentResolver().query(Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "user"),
                        new String[] { "uri", "nick_name" }, "_id = ?",
                        new String[] { String.valueOf(getUserId()) }, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        setLoginUserPhotoUri(cursor.getString(cursor.getColumnIndex("uri")));
                        setUserName(cursor.getString(cursor.getColumnIndex("nick_name")));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };

        // With notifyForDescendants false, only changes notified on the user uri itself trigger
        // the observer; a change notified on a child uri such as user/5 does not.
        sContext.getContentResolver().registerContentObserver(Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "user"),
                false, sObserver);

    }

    /**
     * 保存去广场导航显示信息到SharedPreferences
     */
    public static void saveDisplay(final String json, final Context context) {
        LogSystem.d(TAG, "save nav display info,json = " + json);
        // Stores the whole JSON string under key "display" in the private "display" preference
        // file, replacing the previous value.
        SharedPreferences sp = context.getSharedPreferences("display", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("display", json);
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();
    }

    public static void destroy() {
        if (sReceiver != null) {
            // A failure to unregister is logged and swallowed, so removing the observer still
            // runs.
            try {
                sContext.unregisterReceiver(sReceiver);
            } catch (Exception e) {
                LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
            }
        }
        if (sObserver != null) {
            sContext.getContentResolver().unregisterContentObserver(sObserver);
        }
    }

    public static long getUserId() {

        // A host id above 0 replaces the cache and is kept. A later 0 or negative from the host
        // then returns the last good id instead.
        long strUserId = BesideInitUtil.getBesideInitUtilInstance().getUserId();
        if (strUserId > 0) {
            mUserId = strUserId;
        }
        LogSystem.d(TAG, ">>>>getUserId======" + strUserId + "," + "mUserid = " + mUserId);
        return mUserId;
    }

    public static void setUserId(long userId) {
        LogSystem.d(TAG, ">>>>setUserId======" + mUserId + "===userId==" + userId);
        mUserId = userId;
    }

    public static boolean isOnline() {
        return sIsOnline;
    }

    public static void setOnline(boolean isOnline) {
        sIsOnline = isOnline;
    }

    public static String getCredential() {
        // Lookup order: a non-empty host "ckey" wins, otherwise the in-memory value, otherwise the
        // copy saved in preferences.
        String ssic = BesideInitUtil.getBesideInitUtilInstance().getUserProties("ckey");
        if (!TextUtils.isEmpty(ssic)) {
            // Writes to preferences only when the host value differs from the cached one, which
            // avoids a disk write on every call.
            if (!TextUtils.equals(sCredential, ssic)) {
                saveCredential(ssic);
            }
            sCredential = ssic;
        } else {
            //没有取到，读本地保存的ckey
            if (sCredential == null) {
                sCredential = loadCredential();
            }
        }
        LogSystem.d(TAG, "beside ssic empty=" + TextUtils.isEmpty(sCredential) + "," + "getCredential empty = " + TextUtils.isEmpty(ssic));
        return sCredential;
    }

    /**
     * 持久化存储ckey
     */
    private static void saveCredential(final String ckey) {
        // Logs only whether the values are empty.
        LogSystem.d(TAG, "saveCredential ckey empty=" + TextUtils.isEmpty(ckey) + "," + "sCredential empty = " + TextUtils.isEmpty(sCredential));
        SharedPreferences sp = sContext.getSharedPreferences("ckey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ckey", ckey);
        editor.commit();
    }

    /**
     * 加载本地保存的ckey
     */
    private static String loadCredential() {
        SharedPreferences shp = sContext.getSharedPreferences("ckey", Context.MODE_PRIVATE);
        // Returns null when nothing was ever saved.
        String key = shp.getString("ckey", null);
        LogSystem.d(TAG, "loadCredential ckey empty=" + TextUtils.isEmpty(key));
        return key;
    }

    /**
     * 持久化存储caiyunkey
     */
    private static void saveCaiyunKey(final String ckey) {
        LogSystem.d(TAG, "saveCaiyunKey key empty=" + TextUtils.isEmpty(ckey) + "," + "mCaiyunKey empty = " + TextUtils.isEmpty(mCaiyunKey));
        SharedPreferences sp = sContext.getSharedPreferences("caiyunkey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("caiyunkey", ckey);
        editor.commit();
    }

    /**
     * 加载本地保存的caiyunkey
     */
    private static String loadCaiyunKey() {
        SharedPreferences shp = sContext.getSharedPreferences("caiyunkey", Context.MODE_PRIVATE);
        String key = shp.getString("caiyunkey", null);
        LogSystem.d(TAG, "loadCaiyunKey key empty=" + TextUtils.isEmpty(key));
        return key;
    }

    public static String getM161Key() {
        // Keeps the last non-empty host value. An empty host value returns the previous key, or
        // null if none was ever seen.
        String m161keyCredential = BesideInitUtil.getBesideInitUtilInstance().getUserProties("ckey161");
        if (!TextUtils.isEmpty(m161keyCredential)) {
            m161key = m161keyCredential;
        }
        LogSystem.d(TAG, "beside m161key empty=" + TextUtils.isEmpty(m161key) + "," + "getm161keyCredential empty = " + TextUtils.isEmpty(m161keyCredential));
        return m161key;
    }

    /**
     * 移动云服务 密钥
     */
    public static String getCloudM161Key() {
        // Same pattern as getCredential, but with host property "cykey", field mCaiyunKey and the
        // "caiyunkey" preference file.
        String m161keyCredential = BesideInitUtil.getBesideInitUtilInstance().getUserProties("cykey");
        if (!TextUtils.isEmpty(m161keyCredential)) {
            if (!TextUtils.equals(mCaiyunKey, m161keyCredential)) {
                saveCaiyunKey(m161keyCredential);
            }
            mCaiyunKey = m161keyCredential;
        } else {
            if (mCaiyunKey == null) {
                mCaiyunKey = loadCaiyunKey();
            }
        }
        LogSystem.d(TAG, "beside mCaiyunKey empty=" + TextUtils.isEmpty(mCaiyunKey) + "," + "getCloudM161Key from prinofen empty = " + TextUtils.isEmpty(m161keyCredential));
        return mCaiyunKey;
    }

    /**
     * Same assignment as setCredential, without the log line.
     */
    public static void setCkey(String ckey) {
        sCredential = ckey;
    }

    public static void setCredential(String value) {
        LogSystem.d(TAG, " setCredential,value empty = " + TextUtils.isEmpty(value));
        sCredential = value;
    }

    /**
     * Resets only the credential and online flag; user id, login name, nickname and other keys
     * stay. The observer stops firing until init registers a new one.
     */
    public static void clearStatus() {
        if (sObserver != null) {
            sContext.getContentResolver().unregisterContentObserver(sObserver);
        }

        sIsOnline = false;
        sCredential = null;
    }

    public static String getLoginName() {
        // A non-empty host value replaces the cache; otherwise the name set by broadcast or
        // setLoginName is returned.
        String loginName = BesideInitUtil.getBesideInitUtilInstance().getUserProties("loginname");
        if (!TextUtils.isEmpty(loginName)) {
            sLoginName = loginName;
        }
        LogSystem.d(TAG, ">>>>getLoginName() >>sLoginName==========" + sLoginName);

        return sLoginName;
    }

    public static void setLoginName(String loginName) {
        sLoginName = loginName;
    }


    public static String getLoginUserPhotoUri() {
        // Builds the url anew on each call, with a provider query every time.
        return getUserPhotoUrl();
    }

    public static void setLoginUserPhotoUri(String uri) {
        LogSystem.d(TAG, ">>>>setLoginUserPhotoUri() uri==========" + uri);
        sUri = uri;
    }

    public static String getUserName() {

        // Checks only for null, so an empty nickname from the host overwrites the cached one,
        // unlike getLoginName.
        String userName = BesideInitUtil.getBesideInitUtilInstance().getUserProties("nickname");
        if (userName != null) {
            sUserName = userName;
        }
        LogSystem.d(TAG, ">>>>getUserName() >>sUserName==========" + sUserName);
        return sUserName;
    }

    public static void setUserName(String userName) {
        LogSystem.d(TAG, ">>>>>setUserName() >>name=" + userName);
        sUserName = userName;
    }

    public static void setPortraitUri(final String mobilePortrait) {
        mUserPhoto = mobilePortrait;
    }

    public static String getPortraitUri() {
        return mUserPhoto;
    }


    /**
     * 读取导航设置数据库，未取到时返回defaultValue
     */
    public static String getValue(Context context, final String loginName, final String key, final String defaultValue) {
        String value = null;
        // An empty login name skips the query, and the default is returned.
        if (!TextUtils.isEmpty(loginName)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "nav_info"),
                        new String[] { "nav_value" },
                        "account_name=? AND nav_key =?",
                        new String[] { loginName, key }, null);
                // Only the first matching row is used when several match.
                if (cursor != null && cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LogSystem.d(TAG, ">>>>getValue() >>value=======" + value);
        // A stored null and a missing row both give defaultValue.
        return value != null ? value : defaultValue;
    }


    private static String getUserPhotoUrl() {
        // The empty string is returned when the user row is missing or anything throws.
        String strUrl = "";
        try {
            // The id is appended as a path segment, giving user/<id>.
            Uri contactUri = ContentUris.withAppendedId(Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "user"), getUserId());
            Cursor cursor = sContext.getContentResolver().query(contactUri,
                    new String[] { "uri", "need_syn_contact" }, null, null, null);
            try {
            if (cursor != null && cursor.moveToFirst()) {
                // The template's slots are %1$s for the uri, %2$s for the size and %3$s for the
                // encoded credential.
                String faceUrl = getValue(sContext, getLoginName(), "portrait-url", null)
                        + "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
                int needDown = cursor.getInt(cursor.getColumnIndex("need_syn_contact"));
                String uri = null;
                // A uri pushed in by the observer takes precedence over the row's column.
                if (sUri != null) {
                    uri = sUri;
                } else {
                    uri = cursor.getString(cursor.getColumnIndex("uri"));
                }

                // The credential is added only when the user is online and both the uri and the
                // credential are non-empty; otherwise the c parameter is left empty. Each
                // getCredential call may also save the key to preferences.
                if (Account.isOnline() && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(Account.getCredential())) {
                    strUrl = String.format(faceUrl, uri, 96, URLEncoder.encode(Account.getCredential()));
                } else {
                    strUrl = String.format(faceUrl, uri, 96, "");
                }
                // Example: with need_syn_contact 1 and user id 42, the suffix is
                // "&isdownload=true&generator_key=42.png".
                strUrl = strUrl + "&isdownload=" + (needDown == 1 ? true : false) + "&generator_key=" + Account.getUserId() + ".png";
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // The exception is printed and the empty or partly built url is still returned.
            e.printStackTrace();
        }
        LogSystem.d(TAG, ">>>>getUserPhotoUrl() >>photourl empty=" + TextUtils.isEmpty(strUrl));
        return strUrl;
    }

    public static int getIsUseVest(Activity activity, final long loginUserId) {
        int is_use = 0;
        Vest vest = null;
        List<Vest> list = new ArrayList<Vest>();
        // Reads every vest row for this login user; only the first is used below.
        list = HappySQL.sql2VOList(activity.getContentResolver(), BesideContract.VestDB.CONTENT_URI,
                Vest.class,
                null, "login_user_id=? ",
                new String[] { String.valueOf(loginUserId) }, null);
        if (list != null && list.size() > 0) {
            vest = list.get(0);
        }
        if (vest != null) {
            // Returns 0 when no row exists, so "no record" and "not in use" look the same to
            // callers.
            is_use = vest.is_use;
        }
        return is_use;
    }

    /**
     * 保存马甲信息，更新不到时新增
     */
    public static void setIsUseVest(Activity activity, Vest vest) {
        // Tries an update first and inserts only when the update reports zero or fewer rows
        // changed, so the first save creates the row.
        int count = HappySQL.updateVO(activity.getContentResolver(), BesideContract.VestDB.CONTENT_URI,
                vest, null, null);
        if (count <= 0) {
            HappySQL.addVO(activity.getContentResolver(), BesideContract.VestDB.CONTENT_URI, vest);
        }
    }

    public static boolean isLibrary() {
        // Reads the resource on each call instead of using a cached flag, so init must have set
        // sContext.
        return sContext.getResources().getBoolean(R.bool.beside_config_library);
    }

    public static boolean isOnlineEnv() {
        return sContext.getResources().getBoolean(R.bool.beside_config_function);
    }
}
