/*
 * Drives a registration screen with three tabs (SMS, email and phone), each backed by its own
 * layout chosen through a radio group. The SMS tab sends a fixed text message and falls back to
 * the system messaging app if sending throws. Email and phone registration each take two steps. A
 * click validates part of the form and asks the register logic to check the address or number
 * while a progress dialog stays up. The check result, delivered to onLogicEventUI, either reports
 * a conflict or issues the register call, whose success opens a follow-up activity. A picture
 * verification code is reloaded on every onStart and delivered through a main-looper Handler,
 * which stores its session id for the phone register request, while the user agreement text is
 * fetched on first request and cached in a static field.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.SmsSender;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.interfaces.VerifyCodeDialogListener;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.ui.view.dialogs.ProgressPrinofenDoingDialog;
import cn.com.prinofen.core.engine.model.BuddyInfo2;
import cn.com.prinofen.core.engine.model.VerifyCode;

/**
 * 注册界面
 */
public class RegisterByNotCMWAPActivity extends BaseActivity implements DialogInterface.OnCancelListener, Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener, VerifyCodeDialogListener, cn.com.prinofen.android.interfaces.DialogCallback
{
	/**
	 * Bound to the main looper with this activity as callback, so verify-code results posted by
	 * onVerifyCodeLoaded or onVerifyCodeLoadFailed are applied to the views in handleMessage on
	 * the UI thread, whichever thread reported them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

	/**
	 * Created in doInit with this activity set as its listener.
	 */
	private cn.com.prinofen.android.ui.view.dialogs.DialogAdapter adapter;

	/**
	 * Static, so agreement text fetched by one instance stays available to later instances in the
	 * same process; onClick requests it only while it is still empty, and resource-logic event 3
	 * fills it.
	 */
	private static String mUserAgreement = "";

	/**
	 * 提示dialog
	 */
	private Dialog mDialog;

	/**
	 * <p>
	 * 输入邮箱界面
	 * </p>
	 */
	private EditText mRegisterEmail;

	/**
	 * 输入密码界面
	 */
	private EditText mRegisterPassword;

	/**
	 * 输入确认密码界面
	 */
	private EditText mRegisterConfirmPass;

	/**
	 * 输入昵称界面
	 */
	private EditText mNickname;

	/**
	 * 输入手机号码界面
	 */
	private EditText mRegisterPhone;

	/**
	 * 手机注册输入密码界面
	 */
	private EditText mRegisterPhonePassword;

	/**
	 * 输入确认密码界面
	 */
	private EditText mRegisterPhoneConfirmPass;

	/**
	 * 输入昵称界面
	 */
	private EditText mPhoneNickname;

	/**
	 * 发送短信按钮
	 */
	private Button mSendSms;

	/**
	 * 发送邮箱按钮
	 */
	private Button mRegisterByEmail;
	
	//用户协议
	private TextView mTextview_user_agreement;
    //用户协议2
	private TextView mTextView_ut_user_agreement;
	
	//同意用户协议checkbox
	private CheckBox mAgreementCheck;
	/**
	 * Phone-tab agreement box: registerByPhone is refused unless it is checked, and every change
	 * of its state is logged through onCheckedChanged. The email tab's box is only checked later,
	 * in the email-check result handler.
	 */
	private CheckBox mAgreementCheckPhone;

	/**
	 * 提示发送注册短信对话框
	 */
	private static final int DIALOG_REGISTER = 1;
	
	/**
	 * 用户协议
	 */
	private static final int DIALOG_USER_AGREEMENT = 2;
	
	/**
	 * <p>
	 * 邮箱已注册提示对话框
	 * </p>
	 */
	private static final int DIALOG_EMAIL_REGISTERED = 3;

	/**
	 * <p>
	 * 邮箱注册中对话框
	 * </p>
	 */
	private static final int DIALOG_EMAIL_REGISTER_ING = 4;


	/**
	 * 手机注册中。。。
	 */
	private static final int DIALOG_PHONE_REGISTER_WAITING = 5;

	/**
	 * 已经被用来注册过的提示
	 */
	private static final int DIALOG_PHONE_USEDTOREGISTERED = 6;

	/**
	 * 更新验证码
	 */
	private static final int WHAT_UPDATE_VERIFY_CODE = 1;
	
	/**
	 * Posted by onVerifyCodeLoadFailed; handleMessage then clears the session id and shows the
	 * failure image.
	 */
	private static final int WHAT_ON_LOAD_FAILED = 2;
	
