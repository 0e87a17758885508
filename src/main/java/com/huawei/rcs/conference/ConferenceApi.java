/*
 * Static front end for conference calls over SciCall and SciMedia. initiateApi keeps the context
 * and registers one SciConfCb callback, which turns stack events into ConferenceSessionListener
 * calls after mapping stack codes onto the SESSION_TERMINATED_* and PARTICIPANT_STATE_* constants.
 * initiateConference disables the keyguard and takes wake and Wi-Fi locks before checking the
 * login; the locks are given back on a failed login or when a termination event arrives, which
 * also plays a busy or failure tone for 2.5 seconds. All state is static, and initiateApi and
 * setConferenceSessionListener must both run before events arrive, because the event path uses
 * mContext and mListener directly.
 */
package com.huawei.rcs.conference;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import com.huawei.sci.SciCall;
import com.huawei.sci.SciConfCb;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;

public class ConferenceApi {

	/**
	 * Also used as the tag for the keyguard, wake and Wi-Fi locks.
	 */
	private static final String TAG = ConferenceApi.class.getName();

	private static Context mContext;
	/**
	 * Non-null only while a termination tone is playing; terminateSession checks it to choose
	 * between silencing the tone and ending the call.
	 */
	private static MediaPlayer mediaPlayerTerminate = null;
	/**
	 * Static although set through an instance method, so one listener serves every conference.
	 */
	private static ConferenceSessionListener mListener;
	/**
	 * These three locks are held from initiateConference until a failed login check or a
	 * termination event.
	 */
	private static WifiManager.WifiLock wifiLock;
	private static PowerManager.WakeLock wakeLock;
	private static KeyguardManager.KeyguardLock keyguardLock;

	/** Session terminated */
	public static final int SESSION_TERMINATED_NORMAL = 0;
	public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
	public static final int SESSION_TERMINATED_BUSY = 2;

	public static final int PARTICIPANT_STATE_IDLE = 0;
	public static final int PARTICIPANT_STATE_BOOKED = 1;
	public static final int PARTICIPANT_STATE_CALLING = 2;
	public static final int PARTICIPANT_STATE_ALERTING = 3;
	public static final int PARTICIPANT_STATE_CONNECTED = 4;
	public static final int PARTICIPANT_STATE_DISCONNECTED = 5;

	/**
	 * Each handler returns 0 to the stack no matter what the listener returns.
	 */
	private static SciConfCb.Callback sciConfCb = new SciConfCb.Callback() {

		@Override
		public int sciConfCbTalking(long confHdl, long status) {
			receiveConferenceEstablished(confHdl);
			return 0;
		}

		@Override
		public int sciConfCbTermed(long confHdl, long reason_code, long err) {
			// reason_code is not used; only err is mapped to a SESSION_TERMINATED_* value.
			receiveConferenceTerminated(confHdl, mapScTerminatedCodeToSa(err));
			return 0;
		}

		@Override
		public int sciConfCbPtptUpdt(long confHdl, long status, String ptptUri, long ptptStatus) {
			// The participant URI is turned into a number through getConfPtptNum, so the
			// listener's uri argument gets that number; the conference status argument is not
			// passed on.
			receiveParticipantUpdate(confHdl, SciCall.getConfPtptNum(confHdl, ptptUri), mapScParticipantStateCodeToSa(ptptStatus));
			return 0;
		}
	};

	public interface ConferenceSessionListener {
		public int onConferenceEstablished(long sessionID);
		public int onConferenceTerminated(long sessionID, long reason);
		public int onParticipantUpdate(long sessionID, String uri, long state);
	}

	/**
	 * Calling again replaces the stored context and registers the same callback object again.
	 */
	public static void initiateApi(Context cx) {
		mContext = cx;
		SciConfCb.setCallback(sciConfCb);

		SciLog.d(TAG, "Conference API is loaded");
	}

	public static long initiateConference(long[] handles, String[] numbers) {
		SciLog.d(TAG, "Initiate an conference");

		// Locks are taken before the login check so the screen wakes at once; the failure branch
		// below releases them again.
		acquierKeybuardWakeWifiLocks();

		// Any login status other than 1 counts as not connected and gives -1.
		if (1 != SciSys.getServerLoginStatus()) { // 登录到IMS失败
			SciLog.d(TAG, "Service is not connected to IMS");
			releaseKeybuardWakeWifiLocks();
			return -1;
		}

		// One-element array used as an output parameter: the result is whatever SciCall.conf
		// stored in handle[0], which starts as 0.
		long[] handle = {0};
		SciCall.conf(0, handle, handles, numbers);
		return handle[0];
	}

	public static void switchSpeaker() {
		SciMedia.switchSpk();
	}

	public static void switchSpeakerTo(int flag) {
		SciMedia.switchSpkTo(flag);
	}

	public static int getSpeaker() {
		return SciMedia.getSpkPos();
	}

	public boolean isAbleToInitConference() {
		return SciCall.canConf();
	}

