/*
 * Shows a preview of one expression that arrives as a serialized PreviewEmInfo extra, then shows
 * the download state of the package that holds it. The image is decoded straight from a ".fae"
 * file or loaded through ImageDisplayer with rounded corners, and type-2 expressions also play a
 * voice file on tap. When a package idname is given, getExpressionInfo renders cached detail JSON
 * first and then asks the network for a refresh, and both paths go through the GET_EXPRESSION_INFO
 * message. Download events come from a listener registered in onResume, become handler messages,
 * and are matched against mExpressionInfo's idname. Audio runs on its own thread, guarded by LOCK
 * against onDestroy.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.em.shop.org.json.EmShopParseJson;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.model.PreviewEmInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.EmotionStoreDao;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.BitmapProcessor2;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.NativeGifImageView;

public class PreviewEmActivity extends BaseActivity implements View.OnClickListener {

	private NativeGifImageView emImageIv; // 表情
	private TextView emNameTv; // 表情名称
	private ImageView emCompressTv;
	private TextView emPackgeNameTv;
	private ImageView emVoiceIv;
	private ProgressBar probar;
	private Button btn;
	/**
	 * Package detail parsed from the cached JSON in getExpressionInfo; while it is null the
	 * handler drops every update, success and failed message.
	 */
	private EmModel.EmExpression mExpressionInfo;
	private RelativeLayout emPakeageInfoRl;

	private String emPackageIdName;
	private String id;
	private boolean isvip;
	private boolean isredd;
	private String mPortraitUrl;
	private File mPortraitDir;

	/**
	 * Holds DOWNLOAD or FORDETAIL once a state is known; it starts at 0, which onClick treats like
	 * FORDETAIL because only DOWNLOAD is tested.
	 */
	private int btnfor;

	/**
	 * DOWNLOAD and FORDETAIL are button modes; the values below are the `what` codes of handler
	 * messages, and start has no case, so start events are dropped.
	 */
	public static final int DOWNLOAD = 100;
	public static final int FORDETAIL = 101;
	public static final int GET_EXPRESSION_INFO = 1001;
	public static final int failed = 3;
	public static final int start = 0;
	public static final int success = 2;
	public static final int update = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// getData creates an empty bundle when none was set, so GET_EXPRESSION_INFO messages
			// get a null idname here, which is harmless because that branch never reads it.
			Bundle data = msg.getData();
			String idname = data.getString("idname");
			switch (msg.what) {
				case update:
					// 处理UPDATE协议
					if (mExpressionInfo != null && idname.equals(mExpressionInfo.getIdname())) {
						int percent = msg.getData().getInt("percent");
						probar.setProgress(percent);
					}
					break;
				case success:
					// 处理SUCCESS协议
					if (mExpressionInfo != null && idname.equals(mExpressionInfo.getIdname())) {
						probar.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
						btn.setText("查看详情");
						btnfor = FORDETAIL;
						// Caching status 0 makes a later setDownloadStatus show the detail label
						// without asking the shop again.
						EmotionDownloadManager.statusMap.put(mExpressionInfo.getIdname(), 0);
					}
					break;
				case failed:
					// 处理FAILED协议
					if (mExpressionInfo != null && idname.equals(mExpressionInfo.getIdname())) {
						probar.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
						// The label is left as it was, so after a failure the button shows its
						// earlier download text again.
						btnfor = DOWNLOAD;
						// 下载失败
						EmotionDownloadManager.statusMap.put(mExpressionInfo.getIdname(), 1);
					}
					break;
				case GET_EXPRESSION_INFO:
					if (msg.obj != null) {
						EmModel.EmExpression mEmExpression = (EmModel.EmExpression) msg.obj;
						// 加载数据成功
						emPakeageInfoRl.setVisibility(View.VISIBLE);
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						// 设置下载状态
						setDownloadStatus();
						// 设置界面显示的数据
						setViewData(mEmExpression);
					}
					break;
			}
		}
	};

	private PreviewEmInfo previewEmInfo;
	private String voicePath; // 加载声音文件路径

	private String gifPath;
	private ProgressDialogF dialog;
	private MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BehaviorTally.recordTrace(160070188);
		setContentView(R.layout.activity_preview_em);
		setTitle(null);
		initView();
		// the download state asks the expression shop, which the chat's panel may not have started
		EmotionStoreDao.initShop(getApplicationContext(), this);
		isvip = Account2.hasServiceCode50();
		isredd = Account2.hasRedd();
		// Only the base of the portrait URL is built here; setViewData appends the package thumb
		// to it.
		mPortraitUrl = ConfigReader.readConfig(this, PrinofenConfig.UserShareStore.getString("USER_LONIN_NAME", ""),
				"portrait-url", null) + "hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		previewEmInfo = (PreviewEmInfo) getIntent().getSerializableExtra("PreviewEmInfo");

		gifPath = previewEmInfo.getGifPath();
		String emName = previewEmInfo.getEmName();
		emNameTv.setText(filterDescription(emName));
		int emType = previewEmInfo.getEmType(); // 表情类型
		if (emType == 1) { // 加载表情图片
			emVoiceIv.setVisibility(View.GONE);
			// A ".fae" file is decoded straight from its path into a GifDrawable; any other path
			// goes through loadImage, which rounds the corners.
			if (gifPath != null && gifPath.endsWith(".fae")) {
				try {
					GifDrawable gifDrawable = new GifDrawable(gifPath);
					emImageIv.setGifImageDrawable(gifDrawable);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				loadImage(emImageIv, gifPath, R.drawable.conversation_image_message_icon_default);
			}
		} else if (emType == 2) { // 加载声音文件
			// Only type 2 stores a voice path and registers the voice click listener, so the voice
			// branch of onClick is reached only for type 2.
			voicePath = previewEmInfo.getVoicePath();
			emVoiceIv.setVisibility(View.VISIBLE);
			loadImage(emImageIv, gifPath, R.drawable.conversation_image_message_icon_default);
			emVoiceIv.setOnClickListener(this);
		} else if (emType == 3) { // 加载逗表情图片
			emVoiceIv.setVisibility(View.GONE);
			if (gifPath != null && gifPath.endsWith(".fae")) {
				try {
					GifDrawable gifDrawable = new GifDrawable(gifPath);
					emImageIv.setGifImageDrawableToFunce(gifDrawable);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				loadImage(emImageIv, gifPath, R.drawable.conversation_image_message_icon_default);
			}
		}

		emPackageIdName = previewEmInfo.getEmPackageIdName();
		id = previewEmInfo.getId();
		btn.setOnClickListener(this);
		// Without a package idname no detail is requested, so the package panel is never filled
		// and download events are ignored.
		if (!TextUtils.isEmpty(emPackageIdName)) {
			getExpressionInfo(emPackageIdName, id);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set again on each resume; it only turns events into messages, and the
		// handler does the matching by idname.
		resetDownloadHandler();
	}

	private void initView() {
		emImageIv = (NativeGifImageView) findViewById(R.id.em_image_iv);
		emNameTv = (TextView) findViewById(R.id.em_name_tv);
		emCompressTv = (ImageView) findViewById(R.id.em_compress_iv);
		emPackgeNameTv = (TextView) findViewById(R.id.em_packge_name_tv);
		emVoiceIv = (ImageView) findViewById(R.id.em_voice_iv);
		probar = (ProgressBar) findViewById(R.id.preinfo_progressbar);
		btn = (Button) findViewById(R.id.band_info_btn);
		emPakeageInfoRl = (RelativeLayout) findViewById(R.id.em_pakeage_info_rl);
	}

	/**
	 * @tag 设置该表情包的下载状态
	 */
	private void setDownloadStatus() {
		// For a known idname the cached status chooses the view: 1 or 4 shows the priced button, 2
		// or 3 shows progress, and 0 shows the detail label.
		String idname = mExpressionInfo.getIdname();
		if (EmotionDownloadManager.statusMap.containsKey(idname)) {
			int status = EmotionDownloadManager.statusMap.get(idname);
			switch (status) {
				case 1:
				case 4:
					probar.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
					setBtn();
					break;
				case 2:
				case 3:
					probar.setVisibility(View.VISIBLE);
					btn.setVisibility(View.GONE);
					// A progress entry may be missing, so it is checked before unboxing; for
					// example, a stored 40 puts the bar at 40.
					if (EmotionDownloadManager.progressMap.get(idname) != null) {
						int i = (int) EmotionDownloadManager.progressMap.get(idname);
						probar.setProgress(i);
					}
					break;
				case 0:
					probar.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
					btn.setText("查看详情");
					btnfor = FORDETAIL;
					break;
				default:
					break;
			}
		} else {
			// An unknown idname is resolved once through the shop, and the result is stored as 0
			// (installed) or 1 so later calls take the branch above.
			if (FeixinEmShop.getInstance().isInstalled(idname)) {
				EmotionDownloadManager.statusMap.put(idname, 0);
				probar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("查看详情");
				btnfor = FORDETAIL;
			} else {
				EmotionDownloadManager.statusMap.put(idname, 1);
				probar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				setBtn();
			}
		}
	}

	private void setBtn() {
		// For example, pricing id 1 with isredd false gives the detail label and FORDETAIL, and
		// with isredd true gives download; a pricing id outside 0 to 4 leaves text and mode
		// unchanged.
		switch (mExpressionInfo.getPricingid()) {
			case 0:
			case 3:
				btn.setText("下载");
				btnfor = DOWNLOAD;
				break;
			case 1:
				if (isredd) {
					btn.setText("下载");
					btnfor = DOWNLOAD;
				} else {
					btn.setText("查看详情");
					btnfor = FORDETAIL;
				}
				break;
			case 2:
				if (isvip) {
					btn.setText("下载");
					btnfor = DOWNLOAD;
				} else {
					btn.setText("查看详情");
					btnfor = FORDETAIL;
				}
				break;
			case 4:
				btn.setText("查看详情");
				btnfor = FORDETAIL;
				break;
		}
	}

	private void loadImage(ImageView imageView, String url, int defaultImageResId) {
		ImageDisplayOptions options = new ImageDisplayOptions();
		// One string is used both as the local path and as the URL, so the same call works for
		// files already on disk.
		options.maxSize = 100;
		options.localPath = url;
		options.url = url;
		options.processor = getBitmapProcess();
		ImageDisplayer.displayImage(this, url, imageView, options, defaultImageResId);
	}

	public BitmapProcessor2 bitmapProcess = null;

	/**
	 * The processor is created once and shared by every loadImage call.
	 */
	private BitmapProcessor2 getBitmapProcess() {
		if (bitmapProcess == null) {
			bitmapProcess = new BitmapProcessor2() {
				@Override
				public Bitmap doProcess(Bitmap bitmap) {
					// A rounded rectangle with a 15px radius is drawn, then SRC_IN keeps only the
					// bitmap pixels inside it; only the paint colour's opaque alpha matters, not
					// its grey.
					Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
							bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);
					final int color = 0xff424242;
					final Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, bitmap.getWidth(),
							bitmap.getHeight());
					final RectF rectF = new RectF(rect);
					final float roundPx = 15;
					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);
					// The input bitmap is recycled here, so callers must use only the returned
					// copy.
					bitmap.recycle();
					return output;
				}
			};
		}
		return bitmapProcess;
	}

	/**
	 * @tag 获取该表情包的详细信息
	 */
	private void getExpressionInfo(String idName, String id) {
		// The cached lastmodifytime goes with the request so the server can answer 304; with no
		// cache it stays empty.
		String lastmodifytime = "";
		String content = PrinofenConfig.getExpression("" + PrinofenConfig.getUserId(),
				"cn.com.prinofen.logic.emojilogic.action_get_expression_info" + idName);
		if (!TextUtils.isEmpty(content)) {
			this.mExpressionInfo = EmShopParseJson.EmDetailPkg(content);
			lastmodifytime = mExpressionInfo.getLastmodifytime();
			// This cached message is handled only after the current call returns, so it dismisses
			// the dialog shown below, and on a 304 reply nothing else dismisses it.
			Message msg = this.mHandler.obtainMessage();
			msg.what = GET_EXPRESSION_INFO;
			msg.obj = this.mExpressionInfo;
			this.mHandler.sendMessage(msg);
		}
		if (!NetworkUtil.isNetworkConnected(this)) { // 网络未连接时提示用户
			DialogToasts.makeToastFromResource(this,
					R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialogF(this);
			}
			dialog.setMessage("努力加载ing...");
			dialog.show();
			Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_expression_info");
			intent.putExtra("cn.com.prinofen.logic.emojilogic.idname", idName);
			intent.putExtra("cn.com.prinofen.logic.emojilogic.mid", id);
			intent.putExtra("cn.com.prinofen.logic.emojilogic.tab_lastmodifytime", lastmodifytime);
			sendAction(intent, new ActionCallback() {
				@Override
				public void callback(Intent intent) {
					// On 200 the detail is read back from the same cache key instead of from this
					// intent's model; any code other than 200 or 304 closes the dialog and shows a
					// server error.
					EmModel.EmExpression mEmExpression = (EmModel.EmExpression) intent
							.getSerializableExtra("cn.com.prinofen.logic.emojilogic.emmodel");
					int code = mEmExpression.getCode();
					if (code == 200) {
						String content = PrinofenConfig.getExpression("" + PrinofenConfig.getUserId(),
								"cn.com.prinofen.logic.emojilogic.action_get_expression_info" + idName);
						if (!TextUtils.isEmpty(content)) {
							mExpressionInfo = EmShopParseJson.EmDetailPkg(content);
							Message msg = mHandler.obtainMessage();
							msg.what = GET_EXPRESSION_INFO;
							msg.obj = mExpressionInfo;
							mHandler.sendMessage(msg);
						}
					} else if (code != 304) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						DialogToasts.makeToastFromResource(PreviewEmActivity.this,
								R.string.activity_public_platform_contact_server_error, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * @param emExpression
	 * @tag 设置界面显示的数据
	 */
	private void setViewData(EmModel.EmExpression emExpression) {
		if (emExpression != null) {
			emPackgeNameTv.setText(emExpression.getTitle());
			String thumb = emExpression.getThumb();
			ImageDisplayOptions options = new ImageDisplayOptions();
			// The thumb acts as the file name in the portrait directory and as the URL suffix, and
			// checkLocal lets a saved copy be reused.
			options.saveDir = mPortraitDir.getAbsolutePath();
			options.url = mPortraitUrl + thumb;
			options.fileName = thumb;
			options.saveToDisk = true;
			options.checkLocal = true;
			ImageDisplayer.displayImage(this, thumb,
					emCompressTv, options,
					R.drawable.em_icon_d);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.em_voice_iv:
				//声音播放接口
				NetworkUtil.disableBackgroundSync(PreviewEmActivity.this);
				NetworkUtil.enableBackgroundSync(PreviewEmActivity.this);
				// Tapping while audio plays stops it and restores the static image instead of
				// replaying; the stopped player is released by stopPlay on the next play or on
				// destroy.
				synchronized (LOCK) {
					if (mMediaPlayer != null) {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							loadImage(emImageIv, gifPath, R.drawable.conversation_image_message_icon_default);
							return;
						}
					}
				}

				// The animation starts on the UI thread, and the audio is prepared and started on
				// a separate thread.
				try {
					GifDrawable gifDrawable = new GifDrawable(gifPath);
					if (gifDrawable != null) {
						emImageIv.setGifImageDrawable(gifDrawable);
					}
					emImageIv.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
				AudioThread thread = new AudioThread(voicePath);
				thread.start();
				break;
			case R.id.band_info_btn:
				// An installed package always opens the detail page, whatever btnfor says.
				if (FeixinEmShop.getInstance().isInstalled(emPackageIdName)) {
					BehaviorTally.recordTrace(160070189);
					forwardToInfo();
				} else {
					if (btnfor == DOWNLOAD) {
						BehaviorTally.recordTrace(160070190);
						download();
					} else {
						BehaviorTally.recordTrace(160070189);
						forwardToInfo();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 注册下载状态监听
	 */
	private void resetDownloadHandler() {
		// Every event carries the idname in its bundle; failed also adds the package id as "id",
		// which the handler does not read.
		EmotionDownloadManager.setListener(new EmotionDownloadManager.EmotionStateListener() {
			@Override
			public void update(String idName, int packageId, int percent) {
				Message msg = new Message();
				msg.what = update;
				Bundle bundle = new Bundle();
				bundle.putString("idname", idName);
				bundle.putInt("percent", percent);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@Override
			public void start(String idName, int packageId) {
				Message msg = new Message();
				msg.what = start;
				Bundle bundle = new Bundle();
				bundle.putString("idname", idName);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@Override
			public void success(String idName, int packageId, int fpmode) {
				Message msg = new Message();
				msg.what = success;
				Bundle bundle = new Bundle();
				bundle.putString("idname", idName);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@Override
			public void failed(String idName, int packageId) {
				Message msg = new Message();
				msg.what = failed;
				Bundle bundle = new Bundle();
				bundle.putString("idname", idName);
				bundle.putInt("id", packageId);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 跳转到表情包详情页
	 */
	private void forwardToInfo() {
		Intent intent = new Intent();
		// The detail page receives the whole package model under "expression".
		intent.putExtra("expression", mExpressionInfo);
		intent.setClass(this, EmDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 执行下载操作
	 */
	private void download() {
		// The button gives way to a zeroed progress bar at once, before the database work.
		btn.setVisibility(View.GONE);
		probar.setProgress(0);
		probar.setVisibility(View.VISIBLE);
		String idName = mExpressionInfo.getIdname();

		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderUris.shopExpressionUri, null, "idname=?", new String[]{idName}, null);
			// With no row yet, bundletype 4 or 5 goes to the shop pending list and every other
			// type to the emotion pending list, then a row is inserted; an existing row is updated
			// with install values.
			if (cursor.getCount() <= 0) {
				if (mExpressionInfo.getBundletype() != 4 && mExpressionInfo.getBundletype() != 5) {
					EmotionDownloadManager.emotionPendingList.add(mExpressionInfo);
				} else {
					EmotionDownloadManager.shopPendingList.add(mExpressionInfo);
				}
				this.getContentResolver().insert(ProviderUris.shopExpressionUri, EmotionDownloadManager.toContentValues(mExpressionInfo));
			} else {
				this.getContentResolver().update(ProviderUris.shopExpressionUri, EmotionDownloadManager.toInstallValues(mExpressionInfo), "idname=?", new String[]{idName});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}
		EmManagerFragment.SortChanged = true;
		Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_packdownload");
		// Status 2 makes setDownloadStatus show the progress bar if the screen is shown again
		// mid-download.
		EmotionDownloadManager.statusMap.put(idName, 2);
		intent.putExtra("expression", mExpressionInfo);
		sendAction(intent);
	}

	/**
	 * Both callers, AudioThread and onDestroy, hold LOCK around this call; the player is set to
	 * null so the next play builds a new one.
	 */
	public void stopPlay() {
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying())
					mMediaPlayer.stop();
				mMediaPlayer.release();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaPlayer = null;
		}
	}

	private class AudioThread extends Thread {
		private final String mVideoUrl;

		public AudioThread(String videoUrl) {
			mVideoUrl = videoUrl;
		}

		@Override
		public void run() {
			// Holding LOCK orders this with onDestroy, and mDestroyed is checked after stopping so
			// a thread started just before destroy creates no player.
			synchronized (LOCK) {
				try {
					stopPlay();
					if (mDestroyed) {
						return;
					}

					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setDataSource(mVideoUrl);
					mMediaPlayer.setLooping(false);
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// When playback ends the static image is loaded again, the same as for
							// a stopping tap.
							loadImage(emImageIv, gifPath, R.drawable.conversation_image_message_icon_default);
						}
					});
					// prepare blocks until the file is ready, which is why it runs on this thread.
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Guards mMediaPlayer and mDestroyed, which the UI thread and AudioThread both touch.
	 */
	private final Object LOCK = new Object();
	private boolean mDestroyed;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (LOCK) {
			// The flag is set under the lock before stopping, so a waiting AudioThread sees it and
			// returns.
			mDestroyed = true;
			stopPlay();
		}
	}

	/**
	 * 过滤描述信息
	 */
	private String filterDescription(String description) {
		// Only one known prefix is removed: for example, "[表情]花痴" becomes "花痴", and a name without
		// any of the three prefixes comes back unchanged.
		if (TextUtils.isEmpty(description)) {
			return "";
		}
		String pre = "";
		if (description.startsWith("[声音表情]")) {
			pre = "[声音表情]";
		} else if (description.startsWith("[表情]")) {
			pre = "[表情]";
		} else if (description.startsWith("[互动表情]")) {
			pre = "[互动表情]";
		}
		return description.substring(pre.length(), description.length());
	}
}
