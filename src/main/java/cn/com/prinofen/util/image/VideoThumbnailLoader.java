/*
 * Loads thumbnails of video files off the main thread, in the same way as ImageLoader3: load
 * checks the shared BitmapMemoryCache by path, and on a miss a LoadTask on one worker thread
 * decodes, posts the bitmap to the callback on the main thread and caches it. decodeVideoThumbnail
 * takes a frame through ThumbnailUtils at MICRO_KIND, crops it to at most 3:1, rotates it by the
 * EXIF orientation and keeps a PNG copy in the same Thumbnail folder under the same MD5 naming.
 * Both loaders share that folder and the memory cache, so one path gets a single copy, whichever
 * loader wrote it first.
 */
package cn.com.prinofen.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.Md5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoThumbnailLoader {

	/**
	 * onLoaded runs on the main thread and receives null when no thumbnail could be made.
	 */
	public interface LoadCallback {
		
		public void onLoaded(Bitmap bitmap, String pathInUo);
	}
	public class LoadTask implements Runnable {
		
		final LoadCallback callback;
		final Point size;
		final String path;
	
		public LoadTask(int requestId, String path, Point size, LoadCallback callback) {
			this.requestId = requestId;
			this.path = path;
			this.size = size;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Checks the cache again because a task queued earlier for the same path may have
			// filled it. In that case the callback gets the cached bitmap.
			final Bitmap cached = getCachedBitmap(this.path);
			final Bitmap bitmap = cached != null ? cached : VideoThumbnailLoader.decodeVideoThumbnail(path,
					size == null ? 0 : size.x, size == null ? 0
							: size.y);
			// The callback is posted to the main thread; the frame extraction above stays on the
			// worker.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onLoaded(bitmap, path);
					}
			});
			// A null result is never cached, so a video that failed is tried again on the next
			// load.
			if (cached == null) {
				cacheBitmap(path,bitmap);
			}
		}
		private int requestId;
		// Tasks with the same request id are treated as equal so a pending one can be replaced
		public boolean equals(Object o) {
			// A null or foreign argument throws here; the exception is caught and identity
			// comparison decides instead.
			try {
				LoadTask temp = (LoadTask) o;
				if (temp.requestId == this.requestId)
					return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.equals(o);
		}
	}
	public static int thumbnailSize = 150;
	
	/**
	 * Single worker with an unbounded queue: thumbnails are made strictly one after another in the
	 * order requested.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS,
		new LinkedBlockingQueue<Runnable>());
	
	/**
	 * Interrupts the worker and discards queued tasks without calling their callbacks; loads
	 * queued afterwards are rejected.
	 */
	public void shutdown(){
		try {
			executor.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A cache hit is returned directly with no callback; a miss returns null and the thumbnail
	 * arrives later through the callback.
	 */
	public Bitmap load(int requestId,String path, Point size, LoadCallback callback){
		Bitmap cacheBitmap = getCachedBitmap(path);
		if (cacheBitmap == null) {
			LoadTask task = new LoadTask(requestId, path, size, callback);
			// Drops a queued task with the same requestId before adding this one, so only the
			// newest request per id waits; a task already running still finishes.
			executor.remove(task);
			executor.execute(task);
		}
		return cacheBitmap;
	}
	
	public void cacheBitmap(String path, Bitmap bitmap) {
		if (path != null && bitmap != null) {
			BitmapMemoryCache.getInstance().getMemoryCache().put(path, bitmap);
		}
	}

	public Bitmap getCachedBitmap(String path) {
		return (path == null ? null : BitmapMemoryCache.getInstance().getMemoryCache()
				.get(path));
	}
	
	/**
	 * Failures, including OutOfMemoryError, return null instead of throwing.
	 */
	public static Bitmap decodeVideoThumbnail(String mUrl, final int targetWidth, final int targetHeight) {

		try {
			File cacheDir;
			cacheDir = PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName);
			File thumbnailDir = new File(cacheDir.getAbsolutePath() + File.separator + "Thumbnail");
			if (!thumbnailDir.exists()) {
				thumbnailDir.mkdirs();
			}
			String thumbnailName = Md5Util.computeStringMd5(mUrl);
			File thumbnailFile = new File(thumbnailDir, thumbnailName);
			// A stored copy is read back as is, already cropped and rotated, without extracting a
			// frame again.
			if (thumbnailFile.exists()) {
				return BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
			}
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			ThumbnailUtils.createVideoThumbnail(mUrl,
					MediaStore.Images.Thumbnails.MICRO_KIND);

			options.inSampleSize = calculateSampleSize(options, targetWidth, targetHeight);
			options.inJustDecodeBounds = false;
			ExifInterface exif = new ExifInterface(mUrl);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			int degree = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
			// The frame kept as the thumbnail; MICRO_KIND asks ThumbnailUtils for its smallest
			// size.
			Bitmap orginBitmap = ThumbnailUtils.createVideoThumbnail(mUrl,
					MediaStore.Images.Thumbnails.MICRO_KIND);

			float ratio = 0;
			float with = orginBitmap.getWidth();
			float height = orginBitmap.getHeight();
			final float threshold = 3.0f; boolean isx = true; if (with > height) {
				ratio = with / height;
				isx = true;
			} else {
				ratio = height / with;
				isx = false;
			}
			// Crop very long images to at most a 3:1 aspect ratio
			if (ratio > threshold) {
				// Example: a 90x30 frame has ratio 3, which is not above the threshold, so nothing
				// is cropped; 120x30 has ratio 4 and keeps its left 90x30.
				int stdw = 0;
				int stdh = 0;
				if (isx) {
					stdh = (int) height;
					stdw = stdh * 3;
				} else {
					stdw = (int) with;
					stdh = stdw * 3;
				}
				orginBitmap = Bitmap.createBitmap(orginBitmap, 0, 0, stdw, stdh);
			}
			if (null == orginBitmap) {
				return null;
			}
			Bitmap destBitmap = null;
			// Rotation is applied only for the 90, 180 and 270 degree orientation tags.
			if (degree > 0) {
				Matrix m = new Matrix();
				m.setRotate(degree);
				destBitmap = Bitmap.createBitmap(orginBitmap, 0, 0, orginBitmap.getWidth(),
						orginBitmap.getHeight(), m, true);
			}
			// The source is recycled only when rotation produced a separate bitmap.
			if (destBitmap != null && destBitmap != orginBitmap) {
				orginBitmap.recycle();
				orginBitmap = destBitmap;
			}
			try {
				BufferedOutputStream thumbnailOutputStream = new BufferedOutputStream(
						new FileOutputStream(thumbnailFile));
				try {
					boolean written = orginBitmap.compress(Bitmap.CompressFormat.PNG, 0,
							thumbnailOutputStream);
					thumbnailOutputStream.close();
					// A false result from compress means the file is incomplete, so it is deleted
					// rather than left for the next call to read.
					if (!written) {
						thumbnailFile.delete();
					}
				} catch (Exception e1) {
					try {
						thumbnailOutputStream.close();
					} catch (Exception e2) {
					}
					// A failed write also removes the file, after closing the stream so the delete
					// can proceed.
					thumbnailFile.delete();
				}
				// The thumbnail is returned even when saving it to disk failed.
				return orginBitmap;
			} catch (Exception e) {
				return orginBitmap;
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the rounded ratio of source to target on the axis that shrinks least, never below 1.
	 * Example: 640x480 into 160x160 gives 4 and 3, so 3; a zero target returns 1.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int targetWidth,
			int targetHeight) {
		int inSampleSize = 1;
		if (targetWidth == 0 || targetHeight == 0) {
			return inSampleSize;
		}
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		if (outWidth > targetWidth || outHeight > targetHeight) {
			int halfWidth = Math.round((float) outWidth / targetWidth);
			int halfHeight = Math.round((float) outHeight / targetHeight);
			inSampleSize = halfWidth < halfHeight ? halfWidth : halfHeight;
			if (inSampleSize < 1) {
				inSampleSize = 1;
			}
		}
		return inSampleSize;
	}
}
