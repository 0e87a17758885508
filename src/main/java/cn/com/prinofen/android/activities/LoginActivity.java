/*
 * Runs the sign-in screen and drives a login from the typed account, or a one-key login over the
 * cmwap network path, through two LoginLogic instances that report back through one shared
 * callback. The callback works the progress and auth dialogs, stops for a version update, sends
 * the user to the code-entry or failure screen, and on success stores settings and leaves for the
 * contact view. Login state, the cmwap flag, the last progress step and the once-only auto-login
 * flag are static, so they are shared across instances and read by other screens through the
 * static accessors. Before each run the code picks a full login or the fast path from cached
 * contact data and stored settings.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.android.core.Reconnect;
import cn.com.prinofen.android.core.Updater;
import cn.com.prinofen.android.logic.LoginLogic;
import cn.com.prinofen.android.model.Dialogs.PrinofenAlertDialog;
import cn.com.prinofen.android.services.PrinofenService;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.NetUtil;
import cn.com.prinofen.android.util.Util;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

/**
 * The login activity for client.
 * 
 */
public class LoginActivity extends AbstractBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {

	/**
	 * Retry count passed to every startLogin and startLoginFast call, for both the wifi and the
	 * cmwap path.
	 */
	public static final int RETRY_COUNT = 3;

	/**
	 * Timeout value passed with RETRY_COUNT to every login start.
	 */
	public static final int TIMEOUT = 35000;

	/** Logining status. */
	public static int LOGIN_STATE_NULL = 0;

	/**
	 * NOT_LOGIN equals NULL, so the three states are 0 (not logged in), 1 (logging in) and 2
	 * (logged in).
	 */
	public static int LOGIN_STATE_NOT_LOGIN = LoginActivity.LOGIN_STATE_NULL;

	public static int LOGIN_STATE_LOGINING = LoginActivity.LOGIN_STATE_NULL + 1;

	public static int LOGIN_STATE_LOGINED = LoginActivity.LOGIN_STATE_NULL + 2;

	/**
	 * Static, so the state outlives this activity; logout and the dialog-cancel path reset it to 0
	 * from outside a running login.
	 */
	private static int loginState = LOGIN_STATE_NOT_LOGIN;

	/**
	 * Last step reported through onProgress; onPrepareDialog reads it to disable the auth dialog's
	 * cancel button at step 2.
	 */
	private static int steps;

	/**
	 * True while the current or last login went the cmwap way; picks which LoginLogic to cancel or
	 * resume, and which request code and failure screen to use.
	 */
	private static boolean mLoginByWap = false;

	/** The edit text of user name. */
	private EditText mUserName;

	/** The edit text of password. */
	private EditText mPassWord;

	/** The check box of state. */
	private CheckBox mState;

	/** The check box of auto login. */
	private CheckBox mAutoLogin;

	/** The button of login. */
	private Button mLogin;

	/** The link of register. */
	private TextView mRegister;

	/** The link of back password. */
	private TextView mBackPassword;

	private View mBottomMenuBar;

	private View mMenuImageButton;

	private View mBackImageButton;

	/**
	 * The minimum value of user name length. Default value is <b>8</b>.
	 */
	private final int USER_ID_MIN = 8;

	/**
	 * The maximum value of user name length. Default value is <b>11</b>.
	 */
	private final int USER_ID_MAX = 11;

	/**
	 * The minimum value of password length. Default value is <b>6</b>.
	 */
	private final int USER_PASSWORD_MIN = 6;

	/**
	 * The maximum value of password length. Default value is <b>16</b>.
	 */
	private final int USER_PASSWORD_MAX = 16;

	/**
	 * Text for the warning dialog; showOkDialog writes it before the dialog is shown, and
	 * onPrepareDialog copies it into a reused dialog.
	 */
	private String password_error = "";

	/**
	 * Message of the DIALOG_OPEN_SERVICE dialog.
	 */
	private String mOpenPrinofenDisc = "";

	/**
	 * Indicate whether auto login is still to be tried.
	 */
	private static boolean firstAutoLogin = true;

	/**
	 * The version of contact.
	 */
	private String mContactVersion = "";

	/**
	 * Drives cmwap logins; the wifi path uses loginNormal, and both share loginCallback.
	 */
	private LoginLogic loginOneKey = LoginLogic.getInstanceOneKey();

	private LoginLogic loginNormal = LoginLogic.getInstanceNormal();

	/**
	 * Set when onProgress stops a running login for an update dialog, so the update dialog's
	 * handlers know to cancel or resume that login; doInit clears it when the update is offered
	 * before any login.
	 */
	private boolean updateInLogining = false;

