package cn.com.prinofen.connect.uni;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the title of the binding page in place of the loading text once it is known.
 */
public class BindWebChromeClient extends WebChromeClient {

	private final BindServiceWebViewActivity activity;

	public BindWebChromeClient(BindServiceWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
