/*
 * Previews a recorded video, lets the user play or pause it, and either uploads it or backs out.
 * The file path, duration, target URI and a group-file flag are read from the launching Intent in
 * onCreate. A play tap only asks the VideoPlayer to start or pause. The player's PlayListener
 * callbacks then set mStatus and the button image, so the shown state follows the player rather
 * than the click. Uploading either queues a transfer record and opens the upload list, or just
 * returns result code 2 with isFinish to the caller.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.media.play.MVideoPlayerSurfaceView;
import cn.com.prinofen.util.media.play.PlayListener;
import cn.com.prinofen.util.media.play.VideoPlayer;

import java.io.File;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * 视频预览界面
 *
 */
public class PreViewVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PlayListener{
	private View mRecordParent;
	private View mPlayParent;
	private Button mPlay;
	/** 录像播放 */
	private MVideoPlayerSurfaceView mPlaySurfaceView;
	/** 录像时长 */
	private TextView mRecordTime;
	/** 时间进度 */
	private ProgressBar mProgress;
	/** 取消 */
	private TextView cancelTextView;
	/** 发送*/
	private TextView send;
	/**
	 * Values of mStatus. They are only set through changeStatusLayout, which onCreate and the
	 * player callbacks call.
	 */
	private static final int STATUS_PLAY_PRE = 3;
	private static final int STATUS_PLAYING = 4;
	private static final int STATUS_PAUSE = 5;
	/** 播放状态 */
	private int mStatus;
	/** 录制的视频路径 */
	private String recordFilePath;
	/** 录制时间 */
	private long recordTime;
	/** 播放器 */
	private VideoPlayer player;
	/**
	 * Raw "duration" extra. onCreate divides it by 1000 into recordTime, which getRecordTime
	 * formats as minutes and seconds.
	 */
	private String playerFileTime;
    /** 播放进度条布局控件 */
    private View bottomLayout;
	private String mUri;
	/** 是否是从群共享文件传递的拍摄视频 */
	boolean isFromDGroupFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.isDebug) DebugLog.log("VideoRecordActivity-->onCreate");
		setContentView(R.layout.activity_video_record);
		mUri = getIntent().getStringExtra("CONVERSATION_TARGET_URI");
		getDatasFromLastActivity();
		//如果是从上一级传来的播放时间
		if(playerFileTime != null){
			// Example: "65000" gives recordTime 65, shown as "01:05". A missing extra leaves
			// recordTime at 0, so sending will just close the screen. A non-numeric string makes
			// Long.parseLong throw NumberFormatException.
			recordTime = Long.parseLong(playerFileTime)/1000;
		}
		// Views must be looked up before initListener, initData and changeStatusLayout, which all
		// dereference them. recordFilePath must also be read first, since changeStatusLayout hands
		// it to the surface view.
		initView();
		initListener();
		initData();
		changeStatusLayout(STATUS_PLAY_PRE);
		setTitle(R.string.textview_groups_upload_video);
	}

	/**
	 * 界面数据交接方法
	 */
	private void getDatasFromLastActivity() {
		recordFilePath = getIntent().getStringExtra("path");
		playerFileTime = getIntent().getStringExtra("duration");
        isFromDGroupFile = getIntent().getBooleanExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY,false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.isDebug) DebugLog.log("VideoRecordActivity-->onResume");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(DebugLog.isDebug) DebugLog.log("VideoRecordActivity-->onDestroy");
	}
	
	private void initData(){
		player = mPlaySurfaceView.getPlayer();
		player.setListener(this);
	}
	
	/**
	 * 
	 * @param status
	 *            3: 播放前 4: 播放 5: 暂停
	 */
	private void changeStatusLayout(int status) {
		// Every call hides the record layout, shows the play layout and sets the path again,
		// whatever the status.
		mStatus = status;
		mRecordParent.setVisibility(View.GONE);
		mPlayParent.setVisibility(View.VISIBLE);
		mPlaySurfaceView.setPath(recordFilePath);
		mPlaySurfaceView.setVisibility(View.VISIBLE);
		if (mStatus == STATUS_PLAY_PRE || mStatus == STATUS_PAUSE) {
			mPlay.setBackgroundResource(R.drawable.video_button_play);
		} else if (mStatus == STATUS_PLAYING) {
			mPlay.setBackgroundResource(R.drawable.video_button_stop);
		}
	}
	
	/**
	 * 初始化事件
	 */
	private void initListener() {
		send.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
	}

	private void initView(){
		mRecordParent = findViewById(R.id.record_parent);
		mPlayParent = findViewById(R.id.play_parent);
		mPlay = (Button) findViewById(R.id.play);
		mPlaySurfaceView = (MVideoPlayerSurfaceView)this.findViewById(R.id.playSurfaceView);
		mRecordTime = (TextView)this.findViewById(R.id.recordTime);
		mProgress = (ProgressBar)this.findViewById(R.id.progress);
		cancelTextView = (TextView)this.findViewById(R.id.rerecord);
		cancelTextView.setText("\u53d6\u6d88");
		send = (TextView)this.findViewById(R.id.send);
		send.setText("\u4e0a\u4f20");
		mPlaySurfaceView.setOnTouchListener(this);
		bottomLayout = findViewById(R.id.bottomLayout);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.play:
			handleAction();
			break;
		case R.id.send:
			sendVideo();
			break;
		case R.id.rerecord:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if(mStatus == STATUS_PLAYING){
			player.pause();
		}
		finish();
	}
	
	/**
	 * 操作
	 */
	private void handleAction() {
		// The call does not change mStatus itself. The player's onPlayStart or onPlayPause
		// callback does that, and onPlayStart and onPlayPause also swap the button image.
		if (mStatus == STATUS_PLAY_PRE) {
			player.start();
		} else if (mStatus == STATUS_PLAYING) {
			player.pause();
		} else if (mStatus == STATUS_PAUSE) {
			player.start();
		}
	}
	
	/**
	 * 发送视频
	 */
	private void sendVideo(){
		/** 录制的视频文件 */
		File recordFile = new File(recordFilePath);
		long recordFileSize = recordFile.length();
		//文件为空或时长为0时直接退出
		if(recordFileSize == 0 || recordTime == 0){
			this.finish();
			return;
		}
		//大于5k且非WiFi网络时,给出提示
		if(recordFileSize / 1024 > 5.0 && !NetworkUtil.isWifiConnected(this.getApplicationContext())){
			new AlertDialogF.AlertDialogBuilder(this)
	        .setTitle(R.string.public_dialog_title)
	        .setMessage(getString(R.string.dialog_send_file_tip))
	        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialogInterface, int i) {
	        		upLoadMovie();
	            }
	        })
	        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialogInterface, int i) {}
	        })
	        .show();
		}else{
			upLoadMovie();
		}
	}
	
	private FileRTO fileRTO;
	/**
	 * The checks from sendVideo are repeated because this method is also reached from the dialog's
	 * OK button.
	 */
	private void upLoadMovie(){
		/** 录制的视频文件 */
		File recordFile = new File(recordFilePath);
		long recordFileSize = recordFile.length();
		//文件为空或时长为0时直接退出
		if(recordFileSize == 0 || recordTime == 0){
			this.finish();
			return;
		}
        // 如果是群共享文件传递过来的拍摄视频  上传到服务器
        if(isFromDGroupFile){
			fileRTO = new FileRTO();
			String fileName = recordFile.getName();
			fileRTO.setFileName(fileName);
			fileRTO.setFileSize(recordFileSize);
			fileRTO.setTaskId(UUID.randomUUID().toString());
			fileRTO.setFilePath(recordFile.getPath());
			CloudFileTaskStore.TransferRecord transferRecord = new CloudFileTaskStore.TransferRecord(
					mUri, fileRTO.getFileId(),fileRTO.getTaskId(), fileRTO.getFileSize(), fileRTO.getFileName(), 2, 0L, 0); 
			CloudFileTaskStore.getInstance(this).insertRecord(transferRecord);
			Intent  uploadIntent  = new Intent(this,UploadingFileListActivity.class);
			uploadIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", fileRTO);
			uploadIntent.putExtra("cn.com.prinofen.activity.isFromImage", false);
			uploadIntent.putExtra("cn.com.prinofen.activity.isFromImage", 2);
			uploadIntent.putExtra("CONVERSATION_TARGET_URI", mUri);
			startActivityForResult(uploadIntent,2);
        }
			
			// 返回结果给上一界面
			Intent intent = new Intent();
			intent.putExtra("isFinish", true);

			setResult(2, intent);
			if (!isFromDGroupFile) {
				this.finish();
			}
	}
	
	
	@Override
	public void onPlayPre(int totalTime) {
		// Total time from the player becomes the progress bar maximum. onPlaying then feeds
		// positions in the same unit.
		changeStatusLayout(STATUS_PLAY_PRE);
        bottomLayout.setVisibility(View.VISIBLE);
		mProgress.setMax(totalTime);
		mProgress.setProgress(0);
		mRecordTime.setTextColor(Color.WHITE);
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
	public void onPlayFinish() {
		changeStatusLayout(STATUS_PLAY_PRE);
		// Re-prepares the same file after a finish, so the next play tap can start from the
		// beginning.
		player.prepare(recordFilePath);
		mProgress.setProgress(0);
	}
	
	private String getRecordTime(long recordTime) {
		StringBuilder sb = new StringBuilder();
		// Zero or negative input gives "00:00". Minutes of 100 or more are printed with no
		// truncation, e.g. 6000 gives "100:00".
		if (recordTime <= 0) {
			sb.append("00:00");
		} else {
			int minute = (int) (recordTime / 60);
			int second = (int) (recordTime % 60);

			if (minute < 10) {
				sb.append("0");
			}
			sb.append(minute + ":");
			if (second < 10) {
				sb.append("0");
			}
			sb.append(second);
		}
		return sb.toString();
	}
	
	@Override
	public void onPlayError(Exception e) {
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPlaying(int milliseconds) {
		// Scales the player position to the recordTime scale, so the label reads elapsed/total in
		// the same units.
		int currentTime = getCurrentTime(mProgress.getMax(), milliseconds, recordTime);
		mProgress.setProgress(milliseconds);
		mRecordTime.setText(getRecordTime(currentTime) + "/" + getRecordTime((recordTime)));
	}

	private int getCurrentTime(double maxMilliseconds, double milliseconds, double totalTime){
		 // Example: max 10000, position 2500, total 10 gives 2.5, which rounds half up to 3.
		 BigDecimal big = new BigDecimal(milliseconds / maxMilliseconds * totalTime);
		 return (int) big.setScale(0,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		// Taps only toggle the bottom bar while playing. Returning false leaves the touch
		// unconsumed for other handlers.
		if (id == mPlaySurfaceView.getId()) {
			if (mStatus == STATUS_PLAYING) {
				int visibility = bottomLayout.getVisibility();
				if (visibility == View.GONE) {
					bottomLayout.setVisibility(View.VISIBLE);
				}else if(visibility == View.VISIBLE){
					bottomLayout.setVisibility(View.GONE);
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 with data counts. When the upload list reports alluploadsuccess, the
		// same result plus that flag is passed on and this screen closes. Otherwise it stays open.
		if(resultCode == 2 && data != null){
			boolean alluploadsuccess = data.getBooleanExtra("alluploadsuccess", false);
			if(alluploadsuccess && (data.getBooleanExtra("isFinish", false) || alluploadsuccess)){
				// 返回结果给上一界面
				Intent intent = new Intent();
				intent.putExtra("isFinish", true);
				intent.putExtra("alluploadsuccess", alluploadsuccess);

				setResult(2, intent);
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
