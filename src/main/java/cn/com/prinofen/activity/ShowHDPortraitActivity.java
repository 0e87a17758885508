/*
 * Shows a user's, contact's or group's portrait full screen, lets the viewer save the shown image
 * to the camera folder, and lets them pick a new portrait from the camera or gallery. onCreate
 * reads the intent extras, builds the views and registers a receiver, then starts either the group
 * loads or the user loads. For users, a thumbnail is drawn first; when a credential exists, a
 * 640-pixel image is fetched into an off-screen ImageView and its listener swaps it into
 * portraitIV. Each completed load records its cache file in filePath, which the long-press save
 * dialog copies. A chosen or captured photo is handed to CropImageActivity, and this screen then
 * finishes.
 */
package cn.com.prinofen.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;
import cn.com.prinofen.view.photoView.PhotoView;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Listens for clicks on the title-bar button and for long presses on the portrait. The long-press
 * listener is attached only after a load completes, so an image that never loaded cannot be saved.
 */
public class ShowHDPortraitActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener{
	/**
	 * Values for the EXTRA_COME_FROM extra. Only COME_FROM_GROUP and COME_FROM_CONTACT change
	 * behaviour here; any other value, including the -1 default, takes the user path.
	 */
	public static final int COME_FROM_GROUP = 0;
	public static final int COME_FROM_USER = 1;
	public static final int COME_FROM_CONTACT = 2;
	public static final int COME_FROM_USER_BACKGROUND = 3;
	/**
	 * Target folder for saved portraits, under the external storage root.
	 */
	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory()+"/DCIM/Camera/";
	private PhotoView portraitIV;
	private ProgressBar mProgressBar;
	/**
	 * Set to true on the main thread whenever a high-resolution load completes.
	 */
	private boolean isLoadHDSuccess = false;
	/**
	 * Container for the progress bar and byte counter; each loader hides it when it fails or
	 * finishes.
	 */
	private View mContent;
	public static final String ACTION_SHOW_IMAGE = "cn.com.prinofen.activity.ACTION_SHOW_IMAGE";
	public static final String ACTION_DOWNLOAD = "cn.com.prinofen.activity.ACTION_DOWNLOAD";
	String mPortraitUrl;
	private String mUri,mCrc;
	private BroadcastReceiver mReceiver;
	private AsyncTask<?, ?, ?> showImage;
	
	File mPortraitDir;
	private AsyncTask<?,?,?> mSaveIamgeSyncTask;
	public static final String EXTRE_IMAGE_PATH = "cn.com.prinofen.activity.EXTRE_IMAGE_PATH";
	public static final String EXTRA_IMAGE_CRC = "cn.com.prinofen.activity.EXTRA_IMAGE_CRC";
	public static final String EXTRA_USERINFO_URI = "cn.com.prinofen.fragment.EXTRA_USERINFO_URI";
	public static final String EXTRA_COME_FROM = "cn.com.prinofen.fragment.EXTRA_COME_FROM";
	public static final String EXTRA_USER_ID = "cn.com.prinofen.fragment.EXTRA_USER_ID";
	public static final String EXTRA_IS_ADMIN = "cn.com.prinofen.fragment.EXTRA_IS_ADMIN";
	private final int REQUEST_CODE_CAMERA = 112;
    private final int REQUEST_CODE_BROWSEIMAGE = 111;
	private String mUserId;
	private int mComefrom;
	private TextView mTVProgress;
	/**
	 * Cache file of the last portrait shown; it stays null until a load completes, and saving does
	 * nothing while it is null.
	 */
	private String filePath;
	private boolean mIsAdmin;
	
	private File mCameraPicture;
    /**
     * Path the camera app writes to; it is kept across recreation so the REQUEST_CODE_CAMERA
     * result can still find the picture.
     */
    private String mCameraPicturePath;

	/**
	 * Off-screen target for the HD download, so the thumbnail stays on portraitIV until the HD
	 * listener replaces it.
	 */
	private ImageView tempView;
	/**
	 * Passed to every displayImage call; each thumbnail load resets it to -1.
	 */
	int thumbId = -1;
    boolean dialogIsShow = false;

	/**
	 * Order matters: initData fills mComefrom and mIsAdmin, which initView reads, and both loaders
	 * need the views that initView creates.
	 */
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		if(DebugLog.enabled){
			DebugLog.log("ShowHDPortraitActivity-->onCreate");
		}
		// Restores the camera target path if the process was recreated while the camera app was in
		// front.
		if(saveInstanceState != null){
			mCameraPicturePath =  saveInstanceState.getString("mCameraPicturePath");
		}
		initData();
		initView();
		initReceiver();

