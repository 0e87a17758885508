/*
 * Static helpers that find the app's external cache directory, measure usable space on a path and
 * turn a key into a disk file name.
 */
package com.obvalin.beside.utils.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.obvalin.beside.utils.UIUtils;

import java.io.File;

public class ImageCache {

    public static File getExternalCacheDir(Context context) {
        // 获取外部存储空间cacheDir路径
        if (hasExternalCacheDir()) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
            	return cacheDir;
            }
        }

        // Before Android 2.2, or when the external cache dir is unavailable
        final String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
        // The fallback directory is only built as a path, not created; getAudioFilePath makes the
        // folders with mkdirs.
        File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
        return cacheDir;
    }

    @TargetApi(9)
    public static long getUsableSpace(File path) {
        if (UIUtils.hasGingerbread()) {
            return path.getUsableSpace();
        }
        final StatFs statsFs = new StatFs(path.getPath());
        // Casting before the multiply keeps large volumes from overflowing int, e.g. 4096-byte
        // blocks times 1,000,000 is 4,096,000,000.
        return (long) statsFs.getBlockSize() * statsFs.getAvailableBlocks();
    }

    public static String hashKeyForDisk(String key) {

        // Decimal String.hashCode, e.g. "a" gives "97"; the result can be negative, and a null key
        // throws NullPointerException.
        return String.valueOf(key.hashCode());
    }

    public static boolean hasExternalCacheDir() {
        return UIUtils.hasFroyo();
    }

}
