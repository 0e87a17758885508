/*
 * Shows a photo album web page in a WebView and, when the album is the user's own, lets them add a
 * photo from the camera or the gallery and upload it. The add button opens a chooser, the chosen
 * app's result arrives in onActivityResult, and sendPhoto hands the stored file path to
 * startRecord. startRecord stamps a send time, passes an ACTION_SEND_PHOTO intent to sendAction
 * and shows a progress dialog. A receiver for the same action reads a result extra, dismisses the
 * dialog and either reloads the album or shows a failure toast. Cancelling the dialog sends a
 * cancel action carrying the same send time.
 */
package cn.com.prinofen.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;

public class PhotoAlbumBrowserActivity extends AmsBrowserActivity implements
		PhotoAlbumInterface {
	/**
	 * Values for the EXTRA_IS_SELF extra; when the extra is absent onCreate falls back to
	 * EXTRA_PHOTO_OTHER, so the add button appears only if the caller passes 0.
	 */
	public static final int EXTRA_PHOTO_SELF = 0;
	public static final int EXTRA_PHOTO_OTHER = -1;
	public static final String EXTRA_IS_SELF = "photo_album_is_self";
	private ImageButton mButtonAddPic;
	/**
	 * Request codes that onActivityResult uses to tell gallery results from camera results.
	 */
	private final int REQUEST_CODE_BROWSEIMAGE = 111;
	private final int REQUEST_CODE_CAMERA = 112;
	public static final int REQUEST_CODE_CUT_PHOTO_RESULT = 116;
	private static final String TAG = "PhotoAlbumBrowserActivity";
	/**
	 * Bundle key under which mCameraPicturePath is saved, so the path survives the activity being
	 * recreated while the camera app is in front.
	 */
	public static final String CAMERA_SAVE_URL = "cn.com.prinofen.PhotoAlbumBrowserActivity.INTENT_SAVE_URL";

	private int isSelf = EXTRA_PHOTO_SELF;
	/**
	 * Counts onPageStarted calls since the last finished page; onPageFinished resets it to 0.
	 */
	private int pageStartedIndex = 0;
	private String mPhotoAlbumUrl;
	private ProgressDialogF mProgressDialog;
	private BroadcastReceiver mReceiver;
	private File mCameraPicture;
	/**
	 * Set by startRecord and sent again with the cancel action, so both intents carry the same
	 * send time.
	 */
	private long mCurrentSendTime;
	/**
	 * File path of the photo to upload, set before the camera launches or from the gallery result.
	 */
	private String mCameraPicturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.isDebugEnabled) {
			DebugLog.log("PhotoAlbumBrowserActivity-->onCreate");
		}
		String name = getString(R.string.title_ams_brower);
		PrinofenLog.log(TAG, "OnCreate");
		// The launching intent must carry extras, since getExtras() is used without a null check;
		// the title extra wins over the default string when present.
		setTitle(getIntent().getExtras().getString("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE") == null ? name
				: getIntent().getExtras().getString("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE"));
		isSelf = getIntent().getExtras().getInt(EXTRA_IS_SELF,
				EXTRA_PHOTO_OTHER);
		mPhotoAlbumUrl = getIntent().getExtras().getString(
				"cn.com.prinofen.logic.AccountLogic.URL_IMG");
		mNavigate.setVisibility(View.GONE);
		// The add button and progress dialog exist only for the user's own album, which is why
		// mProgressDialog is null-checked elsewhere.
		if (isSelf == EXTRA_PHOTO_SELF) {
			initView();
		}
		mContext = this;
		mWebView = (WebView) findViewById(R.id.webview_ams_browser);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.setInitialScale(100);
		// Every link is loaded inside this WebView by returning true, and the progress view is
		// shown on page start and hidden on finish.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageStartedIndex++;
				mViewProgress.setVisibility(View.VISIBLE);
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageStartedIndex = 0;
				mViewProgress.setVisibility(View.GONE);
			}
		});

		// After recreation the camera result would otherwise find no path to upload; a path
		// already set is kept.
		if (mCameraPicturePath == null && savedInstanceState != null) {
			mCameraPicturePath = savedInstanceState
					.getString(CAMERA_SAVE_URL);
		}
		initReceiver();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PrinofenLog.log(TAG, "onSaveInstanceState");
		outState.putString(CAMERA_SAVE_URL, mCameraPicturePath);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.isDebugEnabled) {
			DebugLog.log("PhotoAlbumBrowserActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrinofenLog.log(TAG, "onDestroy");
		// Unregistering is guarded and any exception only logged, so destruction carries on.
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				PrinofenLog.log(TAG, e.toString());
			}
		}
		if (DebugLog.isDebugEnabled) {
			DebugLog.log("PhotoAlbumBrowserActivity-->onDestroy");
		}
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The dialog is dismissed on every result, success or not.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// Only 0 counts as success; any other value, including -1 when the extra is
				// missing, shows the failure toast.
				int reslut = intent.getIntExtra(
						"cn.com.prinofen.logic.PhotoAlbumLogic.MESSAGE_SEND_PHOTO_RESLUT", -1);
				switch (reslut) {
				case 0:
					// The album is reloaded to show the new photo and the back/forward list is
					// cleared.
					mWebView.loadUrl(mPhotoAlbumUrl);
					mWebView.clearHistory();
					DialogToasts.makeToast(mContext, getString(R.string.person_photo_album_add_pic_success), Toast.LENGTH_LONG).show();
					break;
				default:
					DialogToasts.makeToast(mContext, getString(R.string.person_photo_album_add_pic_fail), Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		AppReceivers.register(this, mReceiver, filter);
	}

	private void initView() {

		mButtonAddPic = new ImageButton(mContext);
		mButtonAddPic.setBackgroundResource(R.drawable.photo_album_add_btn);
		mButtonAddPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 opens the camera and 1 the gallery; index 2 matches no case and only
				// closes the chooser.
				String [] items = new String[]{getString(R.string.photo_album_photograph),getString(R.string.photo_album_uploadphoto),getString(R.string.dialog_cantel)};
				new AlertDialogF.AlertDialogBuilder(PhotoAlbumBrowserActivity.this).setTitle(R.string.public_dialog_title).setItems(items, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startActivityCamera();
							break;
						case 1:
							startActivityGallery();
							break;
						}
					}
				}).show();
			}
		});
		// Indeterminate, and outside touches don't close it, so the user sees it until a result
		// arrives or it is cancelled.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(R.string.person_photo_album_add_loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Intent intent = new Intent(
						"cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO_CANCEL");
				intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_SEND_TIME",
						mCurrentSendTime);
				sendAction(intent);
			}
		});
		requestWindowTitle(true, mButtonAddPic);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the progress dialog shows, so the activity stays open during an
		// upload.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PrinofenLog.log(TAG, "onActivityResult");
		// Results that are not RESULT_OK are ignored for both request codes.
		switch (requestCode) {

		case REQUEST_CODE_BROWSEIMAGE:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					// The gallery returns a content Uri; an empty resolved path means no usable
					// file and only a toast is shown.
					String picturePath = ImageUtil
							.getPathFromIntent(this, data);
					if (TextUtils.isEmpty(picturePath)) {
						DialogToasts.makeToastFromResource(this,
								R.string.toast_conversation_send_picture_format,
								Toast.LENGTH_LONG).show();
                    }else{
                    	// Stored so sendPhoto uploads this file.
                    	mCameraPicturePath = picturePath;
                    	sendPhoto();
                    }
				}
			}
			break;
		case REQUEST_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera wrote straight to the file set in EXTRA_OUTPUT, and that path is
				// already in mCameraPicturePath, so the result intent is not read.
				sendPhoto();

			}
			break;

		}
	}

	private void startActivityGallery() {
		try {
			// If no app handles ACTION_GET_CONTENT for images the failure is only logged.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_BROWSEIMAGE);
		} catch (ActivityNotFoundException e) {
			PrinofenLog.log(TAG, e.getMessage());
		}
	}

	private void startActivityCamera() {
		// Storage must be mounted and have enough space before a target file is created.
		if (!NetworkUtil.isSdcardMounted()) {
			DialogToasts.makeToastFromResource(this,
					R.string.toast_nosdcard_alert, Toast.LENGTH_LONG).show();
			return;
		}
		if (!NetworkUtil.hasEnoughSpace()) {
			DialogToasts.makeToastFromResource(this,
					R.string.toast_space_not_enough, Toast.LENGTH_LONG).show();
			return;
		}

		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named by the current time in milliseconds plus the jpg extension, e.g.
			// 123456789 gives "123456789" followed by PrinofenConfig.jpgExt.
			String capturePhotoName = String.valueOf(System.currentTimeMillis())
					+ PrinofenConfig.jpgExt;

			mCameraPicture = new File(PrinofenConfig.getPublicDir(
					PrinofenConfig.portraitDir), capturePhotoName);
			FileUtils2.ensureDir(mCameraPicture);

			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCameraPicture));
			// Recorded before launching so onSaveInstanceState can keep it.
			mCameraPicturePath = mCameraPicture.getPath();

			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (ActivityNotFoundException e) {
			DialogToasts.makeToast(this,
					getString(R.string.setting_open_camera_fail), Toast.LENGTH_LONG).show();
		}
	}

	public class JavascriptInterface {
		private final Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		public void openImage(String img) {

		}
	}


	/**
	 * Reached only through the add button's flows, which exist only when initView ran, so
	 * mProgressDialog is set here.
	 */
	private void startRecord(String path) {
		mCurrentSendTime = System.currentTimeMillis();
		Intent intent = new Intent("cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO");
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_NATIVE_URL", path);
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_SEND_TIME",
				mCurrentSendTime);
		mProgressDialog.show();
		sendAction(intent);
	}

	private void sendPhoto() {
		PrinofenLog.log(TAG, "sendPhoto");
		startRecord(mCameraPicturePath);

	}

	@Override
	public void sendPhotoCreateMessage(long currentTime) {
		Intent intent = new Intent("cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO");
		// EXTRA_PHOTO_SIGN marks the stage: 0 for create, 1 for a body chunk, 2 for finish.
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_SIGN", 0);
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"photo");
	}

	@Override
	public void sendPhotoBodyMessage(byte[] data, int index, String photoId,
			int messageSize, String photoMd5) {
		// Each body chunk carries its bytes, index, photo id, total message size and MD5 and is
		// passed to sendAction.
		Intent intent = new Intent("cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO");
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_SIGN", 1);
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"photo");
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_MESSAGE_PHOTO_ID", photoId);
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_CONTENT", data);
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_CONTENT_INDEX", index);
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_MESSAGE_SIZE", messageSize);
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_MESSAGE_MD5", photoMd5);
		sendAction(intent);
	}

	@Override
	public void sendPhotoFinishMessage(int index, int messageSize,
			String content, long currentTime) {
		Intent intent = new Intent("cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO");
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_SIGN", 2);
		intent.putExtra("cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"photo");
		intent.putExtra(
				"cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_ALBUM_SEND_REPEATED_INDEX", index);
	}
}
