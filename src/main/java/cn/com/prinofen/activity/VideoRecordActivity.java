/*
 * Records a short video with the camera, lets the user play it back, and returns it to the caller
 * as a CardMessage result. The screen is a five-state machine held in mStatus: record-ready,
 * recording, play-ready, playing and paused. changeStatusLayout switches between the record and
 * play layouts for each state. Recorder and player callbacks drive most transitions, while the
 * buttons and the back key only ask the recorder or player to act. recordFilePath and recordTime
 * are set when recording finishes and are then used for playback, the time label and the send
 * dialog.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.media.play.MVideoPlayerSurfaceView;
import cn.com.prinofen.util.media.play.PlayListener;
import cn.com.prinofen.util.media.play.VideoPlayer;
import cn.com.prinofen.util.media.record.MVideoRecorderSurfaceView;
import cn.com.prinofen.util.media.record.RecordListener;
import cn.com.prinofen.util.media.record.VideoRecorder;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.math.BigDecimal;

public class VideoRecordActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener, PlayListener, RecordListener {

	public static final String VIDEOOBJ = "VIDEOOBJ";

	private ProgressBar mProgress;

	// 录制准备状态
	private static final int STATUS_RECORD_PRE = 1;
	// 录制中状态
	private static final int STATUS_RECORDING = 2;
	// 播放准备
	private static final int STATUS_PLAY_PRE = 3;
	// 播放中状态
	private static final int STATUS_PLAYING = 4;
	// 播放暂停状态
	private static final int STATUS_PAUSE = 5;
	/**
	 * Idle label shown before recording starts; its "/01:00" suffix matches the 60-step progress
	 * maximum set in onRecordPre.
	 */
	private String RECORDER_PRE_TIME = "00:00/01:00";

	private MVideoPlayerSurfaceView mPlaySurfaceView;
	private MVideoRecorderSurfaceView mRecordSurfaceView;

	private View mRecordParent;
	private View mPlayParent;
	private Button mRecord;

	private TextView mReRecord;
	private Button mPlay;

	// video record time TextView
	private TextView mRecordTime;
	private TextView mBack;
	/**
	 * Always one of the STATUS_ constants, and changeStatusLayout is the only place it is written.
	 */
	private int mStatus;
	// save captured video path
	private String recordFilePath;
	// video capture time
	private int recordTime;
	// progressBar control layout view
	private View bottomLayout;

	private VideoRecorder recorder;
	private VideoPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DebugLog.enabled) {
			DebugLog.log("VideoRecordActivity-->onCreate");
		}
		setContentView(R.layout.activity_video_record);

		initView();
		initListener();
		initData();
		changeStatusLayout(STATUS_RECORD_PRE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (DebugLog.enabled) {
			DebugLog.log("VideoRecordActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (recorder != null) {
			recorder.releaseCamera();
		}
		if (DebugLog.enabled) {
			DebugLog.log("VideoRecordActivity-->onDestroy");
		}
	}

	/**
	 * Must run after initView, since the player and recorder come from the surface views it looks
	 * up. Both then report their events back to this activity.
	 */
	private void initData() {
		player = mPlaySurfaceView.getPlayer();
		player.setListener(this);
		recorder = mRecordSurfaceView.getRecorder();
		recorder.setListener(this);
	}

	/**
	 * record action many status , it has changed different status and do
	 * different thing
	 * 
	 * @param status the new status
	 */
	private void changeStatusLayout(int status) {
		// Both parents are hidden first, so exactly one ends up visible. Record-ready and
		// recording show the record layout, and every other status shows the play layout.
		this.mStatus = status;
		mRecordParent.setVisibility(View.GONE);
		mPlayParent.setVisibility(View.GONE);
		if (mStatus == STATUS_RECORD_PRE || mStatus == STATUS_RECORDING) {
			mRecordParent.setVisibility(View.VISIBLE);
			if (mPlaySurfaceView.getVisibility() != View.GONE) {
				mPlaySurfaceView.setVisibility(View.GONE);
			}
			if (mRecordSurfaceView.getVisibility() != View.VISIBLE) {
				mRecordSurfaceView.setVisibility(View.VISIBLE);
			}
			if (mStatus == STATUS_RECORD_PRE) {
				mRecord.setBackgroundResource(R.drawable.record_start);
				mBack.setVisibility(View.VISIBLE);
			} else if (mStatus == STATUS_RECORDING) {
				mBack.setVisibility(View.GONE);
				mRecord.setBackgroundResource(R.drawable.record_stop);
			}

		} else {
			mPlayParent.setVisibility(View.VISIBLE);
			if (mRecordSurfaceView.getVisibility() != View.GONE) {
				mRecordSurfaceView.setVisibility(View.GONE);
			}
			if (mPlaySurfaceView.getVisibility() != View.VISIBLE) {
				// The file path is handed to the play surface only when that surface switches from
				// hidden to visible, that is, on a move from a record state into a play state.
				// Later play-state changes keep the surface and its path.
				mPlaySurfaceView.setPath(recordFilePath);
				mPlaySurfaceView.setVisibility(View.VISIBLE);
			}

			if (mStatus == STATUS_PLAY_PRE || mStatus == STATUS_PAUSE) {
				mReRecord.setVisibility(View.VISIBLE);
				mPlay.setBackgroundResource(R.drawable.video_button_play);
			} else if (mStatus == STATUS_PLAYING) {
				mReRecord.setVisibility(View.GONE);
				mPlay.setBackgroundResource(R.drawable.video_button_stop);
			}

		}
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		TextView send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(this);
        // When the screen is opened from the SMS center, the send button is relabelled as an add
        // button, and sendVideo phrases its question to match.
        if(this.getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false)){
        	 send.setText(R.string.sms_button_add);
        }
		mReRecord.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mPlay.setOnClickListener(this);

	}

	private void initView() {
		mRecordParent = findViewById(R.id.record_parent);
		mRecord = (Button) findViewById(R.id.record);
		mReRecord = (TextView) findViewById(R.id.rerecord);
		mPlayParent = findViewById(R.id.play_parent);
		mPlay = (Button) findViewById(R.id.play);
		mBack = (TextView) findViewById(R.id.back);
		mRecordSurfaceView = (MVideoRecorderSurfaceView) findViewById(R.id.recordSurfaceView);
		mRecordSurfaceView.init(this);
		mPlaySurfaceView = (MVideoPlayerSurfaceView) findViewById(R.id.playSurfaceView);

		mRecordTime = (TextView) findViewById(R.id.recordTime);

		mProgress = (ProgressBar) findViewById(R.id.progress);
		mPlaySurfaceView.setOnTouchListener(this);

		bottomLayout = findViewById(R.id.bottomLayout);

		// 在frame_parent中添加一个宽度为0的SurfaceView
		SurfaceView s = new SurfaceView(this);
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT);
		s.setLayoutParams(l);
		((FrameLayout) findViewById(R.id.frame_parent)).addView(s);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			sendVideo();
			break;
		case R.id.record:
			handleAction();
			break;

		case R.id.play:
			handleAction();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.rerecord:
			reRecord();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation first. On OK the recorded file, if any, is deleted and the screen
	 * returns to record-ready; cancel leaves the state unchanged.
	 */
	private void reRecord() {
		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setMessage(R.string.video_is_rerecord)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!StringUtils2.isEmpty(recordFilePath)) {
									File recordFile = new File(recordFilePath);
									if (recordFile.exists()) {
										recordFile.delete();
									}
								}
								changeStatusLayout(STATUS_RECORD_PRE);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	@Override
	public void onBackPressed() {
		// Back leaves the screen only from record-ready. Otherwise it stops an active recording,
		// pauses playback, or offers to discard the finished recording.
		if (mStatus == STATUS_RECORD_PRE) {
			finish();
		} else if (mStatus == STATUS_RECORDING) {
			recorder.stopRecording();
		} else if (mStatus == STATUS_PLAY_PRE) {
			reRecord();
		} else if (mStatus == STATUS_PLAYING) {
			player.pause();
		} else if (mStatus == STATUS_PAUSE) {
			reRecord();
		}
	}

	private void handleAction() {
		// record pre && record doing
		if (mStatus == STATUS_RECORD_PRE) {
			mRecordTime.setText("");
			// Each recording gets a new timestamped .mp4 path. The state changes to recording only
			// when onRecordStart fires, not here.
			recorder.startRecording(getRecordFilePath(), 90);
		} else if (mStatus == STATUS_RECORDING) {
			recorder.stopRecording();
			// On one specific device model, playback is started 300 ms after stopping through
			// update_thread, instead of waiting for a tap on play.
			if("HTC 802t".equals(Build.MODEL)) {
				handler.postDelayed(update_thread, 300);
			}
		}
		// play pre && play doing
		else if (mStatus == STATUS_PLAY_PRE) {
			player.start();
		} else if (mStatus == STATUS_PLAYING) {
			player.pause();
		} else if (mStatus == STATUS_PAUSE) {
			player.start();
		}
	}

	/**
	 * Creates the public video directory if needed and names the file after the current time in
	 * milliseconds with an .mp4 extension.
	 */
	private String getRecordFilePath() {
		String path = PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir)
				.getAbsolutePath();
		File file = new File(path);
		file.mkdirs();
        path = path + "/" + System.currentTimeMillis() + ".mp4";
		file = new File(path);
		return file.getAbsolutePath();
	}

	private void sendVideo() {
		final File file = new File(recordFilePath);
		long size = file.length();
		// An empty file or a zero recording time closes the screen without setting a result.
		if (size == 0 || recordTime == 0) {
			this.finish();
			return;
		}

		String txt;
        if (getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER,false)) {
            txt = "添加?";
		} else {
			txt = "发送?";
		}
		// The size is shown in whole kilobytes by integer division; for example, 153600 bytes
		// reads as 150k.
		String message = "视频压缩后文件大小为" + (size / 1024) + "k,是否确定" + txt;
		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// The caller receives the clip under VIDEOOBJ as a CardMessage holding the
						// file's MD5, name, path, recorded time and byte length. The file length
						// is read again here, at confirmation time.
						CardMessage cardMessage = new CardMessage("VIDEO",
								Md5Util.computeFileMd5(file), file.getName(),
								recordFilePath, recordTime + "",
								file.length() + "", String.valueOf(7400),
								null, null, null, null, null, null, null, null,
								null, null);
						intent.putExtra(VIDEOOBJ, cardMessage);
						setResult(Activity.RESULT_OK, intent);
						VideoRecordActivity.this.finish();
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	@Override
	public void onRecordPre() {
		changeStatusLayout(STATUS_RECORD_PRE);
		bottomLayout.setVisibility(View.VISIBLE);
		mRecordTime.setTextColor(Color.WHITE);
		mRecordTime.setText(RECORDER_PRE_TIME);
		// The progress bar counts recorded seconds against a maximum of 60, matching the 01:00
		// label.
		mProgress.setMax(60);
		mProgress.setProgress(0);
	}

	@Override
	public void onRecordStart() {
		changeStatusLayout(STATUS_RECORDING);
	}

	@Override
	public void onRecordFinish(String fileName, int time) {
		// Stores the recording for playback and sending. It warns when the file is empty despite a
		// positive time, or when no time was recorded, and moves to play-ready in every case.
		recordFilePath = fileName;
		recordTime = time;
		mProgress.setProgress(0);
		File file = new File(recordFilePath);
		long size = file.length();
		if (size == 0 && time > 0) {
			DialogToasts.makeToastFromResource(
					VideoRecordActivity.this,
					R.string.video_record_error_open_pre,
					Toast.LENGTH_SHORT).show();
		}
		if (time == 0) {
			DialogToasts.makeToastFromResource(VideoRecordActivity.this,
					R.string.video_record_error, Toast.LENGTH_SHORT)
					.show();
		}
		changeStatusLayout(STATUS_PLAY_PRE);
	}

	@Override
	public void onPlayPre(int duration) {
		changeStatusLayout(STATUS_PLAY_PRE);
		bottomLayout.setVisibility(View.VISIBLE);
		// The progress maximum becomes the player's duration, so the positions passed to onPlaying
		// fill the bar on the same scale.
		mProgress.setMax(duration);
		mProgress.setProgress(0);
		mRecordTime.setTextColor(Color.WHITE);
		mRecordTime.setText("00:00/" + getRecordTime(recordTime));
	}

	@Override
	public void onPlayPause() {
		changeStatusLayout(STATUS_PAUSE);

	}

	@Override
	public void onPlayStop() {

	}

	@Override
	public void onPlayStart() {
		changeStatusLayout(STATUS_PLAYING);
	}

	@Override
	public void onRecordStopError() {
		// show message
		DialogToasts.makeToastFromResource(this, R.string.video_record_error,
				Toast.LENGTH_SHORT).show();
		// After a failed stop, the camera is released and its preview restarted so that a new
		// recording can be tried.
		recorder.releaseCamera();
		recorder.startPreview(90);
	}

    @Override
    public void onPlayError(Exception e) {

    }

    @Override
	public void onPlayFinish() {
		changeStatusLayout(STATUS_PLAY_PRE);
        // Prepares the same file again after playback ends, so play-ready can start it again.
        player.prepare(recordFilePath);
		mProgress.setProgress(0);
	}

	@Override
	public void onRecording(int second) {
		// Ticks that arrive while still record-ready are ignored. Past 50 seconds the time label
		// turns red as it nears the 01:00 limit.
		if (STATUS_RECORD_PRE != mStatus) {
			mProgress.setProgress(second);
			if (second > 50) {
				mRecordTime.setTextColor(getResources().getColor(R.color.red));
			} else {
				mRecordTime.setTextColor(Color.WHITE);
			}
			mRecordTime.setText(getRecordTime(second) + "/01:00");
		}
	}

	/**
	 * Formats seconds as mm:ss with zero padding; for example, 75 gives 01:15. Zero or negative
	 * input gives 00:00, and minutes past 99 simply grow to three digits.
	 */
	private String getRecordTime(int second) {
		String time;
		if (second <= 0) {
			time = "00:00";
		} else {
			int m = second / 60;
			int s = second % 60;
			time = m >= 10 ? "" + m : "0" + m;
			time += ":";
			time += s >= 10 ? "" + s : "0" + s;
		}
		return time;
	}

	@Override
	protected void onPause() {
		// An active recording is stopped when the activity leaves the foreground, before the
		// superclass pause runs.
		if (mStatus == STATUS_RECORDING) {
			recorder.stopRecording();
		}
		super.onPause();
	}

	@Override
	public void onPlaying(int duration) {
	    int max = mProgress.getMax();
	    // The player position is scaled onto recordTime, so the label counts recorded seconds
	    // while the bar uses the player's own units.
	    int currentTime = getCurrentTime(max, duration, recordTime);
	    mProgress.setProgress(duration);
	    mRecordTime.setText(getRecordTime(currentTime) + "/"
	            + getRecordTime(recordTime));
	}

	Handler handler = new Handler();
	Runnable update_thread = new Runnable(){
	    public void run(){
	        player.start();
	    }
	};
	/**
	 * Scales the playback position to the recorded time, rounded half up.
	 */
	private int getCurrentTime(double max, double total, double duration) {
		// Example: max 20000, position 7500 and recordTime 20 give 0.375 * 20 = 7.5, which rounds
		// half up to 8.
		double ratio = total / max;
		BigDecimal bd = new BigDecimal(ratio * duration);
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
		return (int) bd.doubleValue();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Taps on the play surface toggle the bottom bar only while playing. Returning false lets
		// the event carry on to other handlers.
		if (v.getId() == mPlaySurfaceView.getId() && mStatus == STATUS_PLAYING) {
			int visible = bottomLayout.getVisibility();
			if (visible == View.GONE) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else if (visible == View.VISIBLE) {
				bottomLayout.setVisibility(View.GONE);
			}
		}
		return false;
	}
	
	@Override
	public void onRecordPreError() {
		// Camera setup failed, so the recorder's camera is released and the screen closes.
		if (recorder != null) {
			recorder.releaseCamera();
		}
		DialogToasts.makeToast(VideoRecordActivity.this, "获取相机资源失败", Toast.LENGTH_SHORT).show();
		finish();
	}

}
