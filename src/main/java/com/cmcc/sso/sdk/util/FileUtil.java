/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.sso.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class FileUtil {
    public static final int IMAGE_EXTENSION = 122;
    public static final int SUFFIX = 956;

    public static String getRootDir() {
        return "";
    }

    public static String getImageDir() {
        return "";
    }

    public static Uri saveBitmap(Bitmap arg0, String arg1, String arg2, int arg3) {
        return null;
    }

    public static String getRootPath() {
        return "";
    }

    public static byte readFile(String arg0, Context arg1) {
        return 0;
    }

    public static void saveFile(String arg0, byte[] arg1, Context arg2, int arg3) {
    }
}
