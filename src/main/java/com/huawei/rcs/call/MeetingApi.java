package com.huawei.rcs.call;

import android.text.TextUtils;

import com.huawei.sci.SciLog;

/**
 * Meeting API, gives access to joining audio/video meetings.
 */
public class MeetingApi extends CallApi {
    /**
     * One-shot conference credentials shared by every caller. setConferenceInfo sets them, and the
     * next initiateAudioCall or initiateVideoCall that passes the empty check clears them.
     */
    private static String conferencId = null;
    private static String conferencePwd = null;

    /**
     * Quick join audio meeting
     * 
     * @param sipAccount
     * @param conferenceId
     * @param password
     * @return instance of CallSession
     */
    public static CallSession quickJoinAudioConf(String sipAccount, String conferenceId,
            String password) {
        return _CallApi.quickJoinAudioConf(sipAccount, conferenceId, password);
    }

    /**
     * Quick join video meeting
     * 
     * @param sipAccount
     * @param conferenceId
     * @param password
     * @return instance of CallSession
     */
    public static CallSession quickJoinVideoConf(String sipAccount, String conferenceId,
            String password) {
        return _CallApi.quickJoinVideoConf(sipAccount, conferenceId, password);
    }

    /**
     * Please call before initiate a/v call
     * 
     * @param conferencId
     * @param conferencePdw
     */
    public static void setConferenceInfo(String conferencId, String conferencePdw) {
        MeetingApi.conferencId = conferencId;
        MeetingApi.conferencePwd = conferencePdw;
    }

    /**
     * MeetingApi: initiateAudioCall
     * 
     * @param target
     * @return instance of CallSession, or null if no conference info is set
     */
    public static CallSession initiateAudioCall(String target) {
        CallSession meetingCallSession = null;
        // Both values must be non-empty; null and "" are rejected. Nothing is cleared on this
        // path, so a later call can still use whatever was stored.
        if (TextUtils.isEmpty(conferencId) || TextUtils.isEmpty(conferencePwd)) {
            SciLog.e("V2OIP",
                    "MeetingApi initiateAudioCall conferencId or conferencePdw is " + "empty");
            return meetingCallSession;
        }
        meetingCallSession = quickJoinAudioConf(target, conferencId, conferencePwd);
        // Cleared after the join attempt whether or not a session came back, so a retry needs
        // setConferenceInfo again.
        conferencId = null;
        conferencePwd = null;
        return meetingCallSession;
    }

    /**
     * MeetingApi: initiateVideoCall
     * 
     * @param target
     * @return instance of CallSession, or null if no conference info is set
     */
    public static CallSession initiateVideoCall(String target) {
        CallSession meetingCallSession = null;
        if (TextUtils.isEmpty(conferencId) || TextUtils.isEmpty(conferencePwd)) {
            SciLog.e("V2OIP",
                    "MeetingApi initiateAudioCall conferencId or conferencePdw is " + "empty");
            return meetingCallSession;
        }
        meetingCallSession = quickJoinVideoConf(target, conferencId, conferencePwd);
        conferencId = null;
        conferencePwd = null;
        return meetingCallSession;
    }
}
