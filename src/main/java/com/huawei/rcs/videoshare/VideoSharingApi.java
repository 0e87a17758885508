package com.huawei.rcs.videoshare;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.huawei.sci.SciCall;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.videoengine.ViERenderer;

/**
 * Static facade over SciCall and SciMedia for video sharing. initiateApi must run before an
 * invitation arrives, and a listener must be set before any alerted, accepted or terminated
 * callback, because both are dereferenced without a check.
 */
public class VideoSharingApi {

    public interface VideoShareSessionListener {
        /**
         * Session has been alerted
         * 
         * @param sessionId
         *            local session id
         */
        public int onVideoSharingAlerted(long sessionId, boolean isHme);

        /**
         * Session has been successfully established
         * 
         * @param sessionId
         *            local session id
         */
        public int onVideoSharingAccepted(long sessionId);

        /**
         * Session has been terminated
         * 
         * @param sessionId
         *            local session id
         * @param code
         *            termination code
         */
        public int onVideoSharingTerminated(long sessionId, long code);
    }

    private static final String TAG = VideoSharingApi.class.getName();

    private static Context mContext = null;
    private static VideoShareSessionListener mListener = null;

    private static SurfaceView mLocalVideoView = null;
    private static SurfaceView mRemoteVideoView = null;

    public static final int SESSION_TERMINATED_NORMAL = 0;
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
    public static final int SESSION_TERMINATED_BUSY = 2;
    
    public final static String EXTRA_KEY_CONTACT = "contact";
    public final static String EXTRA_KEY_DISPLAY_NAME = "Displayname";
    public final static String EXTRA_KEY_SESSION_ID = "sessionId";

    /**
     * Initiate the API
     * 
     * @param ctx
     *            application context
     */
    public static void initiateApi(Context ctx) {
        mContext = ctx;

        SciLog.d(TAG, "Video sharing API is loaded");
    }

    /**
     * Close the API
     */
    public static void closeApi() {

    }

    /**
     * Set video sharing session listener
     * 
     * @param listener
     *            listener
     */
    public static void setVideoShareSessionListener(VideoShareSessionListener listener) {
        mListener = listener;
    }

    /**
     * Initiates a video sharing
     * 
     * @param contact
     *            remote contact
     * @param dwX
     *            video window position X
     * @param dwY
     *            video window position Y
     * @param dwWidth
     *            video window width
     * @param dwHeight
     *            video window height
     * @return Session ID
     */
    public static long initiateVideoSharing(String contact, long dwX, long dwY, long dwWidth,
            long dwHeight) {
        // Single-element out-parameter filled by SciCall.videoShare. It stays 0 if nothing is
        // written.
        long[] ret = new long[1];
        ret[0] = 0;
        SciLog.d(TAG, "Initiate an video sharing session with " + contact);

        // Check if connected to IMS
        if (1 != SciSys.getServerLoginStatus()) {
            // This only logs; the share is attempted whether or not the client is logged in.
            SciLog.d(TAG, "Service is not connected to IMS");
        }

        // Proceed further
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = dwX;
        win.stRect.dwY = dwY;
        win.stRect.dwWidth = dwWidth;
        win.stRect.dwHeight = dwHeight;

        // The returned session ID is whatever SciCall wrote into ret[0].
        SciCall.videoShare(contact, 0, win, ret);

        return ret[0];
    }

    /**
     * Initiates a video sharing
     * 
     * @param contact
     *            remote contact
     * @return Session ID
     */
    public static long initiateVideoSharingX(String contact) {
        // Uses an all-zero window rectangle.
        return initiateVideoSharing(contact, 0, 0, 0, 0);
    }

    /**
     * Switch the camera from front to back or back to front
     */
    public static void switchCamera() {
        SciMedia.switchCam();
    }

    /**
     * Switch the camera to specified position front or back
     * 
     * @param pos
     *            camera position
     */
    public static void switchCameraTo(int pos) {
        SciMedia.switchCamTo(pos);
    }

