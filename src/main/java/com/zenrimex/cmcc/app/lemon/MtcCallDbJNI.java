/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcCallDbJNI {

    public static int Mtc_CallDbGetDtmfType() {
        return 0;
    }

    public static int Mtc_CallDbSetDtmfType(int arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetDtmfPayload() {
        return 0;
    }

    public static int Mtc_CallDbSetDtmfPayload(int arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetDtmfWatch() {
        return false;
    }

    public static int Mtc_CallDbSetDtmfWatch(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetAudioQos(MtcNumber arg0, MtcNumber arg1, MtcNumber arg2, MtcNumber arg3) {
        return 0;
    }

    public static int Mtc_CallDbSetAudioQos(boolean arg0, boolean arg1, boolean arg2, boolean arg3) {
        return 0;
    }

    public static int Mtc_CallDbSetAecEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetAecEnable() {
        return false;
    }

    public static int Mtc_CallDbSetAecMode(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetAecMode() {
        return 0;
    }

    public static int Mtc_CallDbSetVadEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetVadEnable() {
        return false;
    }

    public static int Mtc_CallDbSetVadMode(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetVadMode() {
        return 0;
    }

    public static int Mtc_CallDbSetAgcEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetAgcEnable() {
        return false;
    }

    public static int Mtc_CallDbSetAgcMode(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetAgcMode() {
        return 0;
    }

    public static int Mtc_CallDbSetAgcTarget(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetAgcTarget() {
        return 0;
    }

    public static int Mtc_CallDbSetRxAgcEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetRxAgcEnable() {
        return false;
    }

    public static int Mtc_CallDbSetRxAgcMode(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetRxAgcMode() {
        return 0;
    }

    public static int Mtc_CallDbSetRxAgcTarget(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetRxAgcTarget() {
        return 0;
    }

    public static int Mtc_CallDbSetAnrEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetAnrEnable() {
        return false;
    }

    public static int Mtc_CallDbSetAnrMode(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetAnrMode() {
        return 0;
    }

    public static int Mtc_CallDbSetRxAnrEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetRxAnrEnable() {
        return false;
    }

    public static int Mtc_CallDbSetRxAnrMode(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetRxAnrMode() {
        return 0;
    }

    public static int Mtc_CallDbSetAudioRed(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetAudioRed() {
        return false;
    }

    public static int Mtc_CallDbGetSuptAudioCodecCount() {
        return 0;
    }

    public static String Mtc_CallDbGetSuptAudioCodec(int arg0) {
        return "";
    }

    public static int Mtc_CallDbGetAudioCodecCount() {
        return 0;
    }

    public static String Mtc_CallDbGetAudioCodecByPriority(short arg0) {
        return "";
    }

    public static int Mtc_CallDbSetAudioCodecEnable(String arg0, boolean arg1) {
        return 0;
    }

    public static int Mtc_CallDbSetAudioCodecByPriority(String arg0, short arg1) {
        return 0;
    }

    public static int Mtc_CallDbGetAudioDevice(MtcString arg0, MtcString arg1) {
        return 0;
    }

    public static int Mtc_CallDbSetAudioDevice(String arg0, String arg1) {
        return 0;
    }

    public static int Mtc_CallDbGetSpkDftVol() {
        return 0;
    }

    public static int Mtc_CallDbSetSpkDftVol(int arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetSuptVideoCodecCount() {
        return 0;
    }

    public static String Mtc_CallDbGetSuptVideoCodec(int arg0) {
        return "";
    }

    public static int Mtc_CallDbGetVideoCodecCount() {
        return 0;
    }

    public static String Mtc_CallDbGetVideoCodecByPriority(short arg0) {
        return "";
    }

    public static boolean Mtc_CallDbGetCodecPriorityAutoAdjust() {
        return false;
    }

    public static int Mtc_CallDbSetVideoCodecEnable(String arg0, boolean arg1) {
        return 0;
    }

    public static int Mtc_CallDbSetVideoCodecByPriority(String arg0, short arg1) {
        return 0;
    }

    public static int Mtc_CallDbSetCodecPriorityAutoAdjust(boolean arg0) {
        return 0;
    }

    public static String Mtc_CallDbGetVideoDevice() {
        return "";
    }

    public static String Mtc_CallDbGetVideoDeviceId() {
        return "";
    }

    public static int Mtc_CallDbSetVideoDevice(String arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetVideoBitrate() {
        return 0;
    }

    public static int Mtc_CallDbSetVideoBitrate(int arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetVideoFramerate() {
        return 0;
    }

    public static int Mtc_CallDbSetVideoFramerate(int arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetVideoResolution(MtcNumber arg0, MtcNumber arg1) {
        return 0;
    }

    public static int Mtc_CallDbSetVideoResolution(int arg0, int arg1) {
        return 0;
    }

    public static String Mtc_CallDbGetVideoResolutionX() {
        return "";
    }

    public static int Mtc_CallDbSetVideoResolutionX(String arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetMdmEnable() {
        return false;
    }

    public static int Mtc_CallDbSetMdmEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetResolutionControl() {
        return false;
    }

    public static int Mtc_CallDbSetResolutionControl(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetFramerateControl() {
        return false;
    }

    public static int Mtc_CallDbSetFramerateControl(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetCpuLoadControl() {
        return false;
    }

    public static int Mtc_CallDbSetCpuLoadControl(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetCpuLoadTarget() {
        return 0;
    }

    public static int Mtc_CallDbSetCpuLoadTarget(int arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetFir() {
        return false;
    }

    public static int Mtc_CallDbSetFir(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetFirByInfo() {
        return false;
    }

    public static int Mtc_CallDbSetFirByInfo(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetKeyPeriod() {
        return 0;
    }

    public static int Mtc_CallDbSetKeyPeriod(int arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetVideoBem() {
        return false;
    }

    public static int Mtc_CallDbSetVideoBem(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetVideoBandwidth(MtcNumber arg0, MtcNumber arg1) {
        return 0;
    }

    public static int Mtc_CallDbSetVideoBandwidth(int arg0, int arg1) {
        return 0;
    }

    public static boolean Mtc_CallDbGetVideoOrientSend() {
        return false;
    }

    public static int Mtc_CallDbSetVideoOrientSend(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetVideoOrientRecv() {
        return false;
    }

    public static int Mtc_CallDbSetVideoOrientRecv(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetVideoOrientId() {
        return 0;
    }

    public static int Mtc_CallDbSetVideoOrientId(int arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetVideoArs() {
        return false;
    }

    public static int Mtc_CallDbSetVideoArs(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbSetArsMode(short arg0) {
        return 0;
    }

    public static short Mtc_CallDbGetArsMode() {
        return 0;
    }

    public static int Mtc_CallDbGetVideoArsParm(MtcNumber arg0, MtcNumber arg1, MtcNumber arg2, MtcNumber arg3) {
        return 0;
    }

    public static int Mtc_CallDbSetVideoArsParm(int arg0, int arg1, int arg2, int arg3) {
        return 0;
    }

    public static int Mtc_CallDbSetVideoArsParmX(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbSetVideoRedFec(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetVideoRedFec() {
        return false;
    }

    public static boolean Mtc_CallDbGetRtcpEnable() {
        return false;
    }

    public static int Mtc_CallDbSetRtcpEnable(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetRtpPort(MtcNumber arg0, MtcNumber arg1, MtcNumber arg2, MtcNumber arg3) {
        return 0;
    }

    public static int Mtc_CallDbSetRtpPort(int arg0, int arg1, int arg2, int arg3) {
        return 0;
    }

    public static int Mtc_CallDbGetRtpBreakTime() {
        return 0;
    }

    public static int Mtc_CallDbSetRtpBreakTime(int arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetSrtpCryptoType() {
        return 0;
    }

    public static int Mtc_CallDbSetSrtpCryptoType(int arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetSrtpAuthRtp() {
        return false;
    }

    public static int Mtc_CallDbSetSrtpAuthRtp(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetSrtpEncryptRtp() {
        return false;
    }

    public static int Mtc_CallDbSetSrtpEncryptRtp(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetSrtpEncryptRtcp() {
        return false;
    }

    public static int Mtc_CallDbSetSrtpEncryptRtcp(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetNackEnable() {
        return false;
    }

    public static int Mtc_CallDbSetNackEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetTmmbrEnable() {
        return false;
    }

    public static int Mtc_CallDbSetTmmbrEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetAudioRtcpMuxEnable() {
        return false;
    }

    public static int Mtc_CallDbSetAudioRtcpMuxEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetVideoRtcpMuxEnable() {
        return false;
    }

    public static int Mtc_CallDbSetVideoRtcpMuxEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetRpsiEnable() {
        return false;
    }

    public static int Mtc_CallDbSetRpsiEnable(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetSmallNaluEnable() {
        return false;
    }

    public static int Mtc_CallDbSetSmallNaluEnable(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetPtime() {
        return 0;
    }

    public static int Mtc_CallDbSetPtime(int arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetAutoAcptCall() {
        return false;
    }

    public static int Mtc_CallDbSetAutoAcptCall(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetCwc() {
        return false;
    }

    public static int Mtc_CallDbSetCwc(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetDoNotDisturb() {
        return false;
    }

    public static int Mtc_CallDbSetDoNotDisturb(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CallDbGetCfuInfo(MtcString arg0) {
        return false;
    }

    public static int Mtc_CallDbSetCfuInfo(boolean arg0, String arg1) {
        return 0;
    }

    public static boolean Mtc_CallDbGetCfbInfo(MtcString arg0) {
        return false;
    }

    public static int Mtc_CallDbSetCfbInfo(boolean arg0, String arg1) {
        return 0;
    }

    public static boolean Mtc_CallDbGetCfnaInfo(MtcString arg0, MtcNumber arg1) {
        return false;
    }

    public static int Mtc_CallDbSetCfnaInfo(boolean arg0, String arg1, int arg2) {
        return 0;
    }

    public static boolean Mtc_CallDbGetPrivacyOpt(short arg0) {
        return false;
    }

    public static int Mtc_CallDbSetPrivacyOpt(short arg0, boolean arg1) {
        return 0;
    }

    public static boolean Mtc_CallDbGetSymNego() {
        return false;
    }

    public static int Mtc_CallDbSetSymNego(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetSessTmrInfo(MtcNumber arg0, MtcNumber arg1, MtcNumber arg2) {
        return 0;
    }

    public static int Mtc_CallDbSetSessTmrInfo(int arg0, int arg1, int arg2) {
        return 0;
    }

    public static int Mtc_CallDbGetRcsIpVoiceCallAuth() {
        return 0;
    }

    public static int Mtc_CallDbGetRcsIpVideoCallAuth() {
        return 0;
    }

    public static boolean Mtc_CallDbGetIpCallBreakOut() {
        return false;
    }

    public static boolean Mtc_CallDbGetIpCallBreakOutCs() {
        return false;
    }

    public static boolean Mtc_CallDbGetVCallUpgFromCs() {
        return false;
    }

    public static boolean Mtc_CallDbGetVCallUpgAttemptEarly() {
        return false;
    }

    public static boolean Mtc_CallDbGetVCallUpgOnCapError() {
        return false;
    }

    public static int Mtc_CallDbSetRcsIpVoiceCallAuth(int arg0) {
        return 0;
    }

    public static int Mtc_CallDbSetRcsIpVideoCallAuth(int arg0) {
        return 0;
    }

    public static int Mtc_CallDbSetIpCallBreakOut(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbSetIpCallBreakOutCs(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbSetVCallUpgFromCs(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbSetVCallUpgAttemptEarly(boolean arg0) {
        return 0;
    }

    public static int Mtc_CallDbSetVCallUpgOnCapError(boolean arg0) {
        return 0;
    }

    public static String Mtc_CallDbGetPrefixCont() {
        return "";
    }

    public static int Mtc_CallDbSetPrefixCont(String arg0) {
        return 0;
    }

    public static int Mtc_CallDbGetPrefixOption() {
        return 0;
    }

    public static int Mtc_CallDbSetPrefixOption(int arg0) {
        return 0;
    }
}
