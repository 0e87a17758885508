/*
 * Runs one side of a video call on top of the UMCS media engine, for either the caller or the
 * callee. onCreate registers a broadcast receiver for signaling results, and initData finds the
 * views and opens the engine session. The caller then sends an invite; the callee parses the
 * incoming SDP and replies 183. AVControlLogic posts engine events to `handler`:
 * EVENT_START_TRANSPORT builds the remote channels, starts transport and starts the four media
 * streams in order. Shared flags (init, stop, startTransport, backRecovery, isDialogState,
 * isInKickOff) gate the lifecycle callbacks, and onDestroy tears everything down unless a dialog
 * caused it.
 */
package cn.com.prinofen.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.AVLogic;
import cn.com.prinofen.logic.MessageLogic;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.CircularImage;

import com.ultrapower.mcs.engine.AudioCodecType;
import com.ultrapower.mcs.engine.ITransportListener;
import com.ultrapower.mcs.engine.IVideoObserver;
import com.ultrapower.mcs.engine.NetworkState;
import com.ultrapower.mcs.engine.TransportType;
import com.ultrapower.mcs.engine.UMCS;
import com.ultrapower.mcs.engine.UmcsConfig;
import com.ultrapower.mcs.engine.VideoCodecInfo;
import com.ultrapower.mcs.engine.VideoCodecLevel;
import com.ultrapower.mcs.engine.VideoCodecType;

import org.webrtc.avlib.SdpData;
import org.webrtc.videoengine.AVControlLogic;

/**
 * 视频聊天界面
 */
public class VideoChatActivity extends BaseCallActivity implements ITransportListener, View.OnTouchListener {

	private final String TAG = "VideoChatActivity";

	/**
	 * Set once the effect button is tapped; from then on a good-network message in
	 * updateViewHandler no longer brings that button back.
	 */
	private boolean isClickBQ = false;
	/**
	 * Makes startCall run initCall only once; releaseSource clears it so a later startCall would
	 * initialise again.
	 */
	private boolean init = false;
	/**
	 * Makes stopCall terminate the session at most once; releaseSource clears it afterwards.
	 */
	private boolean stop = false;
	/**
	 * Capture device index passed to StartCamera and ChangeCamera; initCall picks 1 when exactly
	 * two devices exist, and switchCamera cycles it from 0 to cameraNum - 1.
	 */
	private int cameraIndex = 0;
	/**
	 * Device count reported by GetCaptureDeviceNum; 0 means no local video is created, and exactly
	 * 2 makes the camera-switch and effect buttons visible after connecting.
	 */
	private int cameraNum = 0;
	/**
	 * Always true, so CreateRemoteVideo receives false as its third argument.
	 */
	private final boolean addRemoteView = true;
	/**
	 * Created lazily in initCall; most call-control methods dereference it directly, so they
	 * expect initCall to have run first.
	 */
	private UMCS session = null;

	/**
	 * Set when the camera is stopped by a pause or a kick-off; onResume then restarts the camera
	 * into the small view.
	 */
	private boolean backRecovery = false;
	/**
	 * Set when StopCamera returns -1 in createRemoteVideo, the case in which no remote video
	 * channel is built.
	 */
	private boolean showRemote = false;

	/**
	 * Bottom margin, in dp, of the small preview: 85 while the bottom bar is shown so the preview
	 * sits above it, 6 once the controls are hidden.
	 */
	private float smallZoneMarginBottomMax = 85;
	private float smallZoneMarginBottomMin = 6;

	private final int answerCode = 0;
	/**
	 * Caller-side copy of the SDP from the peer's 200 answer; the caller's launching intent has no
	 * "sdpStr", so createRemote falls back to this value.
	 */
	private String responseSdp = null;

	private final SdpData sdpData = SdpData.getInstance();

	/**
	 * Whole video layout, hidden when the call switches to audio only.
	 */
	private RelativeLayout rlytVideoView;

	private LinearLayout llytHangup;

	/** 视频转语音后的界面 */
	private RelativeLayout rlytVideoInAudioView;
	private CircularImage ivHeadphoto;
	private TextView tvNickname;
	private TextView tvSummary;
	/**
	 * Second timer, started together with mChronometer, so the audio-only layout shows the same
	 * elapsed time.
	 */
	private Chronometer videoInAudioTime;
	/**
	 * Mirrors the engine loudspeaker state when switching to audio; its changes go through
	 * onCheckedChanged to setLoudSpeaker.
	 */
	private CheckBox chkVideoInAudioSpeaker;
	private CheckBox chkVideoInAudioMute;

	/** 视频显示区域 */
	private LinearLayout bigZeroShow, defaultLayout;
	/**
	 * Small window that shows the local camera once the call is connected; bigZeroShow first shows
	 * the local preview and then the remote video.
	 */
	private RelativeLayout smallZeroShow;
	/**
	 * Drives the auto-hiding controls: what 0 hides them and lowers the preview, any other value
	 * shows them and posts a hide after mTimeLong.
	 */
	private Handler bmShowHandler = null;
	/**
	 * Delay in milliseconds before the controls hide again, here 5 seconds.
	 */
	private final long mTimeLong = 5000;

	/** 弱网提示是否已显示 */
	protected boolean isShowed=false;

	/**
	 * Tapping it drops the sent video to the LSD codec level; updateViewHandler hides it on weak
	 * network.
	 */
	private TextView btnVideoEffectSwitch;
	private RelativeLayout layoutContactIcon;
	private RelativeLayout layoutVideoTitle;
	private TextView tvName;
	private TextView tvState;

	/**
	 * Dim-screen wake lock created in initViewLayout, acquired in initCall and released in
	 * onDestroy if held.
	 */
	private PowerManager.WakeLock wakeLock;

	private ImageView ivSwitchCamera;

	/** 视频通话中其他事情通知 */

	private NotificationManager notificationManager;

	/**网络变化的Action */
	public static final String NETWORK_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Built once in initAction and handed to registerReceiver together with mReceiver.
	 */
	private IntentFilter mIntentFilter;
	/**全局广播对象*/
	private BroadcastReceiver mReceiver;

	/**
	 * Remembered mute choice, reapplied to the engine and the audio-view checkbox when switching
	 * to audio only.
	 */
	private boolean isLocalAudioMute;

