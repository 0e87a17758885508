/*
 * Drives the sign-in screen: it collects an account name and password, checks them, and sends
 * navigation-info, login and SMS-password requests to the logic layer through sendAction intents.
 * Replies come back either as ActionCallback results or as broadcasts caught by mReceiver and
 * mSmsReceiver. When no login name is stored, onCreate may first try a message-up login. A
 * per-attempt token, a flag and delayed handler messages cancel that attempt on timeout or on user
 * cancel. Login outcomes funnel into showHint, which maps status, SSO or event codes to toast
 * text, reports each attempt once, and on success opens the main screen or returns a result. Field
 * text, the agreement checkbox and the clear buttons keep the two action buttons in step through
 * chageButtonStatus.
 */
package cn.com.prinofen.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.AutoTextViewAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.VerifyCodeListeners;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.protocol.socket.RSAHelper;
import cn.com.prinofen.receiver.BootCompletedReceiver;
import cn.com.prinofen.store.CredentialStore;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.BuriedPointReporter;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.PageControlView;
import cn.com.prinofen.view.ResizeLayout;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 登录界面
 */
@SuppressLint("ResourceAsColor")
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		VerifyCodeListeners.VerifyCodeDialogListener {

	/**
	 * Log tag passed to PrinofenLog throughout this class.
	 */
	private final String fTag = "LoginActivity";

	/**
	 * Request code used when the screen was reached through the JumpActivityToLoginActivity route;
	 * a RESULT_OK under this code is passed on to the caller and this screen finishes (see
	 * onActivityResult).
	 */
	private final int REQUEST_CODE_NEED_LOGIN = 1000;

	/**
	 * Request code for RegisterActivity; its OK result may refill the stored name and password and
	 * start a login at once.
	 */
	private static final int REQUEST_CODE_LOGIN = 0;

	private AutoCompleteTextView mUserName;

	private EditText mPassword;

	private TextView mRegisterText;

	private Button sms_registerBtn;

	private Button mLoginBtn;

	private TextView mLoginProtocal;

	private ProgressDialogF mProgressDialog;

	private BroadcastReceiver mReceiver;

	private CheckBox cb_login_protocol;

	/**
	 * Snapshot, taken once in onCreate, of whether the agreement box was ever checked; while it is
	 * false, each new check writes the global flag.
	 */
	private boolean cb_login_protocal_flag;

	private final String PRINOFEN_LICENSE = "http://f.10086.cn/myright/license4wap.html";

	/**
	 * Only compared against JumpActivityToLoginActivity; that value makes the success and SMS
	 * flows return a result instead of starting new screens.
	 */
	private String fromTag; // 来源的Activity标记

	int screenWidth,screenHeight;
	BitmapDrawable[] bitmaps = new BitmapDrawable[4];

	public static final String EXIT_ACTION = "cn.com.prinofen.activity.LoginActivity.EXIT_ACTION";

	/** 返回键操作的action */
	private final String ONBACKPRESSED = "cn.com.prinofen.action.ONBACKPRESSED";

	/** 登录例行信息【登录类型，登录口令】 */
	private int loginType = 0;

	/**
	 * This and loginType are filled only from the extras RegisterActivity returns, for both OK and
	 * cancelled results.
	 */
	private String loginKey = null;

	/** 最大的用户名长度 */
	private static final int MAX_USERNAME_LENGTH = 50;

	private BroadcastReceiver mSmsReceiver;

	private TextView tv_login_protocal_link;

	private ImageView mUserPhoto;

	private String mPortraitUrl;

	private File mPortraitDir;

	/**
	 * Becomes true once the name field has a non-zero size, so the dropdown is sized a single time
	 * rather than on every draw pass.
	 */
	private boolean hasMeasured = false;

	private final List<View> views = new ArrayList<View>();

	private Button usrname_button_clear;

	private Button password_button_clear;

	private AutoTextViewAdapter yAdapter;

	private PageControlView mNewGuidePageControl;

	private int curIndex = 0;

	private TimerTask task;

	private Timer timer;

	/**
	 * Read from the clean_password extra; true forces an empty password field whatever is stored.
	 */
	boolean onkick_clean_password = false;
	
	/**信息上线登录请求时间*/
	private long mMessageUpLoginTime;
	
	/**用来记录每次短信上线登录时生成的标识符，用于判断是否为该次的广播*/
	private String mMessageUpLoginToken;
	
	/**消息上线登录布局*/
	private RelativeLayout messageUpLoginLayout;
	
	/**是否可以信息上线，在取消登录后置位false*/
	private boolean mCanSmsUpLogin = true;
	
	/**信息上线登录超时时间*/
	private static final int SMSUP_LOGIN_TIMEOUT_TIME = 20000;
	
	private static final int WHAT_CANCEL_LOGIN_TIMEOUT=1;
	private static final int WHAT_CANCEL_LOGIN_CLICK=2;

	/**
	 * Domain suffixes offered by autoAddEmails, in the order they are added to the suggestion
	 * list.
	 */
	private final String[] AUTO_EMAILS = { "@139.com", "@qq.com", "@126.com",
			"@sina.com", "@hotmail.com", "@sohu.com", "@yahoo.com",
			"@gmail.com", "@163.com" };

	/**
	 * Runs both cancel paths of the message-up login on the main thread. WHAT_CANCEL_LOGIN_TIMEOUT
	 * arrives delayed from sendCheckSms or from the receiver; WHAT_CANCEL_LOGIN_CLICK comes from
	 * the progress dialog's cancel. Both zero mMessageUpLoginTime, hide the dialog and layout, and
	 * clear mCanSmsUpLogin so later SMS-up broadcasts are no longer turned into logins.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final LoginActivity obj = LoginActivity.this;
			
			switch (msg.what) {
			case WHAT_CANCEL_LOGIN_TIMEOUT://信息上线取消登录
				// Zeroing the start time makes the receiver's mMessageUpLoginTime != 0 checks fail
				// from here on.
				obj.mMessageUpLoginTime = 0;
				// Drops any other queued timeout so this cancel takes effect only once.
				obj.mHandler.removeMessages(WHAT_CANCEL_LOGIN_TIMEOUT);
				if(obj.mProgressDialog!=null&&obj.mProgressDialog.isShowing()){
					
					obj.mProgressDialog.dismiss();
				}
				if (obj.messageUpLoginLayout != null){
					
					obj.messageUpLoginLayout.setVisibility(View.GONE);
				}
				PrinofenLog.d(fTag,
						"onCreate() OnCancelListener change login status  msg.what = WHAT_CANCEL_LOGIN_TIEEOUT");
				// Unlike the click case, the timeout case resets the login status and sends the
				// cancel action only when the account reports being online.
				if (AccountLogic.accountIsOnLine()) {
					AccountLogic.changeLoginStatus(1);//setLoginStatus
					obj.sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
				}
				obj.mCanSmsUpLogin = false;
				break;
			
			
			case WHAT_CANCEL_LOGIN_CLICK://user click to cancel 
				obj.mMessageUpLoginTime = 0;
				obj.mHandler.removeMessages(WHAT_CANCEL_LOGIN_CLICK);
				if(obj.mProgressDialog!=null&&obj.mProgressDialog.isShowing()){
					obj.mProgressDialog.dismiss();
				}
				if (obj.messageUpLoginLayout != null) {
					obj.messageUpLoginLayout.setVisibility(View.GONE);
				}
				PrinofenLog.d(fTag,
						"onCreate() OnCancelListener change login status  msg.what = WHAT_CANCEL_LOGIN_CLICK");
				// A user cancel always resets the status and asks the logic layer to cancel the
				// pending login.
				AccountLogic.changeLoginStatus(1);//setLoginStatus
				obj.sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
				obj.mCanSmsUpLogin = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records an analytics trace when the screen is created.
		BehaviorTally.recordTrace(160020045);

		if (DebugLog.debugEnabled)
			DebugLog.log("LoginActivity-->onCreate");

		NetworkUtil.applyWindowFlags(getWindow());

		setContentView(R.layout.activity_login);

		getWindow().setBackgroundDrawableResource(R.color.black);
		// The dialog is built before messageUpLogin because the check-SIM callback shows it only
		// when mProgressDialog is non-null.
		setupProgress();
		
		//二次信息上线登录
		messageUpLogin();

		fromTag = this.getIntent().getStringExtra("fromTag");

		mLoginLayout = (ScrollView) findViewById(R.id.login);

		layout_out = (ResizeLayout) findViewById(R.id.layout_out);
		layout_main = (LinearLayout) findViewById(R.id.layout_main);
		// Touching the background hides the soft keyboard; returning true consumes the touch.
		layout_main.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});
		// When the soft keyboard appears, the scroll view is moved so the login button stays in
		// view (see mScrollToBottom).
		layout_out.setAlterCallback(new ResizeLayout.softAlterCallback() {
			@Override
			public void softAltered(Boolean shown) {
				if(shown)
					mHandler.post(mScrollToBottom);
			}
		});

		mUserName = (AutoCompleteTextView) findViewById(R.id.username);
		yAdapter = new AutoTextViewAdapter(this);
		mUserName.setAdapter(yAdapter);
		// Threshold 1 shows suggestions from the first typed character; the suggestions are filled
		// by autoAddEmails.
		mUserName.setThreshold(1);
		mUserName.setDropDownVerticalOffset(0);
		mUserName.setDropDownBackgroundDrawable(getResources().getDrawable(
				R.drawable.login_mail_hint_bg));
		item_mail = LayoutInflater.from(this).inflate(
				R.layout.item_login_mail_hint, null, false);

		cb_login_protocol = (CheckBox) findViewById(R.id.cb_login_protocol);
		// Restores the agreement checkbox from the global flag written the first time it was
		// checked.
		cb_login_protocal_flag = PrinofenConfig.GlobalShareStore
				.getBoolean2("AGREEMENT_IS_FIRST_CHECKED", false);
		if (cb_login_protocal_flag) {
			cb_login_protocol.setChecked(true);
		} else {
			cb_login_protocol.setChecked(false);
		}
		cb_login_protocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only a check writes the flag; unchecking never clears it, so the box
						// comes back checked on later visits.
						if (isChecked && !cb_login_protocal_flag) {
							PrinofenConfig.GlobalShareStore
									.putBoolean("AGREEMENT_IS_FIRST_CHECKED", true);
						}
						String userName = mUserName.getText().toString();
						String mewPassword = mPassword.getText().toString();
						chageButtonStatus(userName, mewPassword, isChecked);
					}
				});

		mUserName.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener stays attached and runs before every draw, but after the
						// first non-zero measurement it does nothing. Example: a field 48 px high
						// gets a dropdown as wide as the field and 192 px high.
						if (!hasMeasured) {
							int width = mUserName.getWidth();
							int height = mUserName.getHeight();
							if (width != 0 && height != 0) {
								hasMeasured = true;

								mUserName.setDropDownWidth(mUserName.getWidth());
								mUserName.setDropDownHeight(mUserName
										.getHeight() * 4);
							}
						}
						return true;
					}
				});
		mPassword = (EditText) findViewById(R.id.password);
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mRegisterText = (TextView) findViewById(R.id.btn_register);
		sms_registerBtn = (Button) findViewById(R.id.sms_register);
		mLoginProtocal = (TextView) findViewById(R.id.tv_login_protocal_link);
		mUserPhoto = (ImageView) findViewById(R.id.imageview_userinfo_portrait);
		usrname_button_clear = (Button) findViewById(R.id.username_button_clear);
		// Clearing the name hides this button, restores the hint and recomputes the button states
		// through chageButtonStatus.
		usrname_button_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.username_button_clear:
					if (usrname_button_clear.isClickable()) {
						mUserName.setText("");
						mUserName.setHint(R.string.edittext_username_input);
						usrname_button_clear.setVisibility(View.GONE);
						usrname_button_clear.setClickable(false);
						chageButtonStatus(mUserName.getText().toString(), mPassword
								.getText().toString(), cb_login_protocol
								.isChecked());
					}
				}
			}
		});
		password_button_clear = (Button) findViewById(R.id.password_button_clear);
		// Clearing the password recomputes the buttons with the same three states as
		// chageButtonStatus, written inline, and also decides whether the name's clear button
		// stays visible.
		password_button_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.password_button_clear:
					if (password_button_clear.isClickable()) {
						mPassword.setText("");
						mPassword.setHint(R.string.edittext_password_input);
						password_button_clear.setVisibility(View.GONE);
						password_button_clear.setClickable(false);
						// All three inputs present: both buttons enabled with white text on the
						// green background.
						if (mUserName.getText().toString().length() != 0
								&& mPassword.getText().toString().length() != 0
								&& cb_login_protocol.isChecked()) {
							mLoginBtn.setEnabled(true);
							sms_registerBtn.setEnabled(true);
							mLoginBtn.setTextColor(getResources().getColor(
									R.color.white));
							sms_registerBtn.setTextColor(getResources()
									.getColor(R.color.white));
							mLoginBtn
									.setBackgroundResource(R.drawable.comm_btn_green_selector);
							sms_registerBtn
									.setBackgroundResource(R.drawable.comm_btn_green_selector);
							if (mUserName.isFocusable()) {
								usrname_button_clear.setVisibility(View.VISIBLE);
								usrname_button_clear.setClickable(true);
							} else {
								usrname_button_clear.setVisibility(View.GONE);
								usrname_button_clear.setClickable(false);
							}
						} else if (mUserName.getText().toString().length() != 0
								&& mPassword.getText().toString().length() == 0
								&& cb_login_protocol.isChecked()) {
							mLoginBtn.setEnabled(false);
							sms_registerBtn.setEnabled(true);
							mLoginBtn.setTextColor(getResources().getColor(
									R.color.gray_f9ae9a));
							sms_registerBtn.setTextColor(getResources()
									.getColor(R.color.white));
							sms_registerBtn
									.setBackgroundResource(R.drawable.comm_btn_green_selector);
						} else {
							// Otherwise both buttons are disabled and the name's clear button is
							// hidden as well.
							mLoginBtn.setEnabled(false);
							sms_registerBtn.setEnabled(false);
							mLoginBtn.setTextColor(getResources().getColor(
									R.color.gray_f9ae9a));
							sms_registerBtn.setTextColor(getResources()
									.getColor(R.color.gray_f9ae9a));
							usrname_button_clear.setVisibility(View.GONE);
							usrname_button_clear.setClickable(false);
						}
					}
				}
			}
		});
		// Prefills the name from the stored login name unless it is missing or equals the one
		// fixed number compared here.
		if ((PrinofenConfig.UserShareStore.getString("USER_LONIN_NAME", null) != null)
				&& (!PrinofenConfig.UserShareStore
						.getString("USER_LONIN_NAME", null).equals("13800138000"))) {
			mUserName.setText(PrinofenConfig.UserShareStore.getString(
					"USER_LONIN_NAME", null));
		}

		// 是否被踢,如果被踢就要清空登录密码
		Intent int_at = getIntent();
		if (int_at != null) {
			onkick_clean_password = getIntent().getBooleanExtra(
					"clean_password", false);
		}

		// Stored encrypted-login type; values 1 and 2 make the user type the password again, with
		// a relogin toast.
		int userencrypted_type = PrinofenConfig.UserShareStore.getInt(
				"USER_ENCRYPTED_LOGIN_TYPE", 0);

		// 如果被踢或者加密登录类型为1、2 自动清除密码
		if (onkick_clean_password) {
			mPassword.setText("");
		} else if (1 == userencrypted_type || 2 == userencrypted_type) {
			mPassword.setText("");
			DialogToasts.makeToastFromResource(this,
					R.string.activity_relogin_prompt, Toast.LENGTH_LONG).show();
		} else {

			// In the remaining case the stored RSA-encoded password is decoded with RSAHelper and
			// placed in the field.
			String encryptPassword = PrinofenConfig.UserShareStore
					.getString("USER_ENCRYPTED_PASSWORD", null);
			String decryptPassword = RSAHelper.decode(encryptPassword);
			mPassword.setText(decryptPassword);
		}

		// Runs after the prefill above, so when needCheckV4 is set and CredentialStore holds
		// credentials, they replace whatever was restored.
		setCache();
		mUserName.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source,
							int start, int end, Spanned dest, int dstart,
							int dend) {
						// Only a single inserted space is dropped; empty edits and insertions of
						// several characters, such as a paste, pass unchanged, and the length
						// filter then caps the name at 50 characters.
						if (start == end) {
							return null;
						} else {
							String content = source.toString();
							if ((end - start) == 1) {
								if (content.equals(" ")) {
									return "";
								}
								return null;
							} else {
								return null;
							}
						}
					}
				}, new InputFilter.LengthFilter(MAX_USERNAME_LENGTH) });
		// The name's clear button is shown only while the field is focused and non-empty.
		mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				switch (v.getId()) {
				case R.id.username:
					if (hasFocus) {
						if (mUserName.getText().toString().length() > 0) {
							usrname_button_clear.setVisibility(View.VISIBLE);
							usrname_button_clear.setClickable(true);
						}
					} else {
						usrname_button_clear.setVisibility(View.GONE);
						usrname_button_clear.setClickable(false);
					}
				}
			}
		});
		mUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String userName = s.toString();
				// An empty name leaves the clear button as it was; the focus listener and clear
				// handlers hide it.
				if (userName.length() != 0) {
					if (mUserName.isFocusable()) {
						usrname_button_clear.setVisibility(View.VISIBLE);
						usrname_button_clear.setClickable(true);
					} else {
						usrname_button_clear.setVisibility(View.GONE);
						usrname_button_clear.setClickable(false);
					}
				}
				String mewPassword = mPassword.getText().toString();
				chageButtonStatus(userName, mewPassword, cb_login_protocol
						.isChecked());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String userName = s.toString().trim();
				yAdapter.mList.clear();
				autoAddEmails(userName);
				yAdapter.notifyDataSetChanged();
				downloadPhoto(userName);
			}
		});

		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				switch (v.getId()) {
				case R.id.password:
					if (hasFocus) {
						if (mPassword.getText().toString().length() > 0) {
							password_button_clear.setVisibility(View.VISIBLE);
							password_button_clear.setClickable(true);
						}
					} else {
						password_button_clear.setVisibility(View.GONE);
						password_button_clear.setClickable(false);
					}
				}
			}
		});

		mPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String userName = mUserName.getText().toString();
				String mewPassword = s.toString();
				// The password's clear button follows the text: shown when non-empty and the field
				// is focusable, hidden when empty.
				if (mewPassword.length() > 0) {
					if (mPassword.isFocusable()) {
						password_button_clear.setVisibility(View.VISIBLE);
						password_button_clear.setClickable(true);
					}
				} else {
					password_button_clear.setVisibility(View.GONE);
					password_button_clear.setClickable(false);
				}
				chageButtonStatus(userName, mewPassword, cb_login_protocol
						.isChecked());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The 16-character limit is applied first, then every space in the inserted text is
		// removed. Example: pasting "ab cd" inserts "abcd". Any non-empty source is returned as a
		// rebuilt string, so this filter always supplies the replacement text.
		mPassword.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(16), new InputFilter() { // 屏蔽密码框中的空格

					@Override
					public CharSequence filter(CharSequence source,
							int start, int end, Spanned dest, int dstart,
							int dend) {
						// Empty source, as produced by deletions, is accepted unchanged.
						if (source.length() < 1) {
							return null;
						}
						char[] cs = source.toString().toCharArray();
						char[] buf = new char[cs.length];
						int count = 0;
						for (int i = 0, len = cs.length; i < len; i++) {
							if (cs[i] != ' ') {
								buf[count++] = cs[i];
							}
						}
						return String.valueOf(buf).trim();
					}
				} });

		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				// The keyboard's Done key logs in like the login button but skips its network
				// check and status change; with the agreement unchecked only a toast appears.
				case EditorInfo.IME_ACTION_DONE:
					if (cb_login_protocol.isChecked()) {
						login();
					} else {
						DialogToasts.makeToastFromResource(
								LoginActivity.this,
								R.string.activity_login_protocol_str, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// Returning false leaves the editor's own handling of the action in place.
				return false;
			}
		});

		mLoginProtocal.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		sms_registerBtn.setOnClickListener(this);
		mRegisterText.setOnClickListener(this);
		requestWindowNoTitle(true);
		setLeftTitleEnable(false);
		// Shows any result carried by the launching intent, such as a status code, with
		// isLoginCallback false so no generic failure toast is added.
		showHint(this, this.getIntent(), false);
		// mReceiver is registered here and unregistered in onDestroy.
		registerReceiver();

		setWhetherUnregisterBaseReceiver(false);// 设置false，代表不在BaseActivity中反注册BaseReceiver
		tv_login_protocal_link = (TextView) findViewById(R.id.tv_login_protocal_link);
		tv_login_protocal_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

	}
	
	ResizeLayout layout_out;
	LinearLayout layout_main;
	int downloadStatus;
	String mCrc;

	/**
	 * Builds the one progress dialog reused for login, SMS and message-up waits; touches outside
	 * do not close it, so only code or the back key can.
	 */
	private void setupProgress() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		
			@Override
			public void onCancel(DialogInterface dialog) {
				// The cancel is run at once through handleMessage instead of being posted, after
				// any queued click message is removed.
				mHandler.removeMessages(WHAT_CANCEL_LOGIN_CLICK);
				mHandler.handleMessage(mHandler.obtainMessage(WHAT_CANCEL_LOGIN_CLICK));
			}
		});
	}

	/**
	 * Starts the message-up attempt only when canMessageUpLogin allows it.
	 */
	private void messageUpLogin() {
		if (canMessageUpLogin()) {
			sendCheckSms();
		}
	}

	/**
	 * All four must hold: no stored login name, an available network, the global AccountLogic flag
	 * and this screen's own flag. The layout is looked up only here, so messageUpLoginLayout stays
	 * null whenever no attempt started, which is why the rest of the class checks it for null.
	 */
	private boolean canMessageUpLogin() {
		boolean noLoginName = TextUtils.isEmpty(PrinofenConfig.UserShareStore
				.getString("USER_LONIN_NAME", null));
		boolean networkAvailable = NetworkUtil.isNetworkAvailable(this);
		boolean canLogin = false;
		if (noLoginName && networkAvailable
				&& AccountLogic.LOGIN_SMS_UP_CANCEL && mCanSmsUpLogin) {
			messageUpLoginLayout = (RelativeLayout) findViewById(R.id.message_up_login_layout);
			canLogin = true;
		}
		return canLogin;
	}

	/**
	 * Sets the login status, tags a fresh token and asks the logic layer to check the SIM. On
	 * success the 20-second timeout is armed and the waiting dialog and layout appear. A failed
	 * check clears the global flag so later checks in canMessageUpLogin fail. A success that
	 * arrives after that flag was cleared, or without a dialog, cancels at once through the
	 * timeout path.
	 */
	private void sendCheckSms() {
		AccountLogic.changeLoginStatus(1);
		final Intent checkSimIntent = new Intent(
				"cn.com.fetionlauncher.logic.AccountLogic.ACTION_CHECK_SIM");

		// A new token for each attempt lets the failure broadcast be matched to this attempt only.
		mMessageUpLoginToken = generateMessageUpLoginToken();
		checkSimIntent
				.putExtra(
						"cn.com.prinofen.logic.AccountLogic.EXTRA_STRING_MESSAGE_UP_LOGIN_TOKEN",
						mMessageUpLoginToken);
		sendAction(checkSimIntent, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				boolean result = intent
						.getBooleanExtra(
								AccountLogic.SMS_UP_LOGIN_CHECK_SIM_SUCCEED,
								false);
				if (result && mProgressDialog != null && AccountLogic.LOGIN_SMS_UP_CANCEL) {
					BehaviorTally.recordTrace(160020009);
					// The start time feeds the 8-second grace computed in the receiver.
					mMessageUpLoginTime = System.currentTimeMillis();
					// Example: the check succeeds at time T; unless a cancel comes first, the
					// timeout cancel runs at T + 20000 ms.
					mHandler.sendEmptyMessageDelayed(WHAT_CANCEL_LOGIN_TIMEOUT,
							SMSUP_LOGIN_TIMEOUT_TIME);
					mProgressDialog
							.setMessage(getString(R.string.hint_login_waiting));
					mProgressDialog.show();
					messageUpLoginLayout.setVisibility(View.VISIBLE);
				} else if(!result){
					AccountLogic.LOGIN_SMS_UP_CANCEL = false;
				}  else {
					mHandler.handleMessage(mHandler.obtainMessage(WHAT_CANCEL_LOGIN_TIMEOUT));
				}
			
			}
		
		});
	}

	/**
	 * 生成一个唯一ID作为短信上线登录的标识符，避免重复广播等问题带来的干扰
	 *
	 * @return 信息上线登录的唯一标识符
	 */
	private String generateMessageUpLoginToken() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 缓存显示
	 */
	private void setCache() {

		// Both the needCheckV4 extra and stored credentials are required; otherwise the fields
		// keep what onCreate put there.
		if (this.getIntent().getBooleanExtra("needCheckV4", false)
				&& CredentialStore.CredentialPrefs.hasCredentials(this)) {
			String username = CredentialStore.CredentialPrefs
					.getUsername(this);
			String password = CredentialStore.CredentialPrefs
					.getPassword(this);
			mUserName.setText(username);
			mPassword.setText(password);
		}
	}

	/**
	 * 账号已在线时直接进入主界面
	 */
	@Override
	protected void onResume() {
		// An account already online skips this screen; the rest of onResume still runs after
		// finish is requested.
		if (AccountLogic.accountIsOnLine()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}

		super.onResume();

		String userName = mUserName.getText().toString();
		if (!TextUtils.isEmpty(userName)) {
			// Refreshes the portrait and the button states, since the name, password or agreement
			// may have changed while the screen was hidden.
			downloadPhoto(userName);
		}
		String newPassword = mPassword.getText().toString();
		chageButtonStatus(userName, newPassword, cb_login_protocol.isChecked());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 失去焦点
	 */
	private void lostFoucusAll() {
		// Clears focus from both fields and hides both clear buttons; every click action in
		// onClick starts with this.
		mPassword.clearFocus();
		mUserName.clearFocus();
		usrname_button_clear.setVisibility(View.GONE);
		usrname_button_clear.setClickable(false);
		password_button_clear.setVisibility(View.GONE);
		password_button_clear.setClickable(false);
	}

	/**
	 * 点击某个单位时
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the agreement page from the license-url config entry, falling back to the built-in
		// address when the entry is empty; offline only a toast appears.
		case R.id.tv_login_protocal_link: {
			lostFoucusAll();
			String licenceUrl = ConfigReader
					.read(this.getApplicationContext(), "license-url", null);

			if (NetworkUtil.isNetworkAvailable(this)) {
				if (!TextUtils.isEmpty(licenceUrl)) {
					toWebView(licenceUrl,
							getString(R.string.activity_register_fetionservice));
				} else {
					toWebView(PRINOFEN_LICENSE,
							getString(R.string.activity_register_fetionservice));
				}
			} else {
				DialogToasts
						.makeToastFromResource(this,
								R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
						.show();
			}
		}
			break;
		case R.id.btn_login:
			lostFoucusAll();

			BehaviorTally.recordTrace(160020001);
			PrinofenLog.d(fTag, "onClick btn_login change login status");
			// The login status is set to 1 before the network and agreement checks, so it is set
			// even when login does not start.
			AccountLogic.changeLoginStatus(1);
			LogWriter.logLogin("手动的开始登录");

			if (NetworkUtil.isNetworkAvailable(this)) {
				if (cb_login_protocol.isChecked()) {
					login();
				} else {
					DialogToasts.makeToastFromResource(LoginActivity.this,
							R.string.activity_login_protocol_str, Toast.LENGTH_SHORT).show();
				}
			} else {
				DialogToasts
						.makeToastFromResource(this,
								R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
						.show();
			}

			// This user-info update is sent after every tap on the button, whether or not login
			// started.
			String action3 = "cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO";
			Intent intent3 = new Intent(action3);
			intent3.putExtra(
					"cn.com.prinofen.logic.EXTRA_USERINFO_USERREGULATIONS",
					"1");
			sendAction(intent3);
		
		break;
		case R.id.sms_register: {

             lostFoucusAll();
			BehaviorTally.recordTrace(160020002);

			if (NetworkUtil.isNetworkAvailable(this)) {
				// 通过短信验证注册
				if (cb_login_protocol.isChecked()) {
					// With the agreement accepted and a network, starts the SMS-password flow for
					// the typed mobile number.
					getSMSPassword();
				} else {
					DialogToasts.makeToastFromResource(LoginActivity.this,
							R.string.activity_login_protocol_str, Toast.LENGTH_SHORT).show();
				}

			} else {
				DialogToasts
						.makeToastFromResource(this,
								R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
						.show();
			}
		}
			break;
		case R.id.btn_register:

              lostFoucusAll();
			BehaviorTally.recordTrace(160020003);

			// Registration opens RegisterActivity whether or not a network is available; its
			// result is handled under REQUEST_CODE_LOGIN.
			if (NetworkUtil.isNetworkAvailable(this)) {
				// 在线注册
				startActivityForResult(new Intent(this, RegisterActivity.class),
						REQUEST_CODE_LOGIN);

			} else {
				startActivityForResult(new Intent(this, RegisterActivity.class),
						REQUEST_CODE_LOGIN);
				}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			// 获取登录类型
			if (-1 == resultCode) {
				// On RESULT_OK (-1) from registration the password is cleared, the returned login
				// type and key are kept, and the name and password are refilled from storage; a
				// login starts at once only when an encrypted password is stored.
				mPassword.setText("");
				if (data != null) {
					loginType = data.getIntExtra(
							"cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE",
							0);
					loginKey = data
							.getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA");
				}
				// 在配置文件中取用户名
				if (!TextUtils.isEmpty(PrinofenConfig.UserShareStore.getString(
						"USER_LONIN_NAME", null))) {
					mUserName
							.setText(PrinofenConfig.UserShareStore
									.getString("USER_LONIN_NAME", null));
				}
				// 用户取回用户名和密码
				if (!TextUtils
						.isEmpty(PrinofenConfig.UserShareStore
								.getString("USER_ENCRYPTED_PASSWORD", null))) {
					mPassword
							.setText(RSAHelper
									.decode(PrinofenConfig.UserShareStore
											.getString("USER_ENCRYPTED_PASSWORD", null)));
					// 设置登录中
					PrinofenLog.d(fTag, "onActivityResult() change login status");
					AccountLogic.changeLoginStatus(1);
					login();
				}
				break;
			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled registration only keeps the returned login type and key.
				if (data != null) {
					loginType = data.getIntExtra(
							"cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE",
							0);
					loginKey = data
							.getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA");
				}
			}
			break;
		case REQUEST_CODE_NEED_LOGIN:
			// The SMS login screen finished with RESULT_OK under REQUEST_CODE_NEED_LOGIN; its data
			// is handed up and this screen closes.
			if (-1 == resultCode) {
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields and, when they pass, starts a two-step login: navigation info first, then
	 * the login action (see sendNavigationAction). Names must be an email, an 11-digit mobile
	 * starting 13 to 18, or 5 or more digits, and a digit-only name must also be 9 to 11
	 * characters long. Example: 12345 passes the first check but fails the length rule;
	 * 13912345678 passes both.
	 */
	private void login() {
		String userName = mUserName.getText().toString();
		String password = mPassword.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_login_please_input_name, Toast.LENGTH_SHORT).show();
		} else if (!RegexUtil
				.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", userName)
				&& !RegexUtil.matches("^[1][3-8]\\d{9}$", userName)
				&& !RegexUtil.matches("^\\d{5,}$", userName)) {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_login_name_error, Toast.LENGTH_SHORT).show();
		} else if ((!RegexUtil.matches("^[1][3-8]\\d{9}$", userName)
				&& !RegexUtil.matches("^\\d{5,}$", userName))
				|| (userName.length() >= 9 && userName.length() <= 11)) {

			// Empty password: toast, then move focus to the password field.
			if (TextUtils.isEmpty(password)) {
				DialogToasts.makeToastFromResource(this,
						R.string.activity_login_please_input_password, Toast.LENGTH_SHORT)
						.show();
				if (userName != null && !userName.equals("")) {
					mPassword.requestFocus();

				}
			} else if (!RegexUtil.matches("^[\\S+]{6,16}$", password)) {
				// The password must be 6 to 16 characters from the class [\S+], so any whitespace
				// fails it; a five-character password fails too.
				DialogToasts
						.makeToastFromResource(
								this,
								R.string.activity_login_name_or_password_format_error,
								Toast.LENGTH_SHORT).show();
			} else {
				// Resets the start time and the once-only flag used by loginPropertyBuriedPoint
				// for this attempt.
				behavior_login_start_time = System.currentTimeMillis();
				isProperty = false;

				// Switching to another account first clears the previous account's stored config.
				if (!TextUtils.isEmpty(userName)
						&& !userName.equals(Account2.getLoginName())) {
					PrinofenConfig.GlobalShareStore
							.clearUserConfig(Account2.getLoginName());
					PrinofenLog.d(fTag, "Login().clearCurrentUserConfig");
				}

				showProgress(getString(R.string.hint_login_waiting));
				// Login type 0 is sent for this password login; the typed name is then stored
				// globally.
				sendNavigationAction(userName, password, 0);
				PrinofenConfig.UserShareStore
						.putGlobalString("USER_EDITTEXT_MOBILE_NUMBER", userName);
			}

		} else {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_login_name_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 登录回调
	 */
	private void onLoginCallback(Intent intent) {
		// Handles the ACTION_LOGIN broadcast: closes progress, hides the message-up layout for any
		// status other than 200, and either toasts and cancels when the reply carries the
		// EXTRA_IS_NOT_CMCC boolean, or passes the reply to showHint as a login callback.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		int stateCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		if (stateCode != 200 && messageUpLoginLayout != null) {
			messageUpLoginLayout.setVisibility(View.GONE);
		}
		if (intent.getBooleanExtra("EXTRA_IS_NOT_CMCC", false)) {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_login_name_not_cmcc, Toast.LENGTH_SHORT).show();
			sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
		} else {
			showHint(this, intent, true);
		}

		// 获取系统公众平台
		final Intent systemPublicAccountIntent = new Intent(
				"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_SYSTEM_PUBPLATFORM");
		// Requests the system public platform list after every login reply; the callback ignores
		// the answer.
		sendAction(systemPublicAccountIntent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {

			}
		});
	}

	/**
	 * Only an 11-digit mobile starting 13 to 18 may request an SMS password; emails and other
	 * digit names get a toast.
	 */
	private void getSMSPassword() {
		String userName = mUserName.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_login_please_input_phone_name, Toast.LENGTH_SHORT).show();
		} else if (!RegexUtil.matches("^[1][3-8]\\d{9}$", userName)) {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_only_phone_number, Toast.LENGTH_SHORT).show();
		} else {
			getSMSPassword(userName, null, null, null, null);
		}
	}

	/**
	 * First asks for navigation info to learn whether the number has a user id; only status 200
	 * with an id above zero goes on to request the SMS password. The progress dialog shows during
	 * both steps, and the SMS receiver is registered only when none is registered yet.
	 */
	private void getSMSPassword(final String mobileNumber,
			final String securityId, final String securityCode,
			final String securityAlgorithm, final String securityType) {
		// Setting the message before show replaces any text left from an earlier wait.
		mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));

		mProgressDialog.show();
		if (mSmsReceiver == null) {
			registerSmsReceiver();
		}
		Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", mobileNumber);
		intent.putExtra("cn.com.prinofen.activity.RegisterActivity.EXTRA_SOURCE",
				9999);
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				if (200 == intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						-1)
						&& intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1)
								 > 0) {
					getSMSPasswordByPhone(mobileNumber, securityId, securityCode,
							securityAlgorithm, securityType);
				} else {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					// Status 200 with id -1 gets the unregistered-number toast; any other failure,
					// including 200 with id 0, gets the generic SMS failure toast.
					if (200 == intent.getIntExtra(
							"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)
							&& intent.getIntExtra(
									"cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1) == -1) {
						
						DialogToasts
								.makeToastFromResource(
										LoginActivity.this,
										R.string.activity_login_sms_phone_not_register,
										Toast.LENGTH_SHORT).show();
					} else {
						DialogToasts.makeToastFromResource(
								LoginActivity.this,
								R.string.activity_login_sms_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Requests the SMS password, passing the verification fields through as extras (all null on
	 * the first try). Status 285 opens LoginSmsActivity with the returned key and the number after
	 * dropping the SMS receiver; any other status shows a failure toast.
	 */
	private void getSMSPasswordByPhone(final String mobileNumber,
			String securityId, String securityCode, String securityAlgorithm,
			String securityType) {
		Intent logicIntent = new Intent("cn.com.prinofen.logic.SmsPasswordLogic.ACTION_GET_SMS_PASSWORD");
		logicIntent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_MOBILE_NUMBER", mobileNumber);
		logicIntent.putExtra("EXTRA_LOGIN_ARGS_SECURITYID",
				securityId);
		logicIntent.putExtra("EXTRA_LOGIN_ARGS_SECURITYCODE",
				securityCode);
		logicIntent.putExtra(
				"EXTRA_LOGIN_ARGS_SECURITYALGORITHM",
				securityAlgorithm);
		logicIntent.putExtra("EXTRA_LOGIN_ARGS_SECURITYTYPE",
				securityType);

		sendAction(logicIntent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				int stateCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				if (stateCode == 285) {
					String hint = getString(
							R.string.activity_login_sms_login_password_come,
							mobileNumber);
					Intent loginSmsIntent = new Intent(LoginActivity.this,
							LoginSmsActivity.class);
					loginSmsIntent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA",
							intent.getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA"));
					loginSmsIntent.putExtra(
							"cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", mobileNumber);
					DialogToasts.makeToast(LoginActivity.this, hint,
							Toast.LENGTH_LONG).show();

					// Unregistering and nulling lets the next request register a fresh receiver.
					if (mSmsReceiver != null) {
						unregisterReceiver(mSmsReceiver);
						mSmsReceiver = null;
					}
					// The jump route needs a result back, so the SMS screen is started for
					// REQUEST_CODE_NEED_LOGIN with the ACTION_NEED_LOGIN action that showHint
					// checks on success.
					if (fromTag != null
							&& fromTag
									.equals("JumpActivityToLoginActivity")) {
						startActivityForResult(loginSmsIntent
								.setAction("ACTION_NEED_LOGIN"),
								REQUEST_CODE_NEED_LOGIN);
					} else {
						startActivity(loginSmsIntent);
					}

				} else {
					DialogToasts.makeToastFromResource(LoginActivity.this,
							R.string.sms_get_failed, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 添加同步账号
	 * 
	 * @param context
	 *            上下文
	 */
	private static void addCount(Context context) {

		// 得到操作Account的对象
		AccountManager mAcountMgr = AccountManager.get(context);

		// 判断是否存在同类帐号
		boolean bExistsAccount = false;
		// Creates the sync account only when none of this type exists, so repeated successful
		// logins add it once.
		Account[] account = mAcountMgr
				.getAccountsByType("cn.com.prinofen.accountsync");
		if (account.length > 0) {
			bExistsAccount = true;
		}

		// 如果当前没有该类型的帐号的话
		if (!bExistsAccount) {
			try {
				Account mAccount = new Account(context.getString(R.string.app_name), "cn.com.prinofen.accountsync");
				if (mAcountMgr.addAccountExplicitly(mAccount, null, null)){
					PrinofenLog.d("sync", "account --------------  ok");
				}
				// Automatic sync for the contacts authority is switched on for the new account; a
				// SecurityException from these calls is printed and the method returns normally.
				ContentResolver.setSyncAutomatically(mAccount,
						"com.android.contacts", true);
			} catch (SecurityException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Guards loginPropertyBuriedPoint so only the first outcome of each attempt is reported;
	 * login() resets it.
	 */
	private boolean isProperty = false;
	private long behavior_login_start_time;

	/**
	 * Reports the result value (1 on success, 0 otherwise) with the milliseconds since login
	 * started. Example: a start at 10000 and a reply at 12500 report 2500; further calls in the
	 * same attempt do nothing.
	 */
	private void loginPropertyBuriedPoint(int value) {
		if (!isProperty) {
			BuriedPointReporter.reportLoginSuccessRate(
					this.getApplicationContext(), value,
					System.currentTimeMillis() - behavior_login_start_time);
			isProperty = true;
		}
	}

	/**
	 * Toast提示登录结果
	 * 
	 * @param activity
	 * @param intent
	 * @param isLoginCallback
	 */
	public void showHint(Activity activity, Intent intent,
			boolean isLoginCallback) {
		int stateCode;
		int resId = -1;

		// Picks a message in one of three ways: with no status code (-1) from the SSO result code;
		// with a status code and a login type other than 1 from that status; otherwise from the
		// registration event type. Only the actions listed further down turn the chosen string
		// into a toast.
		String action = intent.getAction();
		stateCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

		String eventType = intent
				.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE");
		int loginType = intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE",
				0);
		// error-code is read as a string and used only for status 500 and in the warning log.
		String errorCode = intent.getStringExtra("error-code");

		int tokenCode = intent.getIntExtra(
				"cn.com.prinofen.logic.AccountLogic.EXTRA_SSO_RESULT", -1);
		// Only the listed SSO codes get a message; 103105 also clears the password.
		if (-1 == stateCode) {
			switch (tokenCode) {
			case 102202:
				resId = R.string.sso_102202;
				loginPropertyBuriedPoint(0);
				break;

			case 103103:
				resId = R.string.sso_103103;
				loginPropertyBuriedPoint(0);
				break;
                
			case 103104:
				resId = R.string.sso_103104;
				loginPropertyBuriedPoint(0);
				break;
			case 103105:
				resId = R.string.sso_103105;
				mPassword.setText("");
				loginPropertyBuriedPoint(0);
				break;
			case 103106:
				resId = R.string.sso_103106;
				loginPropertyBuriedPoint(0);
				break;
			case 103108:
				resId = R.string.sso_103108;
				loginPropertyBuriedPoint(0);
				break;
			case 103109:
				resId = R.string.sso_103109;
				loginPropertyBuriedPoint(0);
				break;

			case 103211:
				resId = R.string.sso_103211;
				loginPropertyBuriedPoint(0);
				break;

			case 103503:
				resId = R.string.sso_103503;
				loginPropertyBuriedPoint(0);
				break;

			default:
				break;
			}
		} else if (-1 != stateCode && 1 != loginType) {
			PrinofenLog.d(fTag, "statusCode==" + stateCode);
			switch (stateCode) {
			case -101:
				loginPropertyBuriedPoint(0);
				resId = R.string.hint_network_disconnected;
				break;
			case -100:
				loginPropertyBuriedPoint(0);
				BehaviorTally.recordTrace(160020004);
				resId = R.string.activity_login_login_timeout;
				break;
			case 200:// 登录成功
				// Success reports 1, adds the sync account, enables the boot receiver, then either
				// returns the reply as a result for ACTION_NEED_LOGIN callers or opens
				// MainActivity, and finishes in both cases.
				loginPropertyBuriedPoint(1);
				addCount(activity);
				if ("ACTION_NEED_LOGIN".equals(activity.getIntent()
						.getAction())) {
					activity.setResult(RESULT_OK, intent);
				} else {
					activity.startActivity(new Intent(activity,
							MainActivity.class));
				}
				NetworkUtil.setComponentEnabled(activity,
						BootCompletedReceiver.class, true);
				activity.finish();
				break;
			case 400:// 用户名或密码错误
				resId = R.string.activity_login_name_or_password_error;
				loginPropertyBuriedPoint(0);
				break;
			case 401:// 密码错误
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_password_error;
				// A wrong password is cleared so the user types it again.
				mPassword.setText("");
				break;
			case 404:// 短信密码登录：手机号未注册
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_sms_phone_not_register;
				break;
			case 405: // 系统黑名单
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_is_system_blacklist;
				break;
			case 407:// 系统异常会话过期
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_save_password_expiration;
				break;
			case 409:// 错误的客户端版本
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_client_version_too_low;
				break;
			case 410:// 用户不在服务器分区中
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_user_not_exist_in_server_compartment;
				break;
			case 422:// 不同机器登陆
				loginPropertyBuriedPoint(0);
				// Shows the different-device dialog and returns before any toast step.
				showDialogOfDiffMachine();
				return;
			case 424:// 登陆次数过多
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_login_frequent;
				break;
			case 430:// 用户身份不一致
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_user_identity_changed;
				break;
			case 436:// 不允许同时登录
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_dont_allow_multiple_sign_on;
				break;
			case 437:// 该账号在多个客户端登录
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_is_logged_in_multiple_clients;
				break;
			case 438:// 该账号不支持在多个客户端登录
				loginPropertyBuriedPoint(0);
				resId = R.string
						.activity_login_is_logged_in_not_support_multiple_clients;
				break;
			case 493:
				loginPropertyBuriedPoint(0);
				// Closes the progress dialog before showing the bind dialog built from the reply.
				hideProgress();
				showDialogOfForceBind(intent);
				break;
			case 494:
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_user_locked;
				break;
			case 500:// 服务器内部错误
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_service_error;
				// Status 500 is refined by the error-code string: 404 gives the
				// unregistered-number text, 420 or 429 the bad-name text.
				if ("404".equals(errorCode)) {
					resId = R.string.activity_login_sms_phone_not_register;
				} else if ("420".equals(errorCode) || "429".equals(errorCode)) {
					resId = R.string.activity_login_name_error;
				}
				break;
			case 553:// 短信密码登录：手机号未注册
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_sms_phone_not_register;
				break;
			case 571:// 码表转换部存在问题
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_obvalin_sms_password_dict;
				break;
			case 573:// 验证码超期
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_obvalin_sms_password_error;
				break;
			case 574:// 短信密码验证出错次数过多
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_obvalin_sms_password_much;
				break;
			case 575: // 短信密码验证出错
				loginPropertyBuriedPoint(0);
				resId = R.string.activity_login_obvalin_sms_password_error;
				break;
			default:
				loginPropertyBuriedPoint(0);
				// Any other status maps to the service-busy text, which the toast step below swaps
				// for a send-failed text when the status is -102.
				resId = R.string.activity_login_service_busy;
				break;

			}
		} else if (!TextUtils.isEmpty(eventType)) {
			// Each event type counts as a failed attempt; password-changed also clears the field.
			loginPropertyBuriedPoint(0);
			if ("unsubscribed".equals(eventType)) {
				resId = R.string.activity_login_user_not_exist;
			} else if ("server-maintains".equals(eventType)) {
				resId = R.string.activity_login_server_maintains;
			} else if ("login-times-limit".equals(eventType)) {
				resId = R.string.activity_login_login_frequent;
			} else if ("sid-changed".equals(eventType)) {
				resId = R.string.activity_login_user_identity_changed;
			} else if ("binding-success".equals(eventType)) {
				resId = R.string.activity_login_not_cm_account_binding_success;
			} else if ("unbinding-success".equals(eventType)) {
				resId = R.string.activity_login_cm_account_unbinding_success;
			} else if ("email-changed".equals(eventType)) {
				resId = R.string.activity_login_email_changed;
			} else if ("password-changed".equals(eventType)) {
				resId = R.string.activity_modify_password;
				mPassword.setText("");
			}
		}
		// Resource ids are positive, so resId > 0 means a message was chosen and -1 means none.
		if (resId > 0) {
			loginPropertyBuriedPoint(0);
			// 存在错误信息
			if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action)
					|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)
					|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_SECURITY_CODE_FINISHED".equals(action)) {
				if (resId != R.string.activity_login_service_busy) {
					DialogToasts.makeToastFromResource(activity, resId, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (stateCode == -102) {// 发送请求到FetionLink失败
						DialogToasts
								.makeToastFromResource(
										activity,
										R.string.nativecode_error_toast_request_send_failed,
					
										Toast.LENGTH_SHORT).show();
					} else {
						DialogToasts.makeToastFromResource(activity, resId, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action)
					|| "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)) {
				// Cache-login and registration replies show the chosen text without the -102
				// special case; replies with other actions show nothing.
				DialogToasts.makeToastFromResource(activity, resId, Toast.LENGTH_SHORT).show();
			}
		} else if (isLoginCallback && 200 != stateCode) {
			// A login reply with no mapped message and a non-200 status still gets the generic
			// busy toast and a warning log with all three codes.
			loginPropertyBuriedPoint(0);
			PrinofenLog.w(fTag, "showHint() 登陆失败 doReg response error tokenCode:"
					+ tokenCode + " doReg2Code:" + stateCode + " errorCode:"
					+ errorCode);
			DialogToasts.makeToastFromResource(activity,
					R.string.activity_login_service_busy, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back from the jump route while the login status is 1 returns RESULT_OK with the
		// ONBACKPRESSED action; otherwise the app moves this screen to the background instead of
		// finishing it.
		if (!TextUtils.isEmpty(fromTag)
				&& fromTag.equals("JumpActivityToLoginActivity")
				&& AccountLogic.loadCurrentLoginStatus() == 1) {
			Intent intent = this.getIntent();
			intent.setAction(ONBACKPRESSED);
			setResult(RESULT_OK, intent);
			this.finish();
		} else {
			mApp.moveActivityToBack(this);
		}
	}

	/**
	 * Public helpers to hide or re-show the shared progress dialog; both skip a dialog that was
	 * never created.
	 */
	public void closeDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Receivers are unregistered before super.onDestroy; pending cancel messages are removed
		// afterwards so a delayed timeout does not run for a destroyed screen.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mSmsReceiver != null) {
			unregisterReceiver(mSmsReceiver);
			mSmsReceiver = null;
		}

		super.onDestroy();
		if (DebugLog.debugEnabled)
			DebugLog.log("LoginActivity-->onDestroy");
		if(mHandler!=null){
			mHandler.removeMessages(WHAT_CANCEL_LOGIN_TIMEOUT);
			mHandler.removeMessages(WHAT_CANCEL_LOGIN_CLICK);
		}
	}

	/**
	 * 注册广播
	 * 
	 */
	private void registerReceiver() {
		// mReceiver handles four actions: login replies go to onLoginCallback; an SMS-up broadcast
		// becomes a type-2 login while the attempt is live; EXIT_ACTION finishes the screen; and a
		// message-up failure cancels the attempt.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_UPSMS_BROADCAST");
		filter.addAction("cn.com.fetionlauncher.logic.AccountLogic.NOTIFY_MESSAGE_UP_LOGIN_FAILED_ACTION");
		filter.addAction(EXIT_ACTION);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The visible message-up layout, together with a non-zero mMessageUpLoginTime,
				// marks an attempt in progress.
				boolean isShowMessageUpLogin = messageUpLoginLayout != null
						&& messageUpLoginLayout.getVisibility() == View.VISIBLE;
				if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)) {
					onLoginCallback(intent);
				} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_UPSMS_BROADCAST".equals(action)) {
					// All four must hold for the broadcast's user id, number, kb value and key to
					// be forwarded as a login; any cancel clears mCanSmsUpLogin and zeroes the
					// time.
					if (AccountLogic.LOGIN_SMS_UP_CANCEL && mCanSmsUpLogin
							&& isShowMessageUpLogin
							&& mMessageUpLoginTime != 0) {
						final Intent loginIntent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
						loginIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", intent
										.getIntExtra("sms_up_userid", -1));
						loginIntent.putExtra(
										"cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME",
										intent.getStringExtra("sms_up_mobileno"));
						loginIntent
								.putExtra(
										"cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD",
										intent.getStringExtra("sms_up_kb"));
						loginIntent
								.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE",
										2);
						loginIntent
								.putExtra(
										"cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA",
										intent.getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA"));
						sendAction(loginIntent);

					} else if (isShowMessageUpLogin) {
						// A broadcast that cannot be used gives the attempt at most 8 seconds from
						// its start before cancelling. Example: 3000 ms elapsed gives a 5000 ms
						// delay; 9000 ms elapsed is clamped to 0 and cancels at once.
						long currentTime = System.currentTimeMillis();
						long newTime = 8000L
								- (currentTime - mMessageUpLoginTime);
						newTime = newTime >= 0 ? newTime : 0;
						mHandler.sendEmptyMessageDelayed(WHAT_CANCEL_LOGIN_TIMEOUT,
								newTime);
					}
				} else if (EXIT_ACTION.equals(action)) {
					finish();
				} else if ("cn.com.fetionlauncher.logic.AccountLogic.NOTIFY_MESSAGE_UP_LOGIN_FAILED_ACTION"
						.equals(action) && mMessageUpLoginTime != 0
						&& isShowMessageUpLogin) {
					String token = intent
							.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_STRING_MESSAGE_UP_LOGIN_TOKEN");

					// A failure without a token gets the same 8-second grace; one with a token
					// cancels at once only when it matches this attempt's token, and other tokens
					// are ignored.
					if (token == null) {
						long currentTime = System.currentTimeMillis();
						long newTime = 8000L
								- (currentTime - mMessageUpLoginTime);
						newTime = newTime >= 0 ? newTime : 0;
						mHandler.sendEmptyMessageDelayed(WHAT_CANCEL_LOGIN_TIMEOUT, newTime);
					} else if (token.equals(mMessageUpLoginToken)) {
							mHandler.sendEmptyMessage(WHAT_CANCEL_LOGIN_TIMEOUT);
					}
				}
			}
		};
		AppReceivers.register(this, mReceiver, filter);
	}

	/**
	 * Receives the app's SMS-received broadcast, closes progress and opens LoginSmsActivity with
	 * the typed number and the SMS content, started for a result on the jump route as in
	 * getSMSPasswordByPhone.
	 */
	private void registerSmsReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.receiver.SmsReceiver.SMS_RECEIVED");
		mSmsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("cn.com.prinofen.receiver.SmsReceiver.SMS_RECEIVED".equals(action)) {
					// 收到发送登录短信的回执
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					// The number is read from the field when the SMS arrives, not from the
					// original request.
					String content = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.SMSCONTENT");
					String userName = mUserName.getText().toString();

					Intent smsLoginIntent = new Intent(LoginActivity.this, LoginSmsActivity.class);
					smsLoginIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", userName);
					smsLoginIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_STRING_SMS_CODE", content);

					if (fromTag != null && fromTag.equals("JumpActivityToLoginActivity")) {
						startActivityForResult(smsLoginIntent.setAction("ACTION_NEED_LOGIN"), REQUEST_CODE_NEED_LOGIN);
					} else {
						startActivity(smsLoginIntent);
					}

				}

			}
		};
		AppReceivers.register(this, mSmsReceiver, filter);
	}

	/**
	 * Retries the SMS-password request with the verification dialog's values: securityId and
	 * securityCode as given, tips in the algorithm slot and keyId in the type slot.
	 */
	@Override
	public void onVerifyCodeDialogOK(int defaultActionType,
									 String securityId, String securityCode,
									 String tips, String keyId, int viewColumns,
									 String viewKey, int minId, int maxId,
									 String mobileNumber, String imgCodeUrl) {
		getSMSPassword(mobileNumber, securityId, securityCode, tips, keyId);
	}

	@Override
	public void onVerifyCodeDialogCancel(int defaultActionType) {

	}

	private ScrollView mLoginLayout;
	/**
	 * Pixels kept above the login button when scrolling for the keyboard.
	 */
	private static final int OFFSET = 120;

	private View item_mail;

	/**
	 * 获得登录按钮在屏幕上的y位置
	 */
	private int getabsoulateY() {
		// Screen y of the login button's top edge, taken from getLocationOnScreen.
		int[] position = new int[2];
		mLoginBtn.getLocationOnScreen(position);

		return position[1];
	}

	/**
	 * Cached scroll target; 0 means it has not been computed yet.
	 */
	int positionY = 0;

	private final Runnable mScrollToBottom = new Runnable() {
		@Override
		public void run() {
			// Computed on the first keyboard show and reused afterwards. Example: a button at
			// screen y 900 scrolls the view to 780.
			if (positionY == 0) {
				positionY = getabsoulateY() - OFFSET;
			}
			mLoginLayout.scrollTo(0, positionY);
		}
	};

	/**
	 * Looks up the user row whose mobile_no, sid or register_email equals the name. On a match it
	 * sets the config user id, builds the portrait base URL and directory, then shows the portrait
	 * keyed by the row's uri and crc. Without a match it shows the default icon. Any exception is
	 * printed, and the finally block closes the cursor and sets the URL and directory back to null
	 * for the next call.
	 */
	private void downloadPhoto(String userName) {
		String query = null;
		String[] args = null;
		Cursor c=null;
		try {
			if (!TextUtils.isEmpty(userName)) {
				query = "mobile_no=? OR sid=? OR register_email=?";
				args = new String[] {userName, userName, userName };
				 c = getContentResolver().query(ProviderUris.userUri, null, query, args, null);
				if (c != null && c.moveToFirst()) {
					PrinofenConfig.setUserId(c.getInt(c.getColumnIndex("_id")));
					// The base URL is the user's portrait-url config entry followed by a fixed
					// path and query mark.
					mPortraitUrl = ConfigReader.read(LoginActivity.this, userName, "portrait-url", null) + "hds/GetPortrait.aspx?";
					mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
				}
			}
			PrinofenLog.w("downloadPhoto", "mPortraitDir = " + mPortraitDir
					+ "  mPortraitUrl  == " + mPortraitUrl);
			ImageDisplayOptions options = new ImageDisplayOptions();
			if (c != null && c.moveToFirst() && mPortraitDir != null
					&& !TextUtils.isEmpty(mPortraitUrl)) {
				PrinofenLog.w("downloadPhoto", "@ crc = " + mCrc);
				String uri = c.getString(c.getColumnIndex("uri"));
				String crc = c
						.getString(c.getColumnIndex("portrait_crc"));
				// The row's crc is kept in mCrc and passed both into the request URL and as the
				// image tag.
				mCrc = crc;
				Account2.setUri(uri);
				String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri,
						crc);
				options.path = mPortraitDir.getAbsolutePath();
				options.url = mPortraitUrl + uri;
				options.key = uri;
				options.animate = true;
				options.tag = crc;
				options.loadingResId = 0;
				ImageDisplayer.displayImage(this, url, mUserPhoto,
						options, R.drawable.login_defult_icon_no_circle);
			} else {
				ImageDisplayer.displayImage(this, null, mUserPhoto,
						options, R.drawable.login_defult_icon_no_circle);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mPortraitUrl = null;
			mPortraitDir = null;
		}
	}

	/**
	 * 自动添加邮箱
	 */
	private void autoAddEmails(String userName) {
		// Adds a suggestion for each domain in AUTO_EMAILS that contains the text after the first
		// '@'. Example: abc@ has an empty suffix, which every domain contains, so all nine are
		// offered; abc@1 gives @139.com, @126.com and @163.com; a name without '@' gives none.
		if (userName.length() > 0) {
			for (int i = 0; i < AUTO_EMAILS.length; i++) {
				if (userName.contains("@")) {
					String subName = userName.substring(userName.indexOf("@") + 1,
							userName.length());
					if (AUTO_EMAILS[i].contains(subName)) {
						String value = userName.substring(0, userName.indexOf("@"))
								+ AUTO_EMAILS[i];
						yAdapter.mList.add(value);
					}
				}
			}
		}
	}

	/**
	 * 欲登录手机号和SIM卡校验通过后开始自动登录
	 */
	private void autoLogin() {
		// Checks the SIM and, on success, shows the message-up layout and the waiting dialog;
		// unlike sendCheckSms it sets no token and no timeout.
		AccountLogic.changeLoginStatus(1);
		Intent checkSimIntent = new Intent(
				"cn.com.fetionlauncher.logic.AccountLogic.ACTION_CHECK_SIM");
		sendAction(checkSimIntent, new ActionCallback() {
			public void callback(Intent intent) {
				boolean result = intent
						.getBooleanExtra(
								AccountLogic.SMS_UP_LOGIN_CHECK_SIM_SUCCEED,
								false);
				if (result) {
					messageUpLoginLayout.setVisibility(View.VISIBLE);
					showProgress(getString(R.string.hint_login_waiting));
				}
			}
		});
	}

	/**
	 * 发送请求组件信息
	 */
	private void sendNavigationAction(final String mobileNumber,
			final String password, final int loginType) {

		// First login step: the navigation-info reply must carry status 200 and a user id above
		// zero before sendLoginAction runs with that id; otherwise the dialog closes and showHint
		// treats the reply as a login callback.
		Intent intent = new Intent(
				"cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", mobileNumber);
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				if (200 == intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						-1)
						&& intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1) > 0) {
					sendLoginAction(mobileNumber, password, loginType, intent
							.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1));
				} else {
					hideProgress();
					PrinofenLog.d(
							tag,
							"intent.getIntExtra(AccountLogic.EXTRA_STATUS_CODE, -1) == "
									+ intent.getIntExtra(
											"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1));
					showHint(LoginActivity.this, intent, true);
				}
			}
		});

	}

	/**
	 * 发送请求登录信息
	 */
	private void sendLoginAction(String mobileNumber, String password,
			int loginType, int userId) {
		// Final login request; its reply arrives as the ACTION_LOGIN broadcast handled by
		// onLoginCallback.
		Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", userId);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", mobileNumber);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD", password);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", loginType);
		sendAction(intent);
	}

	/**
	 * Both progress helpers do nothing when the dialog was never created.
	 */
	private void showProgress(String switchProgressTips) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(switchProgressTips);
			mProgressDialog.show();
		}
	}

	private void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 弹出不同机器登陆提示Dialog
	 */
	private void showDialogOfDiffMachine() {
		// Continue clears the stored login data and then requests an SMS password for the typed
		// number; cancel only clears the data. The dialog cannot be closed without choosing.
		final AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
				this);
		builder.setTitle(R.string.dialog_title_alert)
				.setMessage(R.string.activity_login_diff_machine)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_continue,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 清除当前登录状态
								clearLoginFailureData();
								getSMSPassword();
							}
						})
				.setNegativeButton(R.string.dialog_cantel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 清除当前登录状态
								clearLoginFailureData();
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * 清除当前登录状态
	 */
	private void clearLoginFailureData() {
		// Wipes the current account's config, all global config and user data, and stops the
		// background service when its component is known.
		PrinofenLog.d(fTag, "   clearLoginFailureData   ");
		PrinofenConfig.GlobalShareStore
				.clearUserConfig(Account2.getLoginName());
		PrinofenConfig.GlobalShareStore.clearAll();
		PrinofenConfig.UserShareStore.clearUserData();
		if (App.serviceComponent != null) {
			stopService(new Intent().setComponent(App.serviceComponent));
		}
	}

	/**
	 * 判断用户填写 密码手机验证码登录 或者短信密码 是否可用
	 */

	private void chageButtonStatus(String userName, String mewPassword,
			boolean flag) {
		// Sets the two buttons from three inputs: agreement checked with a name but no password
		// enables only the SMS button; with both filled it enables both; anything else disables
		// both. Example: a typed name, an empty password and a checked box give a grey disabled
		// login button and a green SMS button.
		if (flag && userName.length() != 0 && mewPassword.length() == 0) {
			mLoginBtn.setEnabled(false);
			sms_registerBtn.setEnabled(true);
			sms_registerBtn.setTextColor(getResources().getColor(R.color.white));
			mLoginBtn.setTextColor(getResources().getColor(
					R.color.gray_f9ae9a));
			sms_registerBtn
					.setBackgroundResource(R.drawable.comm_btn_green_selector);

		} else if (flag && userName.length() != 0 && mewPassword.length() != 0) {
			mLoginBtn.setEnabled(true);
			sms_registerBtn.setEnabled(true);
			mLoginBtn.setTextColor(getResources().getColor(R.color.white));
			sms_registerBtn.setTextColor(getResources()
					.getColor(R.color.white));
			mLoginBtn
					.setBackgroundResource(R.drawable.comm_btn_green_selector);
			sms_registerBtn
					.setBackgroundResource(R.drawable.comm_btn_green_selector);

		} else {
			mLoginBtn.setEnabled(false);
			sms_registerBtn.setEnabled(false);
			mLoginBtn.setTextColor(getResources()
					.getColor(R.color.gray_f9ae9a));
			sms_registerBtn.setTextColor(getResources().getColor(
					R.color.gray_f9ae9a));
		}
		if (DebugLog.debugEnabled)
			DebugLog.log("LoginActivity-->onResume");
	}

	private void showDialogOfForceBind(Intent intent) {
		// Builds the bind prompt from the EXTRA_LOGIN_BIND_TIP XML. Anchor open and close markup
		// is removed before parsing; the parsed text becomes the message and refer-url the page
		// the bind button opens in a new task. The dialog is attached to the app's current
		// activity and cannot be cancelled.
		String xml = intent.getStringExtra("EXTRA_LOGIN_BIND_TIP");

		if (!TextUtils.isEmpty(xml)) {
			xml = xml
					.replace("<a href='", "")
					.replace("'>", "")
					.replace("</a>", "");
		}

		final LoginBindDesc obj = parseForceBindDesc(xml);

		Dialog dialog = new AlertDialogF.AlertDialogBuilder(
				mApp.getCurrentActivity())
				.setTitle(R.string.dialog_title_alert)
				.setMessage(obj.text)
				.setPositiveButton(R.string.dialog_bind_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										LoginActivity.this,
										AmsBrowserActivity.class);
								// The bind button opens the browser only when a refer-url was
								// parsed; otherwise the tap only closes the dialog.
								if (obj != null
										&& !TextUtils.isEmpty(obj.url)) {
									intent.putExtra("action_appendc", false);
									intent.putExtra(
											"cn.com.prinofen.logic.AccountLogic.URL_IMG",
											obj.url);
									intent.putExtra("action_forward_flag",
											false);
									intent.putExtra(
											"cn.com.prinofen.logic.AccountLogic.ACTION_TITLE",
											"绑定手机号");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}

							}
						}).create();
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Attributes of the reason element: text, tips and refer-url.
	 */
	private static class LoginBindDesc {
		public String text, tip, url;
	}

	/**
	 * Pull-parses the XML and copies the text, refer-url and tips attributes of each reason start
	 * tag, so the last one wins; on any parse error the exception is printed and the fields read
	 * so far are returned, the rest left null.
	 */
	private LoginBindDesc parseForceBindDesc(String xml) {
		LoginBindDesc obj = new LoginBindDesc();
		XmlPullParser xp;
		try {
			xp = XmlPullParserFactory.newInstance().newPullParser();
			xp.setInput(new StringReader(xml));

			int event = xp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("reason".equals(xp.getName())) {
						obj.text = xp.getAttributeValue(null, "text");
						obj.url = xp.getAttributeValue(null, "refer-url");
						obj.tip = xp.getAttributeValue(null, "tips");
					}
					break;
				}
				event = xp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 
	 * 跳转到wapurl页
	 * 
	 * @param wapUrl
	 * @param title
	 */
	private void toWebView(String wapUrl, String title) {
		// Opens AmsBrowserActivity on the given page with the given title, passing
		// action_forward_flag as false.
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, AmsBrowserActivity.class);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", wapUrl);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
		intent.putExtra("action_forward_flag", false);
		startActivity(intent);
	}
}
