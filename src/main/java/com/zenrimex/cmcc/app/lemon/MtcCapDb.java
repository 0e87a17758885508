/*
 * Static facade over the MtcCapDbJNI bindings: every method forwards one call to the same-named
 * MtcCapDbJNI method and returns its result untouched. Reads come back as int or boolean. Every
 * write takes one int or boolean and returns an int from the native side. The class declares no
 * fields, so any value read back lives only behind MtcCapDbJNI, and this layer adds no checks,
 * caching or locking around the calls.
 */
package com.zenrimex.cmcc.app.lemon;

/**
 * Declares only static methods and no constructor, so Java supplies a public no-argument one, and
 * instances carry no state.
 */
public class MtcCapDb {
    /**
     * Returns the native int with no unit conversion or range check in Java, so a zero or negative
     * value reaches the caller exactly as MtcCapDbJNI returned it.
     */
    public static int Mtc_CapDbGetCapInfoExpire() {
        return MtcCapDbJNI.Mtc_CapDbGetCapInfoExpire();
    }
    
    /**
     * The three polling values come from separate getters, and no Java code here links them, so
     * reading all three takes three independent native calls.
     */
    public static int Mtc_CapDbGetCapPollingPeriod() {
        return MtcCapDbJNI.Mtc_CapDbGetCapPollingPeriod();
    }
    
    public static int Mtc_CapDbGetCapPollingRate() {
        return MtcCapDbJNI.Mtc_CapDbGetCapPollingRate();
    }
    
    public static int Mtc_CapDbGetCapPollingRatePeriod() {
        return MtcCapDbJNI.Mtc_CapDbGetCapPollingRatePeriod();
    }
    
    /**
     * Boolean getters from here on pass the JNI boolean straight through; Java supplies no
     * default, so the answer depends entirely on what MtcCapDbJNI returns.
     */
    public static boolean Mtc_CapDbGetCapDefaultDisc() {
        return MtcCapDbJNI.Mtc_CapDbGetCapDefaultDisc();
    }
    
    public static boolean Mtc_CapDbGetCapDiscCommonStack() {
        return MtcCapDbJNI.Mtc_CapDbGetCapDiscCommonStack();
    }
    
    public static boolean Mtc_CapDbGetCapDiscViaPresEnable() {
        return MtcCapDbJNI.Mtc_CapDbGetCapDiscViaPresEnable();
    }
    
    /**
     * Int getter placed among the boolean ones; its matching setter is
     * Mtc_CapDbSetCapMsgCapValidity, in the same position in the setter list.
     */
    public static int Mtc_CapDbGetCapMsgCapValidity() {
        return MtcCapDbJNI.Mtc_CapDbGetCapMsgCapValidity();
    }
    
    public static boolean Mtc_CapDbGetCapTagConverg() {
        return MtcCapDbJNI.Mtc_CapDbGetCapTagConverg();
    }
    