	/**
	 * Snapshot of the system speakerphone state, taken in setLoudSpeaker and createRemoteVideo.
	 */
	private boolean mIsAudioSpeakerOn;
	private int mAudioMode;
	/**
	 * Result of parsing the peer SDP; false means the peer sends no video, and the big view is
	 * then cleared.
	 */
	boolean peerVideo;
	/**
	 * Peer id parsed from the launching intent; used as the invite target and compared with the
	 * sender of a cancel broadcast.
	 */
	private int toUserId;
	String userid;
	/**
	 * Caller-side start time of the ring wait, recorded by setCallingTally(true).
	 */
	private long waitStartTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, so base-class code that reads it during creation
		// already sees a video call.
		isVideo = true;
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)
			DebugLog.log(TAG + "-->onCreate");

		this.setContentView(R.layout.activity_video_chat);

		// The filter and the receiver must both exist before registerAction hands them to
		// registerReceiver, which fixes the order of these two calls.
		initAction();
		registerAction();
		// onDestroy puts this back to 0 when the screen goes away.
		chatStatus = 2;
	}

	/**
	 * Views must be looked up before doInit, because doInit writes tvName and tvNickname, may
	 * clear bigZeroShow, and initCall acquires the wake lock created in initViewLayout.
	 */
	@Override
	protected void initData() {
		initViewLayout();
		setCallingTally(true);
		doInit();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted, once the call screen opens.
		notificationManager.cancelAll();

		// Example: a touch posts what 1, so the margin becomes 85 dp and the controls appear; 5
		// seconds later what 0 sets the margin to 6 dp and hides them.
		bmShowHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int tag = msg.what;

				// Fresh params lose the earlier rules, so the bottom alignment and the 8 dp left
				// margin are added again on every message.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(smallZeroShow.getWidth(), smallZeroShow.getHeight());

				if (tag == 0) {
					params.bottomMargin = (int) NetworkUtil.dipToPx(VideoChatActivity.this, smallZoneMarginBottomMin);
					bottomBar.setVisibility(View.GONE);
					btnToAudio.setVisibility(View.GONE);

				} else {
					params.bottomMargin = (int) NetworkUtil.dipToPx(VideoChatActivity.this, smallZoneMarginBottomMax);
					bottomBar.setVisibility(View.VISIBLE);
					btnToAudio.setVisibility(View.VISIBLE);
					bmShowHandler.sendEmptyMessageDelayed(0, mTimeLong);
				}

				params.leftMargin = (int) NetworkUtil.dipToPx(VideoChatActivity.this, 8f);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				smallZeroShow.setLayoutParams(params);
			}
		};

		// The caller hides the end button and the audio switch until the call connects; the callee
		// shows the end button and a connecting status at once.
		if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {

			bottomBar.setEndButtonVisibility(false);
			btnToAudio.setVisibility(View.GONE);
		} else {
			bottomBar.setEndButtonVisibility(true);
			tvState.setText(R.string.common_call_connection);
		}

		// All three areas feed onTouch, which shows the controls again once the call is connected.
		bigZeroShow.setOnTouchListener(this);
		smallZeroShow.setOnTouchListener(this);
		defaultLayout.setOnTouchListener(this);

		super.initData();
	}

	/**
	 * Only the caller keeps this tally: true records the start, false works out the wait in whole
	 * seconds, with a minimum of 1; for example 400 ms gives 0, which is raised to 1.
	 */
	private void setCallingTally(boolean isStarting) {
		if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
			if (isStarting) {
				waitStartTime = System.currentTimeMillis();
			} else {
				long time = System.currentTimeMillis() - waitStartTime;

				// 主叫等待时间
				long tt = time / 1000;
				if (tt <= 0) {
					tt = 1;
				}

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Finds every view and wires its listeners; apart from the wake lock it starts nothing in the
	 * engine.
	 */
	private void initViewLayout() {
		// 视频容器
		rlytVideoView = (RelativeLayout) findViewById(R.id.rlytVideoView);

		tvName = (TextView) findViewById(R.id.name_tv);
		tvState = (TextView) findViewById(R.id.call_state_tv);

		layoutVideoTitle = (RelativeLayout) findViewById(R.id.layout_video_title);
		layoutVideoTitle.setVisibility(View.VISIBLE);

		// The invite area inherited from the base layout is not used on the video screen.
		layoutInvite.setVisibility(View.GONE);
		layoutContactIcon = (RelativeLayout) findViewById(R.id.layout_img);

		ivContactIcon = (CircularImage) findViewById(R.id.friend_icon_iv);

		ivSwitchCamera = (ImageView) findViewById(R.id.switch_camera);

		/** 视频对话的布局 */
		smallZeroShow = (RelativeLayout) findViewById(R.id.small_zero_show);
		bigZeroShow = (LinearLayout) findViewById(R.id.big_zero_show);
		defaultLayout = (LinearLayout) findViewById(R.id.default_layout);

		mChronometer = (Chronometer) findViewById(R.id.videoTime);
		btnVideoEffectSwitch = (TextView) findViewById(R.id.btnVideoEffectSwitch);
		btnVideoEffectSwitch.setOnClickListener(this);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; initCall acquires it once the session starts.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoChatActivity");

		ivSwitchCamera.setOnClickListener(this);
		smallZeroShow.setOnClickListener(this);

		// Pads the timer text to two-digit hours or minutes: length 4 ("9:05") becomes "09:05",
		// length 5 stays as is, and length 7 ("1:02:03") becomes "01:02:03".
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			public void onChronometerTick(Chronometer chronometer) {
				int chronomCahrCount = chronometer.getText().length();

				if (chronomCahrCount == 4) {
					mChronometer.setText("0" + chronometer.getText().toString());
				} else if (chronomCahrCount == 5) {
					mChronometer.setText("" + chronometer.getText().toString());
				} else if (chronomCahrCount == 7) {
					mChronometer.setText("0" + chronometer.getText().toString());
				}

			}
		});

		btnToAudio.setOnClickListener(this);

		rlytVideoInAudioView = (RelativeLayout) findViewById(R.id.rlytVideoInAudioView);

		tvNickname = (TextView) findViewById(R.id.tvNickname);
		tvSummary = (TextView) findViewById(R.id.tvSummary);

		// 设置签名
		if (!TextUtils.isEmpty(impresa)) {
			tvSummary.setText(impresa);
		}

		ivHeadphoto = (CircularImage) findViewById(R.id.ivHeadphoto);
		// The audio-only layout shows the same contact picture the base class puts on the calling
		// screen.
		setContactImg(ivHeadphoto);

		videoInAudioTime = (Chronometer) findViewById(R.id.videoInAudioTime);
		// Same padding rule as the main timer, so both timers read alike.
		videoInAudioTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				int chronomCahrCount = chronometer.getText().length();

				if (chronomCahrCount == 4) {
					videoInAudioTime.setText("0" + chronometer.getText().toString());
				} else if (chronomCahrCount == 5) {
					videoInAudioTime.setText("" + chronometer.getText().toString());
				} else if (chronomCahrCount == 7) {
					videoInAudioTime.setText("0" + chronometer.getText().toString());
				}

			}
		});

		chkVideoInAudioSpeaker = (CheckBox) findViewById(R.id.chkVideoInAudioSpeaker);
		chkVideoInAudioSpeaker.setOnCheckedChangeListener(this);

		chkVideoInAudioMute = (CheckBox) findViewById(R.id.chkVideoInAudioMute);
		chkVideoInAudioMute.setOnCheckedChangeListener(this);

		llytHangup = (LinearLayout) findViewById(R.id.llytHangup);
		llytHangup.setOnClickListener(this);

	}

	/**
	 * 初始化
	 */
	public void doInit() {

		// The connection is set up and this activity's handler registered before startCall, so
		// engine events already have somewhere to go.
		AVControlLogic.getInstance(getApplicationContext()).initConnect(getApplicationContext());

		AVControlLogic.getInstance(getApplicationContext()).setHandler(handler);

		// Any Throwable from opening the session ends the screen: the callee first replies 420 so
		// the peer learns the device cannot take part, both sides stop the call tip, and the
		// return skips all signaling below.
		try {
			startCall();
		} catch (Throwable e) {
			if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
				AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			} else {
				sendAVReply(420);
				AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			}
			addVideoChatTip(getString(R.string.notify_your_device_unable));
			onFinishVideo();
			return;
		}

		// A missing extra leaves toUserId at 0; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		String toUserIdStr = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");

		if (null != toUserIdStr) {
			toUserId = Integer.valueOf(toUserIdStr);
		}

		// Caller: routes audio to the speaker in ringtone mode and plays the ringback sound, then
		// starts the invite timer and broadcasts the invite with the local SDP.
		if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {

			AVLogic.isWriteTip = false;
			AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			audio.setSpeakerphoneOn(true);
			audio.setMode(AudioManager.MODE_RINGTONE);
			NetworkUtil.setupAudioRoute(this);
			NetworkUtil.playSound(getApplicationContext(), R.raw.audio);

			AVControlLogic.getInstance(getApplicationContext()).startInvite();
			sendAVInvite();
		} else {

			// This local variable hides the field of the same name; the callee's offer arrives in
			// the "sdpStr" extra.
			String sdpData = getIntent().getStringExtra("sdpStr");
			peerVideo = SdpData.getInstance().parseMediaSdpData(sdpData, true);

			if (!peerVideo) {
				DialogToasts.makeToast(VideoChatActivity.this, "对方无摄像头", Toast.LENGTH_LONG).show();
				setNormalBigView();
			}

			// Callee: the session opens toward the URI that the SDP parse just stored, then the
			// 183 reply (which also creates local audio) goes out before AVControlLogic sends its
			// own 183.
			AVControlLogic.getInstance(getApplicationContext()).startAVSession(SdpData.getInstance().getPeerUri(), true);

			sendAVReply(183);

			AVControlLogic.getInstance(getApplicationContext()).send183Response();
		}

		// Falls back to an empty name so both labels get a non-null text.
		String nickName = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");

		if (nickName == null) {
			nickName = "";
		}

		tvName.setText(nickName);
		tvNickname.setText(nickName);
	}

	/**
	 * Used when the peer has no camera: removes the local preview from the big area and hides it.
	 */
	private void setNormalBigView(){
		bigZeroShow.removeAllViews();
		bigZeroShow.setVisibility(View.GONE);
	}

	/**
	 * Safe to call more than once; the filter and the receiver are each built only while their
	 * field is still null.
	 */
	private void initAction() {
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_BN_ACK");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE");
			mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_CANCEL_SESSION");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_KEEP_ALIVE");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY");
			mIntentFilter.addAction(NETWORK_ACTION);
			mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");
		}

		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {

				// Per-receiver flag, so a loss of connectivity ends the call only once even if the
				// broadcast repeats.
				boolean isResNetWorkBreak=false;
				@Override
				public void onReceive(Context context, Intent intent) {

					// Registered actions with no branch below, such as caller keep-alive or caller
					// cancel, arrive here and are ignored.
					final String action = intent.getAction();

					// The peer hung up: the bye is acknowledged with its own seq, and the tip
					// records the call length read from mChronometer.
					if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE".equals(action)) {
						doAVUASByeRsp(intent.getIntExtra("seq", -1));
						addVideoChatTip(returnFullSring(VideoChatActivity.this, R.string.notify_server_hangup2) + getFormatTimeString(mChronometer));

						LogWriter.logVideo("被叫收到结束会话消息");

						AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
						onFinishVideo();
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE".equals(action)) {
						doAVInviteRsp(intent);

					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_REPLY".equals(action)) {

						doAVReplyRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER".equals(action)) {
						doBNAVAnswerRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY".equals(action)) {
						AVLogic.isWriteTip = false;

						// A cancel is acted on only when it comes from the peer of this call;
						// others leave the screen open, although isWriteTip has already been
						// cleared.
						int userId = intent.getIntExtra("fromUserId", -1);
						String cancelTip = String.format(context.getString(R.string.cancel_session_toast), context.getString(R.string.video_call));

						LogWriter.logVideo("被叫收到取消会话");
						if (userId == toUserId) {
							addVideoChatTip(cancelTip);
							doAVCalleeCancelSession(intent.getIntExtra("seq", -1));
							AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
							finish();
						}
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM".equals(action)) {
						doAVACKRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_BN_ACK".equals(action)) {

						doBNAVACKRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE".equals(action)) {

						doAVUACRsp(intent);
					} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY".equals(action)) {

						doBNBindFailedNotify();
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY".equals(action)) {
						addVideoChatTip(getString(R.string.common_call_notify_other));
						finish();
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE".equals(action)) {
						doAVCalleeKeepAlive(intent.getIntExtra("seq", -1));
					} else if (NETWORK_ACTION.equals(action)) {
						// Only a total loss of connectivity ends the call; a change from one
						// network to another that keeps a connection is ignored here.
						if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
							if(!isResNetWorkBreak){
								SdpData.getInstance().setLiving(false);
								((App) VideoChatActivity.this.getApplication()).updateNotification(false);

								isResNetWorkBreak=true;

								// startTransport tells whether media was already flowing, which
								// picks a hang-up tip with the duration or a plain network error
								// tip.
								if (startTransport) {// 判断是否双方服务器连通

									addVideoChatTip(returnFullSring(VideoChatActivity.this, R.string.notify_server_hangup1) + getFormatTimeString(mChronometer));
								} else {

									addVideoChatTip(returnFullSring(VideoChatActivity.this, R.string.notify_netrrror));
								}

								LogWriter.logVideo("网络中断");

								DialogToasts.makeToastFromResource(VideoChatActivity.this, R.string.hint_network_disconnected, Toast.LENGTH_LONG).show();
								AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();

								onFinishVideo();
							}
						}
					} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)) {
						// Another login took over the account: inside a dialog only the dialog is
						// closed, otherwise timers and camera stop and isInKickOff makes
						// OnTransportFailed return early.
						PrinofenLog.info(TAG, "kick off is started in video");
						// 根据对话框标示判断是否是被踢时弹框
						if (isDialogState) {
							quitDialog();//关闭对话框(语音/视频)
						} else {
							isInKickOff = true;
							NetworkUtil.stopSound();

							if (startTransport) {
								if (videoInAudioTime != null) {
									videoInAudioTime.stop();
								}
								if (mChronometer != null) {
									mChronometer.stop();
								}
							}

							// Lets onResume restart the camera if this screen comes back to the
							// front.
							backRecovery = true;

							if (session != null) {
								session.StopCamera();
							}

						}
					}
				}
			};

		}

	}

	/**
	 * 屏幕切换重置大小
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Swaps the preview's width and height so the longer side follows the orientation; for
		// example 120x160 turning landscape becomes 160x120, while 160x120 in portrait becomes
		// 120x160.
		super.onConfigurationChanged(newConfig);

		if (smallZeroShow != null) {

			// Despite the names, l holds the width and r the height.
			int l = smallZeroShow.getWidth();
			int r = smallZeroShow.getHeight();

			int w = r;
			int h = l;
			if (null != newConfig && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
				if (l > r) {
					w = l;
					h = r;
				} else {
					w = r;
					h = l;
				}
			} else {
				// 竖屏
				if (r > l) {
					w = l;
					h = r;
				} else {
					w = r;
					h = l;
				}
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smallZeroShow.getLayoutParams();
			params.height = h;
			params.width = w;
			smallZeroShow.setLayoutParams(params);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isDialogState) {
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Always reset here, even when a dialog caused the destroy.
		chatStatus = 0;

		// The receiver is always unregistered, so no broadcast reaches a destroyed screen; the
		// cleanup below is skipped when a dialog caused the destroy.
		unregisterAction();

		if (!isDialogState) {
			// 非对话框引起的销毁
			addVideoChatTip("视频聊天退出");

			// 取消语音管理器
			NetworkUtil.releaseAudio();
			// Stops any ringback sound still playing.
			NetworkUtil.stopSound();

			// The wake lock is released only if held and is then nulled, so a second pass cannot
			// release it twice.
			if (null != wakeLock && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}

			// 关闭语音聊天提示通知
			AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			// Terminates the session at most once and resets AVControlLogic's connection before
			// the engine is cleared.
			releaseSource();
			if (session != null) {
				session.clear();
			}
			// Stops telephony callbacks only when a listener was set.
			if (phoneStateListener != null) {
				TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}

			// 清理handler
			AVControlLogic.getInstance(getApplicationContext()).setHandler(null);
			if (DebugLog.enabled) {
				DebugLog.log(TAG + "-->onDestroy");
			}
		}

	}

	/**
	 * After stopping, both guards are cleared so a new startCall would initialise and later
	 * terminate again.
	 */
	private void releaseSource() {
		stopCall();

		stop = false;
		init = false;
		AVControlLogic.getInstance(getApplicationContext()).resetConnect();
	}

	/**
	 * Idempotent: a second call does nothing until releaseSource clears the stop flag.
	 */
	private void stopCall() {
		if (stop == false) {
			finiCall();
			stop = true;
		}
	}

	private void finiCall() {
		if (session != null) {
			session.Terminate();
		}
	}

	/**
	 * Confirms the call through the base sendAction channel when the engine asks for an ACK.
	 */
	private void sendAVACK() {
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM");
		sendAction(intent);
	}

	/**
	 * 关闭会话
	 */
	public void closeAVSession() {
		// Sends our own bye; used when the engine asks to close and when transport fails.
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE");
		sendAction(intent);
	}

	private void doAVUACRsp(Intent intent) {
		int resultCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
	}

	/**
	 * 回应收到的结束会话消息
	 *
	 * @param seq
	 */
	private void doAVUASByeRsp(int seq) {
		// Echoes the seq of the incoming bye so the reply matches that request.
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE");
		intent.putExtra("seq", seq);
		sendAction(intent);
	}

	private PhoneStateListener phoneStateListener;

	/**
	 * Needs initAction to have built the filter and the receiver first.
	 */
	private void registerAction() {
		registerReceiver(mReceiver, mIntentFilter);
	}

	/**
	 * Nulls the field so a second call is a no-op.
	 */
	private void unregisterAction() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private void initSpeaker() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 创建本地音频
	 *
	 * @param netWorkType
	 */
	private void createLocaleAudio(int netWorkType) {
		// Codec follows the network type read from the SDP: 1 picks AMRWB, 2 picks SILK, and any
		// other value (0 when no SDP) keeps iSAC.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		// 设置Local Id
		SdpData.getInstance().setLocaleAudioID(String.valueOf(1));
		// 根据网络配置不同编码
		AudioCodecType audioCodeType = AudioCodecType.iSAC;
		if (1 == netWorkType) {
			audioCodeType = AudioCodecType.AMRWB;
		} else if (2 == netWorkType) {
			audioCodeType = AudioCodecType.SILK;
		}

		PrinofenLog.info(TAG, "--createLocaleAudio()-- codec is " + audioCodeType);

		// Channel id 1 matches the local audio id written into the SDP; when creation returns -1
		// no codec or speaker state is set.
		if (-1 != session.CreateLocalAudio(1)) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			// 设置编码类型
			session.SetAudioSendCodec(audioCodeType);
			// Passing false here turns the engine loudspeaker on, because setLoudSpeaker maps its
			// flag the other way round.
			setLoudSpeaker(session, false);
		}
	}

	/**
	 * speakerIsOn true disables the engine loudspeaker and false enables it; each engine call runs
	 * on a new thread, off the UI thread, and the system audio state is recorded afterwards.
	 */
	private void setLoudSpeaker(final UMCS umcs, boolean speakerIsOn) {
		if (speakerIsOn) {
			new Thread(new Runnable() {
				public void run() {
					umcs.SetLoudSpeakerEnable(false);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				public void run() {
					umcs.SetLoudSpeakerEnable(true);
				}
			}).start();
		}

		// 获取系统模式
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mIsAudioSpeakerOn = audio.isSpeakerphoneOn();// 系统的扬声器模式获取
		mAudioMode = audio.getMode();// 系统的模式获取

	}

	/**
	 * 创建本地视频
	 */
	private void createLocaleVideo() {

		// Stores the first codec's maximum level for the level negotiation in createRemoteVideo;
		// an empty array leaves the stored level as it was.
		VideoCodecInfo[] codecArr = session.GetVideoCodecs();

		if (codecArr.length > 0) {
			SdpData.getInstance().setLocalVideoMaxLevel(codecArr[0].maxCodecLevel.getValue());
		}

		// These values go into SdpData before any invite or reply body is generated from it:
		// protection 1, video id 1, 10 frames per second and a maximum rate of 500.
		SdpData.getInstance().setLocaleVideoProtection(1);

		// 设置Local Id
		SdpData.getInstance().setLocaleVideoID(String.valueOf(1));

		// 设置帧率
		SdpData.getInstance().setVideFramerate(String.valueOf(10));

		// 设置视频码率
		SdpData.getInstance().setMaxVideoRate(String.valueOf(500));

		// Before connecting, the local camera previews in the big area; createRemoteVideo later
		// moves it to the small window.
		session.StartCamera(cameraIndex, bigZeroShow, false);

		if (-1 != session.CreateLocalVideo(1)) {
		}

	}

	/**
	 * 创建远程音频
	 *
	 * @param netWorkType
	 */
	private void createRemoteAudio(int netWorkType) {
		// 根据网络配置不同编码
		AudioCodecType audioCodeType = AudioCodecType.iSAC;
		// Same codec mapping as local audio, but here the chosen codec is only logged.
		if (1 == netWorkType) {
			audioCodeType = AudioCodecType.AMRWB;
		} else if (2 == netWorkType) {
			audioCodeType = AudioCodecType.SILK;
		}

		PrinofenLog.info(TAG, "--createRemoteAudio()-- codec is " + audioCodeType.getValue());

		// Remote audio uses channel 1, the same id as the local side.
		if (-1 != session.CreateRemoteAudio(1)) {
		}
	}

	/**
	 * 改变页面显示，显示接通视频聊天界面
	 */
	private void changeShowView() {
		// Switches from the calling look to the connected look and starts both timers from the
		// current elapsed time.
		tvState.setVisibility(View.GONE);
		layoutContactIcon.setVisibility(View.GONE);
		bottomBar.setEndButtonVisibility(true);
		btnToAudio.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.GONE);

		// The camera-switch and effect buttons appear only with exactly two capture devices.
		if (cameraNum == 2) {
			ivSwitchCamera.setVisibility(View.VISIBLE);
			btnVideoEffectSwitch.setVisibility(View.VISIBLE);
		} else {
			ivSwitchCamera.setVisibility(View.GONE);
			btnVideoEffectSwitch.setVisibility(View.GONE);
		}

		// The controls hide on their own after mTimeLong unless a touch brings them back.
		bmShowHandler.sendEmptyMessageDelayed(0, mTimeLong);
		mChronometer.setVisibility(View.VISIBLE);
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();

		videoInAudioTime.setBase(SystemClock.elapsedRealtime());
		videoInAudioTime.start();
	}

	/**
	 * 创建远端视频通道
	 */
	private void createRemoteVideo() {

		// Records the system speaker state before the camera is moved.
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mIsAudioSpeakerOn = audio.isSpeakerphoneOn();// 系统的扬声器模式获取
		mAudioMode = audio.getMode();// 系统的模式获取

		// The camera is stopped before restarting it into the small window; if stopping fails, no
		// remote channel is created at all.
		if (-1 == session.StopCamera()) {
			showRemote = true;
		} else {
			/**
			 * 重新给smallzero远端通道赋值 重新创建远端Video通道
			 */

			if (-1 != session.StartCamera(cameraIndex, smallZeroShow, true)) {

				// The remote video renders into the big area that used to hold the local preview.
				int remoteVideoRes = session.CreateRemoteVideo(1, bigZeroShow, addRemoteView ? false : true);

				int localVideoMaxLevel = SdpData.getInstance().getLocalVideoMaxLevel();

				int remoteVideoMaxLevel = SdpData.getInstance().getRemoteVideoMaxLevel();

				int videoMaxLevel = VideoCodecLevel.kCodecLevelLSD.getValue();

				// Negotiated level is the lower of the two sides; for example local 2 and remote 1
				// give 1. Both branches together cover every case, so the LSD default is always
				// replaced.
				if (localVideoMaxLevel <= remoteVideoMaxLevel) {
					videoMaxLevel = localVideoMaxLevel;
				} else if (localVideoMaxLevel > remoteVideoMaxLevel) {
					videoMaxLevel = remoteVideoMaxLevel;
				}

				session.SetLocalVideoObserver(1, new IVideoObserver() {

					@Override
					public void OnVideoLevelChanged(VideoCodecLevel level) {
					}

					@Override
					public void OnNetworkStateChanged(NetworkState state) {
						// Low and normal network both post what 1 (weak-network toast, effect
						// button hidden); good posts what 2, which may show the button again.
						if (state == NetworkState.kNetworkStateLow) {
							Message msg = new Message();
							msg.what = 1;
							if (updateViewHandler != null)
								updateViewHandler.sendMessage(msg);
							PrinofenLog.warn("VideoChatActivity---------NCG", "视频网络状态不好");
						} else if (state == NetworkState.kNetworkStateNormal) {
							Message msg = new Message();
							msg.what = 1;
							if (updateViewHandler != null)
								updateViewHandler.sendMessage(msg);
							PrinofenLog.warn("VideoChatActivity---------NCG", "视频网络状态一般");
						} else if (state == NetworkState.kNetworkStateGood) {
							Message msg = new Message();
							msg.what = 2;
							if (updateViewHandler != null)
								updateViewHandler.sendMessage(msg);
							PrinofenLog.warn("VideoChatActivity---------NCG", "视频网络状态较好");
						}
					}
				});

				// Events from the remote observer are ignored.
				session.SetRemoteVideoObserver(1, new IVideoObserver() {

					@Override
					public void OnVideoLevelChanged(VideoCodecLevel level) {
					}

					@Override
					public void OnNetworkStateChanged(NetworkState state) {
					}
				});

				VideoCodecLevel videoLevel = VideoCodecLevel.kCodecLevelLSD;

				// Only a negotiated level of 2 sends SD; every other value sends LSD.
				if (videoMaxLevel == 2) {
					videoLevel = VideoCodecLevel.kCodecLevelSD;
				}

				session.SetVideoSendCodec(VideoCodecType.VP8, videoLevel);

				// The small preview is shown only when the remote channel was created.
				if (-1 != remoteVideoRes) {
					if (null != bigZeroShow) {

						smallZeroShow.setVisibility(View.VISIBLE);

					}
				}
			}
		}
	}

	private void changeSmallZeroShowSize() {

	}

	/**
	 * The callee takes the network type from its incoming offer and the caller from the stored 200
	 * answer; remote audio is created before remote video.
	 */
	private void createRemote() {
		changeShowView();

		String sdpData = getIntent().getStringExtra("sdpStr");

		if (sdpData == null) { // 呼叫端
			sdpData = responseSdp;
		}

		judgeCreateRemoteAudio(sdpData);

		createRemoteVideo();
	}

	/**
	 * Runs initCall only the first time; exceptions reach doInit's catch.
	 */
	private void startCall() throws Exception {
		if (false == init) {
			initCall();

			init = true;
		}
	}

	/**
	 * Acquires the wake lock first; a new UMCS is made only if none exists, then configured for
	 * single mode, trace filter 2 and UDP relay transport.
	 */
	private void initCall() throws Exception {
		wakeLock.acquire();
		if (false == init) {
			if (session == null) {
				session = new UMCS(this);
			}

			UmcsConfig config = new UmcsConfig();
			config.setMultiMode(false);
			config.setTraceFilter(2);
			config.setTransportType(TransportType.kUdpRelay);

			// When Init returns -1 nothing else happens, leaving cameraNum at 0 and no local
			// video.
			if (-1 != session.Init(config)) {
				// 获得摄像头
				cameraNum = session.GetCaptureDeviceNum();

				if (cameraNum > 0) {

					if (cameraNum == 2) {
						cameraIndex = 1;
					}

					createLocaleVideo();
				}

			}
		}
	}

	/**
	 * 切换摄像头
	 */
	private void switchCamera() {
		PrinofenLog.info(TAG, "switching...");

		if (cameraNum > 1) {
			cameraIndex++;
			if (cameraIndex >= cameraNum) {
				cameraIndex = 0;
			}
			session.ChangeCamera(cameraIndex);
		} else {
			PrinofenLog.info(TAG, "no more Capture can be switched !");
		}
	}

	/**
	 * Does nothing while a dialog is up; after a pause or kick-off it puts the camera back into
	 * the small window.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(isDialogState){
			return;
		}

		if (backRecovery) {
			session.StartCamera(cameraIndex, smallZeroShow, true);
		}
	}

	/**
	 * Stops the ringback and the camera on every pause outside dialog state, and marks the screen
	 * so onResume restores the camera.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (isDialogState) {
			return;
		}

		NetworkUtil.stopSound();
		backRecovery = true;

		if (null != session) {
			session.StopCamera();
		}
	}

	/**
	 * Receives the engine events posted by AVControlLogic and maps each one to a signaling step or
	 * to ending the screen.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AVControlLogic.EVENT_START_TRANSPORT:// 建立传输通道

				// Stops the callee timeout and closes the caller's wait tally before media starts.
				AVControlLogic.getInstance(getApplicationContext()).cancelCalleeTimer();
				setCallingTally(false);

				// From here on, touches show the controls and failure tips mention the call
				// duration.
				startTransport = true;

				// Four strings: the first and third are passed as text, the second and fourth are
				// parsed as ints, which throws on non-numeric input.
				Object[] array = (Object[]) msg.obj;

				// Remote channels must exist before transport starts and the receive streams are
				// switched on.
				createRemote();

				AVControlLogic.CONFLICTMEDIAINVATE = 1;

				// Each later step runs only when the previous call did not return -1: send audio,
				// send video, receive audio, receive video.
				if (-1 != session.StartTransport((String) array[0], Integer.parseInt((String) array[1]), (String) array[2],
						Integer.parseInt((String) array[3]), null, VideoChatActivity.this)) {

					if (-1 != session.StartSendLocalAudio(1)) {
						if (-1 != session.StartSendLocalVideo(1)) {
							if (-1 != session.StartRecvRemoteAudio(1)) {
								if (-1 != session.StartRecvRemoteVideo(1)) {

								}
							}

						}
					}
				}

				break;
			case AVControlLogic.EVENT_SEND_200OK:
				// The engine asks for the 200 answer, whose SDP body sendAVReply builds.
				sendAVReply(200);
				break;
			case AVControlLogic.EVENT_SEND_ACK:
				sendAVACK();
				break;
			// The caller cancelled before the call connected: broadcast the cancel and close.
			case AVControlLogic.EVENT_CANCEL_REQ:
				doAVCallerCancelSession();
				AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
				finish();
				break;
			case AVControlLogic.EVENT_COLSE_REQ:

				closeAVSession();
				LogWriter.logVideo("主叫结束会话");
				AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
				finish();
				break;
			// A failed channel is reported as a UDP bind failure through sendAction.
			case AVControlLogic.EVENT_CREATE_CHANNEL_FAIL:
				doUACAVUdpBindFailed();
				break;
			case AVControlLogic.EVENT_UDP_BIND_FAIL:
				addVideoChatTip(getString(R.string.connect_fial));
				AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
				onFinishVideo();

				break;
			case AVControlLogic.EVENT_CALL_TIME_OUT:
				// 服务器超时
				addVideoChatTip(getString(R.string.notify_server_timeout));
				// A timed-out caller who did not start from a conversation is taken to that peer's
				// conversation screen, using the same target and sid extras.
				if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
					if (!bComeFormConversation) {
						Intent intent = new Intent(VideoChatActivity.this, ConversationActivity.class);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
						startActivity(intent);
					}
				}
				AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();

				finish();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the main looper, so observer callbacks can change the views safely through it.
	 */
	Handler updateViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// isShowed limits the weak-network toast to once per screen.
				if (!isShowed) {
					Toast toast = Toast.makeText(VideoChatActivity.this, getString(R.string.weak_net_video_tip), Toast.LENGTH_LONG);
					// A styled TextView replaces the toast's default view.
					TextView tv = new TextView(new ContextThemeWrapper(VideoChatActivity.this, R.style.PrinofenTheme_Dialog_Toast));
					tv.setText(getString(R.string.weak_net_video_tip));
					toast.setView(tv);
					toast.setGravity(Gravity.CENTER, 0, -80);
					toast.show();
					isShowed = true;
				}
				if (btnVideoEffectSwitch != null && btnVideoEffectSwitch.isShown()) {
					btnVideoEffectSwitch.setVisibility(View.GONE);
				}
			}
				break;
			// Shows the effect button again only if the user has not tapped it; this case then
			// falls into default, which does nothing.
			case 2: {
				if (btnVideoEffectSwitch != null && !btnVideoEffectSwitch.isShown()) {
					if (!isClickBQ)
						btnVideoEffectSwitch.setVisibility(View.VISIBLE);
				}

			}
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {

		// The base class handles its own clicks first.
		super.onClick(v);

		switch (v.getId()) {

		case R.id.switch_camera:
			switchCamera();
			break;

		case R.id.btnVideoEffectSwitch:
			// The choice sticks: the button stays hidden and video is sent at LSD level from then
			// on.
			isClickBQ = true;
			btnVideoEffectSwitch.setVisibility(View.GONE);
			session.SetVideoSendCodec(VideoCodecType.VP8, VideoCodecLevel.kCodecLevelLSD);
			break;
		case R.id.btnToAudio:
			// Switching to audio stops video capture and sending, swaps the layouts and locks
			// portrait; the audio streams keep running.
			isToAudio = true;

			session.StopSendLocalVideo(1);

			session.StopCamera();

			rlytVideoView.setVisibility(View.GONE);

			rlytVideoInAudioView.setVisibility(View.VISIBLE);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// setChecked fires onCheckedChanged only when the state really changes, which in turn
			// calls setLoudSpeaker.
			if (session.GetLoudSpeakerEnable() == 0) {
				chkVideoInAudioSpeaker.setChecked(true);
			} else {
				chkVideoInAudioSpeaker.setChecked(false);
			}

			// The earlier mute choice is applied to the engine again together with the checkbox.
			if (isLocalAudioMute) {
				chkVideoInAudioMute.setChecked(true);
				session.SetLocalAudioMute(true);
			} else {
				chkVideoInAudioMute.setChecked(false);
				session.SetLocalAudioMute(false);
			}

			break;

		// Both hang-up controls share one path; the end button cancels instead.
		case R.id.llytHangup:
		case R.id.hangup_bt:
			doHangUpVideo();
			break;
		case R.id.end_video_btn:
			doCancleVideo();
			break;
		default:
			break;
		}
	}

	/**
	 * Checkboxes of the audio-only layout and of the base layout share the same handling.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.chkVideoInAudioSpeaker:
		case R.id.speaker_checkbox:
			setLoudSpeaker(session, isChecked);
			break;

		case R.id.chkVideoInAudioMute:
		case (R.id.mute_checkbox):
			if (isChecked) {

				// The mute state is kept in isLocalAudioMute so the audio switch can reapply it.
				session.SetLocalAudioMute(true);

				isLocalAudioMute = true;
			} else {
				session.SetLocalAudioMute(false);
				isLocalAudioMute = false;
			}

			break;
		default:
			break;
		}

		super.onCheckedChanged(buttonView, isChecked);
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// 用来处理AVLogic返回的消息显示
	// //////////////////////////////////////////////////////////////////////////////////////
	private void sendAVInvite() {
		// The invite body comes from the SdpData values set in createLocaleVideo plus the phone's
		// network type.
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE");
		int networkType = getPhoneNetworkType();
		intent.putExtra("sdpBody", SdpData.getInstance().generateInviteSDPBody(true, networkType));
		intent.putExtra("AVInvite_toUserId", toUserId);
		sendAction(intent);
		LogWriter.logVideo("发送视频邀请");
	}

	/**
	 * 发送回应
	 *
	 */
	private void sendAVReply(int statuscode) {
		// Call identifiers are copied from the launching intent so the reply matches the incoming
		// call.
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_REPLY");

		int networkType = 0;
		// 200 sends the full answer SDP, and 183 first creates local audio for the offer's network
		// type; any other code, such as 420, sends an invite-style body with network type 0.
		if (statuscode == 200) {

			String sdp = getIntent().getStringExtra("sdpStr");

			if (null != sdp) {
				PrinofenLog.info(TAG, "sendAVReply() sdp is " + sdp);
				// 判断网络环境
				networkType = getSessionType(sdp);
			}
			intent.putExtra("sdpBody", SdpData.getInstance().generateSDPBody(1, true, true, networkType));
		} else if (183 == statuscode) {

			String sdpStr = getIntent().getStringExtra("sdpStr");

			judgeCreateLocalAduio(sdpStr);

			if (null != sdpStr) {
				PrinofenLog.info(TAG, "sendAVReply() sdp is " + sdpStr);
				// 判断网络环境
				networkType = getSessionType(sdpStr);
			}
			intent.putExtra("sdpBody", SdpData.getInstance().generateInviteSDPBody(true, networkType));
		} else {
			intent.putExtra("sdpBody", SdpData.getInstance().generateInviteSDPBody(true, networkType));
		}
		PrinofenLog.info(TAG, "sendAVReply() nwType is " + networkType);
		intent.putExtra("callID", getIntent().getStringExtra("callID"));
		intent.putExtra("callSeq", getIntent().getIntExtra("callSeq", 0));
		intent.putExtra("toUserID", getIntent().getIntExtra("toUserID", 0));
		intent.putExtra("messageID", getIntent().getStringExtra("messageID"));
		intent.putExtra("AVAnswer_statuscode", statuscode);
		sendAction(intent);
	}

	/**
	 * A non-empty error string from the invite request ends the screen with a toast; an empty one
	 * changes nothing.
	 */
	private void doAVInviteRsp(Intent intent) {
		String errorStatusStr = intent.getStringExtra("AVLogic_rsp_err_str");
		if (!TextUtils.isEmpty(errorStatusStr)) {
			DialogToasts.makeToast(this, errorStatusStr, Toast.LENGTH_LONG).show();
			AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			finish();
		}
	}

	/**
	 * Same rule as doAVInviteRsp, for the result of sending a reply.
	 */
	private void doAVReplyRsp(Intent intent) {
		String errorStatusStr = intent.getStringExtra("AVLogic_rsp_err_str");
		if (!TextUtils.isEmpty(errorStatusStr)) {
			DialogToasts.makeToast(this, errorStatusStr, Toast.LENGTH_LONG).show();
			AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			finish();
		}
	}

	/**
	 * Unlike the other signaling helpers, this cancel goes through the app's service instead of
	 * sendAction.
	 */
	private void doAVCalleeCancelSession(int seq) {
		Intent intent = new Intent();
		intent.putExtra("seq", seq);
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
		mApp.startPrinofenService(intent);
	}

	/**
	 * Without an SDP the type stays 0, so createLocaleAudio falls back to iSAC.
	 */
	private void judgeCreateLocalAduio(String sdpStr) {
		int type = 0;
		if (sdpStr != null) {
			PrinofenLog.info(TAG, "judgeCreateLocalAduio() sdp is " + sdpStr);
			// 判断网络环境
			type = getSessionType(sdpStr);
		}
		PrinofenLog.info(TAG, "judgeCreateLocalAduio() nwType is " + type);
		createLocaleAudio(type);
	}

	/**
	 * Same rule as judgeCreateLocalAduio, for the remote channel.
	 */
	private void judgeCreateRemoteAudio(String sdpStr) {
		int type = 0;
		if (sdpStr != null) {
			PrinofenLog.info(TAG, "judgeCreateRemoteAudio() sdp is " + sdpStr);
			// 判断网络环境
			type = getSessionType(sdpStr);
		}
		PrinofenLog.info(TAG, "judgeCreateRemoteAudio() nwType is " + type);
		createRemoteAudio(type);
	}

	private void doBNAVAnswerRsp(Intent intent) {
		int statuscode = intent.getIntExtra("statusCode", 0);

		// Every answer except 180 stops the ringback sound.
		if (statuscode != 180) {
			NetworkUtil.stopSound();
		}
		PrinofenLog.info("TAG", "--VideoChat-- doBNAVAnswerRsp() statuscode  " + statuscode);

		// Status codes with no branch here (180 included) leave the call waiting.
		if (statuscode == 183) {
			// 设置状态为对方已经接受
			tvState.setText(R.string.common_call_connection);
		} else if (statuscode == 200) {
			// The caller keeps the answer SDP for createRemote, checks whether the peer has video,
			// and creates local audio before handing the SDP to AVControlLogic.
			String bnsdpStr = intent.getStringExtra("sdpStr");
			responseSdp = bnsdpStr;
			peerVideo = SdpData.getInstance().parseMediaSdpData(bnsdpStr, true);
			if (!peerVideo) {
				DialogToasts.makeToastFromResource(this, R.string.voide_no_camera, Toast.LENGTH_LONG).show();
				setNormalBigView();
			}
			judgeCreateLocalAduio(bnsdpStr);

			AVControlLogic.getInstance(getApplicationContext()).recvie200OK(bnsdpStr);
		} else if (statuscode == 603) {
			String refuseTip = String.format(getString(R.string.refuse_notify), getString(R.string.video_call));
			addVideoChatTip(refuseTip);
			AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			finish();
		} else if (statuscode == 420) {
			addVideoChatTip(getString(R.string.notify_device_unable));
			AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			finish();
		} else if (statuscode == 444) {
			addVideoChatTip(getString(R.string.notify_invite_error));
			AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			finish();
		} else if (statuscode == 488) {
			addVideoChatTip(String.format(getString(R.string.notify_version_unable), getString(R.string.video_call)));
			// 该用户版本过低无法进行视频聊天
			String msgTextContent = String.format(getString(R.string.send_low_version_tip), getString(R.string.video_call));
			sendPrinofenTextMessageNorecord(msgTextContent, String.valueOf(toUserId));
			AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			onFinishVideo();
		} else if (statuscode == 504) {
			addVideoChatTip(getString(R.string.notify_server_timeout));
			AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
			finish();
		}
	}

	private void doAVACKRsp(Intent intent) {
		int resultCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// 用来处理媒体服务器返回的消息
	// //////////////////////////////////////////////////////////////////////////////////////
	private void doBNAVACKRsp(Intent intent) {

	}

	/**
	 * Ends the AV session before the tip, the optional jump to the conversation screen and finish,
	 * the same navigation as a call timeout.
	 */
	private void doBNBindFailedNotify() {
		addVideoChatTip(getString(R.string.connect_fial));
		AVControlLogic.getInstance(getApplicationContext()).finishAVSession();
		if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
			if (!bComeFormConversation) {
				Intent intent = new Intent(VideoChatActivity.this, ConversationActivity.class);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
				startActivity(intent);
			}
		}
		AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
		finish();
	}

	/**
	 * Reports a failed UDP bind through sendAction.
	 */
	private void doUACAVUdpBindFailed() {
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_UDP_BIND_FAILED");
		sendAction(intent);
	}

	private void doAVCallerCancelSession() {
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_CANCEL_SESSION");
		sendAction(intent);
	}

	/**
	 * Echoes the keep-alive seq so the reply matches the request.
	 */
	private void doAVCalleeKeepAlive(int seq) {
		Intent intent = new Intent();
		intent.putExtra("seq", seq);
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE");
		sendAction(intent);
	}

	/**
	 * Called when a phone call arrives; a visible end button sends a cancel, otherwise the call is
	 * hung up.
	 */
	@Override
	public synchronized void doReceivePhone() {
		if (bottomBar.btEndIsShown()) {
			doCancleVideo();
		} else {
			doHangUpVideo();
		}
	}

	// 发送离线消息内容
	protected void sendPrinofenTextMessage(String msgContent, String target) {
		// Expression markup decides the content type: html-fragment when the formatted text is an
		// expression message, plain text otherwise.
		final EmotionParser parser = EmotionParser.getInstance(getApplicationContext());

		String msgFormatContent = parser.formatEmotion(msgContent, null, "", null);

		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", msgContent);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", msgFormatContent);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);

		if (MessageLogic.isExpressionMsg(msgFormatContent)) {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/html-fragment");
		} else {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
		}

		sendAction(intent);
	}

	/**
	 * 发送一条不在本地记录的消息
	 *
	 * @param msgContent
	 *            消息的内容
	 * @param target
	 *            消息的接收方
	 */
	protected void sendPrinofenTextMessageNorecord(String msgContent, String target) {
		// Besides content and target, this variant adds the conversation URI built from the sid
		// extra, the ForceOfflineMsg event and the sender's nickname and URI.
		final EmotionParser parser = EmotionParser.getInstance(getApplicationContext());

		String msgFormatContent = parser.formatEmotion(msgContent, null, "", null);

		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE_NORECORD");

		/** 消息体 */
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", msgContent);

		/** 消息中含有UI的标签 */
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", msgFormatContent);

		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
		/** URI */
		String sid = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
		String uri = NetworkUtil.toConversationUri(sid);
		intent.putExtra("CONVERSATION_TARGET_URI", uri);

		/** 事件 */
		intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");

		/** 发送人的昵称 */
		intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());

		/** 发送人的Uri */
		intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());

		if (MessageLogic.isExpressionMsg(msgFormatContent)) {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/html-fragment");
		} else {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
		}

		sendAction(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 在没有接通的时候就不处理触摸了
		if (!startTransport) {
			// Before media flows, touches do not bring up the controls.
			return false;
		}

		// A pending hide is dropped before showing, so the 5-second countdown starts again from
		// this touch; returning false lets click handling go on.
		bmShowHandler.removeMessages(0);
		Message msg = Message.obtain();
		msg.what = 1;
		bmShowHandler.sendMessage(msg);
		return false;
	}

	/**
	 * Called by the engine when transport fails; after a kick-off it returns at once, because that
	 * path has already stopped timers and camera.
	 */
	@Override
	public void OnTransportFailed() {
		PrinofenLog.warn("av", "video call transport failed");

		if (isInKickOff) {
			return;
		}
		SdpData.getInstance().setLiving(false);
		resetNotification();

		// Media already flowing gives a network-break tip with the duration; otherwise the tip
		// says the connection failed; in both cases a bye is sent and the screen closes.
		if (startTransport) {// 判断是否双方服务器连通
			addVideoChatTip(String.format(getString(R.string.notify_server_hangup_network_break), getString(R.string.video_call)) + getFormatTimeString(mChronometer));
		} else {
			addVideoChatTip(getString(R.string.connect_fial));
		}

		LogWriter.logVideo("对方网络异常后的网络中断");
		closeAVSession();
		finish();
	}

}
