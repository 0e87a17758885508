/*
 * Lets the logged-in user edit their nickname, signature, gender, birthday, region and portrait.
 * The user's row is read through the content resolver into a cursor that stays open for the
 * activity's life. A content observer on that cursor refreshes the form and the portrait whenever
 * the row changes. Edits are held in fields. On confirm, each field is compared with the cursor's
 * row, and only the changed values go into one action intent sent through sendAction. A new
 * portrait comes from the camera or the gallery and is handed to ShowPhotoImageActivity. The
 * camera file path survives activity recreation through the saved instance state.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.PrinofenDatePicker;

import java.io.File;

/**
 * Serves as its own click listener, and onClick dispatches on view id. The title-bar confirm
 * button gets the fixed id mConfirmBtId so it can share that switch with the layout views.
 */
public class EditUserInfoActivity extends BaseActivity implements OnClickListener{
	private final String TAG = "EditUserInfoActivity";

	/** 相机拍照调用码 **/
	private static final int REQUEST_CODE_CAMERA = 0x70;
	/** 拍后裁剪码 **/
	public static final int REQUEST_CODE_CUT_PHOTO_RESULT = 0x74;
	/** 选择地区结果码 **/
	public static final int REQUEST_CODE_SELECT_LOCATION_RESULT = 0x75;
	/** 相机拍照路径的保存键 **/
	private static final String CAMERA_PICTURE_PATH = "camera_picture_path";

	/** 完成按钮id **/
	private final int mConfirmBtId = 100;
	/** 完成按钮view **/
	private Button mConfirmBt;
	/** 手机相册选择码 **/
	private final int REQUEST_CODE_BROWSEIMAGE = 0x6f;

	private ImageView mPortraitIV;
	private EditText mNickNameET;
	private EditText mImpresaET;
	private LinearLayout mGenderLayout;
	private TextView mGenderTV;
	private LinearLayout mBirthdayLayout;
	private TextView mBirthdayTV;
	private LinearLayout mAddressLayout;
	private TextView mAddressTV;

	/**
	 * These four hold the form's current values. The isXChanged checks compare them with the
	 * cursor row, and sendUserInfo puts the changed ones into the save intent.
	 */
	private String mNickName;
	private String mImpresa;
	private String mBirthday;
	private String mAddressCode;
	private ProgressDialogF mProgressDialog;

	/**
	 * Filled from R.array.str_gender in initViews. The gender code is used 1-based against it, so
	 * code 1 shows STR_SEX[0] and code 2 shows STR_SEX[1].
	 */
	private String[] STR_SEX = null;
	/** 性别 **/
	private int mGenderSelectIndex = 0;
	private Dialog mGenderEidtDialog;
	/**
	 * Opened in initData and closed and set to null in onDestroy. The change checks move it to its
	 * first row before each read, so no code may rely on where it is positioned.
	 */
	private Cursor mCursor;
	private Handler mHandler;

