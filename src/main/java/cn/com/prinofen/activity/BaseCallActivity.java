/*
 * Base screen for audio and video calls. It lays out the shared bottom bar, loads the peer's name
 * and portrait from the contact provider, then takes either the caller path (initData) or the
 * incoming-invite path. The invite path rings, vibrates, wakes the screen, disables the keyguard
 * and starts a 60-second timer; accept, refuse or timeout each undo part of that. isDialogState is
 * true while an incoming invite is unanswered, and AVLogic.isWriteTip stops a second call tip
 * being sent. The back key opens a confirm dialog that ends the session through AVControlLogic,
 * and onFinishVideo may then open ConversationActivity before finishing.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.logic.AVLogic;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.BottomBar;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.avlib.SdpData;
import org.webrtc.videoengine.AVControlLogic;

public abstract class BaseCallActivity extends BaseActivity implements
		OnClickListener,OnCheckedChangeListener {

	protected BottomBar bottomBar;
	protected Button btnToAudio;

	public View layoutInvite;
	public View layoutInviteBottom;

	/**
	 * 接听动画图片
	 */
	public AnimationDrawable acceptAnima;
	private AnimationDrawable avatarAnima;

	protected CircularImage ivContactIcon;
	public Chronometer mChronometer;
	protected String impresa = "";

	public Intent receiveIntent;

	public Context mContext;
	public boolean isVideo = false;
	private String nickName = null;

	private PowerManager.WakeLock mWakeLock;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	
	/**
	 * Invite timeout timer; created in startNotifyProcess and set back to null when accepted,
	 * refused, confirmed away or cleaned up.
	 */
	private Timer timeOut = null;
	public CircularImage inviteContactIcon = null;
	
	private PhoneReceiver mPhoneReceiver;

	/**
	 * Filled by getContactInfo from the contact row and used for the portrait request and the
	 * conversation target; both stay null when no row matches.
	 */
	String mUri = null;
	String mPortrait_crc = null;

	/**
	 * Not assigned in this class; it gates the phone-call handler and picks hang-up over cancel in
	 * the back dialog.
	 */
	protected boolean startTransport = false;
	/**
	 * True from the moment an incoming invite is shown until it is accepted; it changes back-key
	 * handling and onDestroy cleanup.
	 */
	public boolean isDialogState = false;
	
	
	public boolean isInKickOff = false;
	
	/**
	 * 切换到语音 参数
	 */
	protected boolean isToAudio = false;

	/**
	 * Picks the back-key dialog: 1 gives the audio prompt, 2 the video prompt, and any other value
	 * falls through to the superclass dialog.
	 */
	protected int chatStatus = 0;
	protected static final int DIALOG_BACK_CHATING = 1;
	/**
	 * When true, a caller ending the call is not sent on to ConversationActivity.
	 */
	boolean bComeFormConversation;
	
	/**
	 * 对手机电话监听的广播 子类必须重写起接收到电话的时候的处理方法
	 */
	private class PhoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Outgoing-call broadcasts are skipped; only phone-state changes are checked, using
			// the current call state rather than any intent extra.
			String action = intent.getAction();
			if (!action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					break;
				// An off-hook phone call only interrupts the session once transport has started;
				// ringing and idle states are ignored.
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (startTransport) {
						doReceivePhone();
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 有手机电话进入处理
	 */
	public abstract void doReceivePhone();

	@Override
	public void setContentView(int id) {
		super.setContentView(id);
		mTitleBarView.setVisibility(View.GONE);
		bottomBar = (BottomBar) findViewById(R.id.bottom);
		bottomBar.setOnClickListener(this);
		bottomBar.setOnCheckedChangeListener(this);
		
		
		// 音视频切换按钮
		btnToAudio = (Button) findViewById(R.id.btnToAudio);
		
		bComeFormConversation = getIntent().getBooleanExtra("ComeFormConversation", false);

		// 好友信息
		ivContactIcon = (CircularImage) findViewById(R.id.friend_icon_iv);
		// 邀请请求
		layoutInvite = findViewById(R.id.layout_invite_view);

		// getContactInfo must run before setContactImg, because the portrait request is built from
		// the mUri and mPortrait_crc it stores.
		getContactInfo();
		setContactImg(ivContactIcon);

		// Both flags are reset on every layout so a reused instance starts outside invite and
		// kick-off states.
		isDialogState = false;
		isInKickOff = false;

		// 如果为主叫
		if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {			
			initData();
		} else {
			// Callee path: mark the dialog as in progress and clear the tip flag so the first tip
			// for this call (timeout, refuse or hang-up) is written.
			isDialogState = true;
			SdpData.getInstance().setInDialog(true);
			AVLogic.isWriteTip = false;
			startNotifyProcess(receiveIntent, mContext);

			layoutInviteBottom = bottomBar.findViewById(R.id.layout_invite);
			View layoutAccpt = bottomBar.findViewById(R.id.layout_accpet);
			View layoutRefuse = bottomBar.findViewById(R.id.layout_refuse);

			ImageView layoutAudioLogo = (ImageView) findViewById(R.id.audio_avatar_anima);

			TextView audioStateText = (TextView) findViewById(R.id.tv_audio_state);
			final TextView tvInviteWifi = (TextView) findViewById(R.id.tv_invite_wifi);
			TextView tvInvitedName = (TextView) findViewById(R.id.tv_invited_name);

			layoutInviteBottom.setVisibility(View.VISIBLE);
			if (null != btnToAudio) {
				btnToAudio.setVisibility(View.GONE);
			}

			layoutInvite.setVisibility(View.VISIBLE);
			inviteContactIcon = (CircularImage) layoutInvite
					.findViewById(R.id.friend_icon_iv);

			setContactImg(inviteContactIcon);

			avatarAnima = (AnimationDrawable) layoutAudioLogo.getBackground();
			avatarAnima.start();

			// The Wi-Fi notice is shown only when the device is not on Wi-Fi.
			if (!NetworkUtil.isWifi(this)) {
				tvInviteWifi.setVisibility(View.VISIBLE);
			}
			// isVideo is read here, so its value at layout time decides the invite text.
			if (isVideo) {
				audioStateText.setText(R.string.notify_invite_video);
			} else {
				audioStateText.setText(R.string.notify_invite_audio);
			}

			tvInvitedName.setText(nickName);

			layoutAccpt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Accept: leave the in-dialog state, stop the timeout, hide the invite
					// controls, then acceptInvite stops ringing before initData starts the call.
					SdpData.getInstance().setInDialog(false);
					timeOut.cancel();
					timeOut = null;

					// Video hides the whole invite panel; audio keeps it, only hiding its Wi-Fi
					// notice and bottom controls.
					if (isVideo) {
						layoutInvite.setVisibility(View.GONE);
					}
					tvInviteWifi.setVisibility(View.GONE);

					layoutInviteBottom.setVisibility(View.GONE);
					bottomBar.setEndButtonVisibility(false);
					if (null != btnToAudio) {
						btnToAudio.setVisibility(View.GONE);
					}
					avatarAnima.stop();
					acceptInvite();
					initData();
					isDialogState = false;

				}
			});

			layoutRefuse.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refuse: cancel the timeout first so it cannot fire after rejectInvite has
					// sent the 603 reply, then close the screen.
					timeOut.cancel();
					timeOut = null;

					rejectInvite(receiveIntent);
					avatarAnima.stop();
					finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)
			DebugLog.log("BaseCallActivity-->onCreate");
		// Both fields are set before registering the receiver and before any subclass layout call
		// that reads them.
		mContext = this;

		receiveIntent = getIntent();

		registerPhoneReceiver();
	}

	private void registerPhoneReceiver() {
		// The null check keeps the receiver registered at most once; onDestroy unregisters it and
		// clears the field.
		if (mPhoneReceiver == null) {
			mPhoneReceiver = new PhoneReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
			registerReceiver(mPhoneReceiver, filter);
		}

	}

	protected void initData() {
	};

	/**
	 * 来电提醒：响铃、唤醒屏幕并解除锁屏，超时后结束邀请
	 */
	public void startNotifyProcess(Intent intent, Context context) {
		// Cleared here as well as in setContentView so the timeout or refuse tip is not blocked by
		// an earlier call's tip.
		AVLogic.isWriteTip = false;

		NetworkUtil.startVibrate(context);
		NetworkUtil.playSound(context, R.raw.audio);

		// The wake lock and keyguard lock are created only the first time; later invites reuse
		// them.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP,
					"BaseCallActivity");

			keyguardManager = (KeyguardManager) context
					.getApplicationContext().getSystemService(
							Context.KEYGUARD_SERVICE);

			keyguardLock = keyguardManager.newKeyguardLock("BaseCallActivity");
		}

		// A new Timer is made on each call. After 60000 ms its thread writes an invite tip built
		// from nickName plus the invite string, then finishes the activity.
		timeOut = new Timer();
		timeOut.schedule(new TimerTask() {

			@Override
			public void run() {

				if (acceptAnima != null)
					acceptAnima.stop();
				String tip = "";
				tip = nickName + mContext.getString(isVideo ? R.string.notify_invite_video
								: R.string.notify_invite_audio);

				addVideoChatTip(tip);
				finish();
			}
		}, 1000 * 60);

		// The isHeld check keeps the non-reference-counted acquire from being repeated.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		if (keyguardLock != null) {
			keyguardLock.disableKeyguard();
		}
	}

	/**
	 * Stops ringing and the timeout but leaves the keyguard disabled. quitDialog or onDestroy
	 * re-enables it.
	 */
	public void acceptInvite() {
		// The wake lock taken in startNotifyProcess is released once the invite is answered.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (timeOut != null) {
			timeOut.cancel();
			timeOut = null;
		}
		NetworkUtil.stopVibrate();
		NetworkUtil.stopSound();
	}

	public void rejectInvite(Intent inflatedIntent) {
		// The refuse tip is sent before the reply; it goes out only if AVLogic.isWriteTip is still
		// false.
		if (isVideo) {
			addVideoChatTip(String.format(
					mContext.getString(R.string.has_refuse_videochat),
					nickName));
		} else {
			addVideoChatTip(String.format(
					mContext.getString(R.string.has_refuse_audiochat),
					nickName));
		}
		// Reply action with status 603. callID, callSeq, toUserID and messageID are copied from
		// the invite intent, with missing ints defaulting to 0.
		String body = SdpData.getInstance().generateInviteSDPBody(isVideo, 0);
		Intent f_intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
		f_intent.putExtra("sdpBody", body);
		f_intent.putExtra("AVAnswer_statuscode", 603);
		f_intent.putExtra("callID",
				inflatedIntent.getStringExtra("callID"));
		f_intent.putExtra("callSeq", inflatedIntent.getIntExtra("callSeq", 0));
		f_intent.putExtra("toUserID",
				inflatedIntent.getIntExtra("toUserID", 0));
		f_intent.putExtra("messageID",
				inflatedIntent.getStringExtra("messageID"));
		mApp.startPrinofenService(f_intent);
	}

	public void quitDialog() {
		// Undoes everything startNotifyProcess set up. Each step has a null or isHeld check, so a
		// repeat call does nothing more to those resources.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		if (timeOut != null) {
			timeOut.cancel();
			timeOut = null;
		}

		// Clears the in-dialog flag that setContentView set for the callee.
		SdpData.getInstance().setInDialog(false);
		NetworkUtil.stopVibrate();
		NetworkUtil.stopSound();

	}

	private void getContactInfo() {

		// update contact fields
		String friendUserId = getIntent().getStringExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");

		Cursor cursor = null;

		// Reads only the first matching row; any exception is printed and swallowed, so mUri,
		// mPortrait_crc and nickName keep their earlier values.
		try {
			cursor = getContentResolver().query(ProviderUris.CONTACT_URI, null,
					"user_id = ? ",
					new String[] { friendUserId }, null);
			if (cursor != null) {

				if (cursor.moveToFirst()) {

					String urientry = cursor.getString(cursor
							.getColumnIndex("uri"));
					mUri = urientry;
					String portrait_crc = cursor.getString(cursor
							.getColumnIndex("portrait_crc"));
					mPortrait_crc = portrait_crc;
					String localName = cursor.getString(cursor
							.getColumnIndex("local_name"));
					String nickNamec = cursor.getString(cursor
							.getColumnIndex("nick_name"));
					String sid = cursor.getString(cursor
							.getColumnIndex("sid"));
					impresa = cursor
							.getString(cursor
									.getColumnIndex("impresa"));
					// Display name falls back from local_name to nick_name to sid before
					// formatting; for example, an empty local name with nick name "Li" gives "Li".
					if (!TextUtils.isEmpty(localName)) {
						nickName = localName;
					} else {
						nickName = TextUtils.isEmpty(nickNamec) ? "" : nickNamec;
					}
					if (TextUtils.isEmpty(nickName)) {
						nickName = sid;
					}
					nickName = NameFormatter.format(nickName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	protected void setContactImg(ImageView iv) {
		// Portrait base URL is the per-account config value with a fixed path appended; mUri and
		// mPortrait_crc are added as request parameters.
		String mPortraitUrl = ConfigReader.getConfigValue(this,
				Account2.getLoginName(), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";

		String mPortraitApiUrl = PrinofenConfig.buildRequestUrl(mPortraitUrl,
				mUri, mPortrait_crc);

		File file = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

		// The cache key is the public portrait folder, and the crc is the tag, so a new crc gives
		// a different image request.
		ImageDisplayOptions option = new ImageDisplayOptions();
		option.key = file.getAbsolutePath();
		option.url = mPortraitUrl + mUri;
		option.path = mUri;
		option.tag = mPortrait_crc;
		option.loadingResId = 0;
		option.useCache = true;

		ImageDisplayer.displayImage(this, mPortraitApiUrl, iv, option,
				R.drawable.default_icon_contact);
	}

	@Override
	public void onClick(View v) {

		// Both the end-video and hang-up ids just finish the activity; session teardown is left to
		// onDestroy and subclasses.
		switch (v.getId()) {
		case R.id.end_video_btn:
			this.finish();
			break;
		case R.id.hangup_bt:
			this.finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	/**
	 * Fills the single placeholder in the oldcontent string with the video or audio call word,
	 * chosen by isVideo.
	 */
	public String returnFullSring(Context context, int oldcontent) {
		Resources r = context.getResources();
		String mAudioStartingContent;
		if (isVideo) {
			mAudioStartingContent = String.format(context.getString(oldcontent),
					context.getString(R.string.video_call));
		} else {
			mAudioStartingContent = String.format(r.getString(oldcontent),
					r.getString(R.string.audio_call));
		}

		return mAudioStartingContent;
	}

	public String getFormatTimeString(Chronometer cm) {
		// Chronometer text under six characters ("MM:SS") is padded to hours form. "01:05" becomes
		// "00:01:05" and splits to "00","01","05".
		String timestr = (String) cm.getText();
		// 格式化为00:00:00格式
		int lenth = timestr.length();
		if (lenth < 6) {
			timestr = "00:" + timestr;
		}
		String[] strs = timestr.split(":");

		String[] charStr = { "小时", "分", "秒" };

		String curTimeString = "";
		for (int i = 0; i < strs.length; i++) {
			// A part that starts and ends with "0", such as "00", is dropped. Other parts lose one
			// leading zero and get the matching unit from charStr, so "01:05" yields "1" plus the
			// minute unit, then "5" plus the second unit.
			if (strs[i].startsWith("0") && strs[i].endsWith("0")) {
				strs[i] = null;
				continue;
			}

			if (strs[i].startsWith("0")) {
				strs[i] = strs[i].substring(1);

			}
			if (null != strs[i]) {
				strs[i] = strs[i] + charStr[i];
				curTimeString = curTimeString.concat(strs[i]);
			}

		}
		// If every part was dropped, as with "00:00", the result falls back to zero seconds.
		if (TextUtils.isEmpty(curTimeString)) {
			curTimeString = "0秒";
		}
		return curTimeString;
	}

	/**
	 * 挂起时或进通话界面时重新显示通话通知
	 */
	public void resetNotification() {
		((App) getApplication()).updateNotification(false);
	}
	
	/**
	 * 区别双方网络类型
	 */
	public int getPeerNetworkType(String codecType) {
		// SILK is checked first, so a codec string containing both names gives 2.
		if (codecType.contains("SILK")) {
			return 2;
		} else if (codecType.contains("AMR-WB")) {
			return 1;
		}
		return 0;
	}

	/**
	 * 获取自己终端类型
	 */
	public int getPhoneNetworkType() {
		// Wi-Fi gives 2 and a slow network gives 0; any other connection gives 1.
		if (NetworkUtil.isWifi(this)) {
			return 2;
		} else if (NetworkUtil.isSlowNetwork(this)) {
			return 0;
		}
		return 1;
	}

	/**
	 * 获取session type
	 */
	public int getSessionType(String codecType) {
		// Peer 2 with local Wi-Fi gives 2, peer 2 otherwise gives 1, and peers 1 and 0 map to
		// themselves. For example, "AMR-WB" on Wi-Fi gives 1.
		int peerNetType = getPeerNetworkType(codecType);
		int phoneType = getPhoneNetworkType();
		int sessionType = 0;
		if (peerNetType == 2) {
			if(phoneType == 2){
				sessionType = 2;
			}
			else{
				sessionType = 1;
			}
		} else if (peerNetType == 1) {
			sessionType = 1;
		} else if (peerNetType == 0) {
			sessionType = 0;
		} 
		return sessionType;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isDialogState == false && DebugLog.enabled) {
			DebugLog.log("BaseCallActivity-->onResume");
		}
		
	};

	@Override
	protected void onDestroy() {
		
		// The phone receiver is unregistered before super.onDestroy so it cannot call
		// doReceivePhone on a destroyed screen.
		if (mPhoneReceiver != null) {
			unregisterReceiver(mPhoneReceiver);
			mPhoneReceiver = null;
		}
		super.onDestroy();
		SdpData.getInstance().setInDialog(false);
		// Only a call still in the invite state needs the ringing and wake lock undone. The
		// keyguard is re-enabled in either case.
		if (isDialogState == true) {
			quitDialog();
		} else {
			if (keyguardLock != null) {
				keyguardLock.reenableKeyguard();
			}
			if(DebugLog.enabled){
				DebugLog.log("BaseCallActivity-->onDestroy");
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During an unanswered invite, Back is consumed with no action, so only accept or refuse
		// can leave the screen.
		if (isDialogState == true && KeyEvent.KEYCODE_BACK == keyCode) {

		} else {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				// The dialog is built anew on each Back press from the current chatStatus rather
				// than through the managed showDialog cache.
				onCreateDialog(chatStatus).show();
				return true;
			} else if (KeyEvent.KEYCODE_HOME == keyCode) {
				((App) getApplication()).showCallNotification(false);
			}

			return super.onKeyDown(keyCode, event);
		}

		return true;
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		// Both prompts act alike: the cancel-labelled positive button only dismisses, and the
		// ok-labelled negative button ends the call.
		if (DIALOG_BACK_CHATING == chatStatus) {

			dlg = new AlertDialogF.AlertDialogBuilder(this)
					.setTitle(R.string.public_dialog_title)
					.setMessage(R.string.tips_audio_chat_staring)
					.setPositiveButton(R.string.dialog_cantel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Once transport has started, hang up. Before that, a caller
									// cancels the invite; a callee stops the timeout first, then
									// hangs up.
									if (startTransport) {
										doHangUpVideo();
									} else {
										if (AVControlLogic.getInstance(
												getApplicationContext())
												.isCaller()) {
											doCancleVideo();
										} else {
											if (timeOut != null) {
												timeOut.cancel();
												timeOut = null;
											}
											doHangUpVideo();
										}
									}
								}
							}).create();

			// The dialog can only be closed with its buttons, not by touching outside or pressing
			// Back.
			if (dlg != null) {
				dlg.setCanceledOnTouchOutside(false);
				dlg.setCancelable(false);
			}
		} else if (DIALOG_BACK_CHATING + 1 == chatStatus) {
			dlg = new AlertDialogF.AlertDialogBuilder(this)
					.setTitle(R.string.public_dialog_title)
					.setMessage((R.string.tips_video_chat_staring))
					.setPositiveButton(R.string.dialog_cantel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (startTransport) {
										doHangUpVideo();
									} else {
										if (AVControlLogic.getInstance(
												getApplicationContext())
												.isCaller()) {
											doCancleVideo();
										} else {
											if (timeOut != null) {
												timeOut.cancel();
												timeOut = null;
											}
											doHangUpVideo();
										}
									}
								}
							}).create();
			
			if (dlg != null) {
				dlg.setCanceledOnTouchOutside(false);
				dlg.setCancelable(false);
			}
		} else {
			dlg = super.onCreateDialog(id);
		}
		return dlg;
	}
	
	protected void doCancleVideo(){
		// Writes the cancel tip with the call type word, ends the AV session, then routes through
		// onFinishVideo.
		addVideoChatTip(String.format(
				getString(R.string.has_cancel_videochat), isVideo ? getString(R.string.video_call)
						: getString(R.string.audio_call)));
		LogWriter.logVideo("主叫取消会话");
		AVControlLogic.getInstance(getApplicationContext()).finishAVSession();
		onFinishVideo();
	}

	/**
	 * 主动挂断视频 参数
	 */
	protected void doHangUpVideo() {
		// The tip adds the elapsed time from mChronometer, so mChronometer must be set before this
		// runs.
		addVideoChatTip(returnFullSring(this, R.string.notify_server_hangup1)
				+ getFormatTimeString(mChronometer));
		LogWriter.logVideo("主动挂断会话");
		AVControlLogic.getInstance(getApplicationContext()).finishAVSession();
		onFinishVideo();
	}

	/**
	 * 写入音视频通话的提醒
	 */
	public void addVideoChatTip(String text) {
		// The shared static flag lets only the first tip per call through; later calls return
		// without sending anything.
		if (AVLogic.isWriteTip) {
			return;
		} else {
			AVLogic.isWriteTip = true;
		}
		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", text);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent()
				.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
		if (isVideo) {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
					"text/video_online");
		} else {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
					"text/voice");
		}
		intent.putExtra("CONVERSATION_TARGET_URI",
				NetworkUtil.buildUriFromSid(getIntent().getStringExtra(
						"cn.com.prinofen.logic.MessageLogic.EXTRA_SID")));

		// SEND_FLAG is "0" when this side placed the call and "1" when it received it.
		if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
			intent.putExtra("SEND_FLAG", "0");
		} else {
			intent.putExtra("SEND_FLAG", "1");
		}
		sendAction(intent);
	}

	protected void onFinishVideo() {
		// A caller is sent to the conversation unless it came from one. A callee is sent there
		// unless the app's stored string already equals the peer's user id. Either way the
		// activity finishes.
		if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
			// 开始会话
			if(!bComeFormConversation){
				Intent intent = new Intent(this, ConversationActivity.class);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
						getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
						getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
	
				intent.putExtra(
						"CONVERSATION_ISNEEDBACK",
						getIntent() != null ? getIntent().getBooleanExtra(
								"CONVERSATION_ISNEEDBACK", false) : false);
				startActivity(intent);
			}
		}else{
			
			String userId =  getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
			
			if(mApp.getStoreString() == null || !mApp.getStoreString().equals(userId))
			{
				Intent intent = new Intent(this, ConversationActivity.class);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
						getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
						getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
				
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE",
						nickName);
				intent.putExtra("CONVERSATION_TARGET_URI",
						mUri);
				startActivity(intent);
			}
		}
		finish();
	};
}
