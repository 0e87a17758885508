/*
 * An activity for viewing and editing the signed-in user's own profile and portrait. It first
 * shows a loading layout and registers for data key 9. doProcessor stores the delivered
 * UserProperties and prepares the birthday string. handleMessage then inflates the real layout and
 * calls initFindView before initViewValue, which needs those views and userInfo already set.
 * Leaving with Back or Save runs saveUserInfo: it sends the portrait request if a new picture was
 * chosen, and the profile request only if a field changed and passes checkUserInfo. Otherwise it
 * shows a warning and keeps the user on the page.
 */
package cn.com.prinofen.android.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.PicFactory;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置个人信息页面. 在该页面中编辑自己的个人信息, 并包括个人头像设置.
 */

public class SettingPersonalActivity extends AbstractBaseActivity implements
		DatePickerDialog.OnDateSetListener, View.OnClickListener,
		DialogInterface.OnClickListener {
	private ImageView photo;// 头像
	private TextView m_prinofen_no;// 飞信号
	private TextView m_mobile_no;// 手机号
	private Button m_bn_Photo;// 修改头像按钮
	private ImageView mLevel;
	private TextView mExperience; // 经验
	private TextView m_score;// 积分
	private EditText m_et_Nickname;// 昵称
	private EditText m_et_Moodphrase;// 心情短语
	private EditText m_et_name;// 真实姓名
	private EditText m_et_phone_no;// 电话号码
	private EditText m_et_email;// 邮箱
	private EditText m_et_birthday;// 生日
	private Spinner m_spn_sex;// 性别
	private ImageView m_im_birthday;// 生日图片按钮
	/**
	 * Filled from R.array.str_gendertable in initFindView. Its order must match getGenderToIndex,
	 * because the spinner position is both compared with that index and sent as the gender value.
	 */
	private String[] STR_SEX = null;// 存放性别

	private ImageView iv_vip_lv;

	/**
	 * Set only in doProcessor, from the first element of the delivered array. It stays null until
	 * then, and doInit does nothing while it is null.
	 */
	private UserProperties userInfo;
	private static final int MENU_SAVE = 0;// 保存按钮
	private static final int MENU_CANCEL = 1;// 取消

	/**
	 * Positions of the entries in R.array.set_photo_mode, compared with the selected item in
	 * onListDialogOK.
	 */
	private static final int LIST_DIALOG_ITEM_IDX_GET_DEFAULT_PORTRAIT = 0;
	private static final int LIST_DIALOG_ITEM_IDX_BROWSE_IMAGE = 1;
	private static final int LIST_DIALOG_ITEM_IDX_CREATE_IMAGE = 2;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_GET_DEFAULT_PORTRAIT = 0;
	private static final int REQUEST_CODE_BROWSE_IMAGE = 111;
	private static final int REQUEST_CODE_CREATE_IMAGE = 112;
	/**
	 * Becomes true once onActivityResult accepts a new portrait bitmap. saveUserInfo sends the
	 * portrait only when this is true and mPortraitData is non-null.
	 */
	private boolean isHeadIcon;
	public final static String MINE_TYPE_IMAGE = "image/*";
	/**
	 * JPEG bytes at quality 100 of the scaled portrait, written by setPortrait.
	 */
	private byte[] mPortraitData;

	Calendar m_cal;
	/**
	 * Birthday as zero-padded year-month-day text, set by setValue or initDate. It is shown in the
	 * birthday field and parsed by getYear, getMonth and getDay.
	 */
	String m_datavalue;

	/**
	 * 提示信息, 其中 m_tip[7] 记录联系状态
	 */
	public String[] m_tip = new String[9];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup happens later, through the base class hooks and the data callbacks.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() {
		// A placeholder loading layout; handleMessage replaces it with the real page once user
		// data arrives.
		return R.layout.fetionloading;
	}

	/**
	 * Left empty: the views exist only after handleMessage switches layouts, so they are found in
	 * initFindView.
	 */
	@Override
	public void doInitFindView() {

	}

	/**
	 * Chooses where the birthday comes from: a non-empty stored value goes through setValue,
	 * otherwise today's date is used. Either way m_datavalue holds a date whenever userInfo is
	 * set.
	 */
	@Override
	public void doInit() {
		if (userInfo != null) {
			if (userInfo.getBirthday() != null
					&& !userInfo.getBirthday().equals("")) {
				setValue(userInfo.getBirthday());
			} else {
				// 如果没有生日则设置当前系统时间
				initDate();
			}
		}
	}

	/**
	 * 初始化视图
	 */
	public void initViewValue() {
		photo = (ImageView) findViewById(R.id.photo);
		// These view fields are null until initFindView has run, so it must come first.
		m_prinofen_no.setText(userInfo.getPrinofenId());
		m_mobile_no.setText(userInfo.getMobileNumber());
		 // Hides the level view when PicFactory returns no bitmap for the score level.
		 Bitmap levelBitmap = PicFactory.getLevelBitmap(userInfo.getScoreLevel(), this);
		 if (levelBitmap != null) {
		 mLevel.setImageBitmap(levelBitmap);
		 } else {
		 mLevel.setVisibility(View.GONE);
		 }
		 mExperience.setText(String.valueOf(userInfo.getExperience()));
		m_score.setText(userInfo.getScore() + "");
		m_et_Nickname.setText(userInfo.getNickname());
		m_et_Moodphrase.setText(userInfo.getImpresa());
		m_et_name.setText(userInfo.getRealName());
		m_spn_sex.setSelection(userInfo.getGenderToIndex());
		m_et_birthday.setText(m_datavalue);
		m_et_phone_no.setText(userInfo.getWorkPhone());
		m_et_email.setText(userInfo.getWorkEmail());
		iv_vip_lv = (ImageView) findViewById(R.id.iv_vip_lv);
		// The VIP badge index is 1 for a VIP level of zero or less and 4 for any positive level;
		// it is passed with 5 to PicFactory.createCutBitmap.
		int index = 1;
		if (userInfo.getVipLevel() > 0) {
			index = 4;
		}
		Bitmap bit = BitmapFactory.decodeResource(getResources(),
				R.drawable.viplevel);
		iv_vip_lv.setImageBitmap(PicFactory.createCutBitmap(bit, 5, index));

		// The switch has only a default branch, so the body runs for every state.
		switch (userInfo.getState()) {
		default:
			m_tip[7] = userInfo.getContactState() + "";
			// Looks up cached data for this user with key 12. If something is returned, it is cast
			// to Portrait and decoded as the background; otherwise the default background set in
			// initFindView stays.
			BaseDataElement bde = mPrinofenClient.getData(userInfo.getUri(),
					12);
			if (bde != null) {
				Portrait portrait = (Portrait) bde;
				photo.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
						.decodeByteArray(portrait.getData(), 0, portrait
								.getData().length)));
			}
			break;
		}
	}

	/**
	 * Compares each editable field with the value in userInfo and returns true if any one differs.
	 * getStr never returns null, so the equals calls are made on a real string. A stored value of
	 * null is therefore counted as changed even when the field is empty.
	 */
	public boolean isNeedSaveInfo() {
		boolean isNeedSaveInfo = false;
		String originalNickname = userInfo.getNickname();
		String currentNickname = getStr(m_et_Nickname);
		if (!currentNickname.equals(originalNickname)) {
			isNeedSaveInfo = true;
		}
		String originalImpresa = userInfo.getImpresa();
		String currentImpresa = getStr(m_et_Moodphrase);
		if (!currentImpresa.equals(originalImpresa)) {
			isNeedSaveInfo = true;
		}
		String originalRealName = userInfo.getRealName();
		String currentRealName = getStr(m_et_name);
		if (!currentRealName.equals(originalRealName)) {
			isNeedSaveInfo = true;
		}
		int originalGender = userInfo.getGenderToIndex();
		int currentGender = m_spn_sex.getSelectedItemPosition();
		if (currentGender != originalGender) {
			isNeedSaveInfo = true;
		}
		// With no stored birthday the field shows today's date from initDate, so the comparison
		// reports a change.
		String originalBirthday = userInfo.getBirthday();
		String currentBirthday = getStr(m_et_birthday);
		if (!currentBirthday.equals(originalBirthday)) {
			isNeedSaveInfo = true;
		}
		String originalWorkPhone = userInfo.getWorkPhone();
		String currentWorkPhone = getStr(m_et_phone_no);
		if (!currentWorkPhone.equals(originalWorkPhone)) {
			isNeedSaveInfo = true;
		}
		String originalWorkEmail = userInfo.getWorkEmail();
		String currentWorkEmail = getStr(m_et_email);
		if (!currentWorkEmail.equals(originalWorkEmail)) {
			isNeedSaveInfo = true;
		}
		return isNeedSaveInfo;
	}

	/**
	 * 取出输入框中的文字
	 * 
	 * @param editText
	 * @return 用户信息存放的值,不能是null
	 */
	private String getStr(EditText editText) {
		// Returns "" rather than null when the field has no text.
		String userInfoString = "";
		if (editText.getText() != null) {
			userInfoString = editText.getText().toString();
		}
		return userInfoString;
	}

	/**
	 * 初始化界面内容
	 */
	public void initFindView() {
		// 取出性别选择初始化下拉菜单
		STR_SEX = getResources().getStringArray(R.array.str_gendertable);

		photo = (ImageView) findViewById(R.id.photo);
		m_prinofen_no = (TextView) findViewById(R.id.prinofen_no);
		m_mobile_no = (TextView) findViewById(R.id.mobile_no);
		// 修改头像
		m_bn_Photo = (Button) findViewById(R.id.btn_change_photo);
		// 级别
		mLevel = (ImageView) findViewById(R.id.level_info);
		// 经验
		mExperience = (TextView) findViewById(R.id.empirical);
		m_score = (TextView) findViewById(R.id.score);
		m_et_Nickname = (EditText) findViewById(R.id.et_nickname);
		m_et_Moodphrase = (EditText) findViewById(R.id.et_moodphrase);
		m_et_name = (EditText) findViewById(R.id.et_name);
		m_spn_sex = (Spinner) findViewById(R.id.spn_sex);
		m_et_birthday = (EditText) findViewById(R.id.et_birthday);
		m_im_birthday = (ImageView) findViewById(R.id.im_birthday);
		m_et_phone_no = (EditText) findViewById(R.id.et_phone_no);
		m_et_email = (EditText) findViewById(R.id.et_email);

		m_im_birthday.setOnClickListener(this);
		m_et_birthday.setOnClickListener(this);
		m_bn_Photo.setOnClickListener(this);
		photo.setBackgroundResource(R.drawable.prinofen_default);
		// 为下拉列表设置内容显示样式
		ArrayAdapter<String> aspnCountries = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, STR_SEX);
		aspnCountries
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spn_sex.setAdapter(aspnCountries);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves before leaving. When saveUserInfo returns false, validation has failed and a
		// warning is showing, so the event is consumed and the page stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!saveUserInfo()) {
				return true;
			} else {
				// On success it goes back to SettingActivity and finishes this page.
				Intent intent = new Intent();
				intent.setClass(this, SettingActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 创建Menu菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.save).setIcon(
				android.R.drawable.ic_menu_save);
		menu.add(0, MENU_CANCEL, 0, R.string.cancel).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE:
			// Save reuses the Back path. onKeyDown never reads the event for the Back key, so
			// passing null is fine.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case MENU_CANCEL:
			// Cancel leaves without calling saveUserInfo, so edits and any newly picked portrait
			// are not sent.
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}

	/**
	 * 检查信息输入
	 * 
	 * @return 输入信息合法返回ture
	 */
	private boolean checkUserInfo() {
		// Checks in order: the nickname must be non-empty and differ from the guest string, the
		// email must pass isEmailAdress, and the age must be within range. Each failure stores its
		// message in m_dialog_alert for dialog 0.
		try {
			String strNickName = getStr(m_et_Nickname).trim();
			if (strNickName == null || strNickName.equals("")
					|| strNickName.equals(getString(R.string.str_guest))) {
				m_dialog_alert = getString(R.string.str_null_nickname);
				return false;
			} else {
				String mailString = getStr(m_et_email).trim();
				if (!isEmailAdress(mailString)) {
					m_dialog_alert = getString(R.string.str_mail_limit_tip);
					return false;
				} else {
					// Age counts whole years only. A birth year one before the current year gives
					// 1 and is rejected; 99 years before passes, and 100 is rejected.
					int i = getCurrentYear() - getYear();
					if (i < 2 || i > 99) {
						m_dialog_alert = getString(R.string.str_age_limit_tip);
						return false;
					}
					return true;
				}
			}
		} catch (Exception e) {

		}
		// Reached only when an exception escapes the checks above, for example when m_datavalue
		// cannot be parsed. In that case the input counts as valid.
		return true;
	}

	/**
	 * 简单地判断一个字符串是否为电子邮件
	 * 
	 * @param str
	 * @return 合法或空返回ture
	 */
	private boolean isEmailAdress(String str) {
		// An empty or null address returns true, so the email field is optional.
		if (str != null && str.length() > 0) {
			int j = 0;
			for (int i = 0; i < str.length(); i++)
				if (str.charAt(i) == '@')
					j++;

			// The text must contain exactly one '@' before the pattern is tried.
			if (j != 1)
				return false;
			String regEx = "[\\w.-]+@([\\w-]+\\.)+[a-z]{2,}";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			return m.matches();
		} else {
			return true;
		}
	}

	/**
	 * 提交头像和个人信息
	 */
	private boolean saveUserInfo() {
		// The portrait request goes out before, and independently of, profile validation. It is
		// skipped if setPortrait failed to encode and left mPortraitData null.
		if (isHeadIcon && mPortraitData != null) {
			final Request req = new Request(Constants.REQ_SET_SELF_PORTRAIT,
					(RequestListener) getApplication());

			req.addParameter("setting_type", new Integer(3));
			req.addParameter("p_file_type",
					"image/jpeg");
			req.addParameter("p_file_body",
					mPortraitData);
			mPrinofenClient.handleRequest(req);
		}
		// Returning false keeps the user on the page while dialog 0 shows the message set by
		// checkUserInfo.
		if (isNeedSaveInfo()) {
			boolean t = checkUserInfo();
			if (t) {
				final Request req = new Request(
						Constants.REQ_SET_USERINFO,
						(RequestListener) getApplication());
				req.addParameter("setting_type", new Integer(0));
				req.addParameter("userinfo_nickname",
						getStr(m_et_Nickname));
				req.addParameter("userinfo_impresa",
						getStr(m_et_Moodphrase));
				req.addParameter("user_name", getStr(m_et_name));
				// Gender is sent as the spinner position in text, such as "1".
				req.addParameter("userinfo_gender", ""
						+ m_spn_sex.getSelectedItemPosition());
				req.addParameter("userinfo_birthD",
						getStr(m_et_birthday));
				req.addParameter("userinfo_phone",
						getStr(m_et_phone_no));
				req.addParameter("userinfo_email", getStr(m_et_email));
				mPrinofenClient.handleRequest(req);
				return true;
			} else {
				showDialog(0);
				return false;
			}
		}
		// Nothing changed, so the caller may leave.
		return true;
	}

	/**
	 * 创建提示、生日选择和头像设置对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Shows the message that checkUserInfo stored in m_dialog_alert.
		case 0:
			return createWarningDialog(this, 0, m_dialog_alert,
					getString(R.string.ok), null, null);
		case SysConstants.DIALOG_ID_PICK_BIRTHDAY:
			int year = 1900;
			int month = 2;
			int day = 1;
			// The default values above apply only when there is no stored birthday.
			if (userInfo != null && userInfo.getBirthday() != null
					&& !userInfo.getBirthday().equals("")) {
				// Reads the year up to the first dash and the month up to the second. A month text
				// of "03" gives 3, which becomes picker month 2 because the picker counts months
				// from 0.
				String str = userInfo.getBirthday();
				int index = str.indexOf("-");
				year = Integer.parseInt(str.substring(0, index));
				str = str.substring(index + 1);
				index = str.indexOf("-");
				month = Integer.parseInt(str.substring(0, index));
				// Takes exactly the two characters after the second dash, so the day must be
				// zero-padded.
				day = Integer.parseInt(str.substring(index + 1, index + 3));
				userInfo.getBirthday().split("-");
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(this, this,
					year, month - 1, day);
			// OK is routed to the DatePickerDialog itself, which reports the date to onDateSet.
			// Cancel is routed to this activity's onClick(DialogInterface, int).
			datePickerDialog
					.setButton(getString(R.string.ok), datePickerDialog);
			datePickerDialog.setButton2(getString(R.string.cancel), this);
			return datePickerDialog;
		case SysConstants.DIALOG_ID_SET_PHOTO:
			// The chosen mode is delivered to onListDialogOK.
			return createListDialog(this, id, getString(R.string.set_portrait),
					getResources().getStringArray(R.array.set_photo_mode), 0,
					this);
		}
		return null;
	}

	// 日历控件监听
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Pads month and day to two digits, so a picker month index of 2 with day 5 gives
		// "-03-05". setValue then updates m_datavalue, so the age check uses the picked year.
		int month = monthOfYear + 1;
		int day = dayOfMonth;
		String temp = Integer.toString(year)
				+ "-"
				+ (month > 9 ? "" : "0")
				+ Integer.toString(month)
				+ "-"
				+ (day > 9 ? "" : "0")
				+ Integer.toString(day);
		m_et_birthday.setText(temp);
		setValue(m_et_birthday.getText().toString());
	}

	// 点击监听
	@Override
	public void onClick(View v) {
		// The birthday text field also uses this listener but matches neither branch, so tapping
		// it does nothing here.
		if (v.equals(m_im_birthday)) {
			showDialog(SysConstants.DIALOG_ID_PICK_BIRTHDAY);
		} else if (v.equals(m_bn_Photo)) {
			showDialog(SysConstants.DIALOG_ID_SET_PHOTO);
		}
	}

	@Override
	public void onListDialogOK(int id, CharSequence[] items, int selectedItem) {
		switch (id) {
		// Only list dialog id 300 is handled; any other id or item index throws
		// IllegalArgumentException.
		case 300:
			switch (selectedItem) {
			case LIST_DIALOG_ITEM_IDX_GET_DEFAULT_PORTRAIT:
				Intent intent = new Intent(this, GetDefaultPortrait.class);
				startActivityForResult(intent,
						REQUEST_CODE_GET_DEFAULT_PORTRAIT);
				break;

			case LIST_DIALOG_ITEM_IDX_BROWSE_IMAGE:
				// Asks an image picker for a square 96 by 96 crop, returned as a bitmap in the
				// "data" extra, for pickers that support these extras. If no activity can handle
				// the intent, the exception is swallowed and nothing happens.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
				i.setType(MINE_TYPE_IMAGE);
				i.putExtra("crop", "true");
				i.putExtra("aspectX", 1);
				i.putExtra("aspectY", 1);
				i.putExtra("outputX", 96);
				i.putExtra("outputY", 96);
				try {
					i.putExtra("return-data", true);
					startActivityForResult(i, REQUEST_CODE_BROWSE_IMAGE);
				} catch (ActivityNotFoundException e) {
				}
				break;

			case LIST_DIALOG_ITEM_IDX_CREATE_IMAGE:
				// The camera result may arrive as a URI or as a bitmap in "data"; onActivityResult
				// handles both.
				Intent capture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				capture.putExtra(Intent.EXTRA_STREAM, true);
				startActivityForResult(capture, REQUEST_CODE_CREATE_IMAGE);
				break;

			default:
				throw new IllegalArgumentException();
			}
			break;

		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GET_DEFAULT_PORTRAIT:
			if (resultCode == RESULT_OK) {
				// The picked drawable id comes from the "type" extra, falling back to
				// R.drawable.contact_portrait_male.
				int resid = data.getIntExtra("type",
						R.drawable.contact_portrait_male);
				Bitmap t = BitmapFactory.decodeResource(getResources(), resid);
				setPortrait(t);
				isHeadIcon = true;
			}
			break;

		case REQUEST_CODE_BROWSE_IMAGE:
			if (resultCode == RESULT_OK) {
				// If the result has no extras, the portrait is left unchanged.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap img = (Bitmap) extras.getParcelable("data");
					setPortrait(img);
					isHeadIcon = true;
				}
			}
			break;

		case REQUEST_CODE_CREATE_IMAGE:
			if (resultCode == RESULT_OK) {
				Bitmap b = null;
				// A bitmap in "data" is used only when there is no URI. Otherwise the image is
				// decoded from the URI's stream, which is always closed. If the file is not found,
				// the error is logged and the portrait is unchanged.
				Uri uri = data == null ? null : data.getData();
				if (uri == null && data != null) {
					b = (Bitmap) data.getParcelableExtra("data");
				}

				ContentResolver cr = getContentResolver();
				try {
					if (b == null && uri != null) {
						InputStream in = cr.openInputStream(uri);
						try {
							b = BitmapFactory.decodeStream(in);
						} finally {
							try {
								in.close();
							} catch (IOException e) {
							}
						}
					}

					if (b != null) {
						setPortrait(b);
						isHeadIcon = true;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}

		// Passed on for every request code, including the three handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * setting portrait by bitmap object, generate portrait image data related
	 * 
	 * @param portrait
	 */
	private void setPortrait(Bitmap portrait) {
		// Each side is capped at 96 on its own, which can change the aspect ratio. For example,
		// 200x150 becomes 96x96 with scales 0.48 and 0.64, and 80x120 becomes 80x96 with scales 1
		// and 0.8.
		int width = portrait.getWidth();
		int height = portrait.getHeight();
		int newWidth = width, newHeight = height;
		for (; newWidth > 96; newWidth--)
			;
		for (; newHeight > 96; newHeight--)
			;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(portrait, 0, 0, width,
				height, matrix, true);

		mPortraitData = null;
		// Starts with room for four bytes per pixel, so the JPEG output rarely needs to grow the
		// buffer.
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				resizedBitmap.getWidth() * resizedBitmap.getHeight() * 4);
		try {
			// On IOException, mPortraitData stays null and the view keeps its old image, so
			// saveUserInfo will not send a portrait.
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG,
					100, out);
			out.flush();
			out.close();
			mPortraitData = out.toByteArray();
			photo.setBackgroundDrawable(new BitmapDrawable(resizedBitmap));
		} catch (IOException e) {
		}

		// Recycles the input when a new bitmap was made, so callers must not use the passed bitmap
		// afterwards. The identity check keeps it alive if createBitmap returned the same object.
		if (portrait != null && resizedBitmap != portrait) {
			portrait.recycle();
		}
	}

	/**
	 * setting portrait by resource id, generate portrait image data related
	 * 
	 * @param drawableId
	 */
	private void setPortrait(int drawableId) {
		Bitmap t = BitmapFactory.decodeResource(getResources(), drawableId);
		setPortrait(t);
	}


	@Override
	public void doProcessor(int datakey, int dataAction, Object datas) {
		// Only data key 9 with action 0 is used. It stores the first array element as the user's
		// properties and prepares the birthday; other keys are ignored.
		switch (datakey) {
		case 9:
			switch (dataAction) {
			case 0:
				if (datas != null) {
					BaseDataElement[] temp = (BaseDataElement[]) datas;
					userInfo = (UserProperties) temp[0];
					doInit();
				}
				break;
			}
			return;
		}
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
		// For key 9 with action 0, it switches to the real layout, finds the views, then fills
		// them. Filling relies on userInfo, which doProcessor sets for the same key.
		switch (datakey) {
		case 9:
			switch (dataAction) {
			case 0:
				if (datas != null) {
					setContentView(R.layout.activity_setting_personal);
					initFindView();
					initViewValue();
				}
				break;
			}
			return;
		}
	}


	@Override
	public void dofinish() {
		finish();

	}

	/**
	 * 显示生日
	 */
	public void setValue(String value) {

		// Parses the value the same way as onCreateDialog, then writes it back through Calendar.
		// Calendar is lenient by default, so an out-of-range month such as 13 rolls into January
		// of the next year.
		String str = value;
		int index = str.indexOf("-");
		int year = Integer.parseInt(str.substring(0, index));
		str = str.substring(index + 1);
		index = str.indexOf("-");
		int month = Integer.parseInt(str.substring(0, index));
		int day = Integer.parseInt(str.substring(index + 1, index + 3));
		// Created on first use and reused on later calls.
		if (m_cal == null) {
			m_cal = Calendar.getInstance();
		}
		m_cal.set(Calendar.YEAR, year);
		m_cal.set(Calendar.MONTH, month - 1);
		m_cal.set(Calendar.DAY_OF_MONTH, day);
		m_datavalue = value;
		int currentY = m_cal.get(Calendar.YEAR);
		int currentM = m_cal.get(Calendar.MONTH) + 1;
		int currentD = m_cal.get(Calendar.DAY_OF_MONTH);
		m_datavalue = Integer.toString(currentY)
				+ "-"
				+ (currentM > 9 ? "" : "0")
				+ Integer.toString(currentM)
				+ "-"
				+ (currentD > 9 ? "" : "0")
				+ Integer.toString(currentD);
	}

	private void initDate() {
		// Used when there is no stored birthday, so age checks see a current-year date.
		Calendar c = Calendar.getInstance();
		int currentY = c.get(Calendar.YEAR);
		int currentM = c.get(Calendar.MONTH) + 1;
		int currentD = c.get(Calendar.DAY_OF_MONTH);
		m_datavalue = Integer.toString(currentY)
				+ "-"
				+ (currentM > 9 ? "" : "0")
				+ Integer.toString(currentM)
				+ "-"
				+ (currentD > 9 ? "" : "0")
				+ Integer.toString(currentD);
	}

	/**
	 * 提出年值,注意,不是索引
	 * 
	 * @return
	 */
	public int getYear() {
		// The year is the text before the first dash.
		int yearIndex = m_datavalue.indexOf("-");
		String year = m_datavalue.substring(0, yearIndex);
		return Integer.valueOf(year);

	}

	/**
	 * 提出月值
	 * 
	 * @return
	 */
	public int getMonth() {
		String value = m_datavalue;
		int yearIndex = value.indexOf("-");
		// The month is the text between the first and second dashes.
		int monthIndexEnd = value.indexOf("-", (yearIndex) + 1);
		String month = m_datavalue.substring(yearIndex + 1, monthIndexEnd);
		return Integer.valueOf(month);
	}

	/**
	 * 提出天的值,注意，不是索引
	 * 
	 * @return
	 */
	public int getDay() {
		String value = m_datavalue;
		// The day is everything after the last dash, so trailing text would make parsing throw.
		int dayIndex = value.lastIndexOf('-');
		String day = m_datavalue.substring(dayIndex + 1, value.length());
		return Integer.valueOf(day);
	}

	/**
	 * 今日的年
	 * 
	 * @return
	 */
	public int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 今日的月，注意不是索引
	 * 
	 * @return
	 */
	public int getCurrentMonth() {
		// Calendar months start at 0, so 1 is added.
		return 1 + Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * 今日的日,注意不是索引
	 * 
	 * @return
	 */
	public int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// Registers only key 9, the one doProcessor and handleMessage act on.
		int[] dataEvents = { 9 };
		return dataEvents;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 // Only which == 1 is forwarded to the DatePickerDialog's own onClick, with the dialog
		 // cast to that type; any other value is ignored here.
		 if (which == 1) {  
	            ((DatePickerDialog) dialog).onClick(dialog, which);  
	        } 

	}

	@Override
	public void doSwitchLayout(int id) {
		// Lets the base class replace the whole layout by id.
		setContentView(id);
	}
}