	/**
	 * Captured from the phone form on each register click, before validation runs; event 16 later
	 * copies it, with mPhonePassword and mStrNickname, into the extras for SendSMSActivity, so
	 * edits made after the click do not reach that screen.
	 */
	private String mPhoneNumber;
	/**
	 * Trimmed phone password as entered at the last register click, stored even when a later check
	 * rejects the attempt.
	 */
	private String mPhonePassword;
	/**
	 * 昵称
	 */
	private String mStrNickname;
	
	/**
	 * Latest code handed to onVerifyCodeLoaded; handleMessage reads its session id and image
	 * bytes, which is why it is assigned before WHAT_UPDATE_VERIFY_CODE is sent.
	 */
	private VerifyCode mSC;
	/**
	 * Sent with the typed code in registerByPhone; a load failure sets it to empty, and otherwise
	 * it keeps its previous value until a new image is handled.
	 */
	private String mSCSessionId;  //验证码会话
	/**
	 * Each tab click shows its own layout below and hides the other two.
	 */
	private RadioGroup radiogroup_register;
	private RadioButton mRadiobutton_smsRegister;
	private RadioButton mRadiobutton_emailRegister;
	private RadioButton mRadiobutton_phoneRegister;
	private LinearLayout mLayoutSmsRegister;
	private LinearLayout mLayoutEmailRegister;
	private LinearLayout mLayouPhoneRegister;

	/**
	 * Reload link for the picture code; showVerifyCode(true) disables and greys it while a load is
	 * in progress, so no second load can be requested from it.
	 */
	private TextView mTextViewChangePic;
	private Button mButtonRegisterByPhone;
	/**
	 * Values read from the launching intent in doInit to pre-fill the email form; a missing extra
	 * stays null.
	 */
	private String mNick;
	private String mPassword;
	private String mEmail;
	/**
	 * showVerifyCode swaps this image and the progress bar below, so only one of the two is
	 * visible at a time.
	 */
	private ImageView mImageViewVerifyPic;
	private EditText mPhoneVerifyCode;
	private ProgressBar mVerifyProgressBar;
	
	/**
	 * 发送注册短信给10086，失败时打开系统短信界面
	 */
	private void autoRegisterPrinofen()
	{
		// SmsSender is tried first; any exception falls back to opening the messaging app
		// addressed to the same number with the body prefilled from resources, leaving the user to
		// send it.
		try {
			SmsSender.sendTextMessage(this, "KTFX", "10086", null);
		} catch (Exception e) {
			Logger.debug("send111111", "passsssssssssssss?");
			Uri uri = Uri.parse("smsto:10086"); 
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
			intent.putExtra("sms_body", getString(R.string.register_send_sms_content)); 
			startActivity(intent);
		}
	}

	/**
	 * 进入手机注册流程
	 */
	private void showRegister()
	{	
		// The message is sent, or the composer opened, before the notice dialog is shown;
		// DIALOG_REGISTER is built with only a confirm button.
		autoRegisterPrinofen();
		showDialog(DIALOG_REGISTER);
	}

	/**
	 * <p>
	 * 显示验证码发送中进度条
	 * </p>
	 */
	private void showVerifyCode(boolean isLoading)
	{
		// true hides the image, shows the spinner and greys out and disables the reload link;
		// false restores the image, the normal link colour and the link's clicks.
		if(isLoading)
		{
			mVerifyProgressBar.setVisibility(View.VISIBLE);
			mImageViewVerifyPic.setVisibility(View.GONE);
			
			mTextViewChangePic.setTextColor(getResources().getColor(R.color.gray_666666));
			mTextViewChangePic.setEnabled(false);
		}
		else
		{
			mVerifyProgressBar.setVisibility(View.GONE);
			mImageViewVerifyPic.setVisibility(View.VISIBLE);
			
			mTextViewChangePic.setTextColor(getResources().getColor(R.color.login_textview_color));
			mTextViewChangePic.setEnabled(true);
		}
	}

	/**
	 * Phone success and failure events 16 and 17 are not registered here but in onStart, so they
	 * are only received between onStart and onStop.
	 */
	@Override
	protected void addInterestedThing()
	{
		// 邮箱注册结果、注册失败、邮箱检查结果、手机号检查结果
		PortraitManager.getRegisterLogic().addListener(this, new int[] { 13, 14, 15, 20 });
		// 用户协议获取结果
		PortraitManager.getResourceLogic().addListener(this, new int[] { 3 });
	}

