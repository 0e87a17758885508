/*
 * Exposes two static SSO entry points for the carrier ad API. The first forwards to
 * CmccOmpSecurityInterface.InitOmpEnvBySSO. The second runs CmccOmpAdUtility's init check, builds
 * a token and APK, DEX and certificate MACs from the stored counter, and returns them with an
 * encrypted device id in a Hashtable. If a check fails, it returns the table holding "errorCode"
 * instead. Both methods read static state from CmccOmpAdUtility and CmccOmpSharedPreferences.
 */
package com.cmcc.omp.ad.security;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * 中国移动合作API
 * 
 */
public class CmccOmpAdInterface {
	private final static String TAG = "AdInterface";

	/**
	 * 移动运营接口提供的appid, SSO方式
	 */
	public static int InitOmpEnvByAdSSO(Context ct, String ac, String serverSalt,String oauthCeilVertigo, String idCameoVertigo,String clientSign) {
		Log.i(TAG, "InitOmpAd");
		// The key value passed on is the two halves joined, so "ab" and "cd" give "abcd"; each
		// half is also passed separately.
		return CmccOmpSecurityInterface.InitOmpEnvBySSO(ct, ac, serverSalt,oauthCeilVertigo+idCameoVertigo, clientSign, oauthCeilVertigo, idCameoVertigo);
	}

	/**
	 * 获取最终的token与经过加密的设备信息，SSO方式
	 * 
	 * @return 经过加密的设备信息与token
	 */
	public static Hashtable<String, Object> GetTokenByAdSSO(String appid,String oauthCeilVertigo, String idCameoVertigo, String clientSign) {
		Log.v(TAG, "GetTokenByAdSSO is Calling");
		String hostAppID = appid;
		String SrcKeyValue=oauthCeilVertigo+idCameoVertigo;
		Hashtable<String, Object> hashtb = new Hashtable<String,Object>();
		Log.e(TAG, "CmccOmpUtility.init_Url is "+CmccOmpAdUtility.init_Url);
		// A failed check is signalled by an "errorCode" key, and that table goes back to the
		// caller unchanged.
		hashtb = CmccOmpAdUtility.checkInitCondition(hashtb,CmccOmpAdUtility.init_Url,hostAppID,SrcKeyValue,clientSign);
		if(hashtb.containsKey("errorCode")){
			return hashtb;
		}
		
		
		// One counter value feeds the token and all three MACs and is returned with them.
		String Counter =CmccOmpSharedPreferences.getCounter();// 获取计数器
		String token = CmccOmpAdUtility.getToken(Counter,CmccOmpAdUtility.packageName, CmccOmpAdUtility.Install_apk_path);// 拼接后的token
		hashtb = CmccOmpAdUtility.checkToken(hashtb, token);// 判断Token是否为空
		if(hashtb.containsKey("errorCode")){
			return hashtb;
		}
		
		// The MACs and the device encryption both use appid, joined key and clientSign
		// concatenated in that order.
		String APKsrcvalue = hostAppID+SrcKeyValue+clientSign;
		String APKmac =CmccOmpAdUtility.GetAPKMac(APKsrcvalue, Counter,CmccOmpAdUtility.packageName,CmccOmpAdUtility.Install_apk_path);// APK指纹
		String DEXmac = CmccOmpAdUtility.GetDEXMac(APKsrcvalue, Counter,CmccOmpAdUtility.packageName, CmccOmpAdUtility.Install_apk_path);// DEX指纹
		String Certmac = CmccOmpAdUtility.GetCERMac(APKsrcvalue, Counter,CmccOmpAdUtility.packageName, CmccOmpAdUtility.Install_apk_path);// CER指纹

		String timeStamp = CmccOmpAdUtility.gettimestamp();
		String deviceId = CmccOmpSharedPreferences.getDeviceid();
		String IMEIVC=hostAppID+SrcKeyValue+clientSign;
		String encryptedDeviceid = CmccOmpInitEnvBySSO.getEncryptedDeviceid(timeStamp,deviceId, IMEIVC);//加密设备
		// A fresh table replaces the one from the checks, so only these six entries are returned.
		hashtb = new Hashtable<String,Object>();
		hashtb.put("encrypteddeviceid",encryptedDeviceid);//加密设备
		hashtb.put("devicetoken",token);//拼接
		hashtb.put("counter",Counter);//计数器
		hashtb.put("keystoremac",Certmac);//校验证书
		hashtb.put("dexsignmac",DEXmac);//校验DEX
		hashtb.put("apksignmac",APKmac);//校验APK
		Log.i(TAG, "encrypteddeviceid is "+encryptedDeviceid);
		Log.i(TAG, "counter "+Counter);
		Log.i(TAG, "keystoremac is "+Certmac);
		Log.i(TAG, "dexsignmac is "+DEXmac);
		Log.i(TAG, "apksignmac is "+APKmac);
		return hashtb;
	}
}
