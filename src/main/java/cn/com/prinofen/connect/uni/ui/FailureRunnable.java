package cn.com.prinofen.connect.uni.ui;

import android.view.View;
import android.widget.Toast;

import cn.com.prinofen.R;

/**
 * The original of a photo could not be downloaded: the ShowPopupWindow keeps its thumbnail and
 * says so.
 */
public class FailureRunnable implements Runnable {

	private final ShowPopupWindow window;

	public FailureRunnable(ShowPopupWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		window.progressBar.setVisibility(View.GONE);
		if (!window.isDismiss) {
			Toast.makeText(window.getContentView().getContext(), R.string.uni_networkerror,
					Toast.LENGTH_SHORT).show();
		}
	}
}
