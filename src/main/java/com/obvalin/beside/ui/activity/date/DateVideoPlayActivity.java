/*
 * Plays a video either from a local file path or from a URL, both passed in the launching intent.
 * A URL is first downloaded into a disk cache file. The mCurSatus state, set only through
 * changeStatus, decides which progress and error widgets show; the NORMAL state is where a file
 * path is handed to the VideoView. DownloadVideoTask streams the URL into a ".tmp" file and
 * reports byte counts as a percentage, then renames the file and switches to NORMAL or
 * DOWNLOADFAIL. Playback starts in onResume and is then toggled by taps handled in onClick and
 * play(). Pressing back returns RESULT_OK with a false flag.
 */
package com.obvalin.beside.ui.activity.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.prinofen.R;

import com.obvalin.beside.ui.activity.BaseActivity;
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

public class DateVideoPlayActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
	private VideoView mVideoView;
	private ProgressBar mProgressBar;
	private TextView mDisplayDownloadPersent;
	private ProgressDialogF mProgressDialog;
	/**
	 * Drives which widgets changeStatus shows and how onResume and onClick react.
	 */
	private DoStatus mCurSatus = DoStatus.STATUS_NORMAL;
	/**
	 * For URL sources this is replaced by the cache path from VideoDiskUtils, and the download
	 * task rewrites it too.
	 */
	private String mCurPlayVideoFileName = "";//video
	private String mCurPlayVideoUrl = "";//video url
	private Context mContext;
	private TextView mVideoLoadErrorAlert = null;
	private TextView mVideoPlayExit;
	private ImageView mPauseBtn;
	private static final String TAG = DateVideoPlayActivity.class
			.getSimpleName();

	private enum DoStatus {
		STATUS_NORMAL, STATUS_DOWNLOADING, STATUS_PLAYING, STATUS_PAUSE, STATUS_DOWNLOADFAIL
	};

	/**
	 * Kept so onDestroy can cancel a download still running.
	 */
	private DownloadVideoTask mDownloadVideoTask = null;

	private static final int TIME_OUT = 30 * 1000;
	/**
	 * 3 * 6 * 10000 = 180 000 ms.
	 */
	private static final int READ_TIME_OUT = 3 * 6 * 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.beside_activity_date_video_play);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// mTitleBarView is not declared here, so it comes from BaseActivity; it is hidden for
		// full-screen playback.
		mTitleBarView.setVisibility(View.GONE);

		
		// initView must run first because initData calls changeStatus, which uses the widgets.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only NORMAL, meaning a path has been set, moves to PLAYING; start() is called whatever
		// the state.
		if (mCurSatus == DoStatus.STATUS_NORMAL) {
			changeStatus(DoStatus.STATUS_PLAYING);
		}
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	/** {@inheritDoc} */
	public void onDestroy() {
		super.onDestroy();


		// Cancelling stops the copy loop at its next isCancelled() check, and the partial ".tmp"
		// file is then deleted.
		if (mDownloadVideoTask != null && !mDownloadVideoTask.isCancelled()) {
			mDownloadVideoTask.cancel(true);
		}
		mVideoView.stopPlayback();
	}
	
	@Override
	public void onBackPressed() {
		setResult2Caller(false);
		super.onBackPressed();
	}
	
	/**
	 * The boolean goes under the delete key, the result is always RESULT_OK, and the activity
	 * finishes itself.
	 */
	private void setResult2Caller(boolean result) {
		Intent intent = new Intent();
		intent.putExtra("com.obvalin.beside.video_delete", result);
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void initData() {
		// A local path takes priority; the URL is only used when the path is empty.
		mCurPlayVideoFileName = this.getIntent().getStringExtra("com.obvalin.beside.videopath");
		mCurPlayVideoUrl = this.getIntent().getStringExtra("com.obvalin.beside.videourl");
		this.getIntent().getBooleanExtra("com.obvalin.beside.videopath.delete", false);
		
		mContext = this;
		
		//local video
		if (!TextUtils.isEmpty(mCurPlayVideoFileName)) {
			File videoFile = new File(mCurPlayVideoFileName);
			// The file must exist, be non-empty and yield a non-empty duration; if any check
			// fails, changeStatus is never called and the VideoView gets no path.
			if (videoFile.exists() && videoFile.length() > 0) {
				String duration= MediaUtils.getVideoDuration(mCurPlayVideoFileName);
				if (!TextUtils.isEmpty(duration)) {
					changeStatus(DoStatus.STATUS_NORMAL);
				}
			}
		} else if (!TextUtils.isEmpty(mCurPlayVideoUrl)){
			// The cache path is derived from the URL, so an earlier finished download is reused
			// without going to the network.
			mCurPlayVideoFileName = VideoDiskUtils.getVideoFilePath(mContext, mCurPlayVideoUrl);
			if(new File(mCurPlayVideoFileName).exists()) {
				changeStatus(DoStatus.STATUS_NORMAL);
			} else {
				// DOWNLOADING is set before the task starts so the progress widgets are visible
				// when the first update arrives.
				changeStatus(DoStatus.STATUS_DOWNLOADING);
				mDownloadVideoTask = new DownloadVideoTask();
				mDownloadVideoTask
				.execute(mCurPlayVideoUrl);
			}
		}

		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);

	}

	private void initView() {
		mVideoView = (VideoView) findViewById(R.id.videoplay_view_id);
		mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
		mDisplayDownloadPersent = (TextView) findViewById(R.id.download_process_persent);
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(R.string.videoplay_deletevideo);
		mVideoLoadErrorAlert = (TextView) findViewById(R.id.video_loaderror);
		mVideoPlayExit = (TextView) findViewById(R.id.beside_activity_video_play_exit_textview_id);
		mVideoPlayExit.setOnClickListener(this);
		mPauseBtn = (ImageView) findViewById(R.id.beside_activity_video_play_pause);
	}

	/**
	 * Applies PAUSE or PLAYING to the player and the pause icon; any other state does nothing.
	 */
	private void play(DoStatus status) {
		switch (status) {
		case STATUS_PAUSE:
			mVideoView.pause();
			mPauseBtn.setVisibility(View.VISIBLE);
			mPauseBtn.setImageResource(R.drawable.beside_broadcast_attachment_stop);
			break;
		case STATUS_PLAYING:
			mPauseBtn.setVisibility(View.INVISIBLE);
			mVideoView.start();
			break;
		default:
			break;
		}
	}

	private void invisibleAllView() {
		mProgressBar.setVisibility(View.GONE);
		mDisplayDownloadPersent.setVisibility(View.GONE);
	}

	/**
	 * Progress views are hidden first, then each state turns on what it needs. NORMAL is the only
	 * branch that calls setVideoPath, so both local files and finished downloads reach the player
	 * here.
	 */
	private void changeStatus(DoStatus status) {
		invisibleAllView();
		mCurSatus = status;
		switch (mCurSatus) {
		case STATUS_PAUSE:
			mProgressBar.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.GONE);
			break;
		case STATUS_PLAYING:
			mProgressBar.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.GONE);
			break;
		case STATUS_NORMAL:
			mVideoLoadErrorAlert.setVisibility(View.GONE);
			mVideoView.setVideoPath(mCurPlayVideoFileName);
			mProgressBar.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.GONE);
			break;
		case STATUS_DOWNLOADING:
			mProgressBar.setVisibility(View.VISIBLE);
			mVideoLoadErrorAlert.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.VISIBLE);
			break;
		case STATUS_DOWNLOADFAIL:
			mVideoLoadErrorAlert.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mDisplayDownloadPersent.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Truncates rather than rounds: 512 of 2048 gives 0.25 * 100 = 25, returned as "25%".
	 */
	private String getParent(int numerator, int denominator) {
		return (int) (((float) numerator / denominator) * 100) + "%";
	}

	class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Written on the background thread and read in onProgressUpdate as the percentage
		 * denominator.
		 */
		int filesize = 0;

		/** {@inheritDoc} */
		@Override
		protected Boolean doInBackground(String... params) {
			String url = params[0];
			InputStream is = null;
			FileOutputStream fos = null;
			boolean result = false;
			try {
				mCurPlayVideoFileName = VideoDiskUtils.getVideoFilePath(mContext, url);
				URL murl = new URL(url);
				URLConnection conn = murl.openConnection();
				conn.setConnectTimeout(TIME_OUT);
				conn.setReadTimeout(READ_TIME_OUT);
				conn.connect();
				is = conn.getInputStream();
				filesize = conn.getContentLength();
				// getContentLength() returns -1 when the length is unknown; such responses are
				// treated as failures, so the percentage never divides by zero or a negative size.
				if (filesize <= 0) {
					throw new RuntimeException("can not get file size!");
				}
				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				// Writing to ".tmp" keeps a partial file away from the final path, which initData
				// checks with exists().
				fos = new FileOutputStream(mCurPlayVideoFileName + ".tmp");
				byte[] buf = new byte[1024];
				int len;
				int loadSize = 0;
				// Cancellation is checked between 1024-byte reads.
				while (!isCancelled()) {
					len = is.read(buf);
					if (len != -1) {
						fos.write(buf, 0, len);
						loadSize += len;
						publishProgress(loadSize);
					} else {
						// The stream is closed before the rename so all bytes are on disk, and
						// result becomes whatever renameTo returns.
						fos.close();
						result = new File(mCurPlayVideoFileName + ".tmp")
								.renameTo(new File(mCurPlayVideoFileName));
						break;
					}
				}
				// cancelled before completion: drop the partial file
				if (!result) {
					File delFile = new File(mCurPlayVideoFileName + ".tmp");
					if (delFile.exists())
						delFile.delete();
				}
			} catch (Exception e) {
				LogSystem.e(TAG,"video download error " +e.toString());
				ToastUtils.showLongToast(mContext, R.string.videoplay_downloadvideo_fail);
				// Any exception leaves result false, so onPostExecute switches to DOWNLOADFAIL.
				File delFile = new File(mCurPlayVideoFileName + ".tmp");
				if (delFile.exists()) {
					delFile.delete();
				}
			} finally {
				if (is != null) {
					try {
						is.close();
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
			return result;
		}

		/** {@inheritDoc} */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the cumulative byte count from doInBackground; for example, 300 of 1200
			// bytes shows "25%".
			mDisplayDownloadPersent.setText(getParent(values[0], filesize));
		}

		/** {@inheritDoc} */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success, NORMAL loads the cached file into the VideoView.
			if (result) {
				changeStatus(DoStatus.STATUS_NORMAL);
			} else {
				changeStatus(DoStatus.STATUS_DOWNLOADFAIL);
			}
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogSystem.d(TAG, "onError()" + "what = " + what + " extra = " + extra);
		// Returning true marks the error as handled, so the completion listener is not invoked for
		// it.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returning to NORMAL sets the same path again, and the next tap moves NORMAL to PLAYING
		// to replay it.
		changeStatus(DoStatus.STATUS_NORMAL);
		mVideoView.pause();
		mPauseBtn.setVisibility(View.VISIBLE);
		mPauseBtn.setImageResource(R.drawable.beside_broadcast_attachment_type_video_id);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The exit text view toggles playback: NORMAL and PAUSE go to PLAYING, and PLAYING goes to
		// PAUSE. During download or after a failure the state stays unchanged, and play() ignores
		// it.
		case R.id.beside_activity_video_play_exit_textview_id:
			switch (mCurSatus) {
			case STATUS_PAUSE:
				changeStatus(DoStatus.STATUS_PLAYING);
				break;
			case STATUS_PLAYING:
				changeStatus(DoStatus.STATUS_PAUSE);
				break;
			case STATUS_NORMAL:
				changeStatus(DoStatus.STATUS_PLAYING);
				break;
			default:
				break;
			}
			play(mCurSatus);
			break;
		}
	}
}
