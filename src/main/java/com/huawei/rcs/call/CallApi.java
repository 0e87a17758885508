package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

/**
 * Voip calling api class.
 *
 */
public class CallApi {

    /**
     * Receive surface video stream.
     */
    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";

    /**
     * Call status changed.
     */
    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    /**
     * Receive calling invitation.
     */
    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";

    /**
     * Call type changed.
     */
    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";

    /**
     * Invitation to change the call type.
     */
    public static final String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";

    /**
     * Call type change rejected.
     */
    public static final String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";

    /**
     * Camera switched.
     */
    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";

    /**
     * Report call QoS.
     */
    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";

    /**
     * Conference call entered.
     */
    public static final String EVENT_CALL_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";
    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";

    /**
     * Call session object.
     */
    public static final String PARAM_CALL_SESSION = "call_session";
    /**
     * New status
     */
    public static final String PARAM_NEW_STATUS = "new_status";
    /**
     * Old status
     */
    public static final String PARAM_OLD_STATUS = "old_status";
    
    /* call type change parameters*/
    public static final String PARAM_OLD_TYPE = "old_type";
    public static final String PARAM_NEW_TYPE = "new_type";
    
    /*report call QoS: QoS parameter object*/
    public static final String PARAM_CALL_QOS = "call_qos";
    
    /* Constant value of audio types*/
    public static final int AUDIO_ROUTE_EARPHONE = 0;
    /**
     * Route values taken by switchSpeakerTo.
     */
    public static final int AUDIO_ROUTE_HANDFREE = 1;
    public static final int AUDIO_ROUTE_BLUETOOTH = 2;
    public static final int AUDIO_ROUTE_DEFAULT = 3;

    /* Video codecs*/
    public static final int CALL_VIDEO_H264_CODEC = 0;
    public static final int CALL_VIDEO_H263_CODEC = 1;

    /* Video sizes*/
    public static final int CALL_VIDEO_SIZE_SQCIF = 0;
    /**
     * Size codes passed as the size argument of setVideoMaxRecvSize and setVideoMaxSendSize.
     */
    public static final int CALL_VIDEO_SIZE_QCIF = 1;
    public static final int CALL_VIDEO_SIZE_QVGA = 2;
    public static final int CALL_VIDEO_SIZE_525_SIF = 3;
    public static final int CALL_VIDEO_SIZE_CIF = 4;
    public static final int CALL_VIDEO_SIZE_525_HHR = 5;
    public static final int CALL_VIDEO_SIZE_625_HHR = 6;
    public static final int CALL_VIDEO_SIZE_VGA = 7;
    public static final int CALL_VIDEO_SIZE_525_4SIF = 8;
    public static final int CALL_VIDEO_SIZE_525_SD = 9;
    public static final int CALL_VIDEO_SIZE_4CIF = 10;
    public static final int CALL_VIDEO_SIZE_625_SD = 11;
    public static final int CALL_VIDEO_SIZE_SVGA = 12;
    public static final int CALL_VIDEO_SIZE_XGA = 13;
    public static final int CALL_VIDEO_SIZE_720P_HD = 14;
    public static final int CALL_VIDEO_SIZE_4VGA = 15;
    public static final int CALL_VIDEO_SIZE_SXGA = 16;
    public static final int CALL_VIDEO_SIZE_525_16SIF = 17;
    public static final int CALL_VIDEO_SIZE_16CIF = 18;
    public static final int CALL_VIDEO_SIZE_4SVGA = 19;
    public static final int CALL_VIDEO_SIZE_1080_HD = 20;
    public static final int CALL_VIDEO_SIZE_2K_1K = 21;
    public static final int CALL_VIDEO_SIZE_2K_1080 = 22;
    public static final int CALL_VIDEO_SIZE_4XGA = 23;
    public static final int CALL_VIDEO_SIZE_16VGA = 24;
    public static final int CALL_VIDEO_SIZE_3616_1536 = 25;
    public static final int CALL_VIDEO_SIZE_3672_1536 = 26;
    public static final int CALL_VIDEO_SIZE_4K_2K = 27;
    public static final int CALL_VIDEO_SIZE_4096_2304 = 28;
    public static final int CALL_VIDEO_SIZE_CTM = 29;
    public static final int CALL_VIDEO_RESOLUTION_SIZE = 29;

    /* Constant value of URI format*/
    /**<Value of URI format: SIP-URI*/
	public static final int URI_FORMAT_SIP = 1; 
    /**<Value of URI format: TEL-URI*/
	public static final int URI_FORMAT_TEL = 2; 
	
