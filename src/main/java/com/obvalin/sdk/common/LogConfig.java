package com.obvalin.sdk.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * log配置类
 * 
 * 
 */
public class LogConfig {
    private static final String TAG = "LogConfig";

    // define public dir path
    public static String DIR_PUBLLIC_ROOT = "Obvalin/Obvalin";

    // 路径中含有该占位符时，以 userId 替换并相对外部存储根目录生成路径
    private static String FORMAT_USRE_ID = "%1$s";

    /**
     * the folder about crash info path on sdcard
     */
    private static String DIR_CRASH = File.separator + "Crash";

    /**
     * the folder about log info path on sdcard
     */
    public static String DIR_LOG = File.separator + "Log";

    private static String sUserId;

    public static String getUserId() {
        return sUserId;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    /**
     * @param path 子路径或路径类型（DIR_CRASH、DIR_LOG、DIR_PUBLLIC_ROOT）
     */
    public static File getPublicDir(String path) {
        File publicDir = null;
        // Only the exact root constant maps to Obvalin/Obvalin itself.
        if (DIR_PUBLLIC_ROOT.equals(path)) {
            publicDir = Environment.getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT);
        } else {
            // Lookups for DIR_LOG are not traced.
            if (LogF.DEBUG && !DIR_LOG.equals(path)) {
                LogF.d(TAG, "getPublicDir.sUserId = " + sUserId + ", type = " + path);
            }
            // With userId "u1": DIR_LOG gives Obvalin/Obvalin/u1/Log, "x/%1$s" gives x/u1 under the
            // external storage root, and "a" gives Obvalin/Obvalin/u1/a.
            if (!TextUtils.isEmpty(sUserId)) {
                if (DIR_CRASH.equals(path) || DIR_LOG.equals(path)) {
                    // 把userId 拼接在前面（path 以分隔符开头）
                    publicDir = new File(
                            Environment.getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT), sUserId + path);
                } else if (!TextUtils.isEmpty(path) && path.contains(FORMAT_USRE_ID)) {
                    // 以相对路径的方式生成文件
                    publicDir = new File(Environment.getExternalStorageDirectory(),
                            String.format(path, sUserId));
                } else {
                    // 把userId 拼接在前面
                    publicDir = new File(
                            Environment.getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT),
                            sUserId + File.separator + path);
                }
            } else {
                if (DIR_CRASH.equals(path) || DIR_LOG.equals(path)) {
                    publicDir = new File(
                            Environment.getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT), path);
                } else {
                    // Without a userId, any path other than crash or log falls back to
                    // Obvalin/Obvalin/Log.
                    publicDir = new File(
                            Environment.getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT), "Log");
                }
            }
        }

        return publicDir;
    }

}
