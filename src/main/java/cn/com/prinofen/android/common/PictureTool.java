/*
 * Draws parts of bitmaps and outlined text through Canvas clipping and offsets, and encodes a
 * Bitmap as JPEG bytes. Two helpers draw on a Canvas they are given; the others create a new
 * Canvas and Paint on each call. Only bitmapToByteArray is public.
 */
package cn.com.prinofen.android.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public final class PictureTool {

	/**
	 * 切割位图资源
	 */
	private static void drawCutBitmap(Canvas g, Paint paint, Bitmap imgBit, int x, int y, int w, int h, int line, int row) {
		g.clipRect(x, y, x + w, h + y);

		g.drawBitmap(imgBit, x - line * w, y - row * h, paint);
		
		g.restore();
	}

	/**
	 * 把图片切成多块，显示其中某一块
	 */
	private static void drawCutBitmap(int left, int top, Bitmap src, int sumImgs, int imgIndex) {

		try {
			Canvas g = new Canvas();
			Paint paint = new Paint();

			// Cells form one row of equal width; imgIndex is 1-based, so index 1 maps to column 0.
			int w = src.getWidth() / sumImgs;
			int h = src.getHeight();
			// 计算显示的单元格
			int line = imgIndex - 1;
			int row = 0;
			drawCutBitmap(g, paint, src, left, top, w, h, line, row);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 显示文字
	 */
	private static void drawText(String strMsg, Canvas g, Paint paint, int setx, int sety, int fg, int bg) {
		paint.setColor(bg);
		
		// Four copies in bg, shifted one pixel right, up, down and left, then one copy in fg on
		// top, give a one-pixel outline.
		g.drawText(strMsg, setx + 1, sety, paint); // 右移
		g.drawText(strMsg, setx, sety - 1, paint); // 上移
		g.drawText(strMsg, setx, sety + 1, paint); // 下移
		g.drawText(strMsg, setx - 1, sety, paint); // 左移

		paint.setColor(fg);
		g.drawText(strMsg, setx, sety, paint);
		
		g.restore();
	}

	/******************************************************************************************************/

	/**
	 * 给图片增加水印（使水印依附 在原图片上）
	 */
	private static void drawAdhereBitmap(int left, int top, Bitmap targetBm, Bitmap watermark) {
		try {
			Canvas g = new Canvas();
			Paint paint = new Paint();

			int targetBmW = targetBm.getWidth();
			int targetBmH = targetBm.getHeight();

			int watermarkW = watermark.getWidth();
			int watermarkH = watermark.getHeight();

			// Places the watermark so its bottom-right corner meets the target's.
			int watermarkX = left + targetBmW - watermarkW;
			int watermarkY = top + targetBmH - watermarkH;

			g.clipRect(left, top, targetBmW, targetBmH);
			g.drawBitmap(targetBm, left, top, paint);
			g.drawBitmap(watermark, watermarkX, watermarkY, paint);
			
			g.restore();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 给图片的右边增加水印（此方法只能适用于统一指定高度的水印）
	 */
	private static void drawAppendBitmap(int left, int top, Bitmap follow, int followNums) {
		if (follow == null || followNums == 0) {
			return;
		}
		try {
			Canvas g = new Canvas();
			Paint paint = new Paint();

			int x = left;
			int y = top;

			int w = follow.getWidth();
			int h = follow.getHeight();

			// 在跟随图片总的宽度一致情况下
			// 追加水印起始位置为左上角,后续图片在此基准上进行绘制
			g.clipRect(x, y, (followNums - 1) * w + x, h + y);
			for (int i = 0; i < followNums; i++) {
				g.drawBitmap(follow, w * followNums + x, y, paint);
			}
			
			g.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 将Bitmap转换为字节数组
	 * 
	 * @param img
	 * @return
	 */
	public static byte[] bitmapToByteArray(Bitmap img) {
		byte[] b = null;
		// The initial buffer size of w*h*4 bytes fits ARGB_8888 pixels. JPEG output has no alpha
		// channel, and quality 100 is the maximum.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(img.getWidth() * img.getHeight() * 4);
		try {
			img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			b = baos.toByteArray();
			baos.flush();
			baos.close();
		} catch (IOException e) {
			b = null;
		}
		return b;
	}
}
