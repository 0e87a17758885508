package cn.com.prinofen.connect.uni.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.prinofen.connect.uni.service.ConnectManager;

/**
 * Helpers of the connect screens: image bytes and sizes, ids, dates, addresses and the network.
 */
public class ImageUtils {

	/** The longest side of a photo shown in the publish box */
	private static final int PREVIEW_SIZE = 240;

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** The bitmap scaled down so that its longer side is at most PREVIEW_SIZE. */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= PREVIEW_SIZE) {
			return bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
		}
		float scale = (float) PREVIEW_SIZE / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** The bitmap encoded in the format, at quality 80. */
	public static byte[] compressBitmap(Bitmap bitmap, CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 80, out);
		return out.toByteArray();
	}

	/** The bytes behind the uri, or null when it cannot be read or is empty. */
	public static byte[] loadBytes(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return out.size() == 0 ? null : out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}

	public static byte[] getImageBytes(Context context, Uri uri) {
		return loadBytes(context, uri);
	}

	public static boolean exists(File file) {
		return file != null && file.isFile() && file.length() > 0;
	}

	/** A feed id in the short text form the models keep: base 36. */
	public static String encodeId(long id) {
		return Long.toString(id, 36);
	}

	/** The number of an id that encodeId wrote; null for null. */
	public static Long decodeId(String id) {
		return id == null ? null : Long.valueOf(Long.parseLong(id, 36));
	}

	/** "yyyy-MM-dd HH:mm:ss", or null for null. */
	public static String formatDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
	}

	/** The time a request asks for items older than, in the form of formatDate. */
	public static String formatTime(Date date) {
		return formatDate(date);
	}

	/** The date formatDate wrote, or null when the text is not one. */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The page address with the id of the logged-in user added, so the page knows who asks. */
	public static String buildUrl(String url) {
		ConnectManager manager = ConnectManager.getInstance();
		String userId = manager == null ? null : manager.getUserId();
		if (userId == null) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? '&' : '?') + "uid=" + Uri.encode(userId);
	}

	/** The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? -1 : info.getType();
	}
}
