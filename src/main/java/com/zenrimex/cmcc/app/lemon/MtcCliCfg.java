/*
 * Static facade over MtcCliCfgJNI for client settings, most of them exposed as getter and setter
 * pairs; each method forwards one call and returns its result unchanged. It implements
 * MtcCliCfgConstants, so those constants are reachable unqualified here and through MtcCliCfg.
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcCliCfg implements MtcCliCfgConstants {
	/**
	 * The only void method in this class, so unlike the other setters it returns no result the
	 * caller could check for a bad level.
	 */
	public static void Mtc_CliCfgSetLogLevel(int level) {
		MtcCliCfgJNI.Mtc_CliCfgSetLogLevel(level);
	}

	public static int Mtc_CliCfgSetLogPrint(boolean print) {
		return MtcCliCfgJNI.Mtc_CliCfgSetLogPrint(print);
	}

	public static boolean Mtc_CliCfgGetUseDetLclIp() {
		return MtcCliCfgJNI.Mtc_CliCfgGetUseDetLclIp();
	}
	
	public static int Mtc_CliCfgSetUseDetLclIp(boolean use) {
		return MtcCliCfgJNI.Mtc_CliCfgSetUseDetLclIp(use);
	}
	
	public static boolean Mtc_CliCfgGetSuptNetDetect() {
		return MtcCliCfgJNI.Mtc_CliCfgGetSuptNetDetect();
	}
	
	public static int Mtc_CliCfgSetSuptNetDetect(boolean supt) {
		return MtcCliCfgJNI.Mtc_CliCfgSetSuptNetDetect(supt);
	}
	
	
	public static boolean Mtc_CliCfgGetSuptEncPwd() {
		return MtcCliCfgJNI.Mtc_CliCfgGetSuptEncPwd();
	}
	
	public static int Mtc_CliCfgSetSuptEncPwd(boolean supt) {
		return MtcCliCfgJNI.Mtc_CliCfgSetSuptEncPwd(supt);
	}	

	public static int Mtc_CliCfgGetRegCap() {
		return MtcCliCfgJNI.Mtc_CliCfgGetRegCap();
	}

	/**
	 * Set and Clr each take one int and return the native int. This class neither combines nor
	 * tracks the value, so the effect of calling one after the other is decided by MtcCliCfgJNI.
	 */
	public static int Mtc_CliCfgSetRegCap(int regCap) {
		return MtcCliCfgJNI.Mtc_CliCfgSetRegCap(regCap);
	}

	public static int Mtc_CliCfgClrRegCap(int regCap) {
		return MtcCliCfgJNI.Mtc_CliCfgClrRegCap(regCap);
	}

	public static int Mtc_CliCfgSetLogDir(String path) {
		return MtcCliCfgJNI.Mtc_CliCfgSetLogDir(path);
	}

	public static String Mtc_CliCfgGetLogDir() {
		return MtcCliCfgJNI.Mtc_CliCfgGetLogDir();
	}
	
	public static int Mtc_CliCfgSetLicenseFileName(String strLicenseFileName) {
		return MtcCliCfgJNI.Mtc_CliCfgSetLicenseFileName(strLicenseFileName);
	}

	/**
	 * Accepts any Object; no type or null check is made before MtcCliCfgJNI receives it.
	 */
	public static int Mtc_CliCfgSetContext(Object context) {
		return MtcCliCfgJNI.Mtc_CliCfgSetContext(context);
	}
}
