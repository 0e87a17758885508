/*
 * Drives the login screen, which is a ViewFlipper holding the credential form at index 0, the
 * loading animation at index 1 and, while the guide preference is still set, a guide view at index
 * 2. doInitFindView first calls prepareViews, which builds the flipper and picks the first page
 * from the launching Intent, then wires the form controls; doInit reads mUserName and mViewType,
 * so it relies on that having run first. User actions are passed to LoginLogic, and its results
 * return through onLogicEventUI for the event ids registered in addInterestedThing. There they
 * switch pages, show numbered dialogs or toasts, or launch the contact list. mViewType records the
 * visible page and gates the back key, the menu key and the options menu.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewFlipper;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.SmsSender;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.interfaces.VerifyCodeDialogListener;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.impl.LoginLogic;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.view.LoginAnimView;
import cn.com.prinofen.android.ui.view.NewUserGuideView;
import cn.com.prinofen.android.ui.view.UserGuideListener;
import cn.com.prinofen.android.ui.view.dialogs.DialogAdapter;
import cn.com.prinofen.android.ui.view.dialogs.ProgressPrinofenDoingDialog;
import cn.com.prinofen.android.ui.view.dialogs.VerifyCodeDialog;
import cn.com.prinofen.core.data.DataService;
import cn.com.prinofen.core.data.constants.IPortraitManager;
import cn.com.prinofen.core.data.model.BuddyInfo2;
import cn.com.prinofen.core.data.model.ChinaMobileInfo;
import cn.com.prinofen.core.data.model.RandomPasswordInfo;

public class LoginActivity extends BaseActivity implements OnClickListener,
		OnCancelListener, OnKeyListener, OnCheckedChangeListener,
		DialogListener, VerifyCodeDialogListener, UserGuideListener {

	/**
	 * Intent中需要显示的对话框ID的键
	 **/
	public static final String SHOW_DIALOG = "show_dialog";

	/**
	 * 默认界面
	 **/
	public static final int VIEW_LOGIN = 0;

	/**
	 * 显示登录中状态
	 **/
	public static final int VIEW_LOADING = 1;

	/**
	 * 显示引导界面
	 **/
	public static final int VIEW_GUID = 2;

	/**
	 * 取消登录对话框的ID值
	 **/
	private static final int DIALOG_CANCEL_LOGIN = 0x00000001;

	/**
	 * 找回密码对话框的ID值
	 **/
	private static final int DIALOG_SET_PASSWORD = 0x00000002;

	/**
	 * 找回密码成功对话框的ID值
	 **/
	private static final int DIALOG_SET_PASSWORD_SUCCESSFUL = 0x00000003;

	/**
	 * 获取随机密码对话框的ID值
	 **/
	private static final int DIALOG_ONLY_CM_TIP = 0x00000004;

	/**
	 * 用户名最小长度
	 **/
	private static final int USER_ID_MIN = 8;

	/**
	 * 用户名最大长度
	 **/
	private static final int USER_ID_MAX = 11;

	/**
	 * 用户密码最小长度
	 **/
	private static final int USER_PASSWORD_MIN = 6;

	/**
	 * 用户密码最大长度
	 **/
	private static final int USER_PASSWORD_MAX = 16;

	/**
	 * 登录类型为cmwap
	 **/
	public static final int LOGIN_TYPE_CMWAP = 0;

	/**
	 * 登录类型为wifi
	 **/
	public static final int LOGIN_TYPE_WIFI = 1;

	/**
	 * Intent中是否需要直接走cmwap登录的键
	 **/
	public static String OPEN_SERVERS_RESULT = "openServersSucess";
	/**
	 * 默认界面的View
	 **/
	private View mLoginView;

	/**
	 * 登录页面弹出窗口的View
	 **/
	PopupWindow mPopupWindow;

	/**
	 * 登录视图切换器
	 **/
	private ViewFlipper mViewFlipper;

	/**
	 * 
	 * 忘记密码控件
	 **/
	TextView mFindPassword;

	/**
	 * 登录中界面
	 */
	LoginAnimView mLoginAnimView;

	/**
	 * 用于登录页面Handler传递消息的标志
	 **/
	private final int fMsgFinishAllIgnoreStartAndLoginActivity = 1;

	/**
	 * 用于显示PopupWindow的Handler的标志位
	 **/
	private final int fMsgShowPopuWindow = 2;

	/**
	 * 用户名输入框
	 **/
	private EditText mUserName;

	/**
	 * 密码输入框
	 **/
	private EditText mPassWord;

	/**
	 * 登录按钮
	 **/
	private Button mLoginBtn;

	/**
	 * 随机密码登录
	 **/
	private TextView mSmsPassword;

	/**
	 * 免费注册
	 **/
	private TextView mFreeRegister;

	/**
	 * 保存状态控件
	 **/
	private CheckBox mStateHiding;

	/**
	 * 登录错误提示
	 **/
	private TextView mLoginNotes;

	/**
	 * 当前显示界面的ID值
	 **/
	private int mViewType;

	/**
	 * 导览页面View
	 **/
	private NewUserGuideView mGuiView;

	/**
	 * 显示登录异常信息
	 **/
	private String mErrorDisc = "";

	/**
	 * 用于LoginActivity页面的Handler
	 **/
	private Handler mHandler;

	/**
	 * 登录逻辑处理类
	 */
	private final LoginLogic mLogic = PortraitManager.getLoginLogic();
	
	/**
	 * 随机密码获取失败
	 **/
	private static final int RANDOM_PASSWORD_FAILED = 2;

	/**
	 * 随机密码获取成功
	 **/
	private static final int RANDOM_PASSWORD_OK = 1;

	
	/**
	 * 无网络连接对话框的ID值
	 **/
	private static final int DIALOG_NO_CONNECT = 13;

	/**
	 * 登录中状态
	 **/
	public static final int DIALOG_LOGIN_ING = 10;

	/**
	 * 获取验证码对话框ID值
	 **/
	public static final int DIALOG_VERIFY_CODE = 3;

	public static final int WHAT_LOAD_VERIFY_PIC_SUCCESS = 0;
	public static final int WHAT_LOAD_VERIFY_PIC_FAILED = 1;

	/**
	 * Set in prepareViews when the launching Intent's action is "login_error"; doInit then replays
	 * the failure from the Intent's error code and message instead of preparing the form.
	 */
	private boolean loginError;

	/**
	 * A new adapter is created for each verify-code dialog opened from DIALOG_ONLY_CM_TIP and
	 * linked to that dialog, so the field holds only the latest one.
	 */
	private DialogAdapter adapter;

	@Override
	protected void onLogicEventUI(Object eventSource, int eventId,
			Object[] params) {
		// Only events from the shared login logic are handled; the case ids match those registered
		// in addInterestedThing, and any other id falls to default.
		if (eventSource == PortraitManager.getLoginLogic()) {
			switch (eventId) {
			// Clears the retry, cancel and no-connection dialogs and any open popup before
			// progress is shown.
			case 1:
				// 开始登录
				removeDialog(114);
				removeDialog(DIALOG_CANCEL_LOGIN);
				removeDialog(DIALOG_NO_CONNECT);
				if (null != mPopupWindow && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// On cmwap, a one-key login (mIsSoonLogin) or a login with both name and password
				// empty, typed and saved, switches to the full-screen loading page; every other
				// start shows the DIALOG_LOGIN_ING progress dialog instead.
				if (ToastUtils.isCmwap()) {// 如果开启cmwap成功
					if (mIsSoonLogin || (TextUtils.isEmpty(getUsername()) && TextUtils.isEmpty(getPassword()))) {
						// 改变其背景
						setViewStatus(VIEW_LOADING);
						mLoginAnimView.startLoading(getResources().getString(
								R.string.str_loading));
						// 将即可登录的状态修改成false
						mIsSoonLogin = false;
						break;
					}
				}
				showDialog(DIALOG_LOGIN_ING);
				break;
			// Expects an Integer error code in params[0] and an optional String message in
			// params[1]; a missing or differently typed first element throws here.
			case 2:
				// 登录失败
				int errorcode = (Integer) params[0];
				String message = null;
				if (params.length > 1) {
					message = (String) params[1];
				}
				onLoginFailed(errorcode, message);
				break;
			// Timeouts reuse the failure path with code -999, which is neither 401 nor 426, so
			// onLoginFailed opens the retry dialog rather than the inline note.
			case 4:
				// 登录超时
				onLoginFailed(-999, getString(R.string.login_timeout));
				break;
			// The cancel-login dialog is dropped before jump2ContactList launches the chat screen
			// and finishes this activity.
			case 5:
				removeDialog(DIALOG_CANCEL_LOGIN);
				// 进入联系人列表页面
				jump2ContactList();
				break;
			case 7:
				// 取消登录
				removeDialog(DIALOG_LOGIN_ING);
				break;
			// Drops the retry and progress dialogs, returns to the form page when the logic
			// reports a cmwap login, and shows dialog 404, whose OK button opens one of two
			// registration screens.
			case 8:
				removeDialog(114);
				removeDialog(DIALOG_LOGIN_ING);

				if (mLogic.isCmwapLogin()) {
					setViewStatus(0);
				}
				showDialog(404);
				break;
			// Returns to the form page; setViewStatus stops the loading animation if it was
			// running.
			case 11:
				setViewStatus(0);
				break;
			// Statuses arrive as Strings parsed with Integer.valueOf, so a non-numeric one throws
			// NumberFormatException. Examples: {"200"} toasts that the password was sent, {"500"}
			// the default error, {"202","426"} the no-user message, and {"202", null} or
			// {"200","x"} the default error.
			case 21:
				// 获取随机密码的结果
				if (params.length > 0) {
					int status = Integer.valueOf((String) params[0]);
					if (params.length == 1) {
						ToastUtils.showToast(
								status == 200 ? R.string.random_password_sended
										: R.string.error_default, false);
						break;
					} else if (status == 202 && params.length == 2
							&& null != params[1]) {
						status = Integer.valueOf((String) params[1]);
						if (status == 423) {// 验证码错误
							ToastUtils
									.showToast(R.string.wrong_pic_code,
											false);
						} else if (status == 426) {// 该用户不存在
							ToastUtils.showToast(R.string.no_user, false);
						} else if (status == 422) {// 仅支持中国移动号码
							ToastUtils
									.showToast(R.string.error_code_only_cm,
											false);
						} else if (status == 431) {// 请求次数过多
							ToastUtils.showToast(R.string.too_much, false);
						} else if (status == 449) {// 用户未注册
							ToastUtils.showToast(R.string.no_register, false);
						} else {
							ToastUtils.showToast(R.string.error_default, false);
						}
						break;
					}
					ToastUtils.showToast(R.string.error_default, false);
				} else {
					ToastUtils.showToast(R.string.error_default, false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 验证用户名和密码是否合法.
	 */

	private boolean check(boolean isShow) {

		boolean checkNum = true;

		int lengthId = mUserName.getText().toString().length();
		int lengthPW = mPassWord.getText().toString().length();
		String s = mUserName.getText().toString();

		if (lengthId == 0) {
			checkNum = false;
			if (isShow) {
				showErrorMsg(getString(R.string.toast_entry_prinofen_num_not_null));
			}
		} else if ((StringUtil.isNumeric(s) && (lengthId < USER_ID_MIN || lengthId > USER_ID_MAX))
				|| !(StringUtil.isNumeric(s) || StringUtil.isMatch("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", s))) {
			checkNum = false;
			if (isShow) {
				showErrorMsg(getString(R.string.phone_num_error));
			}
		} else if (lengthPW == 0) {
			checkNum = false;
			if (isShow) {
				showErrorMsg(getString(R.string.toast_entry_prinofen_password_not_null));
			}
		} else if (lengthPW < USER_PASSWORD_MIN || lengthPW > USER_PASSWORD_MAX) {
			checkNum = false;
			if (isShow) {
				showErrorMsg(getString(R.string.phone_password_error));
			}
		}
		return checkNum;
	}

	/**
	 * 登陆飞信
	 */
	final void login() {
		// The keyboard is hidden first; with no network the no-connection dialog replaces
		// validation, and only input that passes check hides the inline note and starts the wifi
		// login.
		ToastUtils.hideInputMethod(this, mUserName);
		if (!ToastUtils.isNetworkAvailable()) {
			// 没网络连接即显示
			showDialog(DIALOG_NO_CONNECT);
		} else {
			if (check(true)) {
				mLoginNotes.setVisibility(View.INVISIBLE);
				loginWifi();
			}
		}
	}

	/**
	 * 清除用户信息
	 */
	private void clearUserInfo() {
		// Unchecking a checked box also runs onCheckedChanged, which writes the same preference
		// and log code as the next two steps.
		mUserName.setText("");
		mPassWord.setText("");
		mStateHiding.setChecked(false);
		ActionLogger.log((byte) 12);
		// 在这里将记住密码的选中状态设置成false
		PreferenceHelper.setSavePassword(false);
		mLogic.clearUserInfo();

	}

	/**
	 * 获取用户密码
	 * 
	 * @return
	 */
	private String getPassword() {
		// An empty field falls back to the password saved in PreferenceHelper; getUsername does
		// the same for the name, and onLogicEventUI uses both to detect an account with nothing
		// typed or saved.
		String password = mPassWord.getText().toString();
		if (password == null || password.length() <= 0) {
			password = PreferenceHelper.getPassword();
		}
		return password;
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	private String getUsername() {
		String username = mUserName.getText().toString();
		if (username == null || username.length() <= 0) {
			username = PreferenceHelper.getUserName();
		}
		return username;
	}

	/**
	 * 登录cmwap
	 */
	private void loginCmwap() {
		showLoginCmwapDialog();
	}

	/**
	 * 登录Wifi，或没有启用cmwap时使用
	 */
	private void loginWifi() {
		// The outcome is not returned here; it arrives later as logic events handled in
		// onLogicEventUI.
		mLogic.loginWifi(getUsername(), getPassword());
	}

	/**
	 * 登录失败后的处理
	 * 
	 * @param errorcode
	 * @param message
	 */
	private void onLoginFailed(int errorcode, String message) {
		BuddyInfo2 bInfoMe = new BuddyInfo2(102,
				null);
		DataService.getInstance().update(bInfoMe);
		// Returns to the form page and drops the progress dialog so the error is shown over the
		// form.
		setViewStatus(VIEW_LOGIN);
		// 取消dialog
		removeDialog(DIALOG_LOGIN_ING);
		// A null or empty message is replaced by the generic failure text.
		String msg = message;
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.str_login_failure_no_code);
		} else {
			msg = message;
		}
		// Codes 401 and 426 are shown inline under the form; every other code, including the -999
		// timeout, opens retry dialog 114 through showErrorDialog.
		switch (errorcode) {
		case 401:
		case 426:
			// For 401, a stored RandomPasswordInfo (query key 10) whose value is "true" switches
			// the text to the random-password error, saves the record back as "false" and clears
			// both the saved and the typed password.
			if (errorcode == 401) {// 检测是否使用随机密码
				RandomPasswordInfo rInfo = (RandomPasswordInfo) DataService
						.getInstance().query(IPortraitManager.RANDOMPASSWORD,
								10);
				if (null != rInfo && null != rInfo.getValue()) {
					if ("true".equals(rInfo.getValue())) {
						msg = getString(R.string.login_random_password_error);
						rInfo.setValue("false");
						DataService.getInstance().save(rInfo, 10);
						PreferenceHelper.setPassword("");
						mPassWord.setText("");
					}
				}
			}
			showErrorMsg(msg);
			break;
		default:
			showErrorDialog(msg);
			break;
		}
		ActionLogger.log((byte) 9);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void addInterestedThing() {
		// Registers for exactly the event ids onLogicEventUI switches on; deleteInterestedThing
		// removes the whole registration.
		PortraitManager.getLoginLogic().addListener(
				this,
				new int[] { 5, 1, 7, 2, 8, 4, 11, 21 });
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getLoginLogic().removeListener(this);
	}

	@Override
	public void doInitFindView() {
		// Must run first because it inflates mLoginView, from which every control below is looked
		// up.
		prepareViews();
		
		mUserName = (EditText) mLoginView
				.findViewById(R.id.edittext_login_username);
		mPassWord = (EditText) mLoginView
				.findViewById(R.id.edittext_login_password);
		mSmsPassword = (TextView) mLoginView.findViewById(R.id.random_password);
		mLoginNotes = (TextView) mLoginView
				.findViewById(R.id.textview_error_tips);
		mLoginNotes.setVisibility(View.INVISIBLE);
		mFindPassword = (TextView) mLoginView
				.findViewById(R.id.textview_findpassword);
		mFreeRegister = (TextView) mLoginView
				.findViewById(R.id.textview_register);
		mStateHiding = (CheckBox) mLoginView
				.findViewById(R.id.checkbox_login_state);
		mFindPassword.setOnClickListener(this);
		mFreeRegister.setOnClickListener(this);
		// The saved state is applied before the listener is attached, so restoring it neither
		// writes the preference back nor logs.
		mStateHiding.setChecked(PreferenceHelper.isSavePassword());
		mStateHiding.setOnCheckedChangeListener(this);
		mSmsPassword.setOnClickListener(this);
		// Prefilled from the same preferences that getUsername and getPassword fall back to.
		mUserName.setText(PreferenceHelper.getUserName());
		mPassWord.setText(PreferenceHelper.getPassword());

		mPassWord.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's Done action on the password field starts a login; returning false
				// does not report the action as consumed.
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					login();
				}
				return false;
			}
		});

		mLoginBtn = (Button) mLoginView.findViewById(R.id.button_login_login);
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on; the request codes reuse LOGIN_TYPE_CMWAP and
		// LOGIN_TYPE_WIFI, and the wifi case logs in only when no result Intent came back.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case LOGIN_TYPE_CMWAP:
				showLoginCmwapDialog();
				break;
			case LOGIN_TYPE_WIFI:
				if (null == data) {
					loginWifi();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Backing out of the progress dialog cancels the pending login and removes the dialog, so
		// the next showDialog builds it afresh.
		PortraitManager.getLoginLogic().cancelLogin();
		removeDialog(DIALOG_LOGIN_ING);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mStateHiding) {
			// Persists the remember-password choice at once and logs 11 when checked, 12 when
			// unchecked.
			PreferenceHelper.setSavePassword(isChecked);
			ActionLogger.log(isChecked ? (byte) 11
					: (byte) 12);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.equals(mLoginBtn)) {
			login();

		} else if (v.equals(mFindPassword)) {
			showFindPassowrd();
		} else if (v.equals(mFreeRegister)) {
			toRegisterGroupActivity();

		} else if (v.equals(mSmsPassword)) {
			// 随机密码登录
			ActionLogger.log((byte) -36);
			// The random-password path needs 11 digits starting with 1, such as "1" followed by
			// ten digits; anything else only shows a toast.
			String mMobileNumber = mUserName.getText().toString().trim();
			if (!StringUtil.matches("^1\\d{10}$",
					mMobileNumber)) {
				ToastUtils.showToast(R.string.input_mobile_number, false);
				return;
			}
			// With a record cached under "china_mobile", only numbers that
			// AppContext.isChinaMobileNumber accepts reach the tip dialog; without that record
			// every well-formed number does.
			ChinaMobileInfo cInfo = (ChinaMobileInfo) DataService.getInstance()
					.query("china_mobile",
							19);
			if (null != cInfo) {
				if (AppContext.isChinaMobileNumber(mMobileNumber)) {
					showDialog(DIALOG_ONLY_CM_TIP);
				} else {
					ToastUtils.showToastText(AppContext.getString(R.string.only_support_china_mobile), false);
				}
			} else {
				showDialog(DIALOG_ONLY_CM_TIP);
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Each id maps to one dialog; this activity is passed as the listener for the buttons of
		// the DialogFactory dialogs.
		switch (id) {
		case DIALOG_CANCEL_LOGIN:
			dialog = DialogFactory.createMessageDialog(
					this,
					id,
					AppContext.getString(R.string.cancel_login),
					AppContext.getString(R.string.yes),
					AppContext.getString(R.string.no), this);
			break;
		case DIALOG_SET_PASSWORD:
			dialog = DialogFactory.createViewDialog(this, id, getString(R.string.login_password_title),
					LayoutInflater.from(this).inflate(R.layout.dialog_set_password, null),
					getString(R.string.new_find_password_button_text),
					getString(android.R.string.cancel), this);
			break;
		case DIALOG_SET_PASSWORD_SUCCESSFUL:
			dialog = DialogFactory.createMessageDialog(this, id,
					getString(R.string.login_password_success_description),
					getString(R.string.gotit), null, this);
			dialog.setTitle(R.string.login_password_success_title);
			break;
		case DIALOG_ONLY_CM_TIP:
			dialog = DialogFactory.createViewDialog(this, id,
					getString(R.string.random_password_title),
					LayoutInflater.from(this).inflate(R.layout.dialog_get_random_password, null),
					getString(android.R.string.ok),
					getString(android.R.string.cancel), this);
			break;
		case DIALOG_NO_CONNECT:
			dialog = DialogFactory.createMessageDialog(this, id, getString(R.string.loginFail),
					getString(R.string.setting), getString(android.R.string.cancel), this);
			dialog.setTitle(R.string.lf_connsetting);
			break;
		case SysConstants.DIALOG_SOON_LOGIN_ALERT:
			dialog = createSoonLoginDialog(id);
			dialog.setTitle(R.string.lf_conn);
			break;
		// Backing out of this dialog reaches onCancel, which cancels the login.
		case DIALOG_LOGIN_ING:
			dialog = new ProgressPrinofenDoingDialog(this, this.getResources()
					.getString(R.string.str_loading));
			dialog.setOnCancelListener(this);
			break;
		// mErrorDisc is read only when this dialog is created, which is why showErrorDialog
		// removes dialog 114 before showing it again with a new message.
		case 114:
			dialog = DialogFactory.createMessageDialog(this, id, mErrorDisc, getString(R.string.retry), 
					getString(android.R.string.cancel), this);
			break;
		case 404:
			dialog = DialogFactory.createMessageDialog(this, id,
					getString(R.string.lo_error_newuser),
					getString(R.string.register),
					getString(android.R.string.cancel), this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items exist only on the form page; on the loading or guide page true is returned without
		// adding any.
		if (mViewType == 0) {
			menu.add(0, 23, 1, R.string.lo_soon_login).setIcon(
					R.drawable.icon_menu_oneclick);
			menu.add(0, 127, 2,
					R.string.freeregister).setIcon(
					R.drawable.icon_menu_prinofen);
			menu.add(0, 100, 3, getString(R.string.lo_clear_user)).setIcon(
					R.drawable.icon_menu_clear_account);
			menu.add(0, 101, 4, getString(R.string.connect_set)).setIcon(
					R.drawable.icon_menu_pref);
			menu.add(0, 103, 5, getString(R.string.exit)).setIcon(
					R.drawable.icon_menu_exit);
			return super.onCreateOptionsMenu(menu);
		} else {
			return true;
		}

	}
	
	@Override
	public void onDialogInit(int id, Dialog dialog, View view) {
		switch (id) {
		// Caps the new password at USER_PASSWORD_MAX (16) characters while typing; the lower bound
		// is checked later in isRightPassWord.
		case DIALOG_SET_PASSWORD:
			((EditText) view.findViewById(R.id.et_input))
					.setFilters(new InputFilter.LengthFilter[] { new InputFilter.LengthFilter(
							USER_PASSWORD_MAX) });
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes this activity directly: while loading it asks whether to cancel the
		// login, otherwise backToDesk runs; either way the key is consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mViewType == VIEW_LOADING) {
				showDialog(DIALOG_CANCEL_LOGIN);
			} else {
				// 跳转于桌面
				backToDesk();
			}
			return true;
		} else if (KeyEvent.KEYCODE_MENU == keyCode) {
			// Menu is swallowed on the loading page; on the form page an open popup is closed and
			// the key still reaches the superclass.
			if (mViewType == VIEW_LOADING) {
				return true;
			}
			// 如果当前界面为LoginActivity处理弹出popupWindow的情况
			if (mViewType == 0) {
				if (null != mPopupWindow && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNegativeButtonClick(int id, Dialog dialog, View view) {
		switch (id) {
		case 48:
			ActionLogger.log((byte) 6);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onPositiveButtonClick(int id, Dialog dialog, View view) {
		switch (id) {
		// Opens the verification-code dialog; its OK result comes back in onVerifyCodeDialogOK,
		// which requests a random password for the typed number.
		case DIALOG_ONLY_CM_TIP:
			adapter = new DialogAdapter();
			VerifyCodeDialog dialogView = new VerifyCodeDialog(this, DIALOG_VERIFY_CODE, false, this, adapter);
			adapter.setDialog(dialogView);
			dialogView.show();
			break;
		case DIALOG_SET_PASSWORD:
			TextView mShowMSG = (TextView) view.findViewById(R.id.textview_error_message);
			EditText mNEdit = (EditText) view.findViewById(R.id.et_input);
			mShowMSG.setVisibility(View.GONE);
			String password = mNEdit.getText().toString();
			// A valid password is sent by SMS and the success dialog follows; if SmsSender throws,
			// the text goes to the messaging app through an ACTION_SENDTO smsto: Intent and the
			// success dialog is skipped. An invalid one returns false with the error left visible
			// in the dialog view.
			if (isRightPassWord(mShowMSG, password)) {
				try {
					SmsSender.send(this, password, "12520050", null);
				} catch (Exception e) {
					// 无法直接发送时交给短信应用
					Uri smsToUri = Uri.parse("smsto:12520050");
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", password.toString());
					startActivity(intent);
					break;
				}
				showDialog(DIALOG_SET_PASSWORD_SUCCESSFUL);
			} else {
				return false;
			}
			break;
		case 48:
			showLoginCmwapDialog();
			break;
		}
		return true;
	}

	/**
	 * 判断密码是否是符合要求的
	 * 
	 * @param showMSG
	 * @param password
	 * @return
	 */
	private boolean isRightPassWord(TextView showMSG, CharSequence password) {
		// Rules in order: at least 6 characters, not rejected by StringUtil.isSimplePassword, no
		// space, and at least one ASCII digit and one ASCII letter. If isSimplePassword lets them
		// through, "abc123" passes, "abcdef" fails for lacking a digit, and "ab 123" fails at the
		// space.
		if (password == null || password.length() < 6) {
			showPasswordError(showMSG, R.string.new_find_password_error_length);
			return false;
		}
		if (StringUtil.isSimplePassword(password.toString())) {
			showPasswordError(showMSG, R.string.new_find_password_error_simple);
			return false;
		}
		boolean hasNumber = false;
		boolean hasLetter = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			// 32 is the space character; finding one clears both flags and stops the scan, so any
			// space fails.
			if (c == 32) {
				hasNumber = hasLetter = false;
				break;
			}
			// 48 to 57 are the ASCII digits, and 97 to 122 and 65 to 90 the lower- and upper-case
			// ASCII letters, so other letters and symbols count as neither.
			if ((c >= 48 && c <= 57)) {
				hasNumber = true;
			}
			if ((c >= 97 && c <= 122) || (c >= 65 && c <= 90)) {
				hasLetter = true;
			}
		}
		if (hasNumber && hasLetter) {
			return true;
		} else {
			showPasswordError(showMSG, R.string.new_find_password_error_simple);
			return false;
		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		dialog.setOwnerActivity(this);
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.flush();
	};

	@Override
	protected void onStop() {
		// Removes any fMsgShowPopuWindow message still queued by showSetPassPopupWindow so it
		// cannot fire while the activity is stopped.
		mHandler.removeMessages(fMsgShowPopuWindow);
		super.onStop();
	}

	@Override
	public void onUserGuideListener() {
		// 修改导览页面可见的标识符
		PreferenceHelper.putBoolean(AppSettings.KEY_SHOW_GUIDE, false);
		// On cmwap the guide is left through a task posted to mHandler; otherwise the form
		// appears, the set-password popup is offered once, and a login starts at once when
		// LoginLogic.isChannelVersion() holds.
		if (ToastUtils.isCmwap()) {
			mHandler.post(new LoginAfterGuideTask(this));
		} else {
			setViewStatus(VIEW_LOGIN);
			showSetPassPopupWindowFirst();// 从导览页进入，弹出设置密码窗口
			if (LoginLogic.isChannelVersion()) {
				login();
			}
		}

	}

	@Override
	public void onVerifyCodeDialogCancel(int id) {
		ActionLogger.log((byte) -38);
	}

	@Override
	public void onVerifyCodeDialogOK(int id, String code, String key) {
		ActionLogger.log((byte) -37);
		// Uses the number currently in the name field, which onClick checked before opening the
		// tip dialog.
		mLogic.requestRandomPassword(code, key, mUserName.getText().toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Ids match those added in onCreateOptionsMenu; 126 is also handled here.
		case 23:
			showLoginCmwapDialog();
			ActionLogger.log((byte) 0);
			break;
		case 127:
			// 免费注册
			toRegisterGroupActivity();
			break;
		case 100:
			// 清除用户信息
			clearUserInfo();
			ToastUtils.showClearTip(this);
			ActionLogger.log((byte) 3);
			break;
		case 101:
			ToastUtils.openNetworkSettings(this);
			break;
		case 103:
			// 退出
			Logger.flush();
			PortraitManager.getSystemLogic().exit();
			break;
		case 126:
			showFindPassowrd();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	public void setViewStatus(int status) {
		// Each branch acts only on a real page change, so repeating a status just stores it again.
		// Example: from VIEW_LOGIN, VIEW_LOADING shows child 1 and posts LoginAnimStarter 50 ms
		// later, and a second VIEW_LOADING call posts nothing. Child 2 exists only when
		// prepareViews added the guide, and any other status value is stored without a page
		// change. mViewType starts at VIEW_LOGIN, so the first VIEW_LOGIN call changes no page.
		if (status == VIEW_LOGIN && mViewType != VIEW_LOGIN) {
			mViewFlipper.setDisplayedChild(0);
			mLoginAnimView.stopLoading();
		} else if (status == VIEW_LOADING && mViewType != VIEW_LOADING) {
			mViewFlipper.setDisplayedChild(1);
			mHandler.postDelayed(new LoginAnimStarter(this), 50);
		} else if (status == VIEW_GUID && mViewType != VIEW_GUID) {
			mViewFlipper.setDisplayedChild(2);
		}
		mViewType = status;
	}

	@Override
	public void onWarningDialogCancel(int dialogId) {
		switch (dialogId) {
		case 114:
			// Cancelling the retry dialog exits the app when the failed login was a cmwap login;
			// otherwise the form stays.
			if (PortraitManager.getLoginLogic().isCmwapLogin()) {
				// 退出飞信
				PortraitManager.getSystemLogic().exit();
			}
			break;
		default:
			break;
		}
		super.onWarningDialogCancel(dialogId);
	}
	
	@Override
	public void onWarningDialogOK(int dialogId) {
		switch (dialogId) {
		case DIALOG_NO_CONNECT:
			ToastUtils.openNetworkSettings(this);
			break;
		case DIALOG_CANCEL_LOGIN:
			PortraitManager.getLoginLogic().cancelLogin();
			break;
		case 114:
			// Retry re-checks the network and calls login on the logic with the typed-or-saved
			// credentials, without running check.
			if (ToastUtils.isNetworkAvailable()) {
				PortraitManager.getLoginLogic().login(
						getUsername(), getPassword());
			} else {
				showDialog(DIALOG_NO_CONNECT);
			}
			
			break;
		case 404:
			// The registration screen depends on login type: ShowInfoActivity with type 55 for
			// cmwap, RegisterByNotCMWAPActivity otherwise.
			if (mLogic.isCmwapLogin()) {
				Intent intent = new Intent(this, ShowInfoActivity.class)
					.putExtra("type", 55);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, RegisterByNotCMWAPActivity.class));
			}
			break;
		case 48:
			showLoginCmwapDialog();
			ActionLogger.log((byte) 5);
			break;
		}
		super.onWarningDialogOK(dialogId);
	}

	@Override
	public void doInit() {
		// mHandler has to exist before setViewStatus(VIEW_LOADING) or popup scheduling, since both
		// post to it; message 1 is queued 200 ms ahead.
		mHandler = new LoginHandler(this);
		// 1、设置用于显示登录页面的ViewFlipper
		mHandler.sendEmptyMessageDelayed(fMsgFinishAllIgnoreStartAndLoginActivity, 200);
		// 是否被其他客户端踢下线
		boolean kickedByOtherClient = getIntent().getBooleanExtra(
				"kicked_by other_client", false);
		
		// Nothing further is prepared when already online, when the guide page is showing, or when
		// the Intent's "kicked_by other_client" flag is set.
		if (mLogic.isOnline() 
				|| mViewType == VIEW_GUID 
				|| kickedByOtherClient) {
			return ;
		}
		
		int preactivityid = getIntent().getIntExtra("from_view_id", 0);
		// Arriving from view 84 only offers the one-time set-password popup.
		if (preactivityid == 84) {
			showSetPassPopupWindowFirst();
			return;
		}
		
		// toRegisterGroupActivity writes from_view_id 1 into this Intent, so returning from
		// registration, like a login already in progress, skips the steps below.
		if (preactivityid != 1 && !mLogic.isLoggingIn()) {
			if (loginError) {
				onLoginFailed(getIntent().getIntExtra("login_error_code", 0), getIntent()
						.getStringExtra("login_error_message"));
			} else {
				
				
				// 主要是获取用户名和密码
				String emailRegistered = getIntent().getStringExtra(
						"emailRegistered");
				String phoneRegistered = getIntent().getStringExtra(
						"phoneRegistered");
				// A phone number in the Intent wins over an e-mail because it is applied second;
				// either one clears the password field.
				if (emailRegistered != null && !emailRegistered.equals("")) {
					mUserName.setText(emailRegistered);
					mPassWord.getText().clear();
				}
				if (phoneRegistered != null && !phoneRegistered.equals("")) {
					mUserName.setText(phoneRegistered);
					mPassWord.getText().clear();
				}
				// 此处在方法中判定是否应该显示弹出窗口
				if (LoginLogic.isChannelVersion()
						&& PreferenceHelper.isFirstUse()
						&& ToastUtils.isChinaMobileSim()) {
					showSetPassPopupWindow();
				}
			}
		}
	}

	/**
	 * 动态创建并显示视图
	 */
	@SuppressWarnings("deprecation")
	private void prepareViews() {
		// Children go in at fixed indices, 0 for the form, 1 for loading and 2 for the guide,
		// which setViewStatus relies on through setDisplayedChild.
		mLoginView = LayoutInflater.from(this).inflate(
				R.layout.layout_login_logining, null);
		mLoginAnimView = new LoginAnimView(this);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_login);
		mViewFlipper.addView(mLoginView, 0, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mViewFlipper.addView(mLoginAnimView.getView(), 1,
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		String action = getIntent().getAction();
		// Must be set here because doInit reads loginError afterwards.
		loginError = (action != null) && (action.equals("login_error"));
		boolean kickedByOtherClient = getIntent().getBooleanExtra("kicked_by other_client", false);
		int preactivityid = getIntent().getIntExtra("from_view_id", 0);
		// The guide is shown only while its preference is unset or true, and never when arriving
		// from view 84 or 1, after being kicked, or with a login error.
		if (PreferenceHelper.getBoolean(AppSettings.KEY_SHOW_GUIDE, true)
				&& !AppContext.contains(preactivityid, new int[] { 84, 1 })
				&& !kickedByOtherClient
				&& !loginError) {
			mGuiView = new NewUserGuideView(this);
			mGuiView.setUserGuidLisnter(this);
			mViewFlipper.addView(mGuiView.getView(), 2,
					new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
			setViewStatus(VIEW_GUID);
		} else {// 从没有导览界面页面进入
			setViewStatus(VIEW_LOGIN);
			// 需要打开CMWAP
			if (getIntent().getBooleanExtra(
					LoginActivity.OPEN_SERVERS_RESULT, false)) {
				showLoginCmwapDialog();
			} else {
				int showWhichDialog = getIntent().getIntExtra(SHOW_DIALOG,
						-1);// 需要弹出的dialog
				if (showWhichDialog != -1) {
					showDialog(showWhichDialog);
				}
			}
		}
		
	}

	/**
	 * 找回密码
	 */
	private void showFindPassowrd() {
		// 弹出密码找回对话框
		ActionLogger.log((byte) 2);
		showDialog(DIALOG_SET_PASSWORD);
	}

	/**
	 * 即可登录：cmwap已开启时直接登录，否则提示连接设置
	 */
	final void showLoginCmwapDialog() {
		// With cmwap active the one-key login starts and mIsSoonLogin is set, so the next start
		// event in onLogicEventUI shows the loading page and clears the flag; otherwise the
		// connection alert with a retry button is shown.
		if (ToastUtils.isCmwap()) {// cmwap以开启情况下,走登录接口
			mLogic.oneKeyLogin();
			// 将即可登录值改为true
			mIsSoonLogin = true;
		} else {
			showDialog(SysConstants.DIALOG_SOON_LOGIN_ALERT);
		}
	}
	private boolean mIsSoonLogin;
	/**
	 * 登录即可显示dialog
	 * @return
	 */
	private Dialog createSoonLoginDialog(int id){
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_soon_login, null);
		View tv = view.findViewById(R.id.textview_show_tips);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtils.openNetworkSettings(LoginActivity.this);
			}
		});
	// No title is passed here; onCreateDialog sets it after creation.
	Dialog dialog = DialogFactory.createViewDialog(this, id, null, view,
				getString(R.string.retry),
				getString(android.R.string.cancel), this);
		return dialog;
	}
	/**
	 * 跳转到注册界面
	 */
	private void toRegisterGroupActivity() {
		startActivity(new Intent(this, RegisterByNotCMWAPActivity.class));
		// Marking this activity's own Intent with from_view_id 1 makes later reads in prepareViews
		// and doInit skip the guide and the automatic steps.
		getIntent().putExtra("from_view_id", 1);
		ActionLogger.log((byte) -19);
	}

	/**
	 * 跳转至联系人列表
	 */
	private void jump2ContactList() {
		removeDialog(114);
		Logger.debug("---------------LoginActivity jump2ContactList--------"+AppContext.getRuntimeInfo());
		ChatLauncher.launch(this);
		// JumpToContactListTask is only queued here, so it runs after finish() has been called.
		mHandler.post(new JumpToContactListTask(this));
		finish();
	}

	/**
	 * 延时显示设置密码弹出窗口
	 */
	private void showSetPassPopupWindow() {
		// Removing any pending message first keeps at most one popup request queued; repeated
		// calls restart the 500 ms delay.
		mHandler.removeMessages(fMsgShowPopuWindow);
		mHandler.sendEmptyMessageDelayed(fMsgShowPopuWindow, 500);
	}

	/**
	 * 仅在第一次时显示设置密码弹出窗口
	 **/
	private void showSetPassPopupWindowFirst() {
		// The flag is cleared as soon as the popup is scheduled, so it is not offered again even
		// if onStop removes the message before the delay ends.
		if (PreferenceHelper.getBoolean("show_password_popup", true)) {
			showSetPassPopupWindow();
			PreferenceHelper.putBoolean("show_password_popup", false);
		}
	}

	/**
	 * 显示错误对话框
	 * 
	 * @param str
	 */
	private void showErrorDialog(String str) {
		mErrorDisc = str;
		removeDialog(114);
		showDialog(114);
	}

	/**
	 * 显示登陆错误信息
	 * 
	 * @param str
	 */
	private void showErrorMsg(String str) {
		// 取消dialog
		removeDialog(DIALOG_LOGIN_ING);
		// Shared by check failures and 401/426 login failures; login hides the note again only
		// after input passes check.
		mLoginNotes.setVisibility(View.VISIBLE);
		mLoginNotes.setText(str);
	}

	/**
	 * 显示密码错误信息
	 * 
	 * @param showMSG
	 * @param id
	 */
	private void showPasswordError(TextView showMSG, int id) {
		showMSG.setText(getString(id));
		showMSG.setVisibility(View.VISIBLE);
	}

}
