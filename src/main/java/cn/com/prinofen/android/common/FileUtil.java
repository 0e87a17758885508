package cn.com.prinofen.android.common;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.com.prinofen.android.util.FLog;

/**
 * The client's folders on the memory card and the saving of pictures into them.
 */
public class FileUtil {

	/** The extension of the picture files that the client writes */
	public static final String IMAGE_EXTENSION = ".jpg";

	/** The extension that a sent picture's name carries */
	public static final String SUFFIX = IMAGE_EXTENSION;

	/** The client's folder on the memory card */
	public static String getRootDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/prinofen";
	}

	public static String getRootPath() {
		return getRootDir();
	}

	/** The folder of saved pictures, with a closing slash */
	public static String getImageDir() {
		return getRootDir() + "/images/";
	}

	/** Where a download with the name is saved */
	public static String getDownloadPath(String name) {
		return getRootDir() + "/download/" + name;
	}

	/**
	 * The path of the picture file of that name in the folder, the folder made when missing. A
	 * picture given is written there as JPEG of the quality (0 to 100); with none, only the path is
	 * made, as for the camera to write to.
	 */
	public static String createFilePath(Bitmap bitmap, String name, String dir, int quality) {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			FLog.e("FileUtil", "folder not made: " + dir);
		}
		File file = new File(folder, name + IMAGE_EXTENSION);
		if (bitmap != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					FLog.e("FileUtil", "picture not written: " + file.getPath());
					return null;
				}
			} catch (IOException e) {
				FLog.e("FileUtil", e);
				return null;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// written or not, nothing more to do
					}
				}
			}
		}
		return file.getPath();
	}

	/** Writes the picture; returns its path, null when it couldn't be written */
	public static String saveBitmap(Bitmap bitmap, String name, String dir, int quality) {
		return createFilePath(bitmap, name, dir, quality);
	}
}
