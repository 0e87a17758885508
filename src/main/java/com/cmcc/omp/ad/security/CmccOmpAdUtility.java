/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.omp.ad.security;

import java.util.Hashtable;

public class CmccOmpAdUtility {
    public static Object init_Url;
    public static Object packageName;
    public static Object Install_apk_path;

    public static Hashtable<String, Object> checkToken(Hashtable<String,Object> arg0, String arg1) {
        return null;
    }

    public static String gettimestamp() {
        return "";
    }
}
