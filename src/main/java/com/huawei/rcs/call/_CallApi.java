/*
 * Connects the app to the native call SDK: it starts and answers audio, video, video-share,
 * supplementary-service and conference calls, and turns SDK events into in-process broadcasts.
 * Outgoing calls build a CallSession, pass the ability check, ask the SDK for a session id, and
 * are stored in callSessionsHash under that id. The SDK callbacks near the end of the class find
 * the same map entries, update their status or type, and broadcast them with PARAM_CALL_SESSION.
 * Around these steps the class drives system audio (mode, speaker, focus, Bluetooth SCO), ring,
 * ringback, call-wait and termination tones, vibration, and keyguard, wake and Wi-Fi locks. All
 * state is static, and initiateApi must run before the other methods because it sets mContext and
 * audioManager.
 */
package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.huawei.hme.Audio;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciAudioManager;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCall.RECT;
import com.huawei.sci.SciCall.VIDEO_WIN;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciCallLogCb;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciVshrCb;
import com.huawei.sci.SciXBuffer;
import com.huawei.videoengine.ViERenderer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class _CallApi {
    /**
     * Order matters here: the context and audio manager are stored before any step that reads them
     * (screen size lookup, receiver registration), and the SDK is initialised before its three
     * callback objects are installed, so later events reach the handlers in this class.
     */
    public static void initiateApi(Context context) {
        setProviderAuth(context);
        mContext = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        CallLogs.createInstance(context);
        SciCall.initial();
        SciCallCb.setCallback(sciCallCb);
        SciCallLogCb.setCallback(sciCallLogCb);
        SciVshrCb.setCallback(sciVshrCb);
        setScreenKernelCpuFrequencyInfo();
        registerCSCallStatusChangeReceiver();
        
        // Missed calls reported by another component arrive through this receiver and are written
        // to the call log by missCallReceiver; closeApi removes it again.
        mContext.registerReceiver(missCallReceiver, new IntentFilter("com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED"));
        SciLog.d(TAG, "CallApi initiateApi: Call API is initiated");
    }
    
    /**
     * Looks through the providers declared by this application's own package and gives
     * RichAddressBookProvider the authority declared for it, matching the class name without
     * regard to case. If the package lookup fails, or no provider matches, no authority is set.
     */
    private static void setProviderAuth(Context context) {
        PackageInfo packageInfo;
        ProviderInfo[] providers = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(),
                    PackageManager.GET_PROVIDERS);
            providers = packageInfo.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if ("com.huawei.rcs.call.RichAddressBookProvider"
                            .equalsIgnoreCase(provider.name)) {
                        RichAddressBookProvider.setAuth(provider.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same effect as initiateApi.
     */
    public static void init(Context context) {
        initiateApi(context);
    }

    public static boolean isEnteredConference() {
        return isEnteredConference;
    }

    /**
     * Only valid after initiateApi, because both receivers and mContext come from there; calling
     * it twice would try to unregister receivers that are already gone.
     */
    public static void closeApi() {
        Audio.onDestroy();
        unregisterCSCallStatusChangeReceiver();
        mContext.unregisterReceiver(missCallReceiver);
    }

    /**
     * Outgoing audio call. The returned session always exists: on a failed ability check it
     * carries the error code set by checkInitiateCallAbility, on an SDK failure error code 1, and
     * in both cases it keeps the placeholder session id 255 and is not recorded in
     * callSessionsHash.
     */
    public static CallSession initiateAudioCall(String contact) {
        SciLog.d(TAG, "CallApi initiateAudioCall: Initiate an audio call session with "
                + contact);
        CallSession callSession = initCallSession(contact,
                CALL_TYPE_AUDIO,
                2,
                false);

        if (checkInitiateCallAbility(callSession) == 0) {
            // One-element array used as an out parameter; the SDK writes the new session id into
            // slot 0.
            long[] sessionId = new long[] {
                0L
            };

            long rc = SciCall.audio(contact, 0, sessionId);
            if (rc != 0) {
                SciLog.d(TAG, "CallApi initiateAudioCall: initiate audio call failed");
                callSession.setErrCode(1);
            } else {
                SciLog.d(TAG, "initiateAudioCall isAdaptedPhone:" + isAdaptedPhone()
                        + " current device" + android.os.Build.MODEL);
                // On the two device models listed in isAdaptedPhone no local ringback is
                // scheduled; on others playLocalRingBack runs after the SDK's configured delay
                // unless receiveCallSessionAlerted cancels it first.
                if (!isAdaptedPhone()) {
                    handler.postDelayed(playLocalRingBack,
                            SciCall.getLocalRingDelayTime());
                }
                // Locks and saved audio settings are taken only when this is the only call the SDK
                // holds, so starting a second call keeps the system audio configuration saved by
                // the first one.
                if (1L == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                callSession.setSessionId(sessionId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }
    
    /**
     * Same flow as initiateAudioCall, but also hands the SDK an extension-parameter buffer that
     * holds the URI format. The buffer is deleted on every path: after a failed check, after a
     * failed SDK call, and after a successful one.
     */
    public static CallSession initiateAudioCallWithExtParas(String contact, Intent intent) {
        CallSession callSession = initCallSession(contact,
                CALL_TYPE_AUDIO,
                2,
                false);
        int extparasBufId = SciXBuffer.XBufCreate("mExtParasBufID");
        int uriFormat = URI_DIAL_CALL;

        // parse uri format info from intent
        if (intent != null) {
            // Without an intent, or without the extra, the format stays URI_DIAL_CALL (0).
            uriFormat = intent.getIntExtra(EN_CALL_AUDIO_EXTPARAS_URI_FORMAT, URI_DIAL_CALL);
        }
        SciXBuffer.XBufAddInt(extparasBufId, EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT, uriFormat);

        SciLog.d(TAG,
                "CallApi initiateAudioCallWithExtParas: Initiate an audio call session with "
                        + contact + ", uri format " + uriFormat);

        // The SDK never sees the buffer on this branch, so it is deleted here.
        if (checkInitiateCallAbility(callSession) != 0) {
            SciXBuffer.XBufDelete(extparasBufId);
        } else {
            long[] sessionId = new long[] {
                    0L
            };

            long rc = SciCall.audioWithExtParas(contact, 0, sessionId, extparasBufId);
            if (rc != 0) {
                SciLog.d(TAG,
                        "CallApi initiateAudioCallWithExtParas: initiate audio call failed");
                callSession.setErrCode(1);
                SciXBuffer.XBufDelete(extparasBufId);
            } else {
                //No use for extparaBuf now
                SciXBuffer.XBufDelete(extparasBufId);
                SciLog.d(TAG, "initiateAudioCallWithExtParas isAdaptedPhone:"
                        + isAdaptedPhone() + " current device" + android.os.Build.MODEL);
                if (!isAdaptedPhone()) {
                    handler.postDelayed(playLocalRingBack, SciCall.getLocalRingDelayTime());
                }
                if (1L == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                callSession.setSessionId(sessionId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * Supplementary-service call: the dialled number comes from the SDK for the given type. Unlike
     * plain audio calls, audio settings and locks are taken before the SDK request, so on failure
     * they are undone, but only when the SDK reports no remaining calls.
     */
    public static CallSession initiateSsopCall(int ssopType, String ssopParam) {
        String ssopNumber = SciCall.getSSOpNumber(ssopType);
        SciLog.d(TAG, "CallApi initiateSsopCall: ssopType " + ssopType + ", contact"
                + ssopNumber);
        CallSession callSession = initCallSession(ssopNumber,
                CALL_TYPE_AUDIO,
                2,
                false);
        if (checkInitiateCallAbility(callSession) == 0) {
            configInitCallAudioSettings(false);
            acquireKeyguardWakeWifiLocks();
            long[] sessionId = new long[] {
                0L
            };
            long rc = SciCall.SSOp(ssopType, ssopParam, 0, sessionId);
            if (rc != 0) {
                SciLog.d(TAG, "CallApi initiateSsopCall: initiate ssop call failed");
                callSession.setErrCode(1);
                if (0L == SciCall.getCallCount()) {
                    restoreSystemAudioConfig();
                    releaseKeyguardWakeWifiLocks();
                }
            } else {
                callSession.setSessionId(sessionId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * Same as initiateVideoCall(String): both windows are zero rectangles at the origin.
     */
    public static CallSession initiateVideoCallX(String contact) {
        return initiateVideoCall(contact, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static CallSession initiateVideoCall(String contact) {
        return initiateVideoCall(contact, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Starts a video-share session with an empty local window. On success the session is recorded
     * with origin type 8 and the video-share type set again explicitly; no ring, audio or lock
     * handling is done for shares.
     */
    public static CallSession initiateVideoShare(String contact) {
        SciLog.d(TAG, "CallApi initiateVideoShare: Initiate an video share session with "
                + contact);
        CallSession videoShareSession = initCallSession(contact,
                CALL_TYPE_VIDEOSHARE,
                8,
                false);
        if (checkInitiateCallAbility(videoShareSession) == 0) {
            VIDEO_WIN localWin = new VIDEO_WIN();
            localWin.stRect = new RECT();
            localWin.stRect.dwX = 0;
            localWin.stRect.dwY = 0;
            localWin.stRect.dwHeight = localWin.stRect.dwWidth = 0;

            long[] sessionId = new long[] {
                0L
            };
            long rc = SciCall.videoShare(contact, 0, localWin, sessionId);
            if (rc != 0) {
                SciLog.d(TAG,
                        "CallApi initiateVideoShare: initiate video share failed");
                videoShareSession.setErrCode(1);
            } else {
                videoShareSession.setSessionId(sessionId[0]);
                videoShareSession.setOriginType(8);
                videoShareSession.setType(CALL_TYPE_VIDEOSHARE);
                recordCallSession(videoShareSession);
            }
        }
        return videoShareSession;
    }

    /**
     * Answers an incoming video share with an empty local window and returns the SDK result code
     * unchanged.
     */
    public static int acceptVideoShare(long sessionId) {
        SciLog.d(TAG, "acceptVideoShare sessionId:" + sessionId);
        VIDEO_WIN localWin = new VIDEO_WIN();
        localWin.stRect = new RECT();
        localWin.stRect.dwX = 0;
        localWin.stRect.dwY = 0;
        localWin.stRect.dwHeight = localWin.stRect.dwWidth = 0;
        return SciCall.videoShareAnswer(sessionId, 0, localWin);
    }

    public static void switchCamera() {
        SciMedia.switchCam();
    }

    public static int getCameraCount() {
        return SciMedia.getCameraCount();
    }

    public static int getCameraRotate() {
        return SciMedia.getCameraRotate();
    }

    public static int getCameraRotateById(int cameraId) {
        return SciMedia.getCameraRotateByID(cameraId);
    }

    /**
     * Same call as getCameraRotateById.
     */
    public static int getCameraRotateByCameraId(int cameraId) {
        return SciMedia.getCameraRotateByID(cameraId);
    }

    public static void switchCameraTo(int camPos) {
        SciMedia.switchCamTo(camPos);
    }

    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    public static int setCameraRotate(int rotate) {
        return SciCall.setVideoCameraRotate(rotate);
    }

    public static int setDisplayType(int displayType) {
        return SciCall.setVideoDisplayType(displayType);
    }

    public static int setVideoPrefer(int videoSize) {
        return SciCall.setVideoPreferSize(videoSize);
    }

    public static void switchSpeaker() {
        SciMedia.switchSpk();
    }

    public static void switchSpeakerTo(int spkPos) {
        SciMedia.switchSpkToX(spkPos);
    }

    public static int setVideoConfigSet(int videoConfigSetId) {
        return SciCall.setVideoConfigSet(videoConfigSetId);
    }

    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    public static SurfaceView createLocalVideoView(Context context) {
        return ViERenderer.CreateLocalRenderer(context);
    }

    /**
     * The surface argument is not passed on; the renderer's single local render resource is freed
     * whatever view is given.
     */
    public static void deleteLocalVideoView(SurfaceView surface) {
        ViERenderer.FreeLocalRenderResource();
    }

    /**
     * The remote view is also registered with the HME video renderer, so it must come from this
     * method rather than a plain SurfaceView.
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        SurfaceView sv = ViERenderer.CreateRenderer(context, true);
        SciHmeVideo.createHMERender(sv);
        return sv;
    }

    public static void deleteRemoteVideoView(SurfaceView surface) {
        ViERenderer.setSurfaceNull(surface);
    }

    public static boolean isAbleToInitAudioCall() {
        return SciCall.canAudio();
    }

    public static boolean isAbleToInitVideoCall() {
        return SciCall.canVideo();
    }

    public static long getForegroundCallSessionId() {
        return SciCall.getFgCall();
    }

    /**
     * Counts only audio and video calls among the SDK's calls, leaving out video shares. Example:
     * the SDK holds 3 calls, one a share (type 2) and two audio (type 0), so the result is 2.
     * receiveCallSessionTerminated uses this count to decide whether a conference is still
     * running.
     */
    public static long getCallSessionAmount() {

        long callAmount = SciCall.getCallCount();
        long callSessionAmount = 0;
        for (long i = 0; i < callAmount; i = i + 1) {
            long sessionId = SciCall.getCallId(i);
            int type = SciCall.getCallType(sessionId);
            if (CALL_TYPE_AUDIO == type || CALL_TYPE_VIDEO == type) {
                callSessionAmount = callSessionAmount + 1;
            }
        }
        return callSessionAmount;
    }

    public static boolean isInRcsCall() {
        return SciCall.getCallCount() > 0;
    }

    public static long getFgAudioCallId() {
        return SciCall.getFgAudioCall();
    }

    public static long getFgCallId() {
        return SciCall.getFgCall();
    }

    /**
     * Returns null when no session was ever recorded, or when the SDK's foreground id has no entry
     * in the map (for example a call started outside this class).
     */
    public static CallSession getFgCallSession() {
        CallSession fgCallSession = null;

        if (null == callSessionsHash) {
            SciLog.d(TAG, "CallApi getFgCallSession callSessionsHash is null");
        } else {
            long fgSessionId = SciCall.getFgCall();
            fgCallSession = callSessionsHash.get(fgSessionId);
        }
        return fgCallSession;
    }

    /**
     * Ring tone and vibration are stopped first so they do not go on once the call is answered.
     */
    public static void acceptAudioCall(long sessionId) {
        stopRingTone();
        stopVibrate();
        SciCall.audioAnswer(sessionId, 0);
    }

    public static void acceptVideoCallX(long sessionId) {
        acceptVideoCall(sessionId, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Local tones are stopped before the SDK ends the call. The local preview is hidden only when
     * the foreground call is a video call. The system audio restore afterwards only happens if at
     * most one call remains and no circuit-switched call exists.
     */
    public static void terminateCall(long sessionId) {
        stopTerminateTone();
        stopRingTone();
        stopVibrate();
        if (SciCall.existFgVideoCall()) {
            showLocalVideo(sessionId, false);
        }
        SciCall.term(sessionId, 0);
        restoreSystemAudioConfig();
    }

    public static void stopAudio(long sessionId) {
        SciCall.audioStop(sessionId);
    }

    public static void startAudio(long sessionId) {
        SciCall.audioStart(sessionId);
    }

    protected static HashMap<Long, CallSession> getCallSessionHash() {
        return callSessionsHash;
    }

    /**
     * Maps one key to a DTMF code: digits to 0 through 9, "*" to 10 and "#" to 11. These are also
     * the ToneGenerator DTMF tone constants, so the same number is used for the local tone and for
     * the SDK. The microphone is muted while the tone plays so it is not picked up again.
     */
    public static void sendDtmf(long sessionId, String dtmf) {
        int dtmfCode = 0;
        audioManager.setMicrophoneMute(true);

        if (dtmf.equals("0")) {
            dtmfCode = 0;
            playTone(0);

        } else if (dtmf.equals("1")) {
            dtmfCode = 1;
            playTone(1);

        } else if (dtmf.equals("2")) {
            dtmfCode = 2;
            playTone(2);

        } else if (dtmf.equals("3")) {
            dtmfCode = 3;
            playTone(3);

        } else if (dtmf.equals("4")) {
            dtmfCode = 4;
            playTone(4);

        } else if (dtmf.equals("5")) {
            dtmfCode = 5;
            playTone(5);

        } else if (dtmf.equals("6")) {
            dtmfCode = 6;
            playTone(6);

        } else if (dtmf.equals("7")) {
            dtmfCode = 7;
            playTone(7);

        } else if (dtmf.equals("8")) {
            dtmfCode = 8;
            playTone(8);

        } else if (dtmf.equals("9")) {
            dtmfCode = 9;
            playTone(9);

        } else if (dtmf.equals("*")) {
            dtmfCode = 10;
            playTone(10);

        } else if (dtmf.equals("#")) {
            dtmfCode = 11;
            playTone(11);
        } else {
            SciLog.d(TAG, "CallApi sendDtmf: Unknown dtmf");
            audioManager.setMicrophoneMute(false);
            return;
        }

        SciCall.dtmf(sessionId, (char) dtmfCode);

        // The microphone stays muted for CALL_WAIT_TONE_TIME (500 ms) after the SDK is asked to
        // send the digit.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                audioManager.setMicrophoneMute(false);
            }
        }, CALL_WAIT_TONE_TIME);
    }

    /**
     * Plays local key-press feedback. Nothing plays when the ringer is silent or vibrate-only, or
     * when the system DTMF-tone setting is off (a missing setting counts as on). A ToneGenerator
     * that cannot be created is ignored.
     */
    private static void playTone(int dtmfCode) {
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        boolean isDtmfToneEnabled = Settings.System.getInt(mContext.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        ToneGenerator toneGenerator = null;
        try {
            // Volume range (0~100).
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, TONE_RELATIVE_VOLUME);
        } catch (RuntimeException e) {

        }
        if (!isDtmfToneEnabled || (toneGenerator == null)) {
            if (toneGenerator != null) {
                toneGenerator.release();
            }
            return;
        }
        int audioMode = audioManager.getMode();
        // The audio mode is switched to normal only around startTone and put back at once, so an
        // in-call mode is restored before the method returns.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Play specified tone.
        toneGenerator.startTone(dtmfCode, TONE_LENGTH_MS);
        final ToneGenerator playingToneGenerator = toneGenerator;
        // The generator is released once the 150 ms tone is over; releasing it earlier would cut
        // the tone short.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playingToneGenerator.release();
            }
        }, TONE_LENGTH_MS);
        audioManager.setMode(audioMode);
    }

    public static void holdAudio(long sessionId) {
        SciCall.audioHold(sessionId);
    }

    public static void unholdAudio(long sessionId) {
        SciCall.audioUnHold(sessionId);
    }

    public static void stopVideo(long sessionId) {
        SciCall.videoStop(sessionId);
    }

    public static void startVideo(long sessionId) {
        SciCall.videoStart(sessionId);
    }

    public static void addVideoX(long sessionId) {
        addVideo(sessionId, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static void removeVideo(long sessionId) {
        SciCall.rmvVideo(sessionId);
    }

    public static void acceptAddingVideoX(long sessionId) {
        acceptAddingVideo(sessionId, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static void rejectAddingVideo(long sessionId) {
        SciCall.disagreeAddVideo(sessionId);
    }

    public static void moveLocalVideo(long sessionId,
            long dwX,
            long dwY,
            long dwWidth,
            long dwHeight) {
        RECT localRect = new RECT();
        localRect.dwX = dwX;
        localRect.dwY = dwY;
        localRect.dwWidth = dwWidth;
        localRect.dwHeight = dwHeight;
        SciCall.videoMoveLocal(sessionId, localRect);
    }

    public static void moveRemoteVideo(long sessionId,
            long dwX,
            long dwY,
            long dwWidth,
            long dwHeight) {
        RECT remoteRect = new RECT();
        remoteRect.dwX = dwX;
        remoteRect.dwY = dwY;
        remoteRect.dwWidth = dwWidth;
        remoteRect.dwHeight = dwHeight;
        SciCall.videoMoveRemote(sessionId, remoteRect);
    }

    public static void showLocalVideo(long sessionId, boolean isShow) {
        SciCall.videoShowLocal(sessionId, isShow);
    }

    public static void showRemoteVideo(long sessionId, boolean isShow) {
        SciCall.videoShowRemote(sessionId, isShow);
    }

    public static void showVideoWindow(long sessionId) {
        SciCall.videoWinShow(sessionId);
    }

    public static void hideVideoWindow(long sessionId) {
        SciCall.videoWinHide(sessionId);
    }

    public static boolean isAbleToHold(long sessionId) {
        return SciCall.canHold(sessionId);
    }

    public static boolean isAbleToUnhold(long sessionId) {
        return SciCall.canUnHold(sessionId);
    }

    public static boolean isAbleToAddVideo(long sessionId) {
        return SciCall.canAddVideo(sessionId);
    }

    public static int getAudioQos(long sessionId, int[] value) {
        return SciCall.getAudioQoS(sessionId, value);
    }

    public static int getVideoQos(long sessionId, int[] value) {
        return SciCall.getVideoQoS(sessionId, value);
    }

    public static int getExtendPara(long sessionId, int paraId, int[] value) {
        return SciCall.getExtPara(sessionId, paraId, value);
    }

    public static int setVideoPreferSize(int videoSize) {
        return SciCall.setVideoPreferSize(videoSize);
    }

    /**
     * Maps the boolean to the SDK's 1 or 0 flag and returns its result code.
     */
    public static int setVideoHardwareAcc(boolean enable) {
        int rc = 0;
        if (enable) {
            rc = SciCall.setVideoHardwareAcc(1);
        } else {
            rc = SciCall.setVideoHardwareAcc(0);
        }
        return rc;
    }

    /**
     * Volume key presses while ringing silence the ring tone and vibration; the call itself is not
     * touched.
     */
    public static void handleVolumeChanged() {
        SciLog.d(TAG, "CallApi handleVolumeChanged: handleVolumeChanged Enter:");
        stopRingTone();
        stopVibrate();
    }

    /**
     * Returns null when nothing was ever recorded or the id is unknown, for example after the
     * session was removed on termination.
     */
    public static CallSession getCallSessionById(long sessionId) {
        CallSession callSession = null;
        if (null == callSessionsHash) {
            SciLog.d(TAG, "CallApi getCallSessionById callSessionsHash is null");

        } else {
            callSession = callSessionsHash.get(sessionId);
        }
        return callSession;
    }

    public static String getSSOpNumberByType(int type) {
        return SciCall.getSSOpNumber(type);
    }

    /**
     * Conference variant of the audio call: the session is marked as a conference. Unlike
     * initiateAudioCall, local ringback is scheduled on every device.
     */
    protected static CallSession quickJoinAudioConf(String serviceUri,
            String participants,
            String conferenceInfo) {

        SciLog.d(TAG, "CallApi quickJoinAudioConf: Initiate an audio conference session with "
                + serviceUri);
        CallSession callSession = initCallSession(serviceUri,
                CALL_TYPE_AUDIO,
                2,
                true);

        if (checkInitiateCallAbility(callSession) == 0) {
            long[] sessionId = new long[] {
                0L
            };

            long rc = SciCall.quickAudioConf(serviceUri, participants, conferenceInfo, 0, sessionId);
            if (rc != 0) {
                SciLog.d(TAG, "CallApi quickJoinAudioConf: initiate audio conference failed");
                callSession.setErrCode(1);
            } else {
                handler.postDelayed(playLocalRingBack, SciCall.getLocalRingDelayTime());
                if (1L == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                callSession.setSessionId(sessionId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * Video conference variant. Speaker routing for video and the locks are applied after every
     * successful start, not only for the first call.
     */
    protected static CallSession quickJoinVideoConf(String serviceUri,
            String participants,
            String conferenceInfo) {

        SciLog.d(TAG, "CallApi quickJoinVideoConf: Initiate an video conference session with "
                + serviceUri);
        CallSession callSession = initCallSession(serviceUri,
                CALL_TYPE_VIDEO,
                5,
                true);

        if (checkInitiateCallAbility(callSession) == 0) {
            long[] sessionId = new long[] {
                0L
            };

            long rc = SciCall.quickVideoConf(serviceUri, participants, conferenceInfo, 0, sessionId);
            if (rc != 0) {
                SciLog.d(TAG, "CallApi quickJoinVideoConf: initiate video conference failed");
                callSession.setErrCode(1);
            } else {
                handler.postDelayed(playLocalRingBack, SciCall.getLocalRingDelayTime());
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                callSession.setSessionId(sessionId[0]);
                recordCallSession(callSession);
            }
        }

        return callSession;
    }

    protected static void setCallLogInsertSysDb(boolean isInsert) {
        isCallLogInsertSysDb = isInsert;
    }

    protected static boolean isCallLogInsertSysDb() {
        return isCallLogInsertSysDb;
    }

    /**
     * Accepts exactly the four codes 0 to 3 declared in the AUDIO_SOURCE constants; any other
     * value is refused.
     */
    protected static boolean isAudioRecordSourceLegal(int audioRecordSource) {
        if (audioRecordSource == AUDIO_SOURCE_MIC ||
                audioRecordSource == AUDIO_SOURCE_DEFAULT ||
                audioRecordSource == AUDIO_SOURCE_VOICE_CALL ||
                audioRecordSource == AUDIO_SOURCE_VOICE_COMMUNICATION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the outgoing-side session: the peer has an empty display name, the session id is the
     * placeholder 255 until the SDK returns a real one, and the terminated-by-peer flag is false.
     * Incoming sessions pass true and 2 in the matching positions.
     */
    private static CallSession initCallSession(String number,
            int type,
            int detailsType,
            boolean isConference) {
        final int REMOTE_CALL_ID = 0;
        final int SESSION_ID_INVALID = 255;
        final boolean IS_NOT_TERMINATED_BY_PEER = false;

        PeerInfo peer = new PeerInfo("", number);
        CallSession callSession = new CallSession(REMOTE_CALL_ID,
                type,
                detailsType,
                peer,
                SESSION_ID_INVALID,
                1,
                IS_NOT_TERMINATED_BY_PEER,
                isConference);
        return callSession;
    }

    /**
     * Creates the map on first use. A session recorded under an id already present replaces the
     * earlier entry.
     */
    private static void recordCallSession(CallSession callSession) {
        if (null == callSessionsHash) {
            callSessionsHash = new HashMap<Long, CallSession>();
        }
        callSessionsHash.put(callSession.getSessionId(), callSession);
    }

    /**
     * Returns 0 when a call may start. The circuit-switched check runs first and only for the main
     * SDK version: a busy CS line gives -2 with error code 3. Otherwise an SDK login status other
     * than 1 gives -1 with error code 2. The negative values match INITIATE_CALL_FAILED_CS_EXIST
     * and INITIATE_CALL_FAILED_NOT_CONN_SERVER.
     */
    private static int checkInitiateCallAbility(CallSession callSession) {
        int ret = 0;
        if (SciCfg.EN_SCI_MAIN_VERSION == SciCfg.getSdkVersion()
                && CSCallStateReceiver.isCSCallStateIdle() == false) {
            SciLog.d(TAG,
                    "CallApi checkInitiateCallAbility: CSCallStateReceiver has a or more cs call isCSCallStateIdle "
                            + CSCallStateReceiver.isCSCallStateIdle());
            callSession.setErrCode(3);
            ret = -2;
        } else if (1 != SciSys.getServerLoginStatus()) {
            SciLog.d(TAG,
                    "CallApi checkInitiateCallAbility: Service is not connected to IMS");
            callSession.setErrCode(2);
            ret = -1;
        }

        return ret;
    }

    /**
     * Saves the current system audio settings first so restoreSystemAudioConfig can bring them
     * back at the end of the call. Video calls turn the speaker on only when neither Bluetooth nor
     * a wired headset is present; audio calls always turn it off. Voice-call focus is requested
     * with no listener.
     */
    private static void configInitCallAudioSettings(boolean isVideoCall) {
        saveCurentAudioConfig();
        if (isVideoCall && (!isBluetoothAvailable())
                && (!audioManager.isWiredHeadsetOn())) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
        audioManager.requestAudioFocus(null,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Window rectangles are copied field by field into SDK structures. On success, video audio
     * routing and the locks are applied whatever the number of calls, and the session is recorded
     * under the SDK's id.
     */
    private static CallSession initiateVideoCall(String contact,
            long localDwX,
            long localDwY,
            long localDwWidth,
            long localDwHeight,
            long remoteDwX,
            long remoteDwY,
            long remoteDwWidth,
            long remoteDwHeight) {
        SciLog.d(TAG, "CallApi initiateVideoCall: Initiate an video call session with "
                + contact);
        CallSession callSession = initCallSession(contact,
                CALL_TYPE_VIDEO,
                5,
                false);

        if (checkInitiateCallAbility(callSession) == 0) {
            VIDEO_WIN localWin = new VIDEO_WIN();
            localWin.stRect = new RECT();
            localWin.stRect.dwX = localDwX;
            localWin.stRect.dwY = localDwY;
            localWin.stRect.dwWidth = localDwWidth;
            localWin.stRect.dwHeight = localDwHeight;

            VIDEO_WIN remoteWin = new VIDEO_WIN();
            remoteWin.stRect = new RECT();
            remoteWin.stRect.dwX = remoteDwX;
            remoteWin.stRect.dwY = remoteDwY;
            remoteWin.stRect.dwWidth = remoteDwWidth;
            remoteWin.stRect.dwHeight = remoteDwHeight;

            long[] sessionId = new long[] {
                0L
            };
            long rc = SciCall.video(contact, 0, localWin, remoteWin, sessionId);
            if (rc != 0) {
                SciLog.d(TAG, "CallApi initiateVideoCall: initiate video call failed");
                callSession.setErrCode(1);
            } else {
                SciLog.d(TAG, "initiateVideoCall isAdaptedPhone:" + isAdaptedPhone()
                        + "current device " + android.os.Build.MODEL);
                if (!isAdaptedPhone()) {
                    handler.postDelayed(playLocalRingBack,
                            SciCall.getLocalRingDelayTime());
                }
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                callSession.setSessionId(sessionId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * Same window construction as addVideo. Ring tone and vibration stop before the SDK answer, as
     * in acceptAudioCall.
     */
    private static void acceptVideoCall(long sessionId,
            long localDwX,
            long localDwY,
            long localDwWidth,
            long localDwHeight,
            long remoteDwX,
            long remoteDwY,
            long remoteDwWidth,
            long remoteDwHeight) {
        VIDEO_WIN localWin = new VIDEO_WIN();
        localWin.stRect = new RECT();
        localWin.stRect.dwX = localDwX;
        localWin.stRect.dwY = localDwY;
        localWin.stRect.dwWidth = localDwWidth;
        localWin.stRect.dwHeight = localDwHeight;

        VIDEO_WIN remoteWin = new VIDEO_WIN();
        remoteWin.stRect = new RECT();
        remoteWin.stRect.dwX = remoteDwX;
        remoteWin.stRect.dwY = remoteDwY;
        remoteWin.stRect.dwWidth = remoteDwWidth;
        remoteWin.stRect.dwHeight = remoteDwHeight;

        stopRingTone();
        stopVibrate();
        SciCall.videoAnswer(sessionId, 0, localWin, remoteWin);
    }

    /**
     * Asks the SDK to upgrade an existing call to video with the given windows. The outcome comes
     * back through sciCallCbVideoAdded or sciCallCbVideoRejected.
     */
    private static void addVideo(long sessionId,
            long localDwX,
            long localDwY,
            long localDwWidth,
            long localDwHeight,
            long remoteDwX,
            long remoteDwY,
            long remoteDwWidth,
            long remoteDwHeight) {
        VIDEO_WIN localWin = new VIDEO_WIN();
        localWin.stRect = new RECT();
        localWin.stRect.dwX = localDwX;
        localWin.stRect.dwY = localDwY;
        localWin.stRect.dwWidth = localDwWidth;
        localWin.stRect.dwHeight = localDwHeight;

        VIDEO_WIN remoteWin = new VIDEO_WIN();
        remoteWin.stRect = new RECT();
        remoteWin.stRect.dwX = remoteDwX;
        remoteWin.stRect.dwY = remoteDwY;
        remoteWin.stRect.dwWidth = remoteDwWidth;
        remoteWin.stRect.dwHeight = remoteDwHeight;

        SciCall.addVideo(sessionId, localWin, remoteWin);
    }

    /**
     * Agrees to the peer's request to add video; the SDK later reports sciCallCbVideoAdded, which
     * switches the stored type to video.
     */
    private static void acceptAddingVideo(long sessionId,
            long localDwX,
            long localDwY,
            long localDwWidth,
            long localDwHeight,
            long remoteDwX,
            long remoteDwY,
            long remoteDwWidth,
            long remoteDwHeight) {
        VIDEO_WIN localWin = new VIDEO_WIN();
        localWin.stRect = new RECT();
        localWin.stRect.dwX = localDwX;
        localWin.stRect.dwY = localDwY;
        localWin.stRect.dwWidth = localDwWidth;
        localWin.stRect.dwHeight = localDwHeight;

        VIDEO_WIN remoteWin = new VIDEO_WIN();
        remoteWin.stRect = new RECT();
        remoteWin.stRect.dwX = remoteDwX;
        remoteWin.stRect.dwY = remoteDwY;
        remoteWin.stRect.dwWidth = remoteDwWidth;
        remoteWin.stRect.dwHeight = remoteDwHeight;

        SciCall.agreeAddVideo(sessionId, localWin, remoteWin);
    }

    /**
     * Passes the kernel amount, CPU frequency and screen size to the SDK.
     */
    private static int setScreenKernelCpuFrequencyInfo() {
        // Runs from initiateApi after mContext is set, because getScreenSizeInfo reads the window
        // manager through it.
        int[] screenWAndH = getScreenSizeInfo();
        return SciCall.setSystemInfo(getKernelAmount(),
                getCpuFrequency(),
                screenWAndH[0],
                screenWAndH[1]);
    }

    /**
     * Reports the longer side first whatever the orientation. Example: a 720 by 1280 portrait
     * display returns {1280, 720}, as does the same display in landscape.
     */
    private static int[] getScreenSizeInfo() {
        int[] screenWAndH = new int[2];
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        // the longer side is reported as the width
        if (height > width) {
            int temp = height;
            height = width;
            width = temp;
        }
        screenWAndH[0] = width;
        screenWAndH[1] = height;
        return screenWAndH;
    }

    /**
     * Reads the first line of kernel_max through a shell command and adds one. Example: "3" gives
     * 4. Any failure, including an empty output that makes Integer.valueOf fail, leaves the
     * default of 1.
     */
    private static int getKernelAmount() {
        int kernelAmount = 1;
        try {
            Process process = Runtime.getRuntime().exec(COMMAND_GET_KERNEL_AMOUNT);
            InputStreamReader inputReader = new InputStreamReader(process.getInputStream());
            LineNumberReader bufReader = new LineNumberReader(inputReader);
            String str = bufReader.readLine();
            bufReader.close();
            process.destroy();
            kernelAmount = Integer.valueOf(str).intValue() + 1;
        } catch (Exception e) {
            e.printStackTrace();
            SciLog.d(TAG,
                    "CallApi getKernelAmount: failed to getKernelAmount, use the default value: single kernel");
        }
        return kernelAmount;
    }

    /**
     * Reads the first CPU's maximum frequency file and passes the number through unchanged; any
     * failure leaves 800000.
     */
    private static int getCpuFrequency() {
        int cpuFrequency = 800000;
        try {
            Process process = Runtime.getRuntime().exec(COMMAND_GET_KERNEL_FREQUENCY);
            InputStreamReader inputReader = new InputStreamReader(process.getInputStream());
            LineNumberReader bufReader = new LineNumberReader(inputReader);
            String str = bufReader.readLine();
            bufReader.close();
            process.destroy();
            cpuFrequency = Integer.valueOf(str).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            SciLog.d(TAG,
                    "CallApi getCpuFrequency: failed to getCpuFrequency, use the default value: 800M");
        }
        return cpuFrequency;
    }

    /**
     * Used by playTone as the ToneGenerator volume.
     */
    private static final int TONE_RELATIVE_VOLUME = 100;
    /**
     * Passed to AudioManager.setMode on SDK 11 and later in setAudioModeInComunication; it has the
     * same value as AudioManager.MODE_IN_COMMUNICATION.
     */
    private static final int AUDIO_MODE_IN_COMMUNICATION = 3;
    /**
     * Length of each local DTMF tone and the delay before its generator is released.
     */
    private static final int TONE_LENGTH_MS = 150;
    /**
     * Action, extra key and value of the pause command that pausePlayingMusic broadcasts to music
     * players.
     */
    private static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";
    private static final String COMMADE_TOGGLEPAUSE = "pause";
    private static final String EXTRA_KEY_COMMAND = "command";
    /**
     * Both commands run through Runtime.exec; only the first line of output is read.
     */
    private static final String COMMAND_GET_KERNEL_AMOUNT = "cat /sys/devices/system/cpu/kernel_max";
    private static final String COMMAND_GET_KERNEL_FREQUENCY = "cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    /**
     * Delays in milliseconds: microphone unmute after DTMF (500), automatic stop of the call-wait
     * tone (2000), and stop of the termination tone followed by the audio restore (2500).
     */
    private static final int CALL_WAIT_TONE_TIME = 500;
    private static int CALL_WAIT_TONE_PLAY_TIME = 2000;
    private static int CALL_TERM_TONE_PLAY_TIME = 2500;
    /**
     * Each player field holds at most one prepared looping player; every start method stops and
     * releases the previous one first, and every stop method sets the field back to null.
     */
    private static MediaPlayer mediaPlayerRingback = null;
    private static MediaPlayer mediaPlayerTerminate = null;
    private static MediaPlayer mediaPlayerRing = null;
    private static MediaPlayer mediaPlayerCallWait = null;
    /**
     * Held from call setup until releaseKeyguardWakeWifiLocks; acquireKeyguardWakeWifiLocks
     * replaces them with new ones.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;
    /**
     * Set on the first startVibrate; until then stopVibrate does nothing.
     */
    private static Vibrator vibrator;
    /**
     * Key under which the URI format is placed in the extension-parameter buffer.
     */
    private static final int EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT = 4; /* audio call ext para: URI format */
    /**
     * Default URI format when the intent has no format extra.
     */
    private static final int URI_DIAL_CALL = 0;

    /**
     * Define EXTRA keys for parameters
     */
    public static final String EXTRA_KEY_SESSION_ID = "sessionId";
    /**
     * EXTRA_KEY_SESSION_ID above and the three keys here are public so receivers of this class's
     * intents can share the key names.
     */
    public static final String EXTRA_KEY_CONTACT = "contact";
    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";
    public static final String EXTRA_KEY_PEER_OFFER_VIDEO = "isPeerOfferVideo";

    public static final String CALL_INITIATE_TIMEOUT = "com.huawei.rcs.call.CALL_INITIATE_TIMEOUT";
    public static final String EVENT_MISS_CALL = "com.huawei.rcs.call.MISS_CALL";
    public static final String MISS_CALL_CALLER = "caller";
    public static final String PARAM_CALL_SESSION = "call_session";
    /**
     * Integer extra read by initiateAudioCallWithExtParas to choose the URI format.
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";
    public static final int ALL_NAT_NULL    = 0;
    public static final int CALL_NAT_P2P    = 1;
    public static final int CALL_NAT_N2N    = 3;
    public static final int CALL_NAT_P2N    = 2;
    public static final int ALL_EXPARA_BASE2= CALL_NAT_P2N;
    public static final int CALL_EXPARA_BASE1=CALL_NAT_P2P;

    public static final int VIDEO_PREFER_SIZE_352_288 = 1;
    public static final int VIDEO_PREFER_SIZE_4_3     = 2;
    public static final int VIDEO_DISPLAY_BORDER      = 0;
    public static final int VIDEO_DISPLAY_CLIPPING    = 1;
    public static final int VIDEO_DISPLAY_NONE        = 2;

    public static final int SSOP_CALL_ACTIVE_CW    = 0;
    public static final int SSOP_CALL_DEACTIVE_CW  = 1;
    public static final int SSOP_CALL_ACTIVE_CFU   = 2;
    public static final int SSOP_CALL_DEACTIVE_CFU = 3;
    public static final int SSOP_CALL_ACTIVE_CFB   = 4;
    public static final int SSOP_CALL_DEACTIVE_CFB = 5;
    public static final int SSOP_CALL_ACTIVE_CFNRY   = 6;
    public static final int SSOP_CALL_DEACTIVE_CFNRY = 7;
    public static final int SSOP_CALL_ACTIVE_CFNRC   = 8;
    public static final int SSOP_CALL_DEACTIVE_CFNRC = 9;
    public static final int SSOP_CALL_ACTIVE_CFNL    = 10;
    public static final int SSOP_CALL_DEACTIVE_CFNL  = 11;
    public static final int SSOP_CALL_ACTIVE_CFNLVM  = 12;
    public static final int SSOP_CALL_DEACTIVE_CFNLVM  = 12;
    public static final int SSOP_CALL_ACTIVE_CLIP    = 14;
    public static final int SSOP_CALL_DEACTIVE_CLIP  = 15;
    public static final int SSOP_CALL_ACTIVE_CLIR    = 16;
    public static final int SSOP_CALL_DEACTIVE_CLIR  = 17;
    public static final int SSOP_CALL_ACTIVE_CNIR    = 18;
    public static final int SSOP_CALL_DEACTIVE_CNIR  = 19;
    public static final int SSOP_CALL_ACTIVE_COLP    = 20;
    public static final int SSOP_CALL_DEACTIVE_COLP  = 21;
    public static final int SSOP_CALL_ACTIVE_COLR    = 22;
    public static final int SSOP_CALL_DEACTIVE_COLR  = 23;

    /**
     * Values mapNetworkQuality returns and QOS_REPORT carries in its "call_qos" extra.
     */
    public static final int QOS_QUALITY_GOOD         = 0;
    public static final int QOS_QUALITY_NORMAL       = 1;
    public static final int QOS_QUALITY_BAD          = 2;

    /**
     * Set once in initiateApi; the Bluetooth helpers check it for null, the other methods assume
     * it is set.
     */
    private static AudioManager audioManager;
    private static Context mContext;
    /**
     * Null until the first session is recorded. Entries are removed on call termination only when
     * no conference is established; video-share entries are never removed here.
     */
    private static HashMap<Long, CallSession> callSessionsHash;
    /**
     * Set when the SDK reports conference entry and cleared after a terminated session is removed.
     * While it is true, new incoming calls are ended at once.
     */
    private static boolean isEnteredConference = false;
    /**
     * When false, updateCallSessionOnTerm writes no call log record; the missed-call receiver does
     * not check it.
     */
    private static boolean isCallLogInsertSysDb = true;

    private static final int AUDIO_SOURCE_DEFAULT = 0;
    private static final int AUDIO_SOURCE_MIC = 1;
    private static final int AUDIO_SOURCE_VOICE_CALL = 2;
    private static final int AUDIO_SOURCE_VOICE_COMMUNICATION = 3;

    private static String TAG = "V2OIP";

    /* Indicates the invalid sessionId. */
    public static final int INVALID_ID = 255;
    /**
     * Result codes produced by mapScResultCodeToSa for hold and unhold results.
     */
    public static final int FAILED = 1;
    public static final int SUCCESSFUL = 0;

    /* Indicates the session is terminated by normal scenario. */
    public static final int SESSION_TERMINATED_NORMAL = 0;

    /* Indicates the session is terminated for the user not available. */
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;

    /* Indicates the session is terminated for the user busy. */
    public static final int SESSION_TERMINATED_BUSY = 2;

    /* failed to initiate the audio/video call for the service is not connected. */
    public static final int INITIATE_CALL_FAILED_NOT_CONN_SERVER = -1;

    /*
     * failed to initiate the audio/video call for the existing CS call(s).
     */
    public static final int INITIATE_CALL_FAILED_CS_EXIST = -2;

    /*
     * failed to initiate the audio/video call for the unexpected reasons.
     */
    public static final int INITIATE_CALL_FAILED = -3;

    /* call session types */
    private final static int CALL_TYPE_AUDIO         = 0;
    /**
     * Video share is a third type; getCallSessionAmount does not count it.
     */
    private final static int CALL_TYPE_VIDEO         = 1;
    private final static int CALL_TYPE_VIDEOSHARE    = 2;

    /**
     * All these actions go out through LocalBroadcastManager, so only receivers in this process
     * get them, each with the session under PARAM_CALL_SESSION.
     */
    private static final String INVITATION =
            "com.huawei.rcs.call.INVITATION";
    private static final String STATUS_CHANGED =
            "com.huawei.rcs.call.STATUS_CHANGED";
    private static final String TYPE_CHANGED =
            "com.huawei.rcs.call.TYPE_CHANGED";
    private static final String TYPE_CHANGE_INVITATION =
            "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";
    private static final String TYPE_CHANGE_REJECTED =
            "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";
    private static final String VIDEO_STREAM_ARRIVED =
            "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";
    private static final String QOS_REPORT =
            "com.huawei.rcs.call.QOS_REPORT";
    private static final String CAMERA_STARTED =
            "com.huawei.rcs.call.CAMERA_STARTED";
    private static final String CAMERA_SWITCHED =
            "com.huawei.rcs.call.CAMERA_SWITCHED";
    private static final String CONFERENCE_ENTERED =
            "com.huawei.rcs.call.CONFERENCE_ENTERED";

    /**
     * Incoming call. During a conference the call is ended at once and never recorded. If an audio
     * call is already in the foreground only the call-wait tone plays; otherwise music is paused,
     * locks are taken, any termination tone is stopped, the system audio is saved, and the phone
     * rings or vibrates.
     */
    private static void receiveCallSessionInvitation(long sessionId,
            boolean isVideoCall,
            boolean isPeerOfferVideo,
            String peerDisplay,
            String peerNumber) {
        SciLog.d(TAG,
                "CallApi receiveCallSessionInvitation: Receive call invitation from "
                        + peerNumber + "isEnteredConference: " + isEnteredConference);
        if (isEnteredConference) {
            terminateCall(sessionId);
        } else {
            if (SciCall.existFgAudioCall()) {
                startCallWaitTone();
            } else {
                pausePlayingMusic();
                acquireKeyguardWakeWifiLocks();
                stopTerminateTone();
                saveCurentAudioConfig();
                notifyCallIncoming();
            }
            PeerInfo peer = new PeerInfo(peerDisplay, peerNumber);
            final int REMOTE_CALL_ID = 0;
            final boolean IS_TERMINATED_BY_PEER = true;
            // Incoming sessions use details type 6 for video and 3 for audio;
            // updateCallSessionOnAccepted later turns these into origin and type values. The
            // terminated-by-peer flag is true, which later allows the termination tone.
            CallSession callSession = new CallSession(REMOTE_CALL_ID,
                    isVideoCall ? CALL_TYPE_VIDEO : CALL_TYPE_AUDIO,
                    isVideoCall ? 6 : 3,
                    peer,
                    sessionId,
                    2,
                    IS_TERMINATED_BY_PEER,
                    isPeerOfferVideo);

            // The SDK's history-info getters take the session id cast to int.
            int historyInfoNumberCount = SciCall.getHiInfoCount((int)sessionId);
            List<String> numbers = null;
            // The list stays null, not empty, when the SDK reports no history-info numbers.
            if(0 != historyInfoNumberCount){
                numbers = new ArrayList<String>();
                for(int i=0;i<historyInfoNumberCount;i++){
                    String number = SciCall.getHiInfoNumber((int)sessionId, i);
                    numbers.add(number);
                }
                SciLog.d(TAG, "CallApi receiveCallSessionInvitation:  History-info Numbers:  " + numbers.toString());
            }
            callSession.setHistoryInfoNumList(numbers);
            recordCallSession(callSession);
            sendCallInvitationBroadcast(callSession);
        }
    }

    /**
     * Acts only while music is playing. It first asks for transient focus with ducking, then sends
     * both the music service's toggle-pause command and a media stop key-up event. Both broadcasts
     * are sent even when focus is refused.
     */
    private static void pausePlayingMusic() {
        if (audioManager.isMusicActive()) {
            int audioFocusStatus = audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioFocusStatus) {
                SciLog.d(TAG,
                        "CallApi pausePlayingMusic: AudioManager Request Audio Success");
            } else {
                SciLog.d(TAG,
                        "CallApi pausePlayingMusic: AudioManager Request Audio Failed");
            }
            Intent audioIntent = new Intent(TOGGLEPAUSE_ACTION);
            audioIntent.putExtra(EXTRA_KEY_COMMAND, COMMADE_TOGGLEPAUSE);
            mContext.sendBroadcast(audioIntent);
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP));
            mContext.sendBroadcast(mediaButtonIntent);
        }
    }

    /**
     * Releases any earlier locks first so repeated calls never stack acquisitions. The keyguard is
     * disabled, and a full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on; adding the
     * two flags gives the same value as OR-ing them because they are separate bits. A full Wi-Fi
     * lock is then taken.
     */
    private static void acquireKeyguardWakeWifiLocks() {
        SciLog.d(TAG,
                "CallApi acquierKeybuardWakeWifiLocks: acquierKeybuardWakeWifiLocks is called");
        String sLogTag = TAG + " CallApi";

        releaseKeyguardWakeWifiLocks();
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock(sLogTag);
        keyguardLock.disableKeyguard();

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        int wakeLocks = PowerManager.FULL_WAKE_LOCK
                + PowerManager.ACQUIRE_CAUSES_WAKEUP;
        wakeLock = pm.newWakeLock(wakeLocks, sLogTag);
        wakeLock.acquire();

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, sLogTag);
        wifiLock.acquire();
    }

    /**
     * The keyguard lock is re-enabled and dropped unconditionally. The wake and Wi-Fi lock
     * references are cleared only when they were still held.
     */
    private static void releaseKeyguardWakeWifiLocks() {
        if (null != keyguardLock) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        if ((null != wakeLock) && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if ((null != wifiLock) && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Follows the ringer mode: silent stops any ring and vibration, vibrate-only vibrates without
     * sound, normal rings and also vibrates when the system ringer-vibrate setting asks for it,
     * and any other value rings.
     */
    private static void notifyCallIncoming() {
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                stopVibrate();
                stopRingTone();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrate();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                startRingTone();
                if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
                    startVibrate();
                }
                break;
            default:
                startRingTone();
        }
    }

    /**
     * Paired with SciAudioManager.restoreSysCfg in restoreSystemAudioConfig.
     */
    private static void saveCurentAudioConfig() {
        SciAudioManager.saveSysCfg(mContext);
    }

    /**
     * The peer is ringing. The pending delayed ringback is cancelled on devices that scheduled it,
     * and any ringback already playing stops. A local ringback then plays only when the peer
     * offers no early media, and never on the two listed devices.
     */
    private static void receiveCallSessionAlerted(long sessionId, boolean isEarlyMediaSuppported) {
        SciLog.d(TAG,
                "CallApi receiveCallSessionAlerted: receiveCallSessionAlerted, sessionId: "
                        + sessionId);
        if (!isAdaptedPhone()) {
            SciLog.d(TAG, "receiveCallSessionAlerted currrent device is " + android.os.Build.MODEL);
            handler.removeCallbacks(playLocalRingBack);
        }
        stopRingbackTone();
        if (!isEarlyMediaSuppported&&!isAdaptedPhone()) {
            startRingbackTone();
        }
        updateCallSessionOnAlerted(sessionId, isEarlyMediaSuppported);
    }

    private static void updateCallSessionOnAlerted(long sessionId,
            boolean isEarlyMediaSuppported) {
        // Assumes the session is recorded; status 3 is the value this alerted path uses.
        CallSession callSession = callSessionsHash.get(sessionId);
        int oldStatus = callSession.getStatus();
        callSession.setStatus(3);
        callSession.setWithEarlyMedia(isEarlyMediaSuppported);
        sendCallStatusChangedBroadcast(callSession,
                oldStatus,
                3);
    }

    /**
     * Call answered. Events for ids that are no longer in the map (already terminated) are
     * ignored. Tones stop and, on two device models, the audio mode switches to communication.
     */
    private static void receiveCallSessionAccepted(long sessionId, boolean isVideoCall) {
        SciLog.d(TAG,
                "CallApi receiveCallSessionAccepted: receiveCallSessionAccepted, sessionId: "
                        + sessionId + "isVideoCall: " + isVideoCall);
        if (!callSessionsHash.containsKey(sessionId)) {
            SciLog.d(TAG,
                    "CallApi receiveCallSessionAccepted: the session is termed " + sessionId);
            return;
        }
        stopRingbackTone();
        stopRingTone();
        stopVibrate();
            
        setAudioModeInComunication();
        // Speaker routing is changed here only when this side answered. SDK call type 1 (video)
        // turns the speaker on, anything else turns it off; the calling side already set routing
        // when it started the call.
        if (false == SciCall.isCaller(sessionId)) {
            if (1 == SciCall.getCallType(sessionId)) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
        }
        updateCallSessionOnAccepted(sessionId, isVideoCall);
    }

    private static void updateCallSessionOnAccepted(long sessionId, boolean isVideoCall) {
        CallSession callSession = callSessionsHash.get(sessionId);
        int oldStatus = callSession.getStatus();
        // Status 8 is set in updateCallSessionOnTerm on sessions moved from 2; it is reported to
        // listeners as 2.
        if (oldStatus == 8) {
            oldStatus = 2;
        }
        callSession.setStatus(4);
        callSession.setOccurDate(System.currentTimeMillis());
        // Origin and type follow the details type: 3 (incoming audio) becomes origin 1, audio; 5
        // (outgoing video) answered without video becomes origin 2, audio; 6 (incoming video)
        // becomes origin 4, video, or origin 1, audio. Other details types keep their values.
        switch (callSession.getDetailsType()) {
            case 3:
                callSession.setOriginType(1);
                callSession.setType(CALL_TYPE_AUDIO);
                break;
            case 5:
                if (!isVideoCall) {
                    callSession.setOriginType(2);
                    callSession.setType(CALL_TYPE_AUDIO);
                }
                break;
            case 6:
                callSession.setOriginType(isVideoCall ? 4 : 1);
                callSession.setType(isVideoCall ? CALL_TYPE_VIDEO
                        : CALL_TYPE_AUDIO);
                break;
        }
        sendCallStatusChangedBroadcast(callSession,
                oldStatus,
                4);
    }

    private static void setAudioModeInComunication(){
        // Applies only to the two device models named here; on any other device the audio mode is
        // left unchanged.
        if (android.os.Build.MODEL.equalsIgnoreCase("GT-I9103")||android.os.Build.MODEL.equalsIgnoreCase("M030")) {
            SciLog.d(TAG,"setAudioModeInComunication currrent device is "+android.os.Build.MODEL);
            if (Build.VERSION.SDK_INT >= 11) {
                SciLog.d(SciCallCb.class.getName(), "Android 11 or bigger");
                audioManager.setMode(AUDIO_MODE_IN_COMMUNICATION);
            } else {
                SciLog.d(SciCallCb.class.getName(), "Android smaller 11");
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }
    
    /**
     * Call ended. Unknown ids are ignored. While a conference has been entered and more than one
     * audio or video session remains, nothing is done and the entry stays in the map.
     */
    private static void receiveCallSessionTerminated(long sessionId,
            long switchReason,
            long sipTermCode,
            long qQ850TermCode) {
        SciLog.d(TAG,
                "CallApi receiveCallSessionTerminated: receiveCallSessionTerminated, sessionId: "
                        + sessionId);
        if (null == callSessionsHash || false == callSessionsHash.containsKey(sessionId)) {
            SciLog.d(TAG,
                    "CallApi receiveCallSessionTerminated: the session has already termed ");
            return;
        }
        if (getCallSessionAmount() > 1 && isEnteredConference) {
            SciLog.d(TAG,
                    "CallApi receiveCallSessionTerminated: sessionId: " + sessionId
                            + " getCallSessionAmount(): " + getCallSessionAmount()
                            + " isEnteredConference: " + isEnteredConference);
        } else {
            stopRingbackTone();
            stopRingTone();
            stopVibrate();
            CallSession callSession = callSessionsHash.get(sessionId);
            // The termination tone plays only when the session was in status 4, 5 or 6 and its
            // terminated-by-peer flag is true, which is set for incoming calls. Otherwise audio is
            // restored right away; with a tone, the restore waits until the tone has finished.
            if (((4 == callSession.getStatus())
                    || (6 == callSession.getStatus()) || (5 == callSession
                    .getStatus()))
                    && (true == callSession.isTerminatedByPeer())) {
                startTerminateTone(switchReason);
            } else {
                restoreSystemAudioConfig();
            }
            callSession.setSipCause(sipTermCode);
            callSession.setQ850Cause(qQ850TermCode);
            // During an established three-party conference the entry is kept. Otherwise the locks
            // are released when the SDK still counts only this ending call, listeners get status
            // 0, the conference flag clears, and the entry is removed.
            if (false == ConferenceApi.isConferenceEstablished()) {
                if (1L == SciCall.getCallCount()) {
                    releaseKeyguardWakeWifiLocks();
                }
                updateCallSessionOnTerm(sessionId);
                isEnteredConference = false;
                callSessionsHash.remove(sessionId);
            }
        }
    }

    /**
     * Duration is taken only from answered calls (status 4). When the ending session was started
     * here (flag false), every recorded session in status 2 is accepted through
     * CallSession.accept(0) and marked 8, which updateCallSessionOnAccepted later reports as 2.
     */
    private static void updateCallSessionOnTerm(long sessionId) {
        CallSession callSession = callSessionsHash.get(sessionId);
        int oldStatus = callSession.getStatus();
        int durationTime = 0;
        if (4 == callSession.getStatus()) {
            durationTime = callSession.getDuration();
        }
        Set<Long> set = callSessionsHash.keySet();
        Iterator<Long> it = set.iterator();
        while (it.hasNext()) {
            CallSession cs = callSessionsHash.get(it.next());
            if (2 == cs.getStatus()
                    && false == callSession.isTerminatedByPeer()) {
                cs.accept(0);
                cs.setStatus(8);
            }
        }
        // A log record is written only when CallLogs exists, logging to the system database is on,
        // and the SIP cause is not 200.
        if ((null != CallLogs.getInstance()) && (true == isCallLogInsertSysDb)
                && (SIP_STATUS_200_OK != callSession.getSipCause())) {
            String call_number = callSession.getPeer().getNumber();
            // SIP URIs are cut down to the user part. Example: "sip:1234@host" becomes "1234";
            // "sip:1234" with no "@" also becomes "1234", because the end then falls back to the
            // string length.
            if (call_number.startsWith("sip")) {
                int pos1 = call_number.indexOf(':');
                int pos2 = call_number.indexOf('@');
                if (pos2 < 0) {
                    pos2 = call_number.length();
                }
                call_number = call_number.substring(pos1 + 1, pos2);
            }
            CallLogs.getInstance().insertCallLogRecord(call_number,
                    callSession.getPeer().getName(),
                    callSession.getDetailsType(),
                    durationTime,
                    System.currentTimeMillis());
        }
        callSession.setStatus(0);
        sendCallStatusChangedBroadcast(callSession,
                oldStatus,
                0);
    }

    /**
     * Does nothing while more than one RCS call is active or a circuit-switched call exists.
     * Otherwise it saves and clears the SDK audio settings, restores the system settings saved at
     * call start, and returns to normal mode without focus or speaker.
     */
    private static void restoreSystemAudioConfig() {
        if ((1L >= SciCall.getCallCount()) && (false == SciCall.existCSCall())) {
            SciAudioManager.saveSdkCfg(mContext);
            SciAudioManager.clearSdkCfg(mContext);
            SciAudioManager.restoreSysCfg(mContext);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.abandonAudioFocus(null);
            SciLog.d(TAG, "exit RCS call set speaker phone off");
            audioManager.setSpeakerphoneOn(false);
        }
    }

    private static void receiveCallSessionHoldResult(long sessionId, long result) {
        SciLog.d(TAG,
                "CallApi reveiveCallSessionHoldResult: reveiveCallSessionHoldResult, sessionId: "
                        + sessionId);
        updateCallSessionOnHoldResult(sessionId, result);
    }

    /**
     * Result of this side's hold request. During an established conference it is only logged.
     * Success moves the session to 5; failure broadcasts the unchanged status as both old and new
     * so listeners can refresh.
     */
    private static void updateCallSessionOnHoldResult(long sessionId, long result) {
        if (true == ConferenceApi.isConferenceEstablished()) {
            SciLog.d(TAG,
                    "CallApi reveiveCallSessionUnholdResult: 3pty conference, sessionId: "
                            + sessionId);
        } else {
            CallSession callSession = callSessionsHash.get(sessionId);
            if (result == 0) {
                int oldStatus = callSession.getStatus();
                callSession.setStatus(5);
                sendCallStatusChangedBroadcast(callSession,
                        oldStatus,
                        5);
            } else {
                int oldStatus = callSession.getStatus();
                sendCallStatusChangedBroadcast(callSession, oldStatus, oldStatus);
            }
        }
    }

    /**
     * During an established conference unhold results are ignored after logging.
     */
    private static void receiveCallSessionUnholdResult(long sessionId, long result) {
        SciLog.d(TAG,
                "CallApi reveiveCallSessionUnholdResult: reveiveCallSessionUnholdResult, sessionId: "
                        + sessionId);
        if (false == ConferenceApi.isConferenceEstablished()) {
            updateCallSessionOnUnholdResult(sessionId, result);
        }
    }

    /**
     * Success moves the session back to 4; failure broadcasts the unchanged status as both old and
     * new.
     */
    private static void updateCallSessionOnUnholdResult(long sessionId, long result) {
        CallSession callSession = callSessionsHash.get(sessionId);
        if (result == 0) {
            int oldStatus = callSession.getStatus();
            callSession.setStatus(4);
            sendCallStatusChangedBroadcast(callSession,
                    oldStatus,
                    4);
        } else {
            int oldStatus = callSession.getStatus();
            sendCallStatusChangedBroadcast(callSession, oldStatus, oldStatus);
        }
    }

    private static void receiveCallSessionHeld(long sessionId) {
        SciLog.d(TAG,
                "CallApi reveiveCallSessionHeld: reveiveCallSessionHeld, sessionId: "
                        + sessionId);
        updateCallSessionOnHeld(sessionId);
    }

    /**
     * The peer put the call on hold: the status becomes 6, which receiveCallSessionTerminated
     * treats as an active call for the termination tone.
     */
    private static void updateCallSessionOnHeld(long sessionId) {
        CallSession callSession = callSessionsHash.get(sessionId);
        int oldStatus = callSession.getStatus();
        callSession.setStatus(6);
        sendCallStatusChangedBroadcast(callSession,
                oldStatus,
                6);
    }

    private static void receiveCallSessionUnheld(long sessionId) {
        SciLog.d(TAG,
                "CallApi reveiveCallSessionUnheld:  reveiveCallSessionUnheld, sessionId: "
                        + sessionId);
        updateCallSessionOnUnheld(sessionId);

    }

    /**
     * The peer resumed: the status returns to 4 whatever it was before.
     */
    private static void updateCallSessionOnUnheld(long sessionId) {
        CallSession callSession = callSessionsHash.get(sessionId);
        int oldStatus = callSession.getStatus();
        callSession.setStatus(4);
        sendCallStatusChangedBroadcast(callSession,
                oldStatus,
                4);
    }

    /**
     * The level is mapped first; with IMS disconnected the quality is always reported as bad. An
     * unknown id yields a broadcast with a null session.
     */
    private static void receiveNetworkQualityNotification(long sessionId,
            long networkQuality) {
        SciLog.d(TAG,
                "CallApi reveiveNetworkQualityNotification: Notify session network quality: "
                        + networkQuality);
        CallSession callSession = callSessionsHash.get(sessionId);
        sendCallQosReportBroadcast(callSession, (int) networkQuality);
    }

    private static void receiveVideoArrived(long sessionId) {
        SciLog.d(TAG, "CallApi reveiveVideoArrived: Session video arrived");
        CallSession callSession = callSessionsHash.get(sessionId);
        sendVideoStreamArrivedBroadcast(callSession);
    }

    /**
     * The peer asks to add video. The call-wait tone alerts the user until acceptance, which stops
     * it, or until CALL_WAIT_TONE_PLAY_TIME ends.
     */
    private static void receiveAddingVideoInvitation(long sessionId) {
        SciLog.d(TAG,
                "CallApi reveiveAddingVideoInvitation: reveiveAddingVideoInvitation, sessionId: "
                        + sessionId);
        startCallWaitTone();
        CallSession callSession = callSessionsHash.get(sessionId);
        sendCallTypeChangeInvitationBroadcast(callSession);
    }

    private static void receiveAddingVideoAccepted(long sessionId) {
        SciLog.d(TAG,
                "CallApi reveiveAddingVideoAccepted: reveiveAddingVideoAccepted, sessionId: "
                        + sessionId);
        stopCallWaitTone();
        // The speaker is turned on for the new video only when audio is not already going to the
        // speaker, Bluetooth SCO or a wired headset.
        if (!audioManager.isSpeakerphoneOn() && !audioManager.isBluetoothScoOn()
                && !audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(true);
        }
        CallSession callSession = callSessionsHash.get(sessionId);
        callSession.setType(CALL_TYPE_VIDEO);
        sendCallTypeChangedBroadcast(callSession,
                CALL_TYPE_AUDIO,
                CALL_TYPE_VIDEO);
    }

    /**
     * The stored call type is left as audio; the broadcast carries audio as both old and new type.
     */
    private static void receiveAddingVideoRejected(long sessionId) {
        SciLog.d(TAG,
                "CallApi reveiveAddingVideoRejected: reveiveAddingVideoRejected, sessionId invalid: "
                        + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        sendCallTypeChangeRejectBroadcast(callSession);
    }

    private static void receiveVideoRemoved(long sessionId) {
        SciLog.d(TAG,
                "CallApi reveiveVideoRemoved: reveiveVideoRemoved, sessionId: "
                        + sessionId);
        // Video removed: a speaker that was on is turned off, the stored type returns to audio and
        // listeners get a video-to-audio change.
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
        }
        callSessionsHash.get(sessionId).setType(CALL_TYPE_AUDIO);
        sendCallTypeChangedBroadcast(callSessionsHash.get(sessionId),
                CALL_TYPE_VIDEO,
                CALL_TYPE_AUDIO);
    }

    /**
     * Broadcasts a change from 1 to 7 without changing the stored session status.
     */
    private static void receiveForwarded(long sessionId) {
        SciLog.d(TAG, "CallApi reveiveForwarded: reveiveForwarded, sessionId: "
                + sessionId);
        sendCallStatusChangedBroadcast(callSessionsHash.get(sessionId),
                1,
                7);

    }

    private static void receiveConferenceEntered(long sessionId) {
        SciLog.d(TAG,
                "CallApi reveiveConferenceEntered: reveiveConferenceEntered, sessionId: "
                        + sessionId);
        isEnteredConference = true;
        sendConferenceEnteredBroadcast(callSessionsHash.get(sessionId));
    }
    
    private static void receiveCallVideoStarted(long sessionId){
        SciLog.d(TAG,"CallApi receiveCallVideoStarted sessionId: " + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        if(null == callSession){
            SciLog.d(TAG, "CallApi receiveCallVideoStarted invalid sessionId");
        }else{
            sendCameraStartedBroadcast(callSessionsHash.get(sessionId));
        }
    }
    
    private static void receiveCallCameraSwitched(long sessionId){
        SciLog.d(TAG,"CallApi receiveCallCameraSwitched sessionId: " + sessionId);
        CallSession callSession =callSessionsHash.get(sessionId);
        if(null == callSession){
            SciLog.d(TAG, "CallApi receiveCallCameraSwitched invalid sessionId");
        }else{
            sendCameraSwitchedBroadcast(callSessionsHash.get(sessionId));
        }
    }

    /**
     * Incoming video share, recorded with details type 7 and the terminated-by-peer flag true. It
     * gets no ring, vibration, locks or audio changes, only an INVITATION broadcast.
     */
    private static void receiveVideoSharingInvitation(long sessionId, String peerDisplay, String peerNumber) {
        SciLog.d(TAG, "CallApi receiveVideoSharingInvitation  sessionID:" + sessionId);
        PeerInfo peer = new PeerInfo(peerDisplay, peerNumber);
        CallSession callSession = new CallSession(0, CALL_TYPE_VIDEOSHARE,
                7,
                peer, sessionId, 2, true, false);
        recordCallSession(callSession);
        Intent intent = new Intent(INVITATION);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
    /**
     * The three video-share status handlers only broadcast the new status (3, 4 or 0) next to the
     * stored one; the stored status is left as is, and the map entry stays after termination.
     */
    private static void receiveVideoSharingAlerted(long sessionId, boolean isHavePesonInit) {
        SciLog.d(TAG,"CallApi receiveVideoSharingAlerted  sessionID:" + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        if(null == callSession){
            SciLog.d(TAG, "CallApi receiveVideoSharingAlerted invalid sessionId");
        }else{
            Intent intent = new Intent(STATUS_CHANGED);
            intent.putExtra(PARAM_CALL_SESSION, callSession);
            intent.putExtra("old_status", callSession.getStatus());
            intent.putExtra("new_status", 3);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    private static void receiveVideoSharingAccepted(long sessionId) {
        SciLog.d(TAG,"CAllApi receiveVideoSharingAccepted sessionId" + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        if(null == callSession){
            SciLog.d(TAG,"CallApi receiveVideoSharingAccepted invalid sessionId");
        }else{
            Intent intent = new Intent(STATUS_CHANGED);
            intent.putExtra(PARAM_CALL_SESSION, callSession);
            intent.putExtra("old_status", callSession.getStatus());
            intent.putExtra("new_status", 4);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }
    private static void receiveVideoSharingTerminated(long sessionId,
            long dwStatCode) {
        SciLog.d(TAG,"CAllApi receiveVideoSharingTerminated sessionId" + sessionId + "dwStatCode" +dwStatCode);
        CallSession callSession = callSessionsHash.get(sessionId);
        if(null == callSession){
            SciLog.d(TAG,"CallApi receiveVideoSharingTerminated invalid sessionId");
        }else{
            Intent intent = new Intent(STATUS_CHANGED);
            intent.putExtra(PARAM_CALL_SESSION, callSession);
            intent.putExtra("old_status", callSession.getStatus());
            intent.putExtra("new_status", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Sent by missCallReceiver once the missed call is logged.
     */
    private static void sendMissCallBroadcast(final String caller){
        Intent intent = new Intent(EVENT_MISS_CALL);
        intent.putExtra(MISS_CALL_CALLER, caller);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.d(TAG, "CallApi sent sendMissCallBroadcast caller: " + caller);
    }

    /**
     * Every send method below broadcasts even when the session is null, because the lookup failed;
     * only the log line records the missing session.
     */
    private static void sendCallInvitationBroadcast(CallSession callSession) {
        Intent intent = new Intent(INVITATION);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG, "CallApi sent CallInvitationBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG,"CallApi sent CallInvitationBroadcast session id: "+ callSession.getSessionId());
        }
    }

    private static void sendCallStatusChangedBroadcast(CallSession callSession,
            int oldStatus,
            int newStatus) {
        Intent intent = new Intent(STATUS_CHANGED);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra("old_status", oldStatus);
        intent.putExtra("new_status", newStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG,
                    "CallApi sent CallStatusChangedBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG, "CallApi sent CallStatusChangedBroadcast session id: "
                    + callSession.getSessionId()
                    + "oldStatus: " + oldStatus
                    + "newStatus: " + newStatus);
        }
    }

    /**
     * Always describes an audio-to-video request, since the add-video flow is the only caller.
     */
    private static void sendCallTypeChangeInvitationBroadcast(CallSession callSession) {
        Intent intent = new Intent(TYPE_CHANGE_INVITATION);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra("old_type", CALL_TYPE_AUDIO);
        intent.putExtra("new_type", CALL_TYPE_VIDEO);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG,"CallApi sent CallTypeChangeInvitationBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG,"CallApi sent CallTypeChangeInvitationBroadcast session id: "+ callSession.getSessionId());
        }
    }

    private static void sendCallTypeChangedBroadcast(CallSession callSession,
            int oldType,
            int newType) {
        Intent intent = new Intent(TYPE_CHANGED);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra("old_type", oldType);
        intent.putExtra("new_type", newType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG, "CallApi sent CallTypeChangedBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG,
                    "CallApi sent CallTypeChangedBroadcast session id: "
                            + callSession.getSessionId()
                            + "oldType: " + oldType
                            + "newType: " + newType);
        }
    }

    private static void sendCallTypeChangeRejectBroadcast(CallSession callSession) {
        Intent intent = new Intent(TYPE_CHANGE_REJECTED);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra("old_type", CALL_TYPE_AUDIO);
        intent.putExtra("new_type", CALL_TYPE_AUDIO);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG, "CallApi sent CallTypeChangeRejectBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG, "CallApi sent CallTypeChangeRejectBroadcast session id: "+ callSession.getSessionId());
        }
    }

    private static void sendVideoStreamArrivedBroadcast(CallSession callSession) {
        Intent intent = new Intent(VIDEO_STREAM_ARRIVED);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG, "CallApi sent VideoStreamArrivedBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG, "CallApi sent VideoStreamArrivedBroadcast session id: "+ callSession.getSessionId());
        }
    }

    private static void sendCallQosReportBroadcast(CallSession callSession, int quality) {
        Intent intent = new Intent(QOS_REPORT);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra("call_qos", quality);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG, "CallApi sent CallQosReportBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG, "CallApi sent CallQosReportBroadcast session id: "+ callSession.getSessionId());
        }
    }
    
    private static void sendCameraStartedBroadcast(CallSession callSession){
        Intent intent = new Intent(CAMERA_STARTED);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG, "CallApi sent CameraStartedBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG, "CallApi sent CameraStartedBroadcast session id: "+ callSession.getSessionId());
        }
    }
    
    private static void sendCameraSwitchedBroadcast(CallSession callSession){
        Intent intent = new Intent(CAMERA_SWITCHED);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG, "CallApi sent CameraSwitchedBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG, "CallApi sent CameraSwitchedBroadcast session id: "+ callSession.getSessionId());
        }
    }
    
    private static void sendConferenceEnteredBroadcast(CallSession callSession){
        Intent intent = new Intent(CONFERENCE_ENTERED);
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            SciLog.d(TAG, "CallApi sent ConferenceEnteredBroadcast invalid sessionId.");
        } else {
            SciLog.d(TAG, "CallApi sent ConferenceEnteredBroadcast session id: "+ callSession.getSessionId());
        }
    }

    /**
     * Any earlier ring stops first. The mode is in-call when a wired headset is plugged in,
     * ringtone otherwise; with Bluetooth available, SCO starts and the mode becomes in-call.
     * Without a "ring" raw resource (identifier 0) no sound plays, but the mode changes remain.
     */
    private static void startRingTone() {
        stopRingTone();
        audioManager.setMode(audioManager.isWiredHeadsetOn()
                ? AudioManager.MODE_IN_CALL
                : AudioManager.MODE_RINGTONE);
        final String PACKAGE_NAME = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier("ring", "raw", PACKAGE_NAME);
        if (isBluetoothAvailable()) {
        	SciLog.d(TAG, "startRingTone  Bluetooth is Available");
        	turnBluetoothSco(true);
        	audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        if (0 != resId) {
            /* Choose a audio stream type for the ring tone according to the audio route */
            int streamType = (isBluetoothAvailable() || audioManager.isWiredHeadsetOn()) 
                    ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_RING;
            mediaPlayerRing = createRingToneFromRaw(mContext, resId, streamType);
            if (null != mediaPlayerRing) {
                mediaPlayerRing.start();
            }
        }
    }

    private static void stopRingTone() {
        if (null != mediaPlayerRing) {
            mediaPlayerRing.stop();
            mediaPlayerRing.release();
            mediaPlayerRing = null;
        }
    }

    /**
     * The pattern starts with 1000 ms off and 1000 ms on, and repeat index 0 loops it until
     * stopVibrate cancels it.
     */
    private static void startVibrate() {
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        stopVibrate();
        long[] pattern = {
                1000, 1000
        };
        vibrator.vibrate(pattern, 0);
    }

    private static void stopVibrate() {
        if (null != vibrator) {
            vibrator.cancel();
        }
    }

    /**
     * Plays the looping "ringback" raw resource until stopRingbackTone. One device model uses the
     * system stream, all others the voice-call stream; without the resource nothing plays.
     */
    private static void startRingbackTone() {
        stopRingbackTone();
        final String PACKAGE_NAME = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier("ringback",
                "raw",
                PACKAGE_NAME);
        if (0 != resId) {
        	if (Build.MODEL.equalsIgnoreCase("HTC X720d")) {
        		SciLog.d(TAG,"startRingbackTone current device is HTC X720d");
        		mediaPlayerRingback = createRingToneFromRaw(mContext, resId, AudioManager.STREAM_SYSTEM);
        	} else {
        		mediaPlayerRingback = createRingToneFromRaw(mContext, resId, AudioManager.STREAM_VOICE_CALL);
        	}
            if (null != mediaPlayerRingback) {
                mediaPlayerRingback.start();
            }
        }
    }
    
    /**
     * True only for the two model names checked here; these devices skip local ringback in all the
     * audio and video call paths and in the alerted handler.
     */
    private static boolean isAdaptedPhone() {
		boolean isSpecialPhone = false;
		if (android.os.Build.MODEL.equalsIgnoreCase("HTC X920e")||android.os.Build.MODEL.equalsIgnoreCase("M030")) {
			isSpecialPhone = true;
		}
		SciLog.d(TAG,"isAdaptedPhone currrent device is " + android.os.Build.MODEL
				+ " isSpecialPhone " + isSpecialPhone);
		return isSpecialPhone;
	}

    private static void stopRingbackTone() {
        if (null != mediaPlayerRingback) {
            mediaPlayerRingback.stop();
            mediaPlayerRingback.release();
            mediaPlayerRingback = null;
        }
    }

    /**
     * Plays the looping "callwait" resource and schedules a stop after CALL_WAIT_TONE_PLAY_TIME
     * (2000 ms). The stop is scheduled only when the resource exists.
     */
    private static void startCallWaitTone() {
        stopCallWaitTone();
        final String PACKAGE_NAME = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier("callwait",
                "raw",
                PACKAGE_NAME);
        if (0 != resId) {
            mediaPlayerCallWait = createRingToneFromRaw(mContext, resId, AudioManager.STREAM_VOICE_CALL);
            if (null != mediaPlayerCallWait) {
                mediaPlayerCallWait.start();
            }
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            stopCallWaitTone();
                        }
                    }, CALL_WAIT_TONE_PLAY_TIME);
        }
    }

    /**
     * Returns a prepared, looping player on the requested stream, or null when the resource cannot
     * be opened or the player rejects it. The descriptor is closed right after the data source is
     * set, and again in the finally block to cover the failure paths.
     */
    private static MediaPlayer createRingToneFromRaw(Context context, int resId, int streamTypeId) {
        AssetFileDescriptor afd = null;
        MediaPlayer mediaPlayer = null;
        try {
            afd = context.getResources().openRawResourceFd(resId);
            if (afd != null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                mediaPlayer.setAudioStreamType(streamTypeId);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
            }
        } catch (IOException e) {
            if (null != mediaPlayer) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException illegalStateException) {
                    SciLog.e(TAG, "createRingToneFromRaw IOException IllegalStateException "
                                    + illegalStateException);
                }

            }
            mediaPlayer = null;
            SciLog.e(TAG, "createRingToneFromRaw IOException" + e);
        } catch (IllegalArgumentException e) {
            mediaPlayer = null;
            SciLog.e(TAG, "createRingToneFromRaw IllegalArgumentException" + e);
        } catch (SecurityException e) {
            mediaPlayer = null;
            SciLog.e(TAG, "createRingToneFromRaw SecurityException" + e);
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    SciLog.e(TAG, "createRingToneFromRaw IOException" + e);
                }
            }
        }
        return mediaPlayer;
    }

    private static void stopCallWaitTone() {
        if (null != mediaPlayerCallWait) {
            mediaPlayerCallWait.stop();
            mediaPlayerCallWait.release();
            mediaPlayerCallWait = null;
        }
    }

    /**
     * With the speaker off the tone goes to the earpiece in in-call mode, or to Bluetooth when it
     * is available. The terminate reason picks the resource: 0 "term", 1 "call_failed", 2 "busy".
     * Any other reason leaves identifier 0, nothing plays, and audio is restored at once.
     */
    private static void startTerminateTone(long switchReason) {
        stopTerminateTone();
        if (!audioManager.isSpeakerphoneOn()) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (isBluetoothAvailable()) {
                turnBluetoothSco(true);
            }
        }
        final String PACKAGE_NAME = mContext.getPackageName();
        int resId = 0;
        switch ((int) switchReason) {
            case SESSION_TERMINATED_NORMAL:
                resId = mContext.getResources().getIdentifier("term",
                        "raw",
                        PACKAGE_NAME);
                break;
            case SESSION_TERMINATED_NOT_AVAILABLE:
                resId = mContext.getResources().getIdentifier("call_failed",
                        "raw",
                        PACKAGE_NAME);
                break;
            case SESSION_TERMINATED_BUSY:
                resId = mContext.getResources().getIdentifier("busy",
                        "raw",
                        PACKAGE_NAME);
                break;
        }
        boolean rc = isPlayTerminateToneSuccessfully(resId);
        if (!rc) {
            restoreSystemAudioConfig();
        }
    }

    /**
     * On success, a delayed task after CALL_TERM_TONE_PLAY_TIME (2500 ms) stops the tone and
     * restores audio; on false the caller does the restore itself.
     */
    private static boolean isPlayTerminateToneSuccessfully(int resId) {
        if (0 != resId) {
            mediaPlayerTerminate = createRingToneFromRaw(mContext, resId, AudioManager.STREAM_VOICE_CALL);
            if (null != mediaPlayerTerminate) {
                mediaPlayerTerminate.start();
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                stopTerminateTone();
                                restoreSystemAudioConfig();
                            }
                        }, CALL_TERM_TONE_PLAY_TIME);
                return true;
            }
        }
        return false;
    }

    private static void stopTerminateTone() {
        if (null != mediaPlayerTerminate) {
            mediaPlayerTerminate.stop();
            mediaPlayerTerminate.release();
            mediaPlayerTerminate = null;
        }
    }

    /**
     * new Handler() binds to the looper of the thread that first loads this class, so that thread
     * must have one (normally the main thread); all delayed tasks here run on it.
     */
    private static Handler handler = new Handler();

    /**
     * Posted after the SDK's local ring delay when a call starts and cancelled when the peer
     * alerts. If it still runs, ringback plays only while the SDK reports a call being set up.
     */
    private static Runnable playLocalRingBack = new Runnable() {
        @Override
        public void run() {
            stopRingbackTone();
            if ((true == SciCall.existEstablishingCall()) && (!isAdaptedPhone())) {
                startRingbackTone();
            }
        }
    };

    private static CSCallStateReceiver csCallStateReceiver;

    /**
     * Listens for new outgoing CS calls and phone state changes; the state CSCallStateReceiver
     * keeps is what checkInitiateCallAbility uses to block RCS calls.
     */
    private static void registerCSCallStatusChangeReceiver() {
        csCallStateReceiver = new CSCallStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mContext.registerReceiver(csCallStateReceiver, intentFilter);
    }

    private static void unregisterCSCallStatusChangeReceiver() {
        mContext.unregisterReceiver(csCallStateReceiver);
        csCallStateReceiver = null;
    }

    /**
     * Terminated sessions with this SIP cause get no call log record in updateCallSessionOnTerm.
     */
    private final static int SIP_STATUS_200_OK              = 200;   /* 200 Response Ok */

    /**
     * SDK call events are forwarded to the matching handler above; each callback returns 0
     * whatever the handler did. Status, result and quality codes are translated by the map methods
     * before they reach the handlers.
     */
    private static SciCallCb.Callback sciCallCb = new SciCallCb.Callback() {

        @Override
        public int sciCallCbIncoming(long sessionId,
                boolean isAudioCall,
                boolean isVideoCall,
                boolean hasUserOfferedVideo,
                String peerDisplayName,
                String peerUri,
                String peerNumber) {
            // The session cookie is reset to 0 before the invitation is handled, as is done for
            // incoming video shares.
            SciCall.setCookie(sessionId, 0L);
            _CallApi.receiveCallSessionInvitation(sessionId,
                    isVideoCall,
                    hasUserOfferedVideo,
                    peerDisplayName,
                    peerNumber);
            return 0;
        }

        @Override
        public int sciCallCbAlerting(long sessionId, long callId, boolean hasEarlyMedia, boolean isVideo) {
            _CallApi.receiveCallSessionAlerted(sessionId, hasEarlyMedia);
            return 0;
        }

        @Override
        public int sciCallCbTalking(long sessionId, long callId, boolean isAudioEnable, boolean isVideoCall) {
            _CallApi.receiveCallSessionAccepted(sessionId, isVideoCall);
            return 0;
        }

        @Override
        public int sciCallCbTermed(long sessionId,
                long callId,
                long dwTermCode,
                long dwSipCode,
                long dwQ850Code) {
            // The SDK termination code becomes 0, 1 or 2 here, and that value picks the
            // termination tone resource.
            _CallApi.receiveCallSessionTerminated(sessionId,
                    mapScTerminatedCodeToSa(dwTermCode),
                    dwSipCode,
                    dwQ850Code);
            return 0;
        }

        @Override
        public int sciCallCbHoldResult(long sessionId, long callId, long dwStatCode) {
            _CallApi.receiveCallSessionHoldResult(sessionId,
                    mapScResultCodeToSa(dwStatCode));
            return 0;
        }

        @Override
        public int sciCallCbUnHoldResult(long sessionId, long callId, long dwStatCode) {
            _CallApi.receiveCallSessionUnholdResult(sessionId,
                    mapScResultCodeToSa(dwStatCode));
            return 0;
        }

        @Override
        public int sciCallCbHeld(long sessionId, long callId) {
            _CallApi.receiveCallSessionHeld(sessionId);
            return 0;
        }

        @Override
        public int sciCallCbUnHeld(long sessionId, long callId) {
            _CallApi.receiveCallSessionUnheld(sessionId);
            return 0;
        }

        @Override
        public int sciCallCbConfEnter(long sessionId, long ctrId) {
            _CallApi.receiveConferenceEntered(sessionId);
            return 0;
        }

        @Override
        public int sciCallCbNetQty(long sessionId, long callId, long dwLevel) {
            _CallApi.receiveNetworkQualityNotification(sessionId,
                    mapScNetworkQualityToSa(dwLevel));
            return 0;
        }

        @Override
        public int sciCallCbVideoArrived(long sessionId, long callId) {
            _CallApi.receiveVideoArrived(sessionId);
            return 0;
        }

        @Override
        public int sciCallCbVideoAddReq(long sessionId, long callId) {
            _CallApi.receiveAddingVideoInvitation(sessionId);
            return 0;
        }

        @Override
        public int sciCallCbVideoAdded(long sessionId, long callId) {
            _CallApi.receiveAddingVideoAccepted(sessionId);
            return 0;
        }

        @Override
        public int sciCallCbVideoRejected(long sessionId, long callId) {
            _CallApi.receiveAddingVideoRejected(sessionId);
            return 0;
        }

        @Override
        public int sciCallCbVideoRemoved(long sessionId, long callId) {
            _CallApi.receiveVideoRemoved(sessionId);
            return 0;
        }

        @Override
        public int sciCallCbForwarded(long sessionId, long callId) {
            _CallApi.receiveForwarded(sessionId);
            return 0;
        }
        
        @Override
        public int sciCallCbCameraSwitched(long sessionId,long value){
            _CallApi.receiveCallCameraSwitched(sessionId);
            return 0;
        }
        
        @Override
        public int sciCallCbVideoStarted(long sessionId,long value){
            _CallApi.receiveCallVideoStarted(sessionId);
            return 0;
        }
        
    };

    /**
     * Call log events are acknowledged with 0 and otherwise ignored; logs are written by
     * updateCallSessionOnTerm and missCallReceiver.
     */
    private static SciCallLogCb.Callback sciCallLogCb = new SciCallLogCb.Callback() {
        @Override
        public int sciCallLogCbLogAdded(long sessionId, SciCallLogCb.CALL_LOG cl) {
            return 0;
        }
    };

    /**
     * Video-share events go to the receiveVideoSharing handlers, which look sessions up in the
     * same map.
     */
    private static SciVshrCb.Callback sciVshrCb = new SciVshrCb.Callback() {

        @Override
        public int sciVshrCbIncoming(long sessionId, String peerDisplayName, String peerUri, String peerNumber) {
            SciCall.setCookie(sessionId, 0L);
            receiveVideoSharingInvitation(sessionId, peerDisplayName,
                    peerNumber);
            return 0;
        }

        @Override
        public int sciVshrCbAlerting(long sessionId, long callId, boolean hasEarlyMedia, boolean dwResolution) {
            receiveVideoSharingAlerted(sessionId, hasEarlyMedia);
            return 0;
        }

        @Override
        public int sciVshrCbTalking(long sessionId, long callId) {
            receiveVideoSharingAccepted(sessionId);
            return 0;
        }

        @Override
        public int sciVshrCbTermed(long sessionId, long callId, long stat_code, long dwSipCode, long dwQ850Code) {
            receiveVideoSharingTerminated(sessionId, mapScTerminatedCodeToSa(stat_code));
            return 0;
        }
    };

    /**
     * Intents without a caller are ignored. A missing or zero "timesec" extra means the current
     * time. The record uses the caller as both number and name, details type 3 (the same value
     * incoming audio sessions use) and duration 0, and is then announced with EVENT_MISS_CALL.
     */
    private static BroadcastReceiver missCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            String caller = intent.getStringExtra(MISS_CALL_CALLER);
            long time = intent.getLongExtra("timesec", 0);
            if (caller == null) {
                SciLog.d(TAG, "CallApi MissCallReceiver caller is null.");
            }else{
                if (0 == time) {
                    time = System.currentTimeMillis();
                }

                CallLogs.getInstance().insertCallLogRecord(caller, caller, 3, 0, time);
                sendMissCallBroadcast(caller);
                SciLog.d(TAG, "CallApi MissCallReceiver caller(" + caller + ") call at " + new Date(time));
            }
        }
    };

    /**
     * Unknown SDK codes count as not available. Example: code 7 maps to 1, so the "call_failed"
     * tone plays.
     */
    private static long mapScTerminatedCodeToSa(long scCode) {
        long saCode = SESSION_TERMINATED_NOT_AVAILABLE;
        switch ((int) scCode) {
            case 0:
                saCode = SESSION_TERMINATED_NORMAL;
                break;
            case 1:
                saCode = SESSION_TERMINATED_NOT_AVAILABLE;
                break;
            case 2:
                saCode = SESSION_TERMINATED_BUSY;
                break;
            default:
                SciLog.d(TAG, "CallApi mapScTerminatedCodeToSa: mapScTerminatedCodeToSa, Unknown code from SC");
        }
        return saCode;
    }

    /**
     * Any code other than 0 or 1 counts as FAILED, so the hold or unhold status stays unchanged.
     */
    private static long mapScResultCodeToSa(long scCode) {
        long saCode = FAILED;
        switch ((int) scCode) {
            case 0:
                saCode = SUCCESSFUL;
                break;
            case 1:
                saCode = FAILED;
                break;
            default:
                SciLog.d(TAG, "CallApi mapScResultCodeToSa: mapScResultCodeToSa, Unknown code from SC");
        }
        return saCode;
    }

    /**
     * Unknown levels become NORMAL. When IMS is not connected the result is always BAD: level 0
     * then gives 2, not 0.
     */
    private static long mapScNetworkQualityToSa(long scQuality) {
        long saQuality = QOS_QUALITY_NORMAL;
        switch ((int) scQuality) {
            case 0:
                saQuality = QOS_QUALITY_GOOD;
                break;
            case 1:
                saQuality = QOS_QUALITY_NORMAL;
                break;
            case 2:
                saQuality = QOS_QUALITY_BAD;
                break;
            default:
                SciLog.d(TAG, "CallApi mapScNetworkQualityToSa: mapScNetworkQualityToSa, Unknown code from SC");
        }
        return _LoginApi.isImsConnected() ? saQuality : QOS_QUALITY_BAD;
    }
    /**
     * Needs API level 8 or higher, an audio manager set by initiateApi, and SCO support for use
     * outside calls.
     */
    public static boolean isBluetoothSupported(){
    	SciLog.d(TAG,"isBluetoothSupported.");
        return (Integer.parseInt(Build.VERSION.SDK) >= 8) && (audioManager != null)
            && audioManager.isBluetoothScoAvailableOffCall();
   }
   
   /**
    * True only when SCO is supported and a default Bluetooth adapter exists and is enabled; a
    * device without an adapter gives false.
    */
   public static boolean isBluetoothAvailable(){
   	    SciLog.d(TAG,"isBluetoothAvailable.");
        boolean ret = false;
		if (isBluetoothSupported() == false) {
			SciLog.d(TAG, "isBluetoothAvailable. !isBluetoothSupported ");
		} else {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (bluetoothAdapter != null) {
				ret = bluetoothAdapter.isEnabled();
			}
		}
		return ret;
    }
    
	/**
	 * Does nothing when Bluetooth is unavailable or the audio manager is unset. Otherwise it sets
	 * the SCO flag and starts or stops the SCO audio link.
	 */
	public static void turnBluetoothSco(boolean isOn) {
		if (!isBluetoothAvailable())
			SciLog.d(TAG, "turnBluetoothSco. !isBluetoothAvailable");
		else 
			if (audioManager != null)
				if (isOn) {
					SciLog.d(TAG, "turnBluetoothSco. set on");
					audioManager.setBluetoothScoOn(true);
					audioManager.startBluetoothSco();
				} else {
					SciLog.d(TAG, "turnBluetoothSco. set off");
					audioManager.setBluetoothScoOn(false);
					audioManager.stopBluetoothSco();
				}
	}
}
