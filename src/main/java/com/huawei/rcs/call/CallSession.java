package com.huawei.rcs.call;

import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciLog;

import java.io.Serializable;
import java.util.List;

/**
 * Call session entity
 * 
 */
public class CallSession implements Serializable {

    /**
     * Fixed so that serialized sessions stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 8076738102077130834L;

    public static final int ERRCODE_OK = 0;
    public static final int ERRCODE_FAILED = 1;
    public static final int ERRCODE_SERVER_DISCONNECTED = 2;
    public static final int ERRCODE_EXIST_CS_CALL = 3;

    public static final String GET_PEER_USER_AGENT_PRODUCT_NAME = "productName";
    public static final String GET_PEER_USER_AGENT_PRODUCT_VERSION = "productVersion";
    public static final String GET_PEER_USER_AGENT_PRODUCT_COMMENT = "productComment";
    /**
     * 0x000000FF is 255.
     */
    public static final int INVALID_ID = 0x000000FF;

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VIDEO_SHARE = 2;

    /**
     * Detailed call-log types held in originType. They are numbered apart from
     * TYPE_AUDIO/VIDEO/VIDEO_SHARE in type: 2 means outgoing audio here but video share there, so
     * the two sets must not be mixed.
     */
    protected static final int TYPE_AUDIO_OUTGOING = 2;
    protected static final int TYPE_AUDIO_INCOMING = 1;
    protected static final int TYPE_AUDIO_MISSING = 3;
    protected static final int TYPE_VIDEO_OUTGOING = 5;
    protected static final int TYPE_VIDEO_INCOMING = 4;
    protected static final int TYPE_VIDEO_MISSING = 6;
    protected static final int TYPE_VIDEO_SHARE_OUTGOING = 8;
    protected static final int TYPE_VIDEO_SHARE_INCOMING = 7;
    protected static final int TYPE_VIDEO_SHARE_MISSING = 9;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_OUTGOING = 1;
    public static final int STATUS_INCOMING = 2;
    public static final int STATUS_ALERTING = 3;
    public static final int STATUS_CONNECTED = 4;
    public static final int STATUS_HOLD = 5;
    public static final int STATUS_HELD = 6;
    public static final int STATUS_FORWARDED = 7;
    protected static final int STATUS_ANSWERING = 8;

    private int errCode;

    private int type;// PluginCallApi.TYPE_AUDIO / TYPE_VIDEO / TYPE_VIDEO_SHARE
    private int originType;
    // audio/video in call-logs table :AUDIO/VIDEO/VIDEO_SHARE/MISSED_CALL_AUDIO/MISSED_CALL_VIDEO
    // /MISSED_CALL_VIDEO_SHARE
    private PeerInfo peer; // PeerInfo -uri, code, display name, inst name, screen name, icon path
    private List<String> pcHiInfoNumsList;

    private long sessionId;
    private int status;// PluginCallApi.STATUS_IDLE / OUTGOING / INCOMING / ALERTING / CONNECTED /
    // HELD / HOLD / FORWARED
    private boolean isTerminatedByPeer = true; // call release by peer or not
    private long sipCause;
    private long q850Cause;
    private long occurDate;// call session occur date
    private boolean isInComing; // incoming or outgoing
    private boolean isWithEarlyMedia = false;
    private boolean isConf = false;

    /* Audio record function steps record status, the initial value is 0 (RECORD_OK) */
    /* @formatter:off */
    private static final int RECORD_OK = 0;
    private static final int RECORD_FAILED = -1;

    private static final int RECORD_STATUS_IDLE = 0;
    private static final int RECORD_STATUS_START = 1;
    private static final int RECORD_STATUS_PAUSE = 2;
    /* @formatter:on */

