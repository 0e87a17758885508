package cn.com.prinofen.connect.uni.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.com.prinofen.connect.uni.service.ConnectManager;

/**
 * Shows the downloaded original of a photo in the ShowPopupWindow, unless it was closed meanwhile.
 */
public class CompleteRunnable implements Runnable {

	private final ShowPopupWindow window;

	public CompleteRunnable(ShowPopupWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		window.progressBar.setVisibility(View.GONE);
		if (window.isDismiss || window.resource == null) {
			return;
		}
		Bitmap bitmap = ConnectManager.getInstance().getResourceHolder().loadBitmap(window.resource);
		ImageView imageView = (ImageView) window.getContentView().findViewById(android.R.id.icon);
		if (bitmap != null && imageView != null) {
			window.bitmap = bitmap;
			imageView.setImageBitmap(bitmap);
		}
	}
}
