/*
 * Shows a dialog-style login panel that signs a user in with a phone number and a four-character
 * SMS password. Tapping the get-code button validates the number and starts a 30-second countdown
 * that locks the button. It then sends a get-SMS-password request from a background thread; the
 * callback posts a what=1 message to MyHandler, which saves the returned SMS key and the random
 * keyA in StoreConfig. The login button builds an encrypted keyA:password credential and sends the
 * login request. On success it caches the account data and broadcasts a status intent. MyHandler
 * then handles what=2, hiding the loading overlay and notifying LoginFunEntry.loginListener.
 */
package com.obvalin.sdk.imps.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvalin.sdk.common.util.AndroidUtil;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.login.inter.GetSmsPwdRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.login.AccountLogic;
import com.obvalin.sdk.imps.login.ServerConfig;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.obvalin.sdk.imps.utils.ContactUtil;
import com.obvalin.sdk.imps.utils.MResource;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.sdk.user.login.GetSmsPwdReqArgs;
import com.obvalin.sdk.user.login.GetSmsPwdRspArgs;
import com.obvalin.sdk.user.login.LoginWithSmsPwdReqRets;
import com.obvalin.sdk.user.login.LoginWithSmsPwdRspRets;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class LoginBySmsPwdHalfActivity extends Activity {
    private String TAG = LoginBySmsPwdHalfActivity.class.getSimpleName();

    private LinearLayout mLinearLayout_outer_background;
    private LinearLayout mLinearLayout_inside_background;
    private RoundImageView mLinearLayout_image_background;

    private EditText mEditText_phone;
    private EditText mEditText_code;
    private Button mButton_getCode;
    private Button mButton_login;

    private RelativeLayout mRelativeLayout_loading;
    private ImageView mImageView_loading;

    private BzLogicManager bzLogicManager;
    private TimeCount time;
    private MyHandler myHandler;

    /**
     * Kept as a field because MyHandler reads its keyA later, when the success message arrives,
     * and stores it as USER_LOGIN_KEYA for login() to use.
     */
    private GetSmsPwdRequestArgs getSmsPwdQequest;

    /**
     * The TextWatchers keep these in step with the fields, so initView can refill the newly
     * inflated views after onConfigurationChanged; both start empty, so the first initView leaves
     * the fields blank.
     */
    private String phone = "";
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window features are
        // already fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "layout", "activity_login_smspwd_half"));
        initView();
        setWidgetListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again replaces every view, so initView must rebind the fields and
        // refill the saved text, and setWidgetListener must reattach listeners; that also creates
        // a fresh MyHandler and TimeCount.
        setContentView(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "layout", "activity_login_smspwd_half"));
        initView();
        setWidgetListener();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish no longer update the button once the
        // activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        // 取得外层背景
        mLinearLayout_outer_background = (LinearLayout) findViewById(MResource.getIdByName(
                LoginBySmsPwdHalfActivity.this, "id", "login_by_smspwd_half_outer_background"));
        // 取得内层背景
        mLinearLayout_image_background = (RoundImageView) findViewById(MResource.getIdByName(
                LoginBySmsPwdHalfActivity.this, "id", "login_by_smspwd_half_image_background"));
        // 设置内层背景边角的“弧度”
        mLinearLayout_image_background.setRectAdius(4);
        // 取得内层背景容器
        mLinearLayout_inside_background = (LinearLayout) findViewById(MResource.getIdByName(
                LoginBySmsPwdHalfActivity.this, "id", "login_by_smspwd_half_inside_background"));
        // 取得手机号输入框
        mEditText_phone = (EditText) findViewById(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "id",
                "login_by_smspwd_half_num"));
        // Restores the number typed before a configuration change; on first creation phone is
        // empty and the field is left as inflated.
        if(phone != null && !phone.equals("")){
            mEditText_phone.setText(phone);
        }
        // 取得验证码框
        mEditText_code = (EditText) findViewById(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "id",
                "login_by_smspwd_half_code"));
        if(password != null && !password.equals("")){
            mEditText_code.setText(password);
        }
        // 取得发送短信的按钮
        mButton_getCode = (Button) findViewById(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "id",
                "login_by_smspwd_half_getcode"));
        // 取得登录的按钮
        mButton_login = (Button) findViewById(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "id",
                "login_by_smspwd_half_login"));
        // 取得loading界面主题
        mRelativeLayout_loading = (RelativeLayout) findViewById(MResource.getIdByName(LoginBySmsPwdHalfActivity.this,
                "id", "login_by_smspwd_half_loading"));
        // 取得loading图片
        mImageView_loading = (ImageView) findViewById(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "id",
                "login_by_smspwd_half_loading_image"));
    }

    private void setWidgetListener() {

        // Handler and timer are created here rather than in onCreate, so each layout rebuild gets
        // new instances; the Handler is built on the main thread and so delivers results there.
        bzLogicManager = AccountLogic.getBzLogicManager();
        myHandler = new MyHandler();
        // 30000 ms in total with a tick every 1000 ms, which gives roughly 30 ticks, each showing
        // the remaining whole seconds on the button.
        time = new TimeCount(30000, 1000);

        // 点击空白处
        mLinearLayout_outer_background.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The inner panel consumes its own touches, so only a touch on the surrounding
                // area reaches here; any such touch reports a cancel and closes the dialog.
                if (LoginFunEntry.loginListener != null) {
                    LoginFunEntry.loginListener.onLoginCancle();
                }
                LoginBySmsPwdHalfActivity.this.finish();
                return false;
            }
        });
        // 过滤点击登录窗体
        mLinearLayout_inside_background.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches inside the panel so they do not fall through to
                // the outer background and trigger a cancel.
                return true;
            }
        });
        // 获取短信密码
        mButton_getCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is validated first and the network checked second; the countdown
                // starts before the request is sent so the button is locked at once, and MyHandler
                // unlocks it if the request fails.
                if (LoginBySmsPwdHalfActivity.this.checkPhoneNumber(mEditText_phone)) {
                    if (AndroidUtil.isNetworkConnected(LoginBySmsPwdHalfActivity.this)) {
                        time.start();
                        getSmsPwd();
                    } else {
                        MyToast(LoginBySmsPwdHalfActivity.this, "当前网络不可用，请检查您的网络设置", 0);
                    }
                }
            }
        });
        // 登录
        mButton_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginBySmsPwdHalfActivity.this.checkPhoneNumber(mEditText_phone)) {
                    // After trimming, the code must be exactly four characters; for example "12 34
                    // " trims to "12 34", which is five characters and is rejected with the error
                    // toast.
                    if (!(mEditText_code.getText().toString().trim() == "")
                            && mEditText_code.getText().toString().trim().length() == 4) {
                        if (AndroidUtil.isNetworkConnected(LoginBySmsPwdHalfActivity.this)) {
                            login();
                        } else {
                            MyToast(LoginBySmsPwdHalfActivity.this, "当前网络不可用，请检查您的网络设置", 0);
                        }
                    } else {
                        MyToast(LoginBySmsPwdHalfActivity.this, "短信密码错误，请重新输入", 0);
                    }
                }

            }
        });
        // 记录输入的手机号
        mEditText_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the trimmed number for the configuration-change refill in initView.
                phone = mEditText_phone.getText().toString().trim();
            }
        });
        // 记录输入的短信密码
        mEditText_code.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Saves the trimmed code for the same refill.
                password = mEditText_code.getText().toString().trim();
            }
        });

    }

    /**
     * 检查号码类型
     * 
     * @param phone
     */
    private boolean checkPhoneNumber(EditText phone) {
        // The checks run in order: an empty number gives the empty-number message, fewer than 11
        // characters gives the length message, and anything longer is left to
        // ContactUtil.checkPhone. For example "1380013" (7 characters) stops at the length check
        // and never reaches checkPhone.
        if (phone.getText().toString().trim().length() == 0) {
            MyToast(LoginBySmsPwdHalfActivity.this,
                    getString(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "string",
                            "login_by_smspwd_phone_null")), 0);
            return false;
        } else if (phone.getText().toString().trim().length() < 11) {
            MyToast(LoginBySmsPwdHalfActivity.this,
                    getString(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "string",
                            "login_by_smspwd_phone_lengtherror")), 0);
            return false;
        } else if (ContactUtil.checkPhone(phone.getText().toString().trim())) {
            return true;
        } else {
            MyToast(LoginBySmsPwdHalfActivity.this,
                    getString(MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "string",
                            "login_by_smspwd_phone_errorothree")), 0);
            return false;
        }
    }

    /**
     * 上报手机号，取得短信密码
     */
    private void getSmsPwd() {
        // A fresh random UUID becomes keyA for every request; the same keyA is later joined with
        // the typed code to form the login credential, so only the most recent request's keyA
        // matches the code just received.
        getSmsPwdQequest = new GetSmsPwdRequestArgs();
        getSmsPwdQequest.setMobileNo(mEditText_phone.getText().toString().trim());
        getSmsPwdQequest.setKeyA(UUID.randomUUID().toString());
        // Sets the user id to the number joined to the app key with "@", the same form login()
        // sends as regValue.
        StoreConfig
                .setUserId(getSmsPwdQequest.getMobileNo()+"@"+Account.getAppkey());

        /**
         * 启动采用短信密码方式取得短信的线程
         */
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 传递参数
                 */
                GetSmsPwdReqArgs mGetSmsPwdReqArgs = new GetSmsPwdReqArgs();
                mGetSmsPwdReqArgs.setKeyA(getSmsPwdQequest.getKeyA());
                mGetSmsPwdReqArgs.setMobileNo(getSmsPwdQequest.getMobileNo());

                // Runs after the thread starts, so it replaces the number@appkey user id set just
                // before with the bare number.
                StoreConfig.setUserId(getSmsPwdQequest.getMobileNo());

                /**
                 * 成功返回
                 */
                OnMcpResponse<GetSmsPwdRspArgs> callback = new OnMcpResponse<GetSmsPwdRspArgs>() {

                    @Override
                    public void onMcpResponse(boolean isSuccess, GetSmsPwdRspArgs rspArgs, int errorCode) {

                        // Success needs both a successful transport and status 200; any other
                        // outcome posts arg1=2 with no payload, so MyHandler must not read msg.obj
                        // in the failure case.
                        if (isSuccess && rspArgs.getStatusCode() == 200) {

                            Log.i(TAG, "get sms pwd success");
                            Message msg = new Message();
                            // Message codes: what=1 is the get-code result and what=2 is the login
                            // result; arg1=1 means success and arg1=2 means failure.
                            msg.what = 1;
                            msg.arg1 = 1;
                            msg.obj = rspArgs;
                            myHandler.sendMessage(msg);

                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = 2;
                            myHandler.sendMessage(msg);
                        }
                    }
                };
                McpRequest request = new McpRequest<>(ClientInfoMap.CMD_GET_SMSPWD, mGetSmsPwdReqArgs, callback);
                bzLogicManager.sendSocketRequest(request);
            }
        });
        thread.start();
    }

    /**
     * 登陆
     */
    private void login() {
        // Written by MyHandler after a successful get-code response; an empty value means no SMS
        // key has been stored, so login stops with a prompt to request a code first.
        String smsKey = StoreConfig.User.getString("USER_LOGIN_SMSKEY", "");

        // Lowercased so the keyA:password string does not depend on the letter case the user
        // typed.
        final String smsPwd = mEditText_code.getText().toString().trim().toLowerCase();
        if (smsKey.length() == 0) {
            MyToast(LoginBySmsPwdHalfActivity.this, "请先获取短信密码", 0);
            return;
        } else if (smsPwd == null || smsPwd.length() != 4) {
            MyToast(LoginBySmsPwdHalfActivity.this, "短信密码错误,请重新输入", 0);
            return;
        }
        // The overlay stays visible until MyHandler handles the what=2 result, whichever way the
        // login ends.
        mRelativeLayout_loading.setVisibility(View.VISIBLE);

        /**
         * loading效果
         */
        // 设置loading动画
        Animation animLoading = AnimationUtils.loadAnimation(LoginBySmsPwdHalfActivity.this,
                MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "anim", "anim_login_loading"));
        // 设置匀速度动画
        LinearInterpolator lin = new LinearInterpolator();
        animLoading.setInterpolator(lin);
        // 开始动画
        mImageView_loading.startAnimation(animLoading);

        final LoginWithSmsPwdReqRets requestArgsToServer = new LoginWithSmsPwdReqRets();

        requestArgsToServer.setRegType(1);
        // regValue is the phone joined to the app key with "@"; on success it becomes the Account
        // user id and the cached CURRENT_STR_USER_ID.
        requestArgsToServer.setRegValue(mEditText_phone.getText().toString().trim() + "@" + Account.getAppkey());
        requestArgsToServer.setMachineCode(AndroidUtil.getDeviceId(this));
        requestArgsToServer.setVerifyType(2);
        requestArgsToServer.setSmsKey(smsKey);
        Log.i(TAG, "手机号>>>>" + mEditText_phone.getText().toString().trim() + "@" + Account.getAppkey());

        try {
            // With cached login enabled, the stored encrypted password is reused only when the
            // phone matches the cached user id and the first 11 characters of the stored value
            // equal keyA:password. Otherwise keyA:password is encrypted afresh. The eleven-space
            // default keeps subSequence(0, 11) within range when nothing is stored.
            if (StoreConfig.User.isCanLoginForCache()) {
                if (mEditText_phone.getText().toString().trim().equals(StoreConfig.Client.getString("CURRENT_STR_USER_ID", null))
                        && StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", "           ").subSequence(0, 11).
                        equals(StoreConfig.User.getString("USER_LOGIN_KEYA", "") + ":" + smsPwd)) {
                    requestArgsToServer.setPwd(StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", null));
                } else {
                    requestArgsToServer.setPwd(new ServerConfig.Encrypt().encrypt(StoreConfig.User.getString(
                            "USER_LOGIN_KEYA", "")
                            + ":" + smsPwd));
                }
            } else {
                requestArgsToServer.setPwd(new ServerConfig.Encrypt()
                        .encrypt(StoreConfig.User.getString("USER_LOGIN_KEYA", "") + ":" + smsPwd));
            }
        } catch (UnsupportedEncodingException e) {
            // If encryption throws, pwd is left unset and the request is still sent below.
            e.printStackTrace();
        }
        // Logs only whether a password was set, never its value.
        Log.i(TAG, "requestArgsToServer pwd set>>>>" + (requestArgsToServer.getPwd() != null));

        OnMcpResponse<LoginWithSmsPwdRspRets> callback = new OnMcpResponse<LoginWithSmsPwdRspRets>() {

            @Override
            public void onMcpResponse(boolean isSuccess, LoginWithSmsPwdRspRets rspArgs, int errorCode) {
                // The listener always receives a status code: the server's status on a successful
                // transport, otherwise the request's errorCode.
                ResponseArgs responseArgs = new ResponseArgs();
                if (isSuccess) {
                    responseArgs.setStatusCode(rspArgs.getStatusCode());
                } else {
                    responseArgs.setStatusCode(errorCode);
                }
                Log.i(TAG, "rspArgs.getStatusCode()>>>>" + responseArgs.getStatusCode());
                // Only a successful transport with status 200 counts as logged in; every other
                // result closes the socket and reports failure.
                if (isSuccess && rspArgs.getStatusCode() == 200) {
                    Account.setOnline(true);
                    Account.setUserId(requestArgsToServer.getRegValue());
                    Account.setUserType(requestArgsToServer.getRegType());
                    Account.setCredential(rspArgs.getCredencial());
                    Account.setEncryptedPassword(requestArgsToServer.getPwd());

                    // 本地缓存
                    StoreConfig.Client.putString("CURRENT_STR_USER_ID", requestArgsToServer.getRegValue());
                    StoreConfig.User.putInt("USER_LOGIN_STYLE", requestArgsToServer.getVerifyType());
                    StoreConfig.User.putString("USER_CREDENCIAL", rspArgs.getCredencial());
                    StoreConfig.User.putInt("CURRENT_LOGIN_TYPE", requestArgsToServer.getRegType());
                    StoreConfig.User.putString("USER_ENCRYPTED_PASSWORD", requestArgsToServer.getPwd());
                    // Setting this flag enables the cached-password branch in login() on the next
                    // attempt.
                    StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_CACHE", true);

                    // 登录成功后心跳延迟 1秒后开始
                    AccountLogic.keepAliveAlarm(1000);

                    // Lets other components that listen for this action react to the new login
                    // state.
                    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS");
                    sendBroadcast(intent);

                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = 1;
                    msg.obj = responseArgs;
                    myHandler.sendMessage(msg);

                } else {
                    // The socket is closed on failure before the result is reported.
                    bzLogicManager.closeSocketConn();
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = 2;
                    msg.obj = responseArgs;
                    myHandler.sendMessage(msg);
                }
            }
        };
        McpRequest request = new McpRequest<>(ClientInfoMap.CMD_LOGIN_BY_SMSPWD, requestArgsToServer, callback);
        bzLogicManager.sendSocketRequest(request);
    }

    /**
     * 等待时间计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Both values are in milliseconds; the timer can be started again after it finishes or
            // is cancelled.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label and unlocks the button once the 30 seconds are up.
            mButton_getCode.setText("获取短信密码");
            setGetCode(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button locked and shows the whole seconds left using integer
            // division, for example 12400 ms shows 12.
            setGetCode(false);
            mButton_getCode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
        }
    }

    /**
     * 锁定“获取验证码”按钮
     * 
     * @param which
     *            : 是 “启动”|”锁定“
     */
    private void setGetCode(boolean which) {
        // Clickable and enabled are switched together; the colours and text size then mark the
        // state, with 14 or 13 when unlocked and 11 or 9 when locked, chosen by
        // MResource.isScreenChange.
        mButton_getCode.setClickable(which);
        mButton_getCode.setEnabled(which);
        if (which) {
            mButton_getCode.setTextColor(getResources().getColor(
                    MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "color", "login_button_textcolor")));
            // 屏幕翻转适配
            if (MResource.isScreenChange(LoginBySmsPwdHalfActivity.this)) {
                mButton_getCode.setTextSize(14);
            } else {
                mButton_getCode.setTextSize(13);
            }
            mButton_getCode.setBackgroundColor(getResources().getColor(
                    MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "color", "login_button_background")));
        } else {
            mButton_getCode.setTextColor(getResources().getColor(
                    MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "color", "login_button_success_textcolor")));
            // 屏幕翻转适配
            if (MResource.isScreenChange(LoginBySmsPwdHalfActivity.this)) {
                mButton_getCode.setTextSize(11);
            } else {
                mButton_getCode.setTextSize(9);
            }
            mButton_getCode.setBackgroundColor(getResources().getColor(
                    MResource.getIdByName(LoginBySmsPwdHalfActivity.this, "color", "login_button_success_background")));
        }
    }

    /**
     * 自定义Toast样式
     */
    public static void MyToast(Context context, String text, int duration) {
        // A duration of 0 is Toast.LENGTH_SHORT; the toast is centred on the screen instead of
        // using the default bottom position.
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /*
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a listener set, Back reports a cancel and closes the dialog; without one, the key
        // goes straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && LoginFunEntry.loginListener != null) {
            LoginFunEntry.loginListener.onLoginCancle();
            LoginBySmsPwdHalfActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理UI的变化
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    // Stores the SMS key and the keyA of the request that produced it; login()
                    // reads both, so a code typed before this message arrives cannot be used.
                    StoreConfig.User.putString("USER_LOGIN_SMSKEY", ((GetSmsPwdRspArgs) msg.obj).getSmsKey());
                    StoreConfig.User.putString("USER_LOGIN_KEYA", getSmsPwdQequest.getKeyA());

                    MyToast(LoginBySmsPwdHalfActivity.this,
                            getString(MResource.getIdByName(getApplication(), "string", "login_by_smspwd_getsuccess")), 0);
                } else {
                    MyToast(LoginBySmsPwdHalfActivity.this,
                            getString(MResource.getIdByName(getApplication(), "string", "login_by_smspwd_getfailed")), 0);
                    // On failure the countdown is cancelled and the button is unlocked at once, so
                    // the user can ask for a new code without waiting 30 seconds.
                    time.cancel();
                    mButton_getCode.setText("获取短信密码");
                    setGetCode(true);
                }
            } else if (msg.what == 2) {
                ResponseArgs rspArgs = (ResponseArgs) msg.obj;
                // The overlay and its animation are cleared on both success and failure.
                mRelativeLayout_loading.setVisibility(View.GONE);
                mImageView_loading.clearAnimation();
                if (msg.arg1 == 1) {
                    Log.i(TAG, "login bop sdk success");
                    // The dialog closes only on success with a listener set; after a failure it
                    // stays open so the user can try again.
                    if (LoginFunEntry.loginListener != null) {
                        LoginFunEntry.loginListener.onLoginSuccess(rspArgs);
                        LoginBySmsPwdHalfActivity.this.finish();
                    }
                } else {
                    Log.i(TAG, "login bop sdk failed");
                    if (LoginFunEntry.loginListener != null) {
                        LoginFunEntry.loginListener.onLoginFailed(rspArgs);
                    }
                }
            }
        }

    }

}
