/*
 * Gathers client-wide settings and helpers: constant domain and navigation address tables chosen
 * by the mutable ENV_INDEX, network-type probing through ConnectivityManager and TelephonyManager,
 * and a device summary string. The nested Encrypt class turns passwords, keys and message bodies
 * into MD5 and SHA-1 digests and AES ciphertexts, mostly returned as hex strings, and
 * encrypt(String) also stores its plaintext through Account.setSafeModeKey. ErrorLogEntity builds
 * a small XML error report and posts it with HttpClient, while TraceLogEntity only builds an XML
 * action report and returns it. SHA1, MD5 and the byte-array AES methods print any failure and
 * return null, and generatePasswd, aesDecrypt, decryptKey and SMSEncrypt fall back to an empty
 * string when an exception reaches their catch.
 */
package com.obvalin.sdk.imps.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.network.HttpClient;
import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.common.network.HttpResponse;
import com.obvalin.sdk.common.util.AndroidUtil;
import com.obvalin.sdk.common.util.MD5Util;
import com.obvalin.sdk.common.util.TypeUtil;
import com.obvalin.sdk.imps.Account;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only static members plus nested helper classes; nothing here needs an instance, and the mutable
 * statics are shared by every caller in the process.
 */
public class ServerConfig {

    private static final String TAG = "ServerConfig";

    // WIFI
    public static final int APN_WIFI = 1;

    /** 上网接入点cmnet */
    public static final int APN_CMNET = 2;

    /** 上网接入点cmwap */
    public static final int APN_CMWAP = 3;

    /**
     * DOMAIN_ENCRYPT 与 NAV_URL 的下标，默认 1
     */
    public static int ENV_INDEX = 1;

    /** OEM_TAG */
    public static String OEM_TAG = "Android";

    /** Client Type */
    public static final String CLIENT_TYPE = "Android";

    /**
     * Formats to AN2.2-GEN-GENERIC; all three parts are fixed literals, so the value never varies
     * at run time.
     */
    public static final String CLIENT_PLATFORM = String.format("AN%1$s-%2$s-%3$s","2.2","GEN","GENERIC");
    
    /**
     * 默认域名
     */
    public static final String DOMAIN_CREDENTIAL_DEFAULT = "127.0.0.1";

    public static final String DOMAIN_CREDENTIALS = "127.0.0.1";
    /**
     * DOMAIN_CREDENTIAL_EPAY
     */
    public static final String DOMAIN_CREDENTIAL_EPAY = "epay.feixin.10086.cn";
    
    /**
     * for sso
     */
    public static final String DOMAIN_CREDENTIAL_FORSSO = "prinofen.com.cn";

    public static final String DOMAIN_CREDENTIAL_MCLOUD = "127.0.0.3";

    public static final String DOMAIN_CREDENTIAL_MICROBLOG = "shequ.10086.cn";

    /**
     * 加密的domain
     */

    public static final String DOMAIN_CREDENTIAL_ENCRYPT = "127.0.0.1;prinofen.com.cn;turn.prinofen.com.cn;"
            +"epay.feixin.10086.cn;"
            +"127.0.0.3;shequ.10086.cn";

    /**
     * Indexed by ENV_INDEX together with NAV_URL; both arrays have two entries, so index 0 selects
     * the first domain and the first navigation address, and 1, the default, selects the second
     * pair.
     */
    public static final String[] DOMAIN_ENCRYPT = {
            DOMAIN_CREDENTIAL_FORSSO,
            "gateway-test.example"};

    public static final String DOMAIN_TURN = "turn.prinofen.com.cn";

    /**
     * Also the second NAV_URL entry, so with the default ENV_INDEX of 1 getNavUrl returns this
     * value.
     */
    public static final String NAV_URL_HALF_OFFICIAL = "http://203.0.113.2/mnav/";