    private static int RECORD_STATUS_CURRENT = 0;
    private static final int RECORD_RESUME = 0;
    private static final int RECORD_PAUSE = 1;
    /* Audio record function sources, there are four types */
    public static final int CALL_AUDIO_SOURCE_MIC = 0;
    public static final int CALL_AUDIO_SOURCE_HORN = 1;
    public static final int CALL_AUDIO_SOURCE_MIXED = 2;
    public static final int CALL_AUDIO_SOURCE_STEREO = 3;
    /* Audio record function file types, there are five types */
    protected static final int CALL_AUDIO_FILE_WAV8BIT = 0;
    protected static final int CALL_AUDIO_FILE_WAV16BIT = 1;
    protected static final int CALL_AUDIO_FILE_PCMA = 2;
    protected static final int CALL_AUDIO_FILE_PCMU = 3;
    protected static final int CALL_AUDIO_FILE_G729 = 4;

    /**
     * <p>
     * Call session
     * </>
     * 
     * @param errCode error code
     * @param peer peer information
     * @param sessionId SC session id
     * @param status session status
     * @param isInComing incoming or outgoing
     * @param isConf conference or one to one
     */
    protected CallSession(int errCode, int type, int originType, PeerInfo peer, long sessionId, int status,
            boolean isInComing, boolean isConf) {
        // occurDate is stamped at construction and is the base for getDuration.
        this.errCode = errCode;
        this.type = type;
        this.originType = originType;
        this.peer = peer;
        this.sessionId = sessionId;
        this.status = status;
        this.occurDate = System.currentTimeMillis();

        this.isInComing = isInComing;
        this.isConf = isConf;
    }

    /**
     * <p>
     * Judge if two call sessions are equal (they represent the same session)
     * </p>
     * 
     * @param cs next call session for comparing
     * @return equal or not
     */
    public boolean equals(CallSession cs) {
        // This overloads equals rather than overriding equals(Object), so collections still
        // compare sessions by identity. Sessions match only on sessionId, and a null argument
        // throws.
        return this.sessionId == cs.getSessionId();
    }

    /**
     * <p>
     * Get call duration
     * </p>
     * 
     * @return duration
     */
    protected int getDuration() {
        // Whole seconds since occurDate, truncated. For example, 61,999 ms gives 61. If
        // setOccurDate is called, the duration is measured from the new value.
        return (int) ((System.currentTimeMillis() - occurDate) / 1000L);
    }

