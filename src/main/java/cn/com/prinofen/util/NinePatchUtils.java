/*
 * Turns raw nine-patch images, with their one-pixel marker border, into stretchable drawables for
 * message bubbles and caches them. decodeFile() reads the file. computeChunk() scans the top and
 * left border lines into stretch divisions, and writePadding() scans the bottom and right lines
 * into padding. decodeStream() then crops the border and attaches the chunk to the bitmap by
 * reflection. loadNinePatch() builds the normal drawable, loadDrawable() a darkened one for the
 * pressed state, and setBackground() combines them in a StateListDrawable. Drawables live in one
 * static LruCache keyed by path plus message uuid.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.util.LruCache;
import android.view.View;

import cn.com.prinofen.PrinofenLog;

import com.obvalin.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 用来解析 .9格式的图片信息 什么是.9格式？ 就是一种可以让图片拉伸变化大小的图片格式
 * 
 * 
 */
public class NinePatchUtils {
	private static final String tag = NinePatchUtils.class.getSimpleName();
	private static boolean debug = false;
	/**
	 * Holds up to 128 entries, because sizeOf falls back to LruCache's default of one per entry.
	 */
	private static LruCache<String, Drawable> memoryCache;
	static {
		if (memoryCache == null) {
			memoryCache = new LruCache<String, Drawable>(128) {

				@Override
				protected void entryRemoved(boolean evicted, String key, Drawable oldValue, Drawable newValue) {
					notifyRemoved(evicted, key, oldValue, newValue);
				}

				@Override
				protected int sizeOf(String key, Drawable value) {
					return measureEntry(key, value);
				}

				protected void notifyRemoved(boolean evicted, String key, Drawable oldValue, Drawable newValue) {
					super.entryRemoved(evicted, key, oldValue, newValue);
				};

				protected int measureEntry(String key, Drawable value) {
					log("the put count:" + this.putCount() + "\t\n the bubble Drawable number:" + (this.size() + 1));
					return super.sizeOf(key, value);
				};
			};
		}

	}

	/**
	 * 解析图片,并将它转为可拉伸的drawable
	 * 
	 * @param context
	 * 
	 * @param bubblePath
	 *            路径
	 * @return 可拉伸 的drawable
	 */
	public static Drawable loadNinePatch(Context context, String bubblePath, String msgUuid) {
		Drawable drawable = null;
		try {
			// The key is the path plus the uuid, so each message gets its own drawable even when
			// the image file is shared.
			drawable = getCache(bubblePath + msgUuid);
			if (drawable == null) {
				Bitmap b = decodeFile(bubblePath);
				// A bitmap without a chunk is neither cached nor returned, so the result stays
				// null.
				if (b.getNinePatchChunk() != null) {
					Rect r = new Rect();
					readPadding(b.getNinePatchChunk(), r);
					drawable = new NinePatchDrawable(context.getResources(), b, b.getNinePatchChunk(), r, null);
					putCache(bubblePath + msgUuid, drawable);
					logChunk(b, msgUuid);
				}
			}
		} catch (IOException e) {
			PrinofenLog.error("NinePatchUtils.decodeDrawableFromOtherResour()---> IOException:\n\t", e.toString() + "\n\t tBUBBLE PATH:" + bubblePath);
		} catch (OutOfMemoryError e) {
			// On out-of-memory the whole cache is emptied and a collection is requested; the
			// method still returns null.
			clearCache();
			System.gc();
			PrinofenLog.error("NinePatchUtils.decodeDrawableFromOtherResour()--->  OutOfMemoryError:\n\t", e.toString() + "\n\t tBUBBLE PATH:" + bubblePath);
		} catch (Exception e) {
			PrinofenLog.error("NinePatchUtils.decodeDrawableFromOtherResour()--->  Exception:\n\t", e.toString() + "\n\t BUBBLE PATH:" + bubblePath);
		}
		return drawable;
	}