    /**
     * 导航地址数组，按 ENV_INDEX 取用
     */
    public static final String[] NAV_URL = {
            "http://203.0.113.1/mnav/",
            NAV_URL_HALF_OFFICIAL};
    
    public static boolean isPullVersions = false;
    public static boolean isPullPersonalInfo = false;
    public static boolean isPullGroupInfo = false;
    public static boolean isPullDGGroupInfo = false;
    public static boolean isPullContacts = false;
    
    // 是否2G网络
    public static boolean IS_2G = false;
    // 网络类型
    public static String NETWORK_TYPE;
    /**
     * 按 ENV_INDEX 取不同的域名
     */
    public static String getDomainString() {
        // ENV_INDEX is public and mutable, and must be 0 or 1 here because DOMAIN_ENCRYPT has two
        // entries; any other value throws ArrayIndexOutOfBoundsException.
        return DOMAIN_ENCRYPT[ENV_INDEX];
    }

    /**
     * 按 ENV_INDEX 取不同的导航地址
     */
    public static String getNavUrl() {
        // Uses the same ENV_INDEX as getDomainString, so the domain and the navigation address
        // always switch together.
        return NAV_URL[ENV_INDEX];
    }

    /**
     * 判断网络是否为2G网络
     * 
     * @param networkType
     *            TelephonyManager.getNetworkType();
     */
    public static boolean is2G(int networkType) {
        // Only CDMA, EDGE and GPRS count as 2G; any other code, including unknown, returns false,
        // and the result is not stored in IS_2G by this method.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取版本名
     * @param context
     */
    public static String getVersionName(Context context){
        // Delegates entirely to AndroidUtil.getVersionName; both XML builders below use it for the
        // client-version attribute.
        return AndroidUtil.getVersionName(context);
    }

    public static int getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which the overload below
        // maps to 0.
        return getApnType(cm.getActiveNetworkInfo());
    }

