/*
 * Runs a login through LoginApi. login stores the password and listener, registers a local
 * receiver for login status broadcasts, and calls doLogin. doLogin configures the server address
 * and user agent, then builds credentials from the user's sid. Each status broadcast updates the
 * static loggedIn flag and either calls the listener or consumes a one-shot disconnect callback.
 * appContext is static: every getInstance call replaces it, destroy clears it, and doLogin, getSid
 * and configServer all read it.
 */
package cn.com.prinofen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.ProviderUris;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;

public class ImsCaasLoginTool {

	public static Context appContext;
	/**
	 * One-shot handler for the next disconnected status. When set, it is called in place of
	 * listener.loginFailed and then cleared.
	 */
	private LoginCallback callBack;
    public static ImsCaasLoginTool instance = null;
    public static boolean loggedIn = false;
    public static boolean loginInProgress = false;
    private String password;
    
	public interface LoginListener{
		void loginSucceed(String msg);
		void loginFailed(String msg);
	}
	
	/**
	 * Set by login; the receiver calls it on idle, on disconnect without a callback, and on
	 * connect.
	 */
	LoginListener listener;
	
	public interface LoginCallback{
		void callBack();
	}
	
	public ImsCaasLoginTool(Context context)
	{
		appContext = context;
	}
	
    /**
     * Returns the shared instance, but replaces appContext on every call, even when the instance
     * already exists.
     */
    public static ImsCaasLoginTool getInstance(Context context){
    	synchronized ("ImsCaasLoginTool") {
			appContext = context;
			if (instance == null) {
				instance = new ImsCaasLoginTool(context);
			}
			return instance;
		}
    }
	
    public void login(String password, LoginListener listener)
	{
    	// The flag is set before any result arrives. Later status broadcasts set it false or true.
    	setLoggedIn(true);
    	this.password = password;
    	this.listener = listener;
    	// Registering before LoginApi.login ensures status broadcasts from this attempt are
    	// caught. Repeat calls reuse the existing receiver.
    	registerStatusReceiver();
		doLogin();
    }
    
    private void doLogin(){
    	logDebug("------------------------------------登陆");
    	
        String defaultValue = ConfigReader.getAccountNavValue(appContext, Account2.getLoginName(), "sbc-addr", "");
        
        String[] strArr = defaultValue.split(":");
        // Only a value with exactly one colon is logged and kept. A value with no colon, or like
        // "a:b:c", is replaced by the built-in fallback address.
        if(2 == strArr.length)
        {
        	logUserAgent("prinofen/android_" + NetworkUtil.getClientAgent(appContext) + "_"+ NetworkUtil.getAgentSuffix(appContext) + strArr[0] + ":" + strArr[1]);
        } else {
        	defaultValue = "203.0.113.10:5060";
        }
        
        // configServer reads the stored value again and prefers it when it has two parts, so the
        // fallback is used only when the stored value is malformed.
        configServer(defaultValue);
        
        UserInfo userInfo = new UserInfo();
		// The username is a fixed prefix, then the sid, then "_f"; the authname is the part before
		// the first underscore. Example: sid "123" gives username "12520123_f" and authname
		// "12520123".
		userInfo.username = "12520" + getSid() + "_f";
		userInfo.password = password;
		userInfo.authname = stripUsername(userInfo.username);
		logDebug("userInfo.authname=" + userInfo.authname + "userInfo.name= "+userInfo.username);
		
		LoginCfg loginCfg = new LoginCfg();
		loginCfg.isAutoLogin = false;
		loginCfg.isRememberPassword = false;
		
		LoginApi.login(userInfo, loginCfg);
    }
    
    /**
     * Reads the mobile_no and sid columns of the user row whose _id is the current user id, and
     * returns the sid from the first row. It returns "" when the cursor is null, no row matches,
     * or the query throws. The finally block closes the cursor on every path.
     */
    private String getSid(){
        Cursor dbCursor = null;

        String mobileno = "";
        String sid = "";
        try
        {
            dbCursor = appContext.getContentResolver().query(ProviderUris.userUri, new String[] { "mobile_no", "sid" },
                        "_id=? ",
                        new String[] { String.valueOf(Account2.getUserId()) }, null);

            if (dbCursor != null)
            {
                if (dbCursor.moveToNext())
                {
                    mobileno = dbCursor.getString(dbCursor.getColumnIndex("mobile_no"));
                    sid = dbCursor.getString(dbCursor.getColumnIndex("sid"));
                }
            }

            return sid;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (dbCursor != null)
            {
                dbCursor.close();
            }
        }
        return "";
    }
    
