/*
 * Runs the screen for one outgoing IMS voice call. It logs in to the RCS service with a password
 * taken from the launching intent and dials the number once login succeeds. During the call it
 * shows the call state, the duration and the network quality. On hang-up it reports the call and
 * leaves a record message in the conversation. Control starts in onCreate, passes through
 * getExtras (which starts the login) and initViews, and is then driven by receivers for call
 * status, QoS and connectivity, a phone-state listener and two timers. The flags isCancel,
 * disconnected and isRegistration, together with callTime, decide which record text
 * jumpConversation sends.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.GiftMoneyUtil;
import cn.com.prinofen.util.ImsCaasLoginTool;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.VoipCallHelper;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.CircularImage;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class IMSAudioActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {
	private static final String fTag = "voip";
	private LinearLayout ll_audio_hang_up;
	private LinearLayout bt_audio_end_call;
	private ImageView prinofen_call_quality_image;
	private TextView prinofen_call_quality_text;
	private CircularImage iv_audio_avatar;
	private TextView iv_mute_p;
	private TextView iv_voice_p;
	/**
	 * Screen states passed to updataViewByImsStatus; IMS_INCOMING has no handling there.
	 */
	public static final int IMS_INCOMING = 1;
	public static final int IMS_CALLING = 2;
	public static final int IMS_OUTGOING = 3;
	private boolean speakerOn;
	/**
	 * Set when connectivity is lost; the status-0 handler then uses the network-interruption
	 * record text instead of the normal one.
	 */
	private boolean disconnected;
	private AudioManager audioManager;
	private TextView tv_audio_prompt;
	private LinearLayout ll_audio_call_state;
	private LinearLayout ll_call_quality_linear;
	/**
	 * Seconds of connected call time. It stays 0 until the call connects, and every check for "the
	 * call really happened" (billing intent, out-card message, gift prompt) tests callTime > 0.
	 */
	private int callTime;
	private String calleeNumber;
	CallSession callSession = null;
	private boolean isMute = false;
	/**
	 * True only when the user pressed the end-call button; the timeout path clears it so the
	 * record reads as a timeout rather than a cancel.
	 */
	private boolean isCancel = false;
	/**
	 * Set by the registration broadcast; it stops the status-0 handler from calling
	 * jumpConversation.
	 */
	private boolean isRegistration = false;
	/**
	 * Seconds counted by waitTimer; reaching 60 triggers the timeout cancel, and a successful
	 * login resets it to 0.
	 */
	private int timing = 0;
	/**
	 * Created when the activity is constructed on the main thread, so timer tasks post through it
	 * to touch views safely.
	 */
	private final Handler handler = new Handler();

	private BroadcastReceiver connectionChageReceiver;
	/**
	 * Set once in onClick_Cancel and never cleared, so it only marks that a cancel has begun.
	 */
	private boolean isFinishing;

	private String mUserId;
	private String mName;
	private String mPortrait_crc;
	private String mUri;
	private String mSid;
	private String mTip;
	private String mNickName;
	/**
	 * Defaults to -1 when the intent has no contact_status; only the value 1 lets jumpConversation
	 * send messages and open the conversation.
	 */
	private int mContactStatus = -1;
	private long startTime;
	private int mImsStatus;
	/**
	 * Speakerphone state and audio mode captured in onCreate, restored in onDestroy.
	 */
	private boolean mIsAudioSpeakerOn;
	private int mAudioMode;
	JumpCallBack jumpCallBack;
	/**
	 * Record identifier passed back with the hang-up billing intent.
	 */
	private String mGUID;
	private Timer waitTimer;
	private Timer timer;
	private SensorManager mManager;
	private NotificationManager notificationManager;
	/**
	 * True when launched from a conversation, in which case jumpConversation just finishes instead
	 * of opening ConversationActivity.
	 */
	boolean bComeFormConversation;

	private interface JumpCallBack {
		public void jump(String message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView so the window feature is applied in
		// time.
		requestWindowNoTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ims_audio);
		mManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mIsAudioSpeakerOn = audioManager.isSpeakerphoneOn();
		mAudioMode = audioManager.getMode();
		speakerOn = mIsAudioSpeakerOn;
		// The call always starts on the earpiece whatever the earlier state was; that state is
		// kept in mIsAudioSpeakerOn for restoring later.
		speakerOn = false;
		audioManager.setSpeakerphoneOn(speakerOn);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A proximity wake lock turns the screen off while held; onSensorChanged acquires and
		// releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		// Extras go first because initViews reads mName, mNickName, mUri and the portrait data,
		// and getExtras also starts the login early.
		getExtras();
		initViews();
		// Receivers are registered after the views exist because their handlers update those
		// views.
		registerReceivers();
		setListener();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not read, so the extras stay those of the first launch.
		super.onNewIntent(intent);
	}

	private void checkTimeleft() {
		// The tag string doubles as the default, so a missing value leaves timeLeftInt at 601 and
		// shows no warning. A stored "599" shows the low-balance toast; a non-numeric value makes
		// parseInt throw.
		String timeLeft = PrinofenConfig.UserShareStore.getString("USER_VOIP_USABLEAMOUNT", fTag);
		int timeLeftInt = 601;
		if (!fTag.equals(timeLeft)) {
			timeLeftInt = Integer.parseInt(timeLeft);
		}
		if (timeLeftInt < 600) {
			DialogToasts.makeToastFromResource(this, R.string.voip_userable_no, Toast.LENGTH_LONG).show();
		}
	}

	private void initData() {
		// Waits for the call to connect. updataViewByImsStatus(IMS_CALLING) and the failure paths
		// stop it through stopWiatTimeTask.
		waitTimer = new Timer();
		// 频率每秒1次
		waitTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timing++;
				// The check runs on the timer thread, but the cancel is posted to the main thread
				// because it touches views and may finish the activity.
				if (timing == 60) { // 超时
					handler.post(new Runnable() {
						@Override
						public void run() {
							isCancel = false;
							onClick_Cancel();
						}
					});
				}
			}
		}, 1000, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void getExtras() {
		// Marks the session as logged in; the back-key dialog reads this flag to choose between
		// cancel and hang-up.
		ImsCaasLoginTool.setLoggedIn(true);
		calleeNumber = getIntent().getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM");
		PrinofenLog.log(fTag, "calleeNumber = " + calleeNumber);
		bComeFormConversation = getIntent().getBooleanExtra("ComeFormConversation", false);
		mUserId = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		mSid = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
		mPortrait_crc = getIntent().getStringExtra("portrait_crc");
		mUri = getIntent().getStringExtra("uri");
		mContactStatus = getIntent().getIntExtra("contact_status", -1);
		String calleePwd = getIntent().getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD");
		mGUID = getIntent().getStringExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY");
		// Login runs asynchronously, and its success callback dials; the rest of this method only
		// fills in display data.
		startVoip(calleePwd);

		if (TextUtils.isEmpty(mUri)) {
			// Derives the contact URI from the sid when the intent did not supply one.
			mUri = NetworkUtil.buildUriFromSid(mSid);
		}

		mTip = getIntent().getStringExtra("impresa");
		mNickName = getIntent().getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME");
		PrinofenLog.log(fTag, mUserId + "   " + mSid);
		// The contact table is queried only for a known user without a passed nickname, and mName
		// (the local name) comes only from here.
		if (mUserId != null && TextUtils.isEmpty(mNickName)) {
			// 没有传入昵称时从联系人表查询
			Cursor cursor = getContentResolver().query(ProviderUris.contactUri,
					new String[] { "nick_name", "impresa", "local_name", "portrait_crc", "uri" },
					"user_id = ?", new String[] { mUserId }, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					mName = cursor.getString(cursor.getColumnIndex("local_name"));
					mTip = cursor.getString(cursor.getColumnIndex("impresa"));
					mNickName = cursor.getString(cursor.getColumnIndex("nick_name"));
					// Portrait CRC and URI from the table only fill values the intent left empty.
					if (TextUtils.isEmpty(mPortrait_crc))
						mPortrait_crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
					if (TextUtils.isEmpty(mUri))
						mUri = cursor.getString(cursor.getColumnIndex("uri"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
	}

	private void setListener() {
		bt_audio_end_call.setOnClickListener(this);
		iv_voice_p.setOnClickListener(this);
		iv_mute_p.setOnClickListener(this);
		ll_audio_hang_up.setOnClickListener(this);
	}

	private void initViews() {
		TextView tv_audio_name = (TextView) findViewById(R.id.tv_audio_name);
		TextView tv_voip_num = (TextView) findViewById(R.id.tv_voip_num);
		tv_audio_prompt = (TextView) findViewById(R.id.tv_audio_prompt);
		TextView tv_audio_dynamic = (TextView) findViewById(R.id.tv_audio_dynamic);
		iv_audio_avatar = (CircularImage) findViewById(R.id.iv_audio_avatar);
		bt_audio_end_call = (LinearLayout) findViewById(R.id.bt_end_call);
		ll_audio_call_state = (LinearLayout) findViewById(R.id.ll_call_state);
		ll_audio_hang_up = (LinearLayout) findViewById(R.id.ll_hang_up);
		iv_voice_p = (TextView) findViewById(R.id.iv_speaker);
		iv_mute_p = (TextView) findViewById(R.id.iv_silence);
		ll_call_quality_linear = (LinearLayout) findViewById(R.id.call_quality_linear);
		prinofen_call_quality_image = (ImageView) findViewById(R.id.call_quality_image);
		prinofen_call_quality_text = (TextView) findViewById(R.id.call_quality_text);
		tv_audio_prompt.setTextSize(22);
		// Display name preference: local name, then nickname, then the raw number.
		if (!TextUtils.isEmpty(mName)) {
			tv_audio_name.setText(mName);
		} else if (!TextUtils.isEmpty(mNickName)) {
			tv_audio_name.setText(mNickName);
		} else {
			tv_audio_name.setText(calleeNumber);
		}
		tv_voip_num.setText(calleeNumber);

		if (!TextUtils.isEmpty(mTip)) {
			tv_audio_dynamic.setText(mTip);
		}
		// The screen starts in the outgoing layout, showing the end-call button and hiding the
		// in-call controls.
		updataViewByImsStatus(IMS_OUTGOING);
		recordVOIPWaitingTime();

		String mComLoginName = Account2.getLoginName();
		// Portrait URL base comes from per-account config; with no value configured, the
		// concatenation yields "null" followed by the path.
		String portrait_read_url = ConfigReader.readString(this, mComLoginName, "portrait-url", null) + "hds/GetPortrait.aspx?";
		String uriR = null;
		uriR = PrinofenConfig.buildRequestUrl(portrait_read_url, mUri, mPortrait_crc);
		File portraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = portraitDir.getAbsolutePath();
		options.url = portrait_read_url + mUri;
		options.path = mUri;
		options.tag = mPortrait_crc;
		options.loadingResId = 0;
		options.useCache = true;
		ImageDisplayer.displayImage(this, uriR, iv_audio_avatar, options, R.drawable.default_icon_contact);
		if (speakerOn) {
			iv_voice_p.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chat_tool_icon_speaker_off, 0, 0);
		} else {
			iv_voice_p.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chat_tool_icon_speaker, 0, 0);
		}
	}

	// 呼出开始时间,记录通话时间，或者呼叫狂的时间
	private void recordVOIPWaitingTime() {
		if (mImsStatus == IMS_OUTGOING) {
			startTime = System.currentTimeMillis();
		} else if (mImsStatus == IMS_CALLING) {
			long WaitTime = (System.currentTimeMillis() - startTime) / 1000;
		}
	}

	private void registerReceivers() {
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceiver,
				new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callQosReportReceiver,
				new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");
		connectionChageReceiver = new ConnectionChageReceiver();
		registerReceiver(connectionChageReceiver, intentFilter);
	}

	private void unRegisterReceivers() {
		ImsCaasLoginTool.getInstance(this).destroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callQosReportReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		if (mManager != null) {
			wakeLock.setReferenceCounted(false);
			wakeLock.release();
			mManager.unregisterListener(this);
		}
		unregisterReceiver(connectionChageReceiver);
	}

	private void stopCallTimeTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void stopWiatTimeTask() {
		if (waitTimer != null) {
			waitTimer.cancel();
			waitTimer = null;
		}
	}

	private void startCallTimeTask() {
		if (timer == null) {
			timer = new Timer();
		}
		// Duration is seeded from the session's occur date rather than from 0. For example, a
		// session that started 5400 ms ago gives 5, and the timer then adds 1 each second.
		callTime = (int) ((System.currentTimeMillis() - callSession.getOccurDate()) / 1000);
		tv_audio_prompt.setText("");
		tv_audio_prompt.setTextSize(38);

		// The tick runs off the main thread, so the text update is posted through the handler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				callTime++;
				handler.post(new Runnable() {
					public void run() {
						tv_audio_prompt.setText(SysApi.PhoneUtils.getCallDurationTime(callTime));
					}
				});
			}
		}, 1000, 1000);
	}

	private void updataViewByImsStatus(int status) {
		PrinofenLog.log(fTag, "updataViewByImsStatus status:" + status);
		switch (status) {
		case IMS_CALLING:
			ll_call_quality_linear.setVisibility(View.VISIBLE);
			// In the connected layout the end-call button is hidden; phoneStateListener and the
			// status-5 handler use its visibility to tell the two phases apart.
			bt_audio_end_call.setVisibility(View.INVISIBLE);
			ll_audio_call_state.setVisibility(View.VISIBLE);
			// The session is re-read from the library on connect, replacing any session set by
			// initCall.
			callSession = CallApi.getForegroudCallSession();
			stopWiatTimeTask();
			PrinofenLog.log(fTag, "IMS_CALLING callSession：" + callSession);
			if (callSession != null) {
				startCallTimeTask();
			}
			break;
		case IMS_INCOMING:
			break;
		case IMS_OUTGOING:
			bt_audio_end_call.setVisibility(View.VISIBLE);
			ll_audio_call_state.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void initCall() {
		PrinofenLog.log(fTag, "呼出的电话号码" + calleeNumber);
		String needCalleeNumber = calleeNumber;
		// Only one leading zero is dropped before adding the +86 prefix. For example,
		// "01012345678" becomes "tel:+861012345678".
		if (calleeNumber.startsWith("0")) {
			needCalleeNumber = calleeNumber.substring(1);
		}
		callSession = CallApi.initiateAudioCall("tel:+86" + needCalleeNumber);
		// A nonzero error code means the call did not start; the screen closes after 3 seconds
		// without sending a record.
		if (callSession.getErrCode() != 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PrinofenLog.log(fTag, "是我finish了么？？？");
					IMSAudioActivity.this.finish();
				}
			}, 3000);
		}
	}

	private String getVoipRecrodString(boolean networkError) {
		String record = "";
		// Priority order: connected duration, then user cancel, then network error, then timeout.
		if (callTime > 0) {
			record = String.format(getString(R.string.voip_calltime), getFormatTimeString(callTime));
		} else if (isCancel) {
			record = getString(R.string.voip_call_cancel);
		} else if (networkError) {
			record = getString(R.string.voip_net_error);
		} else {
			record = getString(R.string.voip_call_timeout);
		}
		return record;
	}

	private String getVoipRecrodString(boolean networkError, int type) {
		String str = "";
		// Type 1 prefixes the network-interruption label to the call-time text after dropping its
		// first seven characters; any other type falls back to the one-argument version.
		if (type == 1) {
			String record1 = "网络中断";
			String record2 = String.format(getString(R.string.voip_calltime), getFormatTimeString(callTime));
			str = record1 + record2.substring(7);
		} else {
			str = getVoipRecrodString(networkError);
		}
		return str;
	}

	public String getFormatTimeString(int time) {
		String formatTime = "";
		String[] units = { "小时", "分", "秒" };
		// Splits seconds into hours, minutes and seconds and skips zero parts. For example, 3725
		// gives "1小时2分5秒", 65 gives "1分5秒", and 0 gives an empty string.
		int[] times = { time / 3600, (time - time / 3600 * 3600) / 60, (time - time / 3600 * 3600) % 60 };
		for (int i = 0; i < units.length; i++) {
			if (times[i] > 0)
				formatTime += times[i] + units[i];
		}

		return formatTime;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_end_call:
			isCancel = true;
			// The button is disabled so repeated taps cannot start a second cancel.
			v.setClickable(false);
			tv_audio_prompt.setText("");
			tv_audio_prompt.setTextSize(22);
			tv_audio_prompt.setText(getString(R.string.voip_call_ending));
			onClick_Cancel();
			break;
		case R.id.iv_speaker:
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Toggles from the live AudioManager state, not from the speakerOn field.
			speakerOn = !audioManager.isSpeakerphoneOn();
			audioManager.setSpeakerphoneOn(speakerOn);
			if (speakerOn) {
				iv_voice_p.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chat_tool_icon_speaker_off, 0, 0);
			} else {
				iv_voice_p.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chat_tool_icon_speaker, 0, 0);
			}
			PrinofenLog.log(fTag, "onClick R.id.ll_audio_speaker speakerState:" + speakerOn);
			break;
		case R.id.iv_silence:
			// Mute needs a session, so taps before dialing are ignored.
			if (callSession == null) {
				break;
			}
			isMute = !isMute;
			if (isMute) {
				callSession.mute();
				iv_mute_p.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chat_tool_icon_mute_on, 0, 0);
			} else {
				callSession.unMute();
				iv_mute_p.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chat_tool_icon_mute, 0, 0);
			}
			break;
		case R.id.ll_hang_up:
			// Taps within the throttle window (2000) are ignored. Hang-up only terminates the
			// session; the exit happens when the status-0 broadcast arrives.
			if (!TextCodec.isThrottled(2000)) {
				tv_audio_prompt.setText("");
				tv_audio_prompt.setTextSize(22);
				tv_audio_prompt.setText(getString(R.string.voip_call_ending));
				if (callSession != null) {
					callSession.terminate();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 界面挂断处理
	 */
	public void onClick_Cancel() {
		stopWiatTimeTask();
		// Only a null session produces the record right here; otherwise the activity either
		// finishes directly on a session error or terminates the session and leaves the exit to
		// the status broadcast.
		if (!isFinishing) {
			isFinishing = true;
		}
		if (callSession == null) {
			if (isFinishing) {
				jumpConversation(getVoipRecrodString(false));
			}
		} else {
			if ((callSession.getErrCode()) != 0) {
				IMSAudioActivity.this.finish();
			} else {
				callSession.terminate();
			}
		}

	}

	/**
	 * 跳转到会话页
	 */
	private void jumpConversation(String msg) {
		// Cleared so the back-key dialog takes the hang-up branch from here on.
		ImsCaasLoginTool.setLoggedIn(false);
		// 有通话时间发送调用耗时信息
		if (callTime > 0) {
			Intent callIntent = new Intent("cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL");
			callIntent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_RECIPIENTNO", calleeNumber);
			callIntent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_ISFIXEDLINE",
					VoipCallHelper.isMobileNumber(calleeNumber) ? 0 : 1);
			callIntent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_DURATIONTIME", callTime);
			callIntent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_RECORDIDENTIFY", mGUID);
			sendAction(callIntent);
		}

		// Record messages and the conversation screen apply only when the peer is identified by
		// user id or sid and contact_status is 1; any other case just finishes, with an optional
		// gift prompt.
		if ((mUserId != null || mSid != null) && mContactStatus == 1) {
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", msg);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/viop");
			if (mSid != null) {
				intent.putExtra("CONVERSATION_TARGET_URI", NetworkUtil.buildUriFromSid(mSid));
			}
			intent.putExtra("SEND_FLAG", "0");
			sendAction(intent);

			// The out-card message about call balance is sent only after a connected call.
			if (callTime > 0) {
				String content = MessageObjectUtil.buildUrlObject("OUT_CARD",
						"http://portal.example/vip/special.action?p=spcall", getString(R.string.voip_call_card_title), "",
						"", "可查询您的飞信电话余量及使用情况", "", "");
				Intent outCardIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
				outCardIntent.putExtra("SEND_FLAG", "0");
				outCardIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
				if (mSid != null) {
					outCardIntent.putExtra("CONVERSATION_TARGET_URI", NetworkUtil.buildUriFromSid(mSid));
				}
				outCardIntent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
				outCardIntent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
				outCardIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", content);
				outCardIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
				outCardIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
						"text/voipoutcard");
				sendAction(outCardIntent);
			}

			// The flag is read just before the comparison, so the conversation screen opens when
			// the store string is null or has changed between the two reads.
			String currentFuncFlag = mApp.getStoreString();
			if (!bComeFormConversation) {
				if (mApp.getStoreString() == null
						|| !mApp.getStoreString().equals(currentFuncFlag)) {

					Intent conversationIntent = new Intent(IMSAudioActivity.this, ConversationActivity.class);
					conversationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
					if (mSid != null) {
						conversationIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
					}
					conversationIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", mNickName);
					conversationIntent.putExtra("CONVERSATION_TARGET_URI", mUri);
					// Tells the conversation screen whether to offer sharing, which requires both
					// a connected call and gift money being enabled.
					conversationIntent.putExtra("PRINOFEN_CALL_SHARE_TO_WECHAT", callTime > 0
							&& GiftMoneyUtil.isGiftMoneyEnabled(this));
					startActivity(conversationIntent);
					this.finish();
				} else {
					if (callTime > 0 && GiftMoneyUtil.isGiftMoneyEnabled(this)) {
						Intent i = new Intent(this, TransparentActivity.class);
						startActivity(i);
					}
					this.finish();
				}

			} else {
				if (callTime > 0 && GiftMoneyUtil.isGiftMoneyEnabled(this)) {
					Intent i = new Intent(this, TransparentActivity.class);
					startActivity(i);
				}
				this.finish();
			}

		} else {
			if (callTime > 0 && GiftMoneyUtil.isGiftMoneyEnabled(this)) {
				Intent i = new Intent(this, TransparentActivity.class);
				startActivity(i);
			}
			this.finish();
		}
	}

	/**
	 * 监听系统电话状态，系统电话接通时挂断当前通话
	 */
	private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// A system call going off-hook ends this call, using cancel while still dialing and
			// hang-up once connected.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				PrinofenLog.log(fTag, "phoneStateListener status:" + state);
				if (bt_audio_end_call.isShown()) {
					PrinofenLog.log(fTag, "bt_audio_end_call");
					onClick(bt_audio_end_call);

				} else {
					PrinofenLog.log(fTag, "ll_audio_hang_up");
					onClick(ll_audio_hang_up);
				}
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Dialog exitdialog = new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title)
					.setMessage(R.string.tips_voip_chat_staring)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is true from getExtras until jumpConversation or onDestroy,
							// choosing cancel while dialing and hang-up afterwards.
							if (ImsCaasLoginTool.loggedIn) {
								IMSAudioActivity.this.onClick(bt_audio_end_call);

							} else {
								IMSAudioActivity.this.onClick(ll_audio_hang_up);
							}

						}
					}).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			if (exitdialog != null) {
				exitdialog.setCanceledOnTouchOutside(false);
				// The dialog can only be closed through its buttons.
				exitdialog.setCancelable(false);
			}

			// Returning true keeps the back key from closing the call screen.
			exitdialog.show();
			return true;
		case KeyEvent.KEYCODE_HOME:
			((App) getApplication()).showCallNotification(true);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			// Reports for other sessions, or any report before a session exists, are ignored.
			if (callSession != null && callSession.equals(session)) {
				// A missing quality extra counts as normal (1); values other than 0, 1 and 2 leave
				// the indicator unchanged.
				int callQos = intent.getIntExtra("call_qos", 1);
				PrinofenLog.log(fTag, "callQosReportReceiver intent = " + NetworkUtil.describeIntent(intent));
				PrinofenLog.log(fTag, "callQosReportReceiver quality = " + callQos);
				switch (callQos) {
				case 0:
					PrinofenLog.log(fTag, "Network quality: Good");
					prinofen_call_quality_image.setImageResource(R.drawable.prinofen_call_quality_good);
					prinofen_call_quality_text.setText(R.string.voip_call_quality_text_good);
					break;
				case 1:
					PrinofenLog.log(fTag, "Network quality: Normal");
					prinofen_call_quality_image.setImageResource(R.drawable.prinofen_call_quality_normal);
					prinofen_call_quality_text.setText(R.string.voip_call_quality_text_normal);
					break;
				case 2:
					PrinofenLog.log(fTag, "Network quality: Bad");
					prinofen_call_quality_image.setImageResource(R.drawable.prinofen_call_quality_bad);
					prinofen_call_quality_text.setText(R.string.voip_call_quality_text_bad);
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * 电话状态变化相关的事件处理
	 */
	private final BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			PrinofenLog.log(fTag, "callStatusChangedReceiver intent = " + NetworkUtil.describeIntent(intent));
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			// With no session yet, any session's status is accepted; this is how the first events
			// after dialing get through.
			if (callSession == null || callSession.equals(session)) {
				int newStatus = intent.getIntExtra("new_status", 0);
				PrinofenLog.log(fTag, "callStatusChangedReceive newStatus:" + newStatus);
				switch (newStatus) {
				case 0:
					// The idle status logs out and stops both timers before leaving.
					ImsCaasLoginTool.getInstance(IMSAudioActivity.this).setDisconnectCallback(new ImsCaasLoginTool.LoginCallback() {
						@Override
						public void callBack() {
							PrinofenLog.log(fTag, "  退出登录完成............");
						}
					});
					LoginApi.logout();
					PrinofenLog.log(fTag, "STATUS_IDLE...xixi");
					stopWiatTimeTask();
					stopCallTimeTask();
					// After a registration broadcast the session was already dropped, so no record
					// is sent and the activity stays open.
					if (!isRegistration) {
						if (disconnected) {
							jumpConversation(getVoipRecrodString(false,1));
						} else {
							jumpConversation(getVoipRecrodString(false));
						}
					}
					break;
				case 4:
					PrinofenLog.log(fTag, "STATUS_CONNECTED...xixi");
					// On connect the screen switches to the in-call layout and the duration timer
					// starts.
					updataViewByImsStatus(IMS_CALLING);
					recordVOIPWaitingTime();
					break;
				case 5:
					PrinofenLog.log(fTag, "STATUS_HOLD");
					// A hold ends the call through the same button-dependent path as
					// phoneStateListener.
					if (bt_audio_end_call.isShown()) {
						onClick(bt_audio_end_call);
					} else {
						onClick(ll_audio_hang_up);
					}
					break;
				case 6:
					PrinofenLog.log(fTag, "STATUS_HELD");
					break;
				default:
					break;
				}
			}

		}
	};

	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	@Override
	public void onSensorChanged(SensorEvent event) {

		float[] values = event.values;
		if (values == null) {
			return;
		}
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A proximity reading of 0.0 or 3.0 is treated as near and turns the screen off; any
			// other reading releases the lock.
			if ((values[0] == 0.0) || (values[0] == 3.0)) {
				if (wakeLock.isHeld()) {
					;
				} else {
					wakeLock.acquire();
				}

			} else {
				if (!wakeLock.isHeld()) {

				} else {
					// With reference counting off, one release frees the lock however many times
					// it was acquired.
					wakeLock.setReferenceCounted(false);
					wakeLock.release();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void startVoip(String pwd) {
		ImsCaasLoginTool.getInstance(this).login(pwd, new ImsCaasLoginTool.LoginListener() {
			@Override
			public void loginSucceed(String mComLoginAccount) {
				PrinofenLog.log(fTag, "  =========== 登陆成功");
				initCall();
				// Resets the timeout counter so the 60-second wait counts from the dial, not from
				// the launch.
				timing = 0;
			}

			@Override
			public void loginFailed(String cause) {
				PrinofenLog.log(fTag, "===========登陆失败");
				stopWiatTimeTask();
				// A login failure is recorded as a network error, unless a cancel has already set
				// callTime or isCancel.
				jumpConversation(getVoipRecrodString(true));
			}
		});
	}

	@Override
	protected void onStop() {
		((App) this.getApplication()).updateNotification(false);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImsCaasLoginTool.setLoggedIn(false);
		stopCallTimeTask();
		// Restores the speaker and audio mode captured in onCreate.
		audioManager.setSpeakerphoneOn(mIsAudioSpeakerOn);
		audioManager.setMode(mAudioMode);

		// Only a session with an error code is terminated here; a normal session has already ended
		// through the status flow.
		if ((callSession != null) && (callSession.getErrCode() != 0)) {
			callSession.terminate();
		}

		// Locks on the notification manager while refreshing the app's call notification.
		synchronized (notificationManager) {
			((App) this.getApplication()).updateNotification(false);
		}
		LoginApi.logout();
		// Login-tool teardown, receiver and listener removal, and wake-lock release all happen
		// here, after logout.
		unRegisterReceivers();
	}

	private class ConnectionChageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Losing the network ends an active session, and its status-0 event then sends the
				// interruption record; with no session, the record is sent at once.
				if (!NetworkUtil.isNetworkConnected(context)) {
					disconnected = true;
					if (callSession != null) {
						callSession.terminate();
					}else{
						jumpConversation(getVoipRecrodString(false,1));
					}
				}
			} else if (action.equals("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION")) {
				isRegistration = true;
				if (callSession != null) {
					callSession.terminate();
					// Nulling the session makes callStatusChangedReceiver accept events from any
					// session afterwards.
					callSession = null;
				}
			}

		}
	}

}