    /**
     * 取得网络类型
     * @param activeNetworkInfo
     */
    public static int getApnType(NetworkInfo activeNetworkInfo) {
        // 0 is the fallback: no active network, a network that is neither mobile nor Wi-Fi, or a
        // mobile APN name that is empty or matches neither APN.
        int type = 0;

        if (null != activeNetworkInfo) {
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    String apnName = activeNetworkInfo.getExtraInfo();
                    if (!TextUtils.isEmpty(apnName)) {
                        // Lower-casing makes the match case-insensitive, e.g. extra info of CMWAP
                        // becomes cmwap and yields APN_CMWAP, 3.
                        apnName = apnName.toLowerCase();
                        // cmnet is tested first, so a name containing both substrings resolves to
                        // APN_CMNET.
                        if (apnName.contains("cmnet")) {
                            type = ServerConfig.APN_CMNET;
                        } else if (apnName.contains("cmwap")) {
                            type = ServerConfig.APN_CMWAP;
                        }
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = ServerConfig.APN_WIFI;
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * 取设备与上网连接点的描述信息.
     * 
     * @param context
     */
    public static String getStatistics(Context context) {
        // Produces semicolon-separated name:value pairs with no trailing separator, e.g. apn:1 on
        // Wi-Fi, where apn is the code from getApnType.
        StringBuffer sb = new StringBuffer();
        sb.append("imsi:").append(AndroidUtil.getImsi(context)).append(';');
        sb.append("apn:").append(getApnType(context)).append(';');
        sb.append("imei:").append(AndroidUtil.getDeviceId(context)).append(';');
        sb.append("sdk:").append(Build.VERSION.SDK_INT).append(';');
        sb.append("Phone Model:").append(Build.MODEL);

        return sb.toString();
    }

    /**
     * Holds no fields, so a new instance per call behaves like a shared one; the only outside
     * state it writes is the safe-mode key set by encrypt(String).
     */
    public static class Encrypt {

        /**
         * Produces 19-character timestamps in the device's default time zone; encrypt(String) and
         * SMSEncrypt both use it.
         */
        public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

        /**
         * AES Encryption
         * @param password
         * @param userKey
         * @throws UnsupportedEncodingException
         */
        public String encryptForModifyPwd(String password, String userKey) throws UnsupportedEncodingException {

            // The password is hashed twice with MD5 and the 16-byte result becomes the AES key,
            // while the UTF-8 bytes of userKey are the data being encrypted, matching the
            // AES(input, key) argument order; the ciphertext is returned as hex.
            byte[] bytePwd = password.getBytes("UTF-8");
            // first MD5
            byte[] fMD5 = MD5Util.getMD5Bytes(bytePwd);
            // 2rd MD5
            byte[] sMD5 = MD5Util.getMD5Bytes(fMD5);

            byte[] byteKey = userKey.getBytes("UTF-8");
            byte[] encryBytes = AES(byteKey, sMD5);
            String encryptPwd = TypeUtil.bytesToHexString(encryBytes);

            return encryptPwd;
        }

        /**
         * AES Encryption
         * @param password
         * @throws UnsupportedEncodingException
         */
        public String encrypt(String password) throws UnsupportedEncodingException {

            // Same double MD5 as encryptForModifyPwd; its hex form is then both the start of the
            // plaintext and, decoded back to 16 bytes, the AES key.
            byte[] bytePwd = password.getBytes("UTF-8");
            // first MD5
            byte[] fMD5 = MD5Util.getMD5Bytes(bytePwd);
            // 2rd MD5
            byte[] sMD5 = MD5Util.getMD5Bytes(fMD5);
            // 十六进制字符串，同时作为AES的key
            String encry = TypeUtil.bytesToHexString(sMD5);
            // 时间
            SimpleDateFormat format = new SimpleDateFormat(FORMAT);
            String time = format.format(new Date());
            // The plaintext is the hex digest followed directly by the 19-character timestamp,
            // with no separator between them.
            String fullStr = String.format("%s%s", encry, time);
            // encryption pwd
            String encryBytes = TypeUtil.bytesToHexString(AES(fullStr.getBytes("UTF-8"), TypeUtil
                    .hexStringToBytes(encry)));
            // 保存
            Account.setSafeModeKey(fullStr);

            // The plaintext, not this ciphertext, went to Account.setSafeModeKey above, so every
            // call replaces the stored key even if the returned value is discarded.
            return encryBytes;
        }

        /**
         * The key is the 16-byte MD5 of securityKey's UTF-8 bytes, giving AES-128; bodyDecrypt
         * derives the same key, so the two reverse each other for the same securityKey.
         */
        public byte[] bodyEncrypt(byte[] data, String securityKey)
                throws UnsupportedEncodingException {
            byte[] emd5 = MD5Util.getMD5Bytes(securityKey.getBytes("UTF-8"));
            return AES(data, emd5);
        }

        /**
         * Returns null whenever AESDecrypt hits an exception, such as input whose length is not a
         * whole number of blocks.
         */
        public byte[] bodyDecrypt(byte[] data, String securityKey)
                throws UnsupportedEncodingException {

            byte[] emd5 = MD5Util.getMD5Bytes(securityKey.getBytes("UTF-8"));
            return AESDecrypt(data, emd5);
        }

        /**
         * 算法： Credience = AES[ (clientKey=SHA1(userId + SHA1(domain + “:” + password))).toUpperCase +"%"+nonce+"%"+time , key=MD5(clientKey).toUpperCase ]
         *
         * @param userId userId
         * @param password 密码
         * @param domain 参与签名的域名
         * @param time 密码时间
         */
        public String encrypt(int userId, String password, String domain, String time) {
            // domain:password is encoded with the platform default charset, unlike the UTF-8 used
            // elsewhere in this class, so non-ASCII passwords depend on the device setting.
            byte[] domainPwdHash = SHA1((domain + ":" + password).getBytes());
            // clientKey is SHA-1 over the userId bytes from TypeUtil followed by the 20-byte
            // domain hash, so it is itself 20 bytes.
            byte[] ptmp = mergeArrays(TypeUtil.getBytes(userId), domainPwdHash);
            byte[] clientKey = SHA1(ptmp);
            String nonce = createNonceUseRandom();
            if (LogF.DEBUG) {
                LogF.d(TAG, "encrypt.userId = " + userId + ", password = ..., domain = " + domain
                        + ", encryptTime = " + time + ", nonce = " + nonce + ", clientKey = "
                        + clientKey);
            }
            // Plaintext layout is CLIENTKEYHEX%nonce%time, with the hex key upper-cased and the
            // fields separated by percent signs.
            String crmp = TypeUtil.bytesToHexString(clientKey).toUpperCase() + "%" + nonce
                    + "%" + time;
            // The string AES overload hashes this key text again with MD5, so the actual cipher
            // key is the MD5 of the upper-case MD5 text of clientKey.
            return AES(crmp, MD5Util.getMD5(clientKey).toUpperCase());
        }

        /**
         * 生成密码签名
         * @param domain
         * @param pwd
         */
        public String generatePasswd(String domain, String pwd) {
            String psw = "";
            try {
                String str = domain + ":" + pwd;
                byte[] digest = SHA1(str.getBytes());
                // MD5 of the 20-byte SHA-1 digest yields 16 bytes, rendered as upper-case hex.
                digest = MD5(digest);
                psw = TypeUtil.bytesToHexString(digest).toUpperCase();
            } catch (Exception e) {
            }
            return psw;
        }

        /**
         * 用key解密MK
         * 
         * @param srcmk
         * @param key
         */
        private String aesDecrypt(String srcmk, String key) {
            // Returns an empty string on any failure, including bad hex or a wrong key, so callers
            // cannot tell failure apart from an empty result.
            String mk = "";
            try {
                Cipher cipher = Cipher.getInstance("AES");
                Key kspec = new SecretKeySpec(MD5(key.getBytes("UTF-8")), "AES");
                cipher.init(Cipher.DECRYPT_MODE, kspec);
                byte[] cipByte = TypeUtil.hexStringToBytes(srcmk);
                byte[] ciphertext = cipher.doFinal(cipByte);
                // The decrypted bytes are themselves hex text and are hex-decoded a second time,
                // so the input carries two hex layers; both String conversions use the platform
                // default charset.
                mk = new String(ciphertext);
                byte[] cphAry = TypeUtil.hexStringToBytes(mk);
                mk = new String(cphAry);
            } catch (Exception e) {
                e.printStackTrace();
                mk = "";
            }
            return mk;
        }

        public String decryptKey(String mk, String baseSign, String securityCipher,
                int encryptinoKey) {
            String decryMk = "";
            try {
                // Key material is the decimal digits of encryptinoKey followed by SHA-1 of
                // securityCipher plus baseSign, e.g. encryptinoKey 7 gives the single byte '7'
                // plus 20 hash bytes, 21 bytes in all.
                byte[] birSign1 = String.format("%s%s", securityCipher, baseSign).getBytes();
                byte[] birSign2 = SHA1(birSign1);
                byte[] birsign3 = String.valueOf(encryptinoKey).getBytes();
                byte[] abtkey = new byte[birsign3.length + birSign2.length];
                System.arraycopy(birsign3, 0, abtkey, 0, birsign3.length);
                System.arraycopy(birSign2, 0, abtkey, birsign3.length, birSign2.length);
                // That array is hex-encoded and upper-cased, and aesDecrypt then takes MD5 of this
                // text as the real AES key.
                String key = TypeUtil.bytesToHexString(abtkey);
                decryMk = aesDecrypt(mk, key.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty when either step fails, because aesDecrypt also returns an empty string on
            // failure.
            return decryMk;
        }

        // 短信加redKey
        public String SMSEncrypt(String redKey, String enTime) {
            String SMSRedKey = "";
            try {
                String Nounce = createNonceUseRandom();
                String EncrKey = "";
                // A null or empty enTime falls back to the current device time in FORMAT.
                if (enTime != null && !enTime.equals("")) {
                    EncrKey = enTime;
                } else {
                    Date date = new Date();
                    EncrKey = new SimpleDateFormat(FORMAT).format(date);
                }
                // %% in the pattern is a literal percent, giving REDKEY%nonce%time, the same
                // layout as encrypt(int, ...) but keyed by the upper-cased redKey itself rather
                // than a derived hash.
                String temp = String.format("%s%%%s%%%s", redKey.toUpperCase(), Nounce, EncrKey);
                SMSRedKey = AES(temp, redKey.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return SMSRedKey;
        }

        /**
         * Returns the 20-byte digest, or null if SHA-1 is unavailable.
         */
        private byte[] SHA1(byte[] input) {
            byte[] md = null;
            try {
                MessageDigest mdInst = MessageDigest.getInstance("SHA-1");
                mdInst.update(input);
                md = mdInst.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return md; // 20byte 签名
        }

        /**
         * Returns the 16-byte digest, or null if MD5 is unavailable; used here to turn arbitrary
         * key text into an AES-128 key.
         */
        private byte[] MD5(byte[] plainText) {
            byte[] md5 = null;
            try {
                MessageDigest mdInst = MessageDigest.getInstance("MD5");
                mdInst.update(plainText);
                md5 = mdInst.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return md5;
        }

        /**
         * Hashes the key text with MD5 so any key string yields a 16-byte AES key, encrypts input
         * in the platform default charset and hex-encodes the result.
         */
        private String AES(String input, String key) {
            byte[] result = null;
            try {
                Cipher cipher = Cipher.getInstance("AES");
                Key kspec = new SecretKeySpec(MD5(key.getBytes("UTF-8")), "AES");
                cipher.init(Cipher.ENCRYPT_MODE, kspec);
                result = cipher.doFinal(input.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return TypeUtil.bytesToHexString(result);
        }

        /**
         * Uses the key bytes as given, so the key must be 16, 24 or 32 bytes; otherwise init
         * throws, the exception is printed and null is returned.
         */
        public byte[] AES(byte[] input, byte[] key) {
            byte[] result = null;
            try {
                SecretKey kspec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, kspec);
                result = cipher.doFinal(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Inverse of the byte-array AES under the same key-length rule; returns null on any
         * failure.
         */
        public byte[] AESDecrypt(byte[] input, byte[] key) {
            byte[] result = null;
            try {
                SecretKey kspec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, kspec);
                result = cipher.doFinal(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        /**
         * Copies a then b into a new array of length a.length + b.length.
         */
        private byte[] mergeArrays(byte[] a, byte[] b) {
            byte[] rtn = new byte[a.length + b.length];
            System.arraycopy(a, 0, rtn, 0, a.length);
            System.arraycopy(b, 0, rtn, a.length, b.length);
            return rtn;
        }

        /**
         * Builds the nonce from four SecureRandom ints, each printed as one hex field.
         */
        private String createNonceUseRandom() {
            SecureRandom rnd = new SecureRandom();
            int i = rnd.nextInt();
            int j = rnd.nextInt();
            int k = rnd.nextInt();
            int l = rnd.nextInt();
            // A value whose top byte is below 16 gets 268435456 added; for a non-negative int this
            // fills the leading hex digit, e.g. 0x00ABCDEF becomes 0x10ABCDEF and prints as
            // 10ABCDEF instead of space-padded ABCDEF.
            int i_tmp = i >> 24 < 16 ? i + 268435456 : i;
            int j_tmp = j >> 24 < 16 ? j + 268435456 : j;
            int k_tmp = k >> 24 < 16 ? k + 268435456 : k;
            int l_tmp = l >> 24 < 16 ? l + 268435456 : l;
            // %8X pads to width 8 and an int has at most 8 hex digits, so each field is exactly 8
            // characters and the nonce 32.
            return String.format("%1$8X%2$8X%3$8X%4$8X", i_tmp, j_tmp, k_tmp, l_tmp);
        }
    }

    /**
     * Builds a one-error XML report and sends it with HttpClient, waiting for the response code.
     */
    public static class ErrorLogEntity {
        public void sendToServer(Context context, String msg, String uid, String serverErrUrl) {
            // A null URL returns before anything is built or sent.
            if (null == serverErrUrl) {
                return;
            }
            StringBuffer buffercontent = new StringBuffer();
            buffercontent.append("<errors platform=\"02\"");
            buffercontent.append(" uid=\"").append(uid).append("\"");
            buffercontent.append(" client-version=\"").append(getVersionName(context)).append("\"");
            buffercontent.append(">");
            buffercontent.append("<error fid=\"200000000\"");
            buffercontent.append(" tid=\"0\"");
            buffercontent.append(" value=\"1\"");
            // 转义后写入属性值
            buffercontent.append(" memo=\"").append(msg == null ? null : TextUtils.htmlEncode(msg))
                    .append("\"");
            buffercontent
                    .append(" time=\"")
                    .append(String.valueOf(System.currentTimeMillis()))
                    .append("\">");
            buffercontent.append("</error>").append("</errors>");

            // The body uses the platform default charset while the client is told to accept UTF-8;
            // the Credence header is a fixed value.
            HttpRequest hreq = new HttpRequest(serverErrUrl, HttpRequest.POST);
            hreq.setBody(buffercontent.toString().getBytes());
            hreq.addHeader("Credence", "02.16");
            HttpResponse response = null;
            try {
                HttpClient client = new HttpClient();
                client.setDefaultAcceptCharset("UTF-8");

                response = client.send(hreq);
                if (LogF.DEBUG) {
                    LogF.d(TAG, "ErrorLogEntity.sendToServer.responseCode = "
                            + response.getResponseCode());
                }
            } catch (IOException e) {
                // A network failure is only printed; the report is dropped and not retried.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only builds the trace XML and returns it as text without sending it.
     */
    public static class TraceLogEntity {

        /**
         * buildContent
         * 
         * @param context context
         * @param map map
         * @param uid uid
         */
        public String buildContent(Context context, HashMap<Integer, Integer> map, int uid) {
            StringBuffer buffercontent = new StringBuffer();
            buffercontent.append("<actions platform=\"01\"");// 手机终端
            buffercontent.append(" uid=\"").append(uid).append("\"");
            buffercontent.append(" client-version=\"").append(getVersionName(context)).append("\"");
            buffercontent.append(">");
            // HashMap iteration order is unspecified, so action elements may come out in any
            // order; an empty map yields an actions element with no children.
            Iterator<Map.Entry<Integer, Integer>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();

                String tid = String.valueOf(entry.getKey());
                // fid is the first four characters of the key's decimal form, e.g. key 10230001
                // gives fid 1023; a key with fewer than four characters, such as 123, makes
                // substring throw StringIndexOutOfBoundsException.
                String fid = tid.substring(0, 4);
                buffercontent.append("<action fid=\"").append(fid).append("\"");
                buffercontent.append(" tid=\"").append(tid).append("\"");
                buffercontent.append(" value=\"").append(entry.getValue()).append("\"");
                buffercontent.append(" type=\"1\"");
                // Each action is stamped with the time it is written, so entries built in one call
                // can differ by a second.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                buffercontent.append(" time=\"").append(sdf.format(new Date())).append("\">");
                buffercontent.append("</action>");
            }
            buffercontent.append("</actions>");
            return buffercontent.toString();
        }

    }

}
