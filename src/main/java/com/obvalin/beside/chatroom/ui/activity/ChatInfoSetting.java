/*
 * Lets the user set an avatar and a sex before entering the chat room. onCreate shows a blocking
 * loading dialog and asks ChatRoomManager for the current account's info, which fills
 * mChatroomUserData, the avatar and the sex buttons. Tapping the avatar opens a camera or gallery
 * chooser, and the picked image goes through ShowPhotoImageActivity before its output path becomes
 * the local portrait. Sex taps call changeUserSex, and ChangeSexListener either commits the new
 * sex or rolls the buttons back. checkCanIntoChat runs after each of these steps and enables the
 * enter button only when both a portrait and a sex are present.
 */
package com.obvalin.beside.chatroom.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomUserData;
import com.obvalin.beside.chatroom.ui.dialog.ChatRoomSettingDialog;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.ActivityUtils;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

public class ChatInfoSetting extends BaseActivity implements View.OnClickListener {

	private ChatRoomManager manager;
	private ChatroomUserData mChatroomUserData = null;// 当前聊天者本身的信息

	private ImageView mIvAvatar;
	private String mPortrait;// 拍照或者选择图片返回的头像URL
	private TextView mTvInto;
	private RadioGroup mRgSex;
	private RadioButton mRbMan;
	private RadioButton mRbGirl;
	private ProgressDialogF mLoginProgressDialog;
	protected static final String TAG = ChatInfoSetting.class.getSimpleName();
	// 显示选择照片或者拍照的对话框
	private ChatRoomSettingDialog mChatRoomSettingDialog;

