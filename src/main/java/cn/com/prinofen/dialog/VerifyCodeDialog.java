/*
 * Shows a modal dialog that asks the user to type the characters from a verification image, then
 * passes the code ID and the typed text, along with the caller's login values, to a
 * VerifyCodeDialogListener. The content lives in a separate plain Dialog that each constructor
 * builds and shows, while this object's own dismiss releases the VerifyCodeAdapter. A load runs
 * from getCode to adapter.requestCode, whose result arrives in onVerifyCodeLoaded or
 * onVerifyCodeLoadFailed and is posted to mHandler for handleMessage. The securityCode field is
 * therefore written by the load callbacks and read by verify and the OK button.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.activity.LoginSmsActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.model.SecurityCode;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.analytics.ConfigReader;

/**
 * 验证码Dialog
 */

public class VerifyCodeDialog extends AlertDialogF implements DialogInterface.OnCancelListener,
		Handler.Callback, View.OnClickListener, VerifyCodeLoadListener {
	/**
	 * Supplies codes to the dialog: requestCode starts a load whose result the dialog expects
	 * through its VerifyCodeLoadListener methods, and release frees what the load holds; dismiss
	 * calls it.
	 */
	public interface VerifyCodeAdapter {
		public void requestCode();

		public void release();
	}

	private final int VERIFY_MAX_LENGTH = 6;// 验证码最长可输入字符个数
	private final VerifyCodeListeners.VerifyCodeDialogListener listener;
	private final Context mContext;
	/**
	 * Null until the first image loads, and each load replaces it, so OK submits the ID of the
	 * latest code.
	 */
	private SecurityCode securityCode;
	private final View dialogContent;
	private final TextView contentMsg;
	private final EditText verifyCodeEditText;
	private final ImageView verifyCodeImageView;
	private final TextView sureBtn;
	private final TextView cancleBtn;
	private final ImageButton changeCode;
	private final View imageviewverifycodelayout;

	private final ProgressBar loadingBar;
	private final TextView errorMsg;
	private final VerifyCodeAdapter adapter;
	private String mText;// 验证码输入框提示信息
	/**
	 * These login values are not used by the dialog itself and are only handed back unchanged in
	 * onVerifyCodeDialogOK.
	 */
	private final String mSecurityAlgorithm;
	private final String mSecurityType;
	private final int mUserId;
	private final String mPassword;
	private final int mApnType;
	private final int mLoginType;
	private final String mPhoneNumber;
	private final String mSmsLoginKA;
	private final int id;// 验证框标示

	/**
	 * Login variant: shows the given tips text, or a default SMS-code prompt when the text is null
	 * or empty, and after OK it also asks a LoginActivity or LoginSmsActivity host to show its
	 * dialog.
	 */
	public VerifyCodeDialog(final Context context, final int id,
			boolean notice, VerifyCodeListeners.VerifyCodeDialogListener listener,
			VerifyCodeAdapter adapter, final String mSecurityAlgorithm,
			final String mSecurityType, final int mUserId,
			final String mPassword, final int mApnType, final int mLoginType,
			final String mPhoneNumber, final String mSmsLoginKA,
			final String text) {
		super(context);
		this.id = id;
		this.listener = listener;
		this.mContext = context;
		this.adapter = adapter;
		this.mSecurityAlgorithm = mSecurityAlgorithm;
		this.mSecurityType = mSecurityType;
		this.mUserId = mUserId;
		this.mPassword = mPassword;
		this.mApnType = mApnType;
		this.mLoginType = mLoginType;
		this.mPhoneNumber = mPhoneNumber;
		this.mSmsLoginKA = mSmsLoginKA;
		this.mText = text;
		dialogContent = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_verify_code, null);
		TextView tv_title = (TextView) dialogContent
				.findViewById(R.id.textview_title);
		contentMsg = (TextView) dialogContent
				.findViewById(R.id.textview_verifycode_tips);

		if (!TextUtils.isEmpty(text))
			contentMsg.setText(text);
		else
			contentMsg.setText(R.string.activity_login_get_sms_verify_code);

		// The content goes into this new Dialog and not into this AlertDialogF, so OK dismisses
		// both; cancel dismisses this one, and the dismiss reached through cancelDialog then
		// releases the adapter.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = 20;
		p.rightMargin = 20;
		dialog.addContentView(dialogContent, p);
		tv_title.setText(R.string.verify_title);
		setCanceledOnTouchOutside(false);
		// The back key and outside touches cannot close the shown dialog, which leaves the two
		// buttons to close it.
		dialog.setCancelable(false);
		dialog.show();

		cancleBtn = (TextView) dialogContent.findViewById(R.id.cancleBtn);
		sureBtn = (TextView) dialogContent.findViewById(R.id.sureBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancelDialog();
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideError();
				// verify has to pass first, and passing it also guarantees that securityCode is
				// non-null for getCodeID below.
				if (verify()) {
					NetworkUtil.hideSoftInput(mContext, verifyCodeEditText);
					listener.onVerifyCodeDialogOK(id, securityCode.getCodeID(),
							verifyCodeEditText.getText().toString().trim(),
							mSecurityAlgorithm, mSecurityType, mUserId,
							mPassword, mApnType, mLoginType, mPhoneNumber,
							mSmsLoginKA);
					if (mContext != null && mContext instanceof LoginActivity) {
						((LoginActivity) mContext).showDialog();
					} else if (mContext != null
							&& mContext instanceof LoginSmsActivity) {
						((LoginSmsActivity) mContext).showDialog();
					}
					dialog.dismiss();
					dismiss();
				}

			}
		});

		verifyCodeEditText = (EditText) dialogContent
				.findViewById(R.id.edittext_verify_code_input);
		verifyCodeImageView = (ImageView) dialogContent
				.findViewById(R.id.imageview_verify_code);
		loadingBar = (ProgressBar) dialogContent
				.findViewById(R.id.progressbar_verify_code_loding);
		errorMsg = (TextView) dialogContent
				.findViewById(R.id.textview_verify_code_errors);
		changeCode = (ImageButton) dialogContent
				.findViewById(R.id.textview_change_code);
		verifyCodeImageView.setOnClickListener(this);
		changeCode.setOnClickListener(this);
		imageviewverifycodelayout = dialogContent
				.findViewById(R.id.imageview_verify_code_layout);
		// getCode needs loadingBar, the image view and its layout, so it runs only after they are
		// looked up; mHandler is a field initializer and already exists at this point.
		getCode();
		if (notice) {
			DialogToasts.makeToastFromResource(mContext, R.string.login_reg2_420,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Variant with fixed tips text and placeholder login values, -1 for numbers and empty strings
	 * otherwise, which come back unchanged in the OK callback; after OK it does not touch a login
	 * host.
	 */
	public VerifyCodeDialog(final Context context, final int id,
			boolean notice, VerifyCodeListeners.VerifyCodeDialogListener listener,
			VerifyCodeAdapter adapter, final String mSecurityAlgorithm,
			final String mSecurityType, final String mPhoneNumber) {
		super(context);
		this.id = id;
		this.listener = listener;
		this.mContext = context;
		this.adapter = adapter;
		this.mSecurityAlgorithm = mSecurityAlgorithm;
		this.mSecurityType = mSecurityType;
		this.mUserId = -1;
		this.mPassword = "";
		this.mApnType = -1;
		this.mLoginType = -1;
		this.mPhoneNumber = mPhoneNumber;
		this.mSmsLoginKA = "";
		dialogContent = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_verify_code, null);
		contentMsg = (TextView) dialogContent
				.findViewById(R.id.textview_verifycode_tips);
		TextView tv_title = (TextView) dialogContent
				.findViewById(R.id.textview_title);
		tv_title.setText(R.string.verify_title);
		contentMsg.setText(R.string.add_friends_too_much_verify_code);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = 20;
		p.rightMargin = 20;
		dialog.addContentView(dialogContent, p);
		cancleBtn = (TextView) dialogContent.findViewById(R.id.cancleBtn);
		sureBtn = (TextView) dialogContent.findViewById(R.id.sureBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancelDialog();
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideError();
				if (verify()) {
					NetworkUtil.hideSoftInput(mContext, verifyCodeEditText);
					listener.onVerifyCodeDialogOK(id, securityCode.getCodeID(),
							verifyCodeEditText.getText().toString().trim(),
							mSecurityAlgorithm, mSecurityType, mUserId,
							mPassword, mApnType, mLoginType, mPhoneNumber,
							mSmsLoginKA);
					dialog.dismiss();
					dismiss();
				}

			}
		});
		setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		verifyCodeEditText = (EditText) dialogContent
				.findViewById(R.id.edittext_verify_code_input);
		verifyCodeImageView = (ImageView) dialogContent
				.findViewById(R.id.imageview_verify_code);
		loadingBar = (ProgressBar) dialogContent
				.findViewById(R.id.progressbar_verify_code_loding);
		errorMsg = (TextView) dialogContent
				.findViewById(R.id.textview_verify_code_errors);
		changeCode = (ImageButton) dialogContent
				.findViewById(R.id.textview_change_code);
		verifyCodeImageView.setOnClickListener(this);
		changeCode.setOnClickListener(this);
		imageviewverifycodelayout = dialogContent
				.findViewById(R.id.imageview_verify_code_layout);
		getCode();
		if (notice) {
			DialogToasts.makeToastFromResource(mContext, R.string.login_reg2_420,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loading and loaded are exclusive states: the progress bar shows while the image view and its
	 * surrounding layout are gone, and the reverse.
	 */
	private void hideLoadingBar() {
		loadingBar.setVisibility(View.GONE);
		verifyCodeImageView.setVisibility(View.VISIBLE);
		imageviewverifycodelayout.setVisibility(View.VISIBLE);
	}

	private void showLoadingBar() {
		loadingBar.setVisibility(View.VISIBLE);
		verifyCodeImageView.setVisibility(View.GONE);
		imageviewverifycodelayout.setVisibility(View.GONE);
	}

	private void showError(int resourceId) {
		errorMsg.setText(resourceId);
		errorMsg.setVisibility(View.VISIBLE);
	}

	private void hideError() {
		if (View.GONE != errorMsg.getVisibility()) {
			errorMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * The trimmed input is checked in order: more than VERIFY_MAX_LENGTH characters, then empty,
	 * then no loaded code, and each case shows its own error. For example, "1234567" is rejected
	 * for length and "   " trims to empty. " ab12 " is accepted as "ab12" once an image has
	 * loaded, and it is stored as the confirmed value.
	 */
	private boolean verify() {
		boolean accepted = false;
		String verify = verifyCodeEditText.getText().toString().trim();
		if (verify.length() > VERIFY_MAX_LENGTH) {
			showError(R.string.login_reg2_420);
		} else if (TextUtils.isEmpty(verify)) {
			showError(R.string.verify_error);
		} else if (securityCode != null) {
			securityCode.setComfirmedValue(verify);
			accepted = true;
		} else {
			showError(R.string.verify_get);
		}
		return accepted;
	}

	@Override
	public void onClick(View v) {
		// Tapping the image and tapping the refresh button both fetch a fresh code.
		switch (v.getId()) {
		case R.id.imageview_verify_code:
			getCode();
			break;
		case R.id.textview_change_code:
			getCode();
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		// Cancel and OK both end here, which releases the adapter after the dialog closes.
		super.dismiss();
		adapter.release();
	}

	/**
	 * Without a configured image URL, the phone number is first checked with a nav-info request.
	 * Only a 200 status with a positive user ID goes on to request the code, and anything else is
	 * reported as a load failure with -1. With a URL configured, the code is requested directly.
	 */
	private void getCode() {
		showLoadingBar();
		String url = ConfigReader.getConfig(mContext, "get-pic-code-url",
				null);
		if (url == null) {
			Intent intents = new Intent(
					"cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
			intents.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", mPhoneNumber);
			((BaseActivity) mContext).sendAction(intents,
					new BaseActivity.ActionCallback() {
						@Override
						public void callback(Intent resultIntent) {
							int statusCode = resultIntent.getIntExtra(
									"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
							int userId = resultIntent.getIntExtra(
									"cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1);
							if (200 == statusCode && userId > 0) {
								adapter.requestCode();
							} else {
								onVerifyCodeLoadFailed(-1);
							}
						}
					});
		} else {
			adapter.requestCode();
		}
	}

	private void initImage(SecurityCode securityCode) {
		byte[] b = securityCode.getValue();
		// The bytes come from the loaded SecurityCode, and the log records the decoded size.
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		PrinofenLog.debug("VerifyCode", "width==" + bitmap.getWidth() + "||"
				+ "height==" + bitmap.getHeight());
		verifyCodeImageView.setImageBitmap(bitmap);
	}

	private final int fWhatUpdateVerifyCode = 1;
	private final int fWhatOnLoadFailed = 2;
	/**
	 * Created while the dialog is constructed, so it delivers messages on that thread's looper;
	 * the load callbacks post here so that view updates from load results run on that thread.
	 */
	private final Handler mHandler = new Handler(this);

	@Override
	public void onVerifyCodeLoaded(SecurityCode sercurityCode) {
		// Stored before posting, so handleMessage reads the new code.
		securityCode = sercurityCode;
		mHandler.sendEmptyMessage(fWhatUpdateVerifyCode);
	}

	@Override
	public void onVerifyCodeLoadFailed(int errorCode) {
		// The error code is boxed into the message, but handleMessage does not read it.
		mHandler.sendMessage(mHandler.obtainMessage(fWhatOnLoadFailed, errorCode));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancelDialog();
	}

	/**
	 * Tells the listener that the dialog with this id was cancelled, then dismisses it and
	 * releases the adapter.
	 */
	private void cancelDialog() {
		listener.onVerifyCodeDialogCancel(id);
		dismiss();
	}

	@Override
	public boolean handleMessage(Message message) {
		// A failed load also calls hideLoadingBar, so the image view reappears with whatever it
		// showed before, or with nothing. Returning true marks each message as handled.
		switch (message.what) {
		case fWhatUpdateVerifyCode:
			initImage(securityCode);
			hideLoadingBar();
			hideError();
			break;
		case fWhatOnLoadFailed:
			showError(R.string.verify_get_verity_failed);
			hideLoadingBar();
			break;
		}
		return true;
	}
}