		// Group portraits use their own endpoints; every other source goes through loadHDProtrait.
		if(mComefrom == COME_FROM_GROUP){
			loadGroupProtrait();
		}else{
			loadHDProtrait();
		}
	}

	/**
	 * Two loads draw into the same view: a 64-pixel group-endpoint image with no progress display,
	 * then a 120-pixel image that shows progress and replaces the first when it arrives.
	 */
	private void loadGroupProtrait() {
		updateGroupPhoto(mUserId, mUri, mCrc, null, 64, false, true,true);
		updateGroupPhoto(mUserId, mUri, mCrc, null, 120,true,false,false);
	}
	/**
	 * Builds the request for one group portrait and binds it to portraitIV. isLoadHd decides
	 * whether the progress area is shown, isOrignal becomes option.animate, and useGroupPortrait
	 * selects the endpoint and the URL builder.
	 */
	private void updateGroupPhoto(String mUserId2, String uri, String crc,String url, int size, boolean isLoadHd,boolean isOrignal,boolean useGroupPortrait) {
		// With no explicit URL, the base comes from the account navigation config: the
		// "get-group-portrait" entry, or the "portrait-url" entry plus GetGroupPortrait.aspx.
		if (TextUtils.isEmpty(url)) {
			if(useGroupPortrait){
				url = ConfigReader.getAccountNavValue(this, Account2.getLoginName(), "get-group-portrait", null)+"?";
			}else{
				url = ConfigReader.getAccountNavValue(this, Account2.getLoginName(), "portrait-url", null)+"GetGroupPortrait.aspx?";
			}
		}
		// The group endpoint takes uri and crc through buildRequestUrl; the other endpoint gets
		// only uri and size from getLoaderUrlByAccount.
		String params = useGroupPortrait ? PrinofenConfig.buildRequestUrl(url, uri, crc) : getLoaderUrlByAccount(url,uri,crc,size);		
		ImageDisplayOptions option = new ImageDisplayOptions();
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		// The cache folder, plus path or url, later fixes the cache file name through getFileUrl.
		option.key = mPortraitDir.getAbsolutePath();
		option.url = url + mUri;
		option.path=uri;
		option.tag = crc;
		option.loadingResId = 0;
		option.animate = isOrignal;
		option.useCache = true;
		option.params = new HashMap<String, String>();
		option.params.put("Accept", "image/png,image/jpeg");
		// Request headers send the accepted image types and the account credential as a cookie.
		option.params.put("Cookie", "ssic=" + Account2.getCredential());
		// Copied to a final local so the anonymous listener can read it.
		final boolean needShowProgress=isLoadHd;
		option.listener = new ImageLoadingListener2() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(needShowProgress){
					// View changes are posted to the main looper, so these callbacks can run on
					// any thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							mContent.setVisibility(View.VISIBLE);
						}
					});
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, String message) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						if(needShowProgress){
							mContent.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
			
			@Override
			public void onLoadingComplete(String imageUrl, View view, final Bitmap loadedImage) {
				// The recycled check is repeated inside the runnable below, so a bitmap recycled
				// before drawing is skipped rather than set.
				if(loadedImage.isRecycled()){
					System.out.println();
				}
				PrinofenLog.log("loadContactHDProtrait - onLoadingComplete = ","@ " + imageUrl);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						isLoadHDSuccess = true;
						portraitIV.setVisibility(View.VISIBLE);
						if(!loadedImage.isRecycled()){
							portraitIV.setImageBitmap(loadedImage);
						}
						portraitIV.setLongClickable(true);
						portraitIV.setOnLongClickListener(ShowHDPortraitActivity.this);
						if(needShowProgress){
							mContent.setVisibility(View.INVISIBLE);
						}
						// Recomputes the cache file of this load so the long-press save can copy
						// it.
						filePath = getFileUrl(option);
					}
				});
				
			}

			@Override
			public void onLoadingProgressChanged(final int progress, final int total) {
				if(needShowProgress){
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							// Shifting right by 10 divides by 1024. For example, progress 5000 of
							// total 20480 shows "4kb/20kb", while a total under 1024 stays in
							// bytes, such as "300b/900b".
							int fac  = total < 1024 ? 0 : 10;
							String unit = total < 1024 ? "b" : "kb";
							mProgressBar.setMax(total);
							mProgressBar.setProgress(progress);
							mTVProgress.setText((progress >> fac) + unit + "/" + (total >> fac) + unit);
						}
					});
				}
			}
		};
		// The view receives the bitmap through the listener above.
		ImageDisplayer.displayImage(this, params, portraitIV, option,thumbId);
	}

	/**
	 * crc is ignored. A base "B?" with uri "abc" and size 120 gives "B?uri=abc&Size=120".
	 */
	public static String getLoaderUrlByAccount(String url, String uri, String crc, int size) {
		return  url + "uri=" + uri + "&Size=" + size;
	}
	/**
	 * Builds the portrait screen and its title bar. The contact source gets no title bar; every
	 * other source gets a change-portrait button, hidden for group viewers who are not admins.
	 */
	private void initView() {
		setContentView(R.layout.activity_show_hdportrait);
		((LinearLayout.LayoutParams)findViewById(R.id.relativelayout_content_left).getLayoutParams()).weight = 0.22f;
		((LinearLayout.LayoutParams)findViewById(R.id.linearlayout_middle).getLayoutParams()).weight = 0.6f;
		((LinearLayout.LayoutParams)findViewById(R.id.linearlayout_content_right).getLayoutParams()).weight = 0.11f;
		((LinearLayout.LayoutParams)findViewById(R.id.textview_title).getLayoutParams()).leftMargin = (int)NetworkUtil.dpToPx(this, 42f);
		((LinearLayout.LayoutParams)findViewById(R.id.linearlayout_right).getLayoutParams()).width = (int)NetworkUtil.dpToPx(this, 120f);
		portraitIV = (PhotoView) findViewById(R.id.img_prinofen_portrait);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		portraitIV.setVisibility(View.VISIBLE);
		mContent = findViewById(R.id.contentLL);
		mTVProgress = (TextView) findViewById(R.id.tvProgress);
		if(mComefrom == COME_FROM_CONTACT){
			requestWindowNoTitle(true);
		}else{
			setTitle(R.string.title_showhd_protrait);
			Button button = (Button) LayoutInflater.from(this).inflate(R.layout.titlebar_button, null);
			button.setText(R.string.botton_change_protrait);
			button.setOnClickListener(this);
			if(mComefrom == COME_FROM_GROUP && !mIsAdmin){
				button.setVisibility(View.INVISIBLE);
			}
			requestWindowTitle(false,button);
		}
		
	}

	/**
	 * Reads the extras from the launching intent; a missing come-from value becomes -1. mUserId
	 * must parse as an integer, because the loaders and the receiver call Integer.valueOf on it.
	 */
	private void initData() {
		mUri = getIntent().getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
		mCrc = getIntent().getStringExtra("cn.com.prinofen.activity.EXTRA_IMAGE_CRC");
		mComefrom = getIntent().getIntExtra("cn.com.prinofen.fragment.EXTRA_COME_FROM", -1);
		mUserId = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mIsAdmin = getIntent().getExtras().getBoolean("cn.com.prinofen.fragment.EXTRA_IS_ADMIN", false);
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.enabled){
			DebugLog.log("ShowHDPortraitActivity-->onResume");
		}
	}

	/**
	 * Unregisters the receiver added in initReceiver and clears the field so it is not
	 * unregistered twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(DebugLog.enabled){
			DebugLog.log("ShowHDPortraitActivity-->onDestroy");
		}
	}

	/**
	 * 更换头像
	 */
	@Override
	public void onClick(View view) {
		PrinofenLog.log("sample_user", "onClick事件");
			// Only the view with id game_title_command opens the source chooser; other ids are
			// ignored.
			switch (view.getId()) {
			case R.id.game_title_command:
				showIconChoiceDialog(new String[]{getString(R.string.activity_userinfo_edit_photo_by_camera),getString(R.string.activity_userinfo_edit_photo_by_fileselect)});
			    break;
			}
	 }


	 
	    /**
	     * Shows a dialog listing the given items; the first item starts the camera and the second
	     * the gallery, so callers must pass them in that order.
	     */
	    public void showIconChoiceDialog(String[]items){
	    	BehaviorTally.recordTrace(160070011);
	    	new AlertDialogF.AlertDialogBuilder(this)
            .setTitle(getResources().getString(R.string.public_dialog_title))
            .setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						BehaviorTally.recordTrace(160070012);
						startActivityCamera();
						break;
					case 1:
						BehaviorTally.recordTrace(160070013);
						startActivityGallery();
						break;
					}
				}
			}).show();
	    }
		/**
		 * Asks any app that can supply an image; if none is installed, the exception is swallowed
		 * and nothing happens.
		 */
		private void startActivityGallery() {
			try {
				Intent photoPicketIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPicketIntent.setType("image/*");
				startActivityForResult(photoPicketIntent, REQUEST_CODE_BROWSEIMAGE);
			} catch (ActivityNotFoundException e) {
			}
		}
		/**
		 * Needs a storage card with enough free space; otherwise a toast explains why the camera
		 * did not open.
		 */
		private void startActivityCamera() {
			if (NetworkUtil.isSdcardAvailable()) {
				if(NetworkUtil.hasEnoughSpace()){

					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						// A millisecond timestamp names each capture so it does not reuse an
						// earlier file.
						String cameraFileName = String.valueOf(System
								.currentTimeMillis())
								+ PrinofenConfig.jpgExt;

						mCameraPicture = new File(PrinofenConfig
								.getPublicDir(PrinofenConfig.portraitDir), cameraFileName);

						FileUtils2.prepareFile(mCameraPicture);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
						// Saved before launching, because the camera app writes to the file and
						// returns no path; onActivityResult reads this value.
						mCameraPicturePath = mCameraPicture.getPath();
						startActivityForResult(intent, REQUEST_CODE_CAMERA);
					} catch (ActivityNotFoundException e) {
						DialogToasts.makeToast(this, getString(R.string.setting_open_camera_fail),
								Toast.LENGTH_LONG).show();
					}

				}else{
					DialogToasts.makeToastFromResource(this, R.string.toast_space_not_enough, Toast.LENGTH_LONG).show();
				}
			}else{
				DialogToasts.makeToastFromResource(this, R.string.toast_nosdcard_alert, Toast.LENGTH_LONG).show();
			}
		}
		/**
		 * Both branches forward the image to CropImageActivity for a square 1024 by 1024 crop,
		 * carrying the identity extras along, and then finish this screen.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case REQUEST_CODE_BROWSEIMAGE:
				// Cancelled picks and empty results are ignored silently.
				if (resultCode != RESULT_OK || data == null
						|| data.getData() == null) {
					return;
				}
				String path = ImageUtil.getPathFromIntent(
						this, data);
				// A path that cannot be resolved is rejected with the format toast.
				if (TextUtils.isEmpty(path)) {
					DialogToasts
							.makeToastFromResource(
									ShowHDPortraitActivity.this,
									R.string.toast_conversation_send_picture_format,
									Toast.LENGTH_LONG).show();
					return;
				}
				// Any path containing ".gif", in any case, is rejected as well, with the same
				// toast.
				if(path.toLowerCase().contains(".gif")){
					DialogToasts
							.makeToastFromResource(
									ShowHDPortraitActivity.this,
									R.string.toast_conversation_send_picture_format,
									Toast.LENGTH_LONG).show();
					return;
				}
				Uri uri = null;
				uri = data.getData();
				// Falls back to the EXTRA_STREAM extra when the result has no data URI.
				if (uri == null) {// dialog returns a bundle with fileUri in it
					uri = ((Uri)data.getExtras().getParcelable(Intent.EXTRA_STREAM));
				}				

				Intent iAvatar = new Intent(this, CropImageActivity.class);
				iAvatar.setDataAndType(uri, "image/*");
				iAvatar.putExtra("crop", "true");
				iAvatar.putExtra("aspectX", 1);
				iAvatar.putExtra("aspectY",  1);
				iAvatar.putExtra("outputX", 1024);
				iAvatar.putExtra("outputY", 1024);
				iAvatar.putExtra("return-data", true);
				iAvatar.putExtra(EXTRA_COME_FROM, mComefrom);
				iAvatar.putExtra(EXTRA_USERINFO_URI, mUri);
				iAvatar.putExtra(EXTRA_USER_ID, mUserId);
				iAvatar.putExtra(EXTRA_IMAGE_CRC, mCrc);
				startActivity(iAvatar);
				// Finishing here means the crop screen does not return to this one.
				finish();
				break;
				
			case REQUEST_CODE_CAMERA:
				if (resultCode == RESULT_OK) {

					// A null path means no capture target was recorded, so there is nothing to
					// crop.
					if (mCameraPicturePath == null) {
						Toast.makeText(ShowHDPortraitActivity.this, "图片路径错误", Toast.LENGTH_SHORT).show();
						return;
					}
					// 否则返回有效的URI和路径。
					Uri captureUri = Uri.fromFile(new File(mCameraPicturePath));
					iAvatar = new Intent(this, CropImageActivity.class);
					iAvatar.setDataAndType(captureUri, "image/*");
					iAvatar.putExtra("crop", "true");
					iAvatar.putExtra("aspectX", 1);
					iAvatar.putExtra("aspectY",  1);
					iAvatar.putExtra("outputX", 1024);
					iAvatar.putExtra("outputY", 1024);
					iAvatar.putExtra("return-data", true);
					iAvatar.putExtra(EXTRA_COME_FROM, mComefrom);
					iAvatar.putExtra(EXTRA_USERINFO_URI, mUri);
					iAvatar.putExtra(EXTRA_USER_ID, mUserId);
					iAvatar.putExtra(EXTRA_IMAGE_CRC, mCrc);
					startActivity(iAvatar);
					finish();
				}
				break;
			}
		}
		
		/**
		 * Starts the camera the same way as the form without arguments, building its own
		 * timestamped file and storing its path in mCameraPicturePath.
		 */
		private void startActivityCamera(File file) {
			if (NetworkUtil.isSdcardAvailable()) {
				if(NetworkUtil.hasEnoughSpace()){

					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						String cameraFileName = String.valueOf(System
								.currentTimeMillis())
								+ PrinofenConfig.jpgExt;

						File cameraPicture = new File(PrinofenConfig
								.getPublicDir(PrinofenConfig.portraitDir), cameraFileName);

						FileUtils2.prepareFile(cameraPicture);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPicture));
						mCameraPicturePath = cameraPicture.getPath();
						startActivityForResult(intent, REQUEST_CODE_CAMERA);
					} catch (ActivityNotFoundException e) {
						DialogToasts.makeToast(this, getString(R.string.setting_open_camera_fail),
								Toast.LENGTH_LONG).show();
					}

				}else{
					DialogToasts.makeToastFromResource(this, R.string.toast_space_not_enough, Toast.LENGTH_LONG).show();
				}
			}else{
				DialogToasts.makeToastFromResource(this, R.string.toast_nosdcard_alert, Toast.LENGTH_LONG).show();
			}
		}
	
		
		/**
		 * Dialog from the latest long press; it prevents stacking several save dialogs.
		 */
		AlertDialogF dialog;
		@Override
		public boolean onLongClick(View v) {
			// A new dialog is built only when none exists or the last one is closed; the event is
			// always consumed.
			if(dialog == null ||!dialog.isShowing()) {
				dialogIsShow = true;
				dialog = new AlertDialogF.AlertDialogBuilder(
						ShowHDPortraitActivity.this)
						.setTitle(R.string.public_dialog_title)
						.setMessage(getString(R.string.activity_showhdportrait_save_portrait_content))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialogIsShow = false;
										// Saving needs free space, an available card and a known
										// cache file; with no cache file, OK only closes the
										// dialog.
										if (NetworkUtil.hasEnoughSpace()) {
											if (NetworkUtil.isSdcardAvailable()) {
												if (filePath != null) {
													mSaveIamgeSyncTask = new AsyncTask<Void, Void, Boolean>() {

														@Override
														protected void onPreExecute() {
														}

														@Override
														protected Boolean doInBackground(Void... params) {
															// A missing cache file counts as failure. If the
															// target already exists, it counts as success and
															// nothing is written. Otherwise the bytes are
															// copied, and writeBytes gives the result.
															File image = new File(filePath);
															if (image.exists()) {
																File desFile = new File(
																		SAVE_PATH, image.getName() + PrinofenConfig.pngExt);
																if (desFile.exists()) {
																	return true;
																} else {
																	byte[] bytes = FileUtils2
																			.readBytes(image);
																	return FileUtils2
																			.writeBytes(
																					desFile,
																					bytes);
																}
															} else {
																return false;
															}
														}

														@Override
														protected void onPostExecute(Boolean result) {
															// Runs on the main thread and shows a toast with the
															// outcome.
															if (result) {
																DialogToasts
																		.makeToast(
																				ShowHDPortraitActivity.this,
																				getString(R.string.toast_save_image_success),
																				Toast.LENGTH_LONG)
																		.show();
															} else {
																DialogToasts
																		.makeToast(
																				ShowHDPortraitActivity.this,
																				getString(R.string.toast_save_image_fail),
																				Toast.LENGTH_LONG)
																		.show();
															}

														}
													}.execute();
												}
											} else {
												DialogToasts
														.makeToast(
																ShowHDPortraitActivity.this,
																getString(R.string.toast_space_not_enough),
																Toast.LENGTH_LONG)
														.show();
											}
										} else {
											DialogToasts
													.makeToast(
															ShowHDPortraitActivity.this,
															getString(R.string.toast_nosdcard_image_error_alert),
															Toast.LENGTH_LONG)
													.show();
										}
										BehaviorTally.recordTrace(160040013);
										BehaviorTally.recordTrace(160040058);
									}

								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialogIsShow = false;
										BehaviorTally.recordTrace(160040012);
										BehaviorTally.recordTrace(160040055);
									}
								}).show();
			}
			return true;
		}
	

	/**
	 * Loads the thumbnail into portraitIV. isSelf reads the user row for mUserId; otherwise
	 * contacts are tried, then the blacklist, then the intent's own uri and crc.
	 */
	private void loadThumbProtrait(boolean isSelf) {
		PrinofenLog.log("loadThumbProtrait","loadThumbProtrait");
		mPortraitUrl = ConfigReader.getAccountNavValue(this, Account2.getLoginName(), "portrait-url", null)+"hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		String params = null;
		ImageDisplayOptions option = new ImageDisplayOptions();
		Cursor cursor = null;
		try {
			// The user row is looked up by appending mUserId to the user URI.
			if(isSelf){
			    cursor = getContentResolver().query(
					ContentUris.withAppendedId(ProviderUris.userUri, Integer.valueOf(mUserId)),
					new String[]{"uri","portrait_crc"}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String uri = cursor.getString(cursor.getColumnIndex("uri"));
					String crcF = cursor.getString(cursor.getColumnIndex("portrait_crc"));
					PrinofenConfig.UserShareStore.getPortraitFile();
					params = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, crcF);
					option.key = mPortraitDir.getAbsolutePath();
					option.url = mPortraitUrl + uri;
					option.path=uri;
					option.animate = false;
					option.tag = crcF;
					option.loadingResId = 0;
					thumbId = -1;
					PrinofenLog.log("loadThumbProtrait","loadThumbProtrait isSelf"+crcF);
				}
			}else{
				PrinofenLog.log("loadThumbProtrait","loadThumbProtrait contact");
				cursor = getContentResolver().query(ProviderUris.contactUri,null,
					"user_id = ? ",new String[]{mUserId},null);
				// An empty contacts result is closed before the blacklist query reuses the cursor
				// variable.
				if(cursor == null || cursor.getCount()<1){
					if(cursor!=null){
						cursor.close();
					}
					cursor = getContentResolver().query(ProviderUris.blacklistUri, null, "user_id = ? ", new String[]{mUserId}, null);
				}
				if (cursor != null && cursor.moveToFirst()) {
					PrinofenLog.log("loadThumbProtrait","loadThumbProtrait contact cursor");
					String uri = cursor.getString(cursor.getColumnIndex("uri"));
					String crcF = cursor.getString(cursor.getColumnIndex("portrait_crc"));
					File potraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
					params = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, crcF);
					option.key = potraitDir.getAbsolutePath();
					option.url = mPortraitUrl + uri;
					option.path=uri;
					option.tag = crcF;
					option.loadingResId = 0;
					thumbId = -1;
					option.useCache = true;
					option.animate = false;
				}else{//unexpect stranger
					// No stored row was found, so the uri and crc from the intent build the
					// request.
					String unexpectedUrl = ConfigReader. 
							getAccountNavValue(this, Account2.getLoginName(), "portrait-url", null)+"hds/GetPortrait.aspx?";
					PrinofenLog.log("loadThumbProtrait","loadThumbProtrait strange"+mUri +"~~crc="+mCrc);
					File potraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
					params = PrinofenConfig.buildRequestUrl(unexpectedUrl, mUri, mCrc);
					option.key = potraitDir.getAbsolutePath();
					option.url = unexpectedUrl + mUri;
					option.path=mUri;
					option.tag = mCrc;
					option.loadingResId = 0;
					option.useCache = true;
					option.animate = true;
				}
			}
			option.listener = new ImageLoadingListener2() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						String message) {
					PrinofenLog.log("loadThumbProtrait123 = ","@ onLoadingFailed");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							// The progress area is hidden here only without a credential; with
							// one, the HD loader owns it.
							if (TextUtils.isEmpty(Account2.getCredential()))
								mContent.setVisibility(View.INVISIBLE);
						}
					});
					
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						final Bitmap loadedImage) {
					PrinofenLog.log("loadThumbProtrait123 = ","onLoadingComplete"+loadedImage);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							portraitIV.setVisibility(View.VISIBLE);
							portraitIV.setImageBitmap(loadedImage);
							portraitIV.setLongClickable(true);
							portraitIV.setOnLongClickListener(ShowHDPortraitActivity.this);
							filePath = getFileUrl(option);
							if (TextUtils.isEmpty(Account2.getCredential()))
								mContent.setVisibility(View.INVISIBLE);
						}
					});
					
				}

				@Override
				public void onLoadingProgressChanged(final int progress, final int total) {
					// Posting through the view also lands on the main thread.
					mTVProgress.post(new Runnable() {

						@Override
						public void run() {
							int fac  = total < 1024 ? 0 : 10;
							String unit = total < 1024 ? "b" : "kb";
							mProgressBar.setMax(total);
							mProgressBar.setProgress(progress);
							mTVProgress.setText((progress >> fac) + unit + "/" + (total >> fac) + unit);
						}
						
					});
				}
				
			};	
			PrinofenLog.log("loadThumbProtrait = ","@ "+option + "MURI = "+ mUri +"crc = "+ option.tag);
			ImageDisplayer.displayImage(this, params, portraitIV, option,thumbId);
			   
		} catch (Exception e) {
			// Any failure during the lookup or load setup is printed and leaves the screen as it
			// is.
			e.printStackTrace();
		}finally{
			// The cursor is closed whatever path was taken, unless the blacklist swap already
			// closed it.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * For another user: always draws the thumbnail, then fetches the 640-pixel image when a uri
	 * and a crc other than "0" exist; otherwise it shows the default contact picture.
	 */
	private void loadContactHDProtrait() {
		PrinofenLog.log("loadContactHDProtrait","loadContactHDProtrait");
		mPortraitUrl = ConfigReader.getAccountNavValue(this, Account2.getLoginName(), "portrait-url", null)+"hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		//to load small potrait automaticly.
		loadThumbProtrait(false);
		// A crc of "0" is treated like no portrait.
		if(!TextUtils.isEmpty(mUri) && !TextUtils.isEmpty(mCrc)&&!mCrc.equals("0")){

			// The HD URL carries uri, size 640 and the URL-encoded credential as query parameters.
			String params = String.format(ConfigReader.getAccountNavValue(this, Account2.getLoginName(), "portrait-url", null)+"hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s",mUri,640,URLEncoder.encode(Account2.getCredential()));
			

			ImageDisplayOptions option = new ImageDisplayOptions();
			option.key = mPortraitDir.getAbsolutePath();
			option.url = mPortraitUrl + mUri;
			option.loadingResId = 0;
			option.enabled = false;
			option.animate = false;
			// The "_HD" suffix keeps this load apart from the thumbnail load, which uses the bare
			// crc as its tag.
			option.tag = mCrc+"_HD";
			option.listener = new ImageLoadingListener2() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					PrinofenLog.log("loadContactHDProtrait - LoadingStart = ","@ " + imageUri);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						String message) {
					PrinofenLog.log("loadContactHDProtrait - onLoadingFailed = ","@ " + imageUri);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							mContent.setVisibility(View.INVISIBLE);
						}
					});
					
				}

				@Override
				public void onLoadingComplete(String imageUrl, View view,
						final Bitmap loadedImage) {
					PrinofenLog.log("loadContactHDProtrait - onLoadingComplete = ","@ " + imageUrl);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							isLoadHDSuccess = true;
							portraitIV.setVisibility(View.VISIBLE);
							portraitIV.setImageBitmap(loadedImage);
							portraitIV.setLongClickable(true);
							portraitIV.setOnLongClickListener(ShowHDPortraitActivity.this);
							mContent.setVisibility(View.INVISIBLE);
							filePath = getFileUrl(option);
						}
					});
					
				}
				@Override
				public void onLoadingProgressChanged(final int progress, final int total) {
					mTVProgress.post(new Runnable() {
						
						@Override
						public void run() {
							int fac  = total < 1024 ? 0 : 10;
							String unit = total < 1024 ? "b" : "kb";
							mProgressBar.setMax(total);
							mProgressBar.setProgress(progress);
							mTVProgress.setText((progress >> fac) + unit + "/" + (total >> fac) + unit);
						}
					});
					
				}
			};
			// A throwaway ImageView receives the download, so the thumbnail stays visible until
			// onLoadingComplete swaps in the HD bitmap.
			tempView = new ImageView(this);
			ImageDisplayer.displayImage(this, params, tempView, option,thumbId);
		}else{
			// Without a uri or valid crc, the progress area is hidden and the default drawable
			// replaces whatever the thumbnail load drew.
			mContent.setVisibility(View.INVISIBLE);
			portraitIV.setImageResource(R.drawable.contact_default);
		}
	}
	
	/**
	 * Rebuilds a cache file path: the option's key folder plus the MD5 of the normalized path, or
	 * of the url when path is empty. Options without a path, such as the HD loads, hash option.url
	 * instead.
	 */
	private String getFileUrl(ImageDisplayOptions option) {
		String key = option.key;
		String fileName;
		if(option.path != null && !"".equals(option.path))
			fileName = Md5Util.computeStringMd5(NetworkUtil.normalizeUri(option.path));
		else
			fileName = Md5Util.computeStringMd5(option.url);
		PrinofenLog.log("PPPPPPPPPPP","@ " + key + File.separator + fileName);
		return key + File.separator + fileName;
	}

	/**
	 * Chooses the loading path: without a credential, only the thumbnail. With one, the progress
	 * area is shown, and then either the contact HD flow runs or the own-portrait thumbnail plus
	 * HD flow below.
	 */
	private void loadHDProtrait() {
		PrinofenLog.log("loadHDProtrait","loadHDProtrait");
		// Log only whether a credential exists, never its value
		PrinofenLog.log("hdhdhdh","@ "+ !TextUtils.isEmpty(Account2.getCredential()));
		if(TextUtils.isEmpty(Account2.getCredential())){
			// Comparing the logged-in id with mUserId decides between the own-user row and the
			// contact lookup.
			if(Account2.getUserId() != Integer.valueOf(mUserId).intValue()){
				loadThumbProtrait(false);
			}else{
				loadThumbProtrait(true);
			}
		}else{
			// Download the HD portrait.
			mContent.setVisibility(View.VISIBLE);
			if(Account2.getUserId() != Integer.valueOf(mUserId).intValue()){
				loadContactHDProtrait();
			}else{
				 // mPortraitUrl is set before loadThumbProtrait, which sets it again; the HD
				 // option below reads it for its url.
				 mPortraitUrl = ConfigReader.
						getAccountNavValue(this, Account2.getLoginName(), "portrait-url", null)+"hds/GetPortrait.aspx?";
				loadThumbProtrait(true);
				// The same uri and crc rule as loadContactHDProtrait; without them, only the
				// thumbnail remains and the progress area is hidden.
				if(!TextUtils.isEmpty(mUri) && !TextUtils.isEmpty(mCrc)&&!mCrc.equals("0")){
					
					String params = String.format(ConfigReader.getAccountNavValue(this, Account2.getLoginName(), "portrait-url", null)+"hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s",mUri,640,URLEncoder.encode(Account2.getCredential()));
					ImageDisplayOptions option = new ImageDisplayOptions();
					option.key = mPortraitDir.getAbsolutePath();
					option.url = mPortraitUrl + mUri;
					option.tag =mCrc+"_HD";
					option.loadingResId = 0;
					option.enabled = false;
					option.animate = false;
					
					option.listener = new ImageLoadingListener2() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							PrinofenLog.log("HD - LoadingStart = ","@ " + imageUri);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								String message) {
							PrinofenLog.log("HD - onLoadingFailed = ","@ " + imageUri);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
								public void run() {
									mContent.setVisibility(View.INVISIBLE);
								}
							});
							
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								final Bitmap loadedImage) {
							PrinofenLog.log("HD - onLoadingComplete = ","@ " + imageUri);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
								public void run() {
									isLoadHDSuccess = true;
									portraitIV.setVisibility(View.VISIBLE);
									portraitIV.setImageBitmap(loadedImage);
									portraitIV.setLongClickable(true);
									portraitIV.setOnLongClickListener(ShowHDPortraitActivity.this);
									mContent.setVisibility(View.INVISIBLE);
									filePath = getFileUrl(option);
								}
							});
							
						}
						@Override
						public void onLoadingProgressChanged(final int progress, final int total) {
							mTVProgress.post(new Runnable() {
								
								@Override
								public void run() {
									int fac  = total < 1024 ? 0 : 10;
									String unit = total < 1024 ? "b" : "kb";
									mProgressBar.setMax(total);
									mProgressBar.setProgress(progress);
									mTVProgress.setText((progress >> fac) + unit + "/" + (total >> fac) + unit);
								}
							});
							
						}
					};
					tempView = new ImageView(this);
					ImageDisplayer.displayImage(this, params, tempView, option,thumbId);

				}else{
					mContent.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Reloads the portrait when a contact-info broadcast reports a new portrait crc for the user
	 * on screen.
	 */
	private void initReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int userId = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", -1);
				
				// Broadcasts without a user id, or for other users, are ignored.
				if(userId != -1 && userId == Integer.valueOf(mUserId)){
					String portraitCrc = intent
							.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT");
					
					// An empty or unchanged crc does not trigger a reload; a new one is stored
					// first, so the reload requests that version.
					if(!TextUtils.isEmpty(portraitCrc)&& !portraitCrc.equals(mCrc)){
						mCrc = portraitCrc;
						loadHDProtrait();
					}
				}
			}
			};
			// Registered here and unregistered in onDestroy.
			AppReceivers.register(this, mReceiver, filter);
		}
	
	

    /**
     * Keeps the camera target path so the capture result can be handled after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("mCameraPicturePath", mCameraPicturePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * onCreate already restores the same key; this repeats it once restoration runs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraPicturePath=savedInstanceState.getString("mCameraPicturePath");
    }

}
