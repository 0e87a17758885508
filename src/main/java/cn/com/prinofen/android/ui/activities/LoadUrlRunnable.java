package cn.com.prinofen.android.ui.activities;

/**
 * Loads a page into the browser screen's web view, on the view's own thread.
 */
class LoadUrlRunnable implements Runnable {

	final AmsBrowserActivity activity;

	final String url;

	LoadUrlRunnable(AmsBrowserActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		activity.mWebView.loadUrl(url);
	}
}