	public static long getForegroundConference() {
		return SciCall.getFgConf();
	}

	/**
	 * 获取当前所有conference的数量
	 */
	public static long getConferenceAmount() {

		// Walks every call by index and counts those whose type is 3, so ordinary calls are left
		// out of the total.
		long count = SciCall.getCallCount();
		long numOfConf = 0;

		for (long i = 0; i < count; i++) {
			long handle = SciCall.getCallId(i);
			long type = SciCall.getCallType(handle);
			// call type 3 is a conference
			if (3 == type) {
				numOfConf++;
			}
		}

		return numOfConf;
	}

	/**
	 * 结束当前通信，停止这次通信的系统行为。
	 */
	public static void terminateSession(long sessionID) {

		// The tone only starts from the termination event, so while it plays the conference has
		// already ended; this call then only stops the tone and does not call SciCall.term.
		if(mediaPlayerTerminate != null)
			stopTerminateTone();
		else
			SciCall.term(sessionID, 0);

	}

	/**
	 * 邀请联系人加入
	 */
	public static void conferenceInvite(long sessionID, long[] calleeHandles, String[] callees) {
		SciCall.confInvite(sessionID, calleeHandles, callees);
	}

	/**
	 * 获取会议中的参与者数量
	 */
	public static long getParticipantAmount(long sessionID) {
		return SciCall.getConfPtptCount(sessionID);
	}

	/**
	 * 如果会议中尚有终端未加入，可查询会议主席终端内会议中尚未参加的用户数量。
	 */
	public static long getParticipantLeftAmount(long sessionID) {
		return SciCall.getConfLeftCount(sessionID);
	}

	public static String getParticipantByIndex(long sessionID, long index) {
		String uri = SciCall.getConfPtptUri(sessionID, index);
		return SciCall.getConfPtptNum(sessionID, uri);
	}

	/**
	 * Get participant state
	 */

	public static long getParticipantState(long sessionID, String uri) {
		long ret = SciCall.getConfPtptStatus(sessionID, uri);

		return mapScParticipantStateCodeToSa(ret);
	}

	/**静音当前conference的MIC*/
	public static void stopAudio(long sessionID) {
		SciCall.audioStop(sessionID);
	}

	/**取消静音当前conference的MIC*/
	public static void startAudio(long sessionID) {
		SciCall.audioStart(sessionID);
	}

	/**
	 * 发送Dtmf（0-9 映射为 0-9，* 为 10，# 为 11）
	 */
	public static void sendDtmf(long sessionID, String strDigit) {

		// Exactly one character is accepted: "0"–"9" map to 0–9, "*" to 10 and "#" to 11; anything
		// else, including longer strings, is logged and nothing is sent.
		int dtmfConst = 0;

		if (strDigit.equals("0"))
			dtmfConst = 0;
		else if (strDigit.equals("1"))
			dtmfConst = 1;
		else if (strDigit.equals("2"))
			dtmfConst = 2;
		else if (strDigit.equals("3"))
			dtmfConst = 3;
		else if (strDigit.equals("4"))
			dtmfConst = 4;
		else if (strDigit.equals("5"))
			dtmfConst = 5;
		else if (strDigit.equals("6"))
			dtmfConst = 6;
		else if (strDigit.equals("7"))
			dtmfConst = 7;
		else if (strDigit.equals("8"))
			dtmfConst = 8;
		else if (strDigit.equals("9"))
			dtmfConst = 9;
		else if (strDigit.equals("*"))
			dtmfConst = 10;
		else if (strDigit.equals("#"))
			dtmfConst = 11;
		else {
			SciLog.d(TAG, "Unknown dtmf");
			return;
		}

		// The cast sends the code value, not the printed digit: "5" becomes char 5, not '5'.
		SciCall.dtmf(sessionID, (char) dtmfConst);
	}

	public static void holdAudio(long callHandle) {
		SciCall.audioHold(callHandle);
	}

	public static void unholdAudio(long callHandle) {
		SciCall.audioUnHold(callHandle);
	}

	public static boolean isAbleToConferenceInvite(long sessionID) {
		long countLeft = SciCall.getConfLeftCount(sessionID);
		// True only while getConfLeftCount is above zero.
		return (countLeft > 0) ? true : false;
	}

	public static boolean isAbleToHold(long callHandle) {
		return SciCall.canHold(callHandle);
	}

	public boolean isAbleToUnhold(long callHandle) {
		return SciCall.canUnHold(callHandle);
	}

	public boolean isAudioStop(long sessionID) {
		return SciCall.isStopAudio(sessionID);
	}

	public void setConferenceSessionListener(ConferenceSessionListener listener) {
		mListener = listener;
	}

