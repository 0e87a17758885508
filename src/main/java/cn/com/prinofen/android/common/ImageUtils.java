package cn.com.prinofen.android.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as the client sends them.
 */
public class ImageUtils {

	/** The picture compressed in the format, at full quality */
	public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}
}
