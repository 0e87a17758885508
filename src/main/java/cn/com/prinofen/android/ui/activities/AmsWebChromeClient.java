package cn.com.prinofen.android.ui.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the load progress of the browser screen's page as a percentage, and hides it when the page is in.
 */
class AmsWebChromeClient extends WebChromeClient {

	final AmsBrowserActivity activity;

	AmsWebChromeClient(AmsBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.mTextViewProgresSmall.setText(newProgress + "%");
		activity.mViewProgresSmall.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