	/**
	 * Single callback for both login paths. Each UI change is posted to the UI handler instead of
	 * run inline, and every failure case ends in a dialog through onLoginFailed.
	 */
	LoginLogic.LoginResultCallback loginCallback = new LoginLogic.LoginResultCallback() {

		@Override
		public void onSuccess() {
			// Fetches the session data into the service before the success handling stores
			// settings and leaves the screen.
			AgentWraper.getSSIC2(PrinofenService.getInstance());
			onLoginSuccess();
		}

		@Override
		public void onSecurityCode(final int code) {
			// Request code 0 for cmwap, 1 for wifi; onActivityResult uses it to retry the one-key
			// login or to pass the code to loginNormal.
			final int requestCode = isLoginByWap() ? 0 : 1;
			getUIHandler().post(new Runnable() {

				@Override
				public void run() {
					removeAllDialogs();
					Bundle bundle = new Bundle();
					bundle.putInt("login_reg2_pic_code_response_code", code);
					Utility.skipActivityForResult(LoginActivity.this, VerifyActivity.class, bundle, requestCode);
				}
			});
		}

		@Override
		public boolean onProgress(int step) {
			// Stored before any early return, so onPrepareDialog sees the step even when an update
			// dialog takes over.
			LoginActivity.steps = step;
			if (LoginActivity.isLoginByWap()) {
				// On cmwap an update found at step 2 stops the login; on wifi the same check runs
				// at step 1. Returning false leaves the login to the update dialog, whose OK
				// handlers cancel it and whose cancel handler for id 51 resumes it.
				if (step == 2 && Updater.isUpdatableOnNavSuccess()) {
					updateInLogining = true;
					getUIHandler().post(new Runnable() {

						@Override
						public void run() {
							removeAllDialogs();
							// 有版本更新
							Updater.showUpdataDialog(LoginActivity.this);
						}
					});
					return false;
				}
			} else {
				if (step == 1 && Updater.isUpdatableOnNavSuccess()) {
					updateInLogining = true;
					getUIHandler().post(new Runnable() {

						@Override
						public void run() {
							removeAllDialogs();
							// 有版本更新
							Updater.showUpdataDialog(LoginActivity.this);
						}
					});
					return false;
				}
			}
			boolean result = true;
			// Steps 0 and 1 show the auth dialog with the authentication hint; step 2 shows it
			// with the loading hint, and there the cancel button is disabled.
			if (Util.inSet(step, 0, 1)) {
				getUIHandler().post(new Runnable() {

					@Override
					public void run() {
						showDialog(SysConstants.DIALOG_LOGIN_AUTH);
						LoginActivity.tvHint.setText(getResources().getString(R.string.system_state_authentication));
					}
				});
			} else if (step == 2) {
				getUIHandler().post(new Runnable() {

					@Override
					public void run() {
						showDialog(SysConstants.DIALOG_LOGIN_AUTH);
						LoginActivity.tvHint.setText(getResources().getString(R.string.str_loading));
					}
				});
			}
			return result;
		}

		@Override
		public void onFailedUserProperty(int step, int code, String msg) {
			onFailedResponse(step, code, msg);
		}

		@Override
		public void onFailedTimeout() {
			onLoginFailed("登录超时");
		}

		@Override
		public void onFailedRetryOver() {
			onLoginFailed(getString(R.string.str_login_failure_no_code));
		}

		@Override
		public void onFailedResponse(int step, int code, String msg) {
			// With no message the code is shown: code 12 becomes the failure text followed by 12
			// and a closing bracket.
			if (Util.isEmpty(msg)) {
				onLoginFailed(Integer.valueOf(code));
			} else {
				onLoginFailed(msg);
			}
		}

		@Override
		public void onFailedNoRegister(int code) {
			// On cmwap an unregistered user is sent to the register screen and this one closes; on
			// wifi a warning dialog with id 404 is shown instead.
			if (isLoginByWap()) {
				getUIHandler().post(new Runnable() {

					@Override
					public void run() {
						removeAllDialogs();
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, TempIsRegisterActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
			} else {
				getUIHandler().post(new Runnable() {

					@Override
					public void run() {
						removeAllDialogs();
						showDialog(404);
					}
				});
			}

		}

		@Override
		public void onFailedNetwork() {
			onLoginFailed(getString(R.string.loginFail));
		}

		@Override
		public void onFailedCanceled() {
			getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					// Same notification call that logout and the progress-cancel path make.
					Utility.notify(7, null, 0, true, false, null);
				}
			});
		}
	};