	/* Constant value of QoS quality*/
    /**<Value of QoS quality: Good*/
	public static final int QOS_QUALITY_GOOD = 0; 
    /**<Value of QoS quality: Normal*/
	public static final int QOS_QUALITY_NORMAL = 1; 
    /**<Value of QoS quality: Bad*/
	public static final int QOS_QUALITY_BAD = 2; 
	
	/**
	 * Config types for setConfig and getConfig.
	 */
	/**
	 * Config type: Advanced Resolution Strategy, values "0" means dont do, "1" means do it.
	 */
    public static final int CONFIG_MAJOR_TYPE_ARS_ENABLE = 0;
    /**
     * Config type: Fact uri
     */
    public static final int CONFIG_MAJOR_TYPE_FACT_URI = 1;
    /**
     * Config type: h264 profile setting
     */
    public static final int CONFIG_MAJOR_TYPE_H264_PROFILE = 2;
    /**
     * Config type: user agent
     */
    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 3;
    /**
     * Config type: video display type setting
     */
    public static final int CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE = 4;
    /**
     * Config type: video size preference
     */
    public static final int CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE = 5;
    /**
     * Config type: secure rtp enable or disable
     * value: "true" "false"
     */
    public static final int CONFIG_MAJOR_TYPE_SRTP = 6;
    
    /**
     * Default minor type of all config items
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 65535;
    
    /**
     * Secure rtp types setting, only specify the secure rtp type when major type is CONFIG_MAJOR_TYPE_SRTP 
     */
    public static final int CONFIG_MINOR_TYPE_SRTP_AUDIO = 0x00000001;
    /**
     * These are bit flags: SRTP_ALL is SRTP_AUDIO | SRTP_VIDEO, 1 | 2 = 3. setConfig special-cases
     * only the single-bit values. SRTP_ALL and any other minor type go to SciCall.setCfgValue
     * unchanged.
     */
    public static final int CONFIG_MINOR_TYPE_SRTP_VIDEO = 0x00000002;
    public static final int CONFIG_MINOR_TYPE_SRTP_ALL = 0x00000003;
    
    /**
     * Config type: supported audio codec types and value
     */
    public static final int CONFIG_MAJOR_SUPT_AUDIO_CODEC = 0x0000000B;
    /**
     * Minor values for CONFIG_MAJOR_SUPT_AUDIO_CODEC. That major type (0x0B, 11) has no case in
     * setConfig, so it always reaches SciCall.setCfgValue with the codec value as the minor type.
     */
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR_WB = 20;
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR = 19;
    public static final int CONFIG_MINOR_AUDIO_CODEC_G729 = 18;
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMA = 17;
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMU = 16;
    public static final int CONFIG_MINOR_AUDIO_CODEC_ILBC = 15;
    public static final int CONFIG_MINOR_AUDIO_CODEC_OPUS = 14;

    /**
     * Config type: supported video codec types and value
     */
    public static final int CONFIG_MAJOR_SUPT_VIDEO_CODEC = 0x0000000D;
    /**
     * Minor values for CONFIG_MAJOR_SUPT_VIDEO_CODEC (0x0D, 13). Like the audio codecs, it falls
     * to the default branch of setConfig.
     */
    public static final int CONFIG_MINOR_VIDEO_CODEC_H264 = 25;
    public static final int CONFIG_MINOR_VIDEO_CODEC_H263 = 24;
    
    /**
     * Value of h264 profile: BaseLine, High
     */
    public static final String H264_PROFILE_HIGH = "100";
    /**
     * String forms for CONFIG_MAJOR_TYPE_H264_PROFILE. setConfig turns them into 100 and 66 with
     * Integer.parseInt, so any non-numeric profile string throws.
     */
    public static final String H264_PROFILE_BASELINE = "66";
    
    /**
     * Config value: "yes""no"
     */
    public static final String CFG_VALUE_YES = "yes";
    public static final String CFG_VALUE_NO = "no";
    
    /**
     * Config Name: CallLogInsertSysDB
     */
    public static final String CFG_CALLLOG_INSERT_SYS_DB = "CallLogInsertSysDB";

    /**
     * Config value: Enable or Disable the SRTP function: "true"/"false"
     */
    public static final String CFG_CALL_ENABLE_SRTP = "true";

    /**
     * Spelled to match Boolean.parseBoolean, which setConfig applies to the SRTP audio and video
     * minor types.
     */
    public static final String CFG_CALL_DISABLE_SRTP = "false";

