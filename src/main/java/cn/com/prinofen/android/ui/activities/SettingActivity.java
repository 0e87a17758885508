/*
 * Shows and edits the user's settings. doInitFindView binds the rows and doInit fills them from
 * AppSettings, PreferenceHelper and the logged-in user's properties. Sound, vibration, night mode,
 * boot launch and contact upload are saved as soon as they are toggled in onClick. The SMS-receive
 * choice and the privacy permissions are held in fields, and saveUserInfo sends them to the server
 * in one call when the back key is pressed. Dialogs are built on demand by id in onCreateDialog.
 * Results from the permission screen and the image pickers return through onActivityResult.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DateFormatter;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

import java.util.Calendar;

public class SettingActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener, View.OnClickListener,
		View.OnTouchListener, ListDialogListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; each
	 * must stay distinct.
	 */
	private static final int REQUEST_CODE_CREATE_IMAGE = 112;
	private static final int REQUEST_CODE_BROWSE_IMAGE = 111;
	private static final int REQUEST_CODE_IMAGE_CROP = 116;
	private static final int REQUEST_CODE_SETTING_SMS = 115;
	private static final int REQUEST_CODE_CONNECT_CHANGE = 113;
	private static final int REQUEST_CODE_SETTING_OTHER = 114;
	/**
	 * Width and height in pixels of the cropped portrait that is requested from the crop screen.
	 */
	private static final int PortraitSize = 96;

	public static final int RESULT_CODE_NOCHANG = 0;
	public static final int RESULT_CODE_CHANGED = 1;

	/** 提示信息对话框 */
	private String mDialogAlert;

	private TextView mVersion;
	/** 提示音 */
	private CheckBox mCheckBoxSound;
	/** 震动 */
	private CheckBox mCheckBoxShock;
	/** 是否接收短信 */
	private CheckBox mCheckBoxMsg;
	private CheckBox mCheckBoxFindContact;
	/** 夜间模式 */
	private CheckBox mCheckBoxNightMode;
	/** 夜间模式是否有更新 */
	private ImageView mImageViewNightModeNew;

	/**
	 * Baseline SMS-receive state read in doInit; saveUserInfo compares it with the checkbox to
	 * decide whether to send a change.
	 */
	private boolean mIsReceiveSMS = true;
	/** 允许陌生人添加我为好友 */
	private boolean mIsStrangerContact = false;
	/** 显示生日 */
	private boolean mIsShowBirth = true;
	/** 显示手机号码 */
	private boolean mIsShowPhone = true;
	/** 好友认证状态 */
	private int mIsVerifyStatus = 2;

	/**
	 * Editable copies of the privacy values; they start equal to the baseline fields, are replaced
	 * by PermissionActivity's result, and any difference from the baseline triggers an upload in
	 * saveUserInfo.
	 */
	private boolean mOtherStrangerMsg;
	private boolean mOtherBirth;
	private boolean mOtherPhone;
	private int mOtherVerifyStatus;

	/** 开机自启动 */
	private CheckBox mCheckBoxBootLaunch;

	private View mLayoutSound;
	private View mLayoutShock;
	private View mLayoutMsg;
	private View mLayoutFindContact;
	private View mLayoutNightMode;
	private View mLayoutBootLaunch;
	private RelativeLayout mSMSReply;
	private RelativeLayout mOtherSetting;
	private RelativeLayout mServiceManage;
	private RelativeLayout mToSpace;
	private ScrollView scroll;
	/**
	 * Preselected entries for the province and city choice dialogs; -1 for the city means no entry
	 * starts checked.
	 */
	private int mProvinceIndex = 0;
	private int mCityIndex = -1;
	private String[] mProvinceArray;
	private String[] mCityArray;
	private TextView mTextViewBirth;

	private UserProperties userInfo;

	/**
	 * Returns a copy of the province names without the last three entries, for example 37 names
	 * become 34; an empty array gives null.
	 */
	private String[] modifyProvinceArray(String[] provinceNameArray) {
		String[] array = null;
		if (provinceNameArray.length > 0) {
			array = new String[provinceNameArray.length - 3];
			for (int i = 0; i < provinceNameArray.length - 3; i++) {
				array[i] = provinceNameArray[i];
			}
		}

		return array;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_setting;
	}

	@Override
	protected void addInterestedThing() {

		// Subscribes this screen to event 10 from the shared dispatcher; deleteInterestedThing
		// removes the subscription.
		PortraitManager.getEventDispatcher().register(this, new int[] { 10 });

	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getEventDispatcher().unregister(this);
	}

	/**
	 * Accepts a birth year only when the resulting age is 2 to 99 inclusive; the check uses whole
	 * years, so month and day are ignored.
	 */
	private boolean checkAgeOK(int year) {
		int nowYear = Calendar.getInstance().get(Calendar.YEAR);
		int age = nowYear - year;
		if (age >= 2 && age <= 99) {
			return true;
		}
		return false;
	}

	/**
	 * Sends only what changed: each argument is left null unless its value differs from the
	 * baseline, and no request is made when nothing changed.
	 */
	private void saveUserInfo() {
		String isAllowSms = null;
		if (mIsReceiveSMS != mCheckBoxMsg.isChecked()) {
			// A checked box sends the status string that doInit reads as "receive"; any other
			// stored status shows as unchecked.
			isAllowSms = mCheckBoxMsg.isChecked() ? "0.0:0:0" : "36500.0:0:0";
		}

		String permission = null;
		if ((mIsShowBirth != mOtherBirth) || (mIsShowPhone != mOtherPhone)
				|| (mIsStrangerContact != mOtherStrangerMsg)
				|| (mIsVerifyStatus != mOtherVerifyStatus)) {
			permission = getGlobalPermissionStr();
		}

		if (isAllowSms != null || permission != null) {
			PortraitManager.getUserLogic().updateUserInfo(null, null, null, null,
					isAllowSms, null, permission);
		}

		// Once the night-mode badge has been dismissed, the general setting badge flag is cleared
		// as well.
		if (!AppSettings.getBoolean("new_demand_night_mode", true)) {
			PortraitManager.getUserLogic().setBoolean("new_demand_setting", false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Changes are pushed before the default back handling, so leaving by the back key is
			// what commits the SMS and permission edits.
			saveUserInfo();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Generic warning whose text is taken from mDialogAlert, so that field must be set before
		// showDialog(0) is called.
		case 0:
			dialog = DialogFactory.createWarningDialog(this, 0,
					mDialogAlert, getString(android.R.string.ok),
					getString(android.R.string.cancel), this);
			break;
		case SysConstants.DIALOG_ID_SET_PHOTO:
			dialog = DialogFactory.createSingleChoiceDialog(this,
					300,
					getString(R.string.set_portrait), getResources()
							.getStringArray(R.array.set_photo_mode), 0, this);
			break;
		case 100:
			PrinofenAlertDialog alertDialogProvince = DialogFactory
					.createSingleChoiceDialog(this, 100,
							getString(R.string.select)
									+ getString(R.string.on_province),
							mProvinceArray, mProvinceIndex, this);
			alertDialogProvince.setDialogPadding(30, 100, 30, 100);
			dialog = alertDialogProvince;
			break;
		case 101:
			PrinofenAlertDialog alertDialogCity = DialogFactory
					.createSingleChoiceDialog(this, 101,
							getString(R.string.select)
									+ getString(R.string.on_city), mCityArray,
							mCityIndex, this);
			alertDialogCity.setDialogPadding(30, 100, 30, 100);
			dialog = alertDialogCity;
			break;
		// Confirmation shown before SMS reception is turned off; its OK is handled in
		// onWarningDialogOK.
		case 106:
			PrinofenAlertDialog alertDialog = DialogFactory
					.createWarningDialog(this, id,
							getResources().getString(
									R.string.canel_receive_feiton_message),
							getString(android.R.string.ok),
							getString(android.R.string.cancel), this);
			alertDialog.setTitle(R.string.canel_receive_feiton_message_title);
			dialog = alertDialog;
			break;
		case 700:
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.dialog_bind_mobilenumber, null);
			final Dialog bindDialog = DialogFactory.createCustomDialog(this,
					700,
					getString(R.string.bind_mobilenumber), contentView,
					getString(R.string.bind),
					getString(android.R.string.cancel), new BindMobileNumberListener(this));
			TextView relogin = (TextView) contentView
					.findViewById(R.id.textview_relogin);
			// The relogin link inside the bind dialog starts a relogin and closes the dialog,
			// because that dialog would otherwise stay open.
			relogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					PortraitManager.getLoginLogic().relogin();
					bindDialog.dismiss();
				}
			});
			dialog = bindDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public void onListDialogCancel(int id, ListAdapter adapter) {
	}

	@Override
	public void onListDialogOK(int id, ListAdapter adapter, int position) {
	}

	@Override
	public void doInitFindView() {
		// Every row layout is given this activity as its click listener, so a tap anywhere on a
		// row reaches onClick.
		mVersion = (TextView) findViewById(R.id.textview_prinofen_version);
		mCheckBoxSound = (CheckBox) findViewById(R.id.checkbox_sound);
		mLayoutSound = findViewById(R.id.relativelayout_sound);
		mLayoutSound.setOnClickListener(this);
		mCheckBoxShock = (CheckBox) findViewById(R.id.checkbox_shock);
		mLayoutShock = findViewById(R.id.relativelayout_shock);
		mLayoutShock.setOnClickListener(this);
		mCheckBoxMsg = (CheckBox) findViewById(R.id.checkbox_receive);
		mLayoutMsg = findViewById(R.id.relativelayout_receive);
		mLayoutMsg.setOnClickListener(this);
		mCheckBoxFindContact = (CheckBox) findViewById(R.id.checkbox_find_contact);
		mLayoutFindContact = findViewById(R.id.relativelayout_find_contact);
		mLayoutFindContact.setOnClickListener(this);

		// 夜间模式
		mCheckBoxNightMode = (CheckBox) findViewById(R.id.checkbox_night_mode);
		mImageViewNightModeNew = (ImageView) findViewById(R.id.imageview_setting_new_demand);
		mLayoutNightMode = findViewById(R.id.relativelayout_night_mode);
		mLayoutNightMode.setOnClickListener(this);

		mCheckBoxBootLaunch = (CheckBox) findViewById(R.id.checkbox_boot_launch);
		mLayoutBootLaunch = findViewById(R.id.relativelayout_boot_launch);
		mLayoutBootLaunch.setOnClickListener(this);

		mSMSReply = (RelativeLayout) findViewById(R.id.relativelayout_sms_reply);
		mSMSReply.setOnClickListener(this);
		mOtherSetting = (RelativeLayout) findViewById(R.id.relativelayout_other_setting);
		mOtherSetting.setOnClickListener(this);
		mServiceManage = (RelativeLayout) findViewById(R.id.relativelayout_service_manage);
		mServiceManage.setOnClickListener(this);
		mToSpace = (RelativeLayout) findViewById(R.id.relativelayout_to_space);
		mToSpace.setOnClickListener(this);

		scroll = (ScrollView) findViewById(R.id.scroll);
		// The touch listener returns false, so scrolling still works as normal.
		scroll.setOnTouchListener(this);
	}

	@Override
	public void doInit() {
		// The city list starts with only the "select" prompt; the province list is trimmed, and
		// its first entry is replaced by the same prompt.
		mCityArray = new String[] { AppContext.getString(R.string.select) };
		mProvinceArray = getResources().getStringArray(
				R.array.province_name_array);
		mProvinceArray = modifyProvinceArray(mProvinceArray);
		mProvinceArray[0] = AppContext.getString(R.string.select);

		setTitle(R.string.setting);

		mCheckBoxSound
				.setChecked(AppSettings.getBoolean(AppSettings.KEY_SOUND, true));
		mCheckBoxShock
				.setChecked(AppSettings.getBoolean(AppSettings.KEY_SHOCK, true));
		mCheckBoxFindContact.setChecked(PreferenceHelper.getBoolean(
				"upload_address", true));
		mCheckBoxNightMode.setChecked(AppSettings.getBoolean(
				AppSettings.KEY_NIGHT_MODE, false));
		mImageViewNightModeNew
				.setVisibility(AppSettings.getBoolean(
						"new_demand_night_mode", true) ? View.VISIBLE
						: View.GONE);
		mCheckBoxBootLaunch.setChecked(PreferenceHelper.getBoolean("boot_launch",
				false));
		mVersion.setText(getString(R.string.feinnov, AppContext.getVersion()));

		userInfo = getApp().getUserInfo();
		if (userInfo != null) {
			// Only the exact status string "0.0:0:0" counts as receiving SMS.
			if ("0.0:0:0".equals(userInfo.getSmsStatus())) {
				mCheckBoxMsg.setChecked(true);
				mIsReceiveSMS = true;
			} else {
				mCheckBoxMsg.setChecked(false);
				mIsReceiveSMS = false;
			}
			String allowStranger = userInfo.getPermission("contact");
			String isShowBirth = userInfo.getPermission("birthday");
			String isShowPhone = userInfo.getPermission("phone");
			String verifyStatus = userInfo
					.getPermission("buddy");

			// "contact" uses inverted values: "0" means strangers may add the user. "birthday" and
			// "phone" use "1" for shown. A missing value counts as false for all three.
			// getGlobalPermissionStr writes the same encoding back.
			mIsStrangerContact = allowStranger != null
					&& allowStranger.equals("0") ? true : false;
			// Each editable copy starts equal to its baseline, so saveUserInfo sees no change
			// until PermissionActivity returns different values.
			this.mOtherStrangerMsg = mIsStrangerContact;
			this.mIsShowBirth = isShowBirth != null
					&& isShowBirth.equals("1") ? true : false;
			this.mOtherBirth = mIsShowBirth;
			this.mIsShowPhone = isShowPhone != null && isShowPhone.equals("1") ? true
					: false;
			this.mOtherPhone = mIsShowPhone;
			if (StringUtil.isNumeric(verifyStatus)) {
				this.mIsVerifyStatus = Integer.valueOf(verifyStatus);
			}
			this.mOtherVerifyStatus = mIsVerifyStatus;

			String birth = userInfo.getBirthDate();
			if (null != birth && birth.equals("")) {
			}

			// When SMS is unsupported, the SMS rows are hidden, and the space row and the
			// boot-launch row take their layout params and their rounded-head background so the
			// list still looks continuous.
			if (userInfo.isSmsUnsupported()) {
				mCheckBoxMsg.setClickable(false);
				// Padding is read before setBackgroundResource and restored after it, because a
				// new background drawable can replace the view's padding.
				final int padding_left = mToSpace.getPaddingLeft();
				final int padding_top = mToSpace.getPaddingTop();
				final int padding_Right = mToSpace.getPaddingRight();
				final int padding_bottom = mToSpace.getPaddingBottom();
				mToSpace.setBackgroundResource(R.drawable.roundlist_head);
				mToSpace.setPadding(padding_left, padding_top, padding_Right,
						padding_bottom);
				mToSpace.setLayoutParams(mSMSReply.getLayoutParams());

				mCheckBoxBootLaunch.setClickable(false);
				final int padding_left_boot = mLayoutBootLaunch
						.getPaddingLeft();
				final int padding_top_boot = mLayoutBootLaunch.getPaddingTop();
				final int padding_Right_boot = mLayoutBootLaunch
						.getPaddingRight();
				final int padding_bottom_boot = mLayoutBootLaunch
						.getPaddingBottom();
				mLayoutBootLaunch.setBackgroundResource(R.drawable.roundlist_head);
				mLayoutBootLaunch.setPadding(padding_left_boot, padding_top_boot,
						padding_Right_boot, padding_bottom_boot);
				mLayoutBootLaunch.setLayoutParams(mLayoutMsg.getLayoutParams());

				mSMSReply.setVisibility(View.GONE);
				mLayoutMsg.setVisibility(View.GONE);
			} else {
				// If SMS reply is disabled, the receive checkbox is locked and the reply label is
				// greyed out.
				if (userInfo.isSmsReplyDisabled()) {
					mCheckBoxMsg.setClickable(false);
					TextView tv = (TextView) findViewById(R.id.textview_sms_reply);
					tv.setEnabled(false);
				} else {
					TextView tv_sms_reply = (TextView) findViewById(R.id.textview_sms_reply);
					tv_sms_reply.setEnabled(true);
					TextView tv_service_manage = (TextView) findViewById(R.id.textview_service_manage);
					tv_service_manage.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Builds the permission string from the edited values. For example, with birthday shown, phone
	 * hidden, strangers allowed and buddy status 2, the result is
	 * "birthday=1;phone=0;contact=0;buddy=2;".
	 */
	private String getGlobalPermissionStr() {
		StringBuffer permission = new StringBuffer();
		permission.append("birthday");
		permission.append("=");
		if (mOtherBirth) {
			permission.append("1");
		} else {
			permission.append("0");
		}
		permission.append(";");

		permission.append("phone");
		permission.append("=");
		if (mOtherPhone) {
			permission.append("1");
		} else {
			permission.append("0");
		}
		permission.append(";");

		permission.append("contact");
		permission.append("=");
		if (mOtherStrangerMsg) {
			permission.append("0");
		} else {
			permission.append("1");
		}
		permission.append(";");

		permission.append("buddy");
		permission.append("=");
		permission.append(String.valueOf(mOtherVerifyStatus));
		permission.append(";");

		return permission.toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each row case falls through to its checkbox case, so tapping the row and tapping the box
		// run the same toggle.
		case R.id.relativelayout_sound:
			// 音效
		case R.id.checkbox_sound:
			// The new state is read back from the checkbox after the flip, so the stored value and
			// the logged action match what is now shown.
			mCheckBoxSound.setChecked(!mCheckBoxSound.isChecked());
			PortraitManager.getUserLogic().setBoolean(AppSettings.KEY_SOUND, mCheckBoxSound.isChecked());
			ActionLogger.log(mCheckBoxSound.isChecked() ? (byte) 79 : (byte) 80);
			break;
		case R.id.relativelayout_shock:
			// 震动
		case R.id.checkbox_shock:
			mCheckBoxShock.setChecked(!mCheckBoxShock.isChecked());
			PortraitManager.getUserLogic().setBoolean(AppSettings.KEY_SHOCK, mCheckBoxShock.isChecked());
			ActionLogger.log(mCheckBoxShock.isChecked() ? (byte) 81 : (byte) 82);
			break;
		// Changing SMS reception requires a bound mobile number. Turning it off waits for
		// confirmation dialog 106, while turning it on happens at once; neither is saved until
		// saveUserInfo runs.
		case R.id.relativelayout_receive:
			// 接收飞信
			if (this.userInfo != null && this.userInfo.isMobileBound()) {
				final boolean isChecked = mCheckBoxMsg.isChecked();
				if (isChecked) {
					showDialog(106);
				} else {
					mCheckBoxMsg.setChecked(!isChecked);
					ActionLogger.log(mCheckBoxMsg.isChecked() ? (byte) 87 : (byte) 88);
				}

			} else {
				ToastUtils.show(R.string.bind_mobile_number_need, false);
				return;
			}
			break;
		case R.id.relativelayout_boot_launch:
		case R.id.checkbox_boot_launch:
			mCheckBoxBootLaunch.setChecked(!mCheckBoxBootLaunch.isChecked());
			PreferenceHelper.putBoolean("boot_launch", mCheckBoxBootLaunch.isChecked());
			break;
		case R.id.relativelayout_find_contact:
		case R.id.checkbox_find_contact:
			mCheckBoxFindContact.setChecked(!mCheckBoxFindContact.isChecked());
			PreferenceHelper.putBoolean("upload_address", mCheckBoxFindContact.isChecked());
			ActionLogger.log(mCheckBoxFindContact.isChecked() ? (byte) 77 : (byte) 78);
			break;
		case R.id.relativelayout_night_mode:
		case R.id.checkbox_night_mode:
			// Toggles night mode, stores it, clears its "new" flag and hides the badge, then
			// reapplies the mode to toasts so the change shows at once.
			ActionLogger.log((byte)0xc3);
			final boolean checked = !mCheckBoxNightMode.isChecked();
			mCheckBoxNightMode.setChecked(checked);
			PortraitManager.getUserLogic().setBoolean(AppSettings.KEY_NIGHT_MODE,
					mCheckBoxNightMode.isChecked());
			PortraitManager.getUserLogic().setBoolean("new_demand_night_mode", false);
			ToastUtils.applyNightMode(this);
			mImageViewNightModeNew.setVisibility(View.GONE);
			break;
		case R.id.relativelayout_sms_reply:
			// 接收飞信和短信回复
			if (this.userInfo != null && this.userInfo.isMobileBound()) {
				startActivityForResult(new Intent(this, PrinofenSMSSetting.class),
						REQUEST_CODE_SETTING_SMS);
			} else {
				ToastUtils.show(R.string.bind_mobile_number_need, false);
				return;
			}
			break;
		case R.id.relativelayout_to_space:
			ActionLogger.log((byte)0x59);
			// Opens the app's own URI scheme through ACTION_VIEW, so any activity that declares a
			// matching intent filter can handle it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("prinofen://cn.com.prinofen.uni.connect/setting"));
			startActivityForResult(intent, REQUEST_CODE_CONNECT_CHANGE);
			break;
		case R.id.relativelayout_other_setting:
			// Passes the current edited permissions under the same keys that onActivityResult
			// reads back when PermissionActivity returns.
			Intent intentOther = new Intent(SettingActivity.this,
					PermissionActivity.class);
			intentOther.putExtra("contact",
					mOtherStrangerMsg);
			intentOther.putExtra("birthday",
					mOtherBirth);
			intentOther.putExtra("phone", mOtherPhone);
			intentOther.putExtra("buddy",
					mOtherVerifyStatus);
			startActivityForResult(intentOther, REQUEST_CODE_SETTING_OTHER);
			break;
		case R.id.relativelayout_service_manage:
			startActivity(new Intent(this, ServiceManageActivity.class));
			break;

		case R.id.linearlayout_bind_mobilenumber:
			showDialog(700);
			break;

		case R.id.linearlayout_user_info_sex:
			showDialog(535);
			break;

		case R.id.linearlayout_user_info_birth:
			showDialog(SysConstants.DIALOG_ID_PICK_BIRTHDAY);
			break;

		case R.id.linearlayout_user_info_province:
			showDialog(100);
			break;

		case R.id.linearlayout_user_info_city:
			showDialog(101);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A gallery pick returns a content URI, which is cropped with source type 1.
		case REQUEST_CODE_BROWSE_IMAGE:
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				startActivityForResult(getIntentCropImage(this, data.getData(),
						PortraitSize, PortraitSize, 1),
						REQUEST_CODE_IMAGE_CROP);
			}
			break;
		// A camera capture returns a Bitmap in the "data" extra, which is cropped with source type
		// 2.
		case REQUEST_CODE_CREATE_IMAGE:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				if (bitmap != null) {
					startActivityForResult(getIntentCropImage(this, bitmap,
							PortraitSize, PortraitSize, 2),
							REQUEST_CODE_IMAGE_CROP);
				}
			}
			break;
		// Replaces the edited permissions with the returned values; an absent extra falls back to
		// false, or to 2 for "buddy". Nothing is sent here; saveUserInfo compares them later.
		case REQUEST_CODE_SETTING_OTHER:
			this.mOtherStrangerMsg = data.getBooleanExtra(
					"contact", false);
			this.mOtherBirth = data.getBooleanExtra(
					"birthday", false);
			this.mOtherPhone = data.getBooleanExtra("phone", false);
			this.mOtherVerifyStatus = data.getIntExtra(
					"buddy", 2);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the image itself in the intent rather than a URI, turns face detection off and asks
	 * for a square crop returned as a Bitmap.
	 */
	private Intent getIntentCropImage(Context context, Bitmap bitmap,
			int outputX, int outputY, int fromType) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.setType("image/*");
		// 表示执行裁减
		intent.putExtra("crop", "true");
		// 这里两个aspect的值是控制裁减区域的宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 这里写出来的值决定了头像大小
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("noFaceDetection", true);
		// 表示以Bitmap方式返回
		intent.putExtra("return-data", true);
		intent.putExtra("data", bitmap);
		// 当前数据从那里过来。1:从图库，2:拍照
		intent.putExtra("from-type", fromType);
		return intent;
	}

	/**
	 * Passes the image by URI as the intent data and leaves face detection on. Unlike the Bitmap
	 * variant, it adds no "crop" extra.
	 */
	private Intent getIntentCropImage(Context context, Uri uri, int outputX,
			int outputY, int fromType) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1);
		// 这里两个aspect的值是控制裁减区域的宽高比例
		intent.putExtra("aspectY", 1);
		// 这里写出来的值决定了头像大小
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// 表示以Bitmap方式返回
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("from-type", fromType);
		return intent;
	}

	@Override
	public void onWarningDialogOK(int id) {
		switch (id) {
		// OK on the age warning reopens the birthday picker so another date can be chosen.
		case 0:
			showDialog(SysConstants.DIALOG_ID_PICK_BIRTHDAY);
			break;
		case 106:
			// Confirms turning SMS reception off; the change is uploaded later by saveUserInfo.
			mCheckBoxMsg.setChecked(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		if (checkAgeOK(year)) {
			// DatePicker months start at zero, so one is added before formatting, for example 0
			// becomes January's 1.
			String birth = DateFormatter.format(year, month + 1,
					day);
			mTextViewBirth.setText(birth);
		} else {
			mDialogAlert = getString(R.string.str_age_limit_tip);
			showDialog(0);
		}
		// Removing the cached picker makes the next showDialog build a fresh one instead of
		// reusing this instance.
		removeDialog(SysConstants.DIALOG_ID_PICK_BIRTHDAY);
	}

	/**
	 * Only replaces the cached user properties; none of the views are refreshed here.
	 */
	private void updateUserInfoUI(UserProperties _userInfo) {
		this.userInfo = _userInfo;
	}

	@Override
	protected void onLogicEventUI(Object sender, int action, Object[] data) {
	}

}