    public static boolean Mtc_CapDbGetCapIMEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapIMEn();
    }
    
    public static boolean Mtc_CapDbGetCapFTEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapFTEn();
    }
    
    /**
     * The matching setter is spelled Mtc_CapDbSetCapStdMsgEn, not StandMsgEn, so a search for this
     * pair must use both spellings.
     */
    public static boolean Mtc_CapDbGetCapStandMsgEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapStandMsgEn();
    }
    
    public static boolean Mtc_CapDbGetCapVSOutVCEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapVSOutVCEn();
    }
    
    public static boolean Mtc_CapDbGetCapVSEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapVSEn();
    }
    
    public static boolean Mtc_CapDbGetCapISEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapISEn();
    }
    
    public static boolean Mtc_CapDbGetCapDPEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapDPEn();
    }
    
    public static boolean Mtc_CapDbGetCapSPEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapSPEn();
    }
    
    /**
     * Spelled VoicCall here and in its setter; each name must match the MtcCapDbJNI method exactly
     * for the call to compile.
     */
    public static boolean Mtc_CapDbGetCapVoicCallEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapVoicCallEn();
    }
    
    public static boolean Mtc_CapDbGetCapVideoCallEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapVideoCallEn();
    }
    
    public static boolean Mtc_CapDbGetCapGeoPullEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapGeoPullEn();
    }
    
    public static boolean Mtc_CapDbGetCapGeoPushEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapGeoPushEn();
    }
    
    public static boolean Mtc_CapDbGetCapGpChatFStFwdEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapGpChatFStFwdEn();
    }
    
    public static boolean Mtc_CapDbGetCapFTThumbEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapFTThumbEn();
    }
    
    public static boolean Mtc_CapDbGetCapFTStFwdEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapFTStFwdEn();
    }
    
    public static boolean Mtc_CapDbGetCapFTHTTPEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapFTHTTPEn();
    }
    
    public static boolean Mtc_CapDbGetCapGeoPullFTEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapGeoPullFTEn();
    }
    
    public static boolean Mtc_CapDbGetCapPubMsgEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapPubMsgEn();
    }
    
    public static boolean Mtc_CapDbGetCapCloudFileEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapCloudFileEn();
    }
    
    public static boolean Mtc_CapDbGetCapVemEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapVemEn();
    }
    
    public static boolean Mtc_CapDbGetCapGrpManEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapGrpManEn();
    }
    
    public static boolean Mtc_CapDbGetCapCpmMsgEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapCpmMsgEn();
    }
    
    public static boolean Mtc_CapDbGetCapCpmLargeEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapCpmLargeEn();
    }
    
    public static boolean Mtc_CapDbGetCapCpmFtEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapCpmFtEn();
    }
    
    public static boolean Mtc_CapDbGetCapCpmSessEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapCpmSessEn();
    }
    
    public static boolean Mtc_CapDbGetCapBurnEn() {
        return MtcCapDbJNI.Mtc_CapDbGetCapBurnEn();
    }
    
    /**
     * One of only six int-valued getters; the others are the expiry, the three polling values and
     * the message validity, and the remaining thirty getters return boolean.
     */
    public static int Mtc_CapDbGetCapBurnTimeLen() {
        return MtcCapDbJNI.Mtc_CapDbGetCapBurnTimeLen();
    }
    
    /**
     * Setters start here and mirror the getters above one for one, in the same order. Each passes
     * its argument through unchanged and returns MtcCapDbJNI's int, which this class never
     * inspects or throws on.
     */
    public static int Mtc_CapDbSetCapInfoExpire(int capInfoExpire) {
        return MtcCapDbJNI.Mtc_CapDbSetCapInfoExpire(capInfoExpire);
    }
    
    /**
     * Each polling setter writes one value and none updates the others, so changing a period and a
     * rate together takes two calls. If the second call fails, the first is not undone in Java.
     */
    public static int Mtc_CapDbSetCapPollingPeriod(int capPollingPeriod) {
        return MtcCapDbJNI.Mtc_CapDbSetCapPollingPeriod(capPollingPeriod);
    }
    
    public static int Mtc_CapDbSetCapPollingRate(int capPollingRate) {
        return MtcCapDbJNI.Mtc_CapDbSetCapPollingRate(capPollingRate);
    }
    
    public static int Mtc_CapDbSetCapPollingRatePeriod(int capPollingRatePeriod) {
        return MtcCapDbJNI.Mtc_CapDbSetCapPollingRatePeriod(capPollingRatePeriod);
    }
    
    /**
     * Boolean setters still return int rather than boolean, so the result is the native call's
     * int, not an echo of the flag passed in.
     */
    public static int Mtc_CapDbSetCapDefaultDisc(boolean capDefaultDisc){
        return MtcCapDbJNI.Mtc_CapDbSetCapDefaultDisc(capDefaultDisc);
    }
    
    public static int Mtc_CapDbSetCapDiscCommonStack(boolean capDiscCommonStack) {
        return MtcCapDbJNI.Mtc_CapDbSetCapDiscCommonStack(capDiscCommonStack);
    }
    
    public static int Mtc_CapDbSetCapDiscViaPresEnable(boolean capDiscViaPresEnable) {
        return MtcCapDbJNI.Mtc_CapDbSetCapDiscViaPresEnable(capDiscViaPresEnable);
    }
    
    /**
     * Int setter among the boolean ones. The value is not clamped, so passing 0 or -1 sends
     * exactly 0 or -1 to MtcCapDbJNI.
     */
    public static int Mtc_CapDbSetCapMsgCapValidity(int capMsgCapValidity) {
        return MtcCapDbJNI.Mtc_CapDbSetCapMsgCapValidity(capMsgCapValidity);
    }
    
    public static int Mtc_CapDbSetCapTagConverg(boolean tagConverg) {
        return MtcCapDbJNI.Mtc_CapDbSetCapTagConverg(tagConverg);
    }
    
    public static int Mtc_CapDbSetCapIMEn(boolean capIMEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapIMEn(capIMEn);
    }
    
    public static int Mtc_CapDbSetCapFTEn(boolean capFTEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapFTEn(capFTEn);
    }
    
    public static int Mtc_CapDbSetCapStdMsgEn(boolean capStdMsgEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapStdMsgEn(capStdMsgEn);
    }
    
    public static int Mtc_CapDbSetCapVSOutVCEn(boolean capVSOutVCEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapVSOutVCEn(capVSOutVCEn);
    }
    
    public static int Mtc_CapDbSetCapVSEn(boolean capVSEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapVSEn(capVSEn);
    }
    
    public static int Mtc_CapDbSetCapISEn(boolean capISEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapISEn(capISEn);
    }
    
    public static int Mtc_CapDbSetCapDPEn(boolean capDPEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapDPEn(capDPEn);
    }
    
    public static int Mtc_CapDbSetCapSPEn(boolean capSPEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapSPEn(capSPEn);
    }
    
    /**
     * The parameter is named capVoiceCallEn while the method keeps the VoicCall spelling; only the
     * method name has to match MtcCapDbJNI.
     */
    public static int Mtc_CapDbSetCapVoicCallEn(boolean capVoiceCallEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapVoicCallEn(capVoiceCallEn);
    }
    
    public static int Mtc_CapDbSetCapVideoCallEn(boolean capVideoCallEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapVideoCallEn(capVideoCallEn);
    }
    
    public static int Mtc_CapDbSetCapGeoPullEn(boolean capGeoPullEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapGeoPullEn(capGeoPullEn);
    }
    
    public static int Mtc_CapDbSetCapGeoPushEn(boolean capGeoPushEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapGeoPushEn(capGeoPushEn);
    }
    
    public static int Mtc_CapDbSetCapGpChatFStFwdEn(boolean capGpChatFStFwdEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapGpChatFStFwdEn(capGpChatFStFwdEn);
    }
    
    public static int Mtc_CapDbSetCapFTThumbEn(boolean capFTThumbEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapFTThumbEn(capFTThumbEn);
    }
    
    public static int Mtc_CapDbSetCapFTStFwdEn(boolean capFTStFwdEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapFTStFwdEn(capFTStFwdEn);
    }
    
    public static int Mtc_CapDbSetCapFTHTTPEn(boolean capFTHttpEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapFTHTTPEn(capFTHttpEn);
    }
    
    public static int Mtc_CapDbSetCapGeoPullFTEn(boolean capGeoPullFTEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapGeoPullFTEn(capGeoPullFTEn);
    }
    
    public static int Mtc_CapDbSetCapPubMsgEn(boolean capPubMsgEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapPubMsgEn(capPubMsgEn);
    }
    
    public static int Mtc_CapDbSetCapCloudFileEn(boolean capCloudFileEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapCloudFileEn(capCloudFileEn);
    }
    
    public static int Mtc_CapDbSetCapVemEn(boolean capVemEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapVemEn(capVemEn);
    }
    
    public static int Mtc_CapDbSetCapGrpManEn(boolean capGrpManEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapGrpManEn(capGrpManEn);
    }
    
    public static int Mtc_CapDbSetCapCpmMsgEn(boolean capCpmMsgEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapCpmMsgEn(capCpmMsgEn);
    }
    
    public static int Mtc_CapDbSetCapCpmLargeEn(boolean capCpmLargeEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapCpmLargeEn(capCpmLargeEn);
    }
    
    public static int Mtc_CapDbSetCapCpmFtEn(boolean capCpmFtEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapCpmFtEn(capCpmFtEn);
    }
    
    public static int Mtc_CapDbSetCapCpmSessEn(boolean capCpmSessEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapCpmSessEn(capCpmSessEn);
    }
    
    public static int Mtc_CapDbSetCapBurnEn(boolean capBurnEn) {
        return MtcCapDbJNI.Mtc_CapDbSetCapBurnEn(capBurnEn);
    }
    
    /**
     * Last setter, pairing with the int getter Mtc_CapDbGetCapBurnTimeLen. Like the other int
     * setters, it forwards any int, including Integer.MAX_VALUE, with no overflow or range check
     * in Java.
     */
    public static int Mtc_CapDbSetCapBurnTimeLen(int capBurnTimeLen) {
        return MtcCapDbJNI.Mtc_CapDbSetCapBurnTimeLen(capBurnTimeLen);
    }
}