    /**
     * Config Name: RejectWith486 
     */
    public static final String CFG_REJECT_WITH_486 = "RejectWith486";
    
    /**
     * Config Name: 486Warning
     */
    public static final String CFG_486_WARNING_CONTENT = "486Warning";
    
    /**
     * Config Name: WarningVersion
     */
    public static final String CFG_WARNING_VERSION = "WarningVersion";
    
    /**
     * Initialize the call api.
     * 
     * @param context activity object
     */
    public static void init(Context context) {
		_CallApi.initiateApi(context);
	}
    
    /**
     * Place audio phone call.
     * 
     * @param peerAddr The number of the other-side calling party.
     * @return If invoking successfully, the returned value is call session object.\n
     *         If invoking unsuccessfully, the returned value is null.
     */
    public static CallSession initiateAudioCall(String peerAddr) {
		return _CallApi.initiateAudioCall(peerAddr);
	}
    
    /**
     * Place audio phone call.
     * 
     * @param peerAddr The number of the other-side calling party.
     * @param extParas object
     * @return If invoking successfully, the returned value is call session object.\n
     *         If invoking unsuccessfully, the returned value is null.
     */
	public static CallSession initiateAudioCallWithExtParas(String peerAddr, Intent extParas) {
		return _CallApi.initiateAudioCallWithExtParas(peerAddr, extParas);
	}

	/**
     * Place video phone call.
     * 
     * @param peerAddr The number of the other-side calling party.
     * @return If invoking successfully, the returned value is call session object.\n
     *         If invoking unsuccessfully, the returned value is null.
     */
    public static CallSession initiateVideoCall(String peerAddr) {
		return _CallApi.initiateVideoCallX(peerAddr);
	}

    /**
     * Make Video sharing call.
     * 
     * @param peerAddr Phone number or IP address of opposite side.
     * @return Call information.
     */
    public static CallSession initiateVideoShare(String peerAddr) {
    		return _CallApi.initiateVideoShare(peerAddr);
    }
    
	/**
     * Create local video view.
     * 
     * @param context
     * @return object of create local view
     */
	public static SurfaceView createLocalVideoView(Context context) {
		return _CallApi.createLocalVideoView(context);
	}
	
	/**
     * Delete local video view.
     * 
     * @param surfaceView
     */
	public static void deleteLocalVideoView(SurfaceView surfaceView) {
		_CallApi.deleteLocalVideoView(surfaceView);
	}
	
	/**
     * Create remote video view.
     * 
     * @param context
     * @return object of create remote view
     */
	public static SurfaceView createRemoteVideoView(Context context) {
		return _CallApi.createRemoteVideoView(context);
	}
	
	/**
     * Delete remote video view.
     * 
     * @param surfaceView
     */
	public static void deleteRemoteVideoView(SurfaceView surfaceView) {
		_CallApi.deleteRemoteVideoView(surfaceView);
	}

	/**
     * Switch camera.
     */
	public static void switchCamera() {
		_CallApi.switchCamera();
	}
	
	/**
	 * @param index front camera or rear camera
	 */
	public static void switchCameraTo(int index) {
		_CallApi.switchCameraTo(index);
	}
	
	/**
     * Report current use camera.
     * 
     * @return camera ID in use
     */
	 public static int getCamera() {
		return _CallApi.getCamera();
	}
	
    /**
     * Report the number of the attach camera.
     * 
     * @return
     *              Number of cameras is attched.
     */
    public static int getCameraCount() {
		return _CallApi.getCameraCount();
	}
    
    /**
     * Get current camera rotation.
     * 
     * @return rotation of the cameras
     */
    public static int getCameraRotate() {
    		return _CallApi.getCameraRotate();
    }

    /**
     * Get rotation angle of the specified camera.
     * 
     * @param cameraIdx camera ID
     * @return
     *              Rotation angle ( 0, 90, 180, 270).
     */
    public static int getCameraRotateByCameraId(int cameraIdx) {
		return  _CallApi.getCameraRotateById(cameraIdx);
	}

    /**
     * Set current camera rotation.
     * 
     * @param angleInfo rotation setting
     * @return result of the setting
     */
    public static int setCameraRotate(int angleInfo) {
		return _CallApi.setCameraRotate(angleInfo);
	}
 
    /**
     * Get the session object of the current foregroud.
     * 
     * @return
     *         the foreground call session.
     */
    public static CallSession getForegroudCallSession() {
		return _CallApi.getFgCallSession();
	}
    