    /**
     * <p>
     * Accept call
     * </p>
     * 
     */
    public void accept(int callType) {
        // Only audio and video can be accepted here; TYPE_VIDEO_SHARE and any other value is
        // ignored without error.
        switch (callType) {
            case CallSession.TYPE_AUDIO:
                _CallApi.acceptAudioCall(sessionId);
                break;
            case CallSession.TYPE_VIDEO:
                _CallApi.acceptVideoCallX(sessionId);
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * Terminate call
     * </p>
     * 
     */
    public void terminate() {
        // Cleared before the call is released so that a release reported afterwards is treated as
        // local. This is the only place that clears the flag, which starts as true.
        isTerminatedByPeer = false;
        _CallApi.terminateCall(sessionId);
    }

    /**
     * <p>
     * Accept add video share
     * </p>
     * 
     */
    public int acceptVideoShare() {
        return _CallApi.acceptVideoShare(sessionId);
    }

    /**
     * <p>
     * Terminate video share
     * </p>
     * 
     */
    public int termVideoShare() {
        return SciCall.term(sessionId, 0);
    }

    /**
     * <p>
     * Hold call
     * </p>
     * 
     */
    public void hold() {
        SciCall.audioHold(sessionId);
    }

    /**
     * <p>
     * Unhold call
     * </p>
     * 
     */
    public void unHold() {
        SciCall.audioUnHold(sessionId);
    }

    /**
     * <p>
     * Mute call
     * </p>
     * 
     */
    public void mute() {
        SciCall.audioStop(sessionId);
    }

    /**
     * <p>
     * Cancel mute call
     * </p>
     * 
     */
    public void unMute() {
        SciCall.audioStart(sessionId);
    }

    /**
     * <p>
     * Stop alerting some sessions(outgoing call)
     * </p>
     * 
     */
    public void stopAlerting() {
        _CallApi.handleVolumeChanged();
    }

    /**
     * <p>
     * Send DTMF
     * </p>
     * 
     * @param dtmf DTMF
     */
    public void sendDtmf(String dtmf) {
        _CallApi.sendDtmf(sessionId, dtmf);
    }

    /**
     * <p>
     * Initiate add video session in a exist audio call
     * </p>
     * 
     */
    public void addVideo() {
        _CallApi.addVideoX(sessionId);
    }

    /**
     * <p>
     * Accept add video session in a exist audio call
     * </p>
     * 
     */
    public void acceptAddVideo() {
        _CallApi.acceptAddingVideoX(sessionId);
    }

    /**
     * <p>
     * Reject add video session in a exist audio call
     * </p>
     * 
     */
    public void rejectAddVideo() {
        _CallApi.rejectAddingVideo(sessionId);
    }

    /**
     * <p>
     * Remove a video session in a exist audio call
     * </p>
     * 
     */
    public void removeVideo() {
        _CallApi.removeVideo(sessionId);
    }

    /**
     * <p>
     * Show dynamic video window
     * </p>
     * 
     */
    public void showVideoWindow() {
        _CallApi.showVideoWindow(sessionId);
    }

    /**
     * <p>
     * Hide dynamic video window
     * </p>
     * 
     */
    public void hideVideoWindow() {
        _CallApi.hideVideoWindow(sessionId);
    }

    /**
     * <p>
     * Can hold & unhold & add video
     * </p>
     * 
     */
    public boolean isAbleToHold() {
        return SciCall.canHold(sessionId);
    }

    public boolean isAbleToUnhold() {
        return SciCall.canUnHold(sessionId);
    }

    public boolean isAbleToAddVideo() {
        return SciCall.canAddVideo(sessionId);
    }

    // Get peer User-Agent information
    public String getPeerUserAgentInfoByParameter(String parameter) {
        // Returns null for an empty parameter and for any parameter other than the three
        // GET_PEER_USER_AGENT_* keys; both cases are logged.
        String peerUserAgentInfo = null;
        if (TextUtils.isEmpty(parameter)) {
            SciLog.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is empty");
            return peerUserAgentInfo;
        } else if (GET_PEER_USER_AGENT_PRODUCT_NAME.equals(parameter)) {
            peerUserAgentInfo = SciCall.getPeerProductName(sessionId);
        } else if (GET_PEER_USER_AGENT_PRODUCT_VERSION.equals(parameter)) {
            peerUserAgentInfo = SciCall.getPeerProductVer(sessionId);
        } else if (GET_PEER_USER_AGENT_PRODUCT_COMMENT.equals(parameter)) {
            peerUserAgentInfo = SciCall.getPeerProductComment(sessionId);
        } else {
            SciLog.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is invalid");
        }
        return peerUserAgentInfo;
    }

    /**
     * <p>
     * Audio record functions
     * </p>
     * 
     * @param dest destination file path
     * @param audioSource config audio resource
     * @return start success or fail
     * @see startAudioRecording dest: A full file path, such as "/" + fileName
     * @return : 0: record successfully -1: record error
     */
    public int startAudioRecording(String dest, int audioSource) {
        // The recording state is a static field, so it is shared by every CallSession, and only
        // one recording can run at a time across all sessions. Each precondition returns
        // RECORD_FAILED (-1) before any state changes: the call is connected, dest is non-null,
        // the source is legal, and no recording is active.
        if (status != STATUS_CONNECTED) {
            return RECORD_FAILED;
        }

        if (null == dest) {
            return RECORD_FAILED;
        }

        if (!_CallApi.isAudioRecordSourceLegal(audioSource)) {
            return RECORD_FAILED;
        }

        if (RECORD_STATUS_CURRENT != RECORD_STATUS_IDLE) {
            return RECORD_FAILED;
        }

        // The file format is always PCMA, whatever the caller wants. sessionId is narrowed to int.
        int result = SciCall.startRecording((int) sessionId, dest, CALL_AUDIO_FILE_PCMA, audioSource);
        // The state moves to START only on RECORD_OK. Any other result is returned unchanged and
        // leaves the recorder idle.
        if (RECORD_OK == result) {
            RECORD_STATUS_CURRENT = RECORD_STATUS_START;
        }

        return result;
    }

    /**
     * <p>
     * Pause audio record
     * </p>
     * 
     * @return pause success or fail
     */
    public int pauseAudioRecording() {
        if (status != STATUS_CONNECTED) {
            return RECORD_FAILED;
        }

        // Pause is allowed only while recording. A second pause fails, because the state is
        // already PAUSE.
        if (RECORD_STATUS_CURRENT != RECORD_STATUS_START) {
            return RECORD_FAILED;
        }

        // Pause and resume both call pauseRecording; the flag selects the action, RECORD_PAUSE (1)
        // or RECORD_RESUME (0).
        int result = SciCall.pauseRecording((int) sessionId, RECORD_PAUSE);
        if (RECORD_OK == result) {
            RECORD_STATUS_CURRENT = RECORD_STATUS_PAUSE;
        }

        return result;
    }

    /**
     * <p>
     * Resume audio record
     * </p>
     * 
     * @return start success or fail
     */
    public int resumeAudioRecording() {
        if (status != STATUS_CONNECTED) {
            return RECORD_FAILED;
        }

        // Resume is allowed only from PAUSE, so resuming a running recording fails.
        if (RECORD_STATUS_CURRENT != RECORD_STATUS_PAUSE) {
            return RECORD_FAILED;
        }

        int result = SciCall.pauseRecording((int) sessionId, RECORD_RESUME);
        if (RECORD_OK == result) {
            RECORD_STATUS_CURRENT = RECORD_STATUS_START;
        }

        return result;
    }

    /**
     * <p>
     * Stop audio record
     * </p>
     * 
     * @return stop success or fail
     */
    public int stopAudioRecording() {
        // Unlike start, pause and resume, stop does not require STATUS_CONNECTED, so a recording
        // can still be stopped after the call leaves that state.
        int result;

        if (RECORD_STATUS_CURRENT == RECORD_STATUS_IDLE) {
            return RECORD_FAILED;
        }

        result = SciCall.stopRecording((int) sessionId);
        if (RECORD_OK == result) {
            // The recorder returns to IDLE only when the stop succeeds. After a failed stop, a new
            // start is refused.
            RECORD_STATUS_CURRENT = RECORD_STATUS_IDLE;
        }

        return result;
    }

    /**
     * <p>
     * start video recording
     * </p>
     * 
     * @param recordPath recording file path
     * @return RESULT_OK if successfully started, and other for failed status
     */
    public int startVideoRecording(String recordPath) {
        return SciCall.startVideoRecording((int) sessionId, recordPath);
    }

    /**
     * <p>
     * stop video recording
     * </p>
     * 
     * @return RESULT_OK if successfully stopped, and other for failed status
     */
    public int stopVideoRecording() {
        return SciCall.stopVideoRecording((int) sessionId);
    }

    /**
     * <p>
     * get video snapshot
     * </p>
     * 
     * @param snapshotType snapshot type
     * @param fullPathName picture path name
     * @return RESULT_OK if successfully taken, and other for failed status
     */
    public int getVideoSnapshot(int snapshotType, String fullPathName) {
        return SciCall.getVideoSnapshot((int) sessionId, snapshotType, fullPathName);
    }

    // GET/SET functions
    /**
     * <p>
     * Get error code
     * </p>
     * 
     * @return errCode
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * <p>
     * Set error code
     * </p>
     * 
     * @param errCode error code
     */
    protected void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * <p>
     * Get call type
     * </p>
     * 
     * @return call type
     */
    public int getType() {
        return type;
    }

    /**
     * <p>
     * Get details call type
     * </p>
     * 
     * @return details call type
     */
    protected int getDetailsType() {
        return originType;
    }

    /**
     * <p>
     * Set call type
     * </p>
     * 
     * @param type call type
     */
    protected void setType(int type) {
        this.type = type;
    }

    /**
     * <p>
     * Set details call type
     * </p>
     * 
     * @param type details call type
     */
    protected void setOriginType(int type) {
        this.originType = type;
    }

    /**
     * <p>
     * Get peer entity
     * </p>
     * 
     * @return peer
     */
    public PeerInfo getPeer() {
        return peer;
    }

    /**
     * <p>
     * Set peer entity
     * </p>
     * 
     * @param peer peer
     */
    protected void setPeer(PeerInfo peer) {
        this.peer = peer;
    }

    /**
     * <p>
     * Set history info num list
     * </p>
     * 
     * @param historyInfoList history info num list
     */
    protected void setHistoryInfoNumList(List<String> historyInfoList) {
        // The caller's list is stored as given, so later changes to it show through
        // getHistoryInfoNumList.
        this.pcHiInfoNumsList = historyInfoList;
    }

    /**
     * <p>
     * Get history info num list
     * </p>
     */
    public List<String> getHistoryInfoNumList() {
        return pcHiInfoNumsList;
    }

    /**
     * <p>
     * Get session id
     * </p>
     * 
     * @return session id
     */
    public long getSessionId() {
        return sessionId;
    }

    /**
     * <p>
     * Set session id
     * </p>
     * 
     * @param sessionId session id
     */
    protected void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * <p>
     * Get session status
     * </p>
     * 
     * @return session status
     */
    public int getStatus() {
        return status;
    }

    /**
     * <p>
     * Set session status
     * </p>
     * 
     * @param status session status
     */
    protected void setStatus(int status) {
        this.status = status;
    }

    /**
     * <p>
     * Get SIP cause
     * </p>
     * 
     * @return SIP cause
     */
    public long getSipCause() {
        return sipCause;
    }

    /**
     * <p>
     * Set SIP cause
     * </p>
     * 
     * @param sipCause SIP cause
     */
    protected void setSipCause(long sipCause) {
        this.sipCause = sipCause;
    }

    /**
     * <p>
     * Get Q850 cause
     * </p>
     * 
     * @return Q850 cause
     */
    public long getQ850Cause() {
        return q850Cause;
    }

    /**
     * <p>
     * Set Q850 cause
     * </p>
     * 
     * @param q850Cause Q850 cause
     */
    protected void setQ850Cause(long q850Cause) {
        this.q850Cause = q850Cause;
    }

    /**
     * <p>
     * Get call occur date
     * </p>
     * 
     * @return occur date
     */
    public long getOccurDate() {
        return occurDate;
    }

    /**
     * <p>
     * Set occur date
     * </p>
     * 
     * @param occurDate occur date
     */
    protected void setOccurDate(long occurDate) {
        this.occurDate = occurDate;
    }

    /**
     * <p>
     * Get inComing
     * </p>
     * 
     * @return true: incoming call, false: outgoing call
     */
    protected boolean isInComing() {
        return isInComing;
    }

    /**
     * <p>
     * Set inComing
     * </p>
     * 
     * @param isInComing
     */
    protected void setInComing(boolean isInComing) {
        this.isInComing = isInComing;
    }

    /**
     * <p>
     * Get term-by-callee
     * </p>
     * 
     * @return termByCallee
     */
    protected boolean isTerminatedByPeer() {
        return isTerminatedByPeer;
    }

    public boolean isWithEarlyMedia() {
        return isWithEarlyMedia;
    }

    /**
     * <p>
     * Set isWithEM
     * </p>
     * 
     * @param isWithEarlyMedia
     */
    protected void setWithEarlyMedia(boolean isWithEarlyMedia) {
        this.isWithEarlyMedia = isWithEarlyMedia;
    }

    /**
     * <p>
     * Get is conference call
     * </p>
     * 
     * @return isConf
     */
    public boolean isConf() {
        return this.isConf;
    }

    public int getAudioQos(int[] isAudioInHold) {
        return _CallApi.getAudioQos((int) sessionId, isAudioInHold);
    }

    public int getVideoQos(int[] isAudioInHold) {
        return _CallApi.getVideoQos((int) sessionId, isAudioInHold);
    }

    public String getCurrH264Profile() {
        // The profile number is returned as its decimal string.
        return String.valueOf(SciCall.getCurrH264Profile((int) sessionId));
    }
}
