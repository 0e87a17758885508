package cn.com.prinofen.android.ui.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the pages of the browser screen: links stay in the screen (files to download go to the
 * system browser), the tool bar shows while a page loads, and after the second error in a row the
 * screen shows its empty view instead of reloading.
 */
class AmsWebViewClient extends WebViewClient {

	/** Errors in a row after which the page is no longer reloaded */
	private static final int MAX_ERROR_COUNT = 2;

	final AmsBrowserActivity activity;

	AmsWebViewClient(AmsBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("javascript:")) {
			if (lower.endsWith(".apk") || lower.endsWith(".jad") || lower.endsWith(".jar")) {
				activity.downloadBySystemBrowser(url);
			} else {
				activity.loadUrl(url);
			}
		} else {
			activity.downloadBySystemBrowser(url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.mIsLoading = true;
		activity.mViewProgresSmall.setVisibility(View.VISIBLE);
		activity.showToolBar();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.mIsLoading = false;
		activity.mViewProgresSmall.setVisibility(View.GONE);
		activity.mButtonBackward.setEnabled(view.canGoBack());
		activity.mButtonForward.setEnabled(view.canGoForward());
		if (activity.mErrorCount == 0) {
			activity.mLayoutEmpty.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.mErrorCount++;
		if (activity.mErrorCount < MAX_ERROR_COUNT) {
			view.reload();
		} else {
			view.setVisibility(View.INVISIBLE);
			activity.mLayoutEmpty.setVisibility(View.VISIBLE);
		}
	}
}
