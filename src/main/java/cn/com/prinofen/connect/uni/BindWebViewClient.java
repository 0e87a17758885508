package cn.com.prinofen.connect.uni;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the binding pages inside the screen's WebView. Once a page of the binding flow leads back
 * outside the web (another scheme, such as the client's own), the binding is over: the screen
 * returns its result as the back key does.
 */
public class BindWebViewClient extends WebViewClient {

	private final BindServiceWebViewActivity activity;

	public BindWebViewClient(BindServiceWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			view.loadUrl(url);
		} else {
			activity.setResult(BindServiceWebViewActivity.BINGSERVICEWEBVIEWACT);
			activity.finish();
		}
		return true;
	}
}