	/** 头像保存地址 **/
	private File mPortraitDir;
	/** 头像下载地址 **/
	private String mPortraitUrl;
	/** 拍照文件 **/
	private File mCameraPicture;
	/** 相机拍照保存路径 **/
	private String mCameraPicturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)
			DebugLog.log("EditUserInfoActivity-->onCreate");
		// Restores the camera file path after the activity is recreated. Without it, a camera
		// result arriving after recreation would open ShowPhotoImageActivity with a null path.
		if (mCameraPicturePath == null) {
			if (savedInstanceState != null) {
				mCameraPicturePath = savedInstanceState.getString(CAMERA_PICTURE_PATH);
			}
		}
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		// Base portrait address from the per-account config with the GetPortrait path appended.
		// downloadPhoto later appends the row's uri and crc to it.
		mPortraitUrl = ConfigReader.getValue(EditUserInfoActivity.this,
				Account2.getLoginName(), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		setContentView(R.layout.activity_edit_user_info);
		setTitle(R.string.user_message_update_infor_prompt);
		// Order matters here. initViews must run first because initData fills those views and
		// indexes STR_SEX, and the portrait URL above must be set before loadPhoto uses it.
		initViews();
		initData();
		loadPhoto();
	}

	private void loadPhoto() {
		/** 初始化页面进行头像加载 **/
		downloadPhoto();
		/** 缓存登陆结束时同步头像的广播接收器 **/
		BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver reloads the portrait when it receives the cache-login action, so
				// the image can follow a login that finishes after this screen opened.
				if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent.getAction())){
					PrinofenLog.d(TAG,"-------receive cache login broadcast,sync photo--");
					downloadPhoto();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled)
			DebugLog.log("EditUserInfoActivity-->onResume");
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before super.onDestroy. Any exception is only logged, so teardown
		// still continues.
		try {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		} catch (Exception e) {
			PrinofenLog.d(TAG,e.toString());
		}
		super.onDestroy();
		if (DebugLog.enabled)
			DebugLog.log("EditUserInfoActivity-->onDestroy");
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// Shown while a save request is pending. The back key can cancel it, but a touch outside
		// cannot.
		mProgressDialog = new ProgressDialogF(EditUserInfoActivity.this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);

		/** 添加确定按钮 **/
		LayoutInflater inflater = LayoutInflater.from(EditUserInfoActivity.this);
		// The inflated title-bar button is given id 100 so onClick's mConfirmBtId case matches it.
		// It is then passed to requestWindowTitle.
		mConfirmBt = (Button) inflater.inflate(R.layout.titlebar_button,
				null);
		mConfirmBt.setId(mConfirmBtId);
		mConfirmBt.setText(android.R.string.ok);
		requestWindowTitle(false, mConfirmBt);
		mConfirmBt.setOnClickListener(this);

		mPortraitIV = (ImageView) findViewById(R.id.img_id_user_portrait);
		mPortraitIV.setOnClickListener(this);
		mNickNameET = (EditText) findViewById(R.id.et_id_nick_name);
		mImpresaET = (EditText) findViewById(R.id.et_id_impresa);
		mGenderLayout = (LinearLayout) findViewById(R.id.layout_id_gender);
		mGenderLayout.setOnClickListener(this);
		mGenderTV = (TextView) findViewById(R.id.tv_id_gender);
		STR_SEX = getResources().getStringArray(R.array.str_gender);
		mBirthdayLayout = (LinearLayout) findViewById(R.id.layout_id_birthday);
		mBirthdayLayout.setOnClickListener(this);
		mBirthdayTV = (TextView) findViewById(R.id.tv_id_birthday);
		mAddressLayout = (LinearLayout) findViewById(R.id.layout_id_address);
		mAddressLayout.setOnClickListener(this);
		mAddressTV = (TextView) findViewById(R.id.tv_id_address);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// Created on the UI thread, so the content observer's onChange runs there and may update
		// views directly.
		mHandler = new Handler();
		// Queries the user's own row by appending the current user id to userUri.
		mCursor = getContentResolver().query(
				Uri.withAppendedPath(ProviderUris.userUri, String.valueOf(Account2.getUserId())),
				null, null, null, null);
		if (mCursor != null) {
			startManagingCursor(mCursor);
			mCursor.registerContentObserver(new ContentObserver(mHandler) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					// onDestroy closes the cursor and sets it to null, so a late change
					// notification must not requery it.
					if (mCursor != null && !mCursor.isClosed()) {
						mCursor.requery();
						updateUserInfoInTime(mCursor);
						downloadPhoto();
					}
				}
			});
			// Fills the form once from the initial query. Later refreshes come only through the
			// observer.
			updateUserInfoInTime(mCursor);
		}		
	}

	/**
	 * 从数据库更新用户信息
	 * @param cursor
	 */
	private void updateUserInfoInTime(Cursor cursor){
		// Only the first row is read. If the cursor is empty, the views keep their layout
		// defaults.
		if(cursor != null && cursor.moveToFirst()){
			/** 昵称 **/
			mNickName = cursor.getString(cursor.getColumnIndex("nick_name"));
			if (!TextUtils.isEmpty(mNickName)) {
				mNickNameET.setText(mNickName);
				// Puts the caret after the last character of the loaded nickname.
				mNickNameET.setSelection(mNickName.length());
			}
			/** 签名 **/
			mImpresa = cursor.getString(cursor.getColumnIndex("impresa"));
			mImpresaET.setText(mImpresa);
			/** 性别 **/
			try {
				mGenderSelectIndex = cursor.getInt(cursor.getColumnIndex("gender"));
				
			} catch (Exception e) {
				mGenderSelectIndex = 2; // 如果是未知，取默认值
				PrinofenLog.w("EditUserInfoActivity", e.getMessage());
			}
			// An unknown or zero gender defaults to code 2. For example, a stored 0 becomes 2 and
			// shows STR_SEX[1].
			if (mGenderSelectIndex <= 0) {
				mGenderSelectIndex = 2; // 如果是未知，取默认值
			}
			String s = STR_SEX[mGenderSelectIndex - 1];
			mGenderTV.setText(s);
			/** 出生年月 **/
			mBirthday = cursor.getString(cursor.getColumnIndex("birth_date"));
			mBirthdayTV.setText(mBirthday);
			/** 用户地址 **/
			mAddressCode = cursor.getString(cursor.getColumnIndex("user_region"));
			showLocation(mAddressCode);
		}	
	}

	/**
	 * 根据uri获取头像文件，并加载头像
	 */
	private void downloadPhoto() {
		// -1 is the fallback passed in, and here it means no user id is available, so no portrait
		// is fetched.
		int uid = getUserId(-1);
		if (uid != -1) {
			Cursor cursor = null;
			try {
				// Uses its own short-lived cursor for only the uri and portrait_crc columns. It is
				// closed in finally whether or not display succeeds.
				cursor = EditUserInfoActivity.this.getContentResolver().query(
						ContentUris.withAppendedId(ProviderUris.userUri, uid),
						new String[]{"uri", "portrait_crc"}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String crcCode = cursor.getString(cursor.getColumnIndex("portrait_crc"));
					String uri = cursor.getString(cursor.getColumnIndex("uri"));
					// The request URL combines the base URL, uri and crc. The options also give
					// the cache directory, file name and crc to ImageDisplayer, and
					// default_icon_contact is the fallback drawable.
					String portraitPath = PrinofenConfig.buildRequestUrl(mPortraitUrl,uri,crcCode);
					ImageDisplayOptions displayOptions = new ImageDisplayOptions();
					displayOptions.cacheDir = mPortraitDir.getAbsolutePath();
					displayOptions.url = mPortraitUrl + uri;
					displayOptions.fileName = uri;
					displayOptions.crc = crcCode;
					displayOptions.size = 800;
					ImageDisplayer.displayImage(EditUserInfoActivity.this, portraitPath, mPortraitIV, displayOptions, R.drawable.default_icon_contact);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			PrinofenLog.d(TAG,"---no login,don't download user photo---");
		}
	}

	/**
	 * 更新用户地区名称
	 */
	private void showLocation(String code) {
		// Turns the stored region code into a display name using the world region XML and the
		// special-location list. An empty result shows the region prompt string instead.
		final String locationString = NetworkUtil.resolveLocationName(this, R.xml.world_country_province_city, code,
				R.array.select_location_special, getString(R.string.activity_select_province_special));;
		if (TextUtils.isEmpty(locationString)) {
			mAddressTV.setText(R.string.activity_editusername_region);
		} else {
			mAddressTV.setText(locationString);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		//加载相册图片
		case REQUEST_CODE_BROWSEIMAGE:{
			// The gallery result needs returned data carrying a URI. If no file path can be
			// resolved from it, a format toast is shown and the crop step is skipped.
			if(resultCode == RESULT_OK && data != null && data.getData() != null){
				String picturePath = ImageUtil.getPathFromIntent(this, data);
				if(TextUtils.isEmpty(picturePath)){
					DialogToasts.makeToastFromResource(EditUserInfoActivity.this, R.string.toast_conversation_send_picture_format, Toast.LENGTH_LONG).show();
				}else{
					// Gallery and camera pictures both go to ShowPhotoImageActivity under
					// REQUEST_CODE_CUT_PHOTO_RESULT. They differ only in the IMAGETYPE extra, 2
					// for gallery and 1 for camera.
					Intent toIntent = new Intent(this,ShowPhotoImageActivity.class);
					toIntent.putExtra("cn.com.prinofen.activity.ShowPhotoImageActivity.DATA", picturePath);
					toIntent.putExtra("cn.com.prinofen.ShowPhotoImageActivity.IMAGETYPE", 2);
					startActivityForResult(toIntent, REQUEST_CODE_CUT_PHOTO_RESULT);
				}
			}
			break;
		}
		//发送拍照图片
		case REQUEST_CODE_CAMERA:{
			// The returned data is not checked here because the camera wrote to the EXTRA_OUTPUT
			// file whose path was stored in mCameraPicturePath.
			if(resultCode == RESULT_OK){
				Intent toIntent = new Intent(this,ShowPhotoImageActivity.class);
				toIntent.putExtra("cn.com.prinofen.activity.ShowPhotoImageActivity.DATA", mCameraPicturePath);
				toIntent.putExtra("cn.com.prinofen.ShowPhotoImageActivity.IMAGETYPE", 1);
				startActivityForResult(toIntent, REQUEST_CODE_CUT_PHOTO_RESULT);
			}
			break;
		}
		//裁剪图片结果
		case REQUEST_CODE_CUT_PHOTO_RESULT:{
			PrinofenConfig.UserShareStore.getPortraitFile();
			break;
		}
		case REQUEST_CODE_SELECT_LOCATION_RESULT:
			// Takes the chosen region code and redisplays it. It is only sent to the server if it
			// differs from the row.
			if (resultCode == EditUserInfoActivity.RESULT_OK && data != null && data.getExtras() != null) {
				mAddressCode = data.getStringExtra("ACTIVITY_RESULT_LOCATION_CODE");
				showLocation(mAddressCode);
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * 昵称是否改变
	 * 
	 * @return 是否改变
	 */
	private boolean isNicknameChanged() {
		boolean ischange = false;
		// Reads the current EditText text into mNickName and compares it with the stored row. A
		// missing cursor or an empty row counts as unchanged.
		if (mCursor != null && mCursor.moveToFirst()) {
			mNickName = mNickNameET.getText().toString();
			String oldNickName = mCursor.getString(mCursor.getColumnIndex("nick_name"));
			if (!mNickName.equals(oldNickName)) {
				ischange = true;
			}
		}
		return ischange;
	}

	/**
	 * 签名是否改变
	 * @return 是否改变
	 */
	private boolean isImpresaChanged() {
		boolean ischange = false;
		if (mCursor != null && mCursor.moveToFirst()) {
			mImpresa = mImpresaET.getText().toString();
			String oldImpresa = mCursor.getString(mCursor.getColumnIndex("impresa"));
			// Uses String.equals, so a null stored signature compared with any typed text counts
			// as changed.
			if (!mImpresa.equals(oldImpresa)) {
				ischange = true; // 有改变过
			}
		}
		return ischange;
	}

	/**
	 * 性别是否改变
	 * 
	 * @return 是否改变
	 */
	private boolean isGenderChanged() {
		boolean ischange = false;
		if (mCursor != null && mCursor.moveToFirst()) {
			int oldGender = mCursor.getInt(mCursor.getColumnIndex("gender"));
			// Compares the selected code with the raw stored value. For example, a stored 0 shows
			// as code 2, so it compares unequal and is sent as 2.
			if (mGenderSelectIndex != oldGender) {
				ischange = true;
			}
		}
		return ischange;
	}

	/**
	 * 生日是否改变
	 * 
	 * @return 是否改变
	 */
	private boolean isBirthdayChanged() {
		boolean ischange = false;
		if (mCursor != null && mCursor.moveToFirst()) {
			String oldBirthday = mCursor.getString(mCursor.getColumnIndex("birth_date"));
			// TextUtils.equals treats two nulls as equal, so a birthday that was never set and
			// never picked is not sent.
			if (!TextUtils.equals(mBirthday, oldBirthday)) {
				ischange = true;
			}
		}
		return ischange;
	}
	
	/**
	 * 地址是否改变
	 * 
	 * @return 是否改变
	 */
	private boolean isAddressChanged() {
		boolean ischange = false;
		if (mCursor != null && mCursor.moveToFirst()) {
			String oldAddress = mCursor.getString(mCursor.getColumnIndex("user_region"));
			// Compares region codes, not display names. A null code on both sides counts as
			// unchanged.
			if (!TextUtils.equals(mAddressCode, oldAddress)) {
				ischange = true; // 有改变过
			}
		}
		return ischange;
	}

	/**
	 * 发送结果到服务器
	 */
	private void sendUserInfo() {
		// Without a network connection, only a toast is shown. The form stays as it is and nothing
		// is sent.
		if (!NetworkUtil.isNetworkAvailable(EditUserInfoActivity.this)) {
			DialogToasts.makeToastFromResource(EditUserInfoActivity.this, R.string.homenetwork_network_disable, Toast.LENGTH_LONG).show();
			return;
		}
		// 用户信息是否更改
		boolean userInfoChange = false;
		// One intent carries only the fields that changed. Gender is sent as a string, for example
		// "1".
		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
		if (isNicknameChanged()) {
			userInfoChange = true;
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mNickNameET
					.getText().toString());
		}
		if (isImpresaChanged()) {
			userInfoChange = true;
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA", mImpresaET
					.getText().toString());
		}
		if (isGenderChanged()) {
			userInfoChange = true;
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER", ""
					+ mGenderSelectIndex);
		}
		if (isBirthdayChanged()) {
			userInfoChange = true;
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_BIRTH_DATE", mBirthday);
		}
		if (isAddressChanged()) {
			userInfoChange = true;
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_USER_REGION", mAddressCode);
		}
		// If nothing changed, the screen closes without contacting the server or showing the
		// progress dialog.
		if (userInfoChange) {
			mProgressDialog.setMessage(getString(R.string.progress_save_waiting));
			mProgressDialog.show();
			sendAction(intent, new ActionCallback() {
				@Override
				public void callback(Intent response) {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					// A missing status code reads as -1. Status 200 shows a success toast and
					// closes the screen, and -101 shows a failure toast. Any other code only
					// dismisses the dialog and leaves the form open.
					int statuscode = response.getIntExtra(
							"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					if (statuscode == 200) {
						DialogToasts.makeToastFromResource(EditUserInfoActivity.this, R.string.user_message_update_success, Toast.LENGTH_LONG).show();
						finish();
					} else if (statuscode == -101) {
						DialogToasts.makeToastFromResource(EditUserInfoActivity.this, R.string.user_message_update_fail, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			finish();
		}
	}	

	/**
	 * 启动照相
	 */
	private void startActivityCamera() {
		// Needs a mounted SD card with enough free space. Each failed check shows its own toast
		// and the camera is not launched.
		if (NetworkUtil.isSdCardMounted()) {
			// 判断SDCard中内存空间是否足够存放一个头像
			if (NetworkUtil.hasEnoughSpace()) {
				try {
					Intent camera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Names the file from the current time in milliseconds plus the jpg extension
					// inside the portrait directory. The camera writes its picture there through
					// EXTRA_OUTPUT.
					String photoName = System.currentTimeMillis() + PrinofenConfig.jpgExt;
					mCameraPicture =new File(PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir),photoName);
					FileUtils2.ensureExists(mCameraPicture);
					camera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mCameraPicture));
					// The path is stored before the camera launches so that onActivityResult and
					// onSaveInstanceState can use it.
					mCameraPicturePath = mCameraPicture.getPath();
					startActivityForResult(camera, REQUEST_CODE_CAMERA);
				} catch (ActivityNotFoundException e) {
					PrinofenLog.d(TAG,e.toString());
					DialogToasts.makeToast(EditUserInfoActivity.this, 
											getString(R.string.setting_open_camera_fail),
											Toast.LENGTH_LONG).show();
				}
			} else {
				DialogToasts.makeToastFromResource(EditUserInfoActivity.this, R.string.toast_space_not_enough, Toast.LENGTH_LONG).show();
			}
		} else {
			DialogToasts.makeToastFromResource(EditUserInfoActivity.this, R.string.toast_nosdcard_alert, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从图库获取图片
	 */
	private void startActivityGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_BROWSEIMAGE);
		} catch (ActivityNotFoundException e) {
			PrinofenLog.w("EditUserInfoActivity",e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard for both text fields before any click is handled.
		NetworkUtil.hideSoftInput(EditUserInfoActivity.this,mNickNameET);
		NetworkUtil.hideSoftInput(EditUserInfoActivity.this,mImpresaET);
		switch (v.getId()) {
		//完成按钮
		case mConfirmBtId:{
			// An empty nickname blocks the save with a toast, and the other fields are not
			// checked.
			if (TextUtils.isEmpty(mNickNameET.getText().toString())) {
				DialogToasts.makeToastFromResource(EditUserInfoActivity.this, R.string.name_cannot_null, Toast.LENGTH_LONG).show();
			} else {
				sendUserInfo();
			}
			break;
		}
		//头像
		case R.id.img_id_user_portrait:{
			// Builds a dialog with a camera row and a gallery row. Each row dismisses the dialog
			// before launching its source.
			View mView = getLayoutInflater().inflate(R.layout.dialog_userphone, null);
			final Dialog mPhotoImageTypeDialog = new AlertDialogF.AlertDialogBuilder(
					EditUserInfoActivity.this).setTitle(R.string.public_dialog_title)
					.setView(mView).create();
			// 照相
			View mCameraLayout = mView
					.findViewById(R.id.relativelayout_bycamere_id);
			mCameraLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPhotoImageTypeDialog.isShowing()) {
						mPhotoImageTypeDialog.dismiss();
					}
					startActivityCamera();
				}
			});
			
			// 来自图库
			View mGarllyLayout = mView
					.findViewById(R.id.relativelayout_byfileselect_id);
			mGarllyLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPhotoImageTypeDialog.isShowing()) {
						mPhotoImageTypeDialog.dismiss();
					}
					// 启动图片
					startActivityGallery();
				}
			});
			// Dialog
			mPhotoImageTypeDialog.show();
			break;
		}
		//性别
		case R.id.layout_id_gender:{
			// The preselected choice comes from the shown text. It is code 1 if the text equals
			// STR_SEX[0], otherwise code 2. For example, showing STR_SEX[1] preselects position 1.
			String sex = mGenderTV.getText().toString().trim();
			mGenderSelectIndex = 2;
			if (STR_SEX[0].equals(sex)) {
				mGenderSelectIndex = 1;
			}
			mGenderEidtDialog = new AlertDialogF.AlertDialogBuilder(EditUserInfoActivity.this)
					.setTitle(R.string.activity_editgender_title)
					.setSingleChoiceItems(STR_SEX, mGenderSelectIndex - 1, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Converts the zero-based list position back to a 1-based
									// code. For example, picking the first item stores code 1.
									mGenderSelectIndex = which + 1;
									mGenderTV.setText(STR_SEX[which]);
									mGenderEidtDialog.cancel();
								}
							})
					.setNegativeButton(android.R.string.cancel, null).create();
			mGenderEidtDialog.show();
			break;
		}
		//出生年月
		case R.id.layout_id_birthday:{
			// The picker starts from the displayed birthday when there is one. An empty result
			// from getDate shows a toast and keeps the previous birthday.
			final PrinofenDatePicker datePicker = new PrinofenDatePicker(EditUserInfoActivity.this, null, 0);
			String birthday = mBirthdayTV.getText().toString();
			if(!TextUtils.isEmpty(birthday)){
				datePicker.setDate(birthday);
			}
			final Dialog dialog = new AlertDialogF.AlertDialogBuilder(
					EditUserInfoActivity.this)
					.setTitle(R.string.activity_userinfo_edit_birthday_title).setView(datePicker)
					.setPositiveButton(R.string.btn_register_done,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String mDate = datePicker.getDate();
									if (TextUtils.isEmpty(mDate)) {
										DialogToasts.makeToastFromResource(EditUserInfoActivity.this, R.string.activity_userinfo_edit_birthday_out, Toast.LENGTH_LONG).show();
									} else {
										mBirthday = mDate;
										mBirthdayTV.setText(mBirthday);
									}
									NetworkUtil.hideSoftInput(EditUserInfoActivity.this,datePicker);
								}
							}).create();
			dialog.show();
			break;
		}
		//所在地
		case R.id.layout_id_address:{
			// The chosen region comes back in onActivityResult under
			// REQUEST_CODE_SELECT_LOCATION_RESULT.
			Intent intent = new Intent();
			intent.setClass(EditUserInfoActivity.this, SelectLocationActivity.class);
			startActivityForResult(intent,REQUEST_CODE_SELECT_LOCATION_RESULT);
			break;
		}
		default:
			break;
		}	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera file path so that onCreate can restore it after recreation.
		outState.putString(CAMERA_PICTURE_PATH, mCameraPicturePath);
	}
	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