    /**
     * Get the call session object based on the call ID.
     * 
     * @param ccId Call ID.
     * @return
     *         If the call ID does not exist, null is returned.
     */
    public static CallSession getCallSessionById(long ccId) {
		return _CallApi.getCallSessionById(ccId);
	}
	
    /**
     * Set the maximum video accept bit rate.
     * 
     * @param callType: m-line type, a stands for audio, v stand for video, m stands for message.
     * @param bitRate: bit rate
     * @return Set up a success or failure.
     */
    public static int setVideoMaxRecvBitRate(char callType, long bitRate) {
    		return SciCall.setVideoMaxRecvBitRate(callType, bitRate);
    }
   
    /**
     * Set the maximum video send bit rate.
     * 
     * @param callType: m-line type, a stands for audio, v stand for video, m stands for message.
     * @param bitRate: bit rate
     * @return Set up a success or failure.
     */
    public static int setVideoMaxSendBitRate(char callType, long bitRate) {
    		return SciCall.setVideoMaxSendBitRate(callType, bitRate);
    }
    
    /**
     * Get the maximum video accept bit rate.
     * 
     * @return the current maximum video bit rate.
     */
    public static int getVideoMaxRecvBitRate() {
    		return SciCall.getVideoMaxRecvBitRate();
    }
   
    /**
     * Get the maximum video send bit rate.
     * 
     * @return the current maximum video bit rate.
     */
    public static int getVideoMaxSendBitRate() {
    		return SciCall.getVideoMaxSendBitRate();
    }
    
    /**
     * Set the maximum video accept size.
     * 
     * @param callType: m-line type, a stands for audio, v stand for video, m stands for message.
     * @param size:  Video resolution, see CALL_VIDEO_SIZE_XXX.
     * @return Set up a success or failure.
     */
    public static int setVideoMaxRecvSize(char callType, long size) {
    		return SciCall.setVideoMaxRecvSize(callType, size);
    }
    
    /**
     * Set the maximum video send size.
     * 
     * @param callType: m-line type, a stands for audio, v stand for video, m stands for message.
     * @param size:  Video resolution, see CALL_VIDEO_SIZE_XXX.
     * @return Set up a success or failure.
     */
    public static int setVideoMaxSendSize(char callType, long size) {
    		return SciCall.setVideoMaxSendSize(callType, size);
    }
    
    /**
     * Get the maximum video accept size.
     * 
     * @return the current maximum video size.
     */
    public static int getVideoMaxRecvSize() {
    		return SciCall.getVideoMaxRecvSize();
    }
    
    /**
     * Get the maximum video send size.
     * 
     * @return the current maximum video size.
     */
    public static int getVideoMaxSendSize() {
    		return SciCall.getVideoMaxSendSize();
    }
    
    /**
     * Set the maximum video accept frame rate.
     * 
     * @param callType: m-line type, a stands for audio, v stand for video, m stands for message.
     * @param frameRate: Video frame rate.
     * @return Set up a success or failure.
     */
    public static int setVideoMaxRecvFrameRate(char callType, long frameRate) {
    		return SciCall.setVideoMaxRecvFrameRate(callType, frameRate);
    }
    
    /**
     * Set the maximum video send frame rate.
     * 
     * @param callType: m-line type, a stands for audio, v stand for video, m stands for message.
     * @param frameRate: Video frame rate.
     * @return Set up a success or failure.
     */
    public static int setVideoMaxSendFrameRate(char callType, long frameRate) {
    		return SciCall.setVideoMaxSendFrameRate(callType, frameRate);
    }
    
    /**
     * Get the maximum video accept frame rate.
     * 
     * @return the current maximum video frame rate.
     */
    public static int getVideoMaxRecvFrameRate() {
    		return SciCall.getVideoMaxRecvFrameRate();
    }
    
    /**
     * Get the maximum video send frame rate.
     * 
     * @return the current maximum video frame rate.
     */
    public static int getVideoMaxSendFrameRate() {
    		return SciCall.getVideoMaxSendFrameRate();
    }
    
