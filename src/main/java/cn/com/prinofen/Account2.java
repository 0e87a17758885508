/*
 * Keeps the signed-in account's details in static fields shared across the process. init loads the
 * stored login name, password, login type and carrier values from UserShareStore. It can register
 * a broadcast receiver for account actions and connectivity changes, and it always registers a
 * content observer on the user provider URI. The receiver and observer keep the fields current:
 * login broadcasts reload the user row and set credentials, cancel and logout clear the
 * credentials, and exit also unregisters both. init must run first, because the provider queries
 * need the application context it saves.
 */
package cn.com.prinofen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;

import java.net.URLEncoder;

public class Account2 {
    private static String TAG = "Account";
    private static String loginName;
    private static String encryptedPassword;
    private static String epid;
    private static String credential;
    private static String encodedCredential;
    /**
     * Stays -1 until init reads the stored type, which defaults to 0 when absent.
     */
    private static int loginType = -1;
    private static boolean loggedIn;
    /**
     * Application context saved by init. It is null before init, and in that state
     * loadAccountFromDb does nothing.
     */
    private static Context appContext;
    /**
     * Created once and reused, so a later init registers the same receiver object again.
     */
    private static BroadcastReceiver accountReceiver;
    private static ContentObserver contentObserver;
    private static int sid;
    private static String uri;
    private static String name;
    private static String nickName;
    private static String mobileNo;
    /**
     * Built on the first init that asks for a receiver, then reused.
     */
    private static IntentFilter intentFilter;
    private static String services;

