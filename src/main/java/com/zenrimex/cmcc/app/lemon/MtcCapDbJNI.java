/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcCapDbJNI {

    public static int Mtc_CapDbGetCapInfoExpire() {
        return 0;
    }

    public static int Mtc_CapDbGetCapPollingPeriod() {
        return 0;
    }

    public static int Mtc_CapDbGetCapPollingRate() {
        return 0;
    }

    public static int Mtc_CapDbGetCapPollingRatePeriod() {
        return 0;
    }

    public static boolean Mtc_CapDbGetCapDefaultDisc() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapDiscCommonStack() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapDiscViaPresEnable() {
        return false;
    }

    public static int Mtc_CapDbGetCapMsgCapValidity() {
        return 0;
    }

    public static boolean Mtc_CapDbGetCapTagConverg() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapIMEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapFTEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapStandMsgEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapVSOutVCEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapVSEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapISEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapDPEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapSPEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapVoicCallEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapVideoCallEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapGeoPullEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapGeoPushEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapGpChatFStFwdEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapFTThumbEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapFTStFwdEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapFTHTTPEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapGeoPullFTEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapPubMsgEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapCloudFileEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapVemEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapGrpManEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapCpmMsgEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapCpmLargeEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapCpmFtEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapCpmSessEn() {
        return false;
    }

    public static boolean Mtc_CapDbGetCapBurnEn() {
        return false;
    }

    public static int Mtc_CapDbGetCapBurnTimeLen() {
        return 0;
    }

    public static int Mtc_CapDbSetCapInfoExpire(int arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapPollingPeriod(int arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapPollingRate(int arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapPollingRatePeriod(int arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapDefaultDisc(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapDiscCommonStack(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapDiscViaPresEnable(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapMsgCapValidity(int arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapTagConverg(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapIMEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapFTEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapStdMsgEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapVSOutVCEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapVSEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapISEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapDPEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapSPEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapVoicCallEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapVideoCallEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapGeoPullEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapGeoPushEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapGpChatFStFwdEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapFTThumbEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapFTStFwdEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapFTHTTPEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapGeoPullFTEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapPubMsgEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapCloudFileEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapVemEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapGrpManEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapCpmMsgEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapCpmLargeEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapCpmFtEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapCpmSessEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapBurnEn(boolean arg0) {
        return 0;
    }

    public static int Mtc_CapDbSetCapBurnTimeLen(int arg0) {
        return 0;
    }
}