	@Override
	protected void deleteInterestedThing()
	{
		// Unregisters this activity from both logics that addInterestedThing subscribed to.
		PortraitManager.getRegisterLogic().removeListener(this);
		PortraitManager.getResourceLogic().removeListener(this);
	}
	@Override
	public void doInit()
	{
		// Uses the view fields set by doInitFindView, which must already have run. The SMS tab is
		// checked by default; if the intent carries register_email, the email tab is selected and
		// shown instead.
		radiogroup_register.check(R.id.radiobutton_smsRegister);
		mRadiobutton_smsRegister.setOnClickListener(this);
		mRadiobutton_emailRegister.setOnClickListener(this);
		mRadiobutton_phoneRegister.setOnClickListener(this);
		mSendSms.setOnClickListener(this);
		mRegisterByEmail.setOnClickListener(this);
		mTextview_user_agreement.setOnClickListener(this);
		mButtonRegisterByPhone.setOnClickListener(this);
		mTextView_ut_user_agreement.setOnClickListener(this);
		mTextViewChangePic.setOnClickListener(this);
		mAgreementCheckPhone.setOnCheckedChangeListener(this);
		try {
			Intent intent = getIntent();
			mEmail = intent.getStringExtra("register_email");
			mPassword = intent.getStringExtra("register_password");
			mNick = intent.getStringExtra("register_nickname");
			if(mEmail != null) {
				mRadiobutton_emailRegister.setFocusable(true);
				radiogroup_register.check(R.id.radiobutton_emailRegister);
				mLayoutSmsRegister.setVisibility(LinearLayout.GONE);
				mLayouPhoneRegister.setVisibility(LinearLayout.GONE);
				mLayoutEmailRegister.setVisibility(LinearLayout.VISIBLE);
			}
		} catch (Exception e) {
			
			Logger.error(e.getMessage(), e);
		}
		
		mRegisterEmail.setText(mEmail);
		mRegisterPassword.setText(mPassword);
		// The confirmation field gets the same password, so a pre-filled form passes the equality
		// check in the email-check handler.
		mRegisterConfirmPass.setText(mPassword);
		mNickname.setText(mNick);
		adapter = new cn.com.prinofen.android.ui.view.dialogs.DialogAdapter(this);
		adapter.setListener(this);
	}

	@Override
	public void doInitFindView()
	{
		// Looks up every view this class uses in the layout returned by getContentView.
		mLayoutSmsRegister = (LinearLayout)findViewById(R.id.smsRegister);
		mLayoutEmailRegister = (LinearLayout)findViewById(R.id.emailRegister);
		mLayouPhoneRegister = (LinearLayout)findViewById(R.id.phoneRegister);
		
		radiogroup_register = (RadioGroup)findViewById(R.id.radiogroup_register);
		mRadiobutton_smsRegister = (RadioButton)findViewById(R.id.radiobutton_smsRegister);
		mRadiobutton_emailRegister = (RadioButton)findViewById(R.id.radiobutton_emailRegister);
		mRadiobutton_phoneRegister = (RadioButton)findViewById(R.id.radiobutton_phoneRegister);
		//邮箱注册
		mRegisterEmail = (EditText) findViewById(R.id.edittext_email_register);
		mRegisterPassword = (EditText) findViewById(R.id.edittext_password_register);
		mRegisterConfirmPass = (EditText) findViewById(R.id.edittext_confirmpass_register);
		mNickname = (EditText) findViewById(R.id.edittext_nickname_register);
		mTextview_user_agreement = (TextView) findViewById(R.id.textview_user_agreement);
		//手机注册
		mRegisterPhone = (EditText) findViewById(R.id.edittext_phone_register);
		mRegisterPhonePassword = (EditText) findViewById(R.id.edittext_password_register_phone);
		mRegisterPhoneConfirmPass = (EditText) findViewById(R.id.edittext_confirmpass_register_phone);
		mPhoneNickname = (EditText) findViewById(R.id.edittext_nickname_register_phone);
		mPhoneVerifyCode = (EditText) findViewById(R.id.edittext_verify_code_phone);
		mTextView_ut_user_agreement = (TextView) findViewById(R.id.ut_textview_user_agreement);
		//短信注册
		mSendSms = (Button) findViewById(R.id.sendSms);
		//邮箱注册
		mRegisterByEmail = (Button) findViewById(R.id.registerByEmail);
		//同意用户协议
		mAgreementCheck = (CheckBox) findViewById(R.id.checkbox_user_agreement);
		mAgreementCheckPhone = (CheckBox) findViewById(R.id.checkbox_phone_agreement);
		//显示验证码图片
		mImageViewVerifyPic = (ImageView) findViewById(R.id.verification_pic);
		mTextViewChangePic = (TextView) findViewById(R.id.change_other_pic);
		//手机注册
		mButtonRegisterByPhone = (Button)findViewById(R.id.registerByPhone);
		//等待进度条
		mVerifyProgressBar = (ProgressBar) findViewById(R.id.verification_pb);
	}
	
