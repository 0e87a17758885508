package cn.com.prinofen.connect.uni.adapter;

import android.graphics.Bitmap;

import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.ui.ImageHandler;

/**
 * Gives the images of the avatars of the comment list from the adapter's cache: getBitmap reads the file and starts the
 * download of a missing one, requestBitmap takes only what is in memory (while the list scrolls).
 */
public class CommentImageHandler implements ImageHandler {

	private final CommentListAdapter adapter;

	public CommentImageHandler(CommentListAdapter adapter) {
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