    /**
     * Shares the class lock with init; the other accessors take no lock.
     */
    public static synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public static synchronized void init(Context context, boolean needReceiver) {
        // Set before loading, so the flag is true even when reading the stored values fails.
        loggedIn = true;
        appContext = context.getApplicationContext();
        // Any failure here is logged, and the fields keep whatever they held before.
        try {
            loginName = PrinofenConfig.UserShareStore.getString("USER_LONIN_NAME",
                    null);
            encryptedPassword = PrinofenConfig.UserShareStore.getString(
                    "USER_ENCRYPTED_PASSWORD", null);
            loginType = PrinofenConfig.UserShareStore.getInt(
                    "USER_ENCRYPTED_LOGIN_TYPE", 0);
            carrier = PrinofenConfig.UserShareStore.getString("USER_CARRIER",null);
            carrierRegion = PrinofenConfig.UserShareStore.getString("CARRIERREGION", null);
        } catch (Exception e) {
            PrinofenLog.log(TAG, "app init:load login info failed.", e);
        }
        // When needReceiver is false, only the content observer below is registered.
        if (needReceiver) {
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
                intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
                intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
                intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN");
                intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT");
                intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT");
                intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");
                intentFilter.addAction("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE");
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }

            if (accountReceiver == null) {
                accountReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        PrinofenLog.log(TAG,
                                "onReceive.intent = " + NetworkUtil.intentToString(intent));
                        if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(intent.getAction())) {
                            // The user id is stored only when the status is 200 and an id is
                            // present; -1 stands for a missing extra.
                            if (200 == intent.getIntExtra(
                                    "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
                                int userId = intent.getIntExtra(
                                        "cn.com.prinofen.Account.EXTRA_USER_ID", -1);
                                if (userId != -1) {
                                    setUserId(userId);
                                }
                            }
                            // The login name is read whatever the status and is saved unless it
                            // equals that literal. A missing extra gives null, and null is saved.
                            String shadow_name = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_LOGIN_NAME");
                            if (!"10000000000".equals(shadow_name)) {
                                setLoginName(shadow_name);
                                PrinofenLog.log(TAG, " set 111111111111");
                            }
                        } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(intent.getAction())
                                || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent.getAction())) {
                            // Reads the user row first, using the id PrinofenConfig holds at that
                            // moment, then takes the password, epid and credential from the
                            // extras. A missing extra sets its field to null.
                            loadAccountFromDb();
                            setEncryptedPassword(intent
                                    .getStringExtra("cn.com.prinofen.Account.EXTRA_ENCRYPTED_PASSWORD"));
                            setEpid(intent.getStringExtra("cn.com.prinofen.Account.EXTRA_EPID"));
                            setCredential(intent.getStringExtra("cn.com.prinofen.Account.EXTRA_CREDENTIAL"));

                        } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN".equals(intent.getAction())
                                || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(intent.getAction())
                                || "cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(intent.getAction())) {
                            // Exit also unregisters the receiver and observer; cancel and logout
                            // only clear the credentials.
                            if ("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(intent.getAction())) {
                                release();
                            } else {
                                clearCredentials();
                            }
                        } else if ("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE".equals(intent
                                .getAction())) {
                            // A keep-alive reply replaces the credential, which also refreshes the
                            // encoded copy when the new value is not empty.
                            setCredential(intent.getStringExtra("cn.com.prinofen.Account.EXTRA_CREDENTIAL"));
                        } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(intent.getAction())) {
                            // registration needs no handling here
                        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                                .getAction())) {
                            NetworkInfo info = (NetworkInfo)intent.getParcelableExtra("networkInfo");
                            // network lost: reset the login status unless it is 4
                            if (info != null && !info.isConnected()) {
                                if (AccountLogic.loadCurrentLoginStatus() != 4) {
                                    PrinofenLog.log(TAG,
                                            "onReceive() CONNECTIVITY_ACTION change login status");
                                    AccountLogic.changeLoginStatus(1);
                                }
                            }
                        }

                    }
                };
            }
            // Registration happens on every init with needReceiver, even when the receiver already
            // existed.
            AppReceivers.register(appContext, accountReceiver, intentFilter);
        }

        if (contentObserver == null) {
            // With no Handler, onChange runs on the thread that delivers the notification, not
            // necessarily the main thread.
            contentObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    loadAccountFromDb();
                }
            };
        }
        // Passing false means only changes to this exact URI, not its descendants, trigger a
        // reload.
        appContext.getContentResolver().registerContentObserver(ProviderUris.userUri, false,
                contentObserver);
    }

    /**
     * Reads the row whose _id is the current user id and copies its six columns into the static
     * fields. When no row matches, the fields keep their values.
     */
    public static void loadAccountFromDb() {
        if (appContext != null) {
            Cursor result = null;
            try {
                result = appContext.getContentResolver().query(ProviderUris.userUri,
                        new String[] {
                                "sid",
                                "uri",
                                "name",
                                "mobile_no",
                                "nick_name",
                                "services"
                        }, "_id = ?", new String[]{String.valueOf(getUserId())}, null
                );
                if (result != null && result.moveToFirst()) {
                    setSid(result.getInt(result.getColumnIndex("sid")));
                    setUri(result.getString(result.getColumnIndex("uri")));
                    setName(result.getString(result.getColumnIndex("name")));
                    setMobileNo(result.getString(result.getColumnIndex("mobile_no")));
                    setNickName(result.getString(result.getColumnIndex("nick_name")));
                    setServices(result.getString(result.getColumnIndex("services")));
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so callers cannot tell a failed query from a
                // missing row.
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (result != null) {
                    result.close();
                }
            }
        }
    }

    public static void setServices(String service){
        services = service;
    }

    public static String getServices(){
        return services;
    }

    /**
     * The user id lives in PrinofenConfig, so loadAccountFromDb and queryUri query whatever id it
     * holds at the time of the call.
     */
    public static int getUserId() {
        return PrinofenConfig.getUserId();
    }

    public static void setUserId(int userId) {
        PrinofenConfig.setUserId(userId);
    }

    public static String getLoginName() {
        return loginName;
    }

    public static void setLoginName(String loginName) {
        Account2.loginName = loginName;
    }

    public static String getEncryptedPassword() {
        return encryptedPassword;
    }

    public static void setEncryptedPassword(String encryptedPassword) {
        Account2.encryptedPassword = encryptedPassword;
    }

    public static String getEpid() {
        return epid;
    }

    public static void setEpid(String epid) {
        Account2.epid = epid;
    }

    public static String getCredential() {
        return credential;
    }

    public static void setCredential(String credential) {
        Account2.credential = credential;
        // A null or empty credential replaces credential but leaves encodedCredential at its
        // previous value.
        if (credential != null && !"".equals(credential)) {
            try {
				// Worked case: the credential "a b/c" is stored encoded as "a+b%2Fc".
				encodedCredential = URLEncoder.encode(credential);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public static String getEncodedCredential() {
        // Never returns null; callers get an empty string until a non-empty credential is set.
        return encodedCredential == null ? "" : encodedCredential;
    }

    /**
     * Read from UserShareStore on every call, with an empty string when absent. The next three
     * getters work the same way.
     */
    public static String getEncryptCredential() {
        return PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "");
    }
    public static String getEmotionConfig() {
        return PrinofenConfig.UserShareStore.getString("EMTION_CF", "");
    }
    public static String getCaiyunCredential() {
    	return PrinofenConfig.UserShareStore.getString("CAIYUN_CREDENTIAL", "");
    }
    public static String getMcloudCredential() {
    	return PrinofenConfig.UserShareStore.getString("MCLOUD_CREDENTIAL", "");
    }
    public static int getLoginType() {
        return loginType;
    }

    public static void setLoginType(int loginType) {
        Account2.loginType = loginType;
    }

    /**
     * Only the session values are cleared; the login name, password and account fields stay.
     */
    public static void clearCredentials() {
        epid = null;
        credential = null;
        encodedCredential = null;
    }

    /**
     * Services and the login fields are left as they are.
     */
    public static void clearAccountInfo() {
        setSid(-1);
        setUri(null);
        setName(null);
        setMobileNo(null);
        setNickName(null);
    }

    /**
     * Each registration is undone only when its object exists, and the objects themselves are kept
     * for a later init. appContext must already be set by init.
     */
    public static void release() {
        if (accountReceiver != null) {
            appContext.unregisterReceiver(accountReceiver);
        }
        if (contentObserver != null) {
            appContext.getContentResolver().unregisterContentObserver(contentObserver);
        }
        clearCredentials();
    }

    public static int getSid() {
        return sid;
    }

    public static void setSid(int sid) {
        Account2.sid = sid;
    }

    public static String getUri() {
        return uri;
    }

    public static void setUri(String uri) {
        Account2.uri = uri;
    }

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        Account2.name = name;
    }

    public static String getNickName() {
        return nickName;
    }

    public static void setNickName(String nickName) {
        Account2.nickName = nickName;
    }

    public static String getMobileNo() {
        // An empty or null number triggers a provider reload first; the result can still be null
        // when no row matches.
        if (TextUtils.isEmpty(mobileNo)) {
            loadAccountFromDb();
        }
        return mobileNo;
    }

    public static void setMobileNo(String mobileNo) {
        Account2.mobileNo = mobileNo;
    }

    private static String carrier;
    private static String carrierRegion;


    public static String getStoredServices(){
        return PrinofenConfig.UserShareStore.getString("SERVICES",null);
    }
    public static int getReddCount(){
        // An absent value yields -1, so hasRedd returns false. A stored value that is not an
        // integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(PrinofenConfig.UserShareStore.getString("REDD","-1"));
    }
    public static boolean hasRedd(){
        return getReddCount()>0;
    }

    public static String getServiceCode(){
        // Only the second comma-separated item is checked, and it is returned only when it is one
        // of the five listed codes. Otherwise, or when the list is empty or has no comma, the
        // result is null. For example, "10,53" gives "53" and "10,99" gives null.
        String ss = getStoredServices();
        String code = null;
        if(!TextUtils.isEmpty(ss) && ss.contains(",")){
            String[] ser = ss.split(",");

            if(ser[1].toString().equals("50"))
                code = "50";
            else if(ser[1].toString().equals("53"))
                code = "53";
            else if(ser[1].toString().equals("56"))
                code = "56";
            else if(ser[1].toString().equals("62"))
                code = "62";
            else if(ser[1].toString().equals("63"))
                code = "63";
        }
        return code;
    }

    public static boolean hasServiceCode50(){
        // This is a substring test on the whole stored list, so "50" matches anywhere in the text,
        // not only as a whole item. The next four methods differ only in the code they look for.
        String serCode = getStoredServices();
        if(!TextUtils.isEmpty(serCode)){
            if(serCode.contains("50"))
                return true;
        }
        return false;
    }

    public static boolean hasServiceCode63(){
        String serCode = getStoredServices();
        if(!TextUtils.isEmpty(serCode)){
            if(serCode.contains("63"))
                return true;
        }
        return false;
    }

    public static boolean hasServiceCode62(){
        String serCode = getStoredServices();
        if(!TextUtils.isEmpty(serCode)){
            if(serCode.contains("62"))
                return true;
        }
        return false;
    }

    public static boolean hasServiceCode53(){
        String serCode = getStoredServices();
        if(!TextUtils.isEmpty(serCode)){
            if(serCode.contains("53"))
                return true;
        }
        return false;
    }

    public static boolean hasServiceCode56(){
        String serCode = getStoredServices();
        if(!TextUtils.isEmpty(serCode)){
            if(serCode.contains("56"))
                return true;
        }
        return false;
    }

    /**
     * Runs the same user-row query as loadAccountFromDb but returns only the uri column, without
     * storing it. Before init, the call on the null context throws, the exception is caught, and
     * null is returned.
     */
    public static String queryUri() {
        Cursor result = null;
        String u = null;
        try {
            result = appContext.getContentResolver().query(ProviderUris.userUri,
                    new String[] { "sid",
                            "uri",
                            "name",
                            "mobile_no",
                            "nick_name" },
                            "_id = ?",
                            new String[] { String.valueOf(getUserId()) }, null);

            if (result != null && result.moveToFirst()) {
                u = result.getString(result.getColumnIndex("uri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }
        return u;
    }

}
