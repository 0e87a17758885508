package com.cmcc.omp.common;

public class  OmpNative{
	static {
		System.loadLibrary("cmcc_omp_rusteze");
	}

    /**
     * Every entry point takes appKey and packageName as its first two arguments.
     */
    public static native String getEncryptedIMSI(String appKey, String packageName, String key, String iv, String imsi);
    public static native String getToken(String appKey, String packageName, String token);
    public static native String Base64(String appKey, String packageName, String base64);
    public static native String GetAPKMac(String appKey, String packageName, String apkMac, String inSignData);
    public static native String GetDEXMac(String appKey, String packageName, String dexMac, String dexFileName);
    public static native String GetCERMac(String appKey, String packageName, String cerMac, String cerFileName);
    public static native String GetEncryptedContFlex(String appKey, String packageName, String GetEncryptedContFlex, String content, String key, String iv);
    public static native String GetDeviceID(String appKey, String packageName, String DeviceID, String imei);
    public static native int SetRegSeed(String appKey, String packageName, String seed, String SetRegSeed, String reginfo, String inSign, String alisa);
    public static native int getSeed(String appKey, String packageName);
    public static native String GetRegMac(String appKey, String packageName, String regMac, String RegCode);
}
