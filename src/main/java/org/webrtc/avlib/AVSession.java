/*
 * Wraps the native "fxavlib" library behind one Java object, loading the library when the class is
 * first initialized. Most methods are native and cover audio and video devices, channel creation
 * and start/stop, codecs, tracing and transport. The camera-size helpers delegate to static
 * methods of VideoCaptureDeviceInfoAndroid and keep no state. The only Java logic is
 * TransportReport, which ends the current call in the hosting activity when it gets event code 0.
 * The held context must be a BaseCallActivity for that path, and clear drops it.
 */
package org.webrtc.avlib;

import android.content.Context;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.AudioChatActivity;
import cn.com.prinofen.activity.BaseCallActivity;
import cn.com.prinofen.activity.VideoChatActivity;
import cn.com.prinofen.test.LogWriter;

import java.util.ArrayList;

import org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid;

public class AVSession
{
	/**
	 * Runs once when the class is initialized, so the native methods are bound before any instance
	 * exists; if the library cannot be found, System.loadLibrary throws and class initialization
	 * fails.
	 */
	static 
	{
		System.loadLibrary("fxavlib");
	}

	public static final int PARTTIMERMS = 10;

/*
 * video transport type definition;
 */
	public static final int FX_AVLIB_TRANSPORT_UDP_GERNAL = 0;
	public static final int FX_AVLIB_TRANSPORT_UDP_RELAY = 1;
	public static final int FX_AVLIB_TRANSPORT_TCP_RELAY = 2;
	public static final int FX_AVLIB_TRANSPORT_HTTP_RELAY = 3;
/*
 * video protection method definition;
 */
	public static final int FX_AVLIB_VIDEO_PROTECTION_NONE = 0; /*no video protection*/
	/**
	 * The values work as bits: 3 equals NACK (1) OR FCE (2), so the combined mode is the union of
	 * the two single modes.
	 */
	public static final int FX_AVLIB_VIDEO_PROTECTION_NACK = 1; /*retransmission*/
	public static final int FX_AVLIB_VIDEO_PROTECTION_FCE = 2; /*FEC*/
	public static final int FX_AVLIB_VIDEO_PROTECTION_NACK_FCE = 3; /*FEC and retransmission*/
	public static final String FXAVLIB_LOG_TAG = "fxavlib";
/*
 * debug logging path
 */
	public static final String FXAVLIB_LOG_PATH = "/sdcard/fxavlib.txt";

	/**
	 * The hosting call activity; TransportReport casts it to BaseCallActivity, and clear sets it
	 * to null.
	 */
	private Context mContext;
	
