package cn.com.prinofen.connect.uni.adapter;

import android.graphics.Bitmap;

import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.ui.ImageHandler;

/**
 * Gives the images of the author portraits of a feed list from the adapter's cache: getBitmap reads the file and starts the
 * download of a missing one, requestBitmap takes only what is in memory (while the list scrolls).
 */
public class PortraitHandler implements ImageHandler {

	private final FeedListAdapter adapter;

	public PortraitHandler(FeedListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Bitmap getBitmap(ConnectResource resource) {
		return adapter.mCache.loadBitmap(resource);
	}

	@Override
	public Bitmap requestBitmap(ConnectResource resource) {
		return adapter.mCache.getCachedBitmap(resource);
	}
}
