/*
 * An Android activity that signs a user in with a phone number and a four-character SMS password.
 * The get-code button checks the number, starts a 30-second countdown that locks the button, and
 * sends CMD_GET_SMSPWD on a background thread. The login button checks the number again, encrypts
 * "keyA:code" and sends CMD_LOGIN_BY_SMSPWD. Server callbacks never touch views; they post
 * Messages to MyHandler, which updates the UI, stores the returned sms key and keyA, and reports
 * the outcome to LoginFunEntry.loginListener. login() reads back the smsKey and keyA stored after
 * a successful code request, so a code must be requested first.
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
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**短信密码登陆页面*/
public class LoginBySmsPwdActivity extends Activity
{
	private String TAG = LoginBySmsPwdActivity.class.getSimpleName();
	
	private EditText mEditText_phone;
	private EditText mEditText_code;
	private Button mButton_getCode;
	private Button mButton_login;
	
	private RelativeLayout mRelativeLayout_loading;
	private ImageView mImageView_loading;

	/**
	 * Countdown that locks the get-code button; it is replaced with a new instance each time
	 * setWidgetListener runs.
	 */
	private TimeCount time;
	
	private BzLogicManager bzLogicManager;
	private MyHandler myHandler;
	
	/**
	 * Mirrors of the trimmed field texts, kept current by the text watchers, so initView can
	 * refill the fields after the layout is rebuilt.
	 */
	private String phone = "";
	private String password = "";
	