	public AVSession(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Stateless pass-through to the static camera query, so it works whatever the session state.
	 */
	public ArrayList<VideoCaptureDeviceInfoAndroid.CameraSupportVideoSize> 
					GetCameraSupportVideoSize()
	{
		return VideoCaptureDeviceInfoAndroid.GetCameraSupportVideoSize();
	}
	
	public String 
			CameraVideoSizeToStr(int w, int h)
	{
		return VideoCaptureDeviceInfoAndroid.CameraVideoSizeToStr(w, h);
	}
	
	/**
	 * Acts only on eventCode 0; every other code reaches the empty default, and the method returns
	 * 0 in every case.
	 */
	public int
    TransportReport(int eventCode, 
                             int sentPackets, 
                             int recvPakcets, 
                             int sentBytes, 
                             int recvBytes,
                             int loseRate, 
                             int jitter, 
                             int delay,
                             int fractionLost, 
                             int localcachedFrames,
                             int remotecachedFrames,
                             int width,
                             int height,
                             int frameRate)
	{
		switch (eventCode) 
		{
			case 0://遇到终端异常或者网络异常后的网络中断，把通话置为结束。
			
				// When the activity's isInKickOff flag is set, event 0 is ignored and nothing
				// below runs.
				if (!((BaseCallActivity)mContext).isInKickOff) {
					if (mContext instanceof VideoChatActivity) {
						
						// Teardown order is: mark SdpData not living, reset the notification, add
						// a tip, log, then closeAVSession before finish. The tip is the hang-up
						// text formatted with the video-call label and followed by the
						// chronometer's formatted time.
						SdpData.getInstance().setLiving(false);
						((BaseCallActivity)mContext).resetNotification();
						((VideoChatActivity)mContext).addVideoChatTip(
								String.format(
						    			mContext.getString(
						    					R.string.notify_server_hangup_network_break), 
						    			mContext.getString(R.string.video_call))
						    		+ ((VideoChatActivity)mContext).
						    				getFormatTimeString(
						    						((VideoChatActivity)mContext).mChronometer));
						LogWriter.logVideo("对方网络异常后的网络中断");
						
						((VideoChatActivity)mContext).closeAVSession();
						((VideoChatActivity)mContext).finish();
				    }
				 	else if (mContext instanceof AudioChatActivity) {
				 		
				 		// Same teardown as the video branch but with the audio-call label; a
				 		// context that is neither activity type is left untouched.
				 		SdpData.getInstance().setLiving(false);
						((BaseCallActivity)mContext).resetNotification();
						((AudioChatActivity)mContext).addVideoChatTip(
								String.format(
						    			mContext.getString(
						    					R.string.notify_server_hangup_network_break),
						    					mContext.getString(R.string.audio_call)) 
						    			+ ((AudioChatActivity)mContext).
						    					getFormatTimeString(
						    							((AudioChatActivity)mContext).mChronometer));
						LogWriter.logVideo("对方网络异常后的网络中断");
						
						((AudioChatActivity)mContext).closeAVSession();
						((AudioChatActivity)mContext).finish();
				    }
				}
				break;
	
			default:
			break;
		}
		return 0;
	}
	
	public void 
			clear()
	{
		// After this, TransportReport must not get event 0, because it reads isInKickOff through
		// mContext.
		mContext=null;
	}
	
	//初始化相关
	public native int Init(Context context, int reserved);
	public native int Fini();
	
	//调试支持部分
	public native int SetTraceFilePath(String logPath, int traceLevel);
	
	//音频设备管理部分
	public native int GetMicDeviceNum();
	public native int GetSpeakerDeviceNum();
	public native String GetMicDevice(int idx);
	public native int SetMicDevice(int idx);
	public native String GetSpeakerDevice(int idx);
	public native int SetSpeakerDevice(int idx);
	public native int GetSpeakerVolume();
	public native int SetSpeakerVolume(int level);
	public native int GetMicVolume();
	public native int SetMicVolume(int level);
	public native int GetMicVolumeAutoGain();
	public native int SetMicVolumeAutoGain(int enable, int level);
	public native int GetNSEnable();
	public native int SetNSEnable(int enable, int level);
	public native int GetECEnable();
	public native int SetECEnable(int enable, int level);
	public native int SetHighPassFilterEnable(int enable);
	public native int GetHighPassFilterEnable();
	public native int GetLoudSpeakerEnable();
	public native int SetLoudSpeakerEnable(int enable);
	
	//视频设备管理部分
	public native int GetCaptureDeviceNum();
	public native String GetCaptureDevice(int idx);
	public native int SetCaptureDevice(int idx);
	
	//创建/删除语音通道部分
	public native int CreateLocalAudio(AudioChannelInfo pci);
	public native int DeleteLocalAudio(int ch);
	public native int CreateRemoteAudio(AudioChannelInfo pci);
	public native int DeleteRemoteAudio(int ch);
	public native int StartSendLocalAudio(int ch);
	public native int StopSendLocalAudio(int ch);
	public native int StartRecvRemoteAudio(int ch);
	public native int StopRecvRemoteAudio(int ch);
		
	//创建/删除视频通道部分
	public native int CreateLocalVideo(VideoChannelInfo pci);
	public native int DeleteLocalVideo(int ch);
	public native int CreateRemoteVideo(VideoChannelInfo pci);
	public native int DeleteRemoteVideo(int ch);
	public native int StartSendLocalVideo(int ch);
	public native int StopSendLocalVideo(int ch);
	public native int StartRecvRemoteVideo(int ch);
	/**
	 * Camera start and stop take a camera index, while the channel methods around them take a
	 * channel number.
	 */
	public native int StartCamera(int idx, int orientation, int faceorientation);
	public native int StopCamera(int idx);
	public native int StopRecvRemoteVideo(int ch);
	public native int GetCameraOrientation(int idx);
	public native int SetRotation(int idx, int degree);
	public native int ChangeLocalRender(Object render);
	public native int ChangeRemotelRender(Object render);
	
	//音频部分
	public native int SetVADStatus(int ch, int mode, int enable, int vadTc);
	public native int GetAudioCodecNum();
	public native int GetAudioCodec(CodecInfo pci);
	public native int SetSendCodec(int ch, int index);
	
	//视频部分
	public native int GetVideoCodecNum();
	public native int GetVideoCodec(CodecInfo pci);
	public native int SetVideoProtectionMethod(int mode);

	//启动/停止传输
	public native int StartTransport(int ch, 
                                     String localRtpIP, 
                                     int localRtpPort, 
                                     String peerRtpIP, 
                                     int peerRtpPort, 
                                     Object locaRtpSock,
                                     int localRtcpPort, 
                                     Object peerRtcpSock,
                                     int peerRtcpPort, 
                                     int transType);
	/**
	 * Takes no channel, unlike StartTransport, which is given one.
	 */
	public native int StopTransport();
}
