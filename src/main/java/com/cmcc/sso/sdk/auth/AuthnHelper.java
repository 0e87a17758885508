/*
 * Client side of an authentication service reached over Android IPC. Each public request checks
 * its arguments, fills a Bundle with keys and a command id, and hands it to requestService.
 * requestService either calls an ISsoService that is already bound, or binds one (first in the
 * package from ServiceUtils, then in the calling app) and sends the Bundle once connected. Most
 * requests go through procCheckApp, which sends command 2 with the real command in nextcommandid,
 * so the app's appid, appkey and package name travel with every such request. Results return
 * through the IPCCallback stub, which turns the Bundle into JSON via AuthnResult and hands it to
 * callbackToApp; callbackToApp unbinds, clears the busy flag and notifies the listener, so each
 * request opens and closes its own binding.
 */
package com.cmcc.sso.sdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.sso.sdk.util.HttpUtil;
import com.cmcc.sso.sdk.util.LogUtil;
import com.cmcc.sso.sdk.util.ServiceUtils;
import com.cmcc.sso.service.IPCCallback;
import com.cmcc.sso.service.ISsoService;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class AuthnHelper {

    /**
     * Supplies the package name sent with requests; its application context is used for every bind
     * and unbind.
     */
    public Context mContext;
    /**
     * Non-null only between onServiceConnected and the next callbackToApp, which sets it back to
     * null; while set, requestService calls it directly instead of binding again.
     */
    private ISsoService mIService = null;
    /**
     * The binding currently held, if any; requestService unbinds an old one before creating a new
     * one, and callbackToApp unbinds it and sets it to null.
     */
    private ServiceConnection mServiceConnection = null;
    /**
     * Sent as "isdefault" in most request bundles; changing it affects only Bundles built after
     * the change.
     */
    private boolean mIsDefaultUI = true;
    /**
     * Nothing in this class assigns it, so "istest" is always sent as false.
     */
    private boolean mIsTest = false;
    /**
     * One listener slot for the whole instance: each request stores its listener here before any
     * check, so the listener given most recently receives whatever result callbackToApp delivers
     * next.
     */
    public TokenListener mListener;
    /**
     * Busy flag, set after a request's arguments pass their checks and cleared only in
     * callbackToApp; getSmsCode, cleanSSO, selectSimLogin and setConnectUrl neither check nor set
     * it.
     */
    private boolean isRunning = false;
    /**
     * Set to true by any callback whose result code is 102000, and never set back to false in this
     * class; changeAccount, cleanSSO and selectSimLogin refuse to run (102202) until it is true.
     */
    private boolean isCheckAppSignOk = false;

    /**
     * Taken from successful token results (commands 3 to 6 and 16) and sent by cleanSSO; it stays
     * null until such a result has arrived.
     */
    private String mPassId;
    /**
     * Package that requestService binds first; a null or empty value sends requests down the
     * download-URI path instead. Being static, it is shared by all instances, and each constructor
     * overwrites it.
     */
    private static String mLatestSvcPkgName = null;
    /**
     * Package that requestService binds to when binding to mLatestSvcPkgName fails; static and
     * overwritten by each constructor.
     */
    private static String mCurrentAppPkgName = null;

    /**
     * Added as "sdkVersion" to every Bundle that requestService sends to the service.
     */
    private static final String CMCC_SSO_SDK_VERION = "ANDIDMP-ANDROIDV2.1.0_SDK";

    /* 保存checkapp时输入的appid */
    private String mAppid;

    // IPC Service的回调对象(mCallback返回鉴权结果)
    private IPCCallback mCallback = new IPCCallback.Stub() {

        @Override
        public void callback(Bundle bundle) throws RemoteException {
            JSONObject json = null;
            int resultcode = bundle.getInt("resultCode");
            // 102000 counts as success: it marks the app check as passed, then the returned
            // "commandid" selects the JSON builder. Any other code is sent to the app with the
            // service's resultString.
            if (102000 == resultcode) {
                /* 处理checkapp成功消息 */
                isCheckAppSignOk = true;

                int commandid = bundle.getInt("commandid");
                LogUtil.info("commandid = " + commandid);
                // Worked case: a success with commandid 7 or 8 becomes a user list, and one with
                // 17 carries back the "validcode" string.
                switch (commandid) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 16:
                        json = AuthnResult.getResultForToken(bundle);
                        // Kept so that a later cleanSSO can send it.
                        mPassId = bundle.getString("passid");
                        break;
                    case 7:
                    case 8:
                        json = AuthnResult.getUserList(bundle);
                        break;
                    case 17:
                        json = AuthnResult.callbackForRandom(resultcode, bundle.getString("validcode"));
                        break;
                    // Successes for commands without their own builder here, such as registration
                    // (10, 18), password reset (11, 19), password change (12) and SMS code (13),
                    // get only the plain result code.
                    default:
                        json = AuthnResult.getResult(resultcode, null);
                        break;
                }
            } else {
                json = AuthnResult.getResult(resultcode, bundle.getString("resultString"));
            }

            LogUtil.info(json.toString());
            // The result is sent on through callbackToApp, which also unbinds and clears isRunning
            // before the listener runs.
            callbackToApp(json); // 调用TokenListener返回鉴权结果
        }
    };

    /**
     * Records the package names of the service and of this app in the static fields; no binding
     * happens here, only on the first request.
     */
    public AuthnHelper(Context context) {
        mContext = context;
        mLatestSvcPkgName = new ServiceUtils(mContext).startService();
        mCurrentAppPkgName = context.getPackageName();
    }

    // 通过反射初始化原生邮箱激活SDK
    private void tryNativeMail() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                Class<?> clazz;
                Object obj;
                try {
                    Looper.prepare();
                } catch (Exception e) {
                    LogUtil.debug("++fail to call Looper.prepare++");
                }
                try {
                    clazz = Class.forName("cn.richinfo.automail.NativeMailActivationSDK");
                } catch (Exception e) {
                    LogUtil.debug("++load class cn.richinfo.automail.NativeMailActivationSDK failed++");
                    return null;
                }
                if (clazz != null) {
                    try {
                        Method getInfo = clazz.getMethod("getInstance");
                        if (getInfo != null) {
                            obj = getInfo.invoke(clazz);
                            if (obj != null) {
                                Method method = clazz.getDeclaredMethod("init", Context.class);
                                method.invoke(obj, mContext);
                                LogUtil.debug("+++init NativeMailActivationSDK success+++");
                                return null;
                            }
                        }

                    } catch (Exception e) {
                        LogUtil.debug("+++init NativeMailActivationSDK failed+++");
                        return null;
                    }
                }
                LogUtil.debug("+++init NativeMailActivationSDK failed+++");
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * 设置是否使用SDK默认界面
     * 
     * @param isDefaultUI ：boolean，是否使用SDK默认界面，true,使用；false, 不使用。
     */
    public void setDefaultUI(boolean isDefaultUI) {
        LogUtil.info("isDefaultUI = " + isDefaultUI);
        // Read only when a request Bundle is built, so requests already sent are not affected.
        this.mIsDefaultUI = isDefaultUI;
    }

    /**
     * 获取令牌
     * 
     * @param appid :String,应用的APPID
     * @param appkey :String,应用的APPKEY
     * @param username :String,用户名
     * @param usertype :String,用户鉴权类型，如gba,wap,datasms,mannal。
     *            如果usertype为空或包含"default"，则使用默认方式gba,wap,datasms,mannal。
     * @param listener ：返回鉴权结果
     */
    public void getAccessToken(String appid, String appkey, String username, String usertype, TokenListener listener) {
        LogUtil.info("getAccessToken start.");
        // "1" is sent as "issipapp" to ask for a token; getAppPassword sends "2" for a signature.
        startGetToken(appid, appkey, username, usertype, "1", listener);
    }

    /**
     * 获取签名
     * 
     * @param appid :String,应用的APPID
     * @param appkey :String,应用的APPKEY
     * @param username :String,用户名
     * @param usertype :String,用户鉴权类型，如gba,wap,datasms,mannal。
     *            如果usertype为空或包含"default"，则使用默认方式gba,wap,datasms,mannal。
     * @param listener ：返回鉴权结果
     */
    public void getAppPassword(String appid, String appkey, String username, String usertype, TokenListener listener) {
        LogUtil.info("getAppPassword start.");
        startGetToken(appid, appkey, username, usertype, "2", listener);
    }

    /**
     * 获取令牌实现
     * 
     * @param appid
     * @param appkey
     * @param username
     * @param usertype
     * @param sipApp : "1"获取令牌 ; "2"获取签名
     * @param listener
     */
    private void startGetToken(String appid, String appkey, String username, String usertype, String sipApp,
            TokenListener listener) {
        LogUtil.info("startGetToken start.");

        // With no listener there is nobody to report to, so it returns before touching any state.
        if (null == listener) {
            LogUtil.error("startGetToken, listener is null.");
            return;
        }
        this.mListener = listener;

        // Null and empty values are checked before trim() so that trim() is never called on null;
        // a value such as "  " passes here and is caught by the check that follows, both giving
        // 102203.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
            LogUtil.error("startGetToken, appid or appkey is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }
        if (TextUtils.isEmpty(appid.trim()) || TextUtils.isEmpty(appkey.trim())) {
            LogUtil.error("startGetToken, appid or appkey contains only space.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // The busy check comes after argument checks, so bad arguments get 102203 even while
        // another request is running.
        if (isRunning) {
            LogUtil.error("startGetToken running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;

        // A null or empty usertype, or one containing "default" such as "wap,default", is replaced
        // with the full list "gba,wap,datasms,mannal".
        if (TextUtils.isEmpty(usertype) || usertype.indexOf("default") != -1) {
            usertype = "gba,wap,datasms,mannal";
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("logintype", usertype);
        bundle.putBoolean("istest", mIsTest);
        bundle.putString("issipapp", sipApp);
        bundle.putString("username", username);
        bundle.putString("showuname", username);

        /* 先进行应用签名校验，再执行后续命令 */
        procCheckApp(bundle, appid.trim(), appkey.trim(), 3);
        // The Bundle leaves as command 2 with nextcommandid 3, using the trimmed appid and appkey.
        requestService(bundle, mCallback);
    }

    /**
     * 根据条件获取令牌
     * 
     * @param appid :String,应用的APPID
     * @param appkey :String,应用的APPKEY
     * @param type :int,鉴权类型，取值1、2、3，其它值返回参数错误
     * @param username :String,用户名
     * @param password :String,密码
     * @param listener 返回鉴权结果
     */
    public void getAccessTokenByCondition(String appid, String appkey, int type, String username, String password,
            TokenListener listener) {
        LogUtil.info("getAccessTokenByCondition start.");

        startGetTokenByCondition(appid, appkey, type, username, password, "1", listener);
    }

    /**
     * 根据条件获取签名
     * 
     * @param appid
     * @param appkey
     * @param type
     * @param username
     * @param password
     * @param listener
     */
    public void getAppPasswordByCondition(String appid, String appkey, int type, String username, String password,
            TokenListener listener) {
        LogUtil.info("getAppPasswordByCondition start.");

        startGetTokenByCondition(appid, appkey, type, username, password, "2", listener);
    }

    /**
     * 根据条件获取令牌或签名的实现
     * 
     * @param appid
     * @param appkey
     * @param type
     * @param username
     * @param password
     * @param sipApp
     * @param listener
     */
    private void startGetTokenByCondition(String appid, String appkey, int type, String username, String password,
            String sipApp, TokenListener listener) {
        LogUtil.info("startGetTokenByCondition start.");

        if (null == listener) {
            LogUtil.error("startGetTokenByCondition, listener is null.");
            return;
        }

        this.mListener = listener;

        // Unlike startGetToken, username is required here too; an empty password is not rejected.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(username)) {
            LogUtil.error("startGetTokenByCondition, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }
        if (TextUtils.isEmpty(appid.trim()) || TextUtils.isEmpty(appkey.trim()) || TextUtils.isEmpty(username.trim())) {
            LogUtil.error("startGetTokenByCondition, input param contains only white space char.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        if (isRunning) {
            LogUtil.error("startGetTokenByCondition running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        // isRunning is set before the type is checked; an invalid type ends in callbackToApp,
        // which clears it again.
        isRunning = true;

        int commandid;
        // Worked case: type 2 becomes command 5 and is sent as nextcommandid 5; type 0 or 4 gets
        // 102203.
        switch (type) {
            case 1:
                commandid = 4;
                break;
            case 2:
                commandid = 5;
                break;
            case 3:
                commandid = 6;
                break;
            default:
                LogUtil.info("startGetTokenByCondition, authnType is [" + type + "].");
                callbackToApp(AuthnResult.getResult(102203));
                return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("username", username);
        bundle.putString("showuname", username);
        bundle.putString("issipapp", sipApp);
        bundle.putString("password", password);

        // appid and appkey are passed as given, without trim, so a value such as " abc" is stored
        // in mAppid with its space.
        procCheckApp(bundle, appid, appkey, commandid);

        requestService(bundle, mCallback);
    }

    /**
     * 使用此用户名获取token并切换当前用户
     * 
     * @param authUsername 用户名
     * @param listener
     */
    public void changeAccount(String authUsername, TokenListener listener) {
        LogUtil.info("changAccount start.");

        if (listener == null) {
            LogUtil.info("changAccount, listener is null.");
            return;
        }
        mListener = listener;

        if (isRunning) {
            LogUtil.info("changAccount running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }

        // Requires that some earlier callback, from any request, returned 102000.
        if (!isCheckAppSignOk) {
            LogUtil.info("changAccount, checkappsign failed.");
            callbackToApp(AuthnResult.getResult(102202));
            return;
        }

        // 参数值有效性检查
        isRunning = true;
        // This check runs after isRunning is set; the rejection goes through callbackToApp, which
        // clears the flag again.
        if (TextUtils.isEmpty(authUsername)) {
            LogUtil.info("changAccount, appid or username is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("username", authUsername);
        // Command 8 is sent directly, not through procCheckApp, so it carries the appid saved by
        // the most recent procCheckApp call instead of a fresh app check.
        bundle.putInt("commandid", 8);
        bundle.putString("appid", mAppid);

        requestService(bundle, mCallback);
    }

    /**
     * 获取用户列表,用于切换账号
     * 
     * @param appid
     * @param appkey
     * @param listener 回调
     */
    public void getAccountList(String appid, String appkey, TokenListener listener) {
        LogUtil.info("getAccountList start.");

        if (listener == null) {
            LogUtil.info("getAccountList, listener is null.");
            return;
        }
        mListener = listener;

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
            LogUtil.info("getAccountList, appid or appkey is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        if (isRunning) {
            LogUtil.info("getAccountList running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }

        isRunning = true;
        // The Bundle holds only the app-check keys that procCheckApp adds; command 7 comes back as
        // a user list in the callback.
        Bundle bundle = new Bundle();

        procCheckApp(bundle, appid, appkey, 7);
        requestService(bundle, mCallback);
    }

    /**
     * 清除sso记录
     * 
     * @param listener
     */
    public void cleanSSO(TokenListener listener) {
        LogUtil.info("cleanSSO start.");

        // A null listener is only logged and the request still goes ahead; callbackToApp then has
        // nobody to notify and drops the result.
        if (listener == null) {
            LogUtil.info("changAccount, listener is null.");
        }
        this.mListener = listener;

        if (!isCheckAppSignOk) {
            LogUtil.info("cleanSSO, check app sign first please.");
            callbackToApp(AuthnResult.getResult(102202));
            return;
        }

        // Command 9 is sent without an app check, reusing mAppid and mPassId from earlier calls;
        // mPassId is null if no token result has arrived yet.
        Bundle bundle = new Bundle();
        bundle.putInt("commandid", 9);
        bundle.putString("appid", mAppid);
        bundle.putString("passid", mPassId);

        requestService(bundle, mCallback);
    }

    /**
     * 获取短信验证码
     * 
     * @param appid
     * @param appkey
     * @param mobilenumber 手机号码
     * @param authType 业务类型
     * @param listener
     */
    public void getSmsCode(String appid, String appkey, String mobilenumber, String authType, TokenListener listener) {
        LogUtil.info("getSmsCode start.");

        // As in cleanSSO, a null listener does not stop the request.
        if (listener == null) {
            LogUtil.info("getSmsCode, listener is null.");
        }
        this.mListener = listener;

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mobilenumber)) {
            LogUtil.info("getSmsCode, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("username", mobilenumber);
        bundle.putString("busitype", authType);

        // Sent as command 2 with nextcommandid 13 through startGetSmsCode, which passes no
        // callback of its own.
        procCheckApp(bundle, appid, appkey, 13);
        startGetSmsCode(bundle);
    }

    /**
     * 校验验证码
     * 
     * @param appid
     * @param appkey
     * @param mobilenumber
     * @param validcode
     * @param busitype
     * @param listener
     */
    public void checkSmsCode(String appid, String appkey, String mobilenumber, String validcode, String busitype,
            TokenListener listener) {
        LogUtil.info("checkSmsCode start.");

        if (listener == null) {
            LogUtil.info("checkSmsCode, listener is null.");
            return;
        }
        this.mListener = listener;

        // mobilenumber is not checked here; only appid, appkey and validcode must be non-empty.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(validcode)) {
            LogUtil.info("checkSmsCode, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }
        if (isRunning) {
            LogUtil.info("checkSmsCode running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }

        isRunning = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("username", mobilenumber);
        bundle.putString("busitype", busitype);
        bundle.putString("validcode", validcode);

        // On success, command 17 comes back through callbackForRandom with the service's
        // "validcode".
        procCheckApp(bundle, appid, appkey, 17);
        requestService(bundle, mCallback);
    }

    /**
     * 传入sim卡编号以及随机数,用于双卡用户选择登录的卡
     * 
     * @param simNo 编号，1或2
     * @param randomSso 随机数，不能为0
     * @param listener
     */
    public void selectSimLogin(int simNo, long randomSso, TokenListener listener) {

        LogUtil.info("selectSimLogin start.");

        if (listener == null) {
            LogUtil.info("selectSimLogin, listener is null.");
            return;
        }
        this.mListener = listener;

        // && binds tighter than ||, so the test reads (simNo is neither 1 nor 2) or randomSso is
        // 0: simNo 3 is rejected, and so is simNo 1 with randomSso 0.
        if (simNo != 1 && simNo != 2 || randomSso == 0) {
            LogUtil.info("selectSimLogin, simno is " + simNo + ".");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }
        if (!isCheckAppSignOk) {
            LogUtil.info("selectSimLogin, check app sign first please.");
            callbackToApp(AuthnResult.getResult(102202));
            return;
        }

        // Command 16 is sent directly, without appid or an app check; a success for it is turned
        // into a token result and updates mPassId.
        Bundle bundle = new Bundle();
        bundle.putInt("commandid", 16);
        bundle.putInt("simno", simNo);
        bundle.putLong("randomsso", randomSso);

        startGetSmsCode(bundle);
    }

    public void startGetSmsCode(Bundle bundle) {
        // With a null callback, a service that is already bound receives null; if a new binding is
        // made, onServiceConnected sends mCallback instead.
        requestService(bundle, null);
    }

    /**
     * 注册用户
     * 
     * @param appid
     * @param appkey
     * @param mobilenumber
     * @param pwd
     * @param validcode
     * @param listener
     */
    public void registerUser(String appid, String appkey, String mobilenumber, String pwd, String validcode,
            TokenListener listener) {
        LogUtil.info("registerUser start.");

        if (listener == null) {
            LogUtil.info("registerUser, listener is null.");
            return;
        }
        this.mListener = listener;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mobilenumber)
                || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(validcode)) {
            LogUtil.info("registerUser, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        if (isRunning) {
            LogUtil.info("registerUser running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("username", mobilenumber);
        bundle.putString("password", pwd);
        bundle.putString("validcode", validcode);

        // Sent as command 2 with nextcommandid 10.
        procCheckApp(bundle, appid, appkey, 10);
        requestService(bundle, mCallback);
    }

    /**
     * 注册随机码
     * 
     * @param appid
     * @param appkey
     * @param mobilenumber
     * @param pwd
     * @param validcode
     * @param listener
     */
    public void registerForRandom(String appid, String appkey, String mobilenumber, String pwd, String validcode,
            TokenListener listener) {
        LogUtil.info("registerUser start.");

        if (listener == null) {
            LogUtil.info("registerUser, listener is null.");
            return;
        }
        this.mListener = listener;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mobilenumber)
                || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(validcode)) {
            LogUtil.info("registerUser, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        if (isRunning) {
            LogUtil.info("registerUser running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("username", mobilenumber);
        bundle.putString("password", pwd);
        bundle.putString("validcode", validcode);

        // Same checks and Bundle as registerUser, but nextcommandid is 18.
        procCheckApp(bundle, appid, appkey, 18);
        requestService(bundle, mCallback);
    }

    /**
     * 重置密码
     * 
     * @param appid
     * @param appkey
     * @param mobilenumber
     * @param pwd
     * @param validcode
     * @param listener
     */
    public void resetPassword(String appid, String appkey, String mobilenumber, String pwd, String validcode,
            TokenListener listener) {
        LogUtil.info("resetPassword start.");

        if (listener == null) {
            LogUtil.info("resetPassword, listener is null.");
            return;
        }
        this.mListener = listener;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mobilenumber)
                || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(validcode)) {
            LogUtil.info("resetPassword, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        if (isRunning) {
            LogUtil.info("resetPassword running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("username", mobilenumber);
        bundle.putString("password", pwd);
        bundle.putString("validcode", validcode);

        // Sent as command 2 with nextcommandid 11.
        procCheckApp(bundle, appid, appkey, 11);
        requestService(bundle, mCallback);
    }

    /**
     * 重置随机码,逻辑与resetPassword一致
     * 
     * @param appid
     * @param appkey
     * @param mobilenumber
     * @param pwd
     * @param validcode
     * @param listener
     */
    public void resetPwdForRandom(String appid, String appkey, String mobilenumber, String pwd, String validcode,
            TokenListener listener) {
        LogUtil.info("resetPwdForRandom start.");

        if (listener == null) {
            LogUtil.info("resetPwdForRandom, listener is null.");
            return;
        }
        this.mListener = listener;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mobilenumber)
                || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(validcode)) {
            LogUtil.info("resetPwdForRandom, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        if (isRunning) {
            LogUtil.info("resetPwdForRandom running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("username", mobilenumber);
        bundle.putString("password", pwd);
        bundle.putString("validcode", validcode);

        // Same as resetPassword except that nextcommandid is 19.
        procCheckApp(bundle, appid, appkey, 19);
        requestService(bundle, mCallback);
    }

    /**
     * 修改密码
     * 
     * @param appid
     * @param appkey
     * @param mobilenumber
     * @param pwd
     * @param newpwd
     * @param listener
     */
    public void changePassword(String appid, String appkey, String mobilenumber, String pwd, String newpwd,
            TokenListener listener) {
        LogUtil.info("changePassword start.");

        if (listener == null) {
            LogUtil.info("changePassword, listener is null.");
            return;
        }
        this.mListener = listener;

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mobilenumber)
                || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(newpwd)) {
            LogUtil.info("changePassword, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        if (isRunning) {
            LogUtil.info("changePassword running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }
        isRunning = true;

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", mIsDefaultUI);
        bundle.putString("username", mobilenumber);
        bundle.putString("password", pwd);
        bundle.putString("newpassword", newpwd);

        // Sent as command 2 with nextcommandid 12; the old and new passwords travel as "password"
        // and "newpassword".
        procCheckApp(bundle, appid, appkey, 12);
        requestService(bundle, mCallback);
    }

    /**
     * 设置交互地址和短信端口
     * 
     * @param connectUrl 交互地址
     * @param connectSmsPort 短信端口
     */
    public void setConnectUrl(String connectUrl, String connectSmsPort) {

        // No checks and no listener change: the two values are sent as command 33 with no callback
        // of its own.
        Bundle bundle = new Bundle();
        bundle.putString("connectUrl", connectUrl);
        bundle.putString("connectSmsPort", connectSmsPort);
        bundle.putInt("commandid", 33);
        requestService(bundle, null);
    }

    /**
     * Wraps a request in the app check: the Bundle always leaves with commandid 2, the requested
     * command goes in nextcommandid, and appid, appkey, package name and istest are added beside
     * it.
     */
    private void procCheckApp(Bundle bundle, String appid, String appkey, int command) {
        bundle.putInt("commandid", command);
        // Saved for changeAccount and cleanSSO, which send it without running procCheckApp again.
        mAppid = appid;
        // Overwrites the "commandid" written just above. Worked case: getAccountList ends with
        // commandid 2 and nextcommandid 7.
        bundle.putInt("commandid", 2);
        bundle.putInt("nextcommandid", command);
        bundle.putString("appkey", appkey);
        bundle.putString("packagename", mContext.getPackageName());
        bundle.putBoolean("istest", mIsTest);
        LogUtil.info("procCheckApp, the app packagename is " + mContext.getPackageName());
        bundle.putString("appid", mAppid);

    }

    /**
     * Sends a Bundle to the service, binding first if needed. Every outcome except a
     * RemoteException on a bound service ends in callbackToApp, either through the IPC callback or
     * one of the error codes here.
     */
    private void requestService(final Bundle values, IPCCallback callback) {
        // A null or empty package means no service to bind to; the latest-APK URI is fetched over
        // HTTP on a new thread and delivered as result 102002, so the listener is called from that
        // thread.
        if (TextUtils.isEmpty(mLatestSvcPkgName)) {
            LogUtil.error("no ssoservice exist.");
            new Thread() {
                public void run() {
                    String result = HttpUtil.getLatestAPKUri();
                    JSONObject json = AuthnResult.callbackForUri(102002, result);
                    callbackToApp(json);
                }
            }.start();
            return;
        } else {
            values.putString("sdkVersion", CMCC_SSO_SDK_VERION);
            // Calls the service directly with the given callback. A RemoteException is only
            // printed, so no result reaches the listener and isRunning stays set.
            if (null != mIService) {
                try {
                    mIService.callback(values, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.info("ServiceConnection, cmcc-sso-sdk.jar version[" + CMCC_SSO_SDK_VERION + "].");
                // Releases a binding left from an earlier request before replacing the connection
                // object.
                if (mServiceConnection != null) {
                    mContext.getApplicationContext().unbindService(mServiceConnection);
                }
                mServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // A dropped connection is reported as 102001 and, through callbackToApp,
                        // also unbinds and clears isRunning.
                        JSONObject callbackObj = AuthnResult.getResult(102001);
                        callbackToApp(callbackObj);
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // Takes mCallback rather than the callback argument, so the stub is always
                        // passed to the service once a fresh binding connects.
                        mIService = ISsoService.Stub.asInterface(service);
                        if (null == mIService) {
                            LogUtil.info("com.cmcc.sso.service.SsoService get token, mIService = null.");
                        } else {
                            try {
                                // 绑定成功后，请求服务
                                mIService.callback(values, mCallback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                Intent intent = new Intent();
                intent.setAction("com.cmcc.sso.Action.SsoService");
                // Explicit target: the SsoService class inside the package chosen by ServiceUtils.
                intent.setClassName(mLatestSvcPkgName, "com.cmcc.sso.service.SsoService");
                boolean bind = mContext.getApplicationContext().bindService(intent, mServiceConnection,
                        Context.BIND_AUTO_CREATE);
                // If binding there fails, the same intent is retargeted at the SsoService in this
                // app's own package; only when both fail is 102001 reported.
                if (!bind) {
                    LogUtil.error("bind latest version service failed.");
                    // 回退到当前应用内的服务
                    intent.setClassName(mCurrentAppPkgName, "com.cmcc.sso.service.SsoService");
                    bind = mContext.getApplicationContext().bindService(intent, mServiceConnection,
                            Context.BIND_AUTO_CREATE);
                    if (!bind) {
                        LogUtil.error("bind current app service failed.");
                        callbackToApp(AuthnResult.getResult(102001));
                    }
                }
            }
        }

    }

    /**
     * Ends every request. It unbinds and clears state before calling the listener, so a listener
     * that starts a new request from inside onGetTokenComplete finds isRunning false and no
     * connection left open.
     */
    private void callbackToApp(JSONObject json) {
        if (mServiceConnection != null) {
            mContext.getApplicationContext().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        mIService = null;
        isRunning = false;

        // With no listener stored, the result is dropped without being logged.
        if (mListener != null) {
            LogUtil.debug(json.toString());
            mListener.onGetTokenComplete(json);
        }
    }

}
