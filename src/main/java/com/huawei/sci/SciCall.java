/*
 * Exposes a native call engine to Java as static methods for placing and answering audio, video,
 * video-share and conference calls, querying call state, and reading or changing media and
 * configuration settings. initial must run first: it loads three native libraries and then calls
 * init, and every native method here depends on those libraries being loaded. Most methods forward
 * straight to native code. term is the main exception: it hides the local video and then queues
 * termX on a static Handler, so the actual teardown runs later on that handler's thread.
 */
package com.huawei.sci;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

@SuppressWarnings("unused, unchecked")
public class SciCall {
	/**
	 * Call type codes; resetSpk in SciCallCb compares getCallType's result with these, grouping
	 * audio and conference calls for the audio speaker default and giving video calls the video
	 * default, while a video share keeps the fallback position.
	 */
	public static final int TYPE_AUDIO_CALL = 0; // 普通呼叫
	public static final int TYPE_VIDEO_CALL = 1; // 视频呼叫
	public static final int TYPE_VIDEO_SHARE = 2; // 视频共享
	public static final int TYPE_CONF_CALL = 3;

	/**
	 * Rectangle held in long fields, given to videoMoveLocal and videoMoveRemote to place a video
	 * window and held inside VIDEO_WIN.
	 */
	public static class RECT {
		public long dwX;
		public long dwY;
		public long dwWidth;
		public long dwHeight;
	}
	/**
	 * Video window description wrapping a single RECT; passed when starting, answering or adding
	 * video, and returned by getLocalWin and getRemoteWin. stRect stays null until a caller fills
	 * it in.
	 */
	public static class VIDEO_WIN {
		public RECT stRect;
	}

	public static final int INVALID_ID = 0xFF;
	public static final int MAX_NAME_LEN = 128;
	public static final int MAX_NUM_LEN = 128;
	public static final int MAX_URI_LEN = 128;
	public static final int EN_MTC_CALL_NAT_NULL = 0x0000;// 普通呼叫
	public static final int EN_MTC_CALL_NAT_P2P = 0x0001; // 号码呼用户
	public static final int EN_MTC_CALL_NAT_P2N = 0x0002; // 号码呼号码
	public static final int EN_MTC_CALL_NAT_N2N = 0x0003; // 用户呼用户
	
	//扩展参数ID 
	public static final int EN_MTC_CALL_EXPARA_BASE1 = 1; //语音编解码能力 
	public static final int EN_MTC_CALL_EXPARA_BASE2 = 2; //视频编解码能力

	// terminating reason
	public static final long EN_SCI_CALL_SIP_REASON_CODE_OK = 200;

	/**
	 * DTMF key codes: each digit maps to its own value, so DTMF_7 is 7, and star and pound follow
	 * at 10 and 11.
	 */
	public static final int DTMF_0 = 0;
	public static final int DTMF_1 = 1;
	public static final int DTMF_2 = 2;
	public static final int DTMF_3 = 3;
	public static final int DTMF_4 = 4;
	public static final int DTMF_5 = 5;
	public static final int DTMF_6 = 6;
	public static final int DTMF_7 = 7;
	public static final int DTMF_8 = 8;
	public static final int DTMF_9 = 9;
	public static final int DTMF_STAR = 10;
	public static final int DTMF_POUND = 11;

	public static final int EN_CTS_CFG_MAJOR_SUPT_AUDIO_CODEC = 11;
	public static final int EN_CTS_CFG_MAJOR_SUPT_VIDEO_CODEC = 13;	
	//pcmu & pcma respectively is ulaw & alaw
	public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_ILBC = 15;
	/**
	 * Minor audio codec ids are not in declaration order, since OPUS is 14 and ILBC is 15, so code
	 * must use the names rather than assume a sequence.
	 */
	public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_OPUS = 14;	
	public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_PCMU = 16;
	public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_PCMA = 17;
	public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_G729 = 18;
	public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_AMR = 19;
	public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_AMR_WB = 20;	
	public static final int EN_CTS_CFG_MINOR_VIDEO_CODEC_H263 = 24;
	public static final int EN_CTS_CFG_MINOR_VIDEO_CODEC_H264 = 25;	

