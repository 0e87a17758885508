package cn.com.prinofen.connect.uni.ui;

import android.graphics.Bitmap;
import cn.com.prinofen.connect.uni.model.ConnectResource;

/**
 * Gives an AsyncImageView the image of its resource: getBitmap only when it is there, requestBitmap also starting its download.
 */
public interface ImageHandler {
	Bitmap getBitmap(ConnectResource resource);

	Bitmap requestBitmap(ConnectResource resource);
}