	private void onLoginFailed(Integer code) {
		// A null code falls back to the text without a number.
		if (code != null) {
			onLoginFailed(getString(R.string.str_login_failure) + code + ")");
		} else {
			onLoginFailed(getString(R.string.str_login_failure_no_code));
		}
	}

	private void onLoginFailed(String errorMsg) {
		// Closes the socket before the failure dialog so a retry starts from a new connection.
		Utility.sendCloseSocket();

		notifyLoginFailure(errorMsg);
	}

	private void onLoginSuccess() {
		// Records the path used; needNavWap and needNavWifi read it next time to force a full
		// login after a switch between paths.
		LocalConfig.setLastLoginCmwap(isLoginByWap());
		// Only the wifi path stores the typed name and password; a one-key login leaves the stored
		// credentials as they were.
		if (!isLoginByWap()) {
			LocalConfig.setUsername(getUsername());
			LocalConfig.setPassword(getPassword());
		}
		setLoginState(LoginActivity.LOGIN_STATE_LOGINED);
		Reconnect.getInstance().onLoginSuccess();
		
		// Flag read by the cluster list screen.
		ClusterListActivity.isFirstLoginOk = true;
		getUIHandler().post(new Runnable() {

			@Override
			public void run() {
				log("go to view Contact");
				removeAllDialogs();
				// switchViews here also finishes this activity; the lines after it still run
				// inside this runnable and store the user's number and mobile number from the
				// fetched properties, which needNavWifi later compares with the typed name.
				switchViews(4, null);
				UserProperties up = AgentWraper.getUserProperties();
				if (up != null) {
					LocalConfig.setPrinofenNO(up.getPrinofenId());
					LocalConfig.setMobileNO(up.getMobileNumber());
				}
			}
		});
	}

	private void log(String message) {
		FLog.d("prinofen", "LOGIN: " + message);
	}

	/**
	 * Gets login state.
	 * 
	 * @return login state
	 */
	public static int getLoginState() {
		return loginState;
	}

	/**
	 * Sets login state.
	 * 
	 * @param newLoginState
	 *            the new login state
	 */
	private static void setLoginState(int newLoginState) {
		loginState = newLoginState;
	}

	/**
	 * Sets logout state.
	 */
	public static void setLogoutState() {
		setLoginState(LOGIN_STATE_NOT_LOGIN);
	}

	/**
	 * logout.
	 */
	public static void logout() {
		// State is reset first, then reconnecting stops, conversations are closed, the agent logs
		// out, notifications are cleared and the contact screen switches view; the socket is
		// closed last.
		setLogoutState();
		
		Reconnect.getInstance().onLogout();
		mPrinofenClient.handleRequest(new Request(Constants.REQ_CLOSE_ALL_CONV, null));
		AgentWraper.logout(null);
		Utility.notify(7, null, 0, true, false, null);

		// Assumes the contact screen instance exists, since switchViews is called on it without a
		// check.
		ContactActivity contactActivity = ContactActivity.getInstance();
		Utility.clearNotification(-1, contactActivity);

		Utility.notify(9, null, 0, true, false, null);
		contactActivity.switchViews(71, null);
		AgentWraper.closeSocket();
	}

	/**
	 * Is logined.
	 * 
	 * @return <b>true</b> if user logined, <b>false</b> otherwise.
	 */
	public static boolean isLogined() {
		return loginState == LOGIN_STATE_LOGINED;
	}

	/**
	 * Is logining.
	 * 
	 * @return <b>true</b> if user logining, <b>false</b> otherwise.
	 */
	public static boolean isLogining() {
		return loginState == LOGIN_STATE_LOGINING;
	}

	public static boolean isLoginByWap() {
		return mLoginByWap;
	}

	private static void setLoginByWap(boolean isWap) {
		mLoginByWap = isWap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, because window features have to be requested before the
		// content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops reconnect attempts whenever the login screen returns to the front.
		Reconnect.getInstance().onLogout();
		FLog.flush();
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// The single type -1 is handed to the base class as the data listener types.
		return new int[] { -1 };
	}

	@Override
	public void doInit() {
		// Cached contact version; hasCache treats empty or "0" as no cache, which forces a full
		// login.
		mContactVersion = AgentWraper.getContactVersion();

		if (!isLogined()) {
			// An update offered at startup takes priority; auto-login then waits for the update
			// dialog to be cancelled, id 51, which calls maybeAutoLoginOrCmwapLogin.
			if (Updater.isUpdatableOnLoginDialogCreate()) {
				updateInLogining = false;
				Updater.showUpdataDialog(this);
			} else {
				maybeAutoLoginOrCmwapLogin();
				maybeRegisterService();
			}
		}

	}