	/***************************************
	 *  有关话机的信息
	 ***************************************/
	//当前使用的进行呼叫的语音通道的状态，状态设置由电话侧主动设置
	public static final int STATUS_IDLE			= 0;	// 空闲
	public static final int STATUS_BOOKED		= 1;	// 预订
	public static final int STATUS_WAITING		= 2;	// 等待
	public static final int STATUS_CALLING		= 3;	// 呼叫
	public static final int STATUS_INCOMING		= 4;	// 来电
	public static final int STATUS_ALERTING		= 5;	// 振铃
	public static final int STATUS_ANSWERING	= 6;	// 应答
	public static final int STATUS_TALKING		= 7;	// 通话
	public static final int STATUS_TERMING		= 8;	// 终止中
	/**
	 * STATUS_TERMED is the status resetSpk checks through getCallStatus, together with a call
	 * count of 1, before moving the speaker back to position 2.
	 */
	public static final int STATUS_TERMED		= 9;	// 已终止

	/******************************************************
	 * 发送给话机代理模块的执行结果
	 ******************************************************/
	public static final int STATCODE_NORMAL = 0x00;
	public static final int STATCODE_NOT_AVAILABLE = 0x01;
	public static final int STATCODE_BUSY = 0x02;

	/*增值业务信息*/
    //类型：增值业务信息同步类型
	//提示信息，包括设置类(SS)和管理类(HI)增值业务类型

	//业务类型(SS)
	public static final int SCI_CALL_ACTIVE_CW = 0;
	public static final int SCI_CALL_DEACTIVE_CW = 1;

	public static final int SCI_CALL_ACTIVE_CFU = 2;
	public static final int SCI_CALL_DEACTIVE_CFU = 3;

	public static final int SCI_CALL_ACTIVE_CFB = 4;
	public static final int SCI_CALL_DEACTIVE_CFB = 5;

	public static final int SCI_CALL_ACTIVE_CFNRY = 6;
	public static final int SCI_CALL_DEACTIVE_CFNRY = 7;

	public static final int SCI_CALL_ACTIVE_CFNRC = 8;
	public static final int SCI_CALL_DEACTIVE_CFNRC = 9;

	public static final int SCI_CALL_ACTIVE_CFNL = 10;
	public static final int SCI_CALL_DEACTIVE_CFNL = 11;

	public static final int SCI_CALL_ACTIVE_CFNLVM = 12;
	public static final int SCI_CALL_DEACTIVE_CFNLVM = 13;

	public static final int SCI_CALL_ACTIVE_CLIP = 14;
	public static final int SCI_CALL_DEACTIVE_CLIP = 15;

	public static final int SCI_CALL_ACTIVE_CLIR = 16;
	public static final int SCI_CALL_DEACTIVE_CLIR = 17;

	public static final int SCI_CALL_ACTIVE_CNIR = 18;
	public static final int SCI_CALL_DEACTIVE_CNIR = 19;

	public static final int SCI_CALL_ACTIVE_COLP = 20;
	public static final int SCI_CALL_DEACTIVE_COLP = 21;

	public static final int SCI_CALL_ACTIVE_COLR = 22;
	public static final int SCI_CALL_DEACTIVE_COLR = 23;


    public static final int VIDEO_DISPLAY_TYPE_BORDER = 0;
    public static final int VIDEO_DISPLAY_TYPE_CLIP = 1;

    //video rotate degree
    public static final int VIDEO_CAMERA_ROTATE_0 = 0;
    /**
     * Each rotation value equals its angle in degrees, so the 90-degree constant is simply 90.
     */
    public static final int VIDEO_CAMERA_ROTATE_90 = 90;
    public static final int VIDEO_CAMERA_ROTATE_180 = 180;
    public static final int VIDEO_CAMERA_ROTATE_270 = 270;
    
