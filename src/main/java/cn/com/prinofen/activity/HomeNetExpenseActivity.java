/*
 * Shows a web page in an embedded WebView, with the address chosen from a region code passed in
 * the starting intent. onCreate calls setUrl before loading, wires a refresh button that reloads
 * mUrl, and hides the back and forward buttons. A WebViewClient keeps links inside the view and
 * shows or hides the progress bar. A WebChromeClient feeds the bar the load percentage. onDestroy
 * clears session cookies and then destroys the WebView.
 */
package cn.com.prinofen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;

public class HomeNetExpenseActivity extends BaseActivity {
    private View imgviewForward;
    private View imgviewBack;
    private WebView mWebView;
    private ProgressBar mViewProgress;
    private String mUrl;
    private String mLocalName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(DebugLog.debugEnabled){
            DebugLog.log("HomeNetExpenseActivity-->onCreate");
        }
        this.setContentView(R.layout.activity_ams_browser);
        // Must run before loadUrl below and before the refresh button can be tapped, since both
        // read mUrl.
        setUrl();
        mViewProgress = (ProgressBar) findViewById(R.id.webview_progressbar);
        mWebView = (WebView) findViewById(R.id.webview_ams_browser);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ImageView imgviewRefresh = (ImageView) findViewById(R.id.imgview_ams_browser_refresh);
        imgviewRefresh.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(mUrl);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            
            // Loading the URL in this same view and returning true keeps followed links inside
            // this activity instead of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
            
            // The bar appears when a page starts loading and is hidden in onPageFinished, so it is
            // visible only while a load is in progress.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mViewProgress.setVisibility(View.VISIBLE);
                
            }
            
            public void onPageFinished(WebView view, String url) {
                mViewProgress.setVisibility(View.GONE);
                return;
            }
        
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and goes straight into the bar.
                mViewProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
            
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            
        });
        mWebView.loadUrl(mUrl);
        imgviewBack = findViewById(R.id.imgview_ams_browser_back);
        imgviewForward = findViewById(R.id.imgview_ams_browser_forward);
        imgviewBack.setVisibility(View.GONE);
        imgviewForward.setVisibility(View.GONE);
    }
    
    @Override
    protected void onDestroy() {
        // Session cookies are cleared before the WebView is destroyed. createInstance has to come
        // first because getInstance needs an existing CookieSyncManager.
        if(mWebView != null){
        	CookieSyncManager.createInstance(this);
        	CookieSyncManager.getInstance().startSync();
        	CookieManager.getInstance().removeSessionCookie();
            mWebView.destroy();
        }
        super.onDestroy();
        if(DebugLog.debugEnabled){
            DebugLog.log("HomeNetExpenseActivity-->onDestroy");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(DebugLog.debugEnabled){
            DebugLog.log("HomeNetExpenseActivity-->onResume");
        }
        
    }
    
    /**
     * Reads the local-name extra, keeps it in mLocalName and maps it to a page address; each of
     * the codes js, gd and hn selects its own fixed page.
     */
    private void setUrl(){
        final String localName = getIntent().getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");
        this.mLocalName = localName;
        if("js".equals(localName)){
            mUrl = "http://portal.example/d/explain.html";
        }else if("gd".equals(localName)){
            mUrl = "http://portal.example/info/jtw_direct.jsp";
        }else if("sx".equals(localName)){
        }else if("hn".equals(localName)){
            mUrl = "http://portal.example/d/explain_hn.htm";
        }
    }
    
}