	private void maybeRegisterService() {
		// A launch whose extras carry openServersSucess set to true starts a one-key login at
		// once.
		if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("openServersSucess", false)) {
			loginCmwap();
		}
	}

	private void maybeAutoLoginOrCmwapLogin() {
		// auto login is tried only once per process
		if (firstAutoLogin) {
			firstAutoLogin = false;
			boolean isAutoLogin = LocalConfig.isAutoLogin();

			if (isAutoLogin) {
				if (mUserName.getText().toString().length() == 0) {
					return;
				}
				// pass(false) hides the length and format dialogs, but an empty name or password
				// still shows its message.
				if (NetUtil.isConnected() && pass(false)) {
					loginWifi();
					return;
				}
			}
		}
	}

	private void loginCmwap() {
		// The IMEI passed to the agent depends on the path: true here, false in loginWifi.
		getAgent().setIMEI(Utility.getComplexMIEI2(true));

		if (NetUtil.canUseCmwap()) {
			NetUtil.startUseWap();
			setLoginByWap(true);
			loginByCmwap();

		} else {
			// Without cmwap the failure screen opens with request code 0; a RESULT_OK from it
			// calls loginCmwap again.
			startLFActivity(0);
		}

	}

	private void loginWifi() {
		getAgent().setIMEI(Utility.getComplexMIEI2(false));
		setLoginByWap(false);
		loginByWifi();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 3 match the cases in onOptionsItemSelected; order is the display position.
		int order = 1;
		menu.add(0, 0, order++, getString(R.string.lo_clear_user)).setIcon(R.drawable.clear);
		menu.add(0, 1, order++, getString(R.string.lf_connsetting)).setIcon(R.drawable.net_set);
		menu.add(0, 2, order++, getString(R.string.about)).setIcon(R.drawable.about);
		menu.add(0, 3, order++, getString(R.string.exit)).setIcon(R.drawable.icon_exit);
		return super.onCreateOptionsMenu(menu);
	}

	private void removeAllData() {
		mPrinofenClient.removeAllData();
		// Clearing the version makes hasCache false, so the next login takes the full path.
		mContactVersion = "";
	}

	/**
	 * Clear all user setting.
	 */
	private void clearUserInfo() {
		// Each field is cleared on screen and in LocalConfig, so the cleared values survive a
		// restart.
		mUserName.setText("");
		LocalConfig.setUsername("");

		mPassWord.setText("");
		LocalConfig.setPassword("");

		mState.setChecked(false);
		LocalConfig.setLoginStateHide(false);

		mAutoLogin.setChecked(false);
		LocalConfig.setAutoLogin(false);

		removeAllData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			clearUserInfo();
			Utility.setTraceLog(3);
			break;
		case 1:
			Log.i("hcy", Utility.getSdk());
			// Below SDK level 11 a helper opens settings; from 11 up the system wireless settings
			// screen opens.
			if(Integer.parseInt(Utility.getSdk()) < 11){
				Utility.startActivitySetting(this);
			}else{
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));	
			}
			break;
		case 23:
			Utility.setTraceLog(0);
			loginCmwap();
			break;
		case 2:
			showDialog(SysConstants.DIALOG_ABOUT);
			break;
		case 3:
			FLog.flush();
			Utility.setTraceLog(4);
			showDialog(SysConstants.DIALOG_EXIT);
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void doInitFindView() {
		LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.lo_empty_layout);
		// Gives initial focus to an empty layout so neither edit text starts focused and their
		// hints stay visible.
		emptyLayout.requestFocus();

		mUserName = (EditText) findViewById(R.id.lo_username);
		mPassWord = (EditText) findViewById(R.id.lo_password);

		mState = (CheckBox) findViewById(R.id.lo_state);
		mUserName.setOnFocusChangeListener(this);
		mPassWord.setOnFocusChangeListener(this);
		// Checked before the listener is set, so restoring the saved value does not write it back
		// through onCheckedChanged.
		mState.setChecked(LocalConfig.isLoginStateHide());
		mState.setOnCheckedChangeListener(this);

		mAutoLogin = (CheckBox) findViewById(R.id.lo_auto_login);
		mAutoLogin.setChecked(LocalConfig.isAutoLogin());
		mAutoLogin.setOnCheckedChangeListener(this);

		// Fields are filled from stored settings, which auto-login relies on when it checks the
		// username length.
		mUserName.setText(LocalConfig.getUsername());
		mPassWord.setText(LocalConfig.getPassword());

		mLogin = (Button) findViewById(R.id.lo_login);
		mLogin.setOnClickListener(this);

		mRegister = (TextView) findViewById(R.id.lo_register);
		mRegister.setText(mRegister.getText());
		mRegister.setOnClickListener(this);

		mBackPassword = (TextView) findViewById(R.id.lo_back_password);
		mBackPassword.setText(mBackPassword.getText());
		mBackPassword.setOnClickListener(this);

		mBottomMenuBar = findViewById(R.id.button_bar);
		mBottomMenuBar.setOnClickListener(this);

		mMenuImageButton = findViewById(R.id.btnMenu);
		mMenuImageButton.setOnClickListener(this);
		mBackImageButton = findViewById(R.id.btnBack);
		mBackImageButton.setOnClickListener(this);
		// Back arrow hidden; the back key still opens the exit dialog through onKeyDown.
		mBackImageButton.setVisibility(View.GONE);
	}

	@Override
	public void doSwitchLayout(int conversationLayout) {
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_wifi_login;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
	}

	private void showRegister() {
		Utility.setTraceLog(1);
		Intent intent = new Intent(this, NewUserActivity.class);
		// ACTIVITY_TYPE 2 here and 3 in showFindPassowrd select what the started screen shows; the
		// trace log codes differ in the same way.
		intent.putExtra("ACTIVITY_TYPE", 2);
		startActivity(intent);
	}

	private void showFindPassowrd() {
		Utility.setTraceLog(2);
		Intent intent = new Intent(this, NewUserActivity.class);
		intent.putExtra("ACTIVITY_TYPE", 3);
		startActivity(intent);
	}

	private void showOpenService() {
		Intent intent = new Intent(this, NewUserActivity.class);
		intent.putExtra("titleid", R.string.lo_register);
		intent.putExtra("value", R.string.lo_register_value);
		startActivity(intent);
	}

	/** Opens the page in the browser that the intent names, or in any browser when the phone lacks it. */
	private void startBrowser(Intent intent) {
		// Clearing the component leaves only the action and URI, so the system chooses any app
		// that can view the page.
		if (getPackageManager().resolveActivity(intent, 0) == null) {
			intent.setComponent(null);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mRegister)) {
			// 打开浏览器访问飞信网站注册
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://feixin.10086.cn/account/register/"));
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			startBrowser(intent);
		} else if (v.equals(mBackPassword)) {
			// 打开浏览器访问飞信网站找回密码
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://my.feixin.10086.cn/password/find"));
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			startBrowser(intent);
		} else if (v.equals(mMenuImageButton)) {
			openOptionsMenu();
		} else if (v.equals(mBackImageButton)) {
			showDialog(SysConstants.DIALOG_EXIT);
		} else if (v.equals(mLogin)) {
			// Login runs only when the fields pass and a network is connected; without a network a
			// toast is shown.
			if (pass(true)) {
				if (NetUtil.isConnected()) {
					loginWifi();
				} else {
					getApp().makeToast(R.string.loginFail);
				}
			}
		}
	}

	/**
	 * Checks user name and password.
	 * 
	 * @return true if user name and password both are correct, <b>false</b> otherwise.
	 */
	private boolean pass(boolean showMessage, boolean... isChecked) {
		// Rules in order: not empty, 8 to 11 characters, no leading zero character (code 48), then
		// password not empty and 6 to 16 characters. Example: 01234567 has 8 characters but starts
		// with zero, so it fails; a 5-character password fails the length check.
		String username = getUsername();
		String password = getPassword();
		if (username.length() == 0) {
			showOkDialog("请输入帐号");
			return false;
		} else if ((username.length() < USER_ID_MIN) || (username.length() > USER_ID_MAX)) {
			if (showMessage) {
				showDialog(SysConstants.DIALOG_PHONE_NUM_ERROR);
			}
			return false;

		} else if (username.length() > 1 && username.charAt(0) == 48) {
			if (showMessage) {
				showDialog(SysConstants.DIALOG_PHONE_NUM_ERROR);
			}
			return false;
		} else if (password.length() == 0) {
			// The optional argument only controls the empty-password message; without it the
			// message shows.
			boolean showPassWordError = true;
			if (isChecked.length > 0) {
				showPassWordError = isChecked[0];
			}
			if (showPassWordError) {
				showOkDialog("请输入密码");
			}
			return false;
		} else if ((password.length() < USER_PASSWORD_MIN) || (password.length() > USER_PASSWORD_MAX)) {
			if (showMessage) {
				showOkDialog(getString(R.string.phone_password_error));
			}
			return false;
		}
		return true;
	}

	public void startLFActivity(int type) {
		Intent intent = new Intent(this, LoginFailureActivity.class);
		// The type goes both into the LFE extra and in as the request code, so onActivityResult
		// can branch on it.
		intent.putExtra("LFE", type);
		startActivityForResult(intent, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				loginCmwap();
				break;
			case 1:
				// With data the entered code is sent to the running wifi login; without data a new
				// wifi login starts.
				if (data != null) {
					String code = data.getExtras().getString("DATA_SECURITYCODE");
					loginNormal.sendSecurityCode(code);
				} else {
					loginWifi();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 用户输入的帐号（不一定等于本地登录帐号）
	 */
	private String getUsername() {
		return mUserName.getText().toString();
	}

	/**
	 * 用户输入的密码（不一定等于本地登录密码）
	 */
	private String getPassword() {
		return mPassWord.getText().toString();
	}

	private boolean needNavWap() {
		boolean needNav = false;
		// The argument passed to isLastLoginCmwap differs between the two paths. When the last
		// login was not cmwap, cached agent data is wiped and a full login runs.
		if (!LocalConfig.isLastLoginCmwap(false)) {
			getAgent().removeAllData();
			needNav = true;
		} else if (!hasCache()) {
			needNav = true;
		} else {
			UserProperties up = AgentWraper.getUserProperties();
			// Missing session data also forces a full login, and so does a SIM whose IMSI differs
			// from the one last stored.
			if (up != null && Util.isEmpty(up.getM_ssic2())) {
				needNav = true;
			} else {
				String lastImsi = LocalConfig.getLastSimCard();
				String imsi = Utility.getImsi();
				needNav = !Util.equal(lastImsi, imsi);
			}
		}
		return needNav;
	}

	private int getLoginPresence() {
		// Hidden state checked gives -1, otherwise 400.
		return mState.isChecked() ? -1 : 400;
	}

	/**
	 * Log in by cmwap
	 */
	private void loginByCmwap() {
		setLoginState(LOGIN_STATE_LOGINING);
		// The service starts listening for data events before the login starts, so events from the
		// login reach it.
		PrinofenService.getInstance().registerDataEventListener();

		loginOneKey.setPresence(getLoginPresence());
		boolean needNav = needNavWap();
		// The fast path is flagged to refresh afterwards.
		needRefreshMnavAfterLoginSuccess = !needNav;

		if (needNav) {
			loginOneKey.startLogin(loginCallback, RETRY_COUNT, TIMEOUT);
		} else {
			loginOneKey.startLoginFast(loginCallback, RETRY_COUNT, TIMEOUT);
		}
	}

	private boolean hasCache() {
		// Empty or "0" means no contact list has been cached yet.
		if (Util.isEmpty(mContactVersion)) {
			return false;
		} else {
			return !mContactVersion.equals("0");
		}
	}

	/**
	 * A full login, not the fast path, is needed when there is no cached contact list, when the
	 * last login used cmwap, or when the typed name matches none of the stored username, Prinofen
	 * number and mobile number. In that last case cached data is wiped first, so the previous
	 * account's data is not reused.
	 */
	private boolean needNavWifi() {
		boolean result = false;

		if (!hasCache()) {
			result = true;
		} else if (LocalConfig.isLastLoginCmwap(true)) {
			result = true;
		} else if (Util.notEqual(LocalConfig.getUsername(), getUsername())
				&& Util.notEqual(LocalConfig.getPrinofenNO(), getUsername())
				&& Util.notEqual(LocalConfig.getMobileNO(), getUsername())) {
			removeAllData();
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	private void loginByWifi() {
		setLoginState(LOGIN_STATE_LOGINING);
		PrinofenService.getInstance().registerDataEventListener();

		// Credentials and presence are set before needNavWifi, which may wipe cached data, and
		// before the login starts.
		loginNormal.setPassword(getPassword());
		loginNormal.setUsername(getUsername());
		loginNormal.setPresence(getLoginPresence());

		boolean needNav = needNavWifi();
		needRefreshMnavAfterLoginSuccess = !needNav;

		if (needNav) {
			loginNormal.startLogin(loginCallback, RETRY_COUNT, TIMEOUT);
		} else {
			loginNormal.startLoginFast(loginCallback, RETRY_COUNT, TIMEOUT);
		}
	}

	private void notifyLoginFailure(final String msg) {
		// Posted because failure callbacks post their UI work through the handler.
		getUIHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					// The exception is swallowed because the window may already be gone when the
					// post runs.
					showOkDialog(msg);
				} catch (WindowManager.BadTokenException e) {
					// the activity window is no longer valid
				}
			}
		});
	}

	private void removeAllDialogs() {
		// Removing the dialogs discards them, so the next showDialog builds them anew instead of
		// reusing them.
		removeDialog(SysConstants.DIALOG_LOGIN_AUTH);
		removeDialog(SysConstants.DIALOG_LOGIN_LOGINING);
		removeDialog(SysConstants.DIALOG_PASSWORD_ERROR);
	}

	private void showOkDialog(String info) {
		removeAllDialogs();
		// Message stored before showDialog, since both onCreateDialog and onPrepareDialog read it.
		password_error = info;
		showDialog(SysConstants.DIALOG_PASSWORD_ERROR);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SysConstants.DIALOG_PHONE_NUM_ERROR:
			return createWarningDialog(this, id, getString(R.string.phone_num_error), getString(R.string.ok), null, this);
		// Id 115 builds the same warning as DIALOG_PASSWORD_ERROR, from password_error.
		case 115:
			return createWarningDialog(this, id, password_error, getString(R.string.ok), null, this);
		case 404:
			return createWarningDialog(this, id, getString(R.string.lo_error_newuser), getString(R.string.ok), null, this);
		case SysConstants.DIALOG_ABOUT:
			return Utility.createAboutDialog(this, id, Utility.getAboutInfo(this), this);
		case SysConstants.DIALOG_PASSWORD_ERROR:
			return createWarningDialog(this, id, password_error, getString(R.string.ok), null, this);
		case SysConstants.DIALOG_LOGIN_AUTH:
			return createSBProgressDialog(this, id, getResources().getString(R.string.connectService), this);
		case SysConstants.DIALOG_LOGIN_LOGINING:
			return createSBProgressDialog(this, id, getResources().getString(R.string.connectService), this, true);
		case SysConstants.DIALOG_EXIT:
			return createWarningDialog(this, id, getResources().getString(R.string.dialog_exit_prinofen), getResources().getString(R.string.yes), getResources()
					.getString(R.string.no), this);
		case SysConstants.DIALOG_OPEN_SERVICE:
			return createWarningDialog(this, id, mOpenPrinofenDisc, getString(R.string.open_prinofen), getString(R.string.back), this);
		case SysConstants.DIALOG_ADVICE_UPDATE_VERSION:
			// The ids 51 and 52 passed here are the ones the warning and checkbox handlers switch
			// on.
			return createTextAndCheckBoxDialog(this, 51, this);
		case SysConstants.DIALOG_MUST_UPDATE_VERSION:
			return createTextAndCheckBoxDialog(this, 52, this);
		case SysConstants.DIALOG_SOON_LOGIN_ALERT:
			 Dialog dialog = createSoonLoginDialog(id);
			 dialog.setTitle(R.string.lo_soon_alert_title);
	         return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case SysConstants.DIALOG_PASSWORD_ERROR:
			// Reused dialogs keep old text, so the current message is copied in each time the
			// dialog is shown.
			View v = dialog.findViewById(R.id.tv_message);
			if (v != null) {
				TextView tv = (TextView) v;
				tv.setText(password_error);
				tv.invalidate();
			}
			dialog.onContentChanged();
			break;

		case SysConstants.DIALOG_LOGIN_LOGINING:
			cancel = (Button) dialog.findViewById(R.id.cancel);
			// While the login is running the cancel button is disabled; the back key sends the app
			// to the home screen and every key is consumed.
			cancel.setEnabled(false);
			cancel.setBackgroundResource(R.drawable.button_disable);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Utility.backToDesk(LoginActivity.this);
					}
					return true;
				}
			});
			break;
		case SysConstants.DIALOG_LOGIN_AUTH:
			cancel = (Button) dialog.findViewById(R.id.cancel);
			cancel.setEnabled(true);
			cancel.setBackgroundResource(R.drawable.button_blue);
			// The cancel button is enabled by default and disabled again at step 2, the loading
			// stage.
			if (steps == 2) {
				cancel.setEnabled(false);
				cancel.setBackgroundResource(R.drawable.button_disable);
			}
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// swallow all keys while logging in
					return true;
				}
			});
			break;
		default:
			break;
		}
		dialog.setOwnerActivity(this);
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onProgressDialogCancel(int id) {
		switch (id) {
		// Cancels whichever login is running, closes the socket, clears notifications and resets
		// the state so a new login can start.
		case 1010:
			if (isLoginByWap()) {
				loginOneKey.cancelLogin();
			} else {
				loginNormal.cancelLogin();
			}
			AgentWraper.closeSocket();
			Utility.notify(7, null, 0, true, false, null);
			setLoginState(LOGIN_STATE_NOT_LOGIN);
			break;
		default:
			break;
		}
		super.onProgressDialogCancel(id);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox saves its state at once, so auto-login at the next start sees it.
		if (buttonView == mAutoLogin) {
			LocalConfig.setAutoLogin(isChecked);
		}
		if (buttonView == mState) {
			LocalConfig.setLoginStateHide(isChecked);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog and returns true, so the activity is not closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(SysConstants.DIALOG_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWarningDialogOK(int id) {
		switch (id) {
		case 15:
			exit();
			break;
		case 7:
			showOpenService();
			break;
		case 51:
			// If the update dialog stopped a running login, that login is cancelled before the
			// update starts; 51 passes false and 52 passes true to updateMe.
			if (updateInLogining) {
				if (isLoginByWap()) {
					loginOneKey.cancelLogin();
				} else {
					loginNormal.cancelLogin();
				}
			}
			Updater.updateMe(this, false);
			break;
		case 52:
			if (updateInLogining) {
				if (isLoginByWap()) {
					loginOneKey.cancelLogin();
				} else {
					loginNormal.cancelLogin();
				}
			}
			Updater.updateMe(this, true);
			break;
		case 48:
			loginCmwap();
			break;
		default:
			break;
		}
		super.onWarningDialogOK(id);
	}

	@Override
	public void onWarningDialogCancel(int id) {
		FLog.e("onWarningDialogCancel", "id=" + id);
		switch (id) {
		case 51:
			// Declining the optional update resumes a stopped login with the loading hint, or
			// tries auto-login if the update came up at startup.
			if (updateInLogining) {
				showDialog(SysConstants.DIALOG_LOGIN_AUTH);
				tvHint.setText(getResources().getString(R.string.str_loading));
				if (isLoginByWap()) {
					loginOneKey.resumeLogin();
				} else {
					loginNormal.resumeLogin();
				}
			} else {
				maybeAutoLoginOrCmwapLogin();
			}
			break;
		case 52:
			// Declining a required update cancels any stopped login and exits the app.
			if (updateInLogining) {
				if (isLoginByWap()) {
					loginOneKey.cancelLogin();
				} else {
					loginNormal.cancelLogin();
				}
			}
			Utility.exit(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckBoxWarningDialogOK(int id, boolean checked) {
		FLog.e("onCheckBoxWarningDialogOK", "id=" + id + " checked=" + checked);
		if (id == 51) {
			// A checked box turns off the tip for the next time.
			Updater.setShowTipNextTime(!checked);
		}
	}

	@Override
	public void dofinish() {

	}

	@Override
	public void switchViews(int viewID, Object data) {
		// Passes false to the base switchViews, then closes the login screen in every case.
		super.switchViews(viewID, data, false);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onListDialogOK(int id, CharSequence[] items, int selectedItem) {
	}
	
	/**
	 * The "more" link swaps itself for the extra text. The first button starts a one-key login and
	 * the second only closes the dialog; both remove it, so it is rebuilt on the next show.
	 */
	private Dialog createSoonLoginDialog(final int id){
		View view= LayoutInflater.from(this).inflate(R.layout.dialog_soon_login, null);
		final TextView more = (TextView) view.findViewById(R.id.btn_more_login);
		final TextView moreValue = (TextView)view.findViewById(R.id.text_more_login);
         
         PrinofenAlertDialog dialog = new PrinofenAlertDialog(this);
         dialog.setInfo(view);
         more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more.setVisibility(View.GONE);
				moreValue.setVisibility(View.VISIBLE);
			}
		});
         
         dialog.setButton1("一键登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.setTraceLog(0);
				loginCmwap();
				removeDialog(id);
			}
		});
         
         dialog.setButton2("其他帐号", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(id);
			}
		});
       
         return dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only empty fields change: the hint is cleared on focus and restored when focus leaves,
		// so typed text is never touched.
		if (v == mUserName) {
			if (mUserName.getText().length() == 0) {
				if (hasFocus)
					mUserName.setHint("");
				else
					mUserName.setHint(R.string.lo_usertip);
			}
		} else if (v == mPassWord) {
			if (mPassWord.getText().length() == 0) {
				if (hasFocus)
					mPassWord.setHint("");
				else
					mPassWord.setHint(R.string.lo_password_tip);
			}
		}
	}

}
