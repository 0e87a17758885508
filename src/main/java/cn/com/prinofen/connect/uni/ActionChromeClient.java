package cn.com.prinofen.connect.uni;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading progress and the title of the campaign page.
 */
public class ActionChromeClient extends WebChromeClient {

	private final ActionWebViewActivity activity;

	public ActionChromeClient(ActionWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
