package cn.com.prinofen.connect.uni.ui;

import cn.com.prinofen.connect.uni.model.DownloadStatus;

/**
 * Shows how far the download of a photo's original has got on the ShowPopupWindow's progress bar.
 */
public class StatusRunnable implements Runnable {

	private final ShowPopupWindow window;
	private final DownloadStatus status;

	public StatusRunnable(ShowPopupWindow window, DownloadStatus status) {
		this.window = window;
		this.status = status;
	}

	@Override
	public void run() {
		if (status.getTotal() > 0) {
			window.progressBar.setIndeterminate(false);
			window.progressBar.setMax(status.getTotal());
			window.progressBar.setProgress(status.getDownloaded());
		} else {
			window.progressBar.setIndeterminate(true);
		}
	}
}
