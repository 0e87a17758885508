/*
 * Works out where cached audio files live and copies them into the shared public Movies directory.
 * Every file name comes from ImageCache.hashKeyForDisk, so getAudioFilePath, saveToSystemAudioDir
 * and isExistInSystemAudioFile agree on a name for the same key. getAudioSubDir asks the app's
 * content provider for a per-key subdirectory and falls back to BesideInitUtil.SUBDIRNAME.
 * getExternalDiskCacheAudioSubDir then joins that subdirectory onto ImageCache's external cache
 * directory.
 */
package com.obvalin.beside.utils.cache;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.MediaStore;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioDiskUtils {

    /**
     * 全路径 文件名
     */
    public static String getAudioFilePath(Context context, String url) {
        String subDirName = getAudioSubDir(url);
        File cacheDir = getExternalDiskCacheAudioSubDir(context, subDirName);
        if (cacheDir != null && !cacheDir.exists()) {
            // Makes the folders so that callers can write to the returned path directly; the
            // result of mkdirs is ignored, so a failure only shows up when the file is opened.
            cacheDir.mkdirs();
        }
        final String key = ImageCache.hashKeyForDisk(url);
        // The name is the decimal hashCode of the url with no extension, e.g. a url hashing to -42
        // gives <cacheDir>/<sub>/-42.
        return cacheDir + File.separator + key;
    }

    /**
     * 返回 子目录名称
     */
    public static String getAudioSubDir(String url) {

        final String key = ImageCache.hashKeyForDisk(url);
        // Looks up a stored row whose key column equals the hashed url, the same hash that is used
        // for the file name.
        MediaStore mediaStore = HappySQL.sql2VO(
                BesideInitUtil.getBesideInitUtilInstance().getApplication().getContentResolver(),
                BesideContract.MediatStoreDB.CONTENT_URI, MediaStore.class, null, "key = ? ",
                new String[] {
                    key

                },
                null);

        if (mediaStore != null) {
            return mediaStore.dirname;

        }

        // Every url without a stored row shares this default subdirectory.
        return BesideInitUtil.SUBDIRNAME;

    }

    /**
     * 子目录文件路径名
     */
    public static File getExternalDiskCacheAudioSubDir(Context context, String subPath) {
        final String cachePath = ImageCache.getExternalCacheDir(context).getPath();
        return new File(cachePath + File.separator + subPath);
    }

    /**
     * 保存到 系统的 语音文件夹
     */
    public static boolean saveToSystemAudioDir(String filePath, Context context, String key) {
        FileInputStream in = null;
        FileOutputStream out = null;
        String keys = ImageCache.hashKeyForDisk(key);
        File gridCacheFile = null;
        File file = null;
        file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        gridCacheFile = new File(file, keys + ".amr");
        if (gridCacheFile != null && gridCacheFile.exists()) {
            // An existing copy counts as success and is not overwritten, even if its content
            // differs from filePath.
            return true;

        }
        boolean result = false;
        try {
            // 不存在的时候，创建文件夹
            if (file != null && !file.exists()) {
                // The directory is made before the mount check, so it can be created even when no
                // copy follows.
                file.mkdirs();
            }

            String state = Environment.getExternalStorageState();

            // Copies only when external storage is mounted; in any other state nothing is read and
            // the method returns false.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                in = new FileInputStream(filePath);
                out = new FileOutputStream(gridCacheFile);
                byte[] buffer = new byte[1024];
                int temp = -1;
                while ((temp = in.read(buffer)) != -1) {
                    out.write(buffer, 0, temp);
                }

                // Asks the media scanner to index the new file; the callback only logs the scanned
                // path and uri.
                MediaScannerConnection.scanFile(context, new String[] {
                    gridCacheFile.toString()
                }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        LogSystem.i("ExternalStorage", "Scanned " + path + ":");
                        LogSystem.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partial copy so that the exists check above does not later report it as a
            // finished save.
            gridCacheFile.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    /**
     * Checks for the same <hash>.amr path that saveToSystemAudioDir writes, so it reports whether
     * that copy already exists.
     */
    public static boolean isExistInSystemAudioFile(String key) {
        String keys = ImageCache.hashKeyForDisk(key);
        File gridCacheFile = null;
        File file = null;

        file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        gridCacheFile = new File(file, keys + ".amr");

        return (gridCacheFile != null && gridCacheFile.exists());
    }
}
