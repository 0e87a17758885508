/*
 * Runs the SMS-code login screen. It reads a mobile number, an optional prefilled code and an
 * optional key from the launching intent, and lets the user enter a numeric code of at most six
 * digits. The login button, or the confirm dialog shown when a code arrives, calls smsLogin, which
 * sends a login action carrying those values. Results come back through the action callback and
 * through a broadcast receiver, and both go to onLoginCallback. That method dismisses the progress
 * dialog and passes the result to showHint, which turns status codes into toasts and, on 200,
 * leaves the screen.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.receiver.BootCompletedReceiver;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

public class LoginSmsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The receiver built in onCreate reacts only to broadcasts with this action and reads the code
	 * from the SMSCONTENT extra.
	 */
	public static final String ACTION_FSMSRECEIVED = "cn.com.prinofen.receiver.SmsReceiver.SMS_RECEIVED";
	public static final String EXTRA_SMS_MESSAGEBODY = "cn.com.prinofen.receiver.SmsReceiver.EXTRA_SMS_MESSAGEBODY";
	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String ACTION_START = "cn.com.prinofen.logic.AccountLogic.ACTION_START";
	public static final String START_LOGIN = "START_LOGIN";
	private static String fTag = "LoginSmsActivity";

	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;
	private BroadcastReceiver mReceiver2;
	private ProgressDialogF smsProgressDialog;
	private String moblieNumber;
	private EditText mPassword;
	private Button mLoginBtn;
	private Dialog mAlertDialogF;
	private final String fSmsReceivedNumber = "12520";
	/**
	 * Caps both typed input (through the LengthFilter) and broadcast content (through substring),
	 * so a received "12345678" becomes "123456".
	 */
	private final int MAX_SMSPASSWORD_LENGTH = 6;
	/**
	 * Taken from the launching intent and copied unchanged into every login request; stays null
	 * when that extra is absent.
	 */
	private String mKa = null;
	private int loginType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)
			DebugLog.log("LoginSmsActivity-->onCreate");
		this.setContentView(R.layout.activity_sms_login);
		mPassword = (EditText) findViewById(R.id.smspassword);
		// The cursor stays hidden until the field is first tapped, and the listener below turns it
		// on.
		mPassword.setCursorVisible(false);
		mPassword.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				mPassword.setCursorVisible(true);
			}
		});
		mLoginBtn = (Button) findViewById(R.id.btn_sms_login);
		moblieNumber = getIntent().getStringExtra(
				"cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER");

		String smsCode = getIntent().getStringExtra(
				"cn.com.prinofen.logic.AccountLogic.EXTRA_STRING_SMS_CODE");
		// A code handed in by the caller is filled in at once, and the user confirms it in a
		// dialog before login starts.
		if (smsCode != null && smsCode.length() > 0) {
			mPassword.setText(smsCode);
			String message = getResources().getString(
					R.string.activity_login_sms_dialog_message, smsCode);
			mAlertDialogF = new AlertDialogF.AlertDialogBuilder(LoginSmsActivity.this)
					.setTitle(R.string.public_dialog_title).setMessage(message)
					.setPositiveButton(

					R.string.activity_login_sms_dialog_button,
							new DialogInterface.OnClickListener() {

								
								public void onClick(DialogInterface dialog,
										int which) {
									smsLogin();
									LogWriter.logLogin("手动的开始登录");
								}
							}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
		}
		mKa = getIntent().getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA");
		smsProgressDialog = new ProgressDialogF(this);
		smsProgressDialog.setIndeterminate(true);
		smsProgressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog, for example with the back key, sends a cancel-login
		// action to the logic layer.
		smsProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
			}
		});
		mLoginBtn.setOnClickListener(this);
		mPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Filters run in array order: the custom filter drops any inserted text RegexUtil rejects
		// by returning "", and returning null keeps it; the LengthFilter then enforces six
		// characters.
		mPassword.setFilters(new InputFilter[] { new InputFilter() {

					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						if (!RegexUtil.isValid(source.toString())) {
							return "";
						}
						return null;
					}
				},new InputFilter.LengthFilter(MAX_SMSPASSWORD_LENGTH)});

		mReceiver = new BroadcastReceiver() {

			
			public void onReceive(Context context, Intent intent) {
				if (ACTION_FSMSRECEIVED.equals(intent.getAction())) {
					String content = intent.getStringExtra(
							"cn.com.prinofen.logic.AccountLogic.SMSCONTENT").toString();
					// Trim before cutting, so "  123456789 " becomes "123456789" and then
					// "123456". Content that is blank after trimming is ignored and shows no
					// dialog.
					content = content.trim();
					content = content.substring(0, Math.min(content.length(), MAX_SMSPASSWORD_LENGTH));
					if (TextUtils.isEmpty(content)) {
						return;
					}
					// Closes any earlier confirm dialog, from the prefill or an earlier SMS, so
					// only the newest code is offered.
					if (mAlertDialogF != null && mAlertDialogF.isShowing()) {
						mAlertDialogF.dismiss();
					}
					String message = getResources().getString(
							R.string.activity_login_sms_dialog_message,
							content);
					mPassword.setText(content);
					mAlertDialogF = new AlertDialogF.AlertDialogBuilder(LoginSmsActivity.this)
							.setTitle(R.string.public_dialog_title).setMessage(message)
							.setPositiveButton(

							R.string.activity_login_sms_dialog_button,
									new DialogInterface.OnClickListener() {

										
										public void onClick(
												DialogInterface dialog,
												int which) {
											smsLogin();
											LogWriter.logLogin("手动的开始登录");
										}
									}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).show();
				}
			}
		};
		mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction(LoginSmsActivity.ACTION_FSMSRECEIVED);
		// Highest priority only affects the order among receivers when this action is sent as an
		// ordered broadcast.
		mIntentFilter.setPriority(Integer.MAX_VALUE);
		AppReceivers.register(this, mReceiver, mIntentFilter);
		registerReceiver();
	}

	/**
	 * Listens for login-action broadcasts, so results that arrive this way take the same path as
	 * the callback passed in smsLogin.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		mReceiver2 = new BroadcastReceiver() {
			
			public void onReceive(Context context, Intent intent) {
				onLoginCallback(intent);
			}
		};
		AppReceivers.register(this, mReceiver2, filter);

	}

	@Override
	protected void onResume() {
		// An account that is already online skips this screen: the main screen opens and this one
		// finishes before anything else runs.
		if (AccountLogic.accountIsOnLine()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		super.onResume();
		if (DebugLog.enabled)
			DebugLog.log("LoginSmsActivity-->onResume");

	}

	
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btn_sms_login :
				PrinofenLog.log(fTag, "onClick() " + "sms_login change login status");
				// Login status is set to 1 only on this button path; the confirm dialogs call
				// smsLogin without it.
				AccountLogic.changeLoginStatus(1);
				smsLogin();
				BehaviorTally.recordTrace(160020013);
				break;
		}
	}
	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
	}
	@Override
	public void onBackPressed() {
		BehaviorTally.recordTrace(160020010);
		// Finishes directly instead of calling super, after recording the back event.
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				BehaviorTally.recordTrace(160020011);
			break;
		}

		// Records the back key and still returns super's result, so default key handling is kept.
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		// The null checks skip receivers that were never created, for example if onCreate stopped
		// early.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mReceiver2 != null) {
			unregisterReceiver(mReceiver2);
		}
		super.onDestroy();
		if (DebugLog.enabled)
			DebugLog.log("LoginSmsActivity-->onDestroy");

	}

	private void smsLogin() {
		String password = mPassword.getText().toString();

		// An empty field only shows a toast; no action is sent and no progress dialog appears.
		if (TextUtils.isEmpty(password)) {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_login_please_input_password,
					Toast.LENGTH_SHORT).show();
		} else {

			// The user-info update with regulations "1" is sent before the login request, and the
			// progress dialog is shown between them.
			Intent setIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
			setIntent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_USERREGULATIONS",
					"1");
			sendAction(setIntent);

			smsProgressDialog
					.setMessage(getString(R.string.hint_login_waiting));
			smsProgressDialog.show();
			Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", Account2.getUserId());
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", moblieNumber);
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD", password);
			// Login type 1 matters: showHint ignores results whose login type extra is not 1.
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE",
					1);
			intent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA", mKa);
			sendAction(intent, new ActionCallback() {

				
				public void callback(Intent intent) {
					onLoginCallback(intent);
					loginType = 0;
				}
			});
		}
	}

	private void onLoginCallback(Intent intent) {
		if (smsProgressDialog != null && smsProgressDialog.isShowing()) {
			smsProgressDialog.dismiss();
		}

		// When the flag is set, the login is cancelled and showHint is skipped; either way, the
		// public platform fetch below is sent with an empty callback.
		if (intent.getBooleanExtra(
				"EXTRA_IS_NOT_CMCC", false)) {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_login_name_not_cmcc,
					Toast.LENGTH_SHORT).show();
			sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
		} else {
			showHint(this, intent);
		}
		sendAction(
				new Intent(
						"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_SYSTEM_PUBPLATFORM"),
				new ActionCallback() {

					
					public void callback(Intent intent) {
					}
				});
	}

	/**
	 * Does nothing when the dialog is missing or not showing, so it may be called more than once.
	 */
	public void closeDialog() {
		if (smsProgressDialog != null && smsProgressDialog.isShowing()) {
			smsProgressDialog.dismiss();
		}
	}

	/**
	 * Shows the progress dialog with whatever message it last had; smsLogin sets that message.
	 */
	public void showDialog() {
		if (smsProgressDialog != null) {
			smsProgressDialog.show();
		}
	}

	/**
	 * Works out a message resource from the status code and shows it as a toast only for certain
	 * actions. A missing status (-1) or a login type other than 1 leaves resId at -1, and nothing
	 * is shown. For example, status 400 on ACTION_LOGIN ends in the name-or-password error toast.
	 */
	public static void showHint(Activity activity, Intent intent) {

		int resId = -1;
		String action = intent.getAction();
		int statusCode = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		int loginType = intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE",
				0);
		if (statusCode != -1 && loginType == 1) {
			PrinofenLog.log("LoginActivity", "statusCode==" + statusCode);
			switch (statusCode) {
				case -101 :
					resId = R.string.hint_network_disconnected;
					break;
				case -100 :
					BehaviorTally.recordTrace(160020004);
					resId = R.string.activity_login_login_timeout;
					break;
				case 200:

					// When the launching intent asked for login (ACTION_NEED_LOGIN), the result
					// intent is returned to the caller instead of opening the main screen.
					if ("ACTION_NEED_LOGIN".equals(activity
							.getIntent().getAction())) {
						activity.setResult(Activity.RESULT_OK, intent);
					} else {
						activity.startActivity(new Intent(activity,
								MainActivity.class));
					}

					// Success enables the boot-completed receiver component before this activity
					// finishes. No resId is set, so no toast follows.
					NetworkUtil.setComponentEnabled(activity,
							BootCompletedReceiver.class, true);
					activity.finish();
					break;
				case 400 :
					resId = R.string.activity_login_name_or_password_error;
					break;
				case 401: {
					BehaviorTally
							.recordTrace(160020015);
					resId = R.string.activity_smslogin_password_error;
				}
					break;
				case 404 :
					resId = R.string.activity_login_user_not_exist;
					break;
				case 405 :
					resId = R.string.activity_login_is_system_blacklist;
					break;
				case 407 : {
					BehaviorTally
							.recordTrace(160020016);
					resId = R.string.activity_login_save_password_expiration;
				}
					break;
				case 409 :
					resId = R.string.activity_login_client_version_too_low;
					break;
				case 430 :
					resId = R.string.activity_login_user_identity_changed;
					break;
				case 437 :
					resId = R.string.activity_login_is_logged_in_multiple_clients;
					break;
				case 438 :
					resId = R.string.activity_login_is_logged_in_not_support_multiple_clients;
					break;
				case 494 :
					resId = R.string.activity_login_user_locked;
					break;
				case 500 :
					resId = R.string.activity_login_service_error;
					break;
				// Any status without its own case gets the same message as 500.
				default :
					resId = R.string.activity_login_service_error;
					break;
			}

		}

		if (resId > 0) {
			// Only these three actions use this branch. Results with other actions outside the
			// second branch show nothing even when resId is set.
			if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action)
					|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)
					|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_SECURITY_CODE_FINISHED"
							.equals(action)) {
				if (resId == R.string.activity_login_service_busy) {
					if (statusCode != -102) {
						DialogToasts.makeToastFromResource(activity,
								resId, Toast.LENGTH_SHORT).show();
					} else {
						DialogToasts.makeToastFromResource(
								activity,
								R.string.nativecode_error_toast_request_send_failed,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					DialogToasts.makeToastFromResource(activity, resId,
							Toast.LENGTH_SHORT).show();
				}
			} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action)
					|| "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)) {
				// Cache-login and registration results show the mapped message directly.
				DialogToasts.makeToastFromResource(activity, resId,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
