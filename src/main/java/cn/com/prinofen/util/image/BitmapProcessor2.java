/*
 * A single hook that turns a source bitmap into a processed bitmap.
 */
package cn.com.prinofen.util.image;

import android.graphics.Bitmap;

public interface BitmapProcessor2 {

	Bitmap doProcess(Bitmap src);

}