	private void registerStatusReceiver(){
		logDebug("----fRegReceiver");
		// A non-null receiver means it is already registered, so it is created and registered only
		// once until destroy clears it.
		if(statusReceiver == null){
			statusReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
				    // Missing extras read as -1; a new status of -1 falls through to default and
				    // changes nothing.
				    int oldStatus = intent.getIntExtra("old_status", -1);
				    int newStatus = intent.getIntExtra("new_status", -1);
				    int reason = intent.getIntExtra("reason", -1);
				    PrinofenLog.debug("ImsCaasLoginTool",  "LoginStatusChangedReceiver the status is " +newStatus );
				    switch (newStatus) {
					case 0: // STATUS_IDLE
						setLoggedIn(false);
						logDebug("STATUS_IDLE------" + statusText(reason)+reason);
						// An idle status is reported as a failure only when loginInProgress is
						// false.
						if(ImsCaasLoginTool.loginInProgress == false) {
							listener.loginFailed(null);
						} 
						break;
						
					case 3: // STATUS_CONNECTING
						logDebug("STATUS_CONNECTING------" + statusText(reason)+reason);
						break;
						
					case 4: // STATUS_DISCONNECTING
						setLoggedIn(false);
						logDebug("STATUS_DISCONNECTING-----" + statusText(reason)+reason);
						break;
						
					case 2: // STATUS_DISCONNECTED
						//存储异常日志
						LogApi.copyLastLog();
						setLoggedIn(false);
						logDebug("STATUS_DISCONNECTED------" + statusText(reason)+reason);
						
						// The callback is cleared after one use, so the next disconnect goes to
						// listener.loginFailed.
						if (callBack != null) {
							callBack.callBack();
							callBack = null;
						}else {
							listener.loginFailed(null);
						}
						break;
						
					case 1: // STATUS_CONNECTED
						setLoggedIn(true);
						logDebug("Now is STATUS_CONNECTED------" + statusText(reason)+reason);
						listener.loginSucceed(null);
						break;
						
					default:
						break;
					}
				}
			};
			// Uses LocalBroadcastManager, so only in-process broadcasts with this action reach the
			// receiver.
			LocalBroadcastManager
					.getInstance(appContext)
					.registerReceiver(statusReceiver,
							new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
		}
	}
	
	private void logDebug(String msg){
		PrinofenLog.debug("ImsCaasLoginTool", msg);
	}
	
    /**
     * Also registers the receiver, so the callback fires even if login was never called on this
     * instance.
     */
    public void setDisconnectCallback(LoginCallback callBack){
    	this.callBack = callBack;
    	registerStatusReceiver();
    }
    
	public static boolean isLoggedIn()
	{
		return loggedIn;
	}

	public static void setLoggedIn(boolean loggedIn)
	{
		ImsCaasLoginTool.loggedIn = loggedIn;
	}
    
    BroadcastReceiver statusReceiver = null;
    boolean receiverRegistered = false;
    
    /**
     * A stored sbc-addr in "host:port" form wins over defaultValue. The part before ":" goes to entry 3, the part
     * after to entry 4, and entry 16 gets the agent string.
     */
    private static void configServer(String defaultValue){
    	String stored = ConfigReader.getAccountNavValue(appContext, Account2.getLoginName(), "sbc-addr", defaultValue);
    	if (stored != null && stored.split(":").length == 2) {
    		defaultValue = stored;
    	}
    	
		// strs has two parts here, because doLogin passes either a two-part value or the fallback,
		// and a stored value replaces it only when it has two parts.
		String[] strs = defaultValue.split(":");
		
		int local = 3;
		int strSP = 4;
		int type = Integer.MAX_VALUE;
		LoginApi.setConfig(local, type, strs[0]);
		LoginApi.setConfig(strSP, type, strs[1]);
		
		int userAgent =16;
		LoginApi.setConfig(userAgent, type, "prinofen/android_" + NetworkUtil.getClientAgent(appContext) + "_" + NetworkUtil.getAgentSuffix(appContext));
	}
    
    /**
     * Returns the text before the first underscore. Without an underscore, indexOf gives -1,
     * substring throws, the error is logged, and the name is returned unchanged.
     */
    private String stripUsername(String username) {
		try {
			username = username.substring(0, username.indexOf("_"));
		} catch (Exception e) {
			logDebug("号码裁切" + e.getMessage());
		}
		return username;
	}
    
	/**
	 * Clearing statusReceiver lets a later login register again. Because appContext is nulled,
	 * getInstance must be called again before the next login.
	 */
	public void destroy(){
		logDebug("---disInit");
		if(statusReceiver != null){
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
		appContext = null;
	}
	
	/**
	 * Turns a status reason code into log text. -1, the value used for a missing extra, gives
	 * "none"; any unlisted code gives "unknown".
	 */
	private String statusText(int reason)
	{
		switch (reason) {
		case -1:
			return "none";
		case 0:
			return "auth failed";

		case 1:
			return "connect error";

		case 5:
			return "force logout";

		case 8:
			return "user canceled";

		case 10:
			return "no network";

		case 3:
			return "wrong local time";

		case 2:
			return "server busy";

		default:
			return "unknown";
		}
	}
	
	private void logUserAgent(String msg) {
		PrinofenLog.debug("ImsCaasLoginTool", msg);
	}
}