	/**
	 * Holds the most recent get-code request; the handler reads its keyA on success to persist it,
	 * so each new request replaces the keyA that login() will use.
	 */
	private GetSmsPwdRequestArgs getSmsPwdQequest;
	/**
	 * Get-code replies are posted with this what value, so they take handler branch 3, which also
	 * fills the code field with keyB; branch 1 handles the same reply without filling it.
	 */
	int getCode_type = 3;//获取验证码结果的消息类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initView looks up views, and initView must run before
		// setWidgetListener attaches listeners to them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(LoginBySmsPwdActivity.this,"layout", "activity_login_smspwd_full"));
		initView();
		setWidgetListener();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The running countdown is stopped before the views and timer are replaced, so an old
		// timer cannot keep writing to the new button; the rebuilt button starts from its layout
		// state instead of resuming the count.
		if(time != null)
			time.cancel();
		// Setting the layout again replaces every view reference, so initView and
		// setWidgetListener must both run again; the cached phone and password refill the new
		// fields.
		setContentView(MResource.getIdByName(LoginBySmsPwdActivity.this,"layout", "activity_login_smspwd_full"));
		initView();
		setWidgetListener();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling here stops onTick and onFinish from touching the button after the activity is
		// destroyed.
		if(time != null)
			time.cancel();
		super.onDestroy();
	}
	
	
	/**
	 * Dispatches results on the thread that created it (the main thread in setWidgetListener):
	 * what 1 and 3 carry get-code replies, 2 carries login replies; arg1 1 means success and 2
	 * means failure.
	 */
	private class MyHandler extends Handler
	{
		/** 处理接收到的消息 */  
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == 1)
            {
            	if(msg.arg1 == 1)
            	{
            		// obj is only set on the success path, so it is read only when arg1 is 1.
            		GetSmsPwdRspArgs rspArgs = (GetSmsPwdRspArgs)msg.obj;
            		StoreConfig.User.putString("USER_LOGIN_SMSKEY", rspArgs.getSmsKey());
					StoreConfig.User.putString("USER_LOGIN_KEYA", getSmsPwdQequest.getKeyA());
            		MyToast(LoginBySmsPwdActivity.this, getString(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(), "string", "login_by_smspwd_getsuccess")), 0);
            	}
            	else 
            	{
            		MyToast(LoginBySmsPwdActivity.this, getString(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(), "string", "login_by_smspwd_getfailed")), 0);
					// On failure the countdown is stopped and the button is unlocked at once so
					// the user can retry without waiting 30 seconds.
					time.cancel();
            		mButton_getCode.setText("获取短信密码");
					setGetCode(true);
            	}
            }
            else if(msg.what == 2)
            {
            	ResponseArgs args = (ResponseArgs) msg.obj;
            	// The loading overlay shown by login() is hidden for both outcomes.
            	mRelativeLayout_loading.setVisibility(View.GONE);
            	mImageView_loading.clearAnimation();
            	
            	if(msg.arg1 == 1)
            	{
            		Log.i(TAG, "login bop sdk success");
					// The activity only finishes when a listener is registered; without one it
					// stays open after a successful login.
					if(LoginFunEntry.loginListener != null)
					{
						LoginFunEntry.loginListener.onLoginSuccess(args);
						finish();
					}
            	}
            	else 
            	{
            		Log.i(TAG, "login bop sdk failed");
            		if(LoginFunEntry.loginListener != null)
            			LoginFunEntry.loginListener.onLoginFailed(args);
            	}
            }
            else if(msg.what == 3)
            {
            	if(msg.arg1 == 1)
            	{
            		GetSmsPwdRspArgs rspArgs = (GetSmsPwdRspArgs)msg.obj;
            		StoreConfig.User.putString("USER_LOGIN_SMSKEY", rspArgs.getSmsKey());
					StoreConfig.User.putString("USER_LOGIN_KEYA", getSmsPwdQequest.getKeyA());
                MyToast(LoginBySmsPwdActivity.this, getString(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(), "string", "login_by_smspwd_getsuccess")), 0);
                // keyB from the reply is placed straight into the code field, so the user does not
                // need to type it.
                mEditText_code.setText(rspArgs.getKeyB());
            	}
            	else 
            	{
            		MyToast(LoginBySmsPwdActivity.this, getString(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(), "string", "login_by_smspwd_getfailed")), 0);
					time.cancel();
	                mButton_getCode.setText("获取短信密码");
					setGetCode(true);
            	}
            }
        }
	}
	

	/*初始化视图*/
	private void initView()
	{
		// Each view is found through an id looked up by resource type and name.
		mEditText_phone = (EditText)findViewById(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(),"id", "login_by_smspwd_full_num"));
		// The field is refilled only when a value was cached, so an empty cache leaves the
		// layout's default text.
		if(phone != null && !phone.equals(""))
		{
			mEditText_phone.setText(phone);
		}
		
		mEditText_code = (EditText)findViewById(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(),"id", "login_by_smspwd_full_code"));
		if(password != null && !password.equals(""))
		{
			mEditText_code.setText(password);
		}
		
		mButton_getCode = (Button)findViewById(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(),"id", "login_by_smspwd_full_getcode"));
		
		mButton_login = (Button)findViewById(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(),"id", "login_by_smspwd_full_login"));
		
		mRelativeLayout_loading = (RelativeLayout)findViewById(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(),"id", "login_by_smspwd_full_loading"));
		mImageView_loading = (ImageView)findViewById(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(),"id", "login_by_smspwd_full_loading_image"));
	}
	
	
	/*设置界面上的各控件监听器*/
	private void setWidgetListener()
	{
		// The handler is created here on the main thread, which is what lets background callbacks
		// hand UI work over through it.
		bzLogicManager = AccountLogic.getBzLogicManager();
		myHandler = new MyHandler();
		// 30000 ms in total, ticking every 1000 ms; onTick shows whole seconds by integer
		// division, e.g. 29999 ms left shows 29.
		time = new TimeCount(30000, 1000);  
		
		mButton_getCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if( checkPhoneNumber(mEditText_phone))
				{
					if(AndroidUtil.isNetworkConnected(LoginBySmsPwdActivity.this))
					{
						// The countdown starts before the request goes out, so the button stays
						// locked for 30 seconds whatever the reply; only a failure reply in the
						// handler unlocks it early.
						time.start();
						getSmsPwd();
					}
					else 
					{
						MyToast(LoginBySmsPwdActivity.this, "当前网络不可用，请检查您的网络设置", 0);
					}
				}
			}
		});
		
		
		
		mButton_login.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				if( checkPhoneNumber(mEditText_phone) )
				{
					// The code must trim to exactly 4 characters; login() repeats this length
					// check on the lower-cased text.
					if(mEditText_code.getText().toString().trim() != ""  &&  mEditText_code.getText().toString().trim().length() == 4)
					{
						if(AndroidUtil.isNetworkConnected(LoginBySmsPwdActivity.this))
						{
							login();
						}
						else 
						{
							MyToast(LoginBySmsPwdActivity.this, "当前网络不可用，请检查您的网络设置", 0);
						}
						
					}
					else
					{
						MyToast(LoginBySmsPwdActivity.this, "短信密码错误，请重新输入", 0);
					}
				}
				else
				{
					// checkPhoneNumber has already shown its own specific toast, so a bad number
					// on login produces this second, generic one as well.
					MyToast(LoginBySmsPwdActivity.this, "请输入正确的手机号", 0);
				}
			}
		});
		
		mEditText_phone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Keeps the cached phone current so it survives a layout rebuild.
				phone = mEditText_phone.getText().toString().trim();
			}
		});
		
		mEditText_code.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Keeps the cached code current for the same reason.
				password = mEditText_code.getText().toString().trim();
			}
		});
		
	}
	
	
	/**
	 * Returns true only when the trimmed text is non-empty, at least 11 characters long, and
	 * accepted by ContactUtil.checkPhone; each failed step shows its own toast and stops further
	 * checks.
	 */
	private boolean checkPhoneNumber(EditText phone_num)
	{
		boolean bool = false;
		
		if(phone_num.getText().toString().trim().length() == 0)
		{
			MyToast(LoginBySmsPwdActivity.this, getString(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(), "string", "login_by_smspwd_phone_null")), 0);
		}
		else if(phone_num.getText().toString().trim().length() < 11)
		{
			MyToast(LoginBySmsPwdActivity.this, getString(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(), "string", "login_by_smspwd_phone_lengtherror")), 0);
		}
		else if(!ContactUtil.checkPhone(phone_num.getText().toString().trim()))
		{
			MyToast(LoginBySmsPwdActivity.this, getString(MResource.getIdByName(LoginBySmsPwdActivity.this.getApplication(), "string", "login_by_smspwd_phone_errorothree")), 0);
		}
		else
		{
			bool = true;
		}
		
		return bool;
	}
	
	
	/**获取短信密码*/
	private void getSmsPwd()
	{
		// A fresh request with a random UUID as keyA is built on every tap; keyA is later joined
		// to the code to form the encrypted login password.
		getSmsPwdQequest = new GetSmsPwdRequestArgs();
		// 手机号
		getSmsPwdQequest.setMobileNo(mEditText_phone.getText().toString().trim());
		// keyA
		getSmsPwdQequest.setKeyA(UUID.randomUUID().toString());
		// The store's user id is set to "phone@appkey" before the request is sent, the same form
		// login() uses as the registration value.
		StoreConfig.setUserId(getSmsPwdQequest.getMobileNo() + "@" + Account.getAppkey());
		
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				GetSmsPwdReqArgs requestArgs = new GetSmsPwdReqArgs();
				requestArgs.setKeyA(getSmsPwdQequest.getKeyA());
				requestArgs.setMobileNo(getSmsPwdQequest.getMobileNo());

				// The callback forwards results as Messages instead of touching views, because it
				// does not run on the UI thread.
				McpRequest request = new McpRequest<>(
						ClientInfoMap.CMD_GET_SMSPWD, requestArgs, new OnMcpResponse<GetSmsPwdRspArgs>()
						{
							@Override
							public void onMcpResponse(boolean isSuccess, GetSmsPwdRspArgs rspArgs, int nativeStatusCode)
							{
								// Success needs both a transport success and a server status of
								// 200; otherwise the log shows the server status if the transport
								// succeeded, or the native code if it did not.
								if (isSuccess && rspArgs.getStatusCode() == 200)
								{
									Message msg = new Message();
									msg.what = getCode_type;
									msg.arg1 = 1;
									msg.obj = rspArgs;
									myHandler.sendMessage(msg);
								}
								else 
								{
									if(isSuccess == true)
									{
										Log.i(TAG, "rspArgs.getStatusCode()>>>" + rspArgs.getStatusCode());
									}
									else 
									{
										Log.i(TAG, "nativeStatusCode>>>" + nativeStatusCode);
									}
									
									// The socket connection is closed on any get-code failure
									// before the failure is reported.
									bzLogicManager.closeSocketConn();
									Message msg = new Message();
									msg.what = getCode_type;
									msg.arg1 = 2;
									myHandler.sendMessage(msg);
								}
							}
						});

				// The request is built either way, but it is only sent when a manager exists; with
				// a null manager no reply ever arrives and the countdown simply runs out.
				if (bzLogicManager == null)
				{
					Log.i(TAG, "bzLogicManager == null");
				}
				else
				{
					bzLogicManager.sendSocketRequest(request);
				}
				
			}
		}).start();
	}

	
	/**登陆*/
	private void login()
	{
		
		// An empty key means no get-code request has succeeded yet, so login is refused with a
		// prompt to fetch a code first.
		String smsKey =  StoreConfig.User.getString("USER_LOGIN_SMSKEY", "");
		
		// The code is lower-cased before it is encrypted, so the case the user typed does not
		// change the password sent.
		String smsPwd = mEditText_code.getText().toString().trim().toLowerCase();
		
		
		if(smsKey == null || smsKey.length() == 0)
		{
			MyToast(LoginBySmsPwdActivity.this, "请先获取短信密码", 0);
		}
		else if(smsPwd == null || smsPwd.length() != 4)
		{
			MyToast(LoginBySmsPwdActivity.this, "短信密码错误,请重新输入", 0);
		}
		else 
		{
			
			// The overlay and its linear spinning animation stay up until handler branch 2 clears
			// them.
			mRelativeLayout_loading.setVisibility(View.VISIBLE);
			Animation anim_login_loading = AnimationUtils.loadAnimation(LoginBySmsPwdActivity.this,  MResource.getIdByName(LoginBySmsPwdActivity.this, "anim", "anim_login_loading"));
			anim_login_loading.setInterpolator(new LinearInterpolator());
            mImageView_loading.startAnimation(anim_login_loading);
			
			//手机号
			final LoginWithSmsPwdReqRets requestArgsToServer = new LoginWithSmsPwdReqRets();
			// The registration type 1 and verify type 2 are sent as they stand and, on success,
			// are saved as CURRENT_LOGIN_TYPE and USER_LOGIN_STYLE.
			requestArgsToServer.setRegType(1);
			requestArgsToServer.setRegValue(mEditText_phone.getText().toString().trim()  + "@" + Account.getAppkey());
			requestArgsToServer.setMachineCode(AndroidUtil.getDeviceId(LoginBySmsPwdActivity.this));
			
			requestArgsToServer.setVerifyType(2);
			requestArgsToServer.setSmsKey(smsKey);
			Log.i(TAG, "手机号>>>>" + mEditText_phone.getText().toString().trim() + "@" + Account.getAppkey());
	
			
			
			try
			{
				ServerConfig.Encrypt encrypt = new ServerConfig.Encrypt();
				// The password sent is the encryption of the stored keyA, a colon, and the code;
				// if the encoding exception is thrown, the password stays unset and the request is
				// still sent.
				requestArgsToServer.setPwd(encrypt.encrypt(StoreConfig.User.getString("USER_LOGIN_KEYA", "") + ":" + smsPwd));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} 
			
			StoreConfig.User.putString("USER_APPKEY", Account.getAppkey());
			
			// The manager's identity is set to "phone@appkey" before the login request is sent.
			bzLogicManager.setIdentity(requestArgsToServer.getRegValue());
			McpRequest request = new McpRequest<>(
					ClientInfoMap.CMD_LOGIN_BY_SMSPWD, requestArgsToServer,
					new OnMcpResponse<LoginWithSmsPwdRspRets>()
					{
	
						@Override
						public void onMcpResponse(boolean isSuccess,
								LoginWithSmsPwdRspRets rspArgsToClient,
								int nativeStatusCode)
						{
							ResponseArgs args = new ResponseArgs();
							// The listener receives the server status when the transport
							// succeeded, or the native code when it did not.
							args.setStatusCode(isSuccess ? rspArgsToClient
									.getStatusCode() : nativeStatusCode);
							if (isSuccess
									&& rspArgsToClient.getStatusCode() == 200)
							{
								// On success the session is written to Account and saved in
								// StoreConfig: auto-login is turned off, cached login is turned
								// on, a keep-alive alarm is started with 1000, and a login-status
								// broadcast is sent before the UI is notified.
								Account.setOnline(true);
								Account.setUserId(requestArgsToServer
										.getRegValue());
								Account.setUserType(requestArgsToServer
										.getRegType());
								Account.setCredential(rspArgsToClient
										.getCredencial());
								Account.setEncryptedPassword(requestArgsToServer
										.getPwd());
	
								StoreConfig.Client.putString("CURRENT_STR_USER_ID",
										requestArgsToServer.getRegValue());
	
								StoreConfig.User.putString("USER_ID",
										requestArgsToServer.getRegValue());
								StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_AUTO",
										false);
								StoreConfig.User.putInt("USER_LOGIN_STYLE",
										requestArgsToServer.getVerifyType());
								StoreConfig.User.putString("USER_CREDENCIAL",
										rspArgsToClient.getCredencial());
								StoreConfig.User.putInt("CURRENT_LOGIN_TYPE",
										requestArgsToServer.getRegType());
								StoreConfig.User.putString("USER_ENCRYPTED_PASSWORD",
										requestArgsToServer.getPwd());
	
								StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_CACHE",
										true); // 缓存用户登陆所需信息
								AccountLogic.keepAliveAlarm(1000);
	
								Intent intent = new Intent(
										"com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS");
								LoginBySmsPwdActivity.this.sendBroadcast(intent);
								
								
								Message msg = new Message();
								msg.what = 2;
								msg.arg1 = 1;
								msg.obj = args;
								myHandler.sendMessage(msg);
								
								
							}
							else
							{
								// On failure the socket is closed and auto-login is turned off
								// before the failure is reported.
								bzLogicManager.closeSocketConn();
								StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_AUTO",
										false);
								
								Message msg = new Message();
								msg.what = 2;
								msg.arg1 = 2;
								msg.obj = args;
								myHandler.sendMessage(msg);
							}
	
						}
					});
			bzLogicManager.sendSocketRequest(request);
			
		}
		
	}
	
	/**
	 * Locks the get-code button on every tick and shows the seconds left; when time runs out it
	 * restores the label and unlocks the button.
	 */
	class TimeCount extends CountDownTimer {  
		  
	        public TimeCount(long millisInFuture, long countDownInterval) {  
	            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	        }  
	  
	        @Override  
	        public void onFinish() {//计时完毕时触发  
	        	mButton_getCode.setText("获取短信密码");
	        	setGetCode(true);
	        }  
	  
	        @Override  
	        public void onTick(long millisUntilFinished){//计时过程显示  
	        	setGetCode(false);
	        	mButton_getCode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
	        }  
	    }  
	
	/**设置获取短信密码按钮是否可点击*/
	private void setGetCode(boolean clickable)
	{
		// Both clickable and enabled are set, so a locked button ignores taps and shows its
		// disabled state.
		mButton_getCode.setClickable(clickable);
		mButton_getCode.setEnabled(clickable);
		
		if(clickable == true)
		{
			mButton_getCode.setTextColor(getResources().getColor(MResource.getIdByName(LoginBySmsPwdActivity.this, "color", "login_button_textcolor")));
			// The unlocked style uses 14-point text; the locked style uses 10-point text, which
			// leaves room for the longer countdown label.
			mButton_getCode.setTextSize(14);
			mButton_getCode.setBackgroundColor(getResources().getColor(MResource.getIdByName(LoginBySmsPwdActivity.this, "color", "login_button_background")));
		}
		else 
		{
			mButton_getCode.setTextColor(getResources().getColor(MResource.getIdByName(LoginBySmsPwdActivity.this, "color", "login_button_success_textcolor")));
			mButton_getCode.setTextSize(10);
			mButton_getCode.setBackgroundColor(getResources().getColor(MResource.getIdByName(LoginBySmsPwdActivity.this, "color", "login_button_success_background")));
		}
	}
	
	
	/**
	 * 在屏幕中央显示Toast。
	 */
	public static void MyToast(Context context, String s, int time){ 

    	// The time argument is passed on as the Toast duration, so the 0 used throughout is
    	// Toast.LENGTH_SHORT.
    	Toast mToast;

        mToast = Toast.makeText(context, s, time);  
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show(); 
    }
	
	
	/**返回键取消登录*/
	@Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		
	    // Back notifies the listener of the cancel and finishes only when a listener is
	    // registered; super is still called, so the default back handling runs as well.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	if(LoginFunEntry.loginListener != null)
	    	{
	    		LoginFunEntry.loginListener.onLoginCancle();
				finish();
	    	}
	    }  
	 return super.onKeyDown(keyCode, event);  
	}  
	
}
