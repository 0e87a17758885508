/*
 * Opens the URL from the "url" extra in a WebView, titled by the "title" extra or a default
 * string. Before loading, it appends the version, the client type and the URL-encoded account
 * credential as query parameters. Nothing loads unless checkStatus passes, which needs a non-empty
 * URL and an available network; otherwise switchLayout shows an error tip. LifeServiceClient moves
 * switchLayout through its loading, normal and error states, and keeps the ServiceObject bridge
 * attached only while navigating within the host of the original URL. The back key goes to the
 * activity while the title bar is visible, and to the page's JSCallbacker.back() when the bar is
 * hidden.
 */
package com.obvalin.beside.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BesideWebViewActivity extends BaseActivity {

	public static final String LIFE_SERVICE_URL = "url";
	public static final String LIFE_SERVICE_TITLE = "title";

	public static final String TAG = BesideWebViewActivity.class.getSimpleName();

	private String mUrl;
	private String mTitle;
	private WebView mWv;
	private ProgressBar mProgress;
	private TextView mErrorTip;

	/**
	 * Views that switchLayout can show: the error tip with one of two messages, the page alone, or
	 * the progress bar alone.
	 */
	public static final int TYPE_NO_DATA = 0;
	public static final int TYPE_NO_NETWORK = 1;
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_LOADING = 3;
	private WebSettings mWvSettings;

	/**
	 * The credential is appended straight after "c=". For example, version 1.0 gives
	 * "version=1.0&clienttype=16&c=" followed by the encoded credential.
	 */
	private String mSuffix = "version=" + Config.VERSION_NAME + "&clienttype="
			+ "16" + "&c=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_life_service_layout);
		mContext = this;
		// 右侧添加部分不显示
		mTitleRightView.setVisibility(View.INVISIBLE);
		mUrl = super.getIntent().getStringExtra(LIFE_SERVICE_URL);
		mTitle = super.getIntent().getStringExtra(LIFE_SERVICE_TITLE);

		initView();
		if (mTitle == null)
			mTitle = getString(R.string.find_navigation_beside_service_prompt);
		setTitle(mTitle);

		mWvSettings = mWv.getSettings();
		mWvSettings.setJavaScriptEnabled(true);
		mWvSettings.setBuiltInZoomControls(true);
		mWvSettings.setDomStorageEnabled(true);

		mWv.setWebViewClient(new LifeServiceClient());

		mServiceObject = new ServiceObject();
		mWv.addJavascriptInterface(mServiceObject, "ServiceObject");
		if (checkStatus()) {
			if (Account.getCredential() != null) {
				try {
					if (mUrl.contains("?"))
						mUrl += "&"
								+ mSuffix
								+ URLEncoder.encode(Account.getCredential(),
										"utf-8");
					else
						mUrl += "?"
								+ mSuffix
								+ URLEncoder.encode(Account.getCredential(),
										"utf-8");

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}
			mWv.loadUrl(mUrl);

		}

	}

	/**
	 * check the param and status
	 * 
	 * @return true|false
	 */
	private boolean checkStatus() {
		boolean isPrepareSet = false;
		if (TextUtils.isEmpty(mUrl)) {
			switchLayout(BesideWebViewActivity.TYPE_NO_DATA);
		} else {
			isPrepareSet = true;
		}

		// The network check runs after the URL check and overrides it. An empty URL while offline
		// shows the no-network tip, and a valid URL while offline still returns false.
		if (!NetworkHelpers.isNetworkAvailable(mContext)) {
			switchLayout(BesideWebViewActivity.TYPE_NO_NETWORK);
			isPrepareSet = false;
		}
		return isPrepareSet;
	}

	private ServiceObject mServiceObject;

	private class ServiceObject {
		public String getCredential() {
			LogSystem.i(TAG, "--->> ServiceObject.getCredential");
			return Account.getCredential();
		}

		/**
		 * Bridge calls arrive on a background thread, so finish() is posted to the UI thread.
		 */
		public void finishWebview() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LogSystem
							.i(TAG, "--->> ServiceObject.finishWebview().");
					BesideWebViewActivity.this.finish();
				}
			});
		}
	}

	private void initView() {
		mErrorTip = (TextView) findViewById(R.id.beside_life_service_tip_id);
		mWv = (WebView) findViewById(R.id.beside_life_service_content_wv_id);
		mProgress = (ProgressBar) findViewById(R.id.beside_life_service_progress_id);
	}

	/**
	 * Switch the layout
	 * 
	 * @param type
	 */
	private void switchLayout(int type) {
		if (type == TYPE_NO_DATA) {
			mWv.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			mErrorTip.setVisibility(View.VISIBLE);
			mErrorTip.setText(getString(R.string.beside_life_service_no_data));
		} else if (type == TYPE_NO_NETWORK) {
			mWv.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			mErrorTip.setVisibility(View.VISIBLE);
			mErrorTip.setText(getString(R.string.toast_no_neetwork));
		} else if (type == TYPE_NORMAL) {
			mWv.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mErrorTip.setVisibility(View.GONE);
		} else if (type == TYPE_LOADING) {
			mWv.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mErrorTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// The visibility of the title bar decides who handles back: the activity while the bar is
		// shown, the page script while it is hidden.
		if (mTitleBarView.getVisibility() == View.VISIBLE){
			LogSystem.i(TAG, "--->> android onBackPressed.");
			super.onBackPressed();
		}
		else{
			LogSystem.i(TAG, "--->> js onBackPressed.");
			mWv.loadUrl("javascript:window.JSCallbacker.back()");
		}
	}

	private class LifeServiceClient extends WebViewClient {

		/**
		 * Set by onReceivedError and cleared at every page start, so the onPageFinished of a
		 * failed load does not replace the error tip with the page.
		 */
		private boolean mLoadFailed;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Hosts are compared without regard to case. mUrl still has its original host after
			// the parameters are appended. An added interface becomes visible to script only on
			// the next load, which is why it is changed before loadUrl.
			String host = Uri.parse(url).getHost();
			if (host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost()))
				mWv.addJavascriptInterface(mServiceObject, "ServiceObject");
			else
				mWv.removeJavascriptInterface("ServiceObject");
			mWv.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mLoadFailed = false;

			switchLayout(BesideWebViewActivity.TYPE_LOADING);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!mLoadFailed)
				switchLayout(BesideWebViewActivity.TYPE_NORMAL);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mLoadFailed = true;
			// Tells an offline failure apart from any other load error, which is shown as the
			// no-data tip.
			if (!NetworkHelpers.isNetworkAvailable(mContext))
				switchLayout(BesideWebViewActivity.TYPE_NO_NETWORK);
			else
				switchLayout(BesideWebViewActivity.TYPE_NO_DATA);

		}

	}
}
