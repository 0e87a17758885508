/*
 * Stand-in for the UltraPower media engine (UMCS). It is a stand-in: the native audio/video engine is
 * not available here. Init succeeds and the other calls do nothing and return 0: the call screens go
 * through their signalling, but no sound or picture is carried.
 */
package com.ultrapower.mcs.engine;

import android.content.Context;
import android.view.ViewGroup;

public class UMCS {

    public UMCS(Context context) {
    }

    public int Init(UmcsConfig config) {
        return 0;
    }

    public int Terminate() {
        return 0;
    }

    public void clear() {
    }

    public int GetCaptureDeviceNum() {
        return 0;
    }

    public VideoCodecInfo[] GetVideoCodecs() {
        return new VideoCodecInfo[] {new VideoCodecInfo()};
    }

    public int GetLoudSpeakerEnable() {
        return 0;
    }

    public int SetLoudSpeakerEnable(boolean enable) {
        return 0;
    }

    public int SetLocalAudioMute(boolean mute) {
        return 0;
    }

    public int SetVideoSendCodec(VideoCodecType type, VideoCodecLevel level) {
        return 0;
    }

    public int SetAudioSendCodec(AudioCodecType type) {
        return 0;
    }

    public int CreateLocalAudio(int channel) {
        return 0;
    }

    public int CreateRemoteAudio(int channel) {
        return 0;
    }

    public int CreateLocalVideo(int channel) {
        return 0;
    }

    public int CreateRemoteVideo(int channel, ViewGroup container, boolean fill) {
        return 0;
    }

    public int StartSendLocalAudio(int channel) {
        return 0;
    }

    public int StopSendLocalAudio(int channel) {
        return 0;
    }

    public int StartRecvRemoteAudio(int channel) {
        return 0;
    }

    public int StartSendLocalVideo(int channel) {
        return 0;
    }

    public int StopSendLocalVideo(int channel) {
        return 0;
    }

    public int StartRecvRemoteVideo(int channel) {
        return 0;
    }

    public int StartCamera(int index, ViewGroup container, boolean fill) {
        return 0;
    }

    public int StopCamera() {
        return 0;
    }

    public int ChangeCamera(int index) {
        return 0;
    }

    public int SetLocalVideoObserver(int channel, IVideoObserver observer) {
        return 0;
    }

    public int SetRemoteVideoObserver(int channel, IVideoObserver observer) {
        return 0;
    }

    public int StartTransport(String localIp, int localPort, String remoteIp, int remotePort, TransportType type,
            ITransportListener listener) {
        return 0;
    }
}