    /**
     * Get current camera position front or back
     */
    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    /**
     * Create the local video view
     * 
     * @param context
     *            application context
     * @return SurfaceView created
     */
    public static SurfaceView createLocalVideoView(Context context) {
        mLocalVideoView = ViERenderer.CreateLocalRenderer(context);
        return mLocalVideoView;
    }

    /**
     * Delete the local video view
     * 
     * @param view
     *            the SurfaceView to be removed
     */
    public static void deleteLocalVideoView(SurfaceView view) {
        // The view argument is not used; the shared local render resource is freed regardless.
        ViERenderer.FreeLocalRenderResource();
        mLocalVideoView = null;
    }

    /**
     * Create the remote video view
     * 
     * @param context
     *            application context
     * @return SurfaceView created
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        // Also creates a local renderer, which replaces any earlier mLocalVideoView.
        mRemoteVideoView = ViERenderer.CreateRenderer(context, true);
        SciHmeVideo.createHMERender(mRemoteVideoView);
        mLocalVideoView = ViERenderer.CreateLocalRenderer(context);
        return mRemoteVideoView;
    }

    /**
     * Delete the remote video view
     */
    public static void deleteRemoteVideoView(SurfaceView view) {
        // Clears the surface of the given view, not necessarily the one stored in
        // mRemoteVideoView.
        ViERenderer.setSurfaceNull(view);
        mRemoteVideoView = null;
    }

    /**
     * Check if able to initiate video sharing
     * 
     * @return true if able to initiate video sharing or false otherwise
     */
    public static boolean isAbleToInitVideoSharing() {
        return SciCall.canVideoShare();
    }

    /**
     * Get the current foreground video sharing
     * 
     * @return session ID
     */
    public static long getForegroundVideoSharing() {
        return SciCall.getFgVideoShare();
    }

    /**
     * Get current video sharing amount
     * 
     * @return video sharing amount
     */
    public static long getVideoSharingAmount() {
        long videoSharingAmount = 0;
        // Call indexes run from 0 to count - 1 and are mapped to call IDs before the type is
        // checked.
        long total = SciCall.getCallCount();

        for (long i = 0; i < total; ++i) {
            long callId = SciCall.getCallId(i);

            if (SciCall.getCallType(callId) == 2) {
                // Video sharing call
                ++videoSharingAmount;
            }
        }

        return videoSharingAmount;
    }

    /**
     * Accepts an incoming session
     * 
     * @param sessionId
     *            session ID
     * @param dwX
     *            video window position X
     * @param dwY
     *            video window position Y
     * @param dwWidth
     *            video window width
     * @param dwHeight
     *            video window height
     */
    public static void acceptSession(long sessionId, long dwX, long dwY, long dwWidth,
            long dwHeight) {
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = dwX;
        win.stRect.dwY = dwY;
        win.stRect.dwWidth = dwWidth;
        win.stRect.dwHeight = dwHeight;

        // The answer uses the same window layout as an outgoing share.
        SciCall.videoShareAnswer(sessionId, 0, win);
    }

    /**
     * Accepts an incoming session
     * 
     * @param sessionId
     *            session ID
     */
    public static void acceptSessionX(long sessionId) {
        acceptSession(sessionId, 0, 0, 0, 0);
    }

    /**
     * Moves the local video location
     * 
     * @param sessionId
     *            session ID
     * @param dwX
     *            video window position X
     * @param dwY
     *            video window position Y
     * @param dwWidth
     *            video window width
     * @param dwHeight
     *            video window height
     */
    public static void moveLocalVideo(long sessionId, long dwX, long dwY, long dwWidth,
            long dwHeight) {
        // Moving takes a bare RECT rather than the VIDEO_WIN wrapper used when starting or
        // answering.
        SciCall.RECT win = new SciCall.RECT();
        win.dwX = dwX;
        win.dwY = dwY;
        win.dwWidth = dwWidth;
        win.dwHeight = dwHeight;

        SciCall.videoMoveLocal(sessionId, win);
    }

