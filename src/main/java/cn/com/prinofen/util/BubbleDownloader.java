/*
 * Fetches chat bubble skins on demand and unpacks them into app storage. requestBubble first looks
 * for a recorded local path in the bubbles content provider. Otherwise it starts a background
 * thread that asks the shop server for a JSON reply holding a zip URL, and downloadBubble then
 * streams that zip, resuming from any partial file, and extracts it into a folder named after the
 * bubble id. The shared downloadingIds set marks ids in flight, so a second request for the same
 * id fails at once, and removing an id stops its transfer. The cancelled flag stops every transfer
 * until resume is called, which requestBubble does on entry.
 */
package cn.com.prinofen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.DisplayMetrics;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.expression.shop.Util;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class BubbleDownloader {

	private static BubbleDownloader instance = null;

	/**
	 * Application context captured when the class loads; every provider query, storage lookup and
	 * network check in this class uses it.
	 */
	private static Context context = App.getInstance();

	private static String zipKey = "zip";

	/**
	 * Ids whose download is in progress; streamToFile checks this set before each read, so
	 * removing an id from it aborts that transfer.
	 */
	private Set<String> downloadingIds = new HashSet<String>();

	/**
	 * Set by downloadBubble to the external files directory plus "/Bubble/"; zipPathFor builds on
	 * it, so it must be set before any zip path is formed.
	 */
	private String bubbleDir;

	/**
	 * Volatile because cancel and resume write it on the caller's thread while worker threads read
	 * it in the streaming loop.
	 */
	private volatile boolean cancelled = false;

	public interface DownloadCallback {

		public void onFailure();

		public void onSuccess(String localPath);
	}

	private BubbleDownloader() {
	}

	public static BubbleDownloader getInstance() {
		if (instance == null) {
			instance = new BubbleDownloader();
		}
		return instance;
	}

	/**
	 * Calls onSuccess with the extracted bubble folder, on the caller's thread for a local hit and
	 * on the worker thread after a download.
	 */
	public void requestBubble(final String bubbleId, final DownloadCallback callback) {
		resume();

		String localPath = queryLocalPath(bubbleId);
		if (localPath != null) {
			callback.onSuccess(localPath);
			return;
		}

		// Check and insert happen under one lock so two callers cannot both start a download for
		// the same id.
		synchronized (downloadingIds) {
			if (downloadingIds.contains(bubbleId)) {
				callback.onFailure();
				return;
			} else {
				downloadingIds.add(bubbleId);
			}
		}

		// Without a network the id is released and the failure is reported synchronously on the
		// caller's thread.
		if (NetworkUtil.isNetworkAvailable(context)) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					BufferedReader reader = null;

					String cversion = NetworkUtil.getClientVersion(context);
					String token = PrinofenConfig.UserShareStore.getString("EMTION_SHOP", "");
					String size = getScreenSizeSuffix();
					String address = ConfigReader.getValue(context, Account2.getLoginName(), "brow-shop-address", null);

					// The token, the screen size bucket and the client version go as query
					// parameters; the debug log below masks the token.
					String urlStr = address + "/hipapi/app/android/bubble_download.action?" + "bid=" + bubbleId
							+ "&token=" + token + "&cversion=" + cversion + "&size=" + size;

					try {
						URL url = new URL(urlStr);
						PrinofenLog.debug("BubblesUtils",
								"open connection bubbles url=" + urlStr.replace("&token=" + token, "&token=***"));
						// Under a CMWAP connection the request goes through the shop proxy instead
						// of connecting directly.
						if (Util.isNetworkConnectedByCmwap(context)) {
							conn = (HttpURLConnection) url.openConnection(Util.EMSHOP_PROXY_CMWAP);
						} else {
							conn = (HttpURLConnection) url.openConnection();
						}
						conn.setConnectTimeout(30000);
						conn.setDoInput(true);
						conn.setRequestMethod("GET");
						conn.connect();
						int rCode = conn.getResponseCode();
						PrinofenLog.debug("BubblesUtils", "rCode=" + rCode);
						// Only a 200 reply is parsed; any other code reports failure, and the
						// finally block still frees the id.
						if (rCode == 200) {
							reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
							StringBuffer stringBuffer = new StringBuffer();
							String line = "";
							while ((line = reader.readLine()) != null) {
								stringBuffer.append(line);
							}
							PrinofenLog.debug("BubblesUtils", "result=" + stringBuffer.toString());

							reader.close();
							conn.disconnect();

							// A reply without a "zip" string yields null and ends in failure;
							// otherwise downloadBubble runs on this same worker thread.
							String zipUrl = parseZipUrl(stringBuffer.toString());
							if (zipUrl != null) {
								PrinofenLog.debug("BubblesUtils", "气泡zip的url是："+zipUrl);
								downloadBubble(zipUrl, bubbleId, callback, false);
							} else {
								synchronized (downloadingIds) {
									downloadingIds.remove(bubbleId);
								}
								callback.onFailure();
							}
						} else {
							callback.onFailure();
						}
					} catch (Exception e) {
						PrinofenLog.error("BubblesUtils", "下载气泡失败 " + e.getMessage());
						callback.onFailure();
					} finally {
						// Runs on every path, even after downloadBubble has already removed the
						// id, so a later request can try again.
						synchronized (downloadingIds) {
							downloadingIds.remove(bubbleId);
						}
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();

		} else {
			PrinofenLog.error("BubblesUtils", "init network connected error...");
			synchronized (downloadingIds) {
				downloadingIds.remove(bubbleId);
			}
			callback.onFailure();
		}
	}

	/**
	 * If several rows match the current user and bubble id, the last one's path wins; returns null
	 * when none match or the query throws, which makes requestBubble download.
	 */
	private String queryLocalPath(String bubbleId) {
		Cursor cursor = null;
		String localPath = null;
		ContentResolver resolver = context.getContentResolver();
		try {
			cursor = resolver.query(ProviderUris.bubblesUri, null, "ower_id = ? and bubbles_id = ? ", new String[] {
					String.valueOf(Account2.getUserId()), bubbleId }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					localPath = cursor.getString(cursor.getColumnIndex("bubbles_local_path"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return localPath;
	}

	// Picks the size bucket whose reference height is closest to the screen height.
	private String getScreenSizeSuffix() {

		String suffix = "s";
		int heightPixels;
		String[] sizeSuffixes = new String[] { "s", "m", "l" };
		int[] absDims = new int[sizeSuffixes.length];
		DisplayMetrics dm = NetworkUtil.getDisplayMetrics(context);
		if (dm != null) {
			heightPixels = dm.heightPixels;
			// E.g. a 1080-pixel-high screen gives differences 280, 200 and 840, so "m" is chosen;
			// ties go to the smaller bucket because indexOfMin keeps the first minimum.
			absDims[0] = Math.abs(800 - heightPixels);
			absDims[1] = Math.abs(1280 - heightPixels);
			absDims[2] = Math.abs(1920 - heightPixels);
			int suffixIndex = indexOfMin(absDims);
			suffix = sizeSuffixes[suffixIndex];
		} else {
			suffix = "s";
		}

		return suffix;
	}

	/**
	 * Returns the index of the first smallest value; index 0 is read without a check, so the array
	 * must not be empty.
	 */
	private int indexOfMin(int[] vals) {
		int minVal = 0;
		for (int i = 1; i < vals.length; i++) {
			if (vals[minVal] > vals[i]) {
				minVal = i;
			}
		}
		return minVal;
	}

	/**
	 * Returns null on malformed JSON or when the "zip" key is absent, because getString throws
	 * JSONException in both cases.
	 */
	private static String parseZipUrl(String jsonStr) {
		String zipUrl = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			zipUrl = json.getString(zipKey);
		} catch (JSONException e) {
			PrinofenLog.error("BubblesUtils", e.getMessage());
		}
		return zipUrl;
	}

	/**
	 * Runs synchronously on the calling thread. When isFirstTime is true, the provider row is
	 * marked with status "1" and the extract path.
	 */
	public void downloadBubble(final String fileUrl, final String bubbleId, final DownloadCallback callback,
			boolean isFirstTime) {

		if (!downloadingIds.contains(bubbleId)) {
			downloadingIds.add(bubbleId);
		}

		// Both lookups ask for the same external files directory; a null result means no usable
		// storage, and the call fails.
		File desDir = context.getExternalFilesDir(null);
		if (desDir == null) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& context.getExternalFilesDir(null) != null) {
				desDir = new File(context.getExternalFilesDir(null).getAbsolutePath());
			}
		}
		if (desDir == null) {
			synchronized (downloadingIds) {
				downloadingIds.remove(bubbleId);
			}
			callback.onFailure();
			return;
		}
		bubbleDir = desDir.getAbsolutePath() + "/Bubble/";
		PrinofenLog.debug("BubblesUtils", "本地存储气泡的路径是：" + bubbleDir);
		String dest = bubbleDir + bubbleId;

		File dir = new File(bubbleDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Resume from the size of an already partially downloaded zip.
		File tmpFile = new File(zipPathFor(bubbleId));
		// E.g. a 4096-byte leftover file sends "bytes=4096-", so the server is asked only for the
		// rest.
		int pos = tmpFile.exists() ? (int) tmpFile.length() : 0;

		HttpURLConnection conn = null;
		try {
			URL url = new URL(fileUrl);
			boolean isOutNet = Util.isNetworkConnectedByCmwap(context);
			if (isOutNet) {
				conn = (HttpURLConnection) url.openConnection(Util.EMSHOP_PROXY_CMWAP);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("range", "bytes=" + pos + "-");
			conn.setRequestProperty("Accept-Encoding", "identify");
			conn.connect();

			// The body is appended to the bubble's zip file, so the bytes already on disk plus the
			// new bytes form the whole archive.
			boolean downloadSuccess = streamToFile(conn, pos, bubbleId);

			if (downloadSuccess) {
				synchronized (downloadingIds) {
					downloadingIds.remove(bubbleId);
				}
				// If unzip throws, the IOException catch below reports failure even though the
				// transfer finished.
				unzip(zipPathFor(bubbleId), dest);
				if (isFirstTime) {
					updateBubbleRecord(bubbleId, "1", dest);
				}
				callback.onSuccess(dest);
			} else {
				synchronized (downloadingIds) {
					downloadingIds.remove(bubbleId);
				}
				// A failed transfer still counts as success when an extracted folder from an
				// earlier run exists; otherwise the partial zip is deleted, so the next attempt
				// starts from byte 0.
				File destFile = new File(dest);
				if (destFile.exists() && destFile.isDirectory()) {
					if (isFirstTime) {
						updateBubbleRecord(bubbleId, "1", dest);
					}
					callback.onSuccess(dest);
				} else {
					File tempFile = new File(zipPathFor(bubbleId));
					if (tempFile.exists()) {
						tempFile.delete();
					}
					callback.onFailure();
				}
			}
		} catch (IOException e) {
			synchronized (downloadingIds) {
				downloadingIds.remove(bubbleId);
			}
			callback.onFailure();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Reports whether the whole body arrived: with a known Content-Length, bytesSum must reach pos
	 * plus that length; with an unknown length (-1), end of stream must be reached. E.g. pos 0 and
	 * Content-Length 5000 loops until 5000 bytes are written, then returns true.
	 */
	private boolean streamToFile(HttpURLConnection http, int pos, String bubleId) {

		InputStream is = null;
		FileOutputStream fos = null;
		byte buf[] = new byte[8192];
		int bytesSum = 0;
		try {
			if (http.getResponseCode() >= 200 && http.getResponseCode() < 300) {
				int contentLength = http.getContentLength();
				int length = pos + contentLength;
				boolean reachedEnd = false;
				is = http.getInputStream();
				fos = new FileOutputStream(zipPathFor(bubleId), true);
				int count;
				// cancel() or removal of the id from downloadingIds also ends the loop, which
				// leaves the count short and so yields false.
				while ((contentLength < 0 || bytesSum < length) && !cancelled) {
					synchronized (downloadingIds) {
						if (!downloadingIds.contains(bubleId)) {
							break;
						}
					}
					count = is.read(buf);
					if (count == -1) {
						reachedEnd = true;
						break;
					}
					fos.write(buf, 0, count);
					// Flushing each chunk keeps the file length on disk equal to the bytes
					// received, and downloadBubble reads that length as its resume offset.
					fos.flush();
					bytesSum += count;
					synchronized (downloadingIds) {
						for (String downloadingBubbleId : downloadingIds) {
							if (downloadingBubbleId.equals(bubleId)) {
							}
						}
					}

				}
				if (contentLength < 0 ? reachedEnd : bytesSum >= length) {
					return true;
				} else {
					return false;
				}

			} else {
				// Thrown only to reach the catch below, which leads to the false return.
				throw new IOException("Web Server response code exception with code " + http.getResponseCode());
			}
		} catch (IOException e) {

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return false;
	}

	/**
	 * Only updates a row that already exists for the current user; with no matching row, nothing
	 * is stored.
	 */
	private void updateBubbleRecord(String bubbleId, String bdlStatus, String localPath) {

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("bubbles_status", bdlStatus);
		values.put("bubbles_local_path", localPath);
		resolver.update(ProviderUris.bubblesUri, values, "ower_id = ? and bubbles_id=?",
				new String[] { String.valueOf(Account2.getUserId()), bubbleId });

	}

	/**
	 * E.g. bubble "b7" gives "<bubbleDir>b7.zip", next to its extract folder "<bubbleDir>b7".
	 */
	private String zipPathFor(String bubbleId) {
		return bubbleDir + bubbleId + ".zip";
	}

	public void resume() {
		cancelled = false;
	}

	/**
	 * Stops every in-flight transfer, not just one id, and stays in effect until resume, which
	 * each requestBubble call invokes.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Removing an id makes its streamToFile loop stop before the next read.
	 */
	public void removeDownloading(String bubbleId) {
		if (downloadingIds.contains(bubbleId)) {
			synchronized (downloadingIds) {
				downloadingIds.remove(bubbleId);
			}
		}
	}

	/**
	 * Extracts every entry under outPathString and overwrites existing files; an entry whose path
	 * resolves outside that folder throws ZipException through entryTarget.
	 */
	public static void unzip(String zipFileString, String outPathString) throws ZipException, IOException {
		ZipFile zipFile = new ZipFile(zipFileString);
		try {
			Enumeration<?> emu = zipFile.entries();
			byte[] buffer = new byte[1024];
			File outDir = new File(outPathString);
			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				File target = entryTarget(outDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdir();
					continue;
				}
				// parentDirectory cuts after the last '/', so the result keeps its trailing slash.
				File file = new File(parentDirectory(target.getPath()));
				if (!file.exists()) {
					file.mkdirs();
				}
				OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
				InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
				int readLen = 0;
				try {
					while ((readLen = is.read(buffer)) != -1) {
						os.write(buffer, 0, readLen);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new IOException("Failed to extract " + entry.getName(), e);
				} finally {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				}
			}
		} finally {
			zipFile.close();
		}
	}

	/**
	 * Canonical paths resolve ".." and links, so an entry like "../x" is rejected; the separator
	 * suffix stops a sibling such as "b7x" from passing as inside "b7".
	 */
	private static File entryTarget(File baseDir, String entryName) throws IOException {
		File target = new File(baseDir, entryName);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new ZipException("Zip entry is outside of the target directory: " + entryName);
		}
		return target;
	}

	/**
	 * E.g. "/a/b/c.png" gives "/a/b/"; a path without any '/' gives an empty string.
	 */
	public static String parentDirectory(String dirPath) {
		return dirPath.substring(0, dirPath.lastIndexOf('/') + 1);
	}

	public String getBubbleId(HashMap<String, Object> map) {
		// Returns "" instead of null when the key is absent; a value that is not a String throws
		// ClassCastException.
		return (String) map.get("bubble_id") == null ? "" : (String) map.get("bubble_id");
	}

	public static boolean isImageType(int type) {
		return (type == 1) || (type == 11) || type == 23;
	}

	public static boolean isFileType(int type) {
		return (type == 25) || (type == 26);
	}

	/**
	 * Every type except 3 counts as standard, so resolveNinePatchPath must test the narrower types
	 * first.
	 */
	public static boolean isStandardType(int type) {
		return (type != 3);
	}

	public static boolean isReceiveType(int type) {
		return (type == 2);
	}

}
