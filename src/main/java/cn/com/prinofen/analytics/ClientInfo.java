/*
 * Collects device, network and build facts about the Android client and turns them into strings
 * for server requests: a user agent, a network-type code, a device summary and lowercase hex MD5.
 * The nested PasswordCipher hashes credentials with SHA-1 and MD5 and produces hex AES tokens of
 * the form "key%nonce%time". It records the latest nonces in static fields shared by every
 * instance. JsonPayloadBuilder turns a map of statistics entries into a compact JSON report, and
 * ErrorLogReporter posts one XML error record to a caller-given URL. The endpoint constants are
 * chosen by the test-mode switch when the class is initialized.
 */
package cn.com.prinofen.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.em.shop.org.json.JSONArray;
import cn.com.prinofen.em.shop.org.json.JSONObject;
import cn.com.prinofen.util.CryptoUtils;
import cn.com.prinofen.util.NetworkUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ClientInfo {

	// 平台名称
	public static String platformName = "Android";
	/** The OEM channel of this build (the "oem" string); sent with the login. */
	public static String oem = "";

	/** The platform named in the client element of the navigation and update-check requests. */
	public static final String PLATFORM = "android";
	/** The build tag named there, the last part of {@link #userAgentSuffix}. */
	public static final String TAG = "GENERIC";

	// 客户端软件版本号前缀，形如AN2.2-GEN-GENERIC
	public static final String userAgentSuffix = String.format("AN%1$s-%2$s-%3$s" ,"2.2", 
			"GEN", "GENERIC");

	/**
	 * These endpoints are static finals, so PrinofenConfig.isTestMode() is read once when the
	 * class is initialized; switching the mode later leaves them pointing at the hosts picked
	 * then.
	 */
	public static final String serverBaseUrl = PrinofenConfig.isTestMode()?"http://203.0.113.10:82":
		"http://portal.example";
	public static final String getMenuUrl   = PrinofenConfig.isTestMode()?"http://203.0.113.20:84/getMenu.php"
			  													:"http://203.0.113.30/port/getMenu.php";
	public static final String sendMenuUrl = PrinofenConfig.isTestMode()?"http://203.0.113.20:84/sendMenu.php"
																	  :"http://203.0.113.30/port/sendMenuSP.php";

	/**
	 * 获取版本号
	 * @return
	 */
	public static String getAppVersion(Context context){
		return NetworkUtil.getClientVersion(context);
	}
	/**
	 * The "client_flag" meta-data of the application (0 when it has none).
	 */
	public static int getClientFlag(Context context){
		try {
			android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData;
			// A null bundle means the manifest declares no meta-data at all; getInt then covers a
			// bundle that lacks the key.
			return meta == null ? 0 : meta.getInt("client_flag", 0);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
	/**
	 * 获取设备唯一标识
	 * @return
	 */
	public static String getDeviceId(Context context){
		return NetworkUtil.getDeviceId(context);
	}
	
	public static String getUserAgent(Context context){
		// No separator is inserted, so a version of "3.1" gives "Android3.1".
		return "Android"+getAppVersion(context);
	}

	/**
	 * 获取网络类型编码
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {  

		int ntype = 0;
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 联网环境
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		
		// getActiveNetworkInfo returns null when no network is active, and getNetworkTypeCode
		// turns that into 0.
		ntype = getNetworkTypeCode(networkInfo);
		
		return ntype;
	}  
	
	/**
	 * 获取网络类型编码
	 * @param info	NetworkInfo
	 * @return apnValue 0未知, 1 wifi, 2 cmnet, 3 cmwap
	 */
	public static int getNetworkTypeCode(NetworkInfo info){
		
		int apnValue = 0;
        // Only WIFI and MOBILE connections can give a non-zero code; any other connection type,
        // and a null info, stays 0.
        if(info != null){
        	int type = info.getType();
        	switch(type){
        	//移动网络
        	case ConnectivityManager.TYPE_MOBILE:
        			//移动网络接入点名称
        			String apn = info.getExtraInfo();
        			// The APN name is matched case-insensitively by substring and "cmnet" is
        			// tested first, so "CMNET" gives 2, "cmwap" gives 3, and an empty or unmatched
        			// APN name leaves 0.
        			if(!TextUtils.isEmpty(apn)){
        				apn = apn.toLowerCase();
        				//判断是cmnet还是cmwap
        				if(apn.contains("cmnet"))
        					//cmnet
        					apnValue = 2;
        				else if(apn.contains("cmwap"))
        					//cmwap
        					apnValue =3;
        			}
        		break;
        	//wifi网络
        	case ConnectivityManager.TYPE_WIFI:
        			apnValue = 1;
        		break;
        	default:
        		break;
        	}
        }
        return apnValue;

	}
	
	
	/**
	 * @param context
	 * @return	返回设备硬件信息
	 */
	public static String getDeviceSummary(Context context){
		// Fields are joined as "name:value;" with no separator after the model, e.g.
		// "imsi:X;apn:1;imei:Y;sdk:19;Phone Model:Z", where apn is the getNetworkType code.
		StringBuffer sb =new StringBuffer();
		//得到imsi
		sb.append("imsi:").append(NetworkUtil.getImsi(context)).append(';');
		sb.append("apn:").append(ClientInfo.getNetworkType(context)).append(';');
		sb.append("imei:").append(NetworkUtil.getImei(context)).append(';');
		sb.append("sdk:").append(Build.VERSION.SDK_INT).append(';');
		
		sb.append("Phone Model:").append(Build.MODEL);
		
		return sb.toString();
	}

	public static String bytesToHex(byte[] bytes) {

		StringBuffer result = new StringBuffer();
		for(int i= 0; i < bytes.length; i++)
			result.append(byteToHex(bytes[i]));
		return result.toString();
	}

	private static String byteToHex(byte byt) {
		// A Java byte is signed, so negative values are first moved into 0..255: -1 becomes 255,
		// giving digits 15 and 15, i.e. "ff", while 10 gives "0a"; every byte yields exactly two
		// lowercase characters.
		int n = byt;
		if(n < 0)
			n += 256; // 转为无符号值
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	private final static String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b","c", "d", "e", "f"};

	/** 
	 * 计算字符串的MD5值
	 * @param buf 
	 * @return 小写十六进制的MD5值，失败返回null
	 */  
	public static String md5(String buf) {  
		String md5 = null;
		try {
			String temp = new String(buf);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The string is encoded with the platform default charset; a null buf fails inside the
			// try, so the result stays null.
			md.update(temp.getBytes());
			byte[] digest = md.digest();
			md5=bytesToHex(digest);

		} catch (Exception e) {
		}

		return md5;
	}  

	/**
	 * 密码加密
	 *
	 */
	public static class PasswordCipher{

		/** A client key set at run time; when set, VoipLogic uses it instead of DEFAULT_KEY. */
		public static String customKey;

		/**
		 * The build's own client key for the IMS and SMS passwords (MD5-hashed into the AES key). No
		 * such key is in this tree, so it is empty until one is configured.
		 */
		public static final String DEFAULT_KEY = "";
		
		/**
		 * Static and overwritten by every buildEncryptedToken call, so it holds only the nonce of
		 * the most recent token built by any instance; signRequest does not update it.
		 */
		public static String lastNonce;
		
		/**
		 * Likewise holds only the cnonce of the latest buildSignedToken call.
		 */
		public static String lastCnonce;
		
		/**
		 * 使用AES加密获得签名
		 * @param appid		用户ID
		 * @param password
		 * @param domain
		 * @param timeStamp		yyyy-MM-dd HH:mm:ss
		 * @return
		 */
		public String buildEncryptedToken(int appid,String password,String domain,String timeStamp){
			//sha1(id + sha1(domain:password))
			byte[] salt = sha1Digest((domain+":"+password).getBytes());
			// clientKey is SHA-1 over the bytes of appid followed by SHA-1("domain:password"), a
			// 20-byte digest.
			byte[] clientKey = sha1Digest(concatBytes(ByteCodec.intToBytes(appid), salt));
			String nonce = generateNonce();
			lastNonce = nonce;
			
			PrinofenLog.log("ServerConfig", "encrypt.userId = "+appid+", domain = "+domain+", encryptTime = "+timeStamp
					+", nonce = "+nonce+", clientKey = "+clientKey);
			// The plaintext is the uppercase hex of clientKey, the nonce and the timestamp joined
			// by '%'; the AES key string is the uppercase hex MD5 of clientKey, which encryptAes
			// hashes once more with MD5.
			String token = ByteCodec.bytesToHex(clientKey).toUpperCase()+"%"+nonce+"%"+timeStamp;
			String key = Md5Util.computeBytesMd5(clientKey).toUpperCase();
			return encryptAes(token, key);
		}
		
		/**
		 * 以用户ID派生的key对 token%cnonce%时间 签名
		 * @param appId
		 * @param token
		 * @param timeStamp		时间 ,yyyy-MM-dd HH:mm:ss
		 * @return
		 */
		public static String buildSignedToken(int appId,String token,String timeStamp) {
			//完成签名数据
			String key = ByteCodec.bytesToHex(CryptoUtils.sha1(ByteCodec.intToBytes(appId)));
			String cnonce = generateNonce();
			lastCnonce = cnonce;

			String encryptedData = token+"%"+cnonce+"%"+timeStamp;
			PrinofenLog.log("ServerConfig", "userId = "+appId+", encryptTime = "+timeStamp
					+", cnonce = "+cnonce);

			// The key string is the hex SHA-1 of the user id bytes, so it depends on appId alone;
			// its bytes are MD5-hashed to form the AES key for "token%cnonce%time", and the
			// ciphertext comes back as hex.
			String r = ByteCodec.bytesToHex(CryptoUtils.aesEncrypt(CryptoUtils.md5(key.getBytes()), encryptedData.getBytes()));
			
			return r;
		}

		public String hashCredential(String appid,String password) {
			String rawCredential = appid + ":" + password;
			String encryptedCredential = "";
			try {
				// The result is hex(MD5(SHA-1("appid:password"))); any failure leaves the empty
				// string.
				byte []rawHash = sha1Digest(rawCredential.getBytes());
				byte[] md5Hash = md5Digest(rawHash);
				encryptedCredential = ByteCodec.bytesToHex(md5Hash);
			} catch (Exception e) {
			}
			return encryptedCredential;
		}

		/**
		 * Reverses encryptAes: the data is hex-decoded and the key is the MD5 of the secret's
		 * UTF-8 bytes; any failure, such as bad hex or a wrong key, is printed and "" is returned.
		 */
		public String decryptAes(String data,String secretKey) {
			String ret = "";
			try {
			    // The bare "AES" transformation takes the provider's default mode and padding;
			    // encryptAes names the same transformation, and both must agree for ciphertext to
			    // round-trip.
			    Cipher cipher = Cipher.getInstance("AES");
			    byte[] rawKey = secretKey.getBytes("UTF-8");
			    rawKey = md5Digest(rawKey);
			    SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                byte[] hexData = ByteCodec.hexToBytes(data);
			    byte[] decrypted = cipher.doFinal(hexData);
			    ret = new String(decrypted);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return ret;
		}
		
		/**
		 * 签名
		 * @param timeStamp	时间 yyyy-MM-dd HH:mm:ss，为空时取当前时间
		 * @return
		 */
		public String signRequest(String ticket,String timeStamp){
			String signature = "";
			try {
				String nonce = generateNonce();
				// A null or empty timestamp is replaced by the current local time, in the same
				// yyyy-MM-dd HH:mm:ss format callers pass.
				if(timeStamp==null || timeStamp.equals("")){
					Date d = new Date();
					SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					timeStamp = bartDateFormat.format(d);
				}
				// The uppercased ticket is both the first field of the plaintext and the AES key
				// string; a null ticket throws here and the method returns "".
				String token = ticket.toUpperCase() + "%" + nonce + "%" + timeStamp;
				signature = encryptAes(token, ticket.toUpperCase());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return signature;

		}

		public String encryptAes(String data,String secretKey) {
			byte[] encrypted = null;
			try {

				Cipher cipher = Cipher.getInstance("AES");

				byte[] rawKey = secretKey.getBytes();
				// MD5 always yields 16 bytes, so a secret string of any length becomes a 128-bit
				// AES key.
				rawKey = md5Digest(rawKey);
				SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				encrypted = cipher.doFinal(data.getBytes());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return ByteCodec.bytesToHex(encrypted);
		}


		private byte[] md5Digest(byte[] data) {
			byte []result = null;
			try {
				MessageDigest digester = MessageDigest.getInstance("MD5");
				digester.update(data);
				result = digester.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			return result;
		}

		private byte[] sha1Digest(byte[] data) {
			byte []result = null;
			try {
				MessageDigest digester = MessageDigest.getInstance("SHA-1");
				digester.update(data);
				result = digester.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			return result;
		}

		private byte[] concatBytes(byte[] a,byte[] b) {
			// Returns a new array holding a's bytes followed by b's; neither input is changed.
			byte []c = new byte[a.length+b.length];
			System.arraycopy(a, 0, c, 0, a.length);
			System.arraycopy(b, 0, c, a.length, b.length);

			return c;
		}

		/**
		 * 生成一个String类型的nonce
		 * @return
		 */
		private static String generateNonce(){

			int v1 = 0;
			int v2 = 0;
			int v3 = 0;
			int v4 = 0;
			Random r = new SecureRandom();

			v1 = r.nextInt();
			v2 = r.nextInt();
			v3 = r.nextInt();
			v4 = r.nextInt();

			// v >> 24 is the signed top byte. For a non-negative value below 0x10000000 the top
			// hex digit is 0, and adding 0x10000000 raises it to 1: 0x05ABCDEF becomes 0x15ABCDEF.
			// Negative values also pass this test and get the same addition.
			if((v1 >> 24) < 0x10){
				v1 += 0x10000000;

			}
			if((v2 >> 24) < 0x10){
				v2 += 0x10000000;
			}
			if((v3 >> 24) < 0x10){
				v3 += 0x10000000;
			}

			if((v4 >> 24) < 0x10){
				v4 += 0x10000000;
			}

			// %8X prints an int as unsigned uppercase hex at least 8 wide, and an int never needs
			// more than 8 digits, so the nonce is always 32 characters.
			return String.format("%1$8X%2$8X%3$8X%4$8X", new Object[]{
				Integer.valueOf(v1), Integer.valueOf(v2), Integer.valueOf(v3), Integer.valueOf(v4)});
		}
	}

	/**
	 * 构建客户端各种状态或操作的json描述
	 *
	 */
	public static class JsonPayloadBuilder{

		public String buildPayloadJson(Context context,HashMap<String, String> staticsMap,int userId){
			JSONObject payloadJson = new JSONObject();

			JSONObject jsonInfo = new JSONObject();

			// The report wraps one object under "c": "u" user id, "o" device id, "v" app version
			// and "l" the list of entries built below.
			jsonInfo.put("u", userId);
			jsonInfo.put("o", ClientInfo.getDeviceId(context));
			jsonInfo.put("v",ClientInfo.getAppVersion(context) );

			JSONArray jsonArray = new JSONArray();

			Iterator<Map.Entry<String, String>> itr = staticsMap.entrySet().iterator();

			while (itr.hasNext()) {
				Map.Entry<String, String> element =  itr.next();
				JSONObject obj = new JSONObject();
				String info = element.getValue();
				// A value without a comma is a simple entry: it becomes the id, with fixed v "1"
				// and t "21", and the map key becomes "ti".
				if(info.indexOf(",")==-1){
					obj.put("i", element.getValue());
					obj.put("v", "1");
					obj.put("t", "21");
					obj.put("ti", String.valueOf(element.getKey()));
					jsonArray.put(obj);
				}
				else{
					String fields[] = info.split(",");
					// A comma value must split into exactly four fields, read as id, t, p, v:
					// "a,b,c,d" gives i=a, t=b, p=c, v=d. Any other count is dropped, and split
					// discards trailing empty fields, so "a,b,c," is dropped too.
					if(fields.length==4){
						obj.put("i", fields[0]);
						obj.put("p", fields[2]);
						obj.put("v", fields[3]);
						obj.put("t", fields[1]);
						obj.put("ti", String.valueOf(element.getKey()));
						jsonArray.put(obj);
					}
				}

			}

			jsonInfo.put("l", jsonArray);

			payloadJson.put("c", jsonInfo);

			PrinofenLog.log("ServerConfig", "------base.toString()="+payloadJson.toString());
			// Entries follow HashMap iteration order, so the order within "l" is not fixed.
			return payloadJson.toString();
		}
	}

	/**
	 * 错误上报
	 *
	 */
	public static class ErrorLogReporter{

		/**
		 * 错误日志发送
		 * @param context
		 * @param memo
		 * @param userId
		 * @param url
		 */
		public void reportError(Context context,String memo,int userId,String url){
			// A null url sends nothing.
			if(url!=null){
				StringBuffer errorBuf = new StringBuffer();
				errorBuf.append("<errors platform=\"02\"");
				errorBuf.append(" uid=\"").append(userId).append("\"");

				errorBuf.append(" client-version=\"").append(getAppVersion(context)).
				append("\"");

				errorBuf.append(">");
				errorBuf.append("<error fid=\"200000000\"");
				errorBuf.append(" tid=\"0\"");
				errorBuf.append(" value=\"").append(1).append("\"");
				// The memo is HTML-encoded so quotes and angle brackets cannot end the attribute
				// early; a null memo is appended as the text "null".
				errorBuf.append(" memo=\"").append(memo == null ? null : TextUtils.htmlEncode(memo)).append("\"");
				//错误发生的时间 毫秒数
				errorBuf.append(" time=\"").append(System.currentTimeMillis()).append("\">");

				errorBuf.append("</error>").append("</errors>");

				HttpRequest2 request = new HttpRequest2(url,HttpRequest2.POST_METHOD);
				request.setBody(errorBuf.toString().getBytes());
				request.addHeader("Credence", "02.16");
				try {
					HttpClient2 httpClient2 = new HttpClient2();
					httpClient2.setAcceptCharset("UTF-8");
					// The status code is only logged; an IOException from execute is printed and
					// the report is not retried.
					PrinofenLog.log("ServerConfig", "ErrorLogEntity.sendToServer.responseCode = "+httpClient2.execute(request).getStatusCode());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
