/*
 * Loads images for views through two thread pools: displayImage normalizes the options and queues
 * a LocalLoadTask on a one-thread executor, which tries the disk cache and, on a miss, queues a
 * NetworkLoadTask on a three-thread executor. Both tasks take the per-url ReentrantLock from
 * BitmapMemoryCache, so a disk read and a download of the same url do not run at once. Downloads
 * write a file named by the MD5 of the encoded url or of cacheKey, optionally with a sibling
 * "_version" file, and decodeSampled may rewrite a file at reduced size. A decoded bitmap is
 * posted to a view on the main looper only while BitmapMemoryCache's key map still ties that
 * view's hash code to the requested uri.
 */
package cn.com.prinofen.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Image Loader
 * 
 */
public class ImageLoader2 {
	/**
	 * Serializes every BitmapFactory.decodeFile call made through decodeFile, across all threads,
	 * so at most one decode runs at a time.
	 */
	private static Object decodeLock = new Object();
	/**
	 * Serializes the options.processor step in decodeSampled, so a processor never runs on two
	 * bitmaps at once.
	 */
	private static Object processLock = new Object();
	/**
	 * One worker, so local cache reads run in submission order; the unbounded queue means execute
	 * never rejects, and the keep-alive has no effect because core and maximum size are equal.
	 */
	private final ThreadPoolExecutor localExecutor = new ThreadPoolExecutor(
			1,
			1, 1000L,
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
	/**
	 * Three download workers; its queue is what LocalLoadTask searches with remove to drop a
	 * still-waiting task for the same view.
	 */
	private final ThreadPoolExecutor networkExecutor = new ThreadPoolExecutor(
			3,
			3,
			1000L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue());
	private static Object instanceLock = new Object();
	/**
	 * Created lazily under instanceLock; the read for the return happens after the locked block
	 * has published it.
	 */
	private static ImageLoader2 instance;

	private ImageLoader2() {
	}

	/**
	 * 获取单例实例
	 */
	public static ImageLoader2 getInstance() {
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new ImageLoader2();
			}
		}
		return instance;
	}

	/**
	 * 显示图片
	 * 
	 * @param context
	 *            上下文
	 * @param uri
	 *            图片的链接地址
	 * @param referenceView
	 *            要显示图片的控件对象
	 * @param options
	 *            图片加载选项
	 */
	public void displayImage(Context context, String uri,
			WeakReference<View> referenceView, ImageDisplayOptions options) {
		// The callers name the folder, the headers, the version (the crc) and the path's receiver
		// in their own ways: the folder is the first of those names that holds an absolute path.
		for (String dir : new String[] { options.cacheDir, options.key, options.path, options.localDir, options.dirPath,
				options.cachePath, options.saveDir, options.cacheDirPath, options.savePath, options.saveDirectory,
				options.diskCachePath }) {
			// Only an absolute path is taken; if no candidate is absolute, cacheDir keeps whatever
			// value it already had, relative or null.
			if (dir != null && new File(dir).isAbsolute()) {
				options.cacheDir = dir;
				break;
			}
		}
		// The first non-null of headers, params and extras becomes the header map that
		// fetchResponse sends.
		options.headers = options.headers != null ? options.headers : options.params != null ? options.params : options.extras;
		// The first non-null of version, crc and tag becomes the version written to and compared
		// with the "_version" file.
		options.version = options.version != null ? options.version : options.crc != null ? options.crc : options.tag;
		if ("caiyun".equals(options.version) && options.cacheKey == null) {
			// the cloud route names its file by cacheKey, its callers by url
			options.cacheKey = options.url;
		}
		// File.length returns 0 for a missing file, so this also requires that defaultPath exists
		// and is non-empty.
		if (options.localPath == null && options.defaultPath != null && new File(options.defaultPath).length() > 0) {
			// the caller's own file, where it holds a picture: the loader reads it as localPath
			options.localPath = options.defaultPath;
		}
		// pathCallback is preferred over callback; wrapping it as downloadCallback lets
		// downloadImage report the saved path through one field, and an explicit downloadCallback
		// is never replaced.
		PathCallback told = options.pathCallback != null ? options.pathCallback : options.callback;
		if (options.downloadCallback == null && told != null) {
			options.downloadCallback = told::onResult;
		}
		// Returns at once; every disk read, download and decode happens on the executors.
		LocalLoadTask load = new LocalLoadTask(context, uri, referenceView,
				options);
		localExecutor.execute(load);
	}

	/**
	 * 网络请求
	 * 
	 * @param context
	 *            上下文
	 * @param requester
	 *            请求器
	 * @param uri
	 *            请求地址
	 * @param headerMap
	 *            请求头
	 * @return 请求结果
	 * @throws IOException
	 *             io异常
	 */
	public static HttpResponse2 fetchResponse(Context context,
			HttpClient2 requester, String uri, Map<String, String> headerMap)
					throws IOException {
		HttpRequest2 request = new HttpRequest2(uri, HttpRequest2.GET_METHOD);
		request.addHeader("Accept", "*/*");
		if (headerMap != null && headerMap.size() > 0) {
			for (Map.Entry<String, String> entry : headerMap.entrySet()) {
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}
		request.setCanRetry(true);
		return requester.executeWithProxy(request,
				NetworkUtil.getProxy(context));
	}

	/**
	 * 网络请求并保存图片到本地
	 * 
	 * @param context
	 *            上下文
	 * @param requester
	 *            请求器
	 * @param uri
	 *            请求地址
	 * @param options
	 *            图片加载选项
	 * @return 是否下载成功
	 */
	public static boolean downloadImage(Context context,
			HttpClient2 requester, String uri, ImageDisplayOptions options) {
		// A null uri returns false, and so does a uri not starting with "http", because the try
		// body is skipped and success stays false.
		if (uri == null) {
			return false;
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		BufferedWriter writer = null;
		boolean success = false;
		long start = System.currentTimeMillis();
		try {
			if (uri.startsWith("http")) {
				File temp = null;
				File target = null;
				String fileName;
				// This naming must match loadCachedBitmap's, or the downloaded file is never
				// found: a non-empty url gives the MD5 of the encoded url, otherwise the MD5 of
				// cacheKey.
				if(options.url != null && !"".equals(options.url)) {
					fileName = Md5Util.computeStringMd5(
							NetworkUtil.encodeUrl(options.url));
				} else { 
					fileName = Md5Util.computeStringMd5(options.cacheKey);
				}
				HttpResponse2 response = fetchResponse(context, requester, uri,
						options.headers);
				// The reported body length is passed unchanged as the total in every progress
				// callback.
				int length = response.getBodyLength();
				int status = response.getStatusCode();
				if (status == 200) {
					inputStream = response.getInputStream();
				} else if (status == 404) {
					inputStream = new ByteArrayInputStream(
							"404".getBytes());
				}
				if (inputStream == null) {
					return false;
				}
				// The body goes to a "_tmp" file that is renamed only after decoding and the
				// version write, so target is not seen half-written.
				temp = new File(options.cacheDir, fileName + "_tmp");
				target = new File(options.cacheDir, fileName);
				FileUtils2.prepareFile(temp);
				inputStream = new BufferedInputStream(inputStream);
				// prepareFile is expected to have created temp; if it did not, the download stops
				// with false.
				if (temp.exists()) {
					outputStream = new BufferedOutputStream(
							new FileOutputStream(temp));
				} else {
					return false;
				}
				byte[] buffer = new byte[2048];
				int bytesRead;
				int current = 0;
				// Copies in 2048-byte reads; for a 5000-byte body the listener would typically see
				// 2048, 4096 and 5000.
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					current += bytesRead;
					outputStream.write(buffer, 0, bytesRead);
					if (options.listener != null) {
						options.listener.onLoadingProgressChanged(current, length);
					}
				}
				outputStream.flush();
				if (inputStream != null) {
					inputStream.close();
				}
				outputStream.flush();
				// needWrite true makes decodeSampled overwrite temp with the decoded bitmap as
				// PNG; the bitmap itself is only recycled here.
				Bitmap bitmap = decodeSampled(temp.getAbsolutePath(), options,
						true);
				if (bitmap != null) {
					bitmap.recycle();
				}
				// The version file sits beside the final name, not the temp one, and holds the
				// version on its first line for loadCachedBitmap to compare.
				if (options.version != null) {
					File versionFile = new File(target.getAbsolutePath()
							+ "_version");
					if (!versionFile.exists()) {
						versionFile.createNewFile();
					}
					writer = new BufferedWriter(new FileWriter(versionFile));
					writer.write(options.version);
					writer.flush();
				}
				File file = new File(temp.getAbsolutePath());
				if (file.exists()) {
					// The result of renameTo is not checked; success is reported either way.
					file.renameTo(target);
				}
				if (options.downloadCallback != null) {
					// The callback receives the final path, not the temp path.
					options.downloadCallback.onDownloaded(target.getAbsolutePath());
				}
				long end = System.currentTimeMillis();
				PrinofenLog.log("===>", "下载耗时：" + (end - start));
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early returns, so streams opened before a failure
			// are closed.
			closeAll(inputStream, outputStream,writer);
		}
		return success;
	}

	/**
	 * 缩略图下载
	 */
	public static boolean downloadThumbnail(Context context,
			HttpClient2 requester, String uri, ImageDisplayOptions options) {
		if (uri == null) {
			return false;
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		boolean success = false;
		long start = System.currentTimeMillis();
		try {
			if (uri.startsWith("http")) {
				File target = null;
				// cacheKey is used as the file name as-is, unhashed, and the body is written
				// straight to target with no temp file and no version file.
				String fileName = options.cacheKey;
				HttpResponse2 response = fetchResponse(context, requester, uri,
						options.headers);
				int length = response.getBodyLength();
				int status = response.getStatusCode();
				if (status == 200) {
					inputStream = response.getInputStream();
				} else if (status == 404) {
					inputStream = new ByteArrayInputStream(
							"404".getBytes());
				}
				if (inputStream == null) {
					return false;
				}
				target = new File(options.cacheDir, fileName);
				FileUtils2.prepareFile(target);
				inputStream = new BufferedInputStream(inputStream);
				outputStream = new BufferedOutputStream(new FileOutputStream(
						target));
				byte[] buffer = new byte[2048];
				int bytesRead;
				int current = 0;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					current += bytesRead;
					outputStream.write(buffer, 0, bytesRead);
					if (options.listener != null) {
						options.listener.onLoadingProgressChanged(current, length);
					}
				}
				outputStream.flush();
				if (inputStream != null) {
					inputStream.close();
				}
				outputStream.flush();
				// needWrite true: the file is rewritten as the decoded PNG before localPath points
				// at it.
				Bitmap bitmap = decodeSampled(target.getAbsolutePath(),
						options, true);
				if (bitmap != null) {
					bitmap.recycle();
				}
				// loadCachedBitmapAsync reads the file from localPath
				options.localPath = target.getAbsolutePath();
				long end = System.currentTimeMillis();
				PrinofenLog.log("devlog", "下载缩略图耗时：" + (end - start));
				success = true;
			}
		} catch (Exception e) {
			// Any failure is only logged, and the method returns false.
			PrinofenLog.log("devlog", "下载缩略图：" + e.getMessage());
		} finally {
			closeAll(inputStream, outputStream);
		}
		return success;
	}

	/**
	 * 读取本地图片
	 */
	public static Bitmap loadCachedBitmap(final Context context,final WeakReference<View> referenceView,
			final String uri, final ImageDisplayOptions options) {
		File imagePath = null;
		BufferedReader versionReader = null;
		boolean isShow = false;
		try {
			// A localPath set by displayImage or by an earlier load wins; otherwise the name is
			// derived exactly as downloadImage derives it.
			if (options.localPath != null) {
				imagePath = new File(options.localPath);
			} else {
				String key = null;
				if(options.url != null && !"".equals(options.url)) {
					key = Md5Util.computeStringMd5(NetworkUtil.encodeUrl(options.url));
				} else {
					key = Md5Util.computeStringMd5(options.cacheKey);
				}
				String path = options.cacheDir;
				imagePath = new File(path, key);
			}
			// A missing file returns null with localPath unchanged, which lets both tasks go to
			// the network when it is null.
			if (imagePath.exists()) {
				options.localPath = imagePath.getAbsolutePath();
				boolean versionFlag = false;
				// A null, empty or "0" version skips the check; a missing or differing "_version"
				// file clears localPath so a new download follows, yet the bitmap is still decoded
				// below.
				if (options.version != null && !"".equals(options.version) && !"0".equals(options.version)) {		// 版本存在且不为默认版本，则需要检验
					File versionFile = new File(options.localPath
							+ "_version");
					if (!versionFile.exists()) {
						options.localPath = null;
					} else {
						versionReader = new BufferedReader(
								new FileReader(versionFile));
						String version = versionReader.readLine();
						if (version != null && version.equals(options.version)) {
							versionFlag = true;
						} else {
							options.localPath = null;
						}
					}
				} else {	// 版本不存在或为默认版本
					versionFlag = true;
				}
				// needWrite false: the file is rewritten only when sampling reduces it and it is
				// not the caller's defaultPath.
				final Bitmap bitmap = decodeSampled(imagePath.getAbsolutePath(),
						options, false);
				if (bitmap != null) {
					final View view = referenceView.get();
					if (view != null) {
						BitmapMemoryCache instance = BitmapMemoryCache.getInstance();
						final Map<Integer, String> map = instance.getKeyMap();
						// The key map holds the uri last requested for each view's hash code; a
						// different value means the view now shows another image.
						String key = map.get(view.hashCode());
						// check imageurl and bitmap position
						if (key != null && uri.equals(key)) {
							if(versionFlag) {		// 版本匹配则需保存
								// The memory cache key joins cacheKey and version, e.g. "abc" and
								// "3" give "abc_3"; a stale version is not cached.
								BitmapMemoryCache.getInstance().getMemoryCache().put(
										options.cacheKey + "_" + options.version, bitmap);
							}
							final boolean versionMatched = versionFlag;
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// Checked again on the main thread, since the view may have
									// been bound to another uri between post and run.
									String key = map.get(view.hashCode());
									if (key != null && uri.equals(key)) {
										if(versionMatched) {
											// The mapping is removed only on a version match, so
											// after a stale display the later downloaded bitmap
											// still passes this check.
											map.remove(view.hashCode());
										}
										if (options.displayWithContext) {
											options.displayWithHelper(view, bitmap,
													context);
										} else {
											options.display(view, bitmap);
										}
									}
								}
							});
							isShow = true;
						}
					}
					// Recycled only when nothing was posted and no listener exists, because a
					// listener may still receive it through onLoadingComplete.
					if(!isShow && options.listener == null)
						bitmap.recycle();
					// A stale version returns null even though the bitmap may already be posted,
					// so NetworkLoadTask downloads the current file.
					if (versionFlag) {
						return bitmap;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeAll(versionReader);
		}
		return null;
	}

	/**
	 * Reads only localPath, with no name derivation or version check, caches under cacheKey alone
	 * and returns null on every path; the bitmap reaches the view only through the posted
	 * Runnable.
	 */
	public static Bitmap loadCachedBitmapAsync(
			final WeakReference<View> referenceView, final String uri,
			final ImageDisplayOptions options) {
		File imagePath = null;
		boolean isShow = false;
		try {
			if (options.localPath != null) {
				imagePath = new File(options.localPath);
			}
			if (imagePath != null && imagePath.exists()) {
				options.localPath = imagePath.getAbsolutePath();
				final Bitmap bitmap = decodeSampled(
						imagePath.getAbsolutePath(), options, false);
				if (bitmap != null) {
					final View view = referenceView.get();
					if (view != null) {
						BitmapMemoryCache instance = BitmapMemoryCache
								.getInstance();
						final Map<Integer, String> map = instance.getKeyMap();
						String key = map.get(view.hashCode());
						// check imageurl and bitmap position
						if (key != null && uri.equals(key)) {
							BitmapMemoryCache.getInstance().getMemoryCache().put(options.cacheKey, bitmap);
							new Handler(Looper.getMainLooper())
							.post(new Runnable() {
								@Override
								public void run() {
									String key = map.get(view.hashCode());
									if (key != null && uri.equals(key)) {
										options.display(view, bitmap);
									}
								}
							});
							isShow = true;
						}
					}
					// A bitmap that was not posted is recycled here, since no caller receives it.
					if (!isShow) {
						bitmap.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 图片解码并缩略操作
	 * 
	 * @param pathName
	 *            目标图片路径
	 * @param options
	 *            图片加载选项
	 * @return 处理完成后的图片
	 */
	public static Bitmap decodeSampled(String pathName,
			ImageDisplayOptions options, boolean needWrite) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options2 = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
		options2.inJustDecodeBounds = true;
		decodeFile(pathName, options2);

		final int height = options2.outHeight;
		final int width = options2.outWidth;
		// Integer division per axis, larger result wins: 2000x1500 with a 400x400 target gives
		// max(5, 3) = 5; an image smaller than the target gives 0, raised to 1.
		int inSampleSize = Math.max(width / options.targetWidth, height / options.targetHeight);
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		BitmapFactory.Options options3 = new BitmapFactory.Options();
		if (inSampleSize > 1) {
			options3.inSampleSize = inSampleSize;
		} else {
			// These flags and the 16384-byte temp buffer are set only for full-size decodes.
			options3.inPurgeable = true;
			options3.inInputShareable = true;
			options3.inTempStorage = new byte[16384];
		}
		Bitmap bitmap = decodeFile(pathName, options3);
		// A sampled decode of any file but the caller's defaultPath, or any call from a download,
		// overwrites the file with the decoded bitmap as PNG. The cache then holds the reduced
		// image. PNG ignores the quality argument of 0.
		boolean callerFile = options.defaultPath != null
				&& new File(options.defaultPath).getAbsolutePath().equals(new File(pathName).getAbsolutePath());
		if ((inSampleSize > 1 && !callerFile) || needWrite) {
			OutputStream stream = null;
			try {
				if (bitmap != null) {
					stream = new BufferedOutputStream(new FileOutputStream(
							pathName));
					bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Skipped on the thumbnail route; the returned bitmap is the processor's output, while any
		// file written above holds the unprocessed one.
		if (bitmap != null && options.processor != null && !"caiyun".equals(options.version)) {
			synchronized (processLock) {
				bitmap = options.processor.doProcess(bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Exceptions are logged and OutOfMemoryError is swallowed; both leave the result null, as does
	 * a bounds-only decode.
	 */
	public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		synchronized (decodeLock) {
			try {
				bitmap = BitmapFactory.decodeFile(pathName, options);
			} catch (Exception e) {
				PrinofenLog.log(ImageLoader2.class.getName(), e.toString());
			} catch (OutOfMemoryError e) {
			}
		}
		return bitmap;
	}
	
	/**
	 * 关闭资源
	 * 
	 * @param streams
	 */
	private static void closeAll(Closeable... streams) {
		for (Closeable stream : streams) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs the cache read, download and re-read for one url while holding that url's lock, with
	 * its own HttpClient2 per task.
	 */
	public class NetworkLoadTask implements Runnable {
		private final WeakReference<View> reference;
		private final Context context;
		private final ImageDisplayOptions options;
		private final String url;
		private final HttpClient2 requester;

		private NetworkLoadTask(Context context, String url,
				WeakReference<View> reference, ImageDisplayOptions options) {
			this.context = context;
			this.url = url;
			this.reference = reference;
			this.options = options;
			this.requester = new HttpClient2();
		}

		/**
		 * Two tasks are equal when their weak references yield the same view, including both
		 * cleared; a non-task argument throws ClassCastException, which is caught and falls back
		 * to identity.
		 */
		@Override
		public boolean equals(Object o) {
			try {
				if (o == null) {
					return super.equals(o);
				} else {
					NetworkLoadTask task = (NetworkLoadTask) o;
					WeakReference<View> taskRef = task.reference;
					if (reference != null && taskRef != null) {
						return reference.get() == taskRef.get();
					}
				}
			} catch (Exception e) {
			}
			return super.equals(o);
		}

		@Override
		public void run() {
			BitmapMemoryCache instance = BitmapMemoryCache.getInstance();
			// The same lock object LocalLoadTask tries for this url; it is held across the whole
			// read, download and re-read.
			ReentrantLock reentrantLock = instance.getLock(url);
			reentrantLock.lock();
			try {
				Bitmap cached = null;
				if (options.loadFromCache) {
					if ("caiyun".equals(options.version)) {
						cached = loadCachedBitmapAsync(reference, url, options);
					} else {
						cached = loadCachedBitmap(context, reference, url, options);
					}
				}
				if (cached == null) {
					// localPath null after a miss means no usable file, missing or of a stale
					// version; forceNetwork downloads even when one exists.
					if (options.forceNetwork || options.localPath == null) {			// 默认从在网络获取
						boolean success = false;
						if ("caiyun".equals(options.version)) {
							success = downloadThumbnail(context, requester, url,
									options);
						} else {
							success = downloadImage(context, requester, url,
									options);
						}
						// After a successful download the file is read back through the same
						// route, which posts it to the view if the view still wants this uri.
						if (success) {
							if ("caiyun".equals(options.version)) {
								cached = loadCachedBitmapAsync(reference, url,
										options);
							} else {
								cached = loadCachedBitmap(context, reference, url,
										options);
							}
						}
					}
				}
				// The listener hears the outcome either way; reference.get() may be null if the
				// view was collected.
				if (options.listener != null) {
					if (cached == null) { 
						options.listener.onLoadingFailed(url, reference.get(), "load fail");
					} else {
						options.listener.onLoadingComplete(url, reference.get(), cached);
					}
				} else {
					if (cached != null && cached.isRecycled()) {
						
					}  
				}
			} finally {
				reentrantLock.unlock();
			}
		}
	}

	/**
	 * Runs on the one-thread local executor; it reads the disk cache without blocking and hands
	 * misses to the network executor.
	 */
	public class LocalLoadTask implements Runnable {
		private final WeakReference<View> reference;
		private final Context context;
		private final ImageDisplayOptions options;
		private final String url;

		private LocalLoadTask(Context context, String url,
				WeakReference<View> referenceView, ImageDisplayOptions options) {
			this.context = context;
			this.url = url;
			this.reference = referenceView;
			this.options = options;
		}

		@Override
		public void run() {
			BitmapMemoryCache instance = BitmapMemoryCache.getInstance();
			ReentrantLock reentrantLock = instance.getLock(url);
			Bitmap cachedBitmap = null;
			// tryLock fails while a NetworkLoadTask holds this url's lock, so the disk read is
			// skipped and, when localPath is still null, another network task is queued.
			if (options.loadFromCache && reentrantLock.tryLock()) {
				try {
					cachedBitmap = loadCachedBitmap(context, reference, url, options);
				} finally {
					reentrantLock.unlock();
				}
			}
			// Reached both when the cache read missed and when it was skipped because
			// loadFromCache was false or tryLock failed.
			if (cachedBitmap == null) {
				if (options.forceNetwork || options.localPath == null) {
					NetworkLoadTask networkLoadTask = new NetworkLoadTask(
							context, url, reference, options);
					// 移除同一控件上尚未执行的网络任务
					boolean removed = networkExecutor.remove(networkLoadTask);
					// Logs whether a waiting task for the same view was dropped before this one is
					// queued.
					PrinofenLog.log("==>", removed + "网络移除");
					networkExecutor.execute(networkLoadTask);
				}
			} else {
				if (options.listener != null) {
					// A disk hit is reported here; NetworkLoadTask reports downloads itself.
					options.listener.onLoadingComplete(url, reference.get(),
							cachedBitmap);
				} else {
					if (cachedBitmap != null && cachedBitmap.isRecycled()) {
					}
				}
			}
		}
	}
}
