package cn.com.prinofen.connect.uni.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.prinofen.connect.uni.model.BindingService;
import cn.com.prinofen.connect.uni.service.ConnectManager;

/**
 * Shows the icon of a service, now in its file, in its image of a BingServiceGridView.
 */
public class LoadImageRunnable implements Runnable {

	private final BingServiceGridView view;
	private final BindingService service;
	private final ImageView imageView;

	public LoadImageRunnable(BingServiceGridView view, BindingService service, ImageView imageView) {
		this.view = view;
		this.service = service;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = ConnectManager.getInstance().getResourceLoader()
				.getBitmap(service.getResource());
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			view.invalidate();
		}
	}
}
