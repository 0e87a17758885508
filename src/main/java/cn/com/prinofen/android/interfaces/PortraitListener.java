package cn.com.prinofen.android.interfaces;

import android.graphics.Bitmap;

/**
 * Told when the portrait of a uri has been loaded or refreshed.
 */
public interface PortraitListener {

	void onPortraitRefreshed(String uri, Bitmap bitmap);
}