	/**
	 * Any tone already playing is stopped first, so at most one MediaPlayer exists. Sounds are
	 * found by name among the app's raw resources: BUSY uses "busy", NOT_AVAILABLE uses
	 * "call_failed", and NORMAL plays nothing. A missing resource gives id 0 and no tone.
	 */
	private static void startTerminateTone(long reason) {
		stopTerminateTone();
		String packageName = mContext.getPackageName();
		int soundId = 0;
		switch ((int)reason) {
		case SESSION_TERMINATED_BUSY:
			soundId = mContext.getResources().getIdentifier("busy", "raw", packageName);
			break;

		case SESSION_TERMINATED_NOT_AVAILABLE:
			soundId = mContext.getResources().getIdentifier("call_failed", "raw", packageName);
			break;
		case SESSION_TERMINATED_NORMAL:
			break;
		}

		if (0 != soundId) {
			mediaPlayerTerminate = MediaPlayer.create(mContext, soundId);
			if (null != mediaPlayerTerminate) {
				// Loops so the sound keeps repeating until the delayed stop 2500 ms later, unless
				// terminateSession stops it earlier.
				mediaPlayerTerminate.setLooping(true);
				mediaPlayerTerminate.start();
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						stopTerminateTone();
					}
				}, 2500);
			}
		}
	}

	/**
	 * Calling it again does nothing; clearing the field is how terminateSession knows no tone is
	 * playing.
	 */
	private static void stopTerminateTone() {
		if (mediaPlayerTerminate != null) {
			mediaPlayerTerminate.stop();
			mediaPlayerTerminate.release();
			mediaPlayerTerminate = null;
		}
	}

	private static void acquierKeybuardWakeWifiLocks() {

		SciLog.d(TAG, "makeSureScreenIsOn is called");

		// Existing locks are released first so repeated calls do not pile up keyguard, wake or
		// Wi-Fi locks.
		releaseKeybuardWakeWifiLocks();
		KeyguardManager manager = (KeyguardManager) mContext
				.getSystemService(mContext.KEYGUARD_SERVICE);
		keyguardLock = manager.newKeyguardLock(TAG);
		keyguardLock.disableKeyguard();

		PowerManager pm = (PowerManager) mContext
				.getSystemService(mContext.POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP switches the screen on at once instead of only
		// keeping it on.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		wakeLock.acquire();

		WifiManager wfm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wfm.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
		wifiLock.acquire();
	}

	/**
	 * Each lock that is released is set to null, so a second call skips it.
	 */
	private static void releaseKeybuardWakeWifiLocks() {
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
		if (null != wakeLock) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}

		if (null != wifiLock)
			if (wifiLock.isHeld()) {
				wifiLock.release();
				wifiLock = null;
			}
	}

	private static void receiveConferenceEstablished(long sessionID) {
		SciLog.d(TAG, "receiveConferenceEstablished, sessionId: " + sessionID);
		mListener.onConferenceEstablished(sessionID);
	}

	private static void receiveConferenceTerminated(long sessionID, long reason) {
		SciLog.d(TAG, "receiveConferenceTerminated, sessionId: " + sessionID + "reason: " + reason);
		// The tone starts before the locks are released and before the listener is told.
		startTerminateTone(reason);
		releaseKeybuardWakeWifiLocks();
		mListener.onConferenceTerminated(sessionID, reason);
	}

	private static void receiveParticipantUpdate(long sessionID, String uri, long state) {
		SciLog.d(TAG, "receiveParticipantUpdate, sessionId: " + sessionID + "state: " + state);
		mListener.onParticipantUpdate(sessionID, uri, state);
	}



	// sc -> sa
	private static long mapScTerminatedCodeToSa(long reason) {
		// Unknown codes fall back to NOT_AVAILABLE, so an err of 7 gives 1 and plays the
		// "call_failed" tone.
		long mapped = SESSION_TERMINATED_NOT_AVAILABLE;

		switch ((int)reason) {
		case 0:
			mapped = SESSION_TERMINATED_NORMAL;
			break;
		case 1:
			mapped = SESSION_TERMINATED_NOT_AVAILABLE;
			break;
		case 2:
			mapped = SESSION_TERMINATED_BUSY;
			break;
		default:
			SciLog.d(TAG, "mapScTerminatedCodeToSa, Unknown code from SC");
			break;

		}
		return mapped;
	}

	// sc -> sa
	public static long mapScParticipantStateCodeToSa(long code) {
		// Unknown codes fall back to IDLE, e.g. 9 maps to 0; codes 0–5 keep their value.
		long mapped = PARTICIPANT_STATE_IDLE;

		switch ((int)code) {
		case 0:
			mapped = PARTICIPANT_STATE_IDLE;
			break;
		case 1:
			mapped = PARTICIPANT_STATE_BOOKED;
			break;
		case 2:
			mapped = PARTICIPANT_STATE_CALLING;
			break;
		case 3:
			mapped = PARTICIPANT_STATE_ALERTING;
			break;
		case 4:
			mapped = PARTICIPANT_STATE_CONNECTED;
			break;
		case 5:
			mapped = PARTICIPANT_STATE_DISCONNECTED;
			break;
		default:
			SciLog.d(TAG, "mapScParticipantStateCodeToSa, Unknown code from SC");
			break;
		}

		return mapped;
	}
}
