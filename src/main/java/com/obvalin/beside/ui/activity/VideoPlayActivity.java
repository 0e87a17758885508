/*
 * Plays a video full screen, either from a local file path or from a URL passed in the starting
 * Intent. For a URL, the video is cached at a disk path that VideoDiskUtils derives from the URL,
 * and DownloadVideoTask fetches it first if it is not there yet. changeStatus shows or hides the
 * progress, error and save controls, and starts playback once a file is ready. Saving and deleting
 * run on background AsyncTasks that report back through toasts. Closing goes through
 * setResult2Caller, which returns RESULT_OK with a flag saying whether the file was deleted and
 * then finishes.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.VideoDiskUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.ffmpeg.android.MediaUtils;

public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, View.OnClickListener {

	public static final String TAG = VideoPlayActivity.class.getSimpleName();
	/**
	 * Connect timeout, in milliseconds, passed to URLConnection.setConnectTimeout.
	 */
	private static final int TIME_OUT = 30000; // 30秒
	/**
	 * Read timeout in milliseconds: each blocking read of the download stream may wait this long
	 * before it throws.
	 */
	private static final int READ_TIME_OUT = 180000; // 3分钟

	private VideoView mVideoView;
	private ProgressBar mProgressBar;
	private ImageView mBack;

	private ImageView mSave;// 保存
	private TextView mDisplayDownloadPersent;
	private TextView mVideoDisplay;
	// 表示当前执行的状态
	private DoStatus mCurSatus = DoStatus.STATUS_NORMAL;
	private Context mContext;

	// 当前播放的视频文件的路径
	private String mCurPlayVideoFileName = "";
	/**
	 * Non-empty means the video came from the network; that enables saving and keeps the delete
	 * button hidden.
	 */
	private String mCurPlayVideoUrl = "";
	private ImageView mDelVideoBtn = null;
	private ProgressDialogF mProgressDialog = null;
	private TextView mVideoLoadErrorAlert = null;
	/**
	 * Held so that onDestroy can cancel a download that is still running.
	 */
	private DownloadVideoTask mDownloadVideoTask = null;
	private TextView mVideoPlayExit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.beside_activity_video_play);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mTitleBarView.setVisibility(View.GONE);
		// initview must run before initdata, because initdata calls changeStatus and sets
		// listeners on the views found here.
		initview();
		initdata();

	}

	@Override
	protected void onResume() {
		super.onResume();
		checkNetWork();
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts the worker thread, and the isCancelled check in the read loop
		// then removes the partial .tmp file.
		if (mDownloadVideoTask != null && !mDownloadVideoTask.isCancelled()) {
			mDownloadVideoTask.cancel(true);
		}
		mVideoView.stopPlayback();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult2Caller(false);
		BesideInitUtil.reportWrapper(3270500018L);
	}

	/**
	 * A local path takes priority over a URL. A local file is played only if it exists, is
	 * non-empty and has a readable duration; otherwise changeStatus is never called, so no video
	 * path is set. For a URL, playback starts at once if the cached file exists, and otherwise it
	 * starts after the download.
	 */
	private void initdata() {
		mCurPlayVideoFileName = this.getIntent().getStringExtra("com.obvalin.beside.videopath");
		mCurPlayVideoUrl = this.getIntent().getStringExtra("com.obvalin.beside.videourl");
		boolean showDelVideoBtn = getIntent().getBooleanExtra("com.obvalin.beside.videopath.delete", false);
		mContext = VideoPlayActivity.this;

		if (!TextUtils.isEmpty(mCurPlayVideoFileName)) {
			File playingFile = new File(mCurPlayVideoFileName);
			// 文件存在且能读取到时长才播放
			if (playingFile.exists() && playingFile.length() > 0 && !TextUtils.isEmpty(MediaUtils.getVideoDuration(mCurPlayVideoFileName))) {
				changeStatus(DoStatus.STATUS_NORMAL);
			}
		} else if (!TextUtils.isEmpty(mCurPlayVideoUrl)) {
			mCurPlayVideoFileName = VideoDiskUtils.getVideoFilePath(mContext, mCurPlayVideoUrl);

			if (!new File(mCurPlayVideoFileName).exists()) {
				changeStatus(DoStatus.STATUS_DOWNLOADING);
				mDownloadVideoTask = new DownloadVideoTask();
				mDownloadVideoTask.execute(mCurPlayVideoUrl);
			} else {
				changeStatus(DoStatus.STATUS_NORMAL);
			}
		}

		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		// The delete button appears only for local videos, and only when the caller passed true
		// for the delete extra.
		if (TextUtils.isEmpty(mCurPlayVideoUrl) && showDelVideoBtn) {
			mDelVideoBtn.setVisibility(View.VISIBLE);
		} else {
			mDelVideoBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void initview() {
		mVideoView = (VideoView) findViewById(R.id.videoplay_view_id);
		mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
		mBack = (ImageView) findViewById(R.id.video_back);
		mSave = (ImageView) findViewById(R.id.video_save);
		mDisplayDownloadPersent = (TextView) findViewById(R.id.download_process_persent);
		mVideoDisplay = (TextView) findViewById(R.id.video_descr);
		// This dialog is not cancelable; it stays up from the delete confirmation until
		// DeleteFileTask.onPostExecute cancels it.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(R.string.videoplay_deletevideo);

		mDelVideoBtn = (ImageView) findViewById(R.id.video_delete);
		mDelVideoBtn.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mVideoLoadErrorAlert = (TextView) findViewById(R.id.video_loaderror);
		mVideoPlayExit = (TextView) findViewById(R.id.beside_activity_video_play_exit_textview_id);
		mVideoPlayExit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_back) {
			 BesideInitUtil.reportWrapper(3270400006L);
			setResult2Caller(false);

		} else if (id == R.id.video_save) {
			BesideInitUtil.reportWrapper(3270400005L);
			// Disabled until SaveFileTask.onPostExecute enables it again, so repeated taps cannot
			// start overlapping saves.
			mSave.setEnabled(false);
			if (!TextUtils.isEmpty(mCurPlayVideoUrl)) {// 网络下载的视频文件才可以保存于系统
				new SaveFileTask().execute(mCurPlayVideoFileName, mCurPlayVideoUrl);
			}
		} else if (id == R.id.video_delete) { // delete video
			// Playback is paused while the confirmation dialog is open; both the cancel button and
			// dismissal start it again.
			mVideoView.pause();
			if (!TextUtils.isEmpty(mCurPlayVideoFileName) && new File(mCurPlayVideoFileName).exists()) {

				AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
				builder.setTitle(getString(R.string.videoplay_delete_operation_title));
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mProgressDialog.show();
						new DeleteFileTask().execute(mCurPlayVideoFileName);
					}
				});
				builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mVideoView.start();
					}
				});

				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				// Dismissal fires however the dialog closes, including a touch outside it, so
				// playback resumes 500 ms later in each case.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mVideoView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mVideoView.start();
							}
						}, 500);
					}
				});
				dialog.show();

			} else {
				ToastUtils.showLongToast(mContext, R.string.videoplay_deletefail);
			}
		} else if (id == R.id.beside_activity_video_play_exit_textview_id) {
			setResult2Caller(false);
		}
	}

	/**
	 * Progress controls are hidden first, then each state sets its own. NORMAL hands the file to
	 * the VideoView and starts it; DOWNLOADING shows the bar and the percent text; DOWNLOADFAIL
	 * shows the error text. PAUSE and PLAYING only hide the progress controls.
	 */
	private void changeStatus(DoStatus state) {
		// 先隐藏进度控件，再根据状态设置各控件的可见性
		invisibleAllView();
		mCurSatus = state;
		switch (mCurSatus) {
		case STATUS_NORMAL: {
			mVideoLoadErrorAlert.setVisibility(View.GONE);
			// The save button stays hidden for local videos and for network videos already found
			// in the system video folder.
			if (TextUtils.isEmpty(mCurPlayVideoUrl) || VideoDiskUtils.isExistInSystemVieoFile(mCurPlayVideoUrl)) { // 判断是否保存到相册
				mSave.setVisibility(View.INVISIBLE);
			} else {
				mSave.setVisibility(View.VISIBLE);
			}
			mVideoView.setVideoPath(mCurPlayVideoFileName);
			MediaUtils.getVideoDuration(mCurPlayVideoFileName);
			new File(mCurPlayVideoFileName);
			mProgressBar.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.GONE);
			mVideoView.start();
			break;
		}
		case STATUS_DOWNLOADING:
			mProgressBar.setVisibility(View.VISIBLE);
			mVideoLoadErrorAlert.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.VISIBLE);
			mSave.setVisibility(View.INVISIBLE);
			break;
		case STATUS_DOWNLOADFAIL:
			mVideoLoadErrorAlert.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.GONE);
			break;
		case STATUS_PAUSE: {
			mProgressBar.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.GONE);
		}
			break;
		case STATUS_PLAYING:
			mProgressBar.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses float division so that progress*100 cannot overflow int on large files. The result is
	 * truncated: progress 512000 of filesize 2048000 gives 0.25*100 = 25, so "25%".
	 */
	private String getParent(int progress, int filesize) {
		return (int) (((float) progress) / filesize * 100.0f) + "%";
	}

	/**
	 * The duration is a string of milliseconds. For example, "15400" becomes 15.4 and is cut to 15
	 * seconds. An empty duration uses the fixed "未知" text instead.
	 */
	private String getVideoDescr(long filesize, String duration) {
		if (TextUtils.isEmpty(duration)) {
			return this.getString(R.string.videoplay_videodescr, "未知");
		} else {
			float f = Float.parseFloat(duration) / 1000;
			return this.getString(R.string.videoplay_videodescr, String.valueOf((int) f));
		}
	}

	private void invisibleAllView() {
		mProgressBar.setVisibility(View.GONE);
		mDisplayDownloadPersent.setVisibility(View.GONE);
	}

	/**
	 * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
	 * does not call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogSystem.d(TAG, "onError()what = " + what + " extra = " + extra);
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reaching the end only hides the progress controls; playback is not restarted.
		changeStatus(DoStatus.STATUS_PAUSE);
	}

	private enum DoStatus {
		STATUS_NORMAL, // 正常播放
		STATUS_DOWNLOADING, // 从网络下载视频
		STATUS_PLAYING, // 正在播放
		STATUS_PAUSE, // 暂停
		STATUS_DOWNLOADFAIL, // 下载失败
	}

	/**
	 * The result is RESULT_OK on every path; callers tell delete from plain exit by the boolean
	 * extra.
	 */
	private void setResult2Caller(boolean isDeleted) {
		Intent dataIntent = new Intent();
		dataIntent.putExtra("com.obvalin.beside.video_delete", isDeleted);
		setResult(RESULT_OK, dataIntent);
		finish();
	}

	/**
	 * 从网络下载视频文件的task
	 */
	class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set from Content-Length on the worker thread before any publishProgress call, then read
		 * on the UI thread in onProgressUpdate.
		 */
		int filesize = 0;

		protected Boolean doInBackground(String... params) {
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				String url = params[0];
				mCurPlayVideoFileName = VideoDiskUtils.getVideoFilePath(mContext, url);
				URL video = new URL(url);
				URLConnection urlconn = video.openConnection();
				urlconn.setConnectTimeout(TIME_OUT);
				urlconn.setReadTimeout(READ_TIME_OUT);
				urlconn.connect();
				inputStream = urlconn.getInputStream();
				filesize = urlconn.getContentLength();
				// Content-Length is -1 when the server sends none; the download stops here because
				// the percentage needs a positive total.
				if (filesize <= 0) {
					throw new RuntimeException("can not get file szie!");
				}
				if (inputStream == null)
					throw new RuntimeException("stream is null");
				// The download is written to a ".tmp" sibling and renamed only at end of stream,
				// so the final path exists only for a complete file. That is why initdata treats
				// its existence as a cache hit.
				fos = new FileOutputStream(mCurPlayVideoFileName + ".tmp");
				byte[] buf = new byte[1024];
				int progress = 0;
				while (true) {
					if (isCancelled()) {
						File file = new File(mCurPlayVideoFileName + ".tmp");
						if (file.exists()) {
							file.delete();
						}
						// Breaking out falls through to return false, but AsyncTask does not call
						// onPostExecute for a cancelled task.
						break;
					} else {
						int numRead = inputStream.read(buf);
						if (numRead == -1) {
							fos.close();
							// The rename result becomes the task result; a failed rename leads to
							// STATUS_DOWNLOADFAIL.
							return new File(mCurPlayVideoFileName + ".tmp").renameTo(new File(mCurPlayVideoFileName));
						}
						fos.write(buf, 0, numRead);
						progress += numRead;
						publishProgress(progress);
					}
				}
			} catch (Exception e) {
				// Any exception ends up here, including the two RuntimeExceptions above; the
				// partial file is removed and the task returns false.
				LogSystem.e(TAG, "video download error " + e.toString());
				ToastUtils.showLongToast(mContext, R.string.videoplay_downloadvideo_fail);
				// 下载失败，将文件也删除
				File file = new File(mCurPlayVideoFileName + ".tmp");
				if (file.exists()) {
					file.delete();
				}
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						LogSystem.e(TAG, "error: " + e.getMessage(), e);
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}

		/**
		 * progress[0] is the running byte count published by the read loop.
		 */
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			mDisplayDownloadPersent.setText(getParent(progress[0], filesize));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) { // 下载成功
				changeStatus(DoStatus.STATUS_NORMAL);
			} else {// 下载失败
				changeStatus(DoStatus.STATUS_DOWNLOADFAIL);
			}
		}
	}

	/**
	 * params[0] is the cached local file and params[1] is the source URL.
	 */
	class SaveFileTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if (!TextUtils.isEmpty(params[0])) {
				return VideoDiskUtils.saveToSystemVideoDir(params[0], mContext, params[1]);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				ToastUtils.showLongToast(mContext, R.string.toast_savetosystem_success);
				// Hiding the button after success matches the check in changeStatus, which hides
				// it once the video is in the system folder.
				mSave.setVisibility(View.INVISIBLE);
			} else
				ToastUtils.showLongToast(mContext, R.string.toast_savetosystem_fail);
			mSave.setEnabled(true);
		}
	}

	/**
	 * Returns false when the path is empty, the file is missing or deletion fails.
	 */
	class DeleteFileTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if (!TextUtils.isEmpty(params[0])) {
				File file = new File(params[0]);
				if (file.exists()) {
					return file.delete();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mProgressDialog.cancel();
			if (result) {
				ToastUtils.showLongToast(mContext, R.string.videoplay_deletesuccess);
				// Only a successful delete closes the screen; on failure the user stays on the
				// video.
				setResult2Caller(true);
			} else
				ToastUtils.showLongToast(mContext, R.string.videoplay_deletefail);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult2Caller(false);
			BesideInitUtil.reportWrapper(3270500018L);
			result = true;
		}
		return result;
	}

	private void checkNetWork() {
	}
}