	/**
	 * 解析 inputStream
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static Bitmap decodeStream(InputStream is) throws Exception {
		Bitmap b = BitmapFactory.decodeStream(is);
		// The chunk is computed from the full bitmap, border included, so the image must be at
		// least 3 pixels wide and high.
		byte[] c = computeChunk(b);
		if (NinePatch.isNinePatchChunk(c)) {
			// Cuts off the one-pixel border; the chunk is stored in the private mNinePatchChunk
			// field so that getNinePatchChunk() returns it.
			Bitmap m = Bitmap.createBitmap(b, 1, 1, b.getWidth() - 2, b.getHeight() - 2);
			b.recycle();
			Field field = m.getClass().getDeclaredField("mNinePatchChunk");
			field.setAccessible(true);
			field.set(m, c);
			return m;
		}
		return b;
	}

	/**
	 * 解析文件
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Bitmap decodeFile(String uri) throws Exception {
		InputStream is = new FileInputStream(uri);
		Bitmap bitmap;
		try {
			bitmap = decodeStream(is);
		} finally {
			// The stream is closed even when decoding throws.
			is.close();
		}
		return bitmap;
	}

	/**
	 * 读取b.9 图片四边padding信息的值
	 * 
	 * @param chunk
	 * @param rect
	 */
	public static void readPadding(byte[] chunk, Rect rect) {
		// Padding is stored as little-endian ints at bytes 12, 16, 20 and 24 of the chunk, where
		// writePadding puts it.
		rect.left = readInt(chunk, 12);
		rect.right = readInt(chunk, 16);
		rect.top = readInt(chunk, 20);
		rect.bottom = readInt(chunk, 24);
	}

	/**
	 * 该接口用来读取图片-》判断如何拉伸-》并将结果写入byte[内存]为下次加载使用
	 * 
	 * @param b
	 * @return
	 * @throws IOException
	 */
	// For every stretchable region defined for a 9-patch file, write to the chunk:
	// a. int32_t xDiv1;
	// b. int32_t xDiv2;
	// For every stretchable region defined for a 9-patch file, write to the chunk:
	// a. int32_t yDiv1;
	// b. int32_t yDiv2;
	// c. For every padding region defined for a 9-patch file, write to the chunk:
	// d. int32_t paddingLeft, paddingRight;
	// e. int32_t paddingTop, paddingBottom;
	public static byte[] computeChunk(Bitmap b) throws IOException {
		int w = b.getWidth();
		int h = b.getHeight();
		boolean check;
		int x;
		int[] ab;
		ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
		// 32 zero bytes reserve the header: the counts go in bytes 0 to 3 and the four padding
		// ints at 12 to 24; the divisions follow from byte 32.
		for (int i = 0; i < 32; i++) {
			outputstream.write(0);
		}

		/**
		 * 计算顶部条子相关信息
		 */
		int xDivs = 0;
		ab = new int[w - 2];
		b.getPixels(ab, 0, w, 1, 0, w - 2, 1);

		check = ab[0] == 0xFF000000;
		int start = check ? 1 : 0;

		check = ab[ab.length - 1] == 0xFF000000;
		int stop = check ? 1 : 0;
		x = 0;
		int[] row = ab;
		int xTemp = ab.length;
		// A division is written at each index where the pixel differs from the previous one,
		// starting from 0. Example: the row 0,0,B,B,0, with B the opaque black marker, gives
		// divisions 2 and 4.
		for (int y = 0; y < xTemp; y++) {
			int j = row[y];
			if (x != j) {
				xDivs++;
				writeInt(outputstream, y);
				x = j;
			}
		}
		// A marker that reaches the last pixel is closed with the row length as its end.
		if (stop != 0) {
			xDivs++;
			writeInt(outputstream, ab.length);
		}

		// Regions are the divisions plus one, less one for each side where a marker touches the
		// edge; in the example, 2 divisions give 3 columns.
		int xDiv = xDivs + 1;
		if (start != 0) {
			xDiv--;
		}
		if (stop != 0) {
			xDiv--;
		}
		// 获取竖的来得出高度有关的匹配结构
		/**
		 * 计算左边条子相关信息
		 */
		int yDivs = 0;
		ab = new int[h - 2];
		// The same scan runs down the left border column, pixels 1 to h-2, and its divisions are
		// written after the x divisions.
		b.getPixels(ab, 0, 1, 0, 1, 1, h - 2);
		check = ab[0] == 0xFF000000;

		start = check ? 1 : 0;
		check = ab[ab.length - 1] == 0xFF000000;

		stop = check ? 1 : 0;
		xTemp = 0;
		for (int heightCount = 0; heightCount < ab.length; heightCount++) {
			int width = ab[heightCount];
			if (xTemp != width) {
				yDivs++;
				writeInt(outputstream, heightCount);
				xTemp = width;
			}
		}
		if (stop != 0) {
			yDivs++;
			writeInt(outputstream, ab.length);
		}
		int height = yDivs + 1;
		if (start != 0) {
			height--;
		}
		if (stop != 0) {
			height--;
		}
		// 只看出来有多少长短的堆叠
		for (int divCountCount = 0; divCountCount < xDiv * height; divCountCount++) {
			writeInt(outputstream, 1);
		}

		byte[] c = outputstream.toByteArray();
		// The counts are stored as single bytes, so each cast keeps only the low 8 bits.
		c[0] = (byte) 1;
		c[1] = (byte) xDivs;
		c[2] = (byte) yDivs;
		c[3] = (byte) ((height) * xDiv);

		writePadding(b, c);
		return c;
	}

