/*
 * Maps a video URL to its cache file and copies cached videos into the public Movies directory.
 * getVideoFilePath hashes the URL, asks the media content provider which subdirectory that hash
 * belongs to, creates that folder under the external cache directory and returns the folder path
 * joined with the hash. saveToSystemVideoDir and isExistInSystemVieoFile both hash the given name
 * and add ".mp4", so the same name must be passed to both to find the same public file.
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

/**
 * <p>
 * 视频磁盘缓存管理
 * </p>
 */
public class VideoDiskUtils {

	@SuppressWarnings("rawtypes")
	public static String getVideoFilePath(Context context, String url) {
		File subdirFile = getExternalDiskCacheVideoSubDir(context,
				getVideoSubDir(url));
		if (subdirFile != null && !subdirFile.exists()) {
			// The folder is created here so that callers can write straight to the returned path.
			subdirFile.mkdirs();
		}
		String hashKey = ImageCache.hashKeyForDisk(url);
		return subdirFile + File.separator + hashKey;
	}

	/** 根据链接获取视频的类型文件夹名称 */
	@SuppressWarnings("rawtypes")
	public static String getVideoSubDir(String url) {
		String hashKey = ImageCache.hashKeyForDisk(url);
		// The lookup is keyed by the same hash that getVideoFilePath uses as the file name.
		MediaStore reqList = HappySQL.sql2VO(BesideInitUtil
				.getBesideInitUtilInstance().getApplication()
				.getContentResolver(),
				BesideContract.MediatStoreDB.CONTENT_URI, MediaStore.class,
				null, "key = ? ", new String[] { hashKey }, null);
		// A null result means no stored row matches the hash, so the default folder name is used.
		if (reqList != null)
			return reqList.dirname;
		return BesideInitUtil.SUBDIRNAME;
	}

	public static File getExternalDiskCacheVideoSubDir(Context context,
			String subDirName) {
		String cachePath = ImageCache.getExternalCacheDir(context).getPath();
		return new File(cachePath + File.separator + subDirName);
	}

	/**
	 * 视频保持本地到系统VIDEO目录
	 */
	public static boolean saveToSystemVideoDir(String sourceFileName,
			final Context context, String newFileName) {
		boolean result = false;
		String name = ImageCache.hashKeyForDisk(newFileName);
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		File desFile = new File(dir, name + ".mp4");
		// An existing destination file is treated as already saved, and the else branch returns
		// true without copying.
		if (desFile != null && !desFile.exists()) {
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				String stage = Environment.getExternalStorageState();
				// Copying only happens when external storage is mounted; otherwise result stays
				// false.
				if (stage.equals(Environment.MEDIA_MOUNTED)) {
					in = new FileInputStream(sourceFileName);
					out = new FileOutputStream(desFile);
					byte[] size = new byte[1024];
					int len;
					while ((len = in.read(size)) != -1) {
						out.write(size, 0, len);
					}
					// The scan runs asynchronously, so true is returned before the media index may
					// list the file.
					MediaScannerConnection.scanFile(context,
							new String[] { desFile.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path,
										Uri uri) {
									LogSystem.i("ExternalStorage", "Scanned "
											+ path + ":");
									LogSystem.i("ExternalStorage", "-> uri="
											+ uri);
								}
							});
					result = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				// A failed copy removes the partial file, so the next call copies again instead of
				// taking it for a finished save.
				if (!result && desFile.exists()) {
					desFile.delete();
				}
			}
		} else {
			result = true;
		}
		return result;
	}

	public static boolean isExistInSystemVieoFile(String fileName) {
		String name = ImageCache.hashKeyForDisk(fileName);
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		File desFile = new File(dir, name + ".mp4");
		return desFile.exists();
	}
}
