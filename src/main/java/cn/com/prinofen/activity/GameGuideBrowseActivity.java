/*
 * Shows one game guide page in a WebView, loading the URL from the "guideURL" intent extra. A
 * progress dialog shows when a page starts and is dismissed when it finishes. A load error swaps
 * the WebView for the failed image, and an SSL error cancels the request. JavaScript is on and
 * caching is off before the load begins.
 */
package cn.com.prinofen.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.ProgressDialogF;

/**
 * 展现攻略详情
 * 
 */
public class GameGuideBrowseActivity extends BaseActivity {
    private WebView mWebView;
    private String guideURL;
    private ProgressDialogF mProgressDialogF;
    private TextView mTextView;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.game_guide_browse);

	setTitle("攻略");

	guideURL = getIntent().getStringExtra("guideURL");
	PrinofenLog.log("sasha", guideURL);
	mWebView = (WebView) findViewById(R.id.game_guide_webwiew);
	mImageView = (ImageView) findViewById(R.id.failedview);
	mProgressDialogF = new ProgressDialogF(this);
	mProgressDialogF.setMessage("加载中，请稍后...");

	// The client is set before loadUrl so the first page's start, finish and error callbacks reach
	// it.
	mWebView.setWebViewClient(new WebViewClient() {

	    // 指定页面开始时调用
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Shown at each page start; onPageFinished dismisses it.
		mProgressDialogF.show();
	    }

	    // 指定页面完成时调用
	    @Override
	    public void onPageFinished(WebView view, String url) {
		if (null != mProgressDialogF && mProgressDialogF.isShowing()) {
		    mProgressDialogF.dismiss();
		}
	    }

	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler,
		    SslError error) {
		// cancel() stops loading a page whose certificate check failed instead of going on.
		handler.cancel();
	    }
	    
	    @Override
	    public void onReceivedError(WebView view,
		    int errorCode,
		    String description,
		    String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The failed image replaces the WebView, and nothing on this page shows the WebView again.
		mImageView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
	    }
	    
	});

	// All settings are applied before loadUrl, so they already hold for the first request.
	mWebView.getSettings().setJavaScriptEnabled(true);
	// 强制不使用缓存
	mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	// 显示网络图片
	mWebView.getSettings().setBlockNetworkImage(false);
	mWebView.getSettings().setAppCacheEnabled(false);
	// 指定要显示的页面
	mWebView.loadUrl(guideURL);

    }

}
