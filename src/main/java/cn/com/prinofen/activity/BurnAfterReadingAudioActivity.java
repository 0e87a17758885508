/*
 * Shows one burn-after-reading card (text, image or audio) handed over in the launching Intent, on
 * a window marked secure. onCreate parses the card in initData, then initView picks a layout by
 * card type. For a recipient's image or audio, the file is downloaded to a temporary path, and the
 * download callbacks post messages to mHandler, which updates progress, shows the content or
 * offers a retry. The flags isSender, isCanDelete, isDownloading, isDownloadSuccess and keyCode
 * are shared by the click, key and lifecycle handlers. When a recipient's activity is destroyed
 * after the content became viewable, its message row gets send_status 4 and the temporary file is
 * deleted on a background thread.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.MultiMediaPlayer;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;
import cn.com.prinofen.view.CircularImage;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BurnAfterReadingAudioActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUIRED_BITMAP_SIZE = 400;
	private CardMessage messageObject;
	/**
	 * Message row id from the "_id" extra, or -1 when absent. It serves as the download task id,
	 * as the row selector in changeMessageStatus and as the id passed to the player.
	 */
	private long _id;
	/**
	 * Download task created in startDownloadFile; onDestroy stops it if one was ever started.
	 */
	private HttpUpAndDownloadCenter download;
	/**
	 * True only when the "sendFlag" extra is exactly "0". A sender views the local file at
	 * savePath, while a recipient downloads it first.
	 */
	private boolean isSender;

	/* -------------- 音频阅后即焚 组件 --------------- */
	private LinearLayout mBurnARAudioLayout;// 阅后即焚音频主界面布局
	private RelativeLayout mBurnARAudioPlayLayout;// 阅后即焚音频播放布局
	private CircularImage mBurnARSenderHeadImageView;// 阅后即焚音频发送者头像
	private TextView mBurnARAudioPlayTimeText;// 阅后即焚音频播放时间
	private ImageView mBurnARAudioUnreadImageView;// 阅后即焚音频未读图标
	private Button mBurnARDelete;// 阅后即焚删除按钮
	private MultiMediaPlayer mOpenMediaPlayer;
	private ImageView mBurnARRippleOne;
	private ImageView mBurnARRippleTwo;
	private TextView mBurnARDownloadText;
	private ImageView mBurnARPlayImage;
	private TextView mBurnARText;// 阅后即焚文本
	private RelativeLayout mBurnARLayout;// 阅后即焚布局
	/* ---------------- 下载信息组件 ------------------ */
	private ProgressBar mBurnARDownloadPb;// 阅后即焚下载进度条
	private TextView mBurnARDownloadPbText;// 阅后即焚下载进度条文本
	private LinearLayout mBurnARDownloadLayout;// 阅后即焚下载布局
	private ProgressBar mBurnARprogressBar;

	/* ----------阅后即焚文件路径------------- */
	private String savePath;
	private String target;

	/* ---------------- 阅后即焚图片 --------------------- */
	private ImageView mBurnARImage;// 阅后即焚图片控件
	private Bitmap mBitmap;

	/**
	 * Rebuilt on every playback start by startAnimation; the fields only hold the latest
	 * instances.
	 */
	private TranslateAnimation translateAnimationOne;
	private TranslateAnimation translateAnimationTwo;
	private TranslateAnimation translateAnimationThree;

	/**
	 * Stays 0 until a back press or a deliberate close sets it to KEYCODE_BACK. onStop calls
	 * finish whenever it holds any other value, so leaving the screen some other way ends the
	 * viewing.
	 */
	private int keyCode;// 点击返回按钮
	/**
	 * Built lazily on the first reload request and reused after that.
	 */
	private Dialog dialog_reload = null;

	/**
	 * Message codes that the download callbacks post to mHandler.
	 */
	private final int DOWNLOAD_PROGRESS = 1;
	private final int DOWNLOAD_FILE_EXPIRED = 2;
	private final int DOWNLOAD_SUCCESS = 3;
	private final int DOWNLOAD_FAIL = 4;

	private ImageView mBurnARDownloadFailImage;// 阅后即焚下载失败重新下载
	/**
	 * Becomes true once the content has been shown: a text card, a sender's image or audio, a
	 * finished download, or a recipient starting playback. For recipients it makes onDestroy mark
	 * the message and delete the temporary file.
	 */
	private boolean isCanDelete = false;// 是否可以删除
	private boolean isDownloading = false;// 是否正在下载
	private boolean isDownloadSuccess = false;
	/**
	 * Size in bytes parsed from the card extra; divisor for the progress percentage. It stays 0
	 * when the extra is missing or not a number.
	 */
	private int fileTotalSize;// 资源的总大小
	/**
	 * Whole kilobytes as text: 204800 bytes gives "200". It stays null if the extra did not parse,
	 * so the label then reads "0kb/nullkb".
	 */
	private String downloadFileSize;

	private final String fTag = "BurnAfterReadingAudioActivity.class";

	/**
	 * Sender's user id from the "senderUserId" extra, used by getFriendUriCrc to find the contact
	 * row.
	 */
	private String mUserId;
	/**
	 * Portrait path and checksum filled by the portrait lookups and read by loadBigBitmap.
	 */
	private String mUri;
	private String mCrc;
	/**
	 * Card type copied from the parsed card; every later branch compares it case-insensitively
	 * against "text", "img" and "audio".
	 */
	private String messageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugLog.enabled) {
			DebugLog.log("BulkSMSListActivity-->onCreate");
		}
		// FLAG_SECURE is added before any content is set, which keeps the window out of
		// screenshots and non-secure displays.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		requestWindowNoTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_burn_after_reading);
		// initData must run first, because initView closes the activity when initData found no
		// card.
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		isSender = "0".equals(getIntent().getStringExtra("sendFlag"));
		savePath = intent.getStringExtra("savePath");
		target = intent.getStringExtra("target");
		mUserId = intent.getStringExtra("senderUserId");

		// Only the first card parsed from "formatContent" is used. If the extra is empty or yields
		// no cards, messageObject stays null.
		String content = intent.getStringExtra("formatContent");
		PrinofenLog.log(fTag, content);
		_id = intent.getLongExtra("_id", -1);
		if (!StringUtils2.isEmpty(content)) {
			ArrayList<CardMessage> list = MessageObjectUtil.parseObjects(content);
			if (list != null && list.size() > 0) {
				messageObject = list.get(0);
			}
		}
	}

	private void initView() {
		// Without a card, no view is bound and the activity just finishes.
		if (messageObject == null) {
			finish();
		} else {
			mBurnARLayout = (RelativeLayout) this.findViewById(R.id.burn_ar_layout);
			mBurnARText = (TextView) this.findViewById(R.id.burn_after_read_text);
			mBurnARDownloadLayout = (LinearLayout) this.findViewById(R.id.burn_read_download_layout);
			mBurnARDownloadPb = (ProgressBar) this.findViewById(R.id.burn_read_download_img_pb);
			mBurnARDownloadPbText = (TextView) this.findViewById(R.id.burn_read_download_pb_text);
			mBurnARAudioLayout = (LinearLayout) this.findViewById(R.id.burn_read_audio_layout);
			mBurnARAudioPlayLayout = (RelativeLayout) this.findViewById(R.id.burn_read_play_audio_layout);
			mBurnARAudioPlayLayout.setOnClickListener(this);
			mBurnARSenderHeadImageView = (CircularImage) this.findViewById(R.id.burn_sender_head_imageview);
			mBurnARAudioPlayTimeText = (TextView) this.findViewById(R.id.burn_read_audio_play_time_text);
			mBurnARAudioUnreadImageView = (ImageView) this.findViewById(R.id.burn_read_audio_unread_img);
			mBurnARDelete = (Button) this.findViewById(R.id.burn_read_delete_button);
			mBurnARDelete.setOnClickListener(this);
			mBurnARImage = (ImageView) this.findViewById(R.id.burn_read_imageview);
			// One player per activity; onStop, back presses, closing and playback toggling all
			// release it.
			mOpenMediaPlayer = new MultiMediaPlayer();

			mBurnARDownloadText = (TextView) this.findViewById(R.id.burn_read_download_text);
			mBurnARRippleOne = (ImageView) this.findViewById(R.id.burn_read_audio_ripple_one);
			mBurnARRippleTwo = (ImageView) this.findViewById(R.id.burn_read_audio_ripple_two);
			mBurnARPlayImage = (ImageView) this.findViewById(R.id.msg_button_voice_view_play);
			mBurnARprogressBar = (ProgressBar) this.findViewById(R.id.progress_small_title_right);
			mBurnARDownloadFailImage = (ImageView) this.findViewById(R.id.imageview_msg_send_failed);

			mBurnARDownloadFailImage.setOnClickListener(this);

			messageType = messageObject.getCardType();
			// The card extra carries the file size in bytes. A parse failure is only logged, which
			// leaves fileTotalSize at 0 and downloadFileSize null.
			if (!StringUtils2.isEmpty(messageObject.getCardExtra())) {
				try {
					fileTotalSize = Integer.parseInt(messageObject.getCardExtra());
					downloadFileSize = fileTotalSize / 1024 + "";
				} catch (NumberFormatException e) {
					PrinofenLog.logError(fTag, e.getMessage());
				}
			}

			// A text card shows the card's time field as its body. It is deletable right away, and
			// a tap anywhere on the layout closes it.
			if ("text".equalsIgnoreCase(messageType)) {
				mBurnARText.setText(messageObject.getCardTime());
				mBurnARText.setVisibility(View.VISIBLE);
				isCanDelete = true;
				mBurnARLayout.setOnClickListener(this);
			} else if ("img".equalsIgnoreCase(messageType)) {
				// Images may rotate with the sensor. A sender decodes the local file at once,
				// while a recipient sees a zero progress label and starts the download.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				if (isSender) {
					mBurnARImage.setVisibility(View.VISIBLE);
					mBitmap = decodeFile(new File(savePath));
					mBurnARImage.setImageBitmap(mBitmap);
					isCanDelete = true;
				} else {
					mBurnARDownloadLayout.setVisibility(View.VISIBLE);
					mBurnARprogressBar.setVisibility(View.VISIBLE);
					mBurnARDownloadPbText.setText("0kb/" + downloadFileSize + "kb");
					startDownloadFile();
				}
				mBurnARLayout.setOnClickListener(this);
			} else if ("audio".equalsIgnoreCase(messageType)) {
				// Audio starts with the button labelled close; downloadFileSuccess relabels it for
				// recipients once the file has arrived.
				mBurnARDelete.setText(getString(R.string.dialog_close));
				if (isSender) {
					mBurnARAudioLayout.setVisibility(View.VISIBLE);
					// The card's author field is shown as the play-time text.
					mBurnARAudioPlayTimeText.setText(messageObject.getCardAuthor());
					isCanDelete = true;
					// The portrait lookup fills mUri and mCrc, so it must come before
					// loadBigBitmap below. Otherwise no avatar would load.
					getMyselfUriCrc();
				} else {
					mBurnARAudioLayout.setVisibility(View.VISIBLE);
					mBurnARDownloadLayout.setVisibility(View.VISIBLE);
					mBurnARprogressBar.setVisibility(View.VISIBLE);
					mBurnARDownloadText.setText(getText(R.string.burn_download_audio_text));
					mBurnARDownloadPbText.setText("0kb/" + downloadFileSize + "kb");
					startDownloadFile();
					getFriendUriCrc();
				}
				// false means no default contact drawable is passed to the image displayer; -1 is
				// passed instead.
				loadBigBitmap(false);
			}
		}
	}

	private void startDownloadFile() {
		// The flag is set before the URL check, so it is also true when no task is started.
		isDownloading = true;
		if (messageObject != null && !StringUtils2.isEmpty(messageObject.getCardUrl())) {
			try {
				// The card URL is resolved into a map, and only its "CMC" entry is used as the
				// download address.
				Map<String, String> maps = HttpUpAndDownloadCenter.getUrl(messageObject.getCardUrl());
				String url = maps.get("CMC");
				// Each attempt, including a retry, writes to a fresh ".tmp" file named after the
				// current time in the message temp directory. It replaces savePath, so later
				// decoding, playback and deletion all use this file.
				savePath = PrinofenConfig.getPublicDir(PrinofenConfig.messageTempDir) + java.io.File.separator
						+ System.currentTimeMillis() + ".tmp";
				download = new HttpUpAndDownloadCenter((int) _id, url, savePath,
						Long.parseLong(messageObject.getCardExtra()), 1,
						null,
						UpDownloader.getDownLoadRequest(url, NetworkUtil.getUserAgent(BurnAfterReadingAudioActivity.this)),
						new UpDownloader.DownloadCallback() {
							@Override
							public HttpResponse2 getHttpResult(HttpRequest2 request) {
								return null;
							}

							@Override
							public void onStart(long allSize) {

							}

							@Override
							public void onProgressUpdate(long currSize, long allSize) {
								// The callbacks hand each event to mHandler as a Message, so all
								// view changes happen on the handler's thread.
								Message msg = new Message();
								msg.what = DOWNLOAD_PROGRESS;
								msg.obj = currSize;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onSucceed(String path, String sha1Checksum) {
								Message msg = new Message();
								msg.what = DOWNLOAD_SUCCESS;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailed() {
								Message msg = new Message();
								msg.what = DOWNLOAD_FAIL;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onExpired() {
								Message msg = new Message();
								msg.what = DOWNLOAD_FILE_EXPIRED;
								mHandler.sendMessage(msg);
							}
						});
				download.startTask();
			} catch (Exception e) {
				DialogToasts.makeToast(BurnAfterReadingAudioActivity.this, getResources().getString(R.string.textview_recent_conversation_file_fial), Toast.LENGTH_SHORT).show();
				BurnAfterReadingAudioActivity.this.finish();
			}
		}
	}

	public void showReloadDaiog() {
		// The dialog is built once and reused. OK restarts the download, while cancel, back and
		// outside touches dismiss it and bring back the audio retry icon.
		if (dialog_reload == null) {
			String pic_reload = getString(R.string.pic_reload);
			// The message text is fixed when the dialog is first built; messageType does not
			// change after initView, so reusing the dialog keeps it correct.
			String msg = "audio".equalsIgnoreCase(messageType) ? getString(R.string.audio_reload) : pic_reload;
			dialog_reload = new AlertDialogF.AlertDialogBuilder(BurnAfterReadingAudioActivity.this)
					.setMessage(msg)
					.setTitle(R.string.public_dialog_title)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDownloadFile();
						}
					}).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showRetryIcon();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							showRetryIcon();
						}
					}).create();
			dialog_reload.setCanceledOnTouchOutside(false);
		}
		dialog_reload.show();
	}

	/**
	 * Only audio has an inline retry icon, so for images this does nothing.
	 */
	private void showRetryIcon() {
		if ("audio".equalsIgnoreCase(messageType)) {
			mBurnARprogressBar.setVisibility(View.GONE);
			mBurnARDownloadFailImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case DOWNLOAD_PROGRESS:
						if (!StringUtils2.isEmpty(msg.obj.toString())) {
							// Percent and label example: 51200 of 204800 bytes gives progress 25
							// and "50kb/200kb". With fileTotalSize 0 the division throws, the
							// catch below swallows it, and the bar stays where it was.
							long currSize = Long.parseLong(msg.obj.toString());
							mBurnARDownloadPb.setProgress((int) (currSize * 100 / fileTotalSize));
							mBurnARDownloadPbText.setText(currSize / 1024 + "kb/" + downloadFileSize + "kb");
						}
						break;
					case DOWNLOAD_FILE_EXPIRED:// 资源过期
						// An expired file only gets a toast, with no retry icon or dialog, so the
						// screen stays on the download view.
						isDownloading = false;
						DialogToasts.makeToast(BurnAfterReadingAudioActivity.this, "文件已过期!", Toast.LENGTH_SHORT).show();
						break;
					case DOWNLOAD_SUCCESS:// 下载成功
						isDownloading = false;
						isDownloadSuccess = true;
						// Marks the recipient's copy as consumed, so onDestroy will update the row
						// and delete the temporary file.
						isCanDelete = true;
						downloadFileSuccess();
						break;
					case DOWNLOAD_FAIL:// 下载失败，显示重新下载按钮
						isDownloading = false;
						// Audio falls back to the tap-to-retry icon, while an image asks straight
						// away with the reload dialog.
						if ("audio".equalsIgnoreCase(messageType)) {
							mBurnARprogressBar.setVisibility(View.GONE);
							mBurnARDownloadFailImage.setVisibility(View.VISIBLE);
						} else {
							showReloadDaiog();
						}
						break;
					default:
				}
			} catch (Exception e) {
			}
		}
	};

	/*----------- 下载文件成功 显示阅后即焚 信息-------------*/
	private void downloadFileSuccess() {
		// The image is decoded from the downloaded temporary file. Audio shows the unread marker
		// and the duration, and the button is relabelled for deleting.
		mBurnARDownloadLayout.setVisibility(View.GONE);
		mBurnARprogressBar.setVisibility(View.GONE);
		if ("img".equalsIgnoreCase(messageType)) {
			mBurnARImage.setVisibility(View.VISIBLE);
			mBitmap = decodeFile(new File(savePath));
			mBurnARImage.setImageBitmap(mBitmap);
			isCanDelete = true;
		} else if ("audio".equalsIgnoreCase(messageType)) {
			mBurnARAudioLayout.setVisibility(View.VISIBLE);
			mBurnARAudioUnreadImageView.setVisibility(View.VISIBLE);
			mBurnARAudioPlayTimeText.setText(messageObject.getCardAuthor());
			mBurnARDelete.setText(getString(R.string.burn_download_delete_audio));
		}
	}

	@Override
	protected void onStop() {
		// The player is released first, so audio never keeps playing once the screen is hidden.
		if (mOpenMediaPlayer != null) {
			mOpenMediaPlayer.releasePlayer();
		}
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			finish();
		}
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always releases the player, but records KEYCODE_BACK only once the content is
		// deletable, which is what onStop checks.
		if (mOpenMediaPlayer != null && keyCode == KeyEvent.KEYCODE_BACK) {
			mOpenMediaPlayer.releasePlayer();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && isCanDelete) {
			this.keyCode = KeyEvent.KEYCODE_BACK;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.burn_read_play_audio_layout) {// 点击音频播放按钮
			// Playback needs a local file: the sender's own file or a finished download.
			if (isDownloadSuccess || isSender) {
				startPlayAudio();
			}
		} else if (v.getId() == R.id.burn_read_delete_button) {
			// A sender never sets isDownloadSuccess, so for a sender, and for a recipient without
			// the file, this button simply closes the screen.
			if (isDownloading || !isDownloadSuccess) {
				finish();
			} else {
				// A recipient with the downloaded file stops playback and is marked deletable
				// before closing, so onDestroy burns the message.
				if (mOpenMediaPlayer != null) {
					mOpenMediaPlayer.releasePlayer();
				}
				keyCode = KeyEvent.KEYCODE_BACK;
				isCanDelete = true;
				if (!isSender) {
					keyCode = KeyEvent.KEYCODE_BACK;
				}
				finish();
			}
		} else if (v.getId() == R.id.burn_ar_layout) {
			// Text and image close on any tap, marking the exit as a back press when deletable;
			// audio ignores taps on this layout.
			if (!"audio".equalsIgnoreCase(messageType)) {
				if (isCanDelete) {
					keyCode = KeyEvent.KEYCODE_BACK;
				}
				finish();
			}
		} else if (v.getId() == R.id.imageview_msg_send_failed) {
			// The spinner is shown again before the reload dialog. Declining the dialog brings the
			// retry icon back.
			mBurnARprogressBar.setVisibility(View.VISIBLE);
			// The spinner is shown again before the dialog appears; declining restores the retry
			// icon through showRetryIcon.
			mBurnARDownloadFailImage.setVisibility(View.GONE);
			showReloadDaiog();
		}
	}

	private void changeMessageStatus() {
		ContentResolver resolver = getContentResolver();
		ContentValues values = new ContentValues();
		// Writes send_status 4 to this message's row, selected by _id, in the message provider.
		values.put("send_status", Integer.valueOf(4));
		resolver.update(ProviderUris.messageUri, values, "_id = ?", new String[] { _id + "" });
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("BulkSMSListActivity-->onResume");
		}

	}

	@Override
	protected void onDestroy() {
		if (download != null) {
			// Stopping the download first keeps the task from writing to a file that the thread
			// below may delete.
			download.stop();
		}
		// Only a recipient whose content became viewable has the row marked and the temporary file
		// removed; a sender's file at savePath is never deleted here.
		if (isCanDelete && !isSender) {
			changeMessageStatus();
		}
		// The deletion runs on its own thread, away from the destroy path; it reads the flags and
		// savePath as they are at this point.
		new Thread(){
			@Override
			public void run() {
				super.run();//删除用于存储的文件
				if (isCanDelete && !isSender && !StringUtils2.isEmpty(savePath)) {
					try {
						File file = new File(savePath);
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						PrinofenLog.logError("delete_file", e.getMessage());
					}
				}
			}
		}.start();
		// The decoded image is recycled here, because the activity owns the bitmap it created in
		// decodeFile.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("BulkSMSListActivity-->onDestroy");
		}
	}

	private String formatServerDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		long date = -1;
		try {
			Date dt = sdf.parse(time);
			date = dt.getTime();
		} catch (Exception e) {
			SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date dt = sdfTime.parse(time);
				date = dt.getTime();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if (date == -1) {
			date = System.currentTimeMillis();
		}

		return date + "";
	}

	private void startPlayAudio() {
		// Playback toggles: while playing, a tap stops the player, clears both ripples and
		// restores the play icon.
		if (mOpenMediaPlayer.isPlaying()) {
			if (mOpenMediaPlayer != null) {
				mOpenMediaPlayer.releasePlayer();
				mOpenMediaPlayer.reset();
			}
			mBurnARRippleOne.clearAnimation();
			mBurnARRippleTwo.clearAnimation();
			mBurnARPlayImage.setImageResource(R.drawable.msg_button_voice_view_play);
		} else {
			// Otherwise other players are paused and audio focus is requested before playback
			// starts from savePath. For a recipient, the first play also makes the message
			// deletable.
			NetworkUtil.pauseOtherPlayers(BurnAfterReadingAudioActivity.this);
			NetworkUtil.requestAudioFocus(BurnAfterReadingAudioActivity.this);
			mBurnARAudioUnreadImageView.setVisibility(View.GONE);
			if (!isSender) {
				isCanDelete = true;
			}
			startAnimation();
			mBurnARPlayImage.setImageResource(R.drawable.msg_button_voice_view_suspend);
			mOpenMediaPlayer.playView(mBurnARAudioPlayLayout, _id, savePath, new AudioPlayListener());
		}
	}

	private void startAnimation() {
		// Widths are read at call time, so each ripple slides by its own width. The first moves
		// from minus its width to 0, the second from 0 to its width, each over 3000 ms, linearly,
		// without end.
		int distance = mBurnARRippleOne.getWidth();
		int distance1 = mBurnARRippleTwo.getWidth();
		translateAnimationOne = new TranslateAnimation(-distance, 0, 0, 0);
		translateAnimationOne.setInterpolator(new LinearInterpolator());
		translateAnimationOne.setRepeatCount(Animation.INFINITE);
		translateAnimationOne.setDuration(3000);
		mBurnARRippleOne.startAnimation(translateAnimationOne);
		translateAnimationTwo = new TranslateAnimation(0, distance1, 0, 0);
		translateAnimationTwo.setInterpolator(new LinearInterpolator());
		translateAnimationTwo.setRepeatCount(Animation.INFINITE);
		translateAnimationTwo.setDuration(3000);
		mBurnARRippleTwo.startAnimation(translateAnimationTwo);
	}

	/**
	 * When the player reports a stop, the play icon comes back, other players resume and the
	 * ripples stop; showHint does nothing.
	 */
	private class AudioPlayListener implements MultiMediaPlayer.PlaybackListener {
		@Override
		public void changeView(View layout, boolean isStop) {
			if (isStop) {
				mBurnARPlayImage.setImageResource(R.drawable.msg_button_voice_view_play);
				NetworkUtil.resumeOtherPlayers();
				mBurnARRippleOne.clearAnimation();
				mBurnARRippleTwo.clearAnimation();
			}
		}

		@Override
		public void showHint() {
		}
	}

	/*****************************************以下为阅后即焚图片部分************************************************************/
	private Bitmap decodeFile(File f) {
		// Two passes: the first decodes only the bounds to choose a sample size, and the second
		// decodes the pixels. Any exception, such as a missing file, makes the method return null.
		Bitmap b = null;
		// Decode image size
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			int IMAGE_MAX_SIZE = 800;
			int WIDTH_MAX_SIZE = 480;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Integer ratios against a 480×800 box, taking the larger one with a floor of 1. A
			// 1920×2560 photo gives 4 and 3, so it uses 4. Images smaller than the box give 0,
			// which is raised to 1.
			int width_scale = width_tmp / WIDTH_MAX_SIZE;
			int height_scale = height_tmp / IMAGE_MAX_SIZE;
			if (width_scale > height_scale) {
				scale = width_scale;
			} else {
				scale = height_scale;
			}
			if (scale < 1) {
				scale = 1;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			int orientation = ExifInterface.ORIENTATION_UNDEFINED;
			int rotate = 0;
			ExifInterface exif = new ExifInterface(f.getAbsolutePath());
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			// Only the three EXIF rotations are handled; any other orientation value leaves the
			// bitmap as decoded.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotate = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotate = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotate = 270;
			}
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
			// The rotated copy uses the decoded size in o2, and the unrotated bitmap is recycled
			// only after the copy succeeded.
			if (rotate > 0) {
				final Matrix matrix = new Matrix();
				matrix.setRotate(rotate);
				Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, o2.outWidth,
						o2.outHeight, matrix, true);
				if (bitmap != null) {
					b.recycle();
					b = bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	private void loadBigBitmap(final boolean setDefaultImage) {
		// Nothing loads without a portrait path. The prefix is the configured "portrait-url" for
		// the logged-in account with the portrait endpoint appended, and the request URL combines
		// it with mUri and mCrc.
		if (!StringUtils2.isEmpty(mUri)) {
			String mPrefix = ConfigReader.getConfigValue(BurnAfterReadingAudioActivity.this,
					Account2.getLoginName(), "portrait-url", null);
			mPrefix = mPrefix + "hds/GetPortrait.aspx?";
			String url = PrinofenConfig.buildRequestUrl(mPrefix, mUri, mCrc);
			File file = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
			ImageDisplayOptions options = new ImageDisplayOptions();
			// The cache key is the portrait directory, with the prefix plus path as the URL and
			// the checksum as the tag; the listener's callbacks do nothing.
			options.key = file.getAbsolutePath();
			options.url = mPrefix + mUri;
			options.path = mUri;
			options.tag = mCrc;
			options.loadingResId = 0;
			options.useCache = true;
			options.listener = new ImageLoadingListener2() {
				@Override
				public void onLoadingProgressChanged(int progressStatus,
						int maxProgress) {
				}
				@Override
				public void onLoadingFailed(String url, View view,
						String errorMsg) {
				}
				@Override
				public void onLoadingComplete(String url, View view,
						Bitmap loadedImage) {
				}
				@Override
				public void onLoadingStarted(String url, View view) {
				}

			};
			// The flag chooses between the default contact drawable and -1 as the displayer's
			// fallback.
			if (setDefaultImage) {
				ImageDisplayer.displayImage(this, url,
						mBurnARSenderHeadImageView, options,
						R.drawable.default_icon_contact);
			} else {
				ImageDisplayer.displayImage(this, url,
						mBurnARSenderHeadImageView, options, -1);
			}
		}
	}

	private void getMyselfUriCrc() {
		// The user's own id comes from the shared store, or 0 if it is absent, and selects a row
		// of the user provider.
		int myId = PrinofenConfig.UserShareStore.getInt("USER_ID", 0);
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContentUris.withAppendedId(
					ProviderUris.userUri, myId), new String[] { "uri",
					"portrait_crc" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				mUri = cursor.getString(cursor.getColumnIndex("uri"));
				mCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// If the row was missing or had no path, the "targetUri" extra is used instead.
		if (StringUtils2.isEmpty(mUri)) {
			mUri = getIntent().getStringExtra("targetUri");
		}
	}

	private void getFriendUriCrc() {
		Cursor cursor = null;
		try {
			// The contact row is matched by the sender's user id, and only the first match is
			// read.
			cursor = getContentResolver().query(ProviderUris.contactUri, null,
					"user_id = ? ", new String[] { mUserId },
					null);
			if (cursor != null && cursor.moveToFirst()) {
				mUri = cursor.getString(cursor.getColumnIndex("uri"));
				mCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Same fallback to the "targetUri" extra as for the user's own portrait.
		if (StringUtils2.isEmpty(mUri)) {
			mUri = getIntent().getStringExtra("targetUri");
		}
	}

}
