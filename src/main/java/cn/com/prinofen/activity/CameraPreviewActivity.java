/*
 * Shows a single picture in one of two modes chosen by the launching intent's action. ACTION_SHOW
 * displays an existing image, and its title button opens a popup to forward or save it.
 * ACTION_EDIT prepares a scaled copy of a picture for sending and returns its path as a result.
 * The background tasks started in onCreate post their bitmap to a Handler, which either shows the
 * bitmap and enables the button or reports failure and finishes. The shared fields mAsyncTask,
 * mEditedUri and fileThumbnail carry state from loading to sending and saving, and onDestroy ends
 * the whole process.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PictureZoomView;

import java.io.File;

public class CameraPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The action strings select the mode in onCreate. SHOW reads EXTRA_URI, with
	 * EXTRA_URI_THUMBNAIL as a quick placeholder. EDIT returns the prepared file path under
	 * EXTRA_EDITED_URI.
	 */
	public static final String ACTION_SHOW = "ACTION_SHOW";
	public static final String EXTRA_URI = "EXTRA_URI";

	public static final String ACTION_EDIT = "ACTION_EDIT";
	public static final String EXTRA_EDITED_URI = "EXTRA_EDITED_URI";
	private static final int TAKE_PHOTO = 1;
	public static final String EXTRA_URI_THUMBNAIL = "EXTRA_URI_THUMBNAIL";
	/**
	 * Resolved once at class load from the external storage root; saved copies keep their source
	 * file name inside this folder.
	 */
	public static final String SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/DCIM/Camera/";
	/** 发送主题的按钮 */
	private Button mButton;

	/** 点击按钮弹出窗口 */
	private PopupWindow popupWindow;
	private PictureZoomView mImageView;
	private ProgressBar mProgressBar;
	/** 小图 */
	private String mUriThumbnail;
	/** 裁剪后保存地址,发送图片的地址 */
	private String mEditedUri;
	/** 大图展示地址和发送图片的地址 */
	private String mUri;
	/** 大图展示地址和发送图片的地址 */
	private String mBigImagePath;
	/**
	 * The image-loading task started in onCreate or showBigPic. The send button and onBackPressed
	 * cancel it, and saveImageToSD takes a non-null value to mean the big image should be saved.
	 */
	private AsyncTask<?, ?, ?> mAsyncTask;
	private Bitmap mDownloadBitmap = null;
	private AsyncTask<?, ?, ?> mAsyncTaskSend;
	/** 标题栏 右边布局 */
	private LinearLayout mTitleViewRight;
	/** 标题栏 右边按钮 ***/
	private View rightView;
	private String mAction;

	private CheckBox original;

	private LinearLayout layoutOriginal;
	private TextView originalImage;

	private boolean isRepostCaiyun = false;

	/**
	 * Handler, 用于更新界面, 编辑/显示图片
	 */
	private Handler handler;

	/** 单击按钮,保存本地 */
	private AsyncTask<?, ?, ?> mSaveIamgeSyncTask;
	/** 是否发送原图,当action=ACTION_EDIT 才有用 */
	private boolean isOriginal = false;
	/**
	 * Square thumbnail written by the EDIT load task. sendMessage copies it instead of rebuilding
	 * it when the file exists.
	 */
	private File fileThumbnail;
	private boolean isFromSmsCenter;
	private String caiyunFlag;
	public LinearLayout loadingLayout;
	public TextView loadingPercentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.debug) {
			DebugLog.log("ImageActivity-->onCreate");
		}
		requestWindowNoTitle(false);
		setContentView(R.layout.activity_image);
		mImageView = (PictureZoomView) findViewById(R.id.image);
		isFromSmsCenter = getIntent().getBooleanExtra(
				SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false);

		mTitleViewLeft = findViewById(R.id.linearlayout_left);
		mTitleViewLeftButton = findViewById(R.id.imageview_left);
		mTitleTextView = (TextView) findViewById(R.id.textview_title);
		mTitleViewRight = (LinearLayout) findViewById(R.id.linearlayout_right);

		mTitleViewLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleBackPressed();
			}
		});

		mImageView.setType(0);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingPercentTextView = (TextView) findViewById(R.id.loadingpercent);
		if (caiyunFlag == null) {
			createPoupWindow();
		} else if (!isRepostCaiyun) {
			createPoupWindow();
		}

		// The launching intent must carry an action; everything below compares it, and this call
		// is made on it directly.
		mAction = getIntent().getAction();
		// EDIT mode uses the layout's own send button and shows the bottom bar with the "original"
		// checkbox that drives isOriginal.
		if (mAction.equals(ACTION_EDIT)) {
			mButton = (Button) findViewById(R.id.btn_sendImage);
			if (isFromSmsCenter) {
				mButton.setText(R.string.sms_button_add);
			} else {
				mButton.setText(R.string.video_send);
			}
			mTitleTextView.setText(R.string.activity_image_lable);
			layoutImageBottom = (RelativeLayout) findViewById(R.id.layout_image_bottom);
			layoutImageBottom.setVisibility(View.VISIBLE);

			layoutOriginal = (LinearLayout) findViewById(R.id.layout_original);
			layoutOriginal.setOnClickListener(this);
			original = (CheckBox) findViewById(R.id.chb_original);
			original.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					isOriginal = isChecked;
				}
			});
			originalImage = (TextView) findViewById(R.id.tv_original);
		} else {
			// The other modes build the title button in code. It stays unclickable until an image
			// has loaded and the handler enables it.
			if (isRepostCaiyun) {
				setTitleDrawable(null);
				mButton = (Button) LayoutInflater.from(this).inflate(
						R.layout.new_imple_title_btn, null);
				mButton.setText(R.string.caiyun_message_detail_send);
				mButton.setVisibility(View.VISIBLE);
				mButton.setBackgroundResource(R.drawable.titlebar_button_bg_un);
				mButton.setPadding(20, 0, 20, 0);
				mButton.setTextColor(getResources().getColor(
						R.color.gray_dddddd));
				mButton.setClickable(false);
			} else if (caiyunFlag == null) {
				mButton = new Button(this);
				mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
				mButton.setVisibility(View.VISIBLE);
			} else if (!isRepostCaiyun) {
				mButton = new Button(this);
				mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
				mButton.setVisibility(View.VISIBLE);
				mButton.setClickable(false);
				requestWindowTitle(true, mButton);
			}
			setTitle(R.string.map_more_info);
			mButton.setClickable(false);
		}

		// Any pending load is cancelled first. In EDIT the press sends at once; in SHOW it drops
		// the popup below the button's parent, raised by 2 pixels.
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAsyncTask != null) {
					mAsyncTask.cancel(true);
				}
				if (ACTION_EDIT.equals(mAction)) {
					sendMessage();
				} else if (ACTION_SHOW.equals(mAction)) {
					popupWindow.showAsDropDown((View) mButton.getParent(), 0,
							-2);
					popupWindow.update();
				}
			}
		});
		// Only non-EDIT buttons go into the title bar; setRightButton also records rightView for
		// onTitlRightPressed.
		if (caiyunFlag == null) {
			if (!mAction.equals(ACTION_EDIT)) {
				requestWindowTitle(false, mButton);
				setRightButton(mButton);
			}
		}

		mUri = getIntent().getStringExtra(EXTRA_URI);
		mUriThumbnail = getIntent().getStringExtra(EXTRA_URI_THUMBNAIL);
		// The big-image path starts as the same EXTRA_URI value as mUri, which is the path the
		// popup forwards and saves.
		mBigImagePath = getIntent().getStringExtra(EXTRA_URI);
		// action show
		if (ACTION_SHOW.equals(mAction)) {
			mBigImagePath = mUri;
			messageId = getIntent().getStringExtra(
					"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
			// SHOW task: it decodes the thumbnail synchronously as a placeholder, then loads the
			// full image off the UI thread.
			mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected void onPreExecute() {
					mButton.setEnabled(false);
					mProgressBar.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.setImageBitmap(BitmapFactory
							.decodeFile(mUriThumbnail));
				};

				@Override
				protected Bitmap doInBackground(Void... params) {
					// An empty or missing EXTRA_URI yields null, which the handler treats as a
					// failed load and finishes the activity.
					if (!TextUtils.isEmpty(mUri)) {
						return ImageUtil.loadBitmap(new File(mUri));
					}
					return null;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					Message message = new Message();
					message.what = 1;
					message.obj = result;
					message.arg1 = 0;
					// arg1 = 0 tells the handler the image view is already visible, because this
					// mode showed the thumbnail in it.
					handler.sendMessage(message);
					mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);

				}
			}.execute();

		} else if (ACTION_EDIT.equals(mAction)) {
			// EDIT task: it scales the source into the message image directory, makes a square
			// thumbnail from the scaled copy, and loads the scaled copy for display.
			mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {

				@Override
				protected void onPreExecute() {
					mButton.setEnabled(false);
					mProgressBar.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					// The view stays hidden until the handler sees arg1 = 1, so the unscaled
					// source is never shown.
					mImageView.setVisibility(View.GONE);
				}

				@Override
				protected Bitmap doInBackground(Void... arg0) {
					if (!TextUtils.isEmpty(mUri)) {
						String extension = FileUtils2.getExtension(mUri);
						if (!TextUtils.isEmpty(extension)) {
							extension = extension.toLowerCase();
						}
						// Both files share one millisecond stem T. With extension "jpg" the scaled
						// copy is T + bigSuffix + ".jpg" and the thumbnail is T + ".jpg", so
						// either name can be derived from the other.
						String fileNameTime = String.valueOf(System
								.currentTimeMillis());
						File fileCompressImage = new File(
								PrinofenConfig
										.getPublicDir(PrinofenConfig.messageImageDir),
								fileNameTime + PrinofenConfig.bigSuffix + "."
										+ extension);

						fileThumbnail = new File(
								PrinofenConfig
										.getPublicDir(PrinofenConfig.messageImageDir),
								fileNameTime + "." + extension);

						int thumbnailWidth = (int) getResources()
								.getDimension(
										R.dimen.conversation_create_thumbnail_size);
						// The && short-circuits, so no thumbnail is attempted when scaling fails.
						// fileThumbnail still holds the intended path even when nothing was
						// written.
						if (ImageUtil.scaleImageFile(
								new File(mUri),
								fileCompressImage)
								&& ImageUtil.saveSquareThumbnail(
										fileCompressImage, fileThumbnail,
										thumbnailWidth)) {
							// Set only when both files were written, so mEditedUri is non-null
							// exactly when a usable scaled copy exists.
							mEditedUri = fileCompressImage.getAbsolutePath();
							return ImageUtil.loadBitmap(fileCompressImage);
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					Message message = new Message();
					message.what = 1;
					message.obj = result;
					message.arg1 = 1;
					handler.sendMessage(message);
				}
			}.execute();
		}

		// Assigned after execute() but still in time: onPostExecute runs later on the main thread,
		// after onCreate has returned.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bitmap bitmap = (Bitmap) msg.obj;
				switch (msg.what) {
				case 1:
					// arg1 == 1 marks EDIT mode, whose onPreExecute hid the image view.
					if (msg.arg1 == 1) {
						mImageView.setVisibility(View.VISIBLE);
					}
					mButton.setEnabled(true);
					mButton.setClickable(true);
					// A null bitmap means loading or scaling failed in either mode; the activity
					// reports it and closes.
					if (null != bitmap) {
						mImageView.setType(1);
						mImageView.setImageBitmap(bitmap);
						bigBitmap = bitmap;
						mButton.setEnabled(true);
						mProgressBar.setVisibility(View.GONE);
						// Tapping the picture reaches onClick's default branch, which toggles the
						// title bar and, in EDIT, the bottom bar.
						mImageView.touchView
								.setOnClickListener(CameraPreviewActivity.this);
						loadingLayout.setVisibility(View.GONE);
					} else {
						mProgressBar.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
						DialogToasts.makeToastFromResource(
								CameraPreviewActivity.this,
								R.string.activity_image_show_failed, Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Forwards the title's right-side press to the first view placed by setRightButton; it relies
	 * on that method having run.
	 */
	@Override
	protected void onTitlRightPressed() {
		rightView.performClick();
	}

	/** 设置标题右边按钮布局 */
	private void setRightButton(View... views) {
		// Replaces the right title area with the given non-null views at wrap-content size. The
		// first child becomes rightView, which is null when nothing was added.
		if (views != null) {
			mTitleViewRight.removeAllViews();
			for (View v : views) {
				if (v != null) {
					mTitleViewRight.addView(v,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					if (views.length == 1 && v instanceof ImageView) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleViewRight
								.getLayoutParams();
						if (lp.rightMargin != 0) {
							lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
									lp.bottomMargin);
						}
					}
				}
			}

			rightView = mTitleViewRight.getChildAt(0);
		}
	}

	/***
	 * 发送信息
	 */
	private void sendMessage() {
		// The same dialog covers both paths; the non-original path closes it at once, and the task
		// path closes it in onPostExecute.
		final ProgressDialogF dialog = new ProgressDialogF(
				CameraPreviewActivity.this);
		dialog.setMessage(R.string.progress_process_waiting);
		dialog.show();

		// Without "original", the result is the scaled copy made during loading, which can be null
		// if that preparation failed.
		if (!isOriginal) {
			setResult(
					RESULT_OK,
					new Intent().putExtra(
							CameraPreviewActivity.EXTRA_EDITED_URI, mEditedUri));
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			finish();
		} else {
			// With "original", the source is compressed into a new file under a fresh stem. The
			// returned path names the big file, and its thumbnail sits beside it under the same
			// stem without bigSuffix.
			mAsyncTaskSend = new AsyncTask<Void, Void, String>() {
				@Override
				protected void onProgressUpdate(Void... values) {
					super.onProgressUpdate(values);
					dialog.setMessage(R.string.progress_process_waiting);
					dialog.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					long currentTimeMillis = System.currentTimeMillis();
					String result = null;
					if (!TextUtils.isEmpty(mUri)) {
						// 文件名
						String fileNameTime = String.valueOf(System
								.currentTimeMillis());
						// 原图
						File originalFile = new File(
								PrinofenConfig
										.getPublicDir(PrinofenConfig.messageImageDir),
								fileNameTime + PrinofenConfig.bigSuffix
										+ PrinofenConfig.jpgExt);

						// 缩略图
						File thumbnailFile = new File(
								PrinofenConfig
										.getPublicDir(PrinofenConfig.messageImageDir),
								fileNameTime + PrinofenConfig.jpgExt);
						// 判断是否存在裁剪的文件,若是存在不需要在进行裁剪,直接拷贝文件,否则需要重新生成缩略图
						if (fileThumbnail.exists()) {
							// The thumbnail from the EDIT task is reused by copying when it
							// exists; otherwise a new square thumbnail is cut from the compressed
							// original.
							if (ImageUtil.compressImageFile(
									new File(mUri),
									originalFile)
									&& FileUtils2.copyFile(fileThumbnail,
											thumbnailFile)) {
								result = originalFile.getAbsolutePath();
							}

						} else {
							int thumbnailWidth = (int) getResources()
									.getDimension(
											R.dimen.conversation_create_thumbnail_size);
							if (ImageUtil.compressImageFile(
									new File(mUri),
									originalFile)
									&& ImageUtil.saveSquareThumbnail(
											originalFile, thumbnailFile,
											thumbnailWidth)) {
								result = originalFile.getAbsolutePath();
							}
						}
					}
					// Logs whole seconds only: integer division turns 2500 ms into "2".
					PrinofenLog.log("PreViewImageActivity",
							(System.currentTimeMillis() - currentTimeMillis)
									/ 1000 + "");
					// If compression or the thumbnail step fails, or mUri is empty, the caller
					// still gets the scaled copy from loading.
					return TextUtils.isEmpty(result) ? mEditedUri : result;
				}

				@Override
				protected void onPostExecute(String result) {
					// The result is delivered and the activity closed only after the background
					// work ends; onBackPressed cancels this task instead.
					dialog.dismiss();
					setResult(
							RESULT_OK,
							new Intent().putExtra(
									CameraPreviewActivity.EXTRA_EDITED_URI,
									result));
					finish();
				}
			}.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.debug) {
			DebugLog.log("ImageActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.debug) {
			DebugLog.log("ImageActivity-->onDestroy");
		}
		// Kills this app's own process after logging its id, so any tasks still running and all
		// in-memory state in the process end with the activity.
		int currentPid = android.os.Process.myPid();
		PrinofenLog.log("CameraPreviewActivity", "onDestroy" + ".myPid = "
				+ currentPid);
		android.os.Process.killProcess(currentPid);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Last bitmap shown in full; set by the handler and by showBigPic.
	 */
	Bitmap bigBitmap;

	/** 显示大图 ,同时设置右边可点击 */
	public void showBigPic() {

		// Makes the title button usable and styles it for the current mode before the big image
		// loads.
		mButton.setClickable(true);
		mButton.setVisibility(View.VISIBLE);
		if (isRepostCaiyun) {
			mButton.setBackgroundResource(R.drawable.button_confirm_bar_bg);
			mButton.setTextColor(getResources().getColor(
					R.color.register_btn_text_pressed_color));
		} else {
			mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
		}
		// Replaces mAsyncTask, so a later save through the popup takes the big-image path. Loads
		// mBigImagePath rather than mUri.
		mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return ImageUtil.loadBitmap(new File(mBigImagePath));
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (null != result) {
					mImageView.setType(1);
					mImageView.setImageBitmap(result);
					bigBitmap = result;
					mProgressBar.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					loadingPercentTextView.setVisibility(View.GONE);
					// Kept so onBackPressed can drop the reference; on failure only the loading
					// indicators are hidden and the placeholder stays.
					mDownloadBitmap = result;
					mImageView.touchView
							.setOnClickListener(CameraPreviewActivity.this);
				} else {
					mProgressBar.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					loadingPercentTextView.setVisibility(View.GONE);
				}
				PrinofenLog.log("Time", System.currentTimeMillis() + "------3");
			}
		}.execute();
		PrinofenLog.log("Time", System.currentTimeMillis() + "------2");

	}

	/**
	 * Builds a full-screen, focusable popup from the menu layout and wires its items; it is shown
	 * later by the title button.
	 */
	private void createPoupWindow() {
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(
				R.layout.dialog_popmenu_showmessageimg, null, true);

		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A PopupWindow needs a background drawable before outside touches and Back will dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setPopViewEvent(menuView);
	}

	/**
	 * Three handlers: forward to contacts, save to local storage, and tapping the full-screen
	 * backdrop closes the popup.
	 */
	private void setPopViewEvent(ViewGroup menuView) {
		TextView audioChat = (TextView) menuView.findViewById(R.id.tv_audio_chat);
		audioChat.setEnabled(true);
		audioChat.setClickable(true);
		audioChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CameraPreviewActivity.this,
						SelectContactsExpandActivity.class);
				// A messageId of "0" blocks forwarding with a toast; any other value, null
				// included, passes. The image path is sent as text content with source code 5.
				if (!"0".equals(messageId)) {
					intent.putExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
							"text/plain");
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
							mBigImagePath);
					intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
							5);
					startActivity(intent);
					if (popupWindow != null) {
						PopupUtil.dismissIfShowing(popupWindow);
					}
					finish();
				} else {
					DialogToasts.makeToastFromResource(
							CameraPreviewActivity.this,
							R.string.activity_imageactivity_forward_message_fail,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		TextView savaToLocal = (TextView) menuView.findViewById(R.id.tv_save_to_local);
		savaToLocal.setEnabled(true);
		savaToLocal.setClickable(true);
		savaToLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImageToSD();
			}
		});

		// The root layout fills the screen, so a tap outside the menu items lands here and closes
		// the popup.
		RelativeLayout popwindow_layout = (RelativeLayout) menuView
				.findViewById(R.id.popwindow_layout);
		popwindow_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupUtil.dismissIfShowing(popupWindow);
			}
		});

	}

	/**
	 * 
	 * 保存图片.</br> 如果mAsyncTask不为null,则需要mBigImagePath 否则使用mUriThumbnail
	 **/
	private void saveImageToSD() {
		// Requires a mounted card with enough space, or shows the matching toast. The popup is
		// dismissed at the end on every path.
		if (NetworkUtil.isSdCardMounted()) {
			if (NetworkUtil.hasEnoughSpace()) {
				// The big image is copied on a background task and the thumbnail on the UI thread.
				// A source file that does not exist gives a fail toast for the big image, but no
				// toast for the thumbnail.
				if (mAsyncTask != null) {
					// 保存大图
					if (mBigImagePath != null) {
						mSaveIamgeSyncTask = new AsyncTask<Void, Void, Boolean>() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected Boolean doInBackground(Void... params) {

								boolean saveFiesr = false;
								File file = new File(mBigImagePath);
								if (file.exists()) {
									File saveFile = new File(SAVE_PATH,
											file.getName());
									// An existing file of the same name in SAVE_PATH counts as
									// success and is not overwritten.
									if (saveFile.exists()) {
										saveFiesr = true;
									} else {
										// After copying, a media-scan broadcast for the new file
										// makes it appear in gallery apps.
										saveFiesr = FileUtils2.copyFile(saveFile,
												FileUtils2.readBytes(file));
										// 多设备上的MediaProvider数据库 单方面启动强制媒体扫描
										Intent mediaScanIntent = new Intent(
												Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
										Uri contentUriFile = Uri
												.fromFile(saveFile);
										mediaScanIntent.setData(contentUriFile);
										sendBroadcast(mediaScanIntent);
									}
								}
								return saveFiesr;
							}

							@Override
							protected void onPostExecute(Boolean result) {
								if (result) {
									DialogToasts
											.makeToast(
													CameraPreviewActivity.this,
													getString(R.string.toast_save_image_success),
													Toast.LENGTH_LONG).show();
								} else {
									DialogToasts.makeToast(
											CameraPreviewActivity.this,
											getString(R.string.toast_save_image_fail),
											Toast.LENGTH_LONG).show();
								}
							}
						}.execute();
					}

				} else {
					// 保存小图
					File file = new File(mUriThumbnail);
					if (file.exists()) {
						File saveFile = new File(SAVE_PATH, file.getName());
						if (saveFile.exists()) {
							DialogToasts.makeToast(this,
									getString(R.string.toast_save_image_success), Toast.LENGTH_LONG)
									.show();
						} else {
							if (FileUtils2.copyFile(saveFile,
									FileUtils2.readBytes(file))) {
								// 多设备上的MediaProvider数据库 单方面启动强制媒体扫描 显示图片
								Intent mediaScanIntent = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri contentUriFile = Uri.fromFile(saveFile);
								mediaScanIntent.setData(contentUriFile);
								sendBroadcast(mediaScanIntent);
								DialogToasts
										.makeToast(
												this,
												getString(R.string.toast_save_image_success),
												Toast.LENGTH_LONG).show();
							} else {
								DialogToasts.makeToast(this,
										getString(R.string.toast_save_image_fail), Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				}
			} else {
				DialogToasts.makeToast(this, getString(R.string.toast_space_not_enough), Toast.LENGTH_LONG).show();
			}
		} else {
			DialogToasts.makeToast(this, getString(R.string.toast_nosdcard_image_error_alert), Toast.LENGTH_LONG).show();
		}
		if (popupWindow != null) {
			PopupUtil.dismissIfShowing(popupWindow);
		}
	}

	@Override
	public void onBackPressed() {

		// Cancels every running task with interruption and drops the downloaded bitmap before the
		// normal back handling finishes the activity.
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}

		if (mSaveIamgeSyncTask != null) {
			mSaveIamgeSyncTask.cancel(true);
			mSaveIamgeSyncTask = null;
		}

		if (mAsyncTaskSend != null) {
			mAsyncTaskSend.cancel(true);
			mAsyncTaskSend = null;
		}

		if (mDownloadBitmap != null) {

			mDownloadBitmap = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	String messageId;
	private Dialog dialog_reload = null;
	private RelativeLayout layoutImageBottom;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the reload dialog up, Back also hides the loading indicators; both branches
			// then hand the key on to super.
			if (dialog_reload != null && dialog_reload.isShowing()) {
				mProgressBar.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				loadingPercentTextView.setVisibility(View.GONE);
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Argument for the next title toggle; the first tap on the picture passes true, and each tap
	 * flips it.
	 */
	boolean isNoTitle = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row is clickable as a whole; toggling the checkbox also fires its listener, which
		// keeps isOriginal in step.
		case R.id.layout_original:
			original.toggle();
			isOriginal = original.isChecked();
			break;
		default:
			requestWindowNoTitle(isNoTitle);
			isNoTitle = !isNoTitle;
			// In EDIT mode the bottom bar's visibility follows isShown, so the bar and the title
			// alternate together with each tap.
			if (ACTION_EDIT.equals(getIntent().getAction())) {
				if (layoutImageBottom.isShown()) {
					layoutImageBottom.setVisibility(View.GONE);
				} else {
					layoutImageBottom.setVisibility(View.VISIBLE);
				}
			}
			break;
		}

	}
}