	/**
	 * 计算出底部与右部的padding 信息
	 * 
	 * @param b
	 * @param c
	 */
	private static void writePadding(Bitmap b, byte[] c) {
		int x;
		int[] ab;
		ab = new int[b.getWidth() - 2];
		// The bottom border row between the corners gives the left and right padding.
		b.getPixels(ab, 0, ab.length, 1, b.getHeight() - 1, ab.length, 1);
		for (x = 0; x < ab.length; x++) {
			if (0xFF000000 == ab[x]) {
				writeIntAt(c, 12, x);
				break;
			}
		}

		for (x = ab.length - 1; x >= 0; x--) {
			if (0xFF000000 == ab[x]) {
				// Right padding is counted from the last marker: with 10 pixels and the last
				// marker at 7, it is 10 - 7 - 2 = 1.
				writeIntAt(c, 16, ab.length - x - 2);
				break;
			}
		}

		ab = new int[b.getHeight() - 2];
		// The right border column gives the top and bottom padding the same way; with no marker, a
		// value stays 0.
		b.getPixels(ab, 0, 1, b.getWidth() - 1, 1, 1, ab.length);

		for (x = 0; x < ab.length; x++) {
			if (0xFF000000 == ab[x]) {
				writeIntAt(c, 20, x);
				break;
			}
		}
		for (x = ab.length - 1; x >= 0; x--) {
			if (0xFF000000 == ab[x]) {
				writeIntAt(c, 24, ab.length - x - 2);
				break;
			}
		}
	}

	/**
	 * 写入byte[] 形成可插入到生成的byte[]
	 * 
	 * @param os
	 * @param x
	 * @throws IOException
	 */
	private static void writeInt(OutputStream os, int x) throws IOException {
		// Little-endian: 300 is written as the bytes 44, 1, 0, 0, and readInt reverses this.
		os.write((x >> 0) & 0xff);
		os.write((x >> 8) & 0xff);
		os.write((x >> 16) & 0xff);
		os.write((x >> 24) & 0xff);
	}

	private static void writeIntAt(byte[] c, int pos, int x) {
		c[pos + 0] = (byte) (x >> 0);
		c[pos + 1] = (byte) (x >> 8);
		c[pos + 2] = (byte) (x >> 16);
		c[pos + 3] = (byte) (x >> 24);
	}

	private static int readInt(byte[] b, int offset) {
		int v = 0;
		v = v | (b[offset + 0] & 0xff) << 0;
		v = v | (b[offset + 1] & 0xff) << 8;
		v = v | (b[offset + 2] & 0xff) << 16;
		v = v | (b[offset + 3] & 0xff) << 24;
		return v;
	}

	public static void logChunk(Bitmap b, String msgUuid) {
		if (debug) {
			byte[] chunk = b.getNinePatchChunk();
			if (chunk == null) {
				PrinofenLog.debug(tag,",MSG_ID:" + msgUuid + "====>can't find chunk info from this bitmap(" + b + ")");
			} else {
				// Header bytes 1 to 3 hold the x division, y division and region counts that the
				// loops below read, starting at byte 32.
				int ox = (int) chunk[1];
				int oy = (int) chunk[2];
				int color = (int) chunk[3];

				StringBuilder sb = new StringBuilder();
				int left = readInt(chunk, 12);
				int right = readInt(chunk, 16);
				int top = readInt(chunk, 20);
				int bottom = readInt(chunk, 24);
				sb.append("MSG_ID:=" + msgUuid);
				sb.append("\r\n");
				sb.append("peddingLeft=" + left);
				sb.append("\r\n");
				sb.append("paddingRight=" + right);
				sb.append("\r\n");
				sb.append("paddingTop=" + top);
				sb.append("\r\n");
				sb.append("paddingBottom=" + bottom);
				sb.append("\r\n");
				sb.append("x info=");

				for (int i = 0; i < ox; i++) {
					int temp = readInt(chunk, 32 + i * 4);
					sb.append("," + temp);
				}

				sb.append("\r\n");
				sb.append("y info=");
				for (int i = 0; i < oy; i++) {
					int dd = ox * 4;
					int temp = readInt(chunk, 32 + dd + i * 4);
					sb.append("," + temp);
				}

				sb.append("\r\n");
				sb.append("color info=");
				for (int i = 0; i < color; i++) {
					int dd = ox * 4 + oy * 4;
					int temp = readInt(chunk, 32 + dd + i * 4);
					sb.append("," + temp);
				}
				log(" :9path Image" + sb.toString());
			}
		}
	}

