/*
 * Static wrapper that runs multiparty conference calls through the SciCall engine and relays its
 * conference events to one app listener. initiateApi must run first: it stores the Context used
 * later for locks, tones and resources, and registers sciConfCb with SciConfCb. initiateConference
 * takes keyguard, wake and Wi-Fi locks and asks the engine for a conference. Engine callbacks then
 * arrive at sciConfCb, which maps engine codes to the public constants, updates the static
 * conference id and established flag, and forwards to the listener. On termination it plays a
 * short tone, releases the locks, and writes a call-log row for every session in _CallApi's
 * session map.
 */
package com.huawei.rcs.call;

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

import java.util.HashMap;
import java.util.Iterator;

public class ConferenceApi {
    public static final int PARTICIPANT_STATE_IDLE = 0;
    public static final int PARTICIPANT_STATE_BOOKED = 1;
    public static final int PARTICIPANT_STATE_CALLING = 2;
    public static final int PARTICIPANT_STATE_ALERTING = 3;
    public static final int PARTICIPANT_STATE_CONNECTED = 4;
    public static final int PARTICIPANT_STATE_DISCONNECTED = 5;

    public static final int SESSION_TERMINATED_NORMAL = 0;
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
    public static final int SESSION_TERMINATED_BUSY = 2;

    /**
     * Set only in receiveConferenceEstablished and kept after termination, so getConferenceId and
     * mute/unmute keep using the last established id.
     */
    private static long mConferenceSessionId;
    private static Context mContext;
    private static boolean isConferenceEstablished = false;

    private static final String TAG = ConferenceApi.class.getName();

    /**
     * Must run before initiateConference or any callback, because lock acquisition and tone
     * playback dereference mContext.
     */
    public static void initiateApi(Context context) {
        mContext = context;
        SciConfCb.setCallback(sciConfCb);
        SciLog.d(TAG, "Conference API is loaded");
    }

    public static long getConferenceId() {
        return mConferenceSessionId;
    }

    // SciAPI-call
    public static void muteConference() {
        // Muting is done by stopping the audio stream of the stored conference id;
        // unMuteConference restarts it.
        SciCall.audioStop(mConferenceSessionId);
    }

    // SciAPI-call
    public static void unMuteConference() {
        SciCall.audioStart(mConferenceSessionId);
    }

    // SciAPI-call
    public static long initiateConference(long[] peerIds, String[] peerCodes) {
        SciLog.d(TAG, "Initiate an conference");
        // The locks are taken before the login check. They are released here when not logged in,
        // otherwise in receiveConferenceTerminated.
        acquierKeybuardWakeWifiLocks();
        long conferenceId = -1;

        // Only login status 1 counts as connected; for any other value the just-taken locks are
        // released and -1 is returned.
        if (1 != SciSys.getServerLoginStatus()) {
            SciLog.d(TAG, "Service is not connected to IMS");
            releaseKeybuardWakeWifiLocks();
        } else {
            // One-element array used as an out parameter for the engine's new conference id; it
            // starts at 0, so 0 is returned if the call leaves it unchanged.
            long[] cid = {0};
            SciCall.conf(0, cid, peerIds, peerCodes);
            conferenceId = cid[0];
        }
        return conferenceId;
    }

    public static boolean isConferenceEstablished() {
        return isConferenceEstablished;
    }

    // SciAPI-call
    public static void switchSpeaker() {
        SciMedia.switchSpk();
    }

    // SciAPI-call
    public static void switchSpeakerTo(int pos) {
        SciMedia.switchSpkTo(pos);
    }

    // SciAPI-call
    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    // SciAPI-call
    public static boolean isAbleToInitConference() // Not has established conference
    {
        return SciCall.canConf();
    }

    // SciAPI-call
    public static long getForegroundConference() {
        return SciCall.getFgConf();
    }

    // SciAPI-call
    public static long getConferenceAmount() {
        long con = 0;
        long callNumber = SciCall.getCallCount();

        // Walks call indexes 0 to count-1, turns each index into a call id, and counts those whose
        // engine call type is 3.
        for (long i = 0; i < callNumber; i++) {
            if (SciCall.getCallType(SciCall.getCallId(i)) == 3) {
                con++;
            }
        }

        return con;
    }

