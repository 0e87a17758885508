/*
 * Static facade over MtcCliJNI for the client lifecycle: each method makes exactly one call to the
 * same-named MtcCliJNI method and returns its result unchanged, with no state, checks or call
 * order enforced in Java. It implements MtcCliConstants, so that interface's constants can be
 * named unqualified here and through MtcCli.
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcCli implements MtcCliConstants {

	public static int Mtc_CliInit(String db) {
		return MtcCliJNI.Mtc_CliInit(db);
	}

	/**
	 * Destroy, Close and Stop are void, so unlike the int-returning calls they give the caller no
	 * result to check.
	 */
	public static void Mtc_CliDestroy() {
		MtcCliJNI.Mtc_CliDestroy();
	}

	public static int Mtc_CliOpen(String uri) {
		return MtcCliJNI.Mtc_CliOpen(uri);
	}

	public static void Mtc_CliClose() {
		MtcCliJNI.Mtc_CliClose();
	}

	public static int Mtc_CliStart() {
		return MtcCliJNI.Mtc_CliStart();
	}

	public static void Mtc_CliStop() {
		MtcCliJNI.Mtc_CliStop();
	}

	public static int Mtc_CliLogin(int loginType, String impi) {
		return MtcCliJNI.Mtc_CliLogin(loginType, impi);
	}
	
	public static int Mtc_CliRelogin(int eReason, String userToken) {
		return MtcCliJNI.Mtc_CliRelogin(eReason, userToken);
	}

	/**
	 * ctx is passed on as a plain Object and the four strings unchanged; nothing here checks for
	 * null before the native call.
	 */
	public static int Mtc_CliEnterAkaRsp(Object ctx, String rand, String ak, String res, String ck) {
		return MtcCliJNI.Mtc_CliEnterAkaRsp(ctx, rand, ak, res, ck);
	}
	
	public static int Mtc_CliEnterDgstPwd(Object ctx, String pwd) {
		return MtcCliJNI.Mtc_CliEnterDgstPwd(ctx, pwd);
	}

	public static int Mtc_CliRefresh() {
		return MtcCliJNI.Mtc_CliRefresh();
	}

	public static int Mtc_CliLogout() {
		return MtcCliJNI.Mtc_CliLogout();
	}

	public static int Mtc_CliInfo(String proxy, String proto) {
		return MtcCliJNI.Mtc_CliInfo(proxy, proto);
	}

	public static int Mtc_CliGetRegState() {
		return MtcCliJNI.Mtc_CliGetRegState();
	}
	
	public static int Mtc_CliDrive(int timeout) {
		return MtcCliJNI.Mtc_CliDrive(timeout);
	}
	
	public static int Mtc_CliDetLclIp() {
		return MtcCliJNI.Mtc_CliDetLclIp();
	}
	
	/**
	 * Returns the native String directly, with no null or empty check in Java.
	 */
	public static String Mtc_CliGetDevId() {
		return MtcCliJNI.Mtc_CliGetDevId();
	}
	
	public static int Mtc_CliDownloadMmp() {
		return MtcCliJNI.Mtc_CliDownloadMmp();
	}
}