    /**
     * Bundle keys used by term to pack the call id and cookie into the delayed-term message and by
     * handleMessage to read them back; both sides must use the same keys, or getLong would return
     * 0 instead of the real ids.
     */
    private static final String HANDLER_IE_COOKIE = "HANDLER_IE_COOKIE";
    private static final String HANDLER_IE_CALLID = "HANDLER_IE_CALLID";
    /**
     * Message code for a queued termination; handleMessage ignores any other what value.
     */
    private static final int HANDLER_MSG_DELAY_TERM = 0;
    
    /**
     * Static Handler built with the no-argument constructor, so it binds to the Looper of
     * whichever thread first loads SciCall; that thread needs a Looper, and every queued termX
     * then runs on it, in the order term posted them.
     */
    private static final Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case HANDLER_MSG_DELAY_TERM:
                Bundle b = msg.getData();
                // Unpacks the two longs written by term and performs the real termination; termX's
                // return value is not passed anywhere.
                termX(b.getLong(HANDLER_IE_CALLID), b.getLong(HANDLER_IE_COOKIE));
                break;
            default:
                break;
        }
    }
    };

    /**
     * Loads the three native libraries in this order, then calls init and returns its status
     * unchanged. Any native method in this class called before the libraries load fails with
     * UnsatisfiedLinkError, and a missing library makes loadLibrary throw that same error here.
     */
    public static int initial() {
        System.loadLibrary("hw_media");
        System.loadLibrary("call");
        System.loadLibrary("sci_call");

        return init();
    }

    private static native int init();
    public static native void destroy();

    /**
     * Private, so callers reach it only through term, which defers it to mHandler.
     */
    private static native int termX(long callId, long cookie);
    /**
     * Because termX is deferred, getCallStatus or getCallCount read right after term returns can
     * still report the call; if term is called on mHandler's own thread, the termination waits
     * until the current message finishes.
     */
    public static int term(long callId, long cookie) {
        /* hide the local video first, then post the actual term
           to the handler so it runs later on the handler's thread */
        videoShowLocal(callId, false);

        // Message.obtain reuses a pooled Message; the ids travel in a Bundle because arg1 and arg2
        // are ints and cannot hold the long call id and cookie.
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_DELAY_TERM;
        Bundle b = new Bundle();
        b.putLong(HANDLER_IE_CALLID, callId);
        b.putLong(HANDLER_IE_COOKIE, cookie);
        msg.setData(b);
        // sendMessage queues the message for the current time with no delay; only the hop to the
        // handler's thread defers it.
        mHandler.sendMessage(msg);

        //hangUp doesn't report an error
        return 0;
    }
    public static native int audio(String peerNumber, long cookie, long[] callId);
    public static native int audioAnswer(long callId, long cookie);
    public static native int audioWithExtParas(String peerNumber, long cookie, long[] callId, int extPara);
    public static native int audioStart(long callId);
    public static native int video(String peerNumber, long cookie,
                                                VIDEO_WIN localWin, VIDEO_WIN remoteWin, long[] callId);
    public static native int videoAnswer(long callId, long cookie, VIDEO_WIN localWin, VIDEO_WIN remoteWin);
    public static native int videoShare(String peerNumber, long cookie, VIDEO_WIN shareWin, long[] callId);
    public static native int videoShareAnswer(long callId, long cookie, VIDEO_WIN shareWin);
    public static native int videoStart(long callId);
    public static native int videoShowLocal(long callId, boolean isShow);
    public static native int videoShowRemote(long callId, boolean isShow);
    public static native boolean isLocalShow(long callId);
    public static native boolean isRemoteShow(long callId);
    public static native VIDEO_WIN getLocalWin(long callId);
    public static native VIDEO_WIN getRemoteWin(long callId);
    public static native int videoMoveLocal(long callId, RECT rect);
    public static native int videoMoveRemote(long callId, RECT rect);
    public static native int addVideo(long callId,
                                    VIDEO_WIN localWin, VIDEO_WIN remoteWin);
    public static native int agreeAddVideo(long callId,
                                    VIDEO_WIN localWin, VIDEO_WIN remoteWin);
    public static native int disagreeAddVideo(long callId);
    public static native int rmvVideo(long callId);
    public static native boolean canAddVideo(long callId);

    /**
     * Thin wrapper over notifyCSOutgoingX, which is itself public, so both names reach the same
     * native call.
     */
    public static int notifyCSOutgoing(String number) {
        return notifyCSOutgoingX(number);
    }

    public native static int notifyCSOutgoingX(String number);

    /**
     * Wrapper over the private notifyCSIncomingX, making this method the only entry point for that
     * notice.
     */
    public static int notifyCSIncoming(String number) {
        return notifyCSIncomingX(number);
    }

    private native static int notifyCSIncomingX(String number);

    public static int notifyCSIdle() {
        long callCnt = getCallCount();
        if (callCnt > 0) {

        }

        return notifyCSIdleX();
    }

    /**
     * notifyCSIdleX is public, so callers can also reach it without going through notifyCSIdle.
     */
    public native static int notifyCSIdleX();
    public static native int notifyCSOffHook();

    public static native int videoWinShow(long callId);
    public static native int videoWinHide(long callId);

    public static native boolean isCaller(long callId);
    public static native boolean isHold(long callId);
    public static native boolean isHeld(long callId);
    public static native int setCookie(long callId, long cookie);
    public static native boolean isStopAudio(long callId);
    public static native long getInCallCount();
	/**
	 * getCallId takes an index rather than an id, so pairing it with getCallCount lets a caller
	 * walk the current calls by position.
	 */
	public static native long getCallCount();
	public static native long getCallId(long index);
	public static native int getCallType(long callId);
	public static native int getCallStatus(long callId);
	public static native String getPeerUri(long callId);
	public static native String getPeerNum(long callId);
	public static native boolean existFgAudioCall();
	public static native boolean existFgVideoCall();
	public static native long getFgCall();
	public static native long getFgAudioCall();
	public static native long getFgAudioCallCount();
	public static native long getBgCallCount();
	public static native boolean existCSCall();
	public static native boolean existEstablishingCall();

	public static native boolean canAudio();
	public static native boolean canVideo();
	public static native boolean canVideoShare();
	public static native boolean canConf();

	public static native int SSOp(int type, String phoneNumber, long cookie, long[] callId);

	public static native int dtmf(long callId, char key);

	public static native String getSSOpNumber(int type);

	public static native int getVideoConfigSet();
	public static native int setVideoConfigSet(int configSet);
	public static native int setVideoHardwareAcc(int mode);
	public static native int setSrtpVideo(boolean isSrtp);
	public static native boolean getSrtpVideo();
	public static native int setSrtpAudio(boolean isSrtp);
	public static native  boolean getSrtpAudio();
	public static native int getVideoQoS(long callId, int [] qos);
	public static native int getAudioQoS(long callId, int [] qos);
	public static native int quickVideoConf(String ucSubject, String ucConfId, String ucOtherInfo, long dwCookie,
			long[] pCallID);
	public static native int quickAudioConf(String ucSubject, String ucConfId, String ucOtherInfo, long dwCookie,
			long[] pCallID);
	public static native long getFgVideoShare();
	public static native long getFgConf();
	public static native boolean existFgVideoShare();
	public static native boolean existLocalConf();
	public static native boolean existServerConf();
	public static native int conf(long dwCookie, long[] pdwCookieArr, long[] pdwCallIdArr, String[] pszNumberArr);
	public static native int confInvite(long dwCallID, long[] pdwCookieArr, String[] pszNumberArr);
	public static native long getConfPtptCount(long dwConfID);
	public static native long getConfPtptConnedCount(long dwConfID);
	public static native long getConfLeftCount(long dwConfID);
	public static native String  getConfPtptUri(long dwConfID, long dwCallID);
	public static native int getConfPtptStatus(long dwProgressID, String pszPlatformNo);
	public static native String getConfPtptNum(long dwProgressID, String pszPlatformNo);
	public static native boolean isWaitAddVideoRsp(long dwProgressID);
	public static native String getPeerDispName(long dwProgressID);
	public static native boolean isStopVideo(long dwProgressID);
	public static native int getVideoSnapshot(int encodeType, int nWidth, String pcFolderPath);
	public static native String getPeerProductComment(long dwProgressID);
	public static native String getPeerProductVer(long dwProgressID);
	public static native String getPeerProductName(long dwProgressID);
	/**
	 * Configuration values are read and written as strings keyed by a main and sub type pair, so
	 * numeric settings pass through text on both sides.
	 */
	public static native String getCfgValue(int enMainType,
												int enSubType);
	public static native int setCfgValue(int enMainType,
												int enSubType,
												String pszValue);
	public static native int callUTrsf(int enMainType,
											String pszValue);


	public static native int getCurrH264Profile(int dwId);
	public static native int getMaxFgCallNum();
	public static native int getMaxBgCallNum();
	public static native int getMaxIncomingNum();

	public static native int setVideoCallDftSpkPos(int dwSpkPos);
	public static native int getVideoCallDftSpkPos();
	public static native int getAudioCallDftSpkPos();
	public static native int setAudioCallDftSpkPos(int dwSpkPos);
	public static native String getCustomCfg(String pszKey);
	public static native int setCustomCfg(String pszKey, String pszValue);
	public static native int setArsEnable(int dwEnable);
	public static native int audioStop(long dwCallID);
	public static native int videoStop(long dwCallID);
	public static native int getLocalRingDelayTime();

	public static native int audioHold(long dwCallID);
	public static native int audioUnHold(long dwCallID);
	public static native boolean canHold(long dwCallID);
	public static native boolean canUnHold(long dwCallID);
	/**
	 * The recording methods take int call ids while the call-control methods above use long, so a
	 * long id must be narrowed to pass it here.
	 */
	public static native int pauseRecording(int dwCallID, int dwRecordType);

	public static native int startRecording(int dwCallID, String pszFolder, int dwFormat, int dwRecordType);
	public static native int stopRecording(int dwCallID);
	public static native int startVideoRecording(int dwCallID, String pszFolder);
	public static native int stopVideoRecording(int dwCallID);

	public static native int setVideoPreferSize(int dwPreferSize);
	public static native int setVideoCameraRotate(int dwRotate);
	public static native int setH264Profile(int dwType);
	public static native int getMaxConfPtptNum();
	public static native int setVideoDisplayType(int displayType);

	public static native int getExtPara(long callId, int enParaId, int[] value);

	/**
	 * The video send and receive limit setters take a char plus a long, while each matching getter
	 * takes no argument and returns an int.
	 */
	public static native int setVideoMaxSendFrameRate(char chType, long value);
	public static native int setVideoMaxSendBitRate(char chType, long value);
	public static native int setVideoMaxSendSize(char chType, long value);
	public static native int setVideoMaxRecvFrameRate(char chType, long value);
	public static native int setVideoMaxRecvBitRate(char chType, long value);
	public static native int setVideoMaxRecvSize(char chType, long value);
	public static native int getVideoMaxSendFrameRate();
	public static native int getVideoMaxSendBitRate();
	public static native int getVideoMaxSendSize();
	public static native int getVideoMaxRecvFrameRate();
	public static native int getVideoMaxRecvBitRate();
	public static native int getVideoMaxRecvSize();
	public static native int setCallFactUri(String dialNum);
	public static native int setSystemInfo(int mainType, int infoParam, int subInfo1, int subInfo2);
	public static native long getCallVolume();
	public static native int setCallVolume(long value);
	public static native int  getHiInfoCount(int infoType);
	public static native String getHiInfoNumber(int infoType, int index);	
	
}
