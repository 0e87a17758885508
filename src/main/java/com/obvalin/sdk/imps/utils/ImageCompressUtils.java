/*
 * Writes a JPEG copy of an image, lowering quality until it fits a size limit in KB. The work is
 * skipped when the target file already has content.
 */
package com.obvalin.sdk.imps.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressUtils {

	/**
	 * 压缩
	 * @param ysfilename 原文件目录
	 * @param myfilename 存放目录
	 */
	public static boolean createImageCompress(String ysfilename , String myfilename, int size)
	{
		boolean result = false;
		try {
			
			File targetFile = new File(myfilename);
			if (!targetFile.exists() || targetFile.length() <= 0) {
				Bitmap b = BitmapFactory.decodeFile(ysfilename);
				if (b == null) {
					return false;
				}
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				int options = 100;

				b.compress(Bitmap.CompressFormat.JPEG, 100, output);
				// Integer division rounds down, e.g. 2047 bytes is 1 KB. Quality drops 90, 80, ...
				// 0, so there are at most ten re-encodes. The last output is written even if it is
				// still too large.
				int klen = output.toByteArray().length / 1024;
				while (klen > size) { // 循环判断如果压缩后图片是否大于size(kb),大于继续压缩
					if (options >= 10) {
						output.reset(); // 重置baos即清空baos
						options = options - 10;
						b.compress(Bitmap.CompressFormat.JPEG, options, output);
					} else {
						break;
					}
					klen = output.toByteArray().length / 1024;
				}
				targetFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(myfilename);
				try {
					fos.write(output.toByteArray());
					fos.flush();
				} finally {
					fos.close();
				}
			}

			// Also true when the target already existed; false when the source does not decode or
			// after an IOException.
			result = true;
		} catch (IOException e) {
		}
		return result;
	}
}