	/**
	 * 给一个view设置可拉伸的九图，若没有找到默认的，将直接在此源头上解析尺寸配置对应内存过程
	 * 
	 * @param context
	 * @param v
	 * @param normalnpd
	 *            normal state
	 * @param pressednpd
	 *            press state
	 * @param pressedPath
	 *            press路径
	 * @param nPath
	 *            normal路径
	 * @param msgUuid
	 *            消息的uuid
	 */
	public static boolean setBackground(Context context, View v, NinePatchDrawable normalnpd, Drawable pressednpd, String pressedPath,
			String nPath, String msgUuid) {
		boolean result = false;
		try {
			// 先从全局 LruCache 取出，没有则在这里解析
			pressednpd = pressednpd == null ? getCache(nPath + msgUuid + "_pressed") : pressednpd;
			pressednpd = pressednpd == null ? loadDrawable(context, pressedPath) : pressednpd;
			if (pressednpd == null) {
				// With no pressed image, the normal drawable alone is set and the call still
				// reports true.
				v.setBackgroundDrawable(normalnpd);
				result = true;
			} else {
				StateListDrawable bg = new StateListDrawable();
				// Order matters, since the first matching state set wins; the empty set placed
				// last is the fallback for every other state.
				bg.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_window_focused }, normalnpd);// 正常情况
				bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_window_focused }, pressednpd);// 按下情况
				bg.addState(new int[] {}, normalnpd);
				bg.setCallback(v);
				// This does nothing if the key is already cached, so a drawable passed in does not
				// replace a cached one.
				putCache(nPath + msgUuid + "_pressed", pressednpd);
				v.setBackgroundDrawable(bg);
				result = true;
			}
		} catch (Exception e) {
			PrinofenLog.error(tag, e.toString());
		}
		return result;
	}

	/**
	 * 解析出包工具形成的drawable
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static Drawable loadDrawable(Context context, String uri) {
		Drawable drawable = null;

		Bitmap bitmap = null;
		try {
			bitmap = decodeFile(uri);
		} catch (Exception e) {
			PrinofenLog.error(tag, e.toString());
		}
		if (bitmap != null) {
			byte[] chunk = null;
			// The dark copy is drawn without the chunk, so the chunk is read from the original and
			// passed to NinePatchDrawable explicitly; the original is recycled in both branches.
			Bitmap darkBitmap = toGrayscale(bitmap);
			if ((chunk = bitmap.getNinePatchChunk()) == null) {
				bitmap.recycle();
				drawable = null;
			} else {
				Rect rect = new Rect();
				readPadding(chunk, rect);
				bitmap.recycle();
				drawable = new NinePatchDrawable(context.getResources(), darkBitmap, chunk, rect, null);
			}
		} else {
			drawable = null;
		}
		return drawable;
	}

	/**
	 * 将图片颜色整体调暗
	 * 
	 * @param bmpOriginal
	 * @return
	 */
	private static Bitmap toGrayscale(Bitmap bmpOriginal) {
		Bitmap bmpGrayscale = null;
		try {
			int width, height;
			width = bmpOriginal.getWidth();
			height = bmpOriginal.getHeight();
			bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmpGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();

			// The matrix keeps each channel and subtracts 67 from red, green and blue while
			// leaving alpha alone, which darkens the image rather than removing its colour; the
			// method returns null if drawing fails.
			float[] array = { 1, 0, 0, 0, -67, 0, 1, 0, 0, -67, 0, 0, 1, 0, -67, 0, 0, 0, 1, 0 };
			cm.set(array);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			c.drawBitmap(bmpOriginal, 0, 0, paint);
		} catch (Exception e) {
			PrinofenLog.error(tag, e.toString());
		}
		return bmpGrayscale;
	}

	public static void putCache(String key, Drawable value) {
		// add data
		if (getCache(key) == null) {
			if (key != null && value != null) {
				memoryCache.put(key, value);
			}
		}
	}

	public static Drawable getCache(String key) {
		// A null or empty key gives null without touching the cache.
		return StringUtils2.isEmpty(key) ? null : memoryCache.get(key);
	}

	public static void clearCache() {
		if (memoryCache != null) {
			if (memoryCache.size() > 0) {
				log("mMemoryCache.size() " + memoryCache.size());
				// evictAll() passes each entry to entryRemoved; the size is logged before and
				// after only when debug is on.
				memoryCache.evictAll();
				log("mMemoryCache.size() " + memoryCache.size());
			}
			// The cache object is kept, so later loads can still use it.
		}
	}

	private static void log(String msg) {
		if (debug) {
			PrinofenLog.debug(tag, msg);
		}
	}
}