	@Override
	protected int getContentView()
	{
		return R.layout.activity_register_bynotcmwap;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case WHAT_UPDATE_VERIFY_CODE:
			{
				//停止播放动画
				showVerifyCode(false);
				// A null code leaves the previous image and session id in place; otherwise the
				// session id is kept for registerByPhone and the image bytes are decoded into the
				// verify picture.
				if(mSC != null)
				{
					mSCSessionId = mSC.getSessionId();
					byte[] buff = mSC.getImageData();
					Bitmap bit = BitmapFactory.decodeByteArray(buff, 0, buff.length);

					mImageViewVerifyPic.setImageBitmap(bit);
				}

			}
			break;
			case WHAT_ON_LOAD_FAILED:
			{
				// A registerByPhone issued after this point carries an empty session id until a
				// new picture loads.
				mSCSessionId = "";
				showVerifyCode(false);
				
				mImageViewVerifyPic.setImageResource(R.drawable.reg_verifycode_fail);
			}
			break;
		}
		// Every message is reported as handled, including unknown what values.
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Removing rather than dismissing discards the managed dialog, so the next showDialog
		// builds a fresh one through onCreateDialog.
		removeDialog(DIALOG_EMAIL_REGISTER_ING);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Logs the same action code on every change, whether the box became checked or unchecked.
		cn.com.prinofen.android.common.ActionLogger.log((byte) -30);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// Tab switches: the SMS tab also closes the soft keyboard, while the email and phone tabs
		// each log an action code.
		case R.id.radiobutton_smsRegister:
			cn.com.prinofen.android.common.ToastUtils.hideSoftInput(this);
			mLayoutSmsRegister.setVisibility(LinearLayout.VISIBLE);
			mLayoutEmailRegister.setVisibility(LinearLayout.GONE);
			mLayouPhoneRegister.setVisibility(LinearLayout.GONE);
			break;
		case R.id.radiobutton_emailRegister:
			mLayoutSmsRegister.setVisibility(LinearLayout.GONE);
			mLayouPhoneRegister.setVisibility(LinearLayout.GONE);
			mLayoutEmailRegister.setVisibility(LinearLayout.VISIBLE);
			cn.com.prinofen.android.common.ActionLogger.log((byte) -20);
			break;
		case R.id.radiobutton_phoneRegister:
			mLayouPhoneRegister.setVisibility(LinearLayout.VISIBLE);
			mLayoutSmsRegister.setVisibility(LinearLayout.GONE);
			mLayoutEmailRegister.setVisibility(LinearLayout.GONE);
			cn.com.prinofen.android.common.ActionLogger.log((byte) -29);
			break;
		case R.id.sendSms:
			showRegister();
			break;
		case R.id.textview_user_agreement:
		case R.id.ut_textview_user_agreement:
		{
			// 查看用户协议
			if(mUserAgreement.equals(""))
			{
				// The loading dialog is created once and reused; the agreement arrives as
				// resource-logic event 3, whose handler cancels it and shows the text.
				if(mDialog == null){
					mDialog = new ProgressPrinofenDoingDialog(this, getString(R.string.loading));
					mDialog.setOnCancelListener(new DialogCancelListener(this));
				}
				mDialog.show();
				PortraitManager.getResourceLogic().loadAgreement(false);
			}else{
				// Already cached, so it is shown without a new request.
				showDialog(DIALOG_USER_AGREEMENT);
			}
			break;
		}
		case R.id.registerByEmail://注册按钮
		{
			// Each field is trimmed and the trimmed text written back, because the email-check
			// handler later reads the fields without trimming.
			String email = mRegisterEmail.getText().toString().trim();
			mRegisterEmail.setText(email);
			String password = mRegisterPassword.getText().toString().trim();
			mRegisterPassword.setText(password);
			String confirmPass = mRegisterConfirmPass.getText().toString().trim();
			mRegisterConfirmPass.setText(confirmPass);
			// The nickname is not trimmed here; a non-empty one only triggers an action log.
			String nickname = mNickname.getText().toString();
			if(null != nickname && nickname.length() > 0)
			{
                cn.com.prinofen.android.common.ActionLogger.log((byte) -21);
			}
			if(email == null || email.length() == 0)
			{
				cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_input_email, false);
				mRegisterEmail.requestFocus();
				return;
			}
			// Example: a.b@c-d.com matches, while a@b fails because the domain needs at least one
			// dot-separated part after its first label, and any space fails.
			if(!StringUtil.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", email))
			{
				cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_wrong_email, false);
				mRegisterEmail.requestFocus();
				return;
			}
			//检查邮箱是否已注册
			PortraitManager.getRegisterLogic().checkEmail(email);
			// Only the email has been validated so far; password, confirmation and agreement are
			// checked when result 15 arrives, and this dialog stays up until that handler or event
			// 13 or 14 removes it.
			showDialog(DIALOG_EMAIL_REGISTER_ING);
			break;
		}
		case R.id.change_other_pic:
		{
			// Starts a new load and disables the link until handleMessage resets the view on
			// success or failure.
			PortraitManager.getResourceLogic().loadVerifyCode();
			showVerifyCode(true);
			break;
		}
		case R.id.registerByPhone:
		{
			 ActionLogger.log((byte) -31);
			// Trimmed values are written back to the fields and cached in member fields before any
			// check, so even a rejected attempt overwrites mPhoneNumber and mPhonePassword.
			String phoneStr = mRegisterPhone.getText().toString().trim();
			mRegisterPhone.setText(phoneStr);
			mPhoneNumber = phoneStr;
			String phonePassword = mRegisterPhonePassword.getText().toString().trim();
			mRegisterPhonePassword.setText(phonePassword);
			mPhonePassword = phonePassword;
			String phoneConfirmPass = mRegisterPhoneConfirmPass.getText().toString().trim();
			mRegisterPhoneConfirmPass.setText(phoneConfirmPass);
			mStrNickname = mPhoneNickname.getText().toString().trim();
            mPhoneNickname.setText(mStrNickname);
            if (!TextUtils.isEmpty(mStrNickname)) {
                ActionLogger.log((byte) -21);
            } else {
                //如果没有昵称，给一个默认值
                mStrNickname = getString(R.string.register_no_name);
            }
            // Each failed check removes any waiting dialog left from an earlier attempt, shows a
            // toast, focuses the field and returns; checks run in field order, so only the first
            // problem is reported.
            if (TextUtils.isEmpty(phoneStr)) {
                removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                ToastUtils.showToast(R.string.register_phone_no_phoneno, false);
                mRegisterPhone.requestFocus();
                return;
            }
            // Exactly 11 digits starting with 1: 13000000000 passes, while 1300000000 (10 digits)
            // and 23000000000 fail. A format failure also marks the field invalid, an empty field
            // does not.
            if (!StringUtil.matches("^1\\d{10}$", phoneStr)) {
                removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                ToastUtils.showToast(R.string.register_phone_no_phoneno, false);
                mRegisterPhone.requestFocus();
                ToastUtils.markInvalid(mRegisterPhone);
                return;
            }
            if (TextUtils.isEmpty(phonePassword)) {
                removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                ToastUtils.showToast(R.string.register_input_password, false);
                mRegisterPhonePassword.requestFocus();
                return;
            }
            // The password must pass isValidPassword and not be forbidden; the email path checks
            // only isValidPassword.
            if (!(StringUtil.isValidPassword(phonePassword) && !StringUtil
                .isForbiddenPassword(phonePassword))) {
                removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                ToastUtils.showToast(R.string.register_wrong_password, false);
                mRegisterPhonePassword.requestFocus();
                ToastUtils.markInvalid(mRegisterPhonePassword);
                return;
            }
            //再次确认密码输入是否为空
            if (TextUtils.isEmpty(phoneConfirmPass)) {
                removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                ToastUtils.showToast(R.string.register_no_confirmpass, false);
                mRegisterPhoneConfirmPass.requestFocus();
                return;
            }
            //确认密码是否正确
            if (!phoneConfirmPass.equals(phonePassword)) {
                removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                ToastUtils.showToast(R.string.register_not_the_same_pass, false);
                mRegisterPhoneConfirmPass.requestFocus();
                ToastUtils.markInvalid(mRegisterPhoneConfirmPass);
                return;
            }
            // Only emptiness of the picture code is checked here; a wrong code comes back later as
            // failure 423 in event 17.
            if (TextUtils.isEmpty(mPhoneVerifyCode.getText().toString())) {
                removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                ToastUtils.showToast(R.string.register_input_verifycode, false);
                mPhoneVerifyCode.requestFocus();
                return;
            }

            if(!mAgreementCheckPhone.isChecked())
            {
                removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                ToastUtils.showToast(R.string.register_user_agreement, false);
                return;
            }

            // Only the number is checked now; the waiting dialog stays up until event 20, whose
            // handler sends registerByPhone.
            PortraitManager.getRegisterLogic().checkPhone(phoneStr);
            //注册过程
            showDialog(DIALOG_PHONE_REGISTER_WAITING);
            break;
        }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Builds each managed dialog on its first showDialog; ones removed with removeDialog are
        // rebuilt on the next show, and unknown ids go to the base class.
        Dialog dialog = null;
        switch (id)
        {
            // 提示用户发送短信
            case DIALOG_REGISTER:
                {
                    dialog = cn.com.prinofen.android.common.DialogFactory.createDialog(this, id, getString(R.string.register_send_sms), getString(R.string.gotit),
                        null, this);
                    dialog.setTitle(R.string.registerapply);
                    break;
                }
            case DIALOG_EMAIL_REGISTERED:
                {
                    //提示对话框
                    dialog = DialogFactory.createDialog(this, id, getString(R.string.register_email_registered), getString(R.string.login), getString(android.R.string.cancel), this);
                    break;
                }
            case DIALOG_EMAIL_REGISTER_ING:
                {
                    dialog = new ProgressPrinofenDoingDialog(this, getResources().getString(R.string.register_ing));
                    ((ProgressPrinofenDoingDialog) dialog).setOnCancelListener(this);
                    break;
                }

            case DIALOG_PHONE_USEDTOREGISTERED: //   该手机号已被注册
                {

                    dialog = DialogFactory.createDialog(this, id, getString(R.string.register_phone_registered), getString(R.string.login), getString(android.R.string.cancel), this);

                    break;
                }

            case DIALOG_USER_AGREEMENT: // 用户协议

                // The agreement text is captured when this dialog is built, which happens from the
                // event-3 handler or from a click once the cache is filled.
                dialog = DialogFactory.createDialog(this, id, mUserAgreement.trim(), getString(R.string.gotit), null, this);
                dialog.setTitle(R.string.useragreement);
                break;

            case DIALOG_PHONE_REGISTER_WAITING: // 等待：
                {
                    dialog = new ProgressPrinofenDoingDialog(this, getResources().getString(R.string.please_wait));
                    ((ProgressPrinofenDoingDialog)dialog).setOnCancelListener(this);
                    break;
                }
            default:
                {
                    dialog = super.onCreateDialog(id);
                }
        }
        return dialog;
    }

    @Override
    public void onDialogInit(int id, Dialog dialog, View parent)
    {
        // Whatever the dialog id, the tv_hint label in the given view is set to the
        // waiting-for-register text.
        TextView tv = (TextView) parent.findViewById(R.id.tv_hint);
        tv.setText(getString(R.string.waiting_for_register));
    }

    @Override
    protected void onLogicEventUI(Object sender, int what, Object[] values)
    {
        // Events are told apart by sender identity: register-logic results first, then
        // resource-logic results.
        if (sender == PortraitManager.getRegisterLogic())
        {
            switch (what)
            {
                case 13:// 邮件注册成功处理
                {
                    //取消进度条
                    removeDialog(DIALOG_EMAIL_REGISTER_ING);
                    // values[0] is a BuddyInfo2 whose three register_* values are forwarded to
                    // SendEmailActivity under the same keys doInit reads.
                    BuddyInfo2 info = (BuddyInfo2) values[0];

                    Intent intent = new Intent(this, SendEmailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("register_email", (String)info.getValue("register_email"));
                    bundle.putString("register_password", (String)info.getValue("register_password"));
                    bundle.putString("register_nickname", (String)info.getValue("register_nickname"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case 14: // 注册失败
                {
                    removeDialog(DIALOG_EMAIL_REGISTER_ING);
                    // A null or empty code removes the progress dialog with no toast; otherwise
                    // 102, 103 and 104 have their own messages and any other number gets the
                    // generic failure toast.
                    String code = (String) values[0];
                    if(null != code && code.length() > 0)
                    {
                        int codeInt = Integer.parseInt(code);
                        switch(codeInt)
                        {
                            case 102:// 发送失败了，需要重试
                            {
                                cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_sendemail_failed, false);
                                break;
                            }
                            case 103:// 该邮箱已经注册过
                            {
                                cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_email_registered, false);
                                break;
                            }
                            case 104:// 请求太频繁
                            {
                                cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_ask_too_much, false);
                                break;
                            }
                            default:// 其他错误
                            {
                                cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_request_failed, false);
                                break;
                            }
                        }
                    }
                    break;
                }
                case 15:// 邮箱检查结果
                {
                    // 101 means already registered and opens the login-offer dialog; any other
                    // non-null value except 102 is a failed check; 102 or a null result continues
                    // to the remaining form checks and then registerByEmail.
                    String result = (String) values[0];
                    if(result != null)
                    {
                        if(result.equals("101"))
                        {
                            removeDialog(DIALOG_EMAIL_REGISTER_ING);
                            // 该邮箱已被注册
                            showDialog(DIALOG_EMAIL_REGISTERED);
                            return;
                        }
                        if(!result.equals("102"))
                        {
                            removeDialog(DIALOG_EMAIL_REGISTER_ING);
                            cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_check_failed, false);
                            return;
                        }
                    }
                    // Fields are read untrimmed here, relying on onClick having written trimmed
                    // text back; each failed check removes the progress dialog, but it stays up
                    // while registerByEmail runs, until event 13 or 14.
                    String email = mRegisterEmail.getText().toString();
                    String pass = mRegisterPassword.getText().toString();
                    String confirmPass = mRegisterConfirmPass.getText().toString();
                    String nickname = mNickname.getText().toString();
                    if(pass == null || pass.length() == 0)
                    {
                        removeDialog(DIALOG_EMAIL_REGISTER_ING);
                        cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_input_password, false);
                        mRegisterPassword.requestFocus();
                        return;
                    }
                    if(!StringUtil.isValidPassword(pass))
                    {
                        removeDialog(DIALOG_EMAIL_REGISTER_ING);
                        cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_wrong_password, false);
                        mRegisterPassword.requestFocus();
                        return;
                    }
                    if(confirmPass == null || confirmPass.length() == 0)
                    {
                        removeDialog(DIALOG_EMAIL_REGISTER_ING);
                        cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_no_confirmpass, false);
                        // 没有输入任何内容提示用户输入
                        mRegisterConfirmPass.requestFocus();
                        return;
                    }
                    if(!confirmPass.equals(pass))
                    {
                        removeDialog(DIALOG_EMAIL_REGISTER_ING);
                        // 不是同样的密码重新提示用户输入
                        cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_not_the_same_pass, false);
                        mRegisterConfirmPass.requestFocus();
                        return;
                    }

                    if(!mAgreementCheck.isChecked())
                    {
                        removeDialog(DIALOG_EMAIL_REGISTER_ING);
                        cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_user_agreement, false);
                        return;
                    }

                    if(nickname == null || nickname.length() == 0)
                    {
                        // 默认名称
                        nickname = getString(R.string.register_no_name);
                    }
                    // confirmPass equals pass at this point, so the confirmed password is what
                    // gets sent.
                    PortraitManager.getRegisterLogic().registerByEmail(email, nickname, confirmPass, false);
                    break;
                }
                case 16:
                {
                    // Uses the number, password and nickname captured at the click, not the
                    // current field text.
                    removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                    cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_sms_code_send, false);
                    // 手机注册成功
                    Intent intent = new Intent(this, SendSMSActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("register_phone", mPhoneNumber);
                    bundle.putString("register_phone_password", mPhonePassword);
                    bundle.putString("register_phone_nickname", mStrNickname);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case 17: // 手机号码注册失败
                {
                    removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                    // A null or empty code only removes the waiting dialog; for 423 a new picture
                    // is also requested and the reload link disabled until it loads.
                    String code = (String) values[0];
                    if(code != null && code.length() > 0)
                    {
                        int codeInt = Integer.parseInt(code);
                        switch(codeInt)
                        {
                            case 423:// 验证码输入错误
                            {
                                cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_phone_verifycode_wrong, false);
                                PortraitManager.getResourceLogic().loadVerifyCode();
                                showVerifyCode(true);
                                break;
                            }
                            case 431:// 超过次数限制
                            {
                                cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_phone_fetchsms_limit, false);
                                break;
                            }
                            default:// 其他错误
                            {
                                cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_request_failed, false);
                                break;
                            }
                        }
                    }
                    break;
                }
                case 20: // 手机号检查结果
                {
                    removeDialog(DIALOG_PHONE_REGISTER_WAITING);
                    // values[0] is an Integer here, unlike the String codes of events 14, 15 and
                    // 17. 404, 98, 99 and 100 all proceed with the stored session id, the typed
                    // code and the number captured at the click; anything but these and 101 shows
                    // the generic failure toast.
                    int resultCode = (Integer) values[0];
                    switch(resultCode)
                    {

                        case 101: // 已经用来注册过的提示
                        {
                            showDialog(DIALOG_PHONE_USEDTOREGISTERED);
                            break;
                        }
                        case 404:
                        case 98:
                        case 99:
                        case 100:
                        {
                            String phoneVerifyCode = mPhoneVerifyCode.getText().toString();
                            PortraitManager.getRegisterLogic().registerByPhone(mSCSessionId, phoneVerifyCode, mPhoneNumber);
                            break;
                        }
                        default:
                        {
                            cn.com.prinofen.android.common.ToastUtils.showToast(R.string.register_request_failed, false);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        else if(sender == PortraitManager.getResourceLogic())
        {
            switch(what)
            {
                case 3: // 用户协议
                    {
                        // mDialog is the loading dialog opened by the agreement click; a null
                        // agreement leaves the cache as it was, so the next click fetches again.
                        mDialog.cancel();
                        String agreement = (String) values[0];
                        if(null != agreement)
                        {
                            mUserAgreement = agreement;
                            showDialog(DIALOG_USER_AGREEMENT);
                        } else
                        {
                            cn.com.prinofen.android.common.ToastUtils.showToastText(getString(R.string.get_agreement_error), false);
                        }
                        break;
                    }
            }
        }
    }

    @Override
    public void onNegativeButtonClick(int dialogId, Dialog parent, View dialogView)
    {
    }

    @Override
    public boolean onPositiveButtonClick(int dialogId, Dialog parent, View dialogView)
    {
        // The positive-button callback takes no action and always returns true; the negative one
        // does nothing.
        return true;
    }

	@Override
	protected void onStart()
	{
		super.onStart();
		// Every start reloads the picture and clears the typed code, so a code typed for an
		// earlier picture is not sent with the new session id. Listeners for 17 and 16 are added
		// here and removed in onStop.
		PortraitManager.getResourceLogic().loadVerifyCode();
		//等待动画开始
		showVerifyCode(true);
		mPhoneVerifyCode.getText().clear();
		// 手机注册失败、手机注册成功
		cn.com.prinofen.android.logic.PortraitManager.getRegisterLogic().addListener(this, new int[]{17, 16});
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Removes only events 17 and 16, leaving the subscriptions from addInterestedThing in
		// place.
		cn.com.prinofen.android.logic.PortraitManager.getRegisterLogic().removeListenerEvents(this, 17, 16);
	}

	@Override
	public void onVerifyCodeLoadFailed(int error)
	{
		// The error value rides along as the message's obj, but handleMessage does not read it.
		mHandler.sendMessage(mHandler.obtainMessage(WHAT_ON_LOAD_FAILED, error));
	}

	@Override
	public void onVerifyCodeLoaded(VerifyCode sc)
	{
		// Stored before the message is sent, so handleMessage sees this code.
		mSC = sc;
		mHandler.sendEmptyMessage(WHAT_UPDATE_VERIFY_CODE);
	}

	@Override
	public void onWarningDialogCancel(int dialogId)
	{
		// Only the email-registered dialog refocuses the email field; every id is then passed to
		// the base handler.
		switch(dialogId)
		{
			case DIALOG_EMAIL_REGISTERED:
			{
				mRegisterEmail.requestFocus();
				break;
			}
		}
		super.onWarningDialogCancel(dialogId);
	}

	@Override
	public void onWarningDialogOK(int dialogId)
	{
		// Both conflict dialogs open LoginActivity with the entered email or phone under different
		// extra keys; afterwards the id is passed to the base class's cancel handler.
		switch(dialogId)
		{
			case DIALOG_EMAIL_REGISTERED:
			{
				//跳转到登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				String number = mRegisterEmail.getText().toString();
				intent.putExtra("emailRegistered", number);
				startActivity(intent);
				break;
			}
			case DIALOG_PHONE_USEDTOREGISTERED:
			{
				Intent intent = new Intent(this, LoginActivity.class);
				String number = mRegisterPhone.getText().toString();
				intent.putExtra("phoneRegistered", number);
				startActivity(intent);
			}
		}
		super.onWarningDialogCancel(dialogId);
	}
}
