/*
 * Loads the URL from the launching intent into a WebView with JavaScript and zoom turned on, after
 * clearing all cookies. Back hands a fixed result code to the caller.
 */
package cn.com.prinofen.connect.uni;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.RequestResult;

public class BindServiceWebViewActivity extends TitleActivity {

	WebView  webView;
	/**
	 * BindServiceActivity reloads its list when this result code comes back.
	 */
	public static final  int  BINGSERVICEWEBVIEWACT=12;
	@Override
	protected View preInfoView() {
		webView = new WebView(this);
		return webView;
	}

	@Override
	protected int getCountTAG() {
		return 2;
	}



	@Override
	protected void onRequestSuccess(int requestCallid, RequestResult obj) {

	}

	@Override
	protected void onRequestFail(int requestCallid, ConnectException2 error) {

	}

	@Override
	protected void initView() {
	  // The intent must carry data; a null Uri would throw at loadUrl.
	  Uri data = getIntent().getData();
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing every cookie means the page never starts from an earlier web session.
		cookieManager.removeAllCookie();
	  webView.getSettings().setJavaScriptEnabled(true);
	  webView.getSettings().setSupportZoom(true);
	  webView.getSettings().setBuiltInZoomControls(true);
	  webView.setWebViewClient(new BindWebViewClient(this));
	  webView.setWebChromeClient(new BindWebChromeClient(this));
	  
	  webView.loadUrl(data.toString());
	  setTitle(R.string.uni_webviewloading_str);

	}

	@Override
	protected void initDate() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before finish, and the key event is still passed to super.
			BindServiceWebViewActivity.this
					.setResult(BindServiceWebViewActivity.BINGSERVICEWEBVIEWACT);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
