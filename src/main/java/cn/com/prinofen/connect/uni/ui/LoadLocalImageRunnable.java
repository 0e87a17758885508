package cn.com.prinofen.connect.uni.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.prinofen.connect.uni.model.Photo;
import cn.com.prinofen.connect.uni.service.ConnectManager;

/**
 * Shows the thumbnail of a photo, now in its file, in its image of a FeedImageGridView.
 */
public class LoadLocalImageRunnable implements Runnable {

	private final FeedImageGridView view;
	private final Photo photo;
	private final ImageView imageView;

	public LoadLocalImageRunnable(FeedImageGridView view, Photo photo, ImageView imageView) {
		this.view = view;
		this.photo = photo;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = ConnectManager.getInstance().getResourceManager()
				.loadBitmap(photo.getThumbnail());
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			view.invalidate();
		}
	}
}
