/*
 * Second step of phone-number registration: shows the number passed in the starting intent, runs a
 * countdown, and lets the user submit the SMS code or ask for a new one. Submitting calls
 * PortraitManager.verifyPhone and shows a waiting dialog. The manager's replies arrive in
 * onLogicEventUI as events 16 to 19, and each removes that dialog. They then either show a toast,
 * reopen the picture-code dialog, or on event 18 show a success dialog and log in with the same
 * number and password. A new SMS code is requested only after the user confirms the picture-code
 * dialog, whose OK callback forwards its id and text to requestSmsCode.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.engine.model.VerifyCode;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.interfaces.VerifyCodeDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.DialogAdapter;
import cn.com.prinofen.android.ui.view.dialogs.ProgressPrinofenDoingDialog;
import cn.com.prinofen.android.ui.view.dialogs.VerifyCodeDialog;

/**
 * 输入短信验证码完成手机号注册。
 */
public class SendSMSActivity extends BaseActivity implements
		DialogInterface.OnCancelListener, View.OnClickListener, VerifyCodeDialogListener, DialogListener {

	/**
	 * Ids for showDialog and removeDialog; onCreateDialog builds the first two, while the
	 * verify-code id only tags the VerifyCodeDialog built directly in onClick and onLogicEventUI
	 * and is checked in onVerifyCodeDialogOK.
	 */
	private static final int DIALOG_PHONE_REGISTER_WAITING = 1;

	private static final int DIALOG_PHONE_REGISTER_SUCC_LOGIN = 2;
	
	private static final int DIALOG_VERIFY_CODE = 3;
	
	/**
	 * 总时长
	 */
	private static final long COUNTDOWN_TOTAL_TIME = 60 * 1000L;
	/**
	 * 间隔
	 */
	private static final long COUNTDOWN_INTERVAL = 1000L;

	/**
	 * 登录按钮
	 */
	private Button mLoginPhoneButton;

	/**
	 * 倒计时
	 */
	TextView mCountdownTextView;
	
	/**
	 * 重新获取验证码
	 */
	TextView mReVerifyCodeTextView;
	
	/**
	 * 手机号码
	 */
	private TextView mPhoneNumberTextView;

	/**
	 * 验证码
	 */
	private EditText mVerifyCodeEditText;
	
	/**
	 * Filled from intent extras in doInit; mPassword goes both to verifyPhone and to the login
	 * after event 18, and getStringExtra leaves any of these null when its extra is absent.
	 */
	String mPhoneNumber;
	
	String mPassword;
	
	private String mNickName;

	/**
	 * 倒计时
	 */
	private CountdownTimer mTimeCount;

	/**
	 * Replaced by a new adapter each time a picture-code dialog is built; the adapter is handed
	 * its dialog after construction, so each refers to the other.
	 */
	private DialogAdapter adapter;
	

	@Override
	protected void addInterestedThing() {
		// Event numbers here are the four handled in onLogicEventUI; deleteInterestedThing drops
		// the registration.
		PortraitManager.getInstance().registerListener(this, new int[]{18, 19, 17, 16});
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getInstance().unregisterListener(this);
	}

	@Override
	public void doInit() {
		// Label shows whole seconds: 60 * 1000 ms / 1000 gives "60" formatted into countdown_text.
		mCountdownTextView.setText(getString (R.string.countdown_text,  String.valueOf(COUNTDOWN_TOTAL_TIME/1000L)));
		// Uses the views found by doInitFindView, so that must have run first; the timer is
		// started here and again on each request for a new code.
		mTimeCount = new CountdownTimer(this);
		mReVerifyCodeTextView.setOnClickListener(this);
		mLoginPhoneButton.setOnClickListener(this);
		Intent intent = getIntent();
		mPhoneNumber = intent.getStringExtra("register_phone");
		mPassword = intent.getStringExtra("register_phone_password");
		mNickName = intent.getStringExtra("register_phone_nickname");
		mPhoneNumberTextView.setText(mPhoneNumber);
		mTimeCount.start();
	}

	@Override
	public void doInitFindView() {
		mLoginPhoneButton = (Button) this.findViewById(R.id.registerByPhone);
		mCountdownTextView = (TextView) this.findViewById(R.id.countdown_id);
		mReVerifyCodeTextView = (TextView) this.findViewById(R.id.reverifycode_id);
		mPhoneNumberTextView = (TextView) this.findViewById(R.id.phoneTextView);
		mVerifyCodeEditText =  (EditText) this.findViewById(R.id.edittext_verifycode_sms);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_register_send_sms;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling either progress dialog removes both, so onCreateDialog builds them fresh on
		// the next showDialog.
		removeDialog(DIALOG_PHONE_REGISTER_WAITING);
		removeDialog(DIALOG_PHONE_REGISTER_SUCC_LOGIN);
		/** 此处不能去除定时器 */
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerByPhone:
			ActionLogger.log((byte) -32);
			String verifyCode = mVerifyCodeEditText.getText().toString();
			// An empty code only shows a toast; nothing is sent and no waiting dialog appears.
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtils.show(R.string.register_phone_no_smscode, false);
				break;
			}
			//点击登录后，使用手机号注册
			PortraitManager.getInstance().verifyPhone(mPhoneNumber, mPassword, verifyCode);	
			// Stays up until one of events 16 to 19 removes it or the user cancels it through
			// onCancel.
			showDialog(DIALOG_PHONE_REGISTER_WAITING);
			break;

		case R.id.reverifycode_id:
			//点击重新获取验证码
			ActionLogger.log((byte) -33);
			// Only the countdown restarts here; the SMS itself is requested from
			// onVerifyCodeDialogOK once the picture code is entered.
			mTimeCount.start();
			//加载图片信息
			adapter = new DialogAdapter(this);
			VerifyCodeDialog dialog = new VerifyCodeDialog(this, DIALOG_VERIFY_CODE, false, this, adapter);
			adapter.setDialog(dialog);
			dialog.show();
			break;
			
		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PHONE_REGISTER_WAITING:
			dialog = new ProgressPrinofenDoingDialog(this, this
					.getResources().getString(R.string.please_wait));
			((ProgressPrinofenDoingDialog) dialog).setOnCancelListener(this);
			break;
		case DIALOG_PHONE_REGISTER_SUCC_LOGIN:
			dialog = new ProgressPrinofenDoingDialog(this, this.getResources()
					.getString(R.string.register_phone_succ_login));
			((ProgressPrinofenDoingDialog) dialog)
					.setOnCancelListener(new CancelDialogListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onLogicEventUI(Object sender, int event, Object[] args) {
		// Events from any other sender are ignored.
		if (sender == PortraitManager.getInstance()) {
			switch (event) {
			// 验证码发送成功提示信息
			case 16:
				removeDialog(DIALOG_PHONE_REGISTER_WAITING);
				ToastUtils.show(R.string.register_sms_code_send, false);
				break;
				
			case 18:
				removeDialog(DIALOG_PHONE_REGISTER_WAITING);
				// Nickname is set before login so it is in place when the login starts.
				showDialog(DIALOG_PHONE_REGISTER_SUCC_LOGIN);
				//执行登录 
				PortraitManager.getInstance().setNickName(mNickName);
				PortraitManager.getInstance().login(mPhoneNumber, mPassword);
				break;
		
			// 注册返回错误码
			case 19:
				removeDialog(DIALOG_PHONE_REGISTER_WAITING);
				// args[0] is a numeric string; null or empty only dismisses the dialog, and
				// non-numeric text makes parseInt throw NumberFormatException.
				String strCodePhoneVerify = (String) args[0];
				if (strCodePhoneVerify != null && strCodePhoneVerify.length() > 0) {
					int code = Integer.parseInt(strCodePhoneVerify);
					switch (code) {
					case -312:
						ToastUtils.show(R.string.register_phone_registered, false);
						break;
					case -104:
						ToastUtils.show(R.string.register_phone_wrong_smscode, false);
						break;
					default:
						ToastUtils.show(R.string.register_request_failed, false);
						// Only unrecognised codes close the screen; for example "-104" shows the
						// wrong-code toast and keeps the screen open for another try.
						finish();
						break;
					}
				}
				break;
				
			// 用同样的号码重发验证码。返回错误码
			case 17:
				removeDialog(DIALOG_PHONE_REGISTER_WAITING);
				String strCode = (String) args[0];
				if (strCode != null && strCode.length() > 0) {
					int code = Integer.parseInt(strCode);
					switch (code) {
					// Rebuilds the picture-code dialog the same way onClick does, so the user can
					// retry the SMS request.
					case 423:
						// 验证码错误，显示验证码对话框
						ToastUtils.show(R.string.sendsms_verifycode_wrong, false);
						adapter = new DialogAdapter(this);
						VerifyCodeDialog dialog = new VerifyCodeDialog(this, DIALOG_VERIFY_CODE, false, this, adapter);
						adapter.setDialog(dialog);
						dialog.show();
						break;
					case 431:
						ToastUtils.show(R.string.register_phone_fetchsms_limit, false);
						break;
					default:
						ToastUtils.show(R.string.register_request_failed, false);
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onVerifyCodeDialogCancel(int dialogID) {
		
	}

	@Override
	public void onVerifyCodeDialogOK(int dialogID, String verifyCodeID,
			String verifyCode) {
		switch(dialogID){
			case DIALOG_VERIFY_CODE:
				// 获取验证码
                PortraitManager.getInstance().requestSmsCode(verifyCodeID, verifyCode, mPhoneNumber);
                break;
		}
	}

	@Override
	public void onVerifyCodeLoaded(VerifyCode verifyCode) {
		
	}

	@Override
	public void onVerifyCodeLoadFailed(int verifyCode) {
		
	}
}
