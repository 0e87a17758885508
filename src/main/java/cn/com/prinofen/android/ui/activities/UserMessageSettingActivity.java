/*
 * Shows the signed-in user's profile (portrait, nickname, mood, sex, birthday, province and city,
 * mobile number, level icons) and lets the user edit it. Edits are kept in fields rather than sent
 * at once; when Back is pressed, saveUserInfo compares them with the loaded UserProperties and the
 * original privacy flags, and passes null for each value that did not change. doInitFindView must
 * run before doInit, because doInit and updateUserInfoUI write to the views it binds. Clicks open
 * dialogs by id through showDialog and onCreateDialog, and their callbacks (onListDialogOK,
 * onDateSet, onActivityResult) update the edit fields. A new portrait goes from the gallery or
 * camera to a square crop, is scaled to at most 96 pixels per side, and is stored as JPEG bytes.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.core.client.util.PrinofenNumberUtil;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.AvatarUtils;
import cn.com.prinofen.android.common.DateFormatter;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ImageUtils;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * @description 用户信息editText页面
 * 
 */

public class UserMessageSettingActivity extends BaseActivity implements
		OnClickListener, ListDialogListener, OnDateSetListener, OnTouchListener {

	/**
	 * Positions in the set-photo list dialog (id 300): onListDialogOK opens the gallery for 0 and
	 * the camera for 1, and throws for any other position.
	 */
	private static final int LIST_DIALOG_ITEM_IDX_BROWSE_IMAGE = 0;
	private static final int LIST_DIALOG_ITEM_IDX_CREATE_IMAGE = 1;
	/**
	 * Request codes given to startActivityForResult and matched in the onActivityResult switch.
	 */
	private static final int REQUEST_CODE_BROWSE_IMAGE = 111;
	private static final int REQUEST_CODE_CREATE_IMAGE = 112;
	private static final int REQUEST_CODE_CONNECT_CHANGE = 113;
	private static final int REQUEST_CODE_SETTING_OTHER = 114;
	private static final int REQUEST_CODE_SETTING_SMS = 115;
	private static final int REQUEST_CODE_IMAGE_CROP = 116;
	/**
	 * Width and height in pixels requested from the square crop, and the upper bound each side of
	 * the crop result is scaled down to.
	 */
	private static final int PortraitSize = 96;
	public static final int RESULT_CODE_CHANGED = 1;
	public static final int RESULT_CODE_NOCHANG = 0;

	/**
	 * mCity, mNation and mProvince hold the parts of the stored region code as loaded by
	 * updateProvinceCity. saveUserInfo compares them with the chosen indexes to decide whether the
	 * region changed.
	 */
	private String mCity;

	/**
	 * City display names for the current province. Position 0 is the "select" label, and
	 * mCityIndex indexes into this array.
	 */
	private String[] mCityArray;

	/**
	 * City codes for the current province from AppContext.getCityCodes, searched by
	 * getCityIndexByCode to turn the stored city code into mCityIndex.
	 */
	private String[] mCityCodeArray;

	/**
	 * Message for confirm dialog 0; onDateSet sets it before calling showDialog(0).
	 */
	private String mDialogAlert;

	/**
	 * JPEG bytes of the resized cropped portrait; saveUserInfo uploads them only when mIsHeadIcon
	 * is also true.
	 */
	private byte[] mPortraitData;

	private String mNation;

	private String mProvince;

	/**
	 * Province display names: the resource array with its last three entries dropped and position
	 * 0 replaced by the "select" label.
	 */
	private String[] mProvinceArray;

	/**
	 * Province codes straight from the resource array, not trimmed, searched by
	 * getProvinceIndexByCode.
	 */
	private String[] mProvinceCodeArray;

	/**
	 * Dotted region string read from AppSettings in updateUserInfoUI and split into nation,
	 * province and city.
	 */
	private String mRegionCode;
	/**
	 * m_datavalue is the birthday text split on "-" into year, month and day; mIsBirthSet becomes
	 * true only in onDateSet, so a birthday that was never picked is not sent.
	 */
	private String m_datavalue;
	private boolean mIsBirthSet = false;

	private LinearLayout mBtnCity;
	private LinearLayout mBtnProvince;
	private RelativeLayout mBtnBirth;
	private RelativeLayout mBtnSex;

	private ScrollView scroll;

	private View mBindMobileNumber;

	private ImageView mUserInfoShowView;

	private TextView mTextViewNameShow;
	private TextView mTextViewPhraseShow;
	private TextView mTextViewSex;
	private TextView mTextViewBirth;

	private TextView mTextViewProvince;
	private TextView mTextViewCity;
	private TextView mMobileNumber;
	private TextView mPrinofenNumber;
	private ImageView mLevel;
	private ImageView mVipIcon;

	private ImageView mImageViewPhotoShow;
	private ImageView settingImageView;

	/**
	 * Edited privacy values. doInit sets them equal to the mIs* originals, the
	 * REQUEST_CODE_SETTING_OTHER result replaces them, and saveUserInfo sends a permission string
	 * when any pair differs.
	 */
	private boolean mOtherBirth;
	private boolean mOtherPhone;
	private boolean mOtherStrangerMsg;
	private int mOtherVerifyStatus;

	/**
	 * 是否编辑了头像
	 */
	private boolean mIsHeadIcon = false;

	private boolean mIsStrangerContact = false;

	private boolean mIsShowBirth = true;

	private boolean mIsShowPhone = true;

	/**
	 * Verification status kept when the stored "buddy" property is missing or not numeric.
	 */
	private int mIsVerifyStatus = 2;

	/**
	 * Gender labels loaded in doInitFindView; mSexId is used directly as an index, so the stored
	 * sex value must fall inside this array.
	 */
	private String[] STR_SEX = null;
	private int mSexId = 0;

	/**
	 * Index into mProvinceArray. 0 is the "select" placeholder, which also disables the city
	 * button through setCityStatus.
	 */
	private int mProvinceIndex = 0;

	/**
	 * Index into mCityArray. 0 is the "select" placeholder.
	 */
	private int mCityIndex = -1;

	/**
	 * Baseline profile loaded in doInit; the change checks in saveUserInfo compare the shown
	 * values against it.
	 */
	private UserProperties userInfo;

	/**
	 * 判断用户年龄是否符合要求
	 * 
	 * @param year
	 * @return true:符合要求,false: 出生年月日不符合要求
	 */
	private boolean checkAgeOK(int year) {
		// Only the calendar year counts, and ages 2 to 99 pass: with current year Y, choosing Y-1
		// gives 1 and fails, while Y-99 gives 99 and passes.
		int yearEnd = Calendar.getInstance().get(Calendar.YEAR) - year;

		if (yearEnd < 2 || yearEnd > 99) {
			return false;
		}

		return true;
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes to portrait event 10, which onLogicEventUI handles; deleteInterestedThing
		// removes the listener.
		PortraitManager.getInstance().addListener(this,
				new int[] { 10 });
	}

	/**
	 * 返回上一个界面的调用处
	 * 
	 * @param name
	 *            用户昵称
	 * @param wordOrg
	 *            用户心情
	 */
	final void editUserInfoAccomplished(String name, String wordOrg) {

		// Called with the result of the nickname/mood edit dialog (537); wordOrg must be non-null
		// because trim is called on it.
		mTextViewNameShow.setText(name);

		// A mood that is only whitespace is shown as empty, so isMoodPhraseChanged compares
		// against "".
		if (wordOrg.trim() != null && !"".equals(wordOrg.trim())) {
			mTextViewPhraseShow.setText(wordOrg);
		} else {
			mTextViewPhraseShow.setText("");
		}

		ToastUtils.dismissProgress(this);
	}

	/**
	 * Case-insensitive linear search; returns -1 when the code is absent or no code array is
	 * loaded, and code itself must not be null.
	 */
	private int getCityIndexByCode(String code) {
		if (mCityCodeArray != null) {
			for (int i = 0; i < mCityCodeArray.length; i++) {
				if (code.equalsIgnoreCase(mCityCodeArray[i])) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Builds the privacy string from the edited values, e.g. birth shown, phone hidden, strangers
	 * not accepted and status 2 give "birthday=1;phone=0;contact=1;buddy=2;".
	 */
	private String getGlobalPermissionStr() {

		StringBuffer strBuff = new StringBuffer();
		// 是否显示生日
		strBuff.append("birthday");
		strBuff.append("=");
		if (mOtherBirth) {
			strBuff.append("1");
		} else {
			strBuff.append("0");
		}
		strBuff.append(";");
		// 是否显示手机号
		strBuff.append("phone");
		strBuff.append("=");
		if (mOtherPhone) {
			strBuff.append("1");
		} else {
			strBuff.append("0");
		}
		strBuff.append(";");
		// 是否接受陌生人消息
		strBuff.append("contact");
		strBuff.append("=");
		// The contact flag is written inverted, true as "0", matching doInit, which reads "0" as
		// true.
		if (mOtherStrangerMsg) {
			strBuff.append("0");
		} else {
			strBuff.append("1");
		}
		strBuff.append(";");
		// 是否需要验证
		strBuff.append("buddy");
		strBuff.append("=");
		strBuff.append(String.valueOf(mOtherVerifyStatus));
		strBuff.append(";");

		return strBuff.toString();
	}

	/**
	 * Crop request for a camera bitmap carried in the "data" extra. The "from-type" value lets a
	 * cancelled crop reopen the same source.
	 */
	private Intent getIntentCropImage(Context context, Bitmap bitmap,
			int outputX, int outputY, int type) {

		Intent intent = new Intent(context, CropImageActivity.class);
		intent.setType("image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽度高度
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);

		// 禁用人脸识别
		intent.putExtra("noFaceDetection", true);

		// return-data=true 表示在返回的Intent中带回剪切后的图片
		intent.putExtra("return-data", true);

		intent.putExtra("data", bitmap);

		intent.putExtra("from-type", type);

		return intent;
	}

	/**
	 * Crop request for a gallery image given by URI, with the same 1:1 aspect and output size, and
	 * "from-type" for the cancel path.
	 */
	private Intent getIntentCropImage(Context context, Uri uri, int outputX,
			int outputY, int type) {

		Intent intent = new Intent(context, CropImageActivity.class);
		intent.setDataAndType(uri, "image/*");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽度高度
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);

		// return-data=true 表示在返回的Intent中带回剪切后的图片
		intent.putExtra("return-data", true);

		intent.putExtra("noFaceDetection", false);

		intent.putExtra("from-type", type);

		return intent;
	}

	/**
	 * Same search as getCityIndexByCode, over the province codes.
	 */
	private int getProvinceIndexByCode(String code) {

		if (mProvinceCodeArray != null) {
			for (int i = 0; i < mProvinceCodeArray.length; i++) {
				if (code.equalsIgnoreCase(mProvinceCodeArray[i])) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * A null stored mood counts as ""; returns false when no profile is loaded.
	 */
	private boolean isMoodPhraseChanged() {

		if (userInfo != null) {
			String moodPhrase = userInfo.getMoodPhrase();
			String phrase = mTextViewPhraseShow.getText().toString();
			// A null stored mood counts as an empty one.
			if (null == moodPhrase) {
				moodPhrase = "";
			}
			if (!moodPhrase.equals(phrase)) {

				return true;
			}
		}

		return false;
	}

	private boolean isNicknameChanged() {

		if (userInfo != null) {
			String name = userInfo.getNickname();
			String nickName = mTextViewNameShow.getText().toString();
			// An empty shown nickname is never treated as a change, and the stored nickname must
			// be non-null for the equals call.
			if (!("".equals(nickName)) && !name.equals(nickName)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * 去掉省份数组末尾的三项
	 */
	private String[] modifyProvinceArray(String[] mProvinceArray) {
		// Returns a copy without the last three entries, e.g. 37 entries give 34. An empty array
		// gives null, and fewer than three entries makes the array size negative and throws.
		String[] returnArray = null;

		int len = 0;
		if (mProvinceArray.length > 0) {
			len = mProvinceArray.length - 3;

			returnArray = new String[len];

			for (int i = 0; i < mProvinceArray.length - 3; i++) {
				returnArray[i] = mProvinceArray[i];
			}
		}

		return returnArray;

	}

	/**
	 * 保存信息
	 */
	private void saveUserInfo() {
		// 判断头像是否改动过
		if (mIsHeadIcon && mPortraitData != null) {

			// Portrait upload is separate from updateUserInfo and happens only after a crop set
			// mIsHeadIcon.
			PortraitManager.getInstance().updatePortrait(mPortraitData);
		}

		// 全局权限是否有变化
		String globalPerStrTmp = null;
		// The permission string is built only when at least one of the four privacy values differs
		// from its loaded original.
		if (mIsShowBirth != mOtherBirth || mIsShowPhone != mOtherPhone
				|| mIsStrangerContact != mOtherStrangerMsg
				|| mIsVerifyStatus != mOtherVerifyStatus) {

			globalPerStrTmp = getGlobalPermissionStr();
		}

		// 处理昵称
		String nickName = null;
		if (isNicknameChanged()) {
			nickName = mTextViewNameShow.getText().toString();

		}

		String mood = null;
		if (isMoodPhraseChanged()) {

			// A mood equal to the hint text is sent as "", so the placeholder is never saved as a
			// mood.
			ActionLogger.log((byte) 75);
			mood = mTextViewPhraseShow
					.getText()
					.toString()
					.equals(getResources().getString(
							R.string.mySetting_edit_phrase_hint)) ? ""
					: mTextViewPhraseShow.getText().toString();

		}

		String sex = null;
		// userInfo must be non-null here, unlike in the two change helpers, which check it.
		if (mSexId != userInfo.getSex()) {
			sex = String.valueOf(mSexId);
		}

		String birthday = null;
		// The birthday is sent only after a date was picked in onDateSet and it differs from the
		// stored one.
		if (mIsBirthSet && !m_datavalue.equals(userInfo.getBirthday())) {
			birthday = m_datavalue;
		}

		String regionCodeStr = null;
		// Region is rebuilt only for CN, HK, MO, TW or an empty stored region. Placeholder values
		// "default" and "other" are never written.
		if ("CN".equalsIgnoreCase(mNation) || "HK".equalsIgnoreCase(mNation)
				|| "MO".equalsIgnoreCase(mNation)
				|| "TW".equalsIgnoreCase(mNation)
				|| "".equalsIgnoreCase(mRegionCode)) {

			String provinceCode = AppContext.getProvinceName(this,
					mProvinceIndex);
			String cityCode = AppContext.getCityName(this, mProvinceIndex,
					mCityIndex);

			if (!"default".equalsIgnoreCase(provinceCode)
					&& !"other".equalsIgnoreCase(provinceCode)) {

				if (!mProvince.equalsIgnoreCase(provinceCode)) {

					// Province changed: sends "CN.<province>." and appends "<city>." when the city
					// also differs and is a real value; e.g. province "B" and city "C" give
					// "CN.B.C.".
					regionCodeStr = "CN." + provinceCode + ".";
					if (!mCity.equalsIgnoreCase(cityCode)
							&& !"default".equalsIgnoreCase(cityCode)
							&& !"other".equalsIgnoreCase(cityCode)) {

						regionCodeStr += (cityCode + ".");
					}

				} else if (!mCity.equalsIgnoreCase(cityCode)
						&& !"default".equalsIgnoreCase(cityCode)
						&& !"other".equalsIgnoreCase(cityCode)) {

					// Same province but a new real city: the full "CN.<province>.<city>." string
					// is sent.
					regionCodeStr = "CN." + provinceCode + "." + cityCode + ".";
				}
			}
		}

		// One updateUserInfo call carries every changed value, with null for the unchanged ones.
		// Nothing is sent when no value changed.
		if (globalPerStrTmp != null || nickName != null
				|| regionCodeStr != null || mood != null || sex != null
				|| birthday != null) {

			PortraitManager.getUserSettings()
					.updateUserInfo(nickName, mood, sex, birthday, null, regionCodeStr, globalPerStrTmp);
		}

		// When the "new_demand_night_mode" app setting is false (it defaults to true), the user
		// setting "new_demand_setting" is written as false on every save.
		if (!AppSettings.getBoolean("new_demand_night_mode", true)) {
			PortraitManager.getUserSettings()
					.setSetting("new_demand_setting", false);
		}
	}

	/**
	 * The city button is disabled while the province is the placeholder (index 0); the isEnabled
	 * checks skip redundant setEnabled calls.
	 */
	private void setCityStatus(int index) {
		if (mBtnCity != null) {
			if (index == 0) {
				if (mBtnCity.isEnabled()) {
					mBtnCity.setEnabled(false);
				}
			} else {
				if (!mBtnCity.isEnabled()) {
					mBtnCity.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Requests a camera capture; the camera result handling reads the Bitmap from the "data" extra
	 * and passes it to the crop.
	 */
	private void startActivityCamera() {
		try {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			this.startActivityForResult(intent, REQUEST_CODE_CREATE_IMAGE);
		} catch (ActivityNotFoundException e) {
			// No activity can take the capture intent, so a toast reports the failure.
			ToastUtils.showToast(
					getString(R.string.setting_open_camera_fail), false);
		}
	}

	private void startActivityGallery() {
		try {
			// Opens any app that can return an image; if none exists, only the stack trace is
			// printed.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_BROWSE_IMAGE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private String[] updateCity(int index) {
		String[] tmpCityArray = null;
		// Puts the "select" label at position 0 and drops the last entry when there is more than
		// one, e.g. [x, a, b, c] becomes [select, a, b].
		tmpCityArray = AppContext.getCityArray(this, index);

		if (tmpCityArray != null) {
			tmpCityArray[0] = AppContext.getString(R.string.select);

			// 去掉数组的最后一项
			if (tmpCityArray.length > 1) {
				String[] tmpCityArray1 = new String[tmpCityArray.length - 1];
				System.arraycopy(tmpCityArray, 0, tmpCityArray1, 0,
						tmpCityArray.length - 1);

				tmpCityArray = tmpCityArray1;
			}
		}
		return tmpCityArray;
	}

	private void updateProvinceCity(String region) {
		// Splits the region on "." into nation, province and city; missing parts become "".
		String[] split = PrinofenNumberUtil.split(region, ".");

		if (split.length > 0) {
			mNation = split[0];
		} else {
			mNation = "";
		}

		if (split.length > 1) {
			mProvince = split[1];
		} else {
			mProvince = "";
		}

		if (split.length > 2) {
			mCity = split[2];
		} else {
			mCity = "";
		}

		// Both indexes start at the placeholder, so a code that matches nothing shows "select".
		this.mProvinceIndex = 0;
		this.mCityIndex = 0;

		if ("CN".equalsIgnoreCase(mNation) || "HK".equalsIgnoreCase(mNation)
				|| "MO".equalsIgnoreCase(mNation)
				|| "TW".equalsIgnoreCase(mNation)
				|| "".equalsIgnoreCase(region)) {

			if (!"".equalsIgnoreCase(mProvince)
					&& getProvinceIndexByCode(mProvince) != -1) {

				this.mProvinceIndex = this.getProvinceIndexByCode(mProvince);
				this.mCityArray = this.updateCity(this.mProvinceIndex);
				this.mCityCodeArray = AppContext.getCityCodes(this,
						this.mProvinceIndex);
				if (!"".equalsIgnoreCase(mCity)
						&& this.getCityIndexByCode(mCity) != -1) {

					this.mCityIndex = this.getCityIndexByCode(mCity);
				}
			}
		} else {
			// A region outside the four listed nations reduces the province list to one "select"
			// entry with code "default", which also disables the city button.
			this.mProvinceArray = new String[] { AppContext
					.getString(R.string.select) };
			this.mProvinceCodeArray = new String[] { "default" };
		}

		// mCityIndex must be within mCityArray; at index 0 this can be the single-entry array set
		// in doInit.
		mTextViewProvince
				.setText(this.mProvinceArray[this.mProvinceIndex]);
		this.setCityStatus(this.mProvinceIndex);
		mTextViewCity.setText(this.mCityArray[this.mCityIndex]);
	}

	private void updateUserInfoUI(UserProperties user) {
		this.userInfo = user;
		// 用户VIP等级图标显示
		if (user != null) {
			// The VIP icon is shown with rounded corners when the level is above 0; this method
			// never hides it.
			if (user.getVipLevel() > 0) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.viplevel);
				mVipIcon.setVisibility(View.VISIBLE);
				mVipIcon.setImageBitmap(AvatarUtils.getRoundBitmap(bmp, 5, 4));
			}

			mTextViewNameShow.setText(user.getNickname());

			String moodPhrase = user.getMoodPhrase();
			if (moodPhrase != null && !moodPhrase.equals("")) {
				mTextViewPhraseShow.setText(user.getMoodPhrase());
			} else {
				mTextViewPhraseShow.setText("");
			}

			mSexId = user.getSex();
			mTextViewSex.setText(STR_SEX[mSexId]);

			// m_datavalue must already be set; doInit assigns it before calling here.
			mTextViewBirth.setText(m_datavalue);

			if (user.getMobile() != null && !user.getMobile().equals("")) {
				mMobileNumber.setText(user.getMobile());
			}

			mPrinofenNumber.setText(user.getPrinofenNumber());

			// The level icon is hidden when no bitmap is returned for its URL.
			Bitmap bitmap = AvatarUtils.loadBitmap(
					user.getLevelIconUrl(), this);
			if (bitmap != null) {
				mLevel.setVisibility(View.VISIBLE);
				mLevel.setImageDrawable(new BitmapDrawable(bitmap));
			} else {
				mLevel.setVisibility(View.GONE);
			}
			// The region comes from AppSettings, not from the user object.
			mRegionCode = AppSettings.getRegionCode();
			updateProvinceCity(mRegionCode);
		}
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getInstance().removeListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void doInit() {
		mCityArray = new String[] { AppContext.getString(R.string.select) };
		mProvinceArray = getResources().getStringArray(
				R.array.province_name_array);
		// Province names are trimmed first and position 0 then becomes the placeholder, so
		// mProvinceIndex 0 means "not selected".
		mProvinceArray = modifyProvinceArray(mProvinceArray);
		mProvinceArray[0] = AppContext.getString(R.string.select);

		mProvinceCodeArray = getResources().getStringArray(
				R.array.province_code_array);

		setTitle(R.string.setting);

		// userInfo must be non-null, since getProperty is called on it straight away.
		userInfo = this.getApp().getUserProperties();

		// 获得各项的状态
		String contactStr = userInfo.getProperty("contact");

		String bithdayStr = userInfo.getProperty("birthday");
		String phoneStr = userInfo.getProperty("phone");
		String buddyStr = userInfo.getProperty("buddy");

		// Each original flag is copied into its mOther* counterpart, so saveUserInfo sees no
		// change until the other-settings result alters one.
		mIsStrangerContact = (contactStr != null) && contactStr.equals("0");
		// 初始化陌生人接受状态
		mOtherStrangerMsg = mIsStrangerContact;

		mIsShowBirth = bithdayStr != null && bithdayStr.equals("1");
		mOtherBirth = mIsShowBirth;

		mIsShowPhone = (phoneStr != null) && phoneStr.equals("1");
		mOtherPhone = mIsShowPhone;

		// Non-numeric or missing "buddy" leaves the default status 2.
		if (StringUtil.isNumeric(buddyStr)) {
			mIsVerifyStatus = Integer.valueOf(buddyStr);// 验证状态类型
		}

		mOtherVerifyStatus = mIsVerifyStatus;
		if (userInfo.getBirthday() != null
				&& !userInfo.getBirthday().equals("")) {
			m_datavalue = userInfo.getBirthday();
		} else {
			// With no stored birthday, the picker starts at today's formatted date. mIsBirthSet
			// stays false, so this value is not sent unless the user picks a date.
			m_datavalue = DateFormatter.format(new Date());
		}

		// The bind-mobile row is shown when the number is unverified but bindable.
		if ((!userInfo.isMobileVerified()) && (userInfo.isMobileBindable())) {
			mBindMobileNumber.setVisibility(View.VISIBLE);
		} else {
			mBindMobileNumber.setVisibility(View.GONE);
		}

		updateUserInfoUI(userInfo);
	}

	@Override
	public void doInitFindView() {
		STR_SEX = getResources().getStringArray(R.array.str_gender);
		mUserInfoShowView = (ImageView) findViewById(R.id.relativelayout_user_info_show);
		mUserInfoShowView.setOnClickListener(this);
		mVipIcon = (ImageView) findViewById(R.id.imageview_vip_icon);

		mImageViewPhotoShow = (ImageView) findViewById(R.id.imageview_photo_show);
		mImageViewPhotoShow.setOnClickListener(this);

		mTextViewNameShow = (TextView) findViewById(R.id.textview_name_show);
		mTextViewPhraseShow = (TextView) findViewById(R.id.textview_phrase_show);
		mTextViewPhraseShow.setSelected(true);// 用于滚动
		mBtnSex = (RelativeLayout) findViewById(R.id.linearlayout_user_info_sex);
		mBtnSex.setOnClickListener(this);
		mTextViewSex = (TextView) findViewById(R.id.textview_sex_button_text);

		mBtnBirth = (RelativeLayout) findViewById(R.id.linearlayout_user_info_birth);
		mBtnBirth.setOnClickListener(this);
		mTextViewBirth = (TextView) findViewById(R.id.textview_birth_button_text);

		mBtnProvince = (LinearLayout) findViewById(R.id.linearlayout_user_info_province);
		mBtnProvince.setOnClickListener(this);
		mTextViewProvince = (TextView) findViewById(R.id.textview_province_button_text);

		mBtnCity = (LinearLayout) findViewById(R.id.linearlayout_user_info_city);
		mBtnCity.setOnClickListener(this);
		mTextViewCity = (TextView) findViewById(R.id.textview_city_button_text);

		mMobileNumber = (TextView) findViewById(R.id.textview_mobile_number_edit);
		mPrinofenNumber = (TextView) findViewById(R.id.textview_prinofen_number_edit);
		mLevel = (ImageView) findViewById(R.id.imageview_level_edit);

		mBindMobileNumber = findViewById(R.id.linearlayout_bind_mobilenumber);
		mBindMobileNumber.setOnClickListener(this);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Touches on the scroll view hide the keyboard while scrolling (see onTouch).
		scroll.setOnTouchListener(this);
		// The custom title must be set before mTitleView is searched for the settings icon.
		setCustomTitle(R.layout.usermessage_edit_title);
		settingImageView = (ImageView) mTitleView
				.findViewById(R.id.imageViewRightSetting);
		settingImageView.setOnClickListener(this);


	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_message_setting;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// A picked gallery image goes to the crop with from-type 1.
		case REQUEST_CODE_BROWSE_IMAGE:// 从相册选择图片后
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						Intent cropImageIntent = getIntentCropImage(this, uri,
								PortraitSize, PortraitSize, 1);
						startActivityForResult(cropImageIntent,
								REQUEST_CODE_IMAGE_CROP);
					}
				}
			}
			break;

		case REQUEST_CODE_CREATE_IMAGE:

			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The camera thumbnail from the "data" extra goes to the crop with
						// from-type 2.
						Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
						if (bitmap != null) {
							Intent cropImageIntent = getIntentCropImage(this,
									bitmap, PortraitSize, PortraitSize, 2);
							startActivityForResult(cropImageIntent,
									REQUEST_CODE_IMAGE_CROP);
						}
					}
				}
			}

			break;

		case REQUEST_CODE_SETTING_OTHER:
			// Copies the edited privacy values from the returned extras, defaulting to false and
			// status 2 when an extra is absent.
			mOtherStrangerMsg = data.getBooleanExtra("contact",
					false);
			mOtherBirth = data.getBooleanExtra("birthday", false);
			mOtherPhone = data.getBooleanExtra("phone", false);
			mOtherVerifyStatus = data.getIntExtra("buddy", 2);
			break;
		case REQUEST_CODE_IMAGE_CROP:
			if (resultCode == RESULT_OK) {

				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
						if (bitmap != null) {
							Bitmap bmpTarget = null;
							if (bitmap != null) {
								int w = bitmap.getWidth();
								int h = bitmap.getHeight();

								int nw = w;
								int nh = h;
								// The loops clamp each side to at most 96. A 300x200 crop gives
								// scales 0.32 and 0.48, and 80x120 gives 1.0 and 0.8, so a
								// non-square image is stretched into shape.
								while (nw > PortraitSize) {
									nw--;
								}
								while (nh > PortraitSize) {
									nh--;
								}

								// 产生resize后的Bitmap对象
								Matrix matrix = new Matrix();
								float scaleWidht = ((float) nw / w);
								float scaleHeight = ((float) nh / h);
								matrix.postScale(scaleWidht, scaleHeight);
								bmpTarget = Bitmap.createBitmap(bitmap, 0, 0, w,
										h, matrix, true);
								// createBitmap can return the source itself, so the source is
								// recycled only when a new bitmap was made.
								if (bmpTarget != bitmap) {
									bitmap.recycle();
								}
							}

							// The bytes wait for saveUserInfo. mIsHeadIcon also stops portrait
							// event 10 from replacing the image the user picked.
							mPortraitData = ImageUtils.compressBitmap(
									bmpTarget, CompressFormat.JPEG);
							mImageViewPhotoShow.setImageBitmap(bmpTarget);
							mIsHeadIcon = true;
						}

					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled crop reopens the gallery or camera that supplied the image, as
				// chosen by from-type.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						int type = data.getIntExtra("from-type", -1);
						if (1 == type) {
							startActivityGallery();
						} else if (2 == type) {
							startActivityCamera();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens a URI through ACTION_VIEW; onActivityResult has no case for this request code.
		case R.id.relativelayout_to_space:
			ActionLogger.log((byte) 89);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("prinofen://cn.com.prinofen.uni.connect/setting"));
			startActivityForResult(intent, REQUEST_CODE_CONNECT_CHANGE);
			break;
		case R.id.imageview_photo_show:
			// 换头像
			showDialog(SysConstants.DIALOG_ID_SET_PHOTO);
			break;
		case R.id.relativelayout_user_info_show:
			// Numeric dialog ids match cases in onCreateDialog: 537 nickname and mood, 700 bind
			// mobile, 535 sex, 100 province, 101 city.
			showDialog(537);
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
		case R.id.imageViewRightSetting:
			Intent intent1 = new Intent(this, SettingActivity.class);
			this.startActivity(intent1);
			ActionLogger.log((byte) 34);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The list is built from mCityArray when the dialog is created; picking a province calls
		// removeDialog(101) so the next show rebuilds it.
		case 101:// 城市
			PrinofenAlertDialog dialogCity = DialogFactory
					.createListDialog(this, 101,
							getString(R.string.select)
									+ getString(R.string.on_city), mCityArray,
							mCityIndex, this);
			dialogCity.setDialogPadding(30, 100, 30, 100);
			return dialogCity;

		case 535:// 选择性别

			// Radio list preselected with mSexId; onListDialogOK receives the choice under id 535.
			return DialogFactory.createRadioDialog(STR_SEX, mSexId, this, id,
					"性 别", getString(android.R.string.ok),
					getString(android.R.string.cancel), this);

		case 537:// 昵称和心情
			return DialogFactory.createEditDialog(this,
					mTextViewNameShow.getText().toString(),
					mTextViewPhraseShow.getText().toString(),
					getString(android.R.string.ok),
					getString(android.R.string.cancel),
					new EditUserInfoListener(this));

		case SysConstants.DIALOG_ID_SET_PHOTO:
			// The list uses id 300, which onListDialogOK handles, while showDialog uses
			// DIALOG_ID_SET_PHOTO.
			return DialogFactory.createListDialog(this,
					300,
					getString(R.string.set_portrait), getResources()
							.getStringArray(R.array.set_photo_mode), 0, this);

		case SysConstants.DIALOG_ID_PICK_BIRTHDAY:
			if (TextUtils.isEmpty(m_datavalue)) {
				break;
			}

			int mYear = 0;
			int mMonthOfYear = 0;
			int mDayOfMonth = 0;
			// m_datavalue is read as year-month-day, and a part that is missing or not numeric
			// stays 0.
			String[] split = m_datavalue.split("-");
			if (split == null || split.length <= 0) {
				break;
			}

			if (1 <= split.length && StringUtil.isNumeric(split[0])) {
				mYear = Integer.parseInt(split[0]);
			}

			if (2 <= split.length && StringUtil.isNumeric(split[1])) {
				mMonthOfYear = Integer.parseInt(split[1]);
			}

			if (3 <= split.length && StringUtil.isNumeric(split[2])) {
				mDayOfMonth = Integer.parseInt(split[2]);
			}

			DatePickerDialog dialogBirth = null;
			try {
				// The stored month is 1-based and the picker's is 0-based, so month 5 is passed as
				// 4.
				dialogBirth = new DatePickerDialog(this, this, mYear,
						mMonthOfYear - 1, mDayOfMonth);

				dialogBirth.setButton(getString(android.R.string.ok),
						dialogBirth);

				dialogBirth.setButton2(getString(android.R.string.cancel),
						new CancelDialogListener(this, id));

				return dialogBirth;

			} catch (Exception e) {
				ToastUtils
						.showToast(
								R.string.system_date_picker_dialog_exception,
								false);
			}
			break;

		case 100:// 省份
			PrinofenAlertDialog dialogPro = DialogFactory
					.createListDialog(this, 100,
							getString(R.string.select)
									+ getString(R.string.on_province),
							mProvinceArray, mProvinceIndex, this);
			dialogPro.setDialogPadding(30, 100, 30, 100);
			return dialogPro;

		case 0:
			// Age warning using mDialogAlert; its OK goes to onWarningDialogOK, which reopens the
			// birthday picker.
			return DialogFactory.createConfirmDialog(this,
					0, mDialogAlert,
					getString(android.R.string.ok),
					getString(android.R.string.cancel), this);
		case 106:
			PrinofenAlertDialog dialogReceivePrinofen = DialogFactory
					.createConfirmDialog(
							this,
							id,
							getResources()
									.getString(
											R.string.canel_receive_feiton_message),
							getString(android.R.string.ok),
							getString(android.R.string.cancel), this);
			dialogReceivePrinofen
					.setTitle(R.string.canel_receive_feiton_message_title);
			return dialogReceivePrinofen;
		case 700:
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_bind_mobilenumber,
					null);
			// Bind-mobile dialog built from an inflated layout; dialog is final so the relogin
			// link can dismiss it.
			final Dialog dialog = DialogFactory
					.createCustomDialog(this, 700, this
									.getString(R.string.bind_mobilenumber),
							view,
							this.getString(R.string.bind),
							this.getString(android.R.string.cancel),
							new BindMobileNumberListener(this));

			TextView mRelogin = (TextView) view
					.findViewById(R.id.textview_relogin);
			mRelogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Relogin is started from the link, then the dialog closes.
					PortraitManager.getAccountManager().relogin();
					dialog.dismiss();
				}
			});
			return dialog;

		}
		return super.onCreateDialog(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget
	 * .DatePicker, int, int, int)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Rejects years outside the allowed age range; month is stored 1-based, so the picker's
		// 0-based month gets +1.
		if (checkAgeOK(year)) {

			String str = DateFormatter.format(year, monthOfYear + 1,
					dayOfMonth);
			mTextViewBirth.setText(str);
			m_datavalue = str;
			mIsBirthSet = true;
		} else {
			mDialogAlert = getString(R.string.str_age_limit_tip);
			showDialog(0);
		}

		// Removes the cached picker so the next showDialog rebuilds it from the current
		// m_datavalue.
		removeDialog(SysConstants.DIALOG_ID_PICK_BIRTHDAY);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the collected edits before the default key handling runs.
			saveUserInfo();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListDialogCancel(int id, ListAdapter adapter) {

	}

	@Override
	public void onListDialogOK(int id, ListAdapter adapter, int which) {
		switch (id) {
		case 100:
			// Rebuilds the city names for the new province and drops the cached city dialog so it
			// shows the new list.
			mCityArray = updateCity(which);
			removeDialog(101);
			this.mProvinceIndex = which;
			// Positions 1 to 4 preselect city index 1, the first real entry, and others use the
			// placeholder, e.g. which=2 gives 1 and which=7 gives 0.
			if (which > 0 && which < 5) {
				this.mCityIndex = 1;
			} else {
				this.mCityIndex = 0;
			}

			mTextViewProvince.setText(this.mProvinceArray[this.mProvinceIndex]);
			this.setCityStatus(this.mProvinceIndex);
			mTextViewCity.setText(this.mCityArray[this.mCityIndex]);
			break;
		case 101:
			this.mCityIndex = which;
			mTextViewCity.setText(this.mCityArray[this.mCityIndex]);
			break;
		case 300:
			switch (which) {
			case LIST_DIALOG_ITEM_IDX_BROWSE_IMAGE:
				this.startActivityGallery();
				ActionLogger.log((byte) -24);
				break;
			case LIST_DIALOG_ITEM_IDX_CREATE_IMAGE:
				this.startActivityCamera();
				ActionLogger.log((byte) -25);
				break;
			default:
				// The set-photo list is expected to have exactly the two positions handled above.
				throw new IllegalArgumentException();
			}
			break;
		case 535:
			mSexId = which;
			mTextViewSex.setText(STR_SEX[mSexId]);
			break;
		}
	}

	@Override
	protected void onLogicEventUI(Object source, int eventId, Object[] params) {
		if (source == PortraitManager.getInstance()) {
			switch (eventId) {
			case 10:
				// Portrait event 10 carries a Bitmap in params[0]; it is ignored once the user has
				// cropped a new portrait, so the local choice stays shown.
				Bitmap bitmap = (Bitmap) params[0];

				if (!mIsHeadIcon && bitmap != null) {
					mImageViewPhotoShow.setImageBitmap(bitmap);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The keyboard hides on ACTION_MOVE, that is when the user scrolls.
		// Returning false lets the ScrollView still handle the touch.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ToastUtils.hideKeyboard(this, mTextViewNameShow);
		}
		return false;
	}

	@Override
	public void onWarningDialogOK(int id) {

		switch (id) {
		case 0:
			// OK on the age warning (dialog 0) reopens the birthday picker, which is rebuilt from
			// the unchanged m_datavalue.
			showDialog(SysConstants.DIALOG_ID_PICK_BIRTHDAY);
			break;
		default:
			break;
		}

	}

}
