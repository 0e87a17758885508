/*
 * Stand-in for the operator's ad-protection helpers, whose checks run in its native library and
 * against its server, neither available here: the environment is never initialised, so every token
 * request answers with an error and no ad is shown.
 */
package com.cmcc.omp.ad.security;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class CmccOmpAdUtility {

    /** The init server's address; none is set here. */
    public static String init_Url = null;
    public static String packageName = null;
    public static String Install_apk_path = null;

    /** Error code of a token request made before the environment was initialised. */
    public static final String ERROR_NOT_INITIALISED = "1001124";

    public static Hashtable<String, Object> checkInitCondition(Hashtable<String, Object> table, String initUrl,
            String appId, String keyValue, String clientSign) {
        if (initUrl == null || packageName == null) {
            table.put("errorCode", ERROR_NOT_INITIALISED);
        }
        return table;
    }

    /** The device token; none, since the environment is not initialised. */
    public static String getToken(String counter, String packageName, String apkPath) {
        return null;
    }

    public static Hashtable<String, Object> checkToken(Hashtable<String, Object> table, String token) {
        if (token == null || token.length() == 0) {
            table.put("errorCode", ERROR_NOT_INITIALISED);
        }
        return table;
    }

    public static String GetAPKMac(String src, String counter, String packageName, String apkPath) {
        return "";
    }

    public static String GetDEXMac(String src, String counter, String packageName, String apkPath) {
        return "";
    }

    public static String GetCERMac(String src, String counter, String packageName, String apkPath) {
        return "";
    }

    public static String gettimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