    // SciAPI-call
    public static void terminateSession(long sid) {
        // Any tone from an earlier termination is stopped before the session is ended.
        stopTerminateTone();
        SciCall.term(sid, 0);
    }

    // SciAPI-call
    public static void conferenceInvite(long conferenceId,
            long[] peerIds, String[] peerCodes) {
        SciCall.confInvite(conferenceId, peerIds, peerCodes);
    }

    // SciAPI-call
    public static long getParticipantAmount(long conferenceId) {
        return SciCall.getConfPtptCount(conferenceId);
    }

    // SciAPI-call
    public static long getParticipantLeftAmount(long conferenceId) {
        return SciCall.getConfLeftCount(conferenceId);
    }

    /**
     * presentAmount is used as a participant index; the index yields a uri, which is then mapped
     * to a number, so the returned string is the number rather than the uri.
     */
    public static String getParticipantByIndex(long conferenceId, long presentAmount) {
        String uri = SciCall.getConfPtptUri(conferenceId, presentAmount);
        return SciCall.getConfPtptNum(conferenceId, uri);
    }

    public static long getParticipantState(long conferenceId, String peerUri) {
        // Raw engine state is translated to the PARTICIPANT_STATE_* constants before returning.
        return mapScParticipantStateCodeToSa(SciCall.getConfPtptStatus(conferenceId, peerUri));
    }

    // SciAPI-call
    public static void stopAudio(long sessionId) {
        SciCall.audioStop(sessionId);
    }

    // SciAPI-call
    public static void startAudio(long sessionId) {
        SciCall.audioStart(sessionId);
    }

    // SciAPI-call
    public static void sendDtmf(long sessionId, String dtmf) {
        // Maps a one-character DTMF string to the engine key code: "0" to "9" give 0 to 9, "*"
        // gives 10 and "#" gives 11. Any other string, including multi-character ones, is logged
        // and nothing is sent; a null string throws NullPointerException from equals.
        int id;
        if (dtmf.equals("0")) {
            id = 0;
        } else if (dtmf.equals("1")) {
            id = 1;
        } else if (dtmf.equals("2")) {
            id = 2;
        } else if (dtmf.equals("3")) {
            id = 3;
        } else if (dtmf.equals("4")) {
            id = 4;
        } else if (dtmf.equals("5")) {
            id = 5;
        } else if (dtmf.equals("6")) {
            id = 6;
        } else if (dtmf.equals("7")) {
            id = 7;
        } else if (dtmf.equals("8")) {
            id = 8;
        } else if (dtmf.equals("9")) {
            id = 9;
        } else if (dtmf.equals("*")) {
            id = 10;
        } else if (dtmf.equals("#")) {
            id = 11;
        } else {
            SciLog.d(TAG, "Unknown dtmf");
            return;
        }

        // Perform DTMF
        SciCall.dtmf(sessionId, (char) id);
    }

    // SciAPI-call
    public static void holdAudio(long sessionId) {
        SciCall.audioHold(sessionId);
    }

    // SciAPI-call
    public static void unholdAudio(long sessionId) {
        SciCall.audioUnHold(sessionId);
    }

    // SciAPI-call
    public static boolean isAbleToConferenceInvite(long sessionId) {
        // Invitations are allowed only while the engine reports a positive count of remaining
        // participant slots for this id.
        return (0 < SciCall.getConfLeftCount(sessionId));
    }

    // SciAPI-call
    public static boolean isAbleToHold(long sessionId) {
        return SciCall.canHold(sessionId);
    }

    // SciAPI-call
    public static boolean isAbleToUnhold(long sessionId) {
        return SciCall.canUnHold(sessionId);
    }

    // SciAPI-call
    public static boolean isAudioStop(long sessionId) {
        return SciCall.isStopAudio(sessionId);
    }

    /**
     * Receives events after engine codes have been mapped; the int each method returns is ignored
     * by the code here.
     */
    public interface ConferenceSessionListener {

        int onParticipantUpdate(long conferenceId, String peerUri, long state);

        int onConferenceEstablished(long conferenceId);

        int onConferenceTerminated(long conferenceId, long terminatedCode);
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and null stops forwarding
     * because every receive method checks for null.
     */
    private static ConferenceSessionListener mConferenceSessionListener;

