/*
 * Runs a three-step phone sign-up screen: phone number, SMS code, then password, each on its own
 * LinearLayout panel, with one panel shown at a time. Each step sends an action Intent through
 * sendAction and waits for a broadcast with the same action and a status code; showHint reads that
 * action and code to switch panels, show a toast, or finish with RESULT_OK. The phone step goes to
 * nav info (only when config values are missing), then order status, then the SMS code request.
 * The fields mPhoneNumber, mSMSCode and mPassWord are captured on button clicks and reused by the
 * later requests and by the success handler. The receiver is registered in onResume and
 * unregistered in onPause.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.protocol.socket.RSAHelper;
import cn.com.prinofen.store.PrinofenConfig.UserShareStore;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the click listener for every button and editable field, and as the check listener for
 * the license checkbox, so onClick and onCheckedChanged dispatch by view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final static String fTag = "RegisterActivity";
	// 判断手机号码输入完成，协议未被勾选前，"下一步"按钮不可用;
	/**
	 * 手机号码.
	 */
	private EditText mPhoneText;
	/**
	 * 短信认证码.
	 */
	private EditText mSmsCodeText;
	/**
	 * 密码. 最小长度为8位.
	 */
	private EditText mPasswordText;
	/**
	 * Root layout; touching it hides the soft keyboard.
	 */
	private LinearLayout mRegisterLayout;
	/**
	 * The three step panels; back handling uses isShown on them, checked in the order phone,
	 * password, code, to decide which step is current.
	 */
	private LinearLayout mRegisterInputPhone;
	private LinearLayout mRegisterInputCode;
	private LinearLayout mRegisterInputPassword;
	private TextView mTvSmsCodeHint;
	private TextView mTvSendRegisterSMS;
	private Button mPhoneNextBtn;
	private Button mPhoneClearBtn;
	private Button mCodeNextBtn;
	private Button mPassWordNextBtn;
	private Button mGetSMSCodeBtn;
	private Button mPasswordDisplayBtn;
	/**
	 * Captured at click time (code at btn_codeNext, phone at btnPhoneNext, password at
	 * btn_passwordNext), so later requests send these values even if the fields change afterwards.
	 */
	private String mSMSCode;
	private String mPhoneNumber;
	private String mPassWord;
	private IntentFilter mIntentFilter;
	private ProgressDialogF mProgressDialog;
	private BroadcastReceiver mReceiver;
	/**
	 * 60000 ms with 1000 ms ticks; onTick shows whole seconds left, for example 45000 ms left
	 * gives "(45)".
	 */
	private final int COUNT_DOWN_TIMER = 60000;// 一分钟
	/**
	 * True from the start of the countdown until onFinish; while set, new SMS code requests are
	 * ignored and an order status 200 skips straight to the code panel.
	 */
	private boolean mIsCountDown;
	private CountDownTimer mCountDownTimer;
	private final String PRINOFEN_LICENSE = "http://license.example/license/";
	private TextView mTvPrinofenLicense;
	private CheckBox mCbPrinofenLicense;
	/**
	 * The phone Next button is enabled only when this and mIsPrinofenLicenseSelect are both true;
	 * the phone watcher sets it and onCheckedChanged sets the other.
	 */
	private boolean mIsPhoneInputEnd = false;
	private boolean mIsPrinofenLicenseSelect;
	/** 密码是否可见 */
	private boolean mIsPasswordVisible = true;
	/**
	 * Opens the web sign-up page in the in-app browser.
	 */
	private TextView tv_register_go_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog is built before the layout. initViews must run before setListener
		// and initData because both dereference the view fields. registerBroadcast only builds the
		// receiver; registering it happens in onResume.
		super.onCreate(savedInstanceState);
		if (DebugLog.debugEnabled) {
			DebugLog.log(fTag + "-->onCreate");
		}
		// One dialog shared by every request; showHint dismisses it on each result except nav
		// info, whose handler chains straight into the order status request.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		// 设置ProgressDialog 是否可以按退出键取消
		mProgressDialog.setCancelable(true);
		setContentView(R.layout.activity_register);
		initViews();
		setListener();
		initData();
		registerBroadcast();

	}

	private void initData() {
		mPhoneText.setSelected(false);
		mPhoneText.clearFocus();
		mCbPrinofenLicense.setChecked(true);//协议默认选中
		// The layout ticks it already, so setChecked reports no change to onCheckedChanged.
		mIsPrinofenLicenseSelect = true;
		// Cursors stay hidden until the field is clicked; onClick turns them on per field.
		mPhoneText.setCursorVisible(false);//光标默认隐藏
		mSmsCodeText.setCursorVisible(false);
		mPasswordText.setCursorVisible(false);
	}

	/**
	 * Only creates the receiver; mReceiver stays unregistered until onResume.
	 */
	private void registerBroadcast() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// An incoming SMS code is written into the code field. That setText runs the code
				// watcher, which enables Next once the filtered text reaches 6 characters. Control
				// then falls through to showHint, which dismisses a showing progress dialog but
				// matches none of its branches.
				if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER_RECEIVESMSCODE".equals(action)) {
					//更新短信验证码
					String smsCode = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.SMSCONTENT");
					if (smsCode != null) {
						mSmsCodeText.setText(smsCode);
					}
				}
				showHint(intent);
			}
		};

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// 隐藏键盘
		mRegisterLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch after hiding the keyboard.
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});
		// Four watchers with thresholds: phone Next at 11 characters, phone clear button at 1,
		// password Next at 8, code Next at 6. Two of them listen on the phone field.
		RegisterTextWatcher mTextWatcher = new RegisterTextWatcher(mPhoneNextBtn,11, true);
		mTextWatcher.setCheckItem(mPhoneText);
		mPhoneText.addTextChangedListener(mTextWatcher);

		RegisterTextWatcher mPhoneClearTextWather = new RegisterTextWatcher(mPhoneClearBtn, 1,true);
		mPhoneClearTextWather.setCheckItem(mPhoneText);
		mPhoneText.addTextChangedListener(mPhoneClearTextWather);

		RegisterTextWatcher mPasswordWatcher = new RegisterTextWatcher(mPassWordNextBtn, 8, true);
		mPasswordWatcher.setCheckItem(mPasswordText);
		mPasswordText.addTextChangedListener(mPasswordWatcher);

		RegisterTextWatcher mCodeText = new RegisterTextWatcher(mCodeNextBtn, 6, true);
		mCodeText.setCheckItem(mSmsCodeText);
		mSmsCodeText.addTextChangedListener(mCodeText);

		mTvPrinofenLicense.setOnClickListener(this);
		mCbPrinofenLicense.setOnCheckedChangeListener(this);
		mPhoneNextBtn.setOnClickListener(this);
		mPhoneClearBtn.setOnClickListener(this);
		mCodeNextBtn.setOnClickListener(this);
		mPassWordNextBtn.setOnClickListener(this);
		mGetSMSCodeBtn.setOnClickListener(this);
		mPasswordDisplayBtn.setOnClickListener(this);
		mTvSendRegisterSMS.setOnClickListener(this);
		tv_register_go_web.setOnClickListener(this);

		// Field clicks only reveal the cursor hidden in initData.
		mPhoneText.setOnClickListener(this);
		mSmsCodeText.setOnClickListener(this);
		mPasswordText.setOnClickListener(this);

	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		// Each id must exist in activity_register with the cast type, or the cast or a later call
		// fails.
		mRegisterLayout = (LinearLayout) findViewById(R.id.register);
		mRegisterInputPhone = (LinearLayout) findViewById(R.id.registerInputPhone);
		mRegisterInputCode = (LinearLayout) findViewById(R.id.registerInputCode);
		mRegisterInputPassword = (LinearLayout) findViewById(R.id.registerInputPassword);
		mTvSmsCodeHint = (TextView) findViewById(R.id.textview_register_hint_register);
		mPhoneNextBtn = (Button) findViewById(R.id.btnPhoneNext);
		mPhoneClearBtn = (Button) findViewById(R.id.phone_button_clear);
		mCodeNextBtn = (Button) findViewById(R.id.btn_codeNext);
		mPassWordNextBtn = (Button) findViewById(R.id.btn_passwordNext);
		mGetSMSCodeBtn = (Button) findViewById(R.id.btn_getSmsCode);
		mPasswordDisplayBtn = (Button) findViewById(R.id.btn_passwordDisplay);
		mTvSendRegisterSMS = (TextView) findViewById(R.id.tv_register_send_sms);
		mPhoneText = (EditText) findViewById(R.id.phoneText);
		mCbPrinofenLicense = (CheckBox) findViewById(R.id.checkPrinofenService);
		mTvPrinofenLicense = (TextView) findViewById(R.id.textPrinofenService);
		mPasswordText = (EditText) findViewById(R.id.passwordText);
		mSmsCodeText = (EditText) findViewById(R.id.CodeText);
		tv_register_go_web = (TextView) findViewById(R.id.tv_register_go_web);
	}

	/**
	 * 广播接收,展示提示信息.
	 * 
	 * @param intent
	 */
	private void showHint(Intent intent) {
		String action = intent.getAction();
		// Defaults to -1 when the extra is absent, so a missing code reaches the final else branch
		// of whichever action matched.
		int statueCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		// The progress stays up for nav info because that result immediately starts the order
		// status request below.
		if (mProgressDialog.isShowing() && !"cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action)) {
			mProgressDialog.dismiss();
		}
		if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action)) {// 2 发送手机号码
			// The nav info result is not checked for a status code; it proceeds to order status in
			// every case.
			registerStatus();
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE".equals(action)) {// 请求短信码
			// Code sent: switch to the code panel and start the 60 s resend lock.
			if (statueCode == 200) { // 获取短信码
				mRegisterInputPhone.setVisibility(View.GONE);
				mRegisterInputCode.setVisibility(View.VISIBLE);
				mRegisterInputPassword.setVisibility(View.GONE);
				setTitle(R.string.activity_register_title_code);
				mSmsCodeText.requestFocus();
				countDownTimer();
				DialogToasts.makeToastFromResource(this, R.string.activity_register_smscode_ok, 3000).show();
			} else if (statueCode == 400) {
				DialogToasts.makeToastFromResource(this, R.string.activity_register_internal_error, 3000).show();
			} else if (statueCode == 430) {
				DialogToasts.makeToastFromResource(this, R.string.activity_register_already_register_prinofen, 3000).show();
			} else if (statueCode == 431) {
				// 431 starts the resend lock but leaves the visible panel unchanged.
				countDownTimer();
				DialogToasts.makeToastFromResource(this, R.string.activity_register_smscode_message_431, 3000).show();
			} else if(statueCode == -102){
				DialogToasts.makeToastFromResource(this, R.string.activity_register_nativecode_network_timeout, 3000).show();
			}else {
				BehaviorTally.recordTrace(160020042);
				DialogToasts.makeToastFromResource(this, R.string.activity_register_internal_error, 3000).show();
			}
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER_CHECKSMSCODE".equals(action)) {// 3验证认证码
			// Code accepted: move on to the password panel.
			if (statueCode == 200) {// 验证短信码成功
				mRegisterInputPhone.setVisibility(View.GONE);
				mRegisterInputCode.setVisibility(View.GONE);
				mRegisterInputPassword.setVisibility(View.VISIBLE);
				setTitle(R.string.activity_register_title_password);
			} else if (statueCode == 432) {// 验证码错误
				BehaviorTally.recordTrace(160020041);
				DialogToasts.makeToastFromResource(this, R.string.activity_register_smscode_message_432, 3000).show();
			} else if (statueCode == 1432) {// 短信码过期,请重新获取验证码
				BehaviorTally.recordTrace(160020040);
				DialogToasts.makeToastFromResource(this, R.string.activity_register_smscode_message_expire, 3000).show();
			} else if(statueCode == -102){
				DialogToasts.makeToastFromResource(this, R.string.activity_register_nativecode_network_timeout, 3000).show();
			}else {
				BehaviorTally.recordTrace(160020042);
				DialogToasts.makeToastFromResource(this, R.string.activity_register_internal_error, 3000).show();
			}
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER".equals(action)) {// 注册
			if (statueCode == 200) {// 注册成功.
				// On success the password is encoded with RSAHelper and stored with the phone
				// number as login name, and the caller gets RESULT_OK.
				String pin = RSAHelper.encode(mPassWord);
				PrinofenLog.log(fTag, "--showHint()--put password");
				UserShareStore.putGlobalString("USER_ENCRYPTED_PASSWORD",
						pin);
				UserShareStore.putGlobalString("USER_LONIN_NAME", mPhoneNumber);// put_login_name
				setResult(RESULT_OK);
				finish();
			} else if (statueCode == -104) {// 验证短信码错误
				BehaviorTally.recordTrace(160020040);
				DialogToasts.makeToastFromResource(this, R.string.activity_register_smscode_message_104, 3000).show();
				mRegisterInputPhone.setVisibility(View.GONE);
				mRegisterInputCode.setVisibility(View.VISIBLE);
				mRegisterInputPassword.setVisibility(View.GONE);
				setTitle(R.string.activity_register_title_code);
				mSmsCodeText.requestFocus();
			} else if (statueCode == 400) {
				DialogToasts.makeToastFromResource(this, R.string.activity_register_smscode_message_400, 3000).show();
			} else if (statueCode == 409) {// 用户已存在.
				DialogToasts.makeToastFromResource(this, R.string.activity_register_already_register_prinofen, 3000).show();
			} else if(statueCode == -102){
				DialogToasts.makeToastFromResource(this, R.string.activity_register_nativecode_network_timeout, 3000).show();
			}else {
				BehaviorTally.recordTrace(160020042);
				DialogToasts.makeToastFromResource(this, R.string.activity_register_internal_error, 3000).show();
			}
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS".equals(action)) {// 1获取用户包月状态
			// If a countdown is running, a code was already requested within the last minute, so
			// only the code panel is shown. For example, backing out 20 s after a code was sent
			// and tapping Next again sends no new SMS request.
			if (statueCode == 200) {
				if (mIsCountDown) {
					mRegisterInputPhone.setVisibility(View.GONE);
					mRegisterInputCode.setVisibility(View.VISIBLE);
					mRegisterInputPassword.setVisibility(View.GONE);
					setTitle(R.string.activity_register_title_code);
				} else {
					getSMSCode();
				}
			} else if (statueCode == 101) {
				String message = getString(R.string.activity_register_smscode_message_101, mPhoneNumber);
				// 弹出提示框
				new AlertDialogF.AlertDialogBuilder(RegisterActivity.this)
						.setTitle(R.string.dialog_title_alert)
						.setMessage(message)
						.setPositiveButton(
								R.string.btn_login,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										BehaviorTally.recordTrace(160020036);
										dialog.dismiss();
										setResult(RESULT_OK);
										// 保存手机号码
										UserShareStore.putGlobalString("USER_LONIN_NAME", mPhoneNumber);
										PrinofenLog.log(fTag, "put_login_name= "+mPhoneNumber);
										finish();
									}
								})
						.setNegativeButton(
								R.string.dialog_register_button_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										BehaviorTally.recordTrace(160020035);
										dialog.dismiss();
									}
								}).show();
			} else if (statueCode == 100) {
				DialogToasts.makeToastFromResource(this,
						R.string.activity_register_smscode_message_100,
						3000).show();
			} else if (statueCode == 98) {
				DialogToasts.makeToastFromResource(this,
						R.string.activity_register_smscode_message_98,
						3000).show();
			} else if (statueCode == 97) {
				DialogToasts.makeToastFromResource(this,
						R.string.activity_register_smscode_message_97,
						3000).show();
			} else if(statueCode == -102){
				DialogToasts.makeToastFromResource(this, R.string.activity_register_nativecode_network_timeout, 3000).show();
			}else {
				BehaviorTally.recordTrace(160020042);
				DialogToasts.makeToastFromResource(this, R.string.activity_register_internal_error, 3000).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneText://光标显示
			mPhoneText.setCursorVisible(true);
			break;
		case R.id.phone_button_clear://清空输入框内容
			// Clearing runs both phone watchers, which disable Next and hide the clear button.
			mPhoneText.setText("");
			mPhoneText.setHint(R.string.activity_register_phone_input);
			break;
		//- 打开服务协议页面
		case R.id.textPrinofenService:
			toWebView(PRINOFEN_LICENSE,getString(R.string.activity_register_fetionservice));
			break;
		case R.id.btnPhoneNext:
			//- 手机号输入完成
			BehaviorTally.recordTrace(160020031);
			mPhoneNumber = mPhoneText.getText().toString();
			// The number must be 11 digits: 1, then a digit from 3 to 8, then nine digits, and it
			// must also pass isValidMobile. For example, "13812345678" matches the pattern, while
			// "12812345678" fails on the second digit.
			if (RegexUtil.matches("^[1][3-8]\\d{9}$",mPhoneNumber)
					&&RegexUtil.isValidMobile(mPhoneNumber))//11位手机号码
					{
				if (NetworkUtil.isNetworkAvailable(this)) {
					BehaviorTally.recordTrace(160020032);
					Dialog dialog = new AlertDialogF.AlertDialogBuilder(this)
					.setTitle(R.string.dialog_title_alert)
					.setMessage(getString(R.string.dialog_register_hint_register,mPhoneNumber))
					.setPositiveButton(
							R.string.dialog_register_button_ok,
							new DialogInterface.OnClickListener(){
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									BehaviorTally.recordTrace(160020034);
									showProgress();
									String orderStatus = ConfigReader.getConfig(
											getApplicationContext(),
											"get-svc-order-status",
											null);
									String smsCode = ConfigReader.getConfig(
											getApplicationContext(),
											"get-sms-code-2-url",
											null);
									String verifySmsCode = ConfigReader
											.getConfig(
													getApplicationContext(),
													"get-verify-sms-code-url",
													null);
									String subservice = ConfigReader.getConfig(
											getApplicationContext(),
											"net-sub-service",
											null);

									// When all four config values are present, nav info is
									// skipped. If any is null, getNavInfo runs first and its
									// result triggers registerStatus in showHint.
									if (orderStatus != null
											&& smsCode != null
											&& verifySmsCode != null
											&& subservice != null) {
										registerStatus();
									} else {
										getNavInfo();// 获取实际地址
									}
								}
							}).setNegativeButton(
							R.string.dialog_register_button_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									BehaviorTally.recordTrace(160020033);
									dialog.dismiss();
								}
							}).create();
					dialog.setCanceledOnTouchOutside(false);// 对话框外面是否可点击
					dialog.show();
				} else {
					DialogToasts.makeToastFromResource(this,
							R.string.hint_network_disconnected_setting,3000).show();
				}
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.activity_register_phone_error, 3000).show();
			}
			break;
		case R.id.tv_register_send_sms:
			BehaviorTally.recordTrace(160020043);
			// Opens the SMS app with the recipient and body filled in; the user still has to send
			// it.
			Uri uri = Uri.parse("smsto:55512");
			Intent intent = new Intent(
					android.content.Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", "KTFX");
			startActivity(intent);
			break;
		case R.id.tv_register_go_web:
			BehaviorTally.recordTrace(160020044);
			toWebView("https://signup.example/r?optype=2&sourceid=2&backurl=web.example%2Fim5%2F&check=YOUR_CHECK_CODE", getString(R.string.btn_send_register_web));
			break;
		case R.id.CodeText:
			mSmsCodeText.setCursorVisible(true);//光标显示
			break;
		case R.id.passwordText:
			mPasswordText.setCursorVisible(true);//光标显示
			break;
		case R.id.btn_getSmsCode:
			// "获得短信认证码" 按钮.
			BehaviorTally.recordTrace(160020037);
			if (NetworkUtil.isNetworkAvailable(this)) {
				// During the countdown a tap does nothing and shows no message. Otherwise the code
				// field is cleared before the new request.
				if (!mIsCountDown) {
					mSmsCodeText.setText("");
					mSmsCodeText.setHint(R.string.edittext_code_input);
					getSMSCode();
				}
			} else {
				DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, 3000).show();
			}
			break;
		case R.id.btn_codeNext:// "下一步"按钮.
			BehaviorTally.recordTrace(160020038);
			// The code is not length-checked here; the button is only enabled once its watcher
			// sees at least 6 characters.
			mSMSCode = mSmsCodeText.getText().toString();
			if (NetworkUtil.isNetworkAvailable(this)) {
				checkSMSCode();
			} else {
				DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, 3000).show();
			}
			break;
		// 是否可见密码
		case R.id.btn_passwordDisplay:
			if (mIsPasswordVisible) {
				mIsPasswordVisible = false;
				mPasswordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				mPasswordDisplayBtn.setBackgroundResource(R.drawable.register_password_display_default);
			} else {
				mIsPasswordVisible = true;
				mPasswordText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				mPasswordDisplayBtn.setBackgroundResource(R.drawable.register_password_display_numeric);
			}
			mPasswordText.setSelection(mPasswordText.getText().length());
			break;
		case R.id.btn_passwordNext:// "完成"按钮.
			BehaviorTally.recordTrace(160020039);
			// Kept in mPassWord because the success branch of showHint encodes and stores it after
			// the register result arrives.
			mPassWord = mPasswordText.getText().toString();// 获取一个密码
			if (NetworkUtil.isNetworkAvailable(this)) {
				register();
			} else {
				DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, 3000).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 跳到web页面
	 */
	private void toWebView(String url,String title) {
		// Opens AmsBrowserActivity with the URL and title extras and the forward flag set to
		// false.
		Intent intent = new Intent();
		intent.setClass(RegisterActivity.this, AmsBrowserActivity.class);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG",url);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
		intent.putExtra("action_forward_flag", false);
		startActivity(intent);
		
	}

	/**
	 * 显示进度框.
	 */
	private void showProgress() {
		// The waiting message is set again before each show.
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
			mProgressDialog.show();
		}
	}

	/**
	 * 1.发送手机号码.
	 */
	private void getNavInfo() {
		// Sends the phone number with source 9999; showHint answers the result with
		// registerStatus.
		Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
		intent.putExtra("cn.com.prinofen.activity.RegisterActivity.EXTRA_SOURCE", 9999);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", mPhoneNumber);
		sendAction(intent);
	}

	/**
	 * 显示倒计时.
	 */
	private void countDownTimer() {
		// The guard keeps a second timer from starting while one runs; mIsCountDown is set right
		// after start.
		if (!mIsCountDown) {
			mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIMER, 1000) {

				@Override
				public void onTick(long leftTime) {
					// Disabled again on each tick, so the button stays locked for the whole
					// countdown.
					mGetSMSCodeBtn.setEnabled(false);
					mGetSMSCodeBtn.setText(getString(R.string.activity_register_get_smscode)+ "(" + leftTime / 1000 + ")");

				}

				@Override
				public void onFinish() {
					// Unlocks resending and clears the flag that getSMSCode and the order status
					// handler check.
					mGetSMSCodeBtn.setEnabled(true);
					mGetSMSCodeBtn.setText(R.string.activity_register_get_smscode);
					mIsCountDown = false;
				}
			}.start();
			mIsCountDown = true;
		}
	}

	/**
	 * 2.获取用户包月状态
	 */
	private void registerStatus() {
		// The result arrives as ACTION_ORDER_STATUS, where 200 leads to the SMS code request or
		// the code panel.
		Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS");
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", mPhoneNumber);
		sendAction(intent);
	}

	/**
	 * 获取短信认证码.
	 */
	private void getSMSCode() {
		mTvSmsCodeHint.setText(getString(R.string.activity_register_hint_register, mPhoneNumber));
		showProgress();
		StringBuffer inputSb = new StringBuffer();
		// Math.random()*8999+1000 lies in [1000, 9999), and rounding gives a four-digit value from
		// 1000 to 9999; for example, 0.5 gives 5499.5, which rounds to 5500.
		String picCoed = "" + Math.round((Math.random() * 8999 + 1000));
		// The session id is the MD5 of "phone%yyyy/MM/dd$code" for today's date, reformatted by
		// toUUID.
		String picSessionID = toUUID(Md5Util.computeStringMd5(inputSb
				.append(mPhoneNumber).append("%")
				.append(new SimpleDateFormat("yyyy/MM/dd")
				.format(new Date())).append("$")
				.append(picCoed).toString()));
		Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE");
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", mPhoneNumber);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_PICCODE", picCoed);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_PICSESSIONID", picSessionID);
		sendAction(intent);
	}

	/**
	 * mobileNumber 手机号码. code 验证码
	 */
	private void checkSMSCode() {
		// Sends the phone number and the code captured at btn_codeNext; the answer arrives as
		// ACTION_REGISTER_CHECKSMSCODE.
		showProgress();
		Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER_CHECKSMSCODE");
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", mPhoneNumber);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SMSCODE", mSMSCode);
		sendAction(intent);

	}

	/**
	 * 将字符串转为大写并按UUID格式(8-4-4-4-其余)加上"-".
	 */
	public static String toUUID(String src) {
		// The input must be at least 20 characters, or substring throws
		// StringIndexOutOfBoundsException; a 32-character input gives groups of 8-4-4-4-12.
		String res = src.toUpperCase();
		StringBuffer rdsb = new StringBuffer();
		rdsb.append(res.substring(0, 8)).append("-");
		rdsb.append(res.substring(8, 12)).append("-");
		rdsb.append(res.substring(12, 16)).append("-");
		rdsb.append(res.substring(16, 20)).append("-");
		rdsb.append(res.substring(20));
		return rdsb.toString();
	}

	/**
	 * code 验证码 pin 密码 mobile 手机号
	 */
	private void register() {
		// Sends the code, password and phone number; mSMSCode is the value from the last
		// btn_codeNext, unless a back press has cleared it.
		showProgress();
		Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER");
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SMSCODE", mSMSCode);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_INPUTPASSWORD", mPassWord);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", mPhoneNumber);
		sendAction(intent);
	}

	@Override
	protected void onResume() {
		// The filter is rebuilt on every resume. Since the receiver is unregistered in onPause,
		// results that arrive while the screen is paused are not delivered here.
		mIntentFilter = new IntentFilter();
		// 获取NAVINFO 结果
		mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
		// 获取短信验证码
		mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE");
		// 验证短信验证码
		mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER_CHECKSMSCODE");
		// 注册
		mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER");
		// 获取用户包月状态
		mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS");
		// 接受短信
		mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER_RECEIVESMSCODE");
		AppReceivers.register(this, mReceiver, mIntentFilter);
		super.onResume();
		if (DebugLog.debugEnabled) {
			DebugLog.log(fTag + "-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from touching the button after the activity is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
		if (DebugLog.debugEnabled) {
			DebugLog.log(fTag + "-->onDestroy");
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume.
		unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Steps back one panel: from the phone step it finishes with RESULT_CANCELED; going from
		// password to code clears the password, and going from code to phone clears the code.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared on every back press and read again at the next btn_codeNext.
		mSMSCode = "";
		if (mRegisterInputPhone.isShown()) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (mRegisterInputPassword.isShown()) {
			mRegisterInputPhone.setVisibility(View.GONE);
			mRegisterInputCode.setVisibility(View.VISIBLE);
			mRegisterInputPassword.setVisibility(View.GONE);
			setTitle(R.string.activity_register_title_code);
			mSmsCodeText.requestFocus();
			mPasswordText.setText("");
			mPasswordText.setHint(getString(R.string.edittext_password_register));
		} else if (mRegisterInputCode.isShown()) {
			mRegisterInputPhone.setVisibility(View.VISIBLE);
			mRegisterInputCode.setVisibility(View.GONE);
			mRegisterInputPassword.setVisibility(View.GONE);
			setTitle(R.string.activity_register_title_phone);
			mPhoneText.requestFocus();
			mSmsCodeText.setText("");
			mSmsCodeText.setHint(R.string.edittext_code_input);
		}
	}

	@Override
	protected void onTitleBackPressed() {
		// 退出页面应该先隐藏键盘
		NetworkUtil.hideSoftInput(this, mPhoneText);
		// Same step-back order as onBackPressed, but the keyboard is hidden first, the progress
		// dialog is not dismissed and mSMSCode is kept.
		if (mRegisterInputPhone.isShown()) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (mRegisterInputPassword.isShown()) {
			mRegisterInputPhone.setVisibility(View.GONE);
			mRegisterInputCode.setVisibility(View.VISIBLE);
			mRegisterInputPassword.setVisibility(View.GONE);
			setTitle(R.string.activity_register_title_code);
			mSmsCodeText.requestFocus();
			mPasswordText.setText("");
			mPasswordText.setHint(getString(R.string.edittext_password_register));
		} else if (mRegisterInputCode.isShown()) {
			mRegisterInputPhone.setVisibility(View.VISIBLE);
			mRegisterInputCode.setVisibility(View.GONE);
			mRegisterInputPassword.setVisibility(View.GONE);
			setTitle(R.string.activity_register_title_phone);
			mPhoneText.requestFocus();
			mSmsCodeText.setText("");
			mSmsCodeText.setHint(R.string.edittext_code_input);
		}
	}

	/**
	 * Filters its EditText and switches the target view: view is the controlled button, length the
	 * character threshold, checkInput gates all work, and checkView the field that is read.
	 */
	class RegisterTextWatcher implements TextWatcher {

		View view;
		int length;
		boolean checkInput;
		View checkView;

		RegisterTextWatcher(View view, int length, boolean checkInput) {

			this.view = view;
			this.length = length;
			this.checkInput = checkInput;
		}

		/**
		 * Must be called, or onTextChanged does nothing because checkView stays null.
		 */
		public void setCheckItem(View view) {
			checkView = view;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (checkInput && checkView != null) {
				// Reads the whole field instead of s, so each watcher on the same field sees the
				// current text.
				String str = ((EditText) checkView).getText().toString();
				// A threshold of 11 selects the phone filter and any other threshold the code
				// filter; the password field overrides this with its own filter.
				String strEd = length == 11 ? NetworkUtil.filterPhoneNumber(str.toString()) : NetworkUtil.filterSmsCode(str.toString());
				if (checkView.getId() == R.id.passwordText) {
					strEd = NetworkUtil.filterPassword(str.toString());
				}
				// The text is rewritten only when filtering changed it. setText re-enters this
				// method with the filtered text, which then matches and stops the loop.
				if (!str.equals(strEd)) {
					((EditText) checkView).setText(strEd);
					((EditText) checkView).setSelection(strEd.length());
				}
				// Below the threshold the button is disabled, and for phone Next the
				// input-complete flag is cleared too.
				if (strEd.length() < length) {
					view.setEnabled(false);
					if (view.getId() == R.id.btnPhoneNext) {
						mIsPhoneInputEnd = false;
					}
				} else if (strEd.length() >= length && view.getId() != R.id.btnPhoneNext) {
					view.setEnabled(true);
				} else if (strEd.length() >= length && view.getId() == R.id.btnPhoneNext) {
					mIsPhoneInputEnd = true;
					isPhoneNextEnabled(mIsPrinofenLicenseSelect, mIsPhoneInputEnd);
				}
					// 手机号 清除按钮。
				if (view.getId() == R.id.phone_button_clear) {
					if (strEd.length() > 0) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void isPhoneNextEnabled(Boolean isPrinofenLicenseSelect,Boolean isPhoneInputEnd) {
		// Boolean arguments are unboxed here; both the license flag and the phone-complete flag
		// must be true.
		if (isPrinofenLicenseSelect && isPhoneInputEnd) {
			mPhoneNextBtn.setEnabled(true);
		}else {
			mPhoneNextBtn.setEnabled(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Records the checkbox state and updates phone Next with the current phone-complete flag.
		mIsPrinofenLicenseSelect = isChecked;
		isPhoneNextEnabled(mIsPrinofenLicenseSelect, mIsPhoneInputEnd);
	}
}