    /**
     * Set call board custom configuration item.
     *
	 * @param strName Configuration item code.
	 * @param strValue Configuration for entries.
     * @return Set success or failure.
     */
    public static int setCustomCfg(String strName, String strValue) {
		// Returns 1 without touching the engine when either argument is null or empty.
		if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strValue)) {
			SciLog.e("V2OIP", "CallApi setCustomCfg strName or strValue is empty");
			return 1;
    		} else if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
			// CallLogInsertSysDB is kept on the Java side and never forwarded to SciCall. The
			// match is case-sensitive, so any value other than exactly "yes", such as "YES", turns
			// it off. This branch always reports 0.
			if (CFG_VALUE_YES.equals(strValue)) {
				_CallApi.setCallLogInsertSysDb(true);
			} else {
				_CallApi.setCallLogInsertSysDb(false);
			}
			return 0;
		} else {
			// Every other name is forwarded unchanged, and the engine's result code is returned.
			return SciCall.setCustomCfg(strName, strValue);
		}
    }
    
    /**
     * Get call board custom configuration item.
     * 
     * @param strName Configuration item code.
     * @return If strName is empty, null is returned, otherwise the value of the corresponding configuration item is returned.
     */
    public static String getCustomCfg(String strName) {
		if (TextUtils.isEmpty(strName)) {
			SciLog.e("V2OIP", "CallApi getCustomCfg strName is empty");
			return null;
    		} else if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
			// Reports the Java-side flag as "yes" or "no", not the string that was given to
			// setCustomCfg.
			if (_CallApi.isCallLogInsertSysDb()) {
				return CFG_VALUE_YES;
			} else {
				return CFG_VALUE_NO;
			}
		} else {
			return SciCall.getCustomCfg(strName);
		}
    }
    
    /**
     * Set the value of the video quality.
     * 
     * @param videoConfigSet video quality
     */
    public static void setVideoLevel(int videoConfigSet) {
    		SciCall.setVideoConfigSet(videoConfigSet);
	}
    
    /**
     * Get the value of the video quality.
     * 
     * @return  video quality
     */
    public static int getVideoLevel() {
		return SciCall.getVideoConfigSet();
	}
    
    /**
     * Set configuration.
     * 
     * @param majorType major type 
     * @param minorType set the default of minor type to CONFIG_MINOR_TYPE_DEFAULT, the minor type of the CONFIG_MAJOR_TYPE_SRTP must is CONFIG_MINOR_TYPE_SRTP_XXX
     * @param strValue config value 
     * @return set success or failure.
     */
    public static int setConfig(int majorType, int minorType, String strValue) {
		// Only null is rejected with 1. An empty or non-numeric value for the ARS, prefer-size,
		// H264 profile or display-type cases throws NumberFormatException instead of returning an
		// error code.
		if (strValue == null) {
			return 1;
		} else {
			switch (majorType) {
				case CONFIG_MAJOR_TYPE_SRTP:
					// Boolean.parseBoolean ignores case and yields false for anything but "true",
					// so a value of "yes" disables SRTP.
					if (minorType == CONFIG_MINOR_TYPE_SRTP_AUDIO) {
						return SciCall.setSrtpAudio(Boolean.parseBoolean(strValue));
					} else if (minorType == CONFIG_MINOR_TYPE_SRTP_VIDEO) {
						return SciCall.setSrtpVideo(Boolean.parseBoolean(strValue));
					}
					return SciCall.setCfgValue(majorType,minorType, strValue);
				case CONFIG_MAJOR_TYPE_USER_AGENT:
					return SciCfg.setUserAgent(strValue);
				case CONFIG_MAJOR_TYPE_ARS_ENABLE:
					return SciCall.setArsEnable(Integer.parseInt(strValue));
				case CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE:
					return SciCall.setVideoPreferSize(Integer.parseInt(strValue));
				case CONFIG_MAJOR_TYPE_FACT_URI:
					return SciCall.setCallFactUri(strValue);
				case CONFIG_MAJOR_TYPE_H264_PROFILE:
					return SciCall.setH264Profile(Integer.parseInt(strValue));
				case CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE:
					return SciCall.setVideoDisplayType(Integer.parseInt(strValue));
				default:
					// Major types without a case pass through with their minor type unchanged.
					// This includes the codec major types and any value a caller supplies.
					return SciCall.setCfgValue(majorType,minorType, strValue);
			}
		}
	}
    
    /**
     * Get configuration.
     * 
     * @param majorType major type 
     * @param minorType minor type
     * @return always null.
     */
    public static String getConfig(int majorType, int minorType) {
    	    return null;
	}
    
    /**
     * Switch the audio device to speaker.
     */
    public static void switchSpeaker() {
		_CallApi.switchSpeaker();
	}
    
    /**
     * Switch the audio device.
     *
     * @param speaker audio route
     */
    public static void switchSpeakerTo(int speaker) {
		_CallApi.switchSpeakerTo(speaker);
	}
}