	private ImageFetcher mImageFetcher;
	/**
	 * Set to true when the loaded sex is neither 1 nor 2. ChangeSexListener reads it on failure to
	 * clear both buttons instead of restoring one, and clears it on success.
	 */
	private boolean isNotSex = false;
	/**
	 * 选择图片
	 */
	public static final int REQUEST_CODE_SELECT_IMAGE = 0x01;
	/**
	 * 拍照
	 */
	public static final int REQUEST_CODE_CAPTURE_IMAGE = 0x02;
	/**
	 * 处理图片
	 */
	public static final int REQUEST_CODE_PROCESS_IMAGE = 0x03;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_chat_infoseting);
		ActivityUtils.getInstance().addActivity(this);
		requestWindowNoRightTitle();
		setTitle("资料设置");

		mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
		manager = BesideEngine.getEngine(mContext).getManager(ChatRoomManager.class);
		
		mIvAvatar = (ImageView) findViewById(R.id.avatar);
		mIvAvatar.setOnClickListener(this);

		mRgSex = (RadioGroup) findViewById(R.id.beside_chatroom_rg);
		mRbMan = (RadioButton) findViewById(R.id.beside_chatroom_rb_man);
		mRbGirl = (RadioButton) findViewById(R.id.beside_chatroom_rb_gril);

		mRbMan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogSystem.i(TAG,"点击男。。。。。。。。。。。。。。。。");
				BesideInitUtil.reportWrapper(164100003);
				// 联网改变当前用户的性别
				if (mChatroomUserData != null) {
					if(mChatroomUserData.sex == 2||mChatroomUserData.sex == 0){
						mRbMan.setTextColor(Color.parseColor("#ffffff"));
						mRbGirl.setTextColor(Color.parseColor("#f16d6d"));
						mRbGirl.setClickable(false);
						manager.changeUserSex("1", new ChangeSexListener("1"));
					}
				}
			}

		});
		mRbGirl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogSystem.i(TAG,"点击女。。。。。。。。。。。。。。。。");
				BesideInitUtil.reportWrapper(164100004);
				// Mirror of the man handler, for sex 1 or 0, requesting "2" and locking the man
				// button while the request is pending.
				if (mChatroomUserData != null) {
					if(mChatroomUserData.sex == 1||mChatroomUserData.sex == 0){
						mRbMan.setTextColor(Color.parseColor("#6f9bed"));
						mRbGirl.setTextColor(Color.parseColor("#ffffff"));
						mRbMan.setClickable(false);
						manager.changeUserSex("2", new ChangeSexListener("2"));
					}
				}
			}

		});
		mTvInto = (TextView) findViewById(R.id.beside_chatroom_into_btn);
		mTvInto.setOnClickListener(this);

		mChatRoomSettingDialog = new ChatRoomSettingDialog(this);
		mChatRoomSettingDialog.setDialogOnClickListener(this);

		// 一进页面就要显示正在加载的弹框，数据加载成功后再取消
		showLoadingDialog(R.string.broadcast_detail_dialog_del_wait_prompt);

		initDate();
	}

	/**
	 * 显示正在加载的登陆框
	 */
	private void showLoadingDialog(int contextresource) {
		mLoginProgressDialog = new ProgressDialogF(ChatInfoSetting.this,
				R.style.beside_help_dialog_style,
				R.layout.beside_chat_dialog_login_loading);
		mLoginProgressDialog.setMessage(getString(R.string.beside_chatroom_loading));
		mLoginProgressDialog.setCanceledOnTouchOutside(false);
		// Touching outside never cancels the dialog, but a cancel such as the back key finishes
		// every activity tracked by ActivityUtils, not only this one.
		mLoginProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mLoginProgressDialog.dismiss();
						ActivityUtils.getInstance().finishAllActivity();
					}
				});
		mLoginProgressDialog.show();

	}
	
	/**
	 * Only the first element of the result is used. A null or empty list leaves the loading dialog
	 * showing, and nothing else changes.
	 */
	private void initDate() {
		manager.loadUserInfo(Account.getUserId(),
				new BaseManager.LoadDataListener<ChatroomUserData>() {
					@Override
					public void onFinish(List<ChatroomUserData> datas) {
						if (datas != null && datas.size() > 0) {
							mLoginProgressDialog.dismiss();
							mChatroomUserData = datas.get(0);
							// Runs before sex is applied to the buttons; the button state follows
							// the loaded portraiturl and sex fields, not the radio buttons.
							checkCanIntoChat();

							DisplayImageOptions options = mImageFetcher.getHelpRoundedOptions(
											R.drawable.beside_contact_default);
							mImageFetcher.loadImage(mChatroomUserData.portraiturl,mIvAvatar,options,null);		                  
							if (mChatroomUserData.sex == 1) {
								mRbMan.setChecked(true);
								mRbMan.setTextColor(Color.parseColor("#ffffff"));
								mRbGirl.setTextColor(Color.parseColor("#f16d6d"));
							} else if (mChatroomUserData.sex == 2) {
								mRbGirl.setChecked(true);
								mRbMan.setTextColor(Color.parseColor("#6f9bed"));
								mRbGirl.setTextColor(Color.parseColor("#ffffff"));

							} else {
								// Sex 0 or any value other than 1 or 2 leaves both buttons
								// unchecked.
								isNotSex = true;
							}

						}
					}

					@Override
					public void onFailed(String errorCode) {
						// Any load failure closes this screen, so later code can assume
						// mChatroomUserData is set while the activity is alive.
						mLoginProgressDialog.dismiss();
						mTvInto.setEnabled(false);
						ToastUtils.showShortToast(mContext, "信息获取失败");
						finish();
					}
				});
	}

	/**
	 * 处理选择图片、拍照和裁剪图片的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_IMAGE:
				// The path must be resolvable, or nothing happens. IMAGETYPE 2 marks a gallery
				// image here and 1 marks a camera image below, and both hand the current sex to
				// the preview.
				if (resultCode == RESULT_OK && null != data
						&& data.getData() != null) {
					// 获取图片的路径
					final String path = BitmapUtils.getImagePathByIntent(this,
							data);
					if (!TextUtils.isEmpty(path)) {
						Intent showPhotoIntent = new Intent(this, ShowPhotoImageActivity.class);
						showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA",path);
						showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE",2);
						showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.SEX",mChatroomUserData.sex);
						showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.CAHT",true);
						startActivityForResult(showPhotoIntent,REQUEST_CODE_PROCESS_IMAGE);
					}
				}
				break;
			case REQUEST_CODE_CAPTURE_IMAGE:
				// imgFileUri is the static field filled in onClick just before the camera was
				// launched, because the camera writes the photo to that URI.
				if (BesideInitUtil.imgFileUri != null) {
					LogSystem.e(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
					// When the camera echoes back the same URI, no scan is needed. Otherwise a
					// media scan is requested for the file and this thread sleeps 500 ms before
					// building the preview intent.
					if (data != null && data.getData() != null && data.getData().equals(BesideInitUtil.imgFileUri)) {
						LogSystem.e(TAG, "返回了数据,无需刷新图库");
					} else {
						LogSystem.e(TAG, "没有返回数据,需刷新图库");
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,BesideInitUtil.imgFileUri));
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Intent showPhotoIntent = new Intent();
					showPhotoIntent.setClass(this, ShowPhotoImageActivity.class);
					// The file URI's path gives the plain filesystem path that
					// ShowPhotoImageActivity receives under the DATA key.
					String ImageUrl = BesideInitUtil.imgFileUri.getPath();
					showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", ImageUrl);
					showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE",1);
					showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.SEX",mChatroomUserData.sex);
					showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.CAHT",true);
					startActivityForResult(showPhotoIntent,REQUEST_CODE_PROCESS_IMAGE);
				} else
					LogSystem.e(TAG, "imgFileUri is null");
				break;
			case REQUEST_CODE_PROCESS_IMAGE:
				// A null result shows a failure toast. A result without "big_img_out_path" is
				// silently ignored.
				if (data == null) {
					ToastUtils.showShortToast(mContext,
							R.string.toast_process_image_failed);
					return;
				}
				mPortrait = data.getStringExtra("big_img_out_path");
				if (mPortrait != null) {
					LogSystem.i(TAG, "裁剪图片后的路径++++" + mPortrait);
				    mChatroomUserData.portraiturl = "file://" + mPortrait;
				    final DisplayImageOptions options = mImageFetcher.getChatRoomRoundedOptions(R.drawable.beside_contact_default);
				    mImageFetcher.loadImage("file://" + mPortrait, mIvAvatar, options, null);
				    checkCanIntoChat();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The enter button is enabled only if portraiturl is neither null nor empty and sex is not 0.
	 * onClick reads this enabled state back before entering the chat room.
	 */
	private void checkCanIntoChat() {
		if (mChatroomUserData.portraiturl != null && !"".equals(mChatroomUserData.portraiturl)) {
			if(mChatroomUserData.sex != 0){
				mTvInto.setEnabled(true);
			}else{
				mTvInto.setEnabled(false);
			}
		} else {
			mTvInto.setEnabled(false);
		}
	}

	/**
	 * 变更性别的回调函数
	 *
	 */
	private class ChangeSexListener implements BaseManager.LoadDataListener<ChatroomUserData> {

		private String oldSex;
		public ChangeSexListener(String oldSex){
			this.oldSex = oldSex;
		}
		@Override
		public void onFinish(List<ChatroomUserData> datas) {
			
		}

		@Override
		public void onFailed(String errorCode) {
			// An error code of "200" counts as success. The requested sex is recorded, and the
			// button locked by the click handler is made clickable again.
			if("200".equals(errorCode)){
				if ("1".equals(oldSex)){ // 改为男
					mChatroomUserData.sex = 1;
					mRbGirl.setClickable(true);
				}else{
					mRbMan.setClickable(true);
					mChatroomUserData.sex = 2;
				}
				isNotSex = false;
				checkCanIntoChat();
			}else{
				// On any other code the change is undone. For example, a failed request for "1"
				// from a user loaded with sex 2 sets sex back to 2, re-checks the girl button and
				// restores its colors. A user loaded without a sex gets both buttons cleared
				// instead.
				if(isNotSex){ //原来是无性别的
					mChatroomUserData.sex = 0;
					mRbGirl.setChecked(false);
					mRbMan.setChecked(false);
					mRbGirl.setClickable(true);
					mRbMan.setClickable(true);
					mRbMan.setTextColor(Color.parseColor("#6f9bed"));
					mRbGirl.setTextColor(Color.parseColor("#f16d6d"));
				}else if("1".equals(oldSex)){  // 如果修改性别失败，则恢复之前的性别
					mChatroomUserData.sex = 2;
					mRbGirl.setChecked(true);
					mRbGirl.setClickable(true);
					mRbMan.setTextColor(Color.parseColor("#6f9bed"));
					mRbGirl.setTextColor(Color.parseColor("#ffffff"));
				}else{
					mChatroomUserData.sex = 1;
					mRbMan.setChecked(true);
					mRbMan.setClickable(true);
					mRbMan.setTextColor(Color.parseColor("#ffffff"));
					mRbGirl.setTextColor(Color.parseColor("#f16d6d"));
				}
				checkCanIntoChat();
				ToastUtils.showShortToast(mContext,R.string.beside_chatroom_changsex_fail);
			}
		}

		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			BesideInitUtil.reportWrapper(164100002);
			mChatRoomSettingDialog.show();
			break;
		case R.id.beside_dialog_popupmenu_chatroom_take_photos_ll:
			// 拍照
			mChatRoomSettingDialog.dismiss();
			Intent takePhotoIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The cache directory is created if needed. The photo file is named from the current
			// millisecond time, for example 1700000000000.PNG, so each capture gets a new file.
			File imgDir = ImageCache.getExternalCacheDir(this);
			if (!imgDir.exists()) {
				imgDir.mkdirs();
			}
			BesideInitUtil.imgFileUri = Uri.fromFile(new File(imgDir,
					System.currentTimeMillis() + ".PNG"));
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					BesideInitUtil.imgFileUri);
			startActivityForResult(takePhotoIntent,REQUEST_CODE_CAPTURE_IMAGE);
			break;
		case R.id.beside_dialog_popupmenu_chatroom_from_gallery_ll:
			// 从图库选择
			mChatRoomSettingDialog.dismiss();
			Intent photoIntent = new Intent();
			// Below API 19 a typed ACTION_GET_CONTENT request is used; from 19 on, ACTION_PICK
			// runs over the external images store.
			if (Build.VERSION.SDK_INT < 19) {
				photoIntent.setAction(Intent.ACTION_GET_CONTENT);
				photoIntent.setType("image/*");
			} else {
				photoIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				photoIntent.setAction(Intent.ACTION_PICK);
			}
			startActivityForResult(photoIntent, REQUEST_CODE_SELECT_IMAGE);
			break;
		case R.id.beside_chatroom_into_btn:
				BesideInitUtil.reportWrapper(164100005);
				// The enabled state comes from checkCanIntoChat. On success this screen is
				// finished, so back from the chat room does not return here.
				if (mTvInto.isEnabled()) {
					Intent inent = new Intent(mContext, ChatRoomActivity.class);
					startActivity(inent);
					finish();
				} else {
					ToastUtils.showShortToast(mContext, "头像或性别未设置");
				}
			break;

		}
	}
}