    public static void setConferenceSessionListener(ConferenceSessionListener listener) {
        mConferenceSessionListener = listener;
    }

    /*
     * ***************************************************************************
     */
    /* Private part */
    /*
     * ***************************************************************************
     */

    private static MediaPlayer mediaPlayerTerminate = null;

    /**
     * terminatedCode is already a SESSION_TERMINATED_* value: 1 picks raw resource "call_failed",
     * 2 picks "busy", and 0 or anything else plays nothing. getIdentifier returns 0 when the
     * resource is absent, which also skips playback.
     */
    private static void startTerminateTone(long terminatedCode) { // 1 = failure, 2 = busy
        // Releases any earlier player so the static field holds at most one live player.
        stopTerminateTone();
        int rawResource = 0;
        String packageName = mContext.getPackageName();

        switch ((int) terminatedCode) {
            case 1:
                rawResource = mContext.getResources().getIdentifier("call_failed", "raw", packageName);
                break;
            case 2:
                rawResource = mContext.getResources().getIdentifier("busy", "raw", packageName);
                break;
            default:
                break;
        }

        if (rawResource != 0) {
            // Create player with the published raw music file:
            mediaPlayerTerminate = MediaPlayer.create(mContext, rawResource);
            if (mediaPlayerTerminate != null) {
                // Looping keeps the tone going until the delayed stop 2500 ms later, or an earlier
                // stopTerminateTone call from terminateSession.
                mediaPlayerTerminate.setLooping(true);
                mediaPlayerTerminate.start();

                // Stop the tone after a delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Stops whichever player is current when the delay expires, which may be a
                        // newer one started in the meantime.
                        stopTerminateTone();
                    }
                }, 2500);

            }
        }
    }

    private static void stopTerminateTone() {
        // The null check makes repeated calls harmless, and clearing the field lets the next start
        // create a fresh player.
        if (mediaPlayerTerminate != null) {
            mediaPlayerTerminate.stop();
            mediaPlayerTerminate.release();
            mediaPlayerTerminate = null;
        }

    }

    private static KeyguardManager.KeyguardLock keyguardLock = null;
    private static PowerManager.WakeLock wakeLock = null;
    private static WifiManager.WifiLock wifiLock = null;

    private static void acquierKeybuardWakeWifiLocks() {
        SciLog.d(TAG, "makeSureScreenIsOn is called");
        // Disables the keyguard, takes a full wake lock whose ACQUIRE_CAUSES_WAKEUP flag turns the
        // screen on, and holds Wi-Fi in full mode for the conference.
        KeyguardManager mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = mKeyguardManager.newKeyguardLock(TAG);
        keyguardLock.disableKeyguard();

        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire();

        WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        wifiLock.acquire();
    }

    private static void releaseKeybuardWakeWifiLocks() {
        // The keyguard lock is re-enabled whenever present, while the wake and Wi-Fi locks are
        // released and cleared only if still held.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Writes one call-log row per session in _CallApi's map using the peer's number and name, the
     * detailed type, the duration and the current time. Duration is whole seconds since occurDate,
     * so a session created 90500 ms earlier logs 90. A null map is logged and nothing is written.
     */
    private static void insertConferenceCalllogs() {
        HashMap<Long, CallSession> callSessionHash = _CallApi.getCallSessionHash();
        if (null == callSessionHash) {
            SciLog.d(TAG, "ConferenceApi insertConferenceCalllogs fails. callSessionHash:" + callSessionHash);
            return;
        }

        Iterator<Long> iterator = callSessionHash.keySet().iterator();
        while (iterator.hasNext()) {
            CallSession session = callSessionHash.get(iterator.next());
            CallLogs.getInstance().insertCallLogRecord(session.getPeer().getNumber(), session.getPeer().getName(),
                        session.getDetailsType(), session.getDuration(), System.currentTimeMillis());
            // 0 matches STATUS_IDLE, so every logged session is left idle.
            session.setStatus(0);
        }

        SciLog.d(TAG, "ConferenceApi insertConferenceCalllogs success.");
    }

    private static void receiveConferenceEstablished(long sessionId) {
        SciLog.d(TAG, "receiveConferenceEstablished, sessionId: " + sessionId);
        // Stored for getConferenceId and the mute and unmute calls.
        mConferenceSessionId = sessionId;
        isConferenceEstablished = true;
        if (mConferenceSessionListener != null) {
            mConferenceSessionListener.onConferenceEstablished(sessionId);
        }
    }

    private static void receiveConferenceTerminated(long sessionId, long terminatedCode) {
        SciLog.d(TAG, "receiveConferenceTerminated, sessionId: " + sessionId + "reason: " + terminatedCode);
        // Order matters: tone, lock release, call logs, then the flag cleared before the listener,
        // so the listener already sees isConferenceEstablished return false.
        startTerminateTone(terminatedCode);
        releaseKeybuardWakeWifiLocks();
        insertConferenceCalllogs();
        isConferenceEstablished = false;

        if (mConferenceSessionListener != null) {
            mConferenceSessionListener.onConferenceTerminated(sessionId, terminatedCode);
        }
    }

    private static void receiveParticipantUpdate(long sessionId, String peerUri, long state) {
        SciLog.d(TAG, "receiveParticipantUpdate, sessionId: " + sessionId + "state: " + state);
        if (mConferenceSessionListener != null) {
            mConferenceSessionListener.onParticipantUpdate(sessionId, peerUri, state);
        }
    }

    // Conference callbacks
    private static SciConfCb.Callback sciConfCb = new SciConfCb.Callback() {
        @Override
        public int sciConfCbTermed(long id, long sessionId, long terminatedCode) {
            // The callback's id argument is used as the conference id and sessionId is ignored;
            // the engine code is mapped first, so the tone choice uses the mapped value.
            receiveConferenceTerminated(id, mapScTerminatedCodeToSa(terminatedCode));
            return 0;
        }

        @Override
        public int sciConfCbTalking(long id, long sessionId) {
            receiveConferenceEstablished(id);
            return 0;
        }

        @Override
        public int sciConfCbPtptUpdt(long id, long sessionId, String peerUri, long state) {
            // Map the participant uri to its number
            String peerRequestUri = SciCall.getConfPtptNum(id, peerUri);
            receiveParticipantUpdate(id, peerRequestUri, mapScParticipantStateCodeToSa(state));
            return 0;
        }
    };

    private static long mapScTerminatedCodeToSa(long scTerminatedCode) {
        // Engine codes 0, 1 and 2 map to NORMAL, NOT_AVAILABLE and BUSY; any other code is logged
        // and falls back to NOT_AVAILABLE, so code 7 becomes 1 and plays the call_failed tone.
        long saTerminatedCode = SESSION_TERMINATED_NOT_AVAILABLE;
        switch ((int) scTerminatedCode) {
            case 0:
                saTerminatedCode = SESSION_TERMINATED_NORMAL;
                break;
            case 1:
                saTerminatedCode = SESSION_TERMINATED_NOT_AVAILABLE;
                break;
            case 2:
                saTerminatedCode = SESSION_TERMINATED_BUSY;
                break;
            default:
                SciLog.d(TAG, "mapScTerminatedCodeToSa, Unknown code from SC");
        }
        return saTerminatedCode;
    }

    /**
     * Engine codes 0 to 5 map to the constants of the same value, while any other code is logged
     * and yields PARTICIPANT_STATE_IDLE. Public so callers can map raw engine states themselves.
     */
    public static long mapScParticipantStateCodeToSa(long scCode) {
        long saCode = PARTICIPANT_STATE_IDLE;
        switch ((int) scCode) {
            case 0:
                saCode = PARTICIPANT_STATE_IDLE;
                break;
            case 1:
                saCode = PARTICIPANT_STATE_BOOKED;
                break;
            case 2:
                saCode = PARTICIPANT_STATE_CALLING;
                break;
            case 3:
                saCode = PARTICIPANT_STATE_ALERTING;
                break;
            case 4:
                saCode = PARTICIPANT_STATE_CONNECTED;
                break;
            case 5:
                saCode = PARTICIPANT_STATE_DISCONNECTED;
                break;
            default:
                SciLog.d(TAG, "mapScParticipantStateCodeToSa, Unknown code from SC");
        }
        return saCode;
    }

}
