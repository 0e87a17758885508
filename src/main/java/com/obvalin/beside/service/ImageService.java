/*
 * Compresses one image per start request. It reads the source path, the destination path and the
 * list position from the intent. It decodes the source through BitmapUtils and writes the
 * compressed copy. It then broadcasts PROCESS_IMAGE_ACTION with the original path, the position
 * and a success flag before stopping itself. The work runs inside onStartCommand, which Android
 * calls on the main thread.
 */
package com.obvalin.beside.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;

public class ImageService extends Service {
	private static final String TAG = "ImageService";
	public static final String PROCESS_IMAGE_ACTION = "com.obvalin.beside.process.action";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered, so clients can only start this service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String path = intent.getStringExtra("path");
		String compress = intent.getStringExtra("compress");
		final int position = intent.getIntExtra("image_position", 0);

		intent.getBooleanExtra("hd", false);
		LogSystem.d(TAG, "image service start, process image path = " + path + ",compress = " + compress);
		// Both the path and compress extras must be present, because a null reaches the File
		// constructor and throws NullPointerException.
		File sourceFile = new File(path);
		File saveFile = new File(compress);
		//保存并压缩
		Bitmap bmp = BitmapUtils.getimage(sourceFile.getAbsolutePath());
		boolean success = BitmapUtils.postCompress(sourceFile, bmp, saveFile);
		Intent intentCompress = new Intent(PROCESS_IMAGE_ACTION);
		intentCompress.putExtra("path", path);
		intentCompress.putExtra("image_position", position);
		LogSystem.d("compressimage", "compressImage success = " + success);
		// Receivers get the destination path only on success, so they should check "success"
		// before reading "compress".
		if (success) {
			intentCompress.putExtra("success", true);
			intentCompress.putExtra("compress", compress);
		} else {
			intentCompress.putExtra("success", false);
		}
		sendBroadcast(intentCompress);
		// The service stops itself after a single job.
		stopMe();
		// If the process is killed, the system will not restart the service with a null intent.
		return START_NOT_STICKY;
	}

	private void stopMe() {
		stopSelf();
	}

}