    /**
     * Moves the remote video location
     * 
     * @param sessionId
     *            session ID
     * @param dwX
     *            video window position X
     * @param dwY
     *            video window position Y
     * @param dwWidth
     *            video window width
     * @param dwHeight
     *            video window height
     */
    public static void moveRemoteVideo(long sessionId, long dwX, long dwY, long dwWidth,
            long dwHeight) {
        SciCall.RECT win = new SciCall.RECT();
        win.dwX = dwX;
        win.dwY = dwY;
        win.dwWidth = dwWidth;
        win.dwHeight = dwHeight;

        SciCall.videoMoveRemote(sessionId, win);
    }

    /**
     * Shows the local video window
     * 
     * @param sessionId
     *            session ID
     * @param bShow
     *            show or hide
     */
    public static void showLocalVideo(long sessionId, boolean bShow) {
        SciCall.videoShowLocal(sessionId, bShow);
    }

    /**
     * Shows the remote video window
     * 
     * @param sessionId
     *            session ID
     * @param bShow
     *            show or hide
     */
    public static void showRemoteVideo(long sessionId, boolean bShow) {
        SciCall.videoShowRemote(sessionId, bShow);
    }

    /**
     * Show the video window
     * 
     * @param sessionId
     *            session ID
     */
    public static void showVideoWindow(long sessionId) {
        SciCall.videoWinShow(sessionId);
    }

    /**
     * Hide the video window
     * 
     * @param sessionId
     *            session ID
     */
    public static void hideVideoWindow(long sessionId) {
        SciCall.videoWinHide(sessionId);
    }

    /**
     * Map the SC terminated code to SA
     * 
     * @param code
     *            from SC
     * @return return value sent to SA
     */
    private static long mapScTerminatedCodeToSa(long code) {
        // Codes 0, 1 and 2 map to the constants with the same value. Any other code is logged and
        // becomes NOT_AVAILABLE. The cast to int drops the upper bits, so 4294967296 becomes 0 and
        // maps to NORMAL.
        long ret = SESSION_TERMINATED_NOT_AVAILABLE;

        switch ((int) code) {
            case 0:
                ret = SESSION_TERMINATED_NORMAL;
                break;
            case 1:
                ret = SESSION_TERMINATED_NOT_AVAILABLE;
                break;
            case 2:
                ret = SESSION_TERMINATED_BUSY;
                break;
            default:
                SciLog.d(TAG, "mapScTerminatedCodeToSa, Unknown code from SC");
                break;
        }

        return ret;
    }
    
    /**
     * Broadcasts the invitation with the contact, display name and session ID extras. mContext
     * must already be set by initiateApi.
     */
    public static void receiveVideoSharingInvitation(long sessionId, String name, String contact) {
        SciLog.d(TAG, "Receive video sharing invitation from " + contact);

        // sessionId, Displayname, contact
        Intent it = new Intent("com.huawei.rcs.videosharing.VIDEO_SHARING_INVITATION");
        it.putExtra(EXTRA_KEY_CONTACT, contact);
        it.putExtra(EXTRA_KEY_DISPLAY_NAME, name);
        it.putExtra(EXTRA_KEY_SESSION_ID, sessionId);
        it.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(it);
    }

    public static void receiveVideoSharingAlerted(long sessionId, boolean isHme) {
        SciLog.d(TAG, "receiveVideoSharingAlerted, sessionId: " + sessionId);
        // The int returned by the listener is ignored.
        mListener.onVideoSharingAlerted(sessionId, isHme);
    }

    public static void receiveVideoSharingAccepted(long sessionId) {
        SciLog.d(TAG, "receiveVideoSharingAccepted, sessionId: " + sessionId);
        mListener.onVideoSharingAccepted(sessionId);
    }

    public static void receiveVideoSharingTerminated(long sessionId, long code) {
        SciLog.d(TAG, "receiveVideoSharingTerminated, sessionId: " + sessionId);
        // The code is mapped through mapScTerminatedCodeToSa before it is forwarded.
        mListener.onVideoSharingTerminated(sessionId, mapScTerminatedCodeToSa(code));
    }
}
