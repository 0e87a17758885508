/*
 * Hosts one web page in a WebView with a bottom bar for back, forward, refresh/stop and home, and
 * exposes a JavaScript bridge named besideJS to that page. onCreate configures the view and
 * schedules the first load of mHomeUrl through loadUrl. MyWebViewClient toggles the progress
 * overlay, the enabled state of the navigation buttons and mIsLoading as pages start and finish.
 * HellowebViewClient writes the load percentage into the overlay. Bridge calls arrive off the UI
 * thread, so setJsTitle passes the title to mHandler. getLogcation starts a location request whose
 * result comes back through useLocationDoSomething and is pushed into the page as a
 * setLocation(...) script call.
 */
package com.obvalin.beside.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

public class BesideTaxiActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * The what code of mHandler messages that carry a title from the page under the "title" bundle
     * key.
     */
    public static final int MSG_TASK_ADD_TITLE = 1000;

    private WebView mWebView;

    private String mHomeUrl;
    private TextView mBackwardText;
    private TextView mForwardText;
    private TextView mRefreshText;
    private TextView mHomeText;
    private View mProgressView;
    private TextView mProgressText;

    /**
     * Overwritten by each location result and formatted into the setLocation script sent to the
     * page.
     */
    private double mLongitude;
    private double mLatitude;

    /**
     * True from onPageStarted until onPageFinished; it decides whether the refresh button stops
     * the current load or reloads the page.
     */
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_taxi);
        mContext = this;

        setTitle("身边生活");

        mWebView = (WebView)findViewById(R.id.beside_taxi_webview_id);
        mProgressView = findViewById(R.id.beside_taxi_progress_framelayout_id);
        mProgressText = (TextView)findViewById(R.id.beside_taxi_progress_textview_id);

        mBackwardText = (TextView)findViewById(R.id.beside_taxi_bottom_backward_id);
        mBackwardText.setOnClickListener(this);
        mForwardText = (TextView)findViewById(R.id.beside_taxi_bottom_forward_id);
        mForwardText.setOnClickListener(this);
        mRefreshText = (TextView)findViewById(R.id.beside_taxi_bottom_refresh_id);
        mRefreshText.setOnClickListener(this);
        mHomeText = (TextView)findViewById(R.id.beside_taxi_bottom_home_id);
        mHomeText.setOnClickListener(this);

        WebSettings settings = mWebView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBlockNetworkImage(false);
        settings.setAppCacheEnabled(true);

        mWebView.addJavascriptInterface(new InJavaScriptDemo(), "besideJS");
        mWebView.setWebChromeClient(new HellowebViewClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        mHomeUrl = "http://192.168.251.19:8080/mbeside/besideApp.html";
        // The first load is posted through loadUrl, so it runs after onCreate returns rather than
        // during it.
        loadUrl();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplied on every resume, which replaces any title the page set through setJsTitle
        // while the activity was away.
        setTitle("身边生活");

    }

    /**
     * Registered as besideJS, so page script calls these methods as besideJS.call(...) and so on.
     * They run on the WebView's JavaScript bridge thread, not on the UI thread.
     */
    class InJavaScriptDemo
    {
        public void call(String number)
        {
            LogSystem.i("hhl", "======call====number==" + number);
            // ACTION_CALL dials at once with the number exactly as the page passed it. Starting it
            // requires the CALL_PHONE permission; without that permission the platform throws
            // SecurityException.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        }

        public void setJsTitle(String title)
        {
            // The title travels through mHandler because views may only be changed on the UI
            // thread, and this method runs on the bridge thread.
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_TASK_ADD_TITLE;
            Bundle data = new Bundle();
            data.putString("title", title);
            msg.setData(data);

            mHandler.sendMessage(msg);
        }

        public double getLongitude()
        {
            return 116.42462;
        }

        public double getLatitude()
        {
            return 40.03807;
        }

        public String getCkey()
        {
            return Account.getCredential();
        }

        /**
         * Only starts the request and returns nothing. The location reaches the page later, when
         * useLocationDoSomething calls the page's setLocation function.
         */
        public void getLogcation()
        {
            requestLocation();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.beside_taxi_bottom_backward_id)
        {
            if (mWebView != null && mWebView.canGoBack())
            {
                mWebView.goBack();
            }
        }
        else if (v.getId() == R.id.beside_taxi_bottom_forward_id)
        {
            if (mWebView != null && mWebView.canGoForward())
            {
                mWebView.goForward();
            }
        }
        else if (v.getId() == R.id.beside_taxi_bottom_refresh_id)
        {
            if (mWebView != null)
            {
                // Refresh also works as stop: while a page is loading, a tap cancels the load
                // instead of starting it again.
                if (mIsLoading) mWebView.stopLoading();
                else mWebView.reload();
            }
        }
        else if (v.getId() == R.id.beside_taxi_bottom_home_id)
        {
            if (mWebView != null)
            {
                // The overlay is shown at once, so the tap gives feedback before onPageStarted
                // fires for the home URL.
                mProgressView.setVisibility(View.VISIBLE);
                loadUrl();
            }
        }
    }
    private void loadUrl()
    {
        // Posting queues the load on the WebView's UI message queue, so it runs after the current
        // callback returns.
        mWebView.post(new Runnable()
        {

            @Override
            public void run()
            {
                mWebView.loadUrl(mHomeUrl);
            }
        });
    }
    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            mProgressView.setVisibility(View.VISIBLE);
            // The button states are set from the history when a load starts, and set again in
            // onPageFinished once the navigation has settled.
            mForwardText.setEnabled(view.canGoForward());
            mBackwardText.setEnabled(view.canGoBack());
            mIsLoading = true;

        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Uri home = Uri.parse(mHomeUrl);
            Uri target = Uri.parse(url);
            if (home.getHost() != null && home.getHost().equalsIgnoreCase(target.getHost())
                    && home.getScheme().equalsIgnoreCase(target.getScheme()) && home.getPort() == target.getPort())
            {
                view.loadUrl(url);
            }
            else
            {
                try
                {
                    // If no app can handle the URI, the exception is only logged and the tap does
                    // nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                }
                catch (ActivityNotFoundException e)
                {
                    LogSystem.i("hhl", "==no activity for url==" + url);
                }
            }
            // Returning true in both branches tells the WebView that this code has already handled
            // the navigation.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            mProgressView.setVisibility(View.GONE);
            mBackwardText.setEnabled(mWebView.canGoBack());
            mForwardText.setEnabled(mWebView.canGoForward());
            mIsLoading = false;
        }
    }

    private class HellowebViewClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            LogSystem.i("hhl", "==HellowebViewClient==progress===" + newProgress);
            // The text is only updated while the overlay is visible; newProgress runs from 0 to
            // 100.
            if (mProgressView.getVisibility() == View.VISIBLE) mProgressText.setText(String.valueOf(newProgress));
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // The alert is acknowledged without showing any dialog. Returning true stops the
            // WebView from showing its own dialog, so page alerts pass silently.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI looper and can
     * set the title.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_TASK_ADD_TITLE:
                    Bundle data = msg.getData();
                    String title = data.getString("title");
                    setTitle(title);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void useLocationDoSomething(double longitude, double latitude, float accuracy, float altitude) {
        mLongitude = longitude;
        mLatitude = latitude;
        StringBuffer buffer = new StringBuffer();
        // Example: longitude 116.4 and latitude 40.0 build the string
        // "javascript:setLocation(116.4,40.0)".
        buffer.append("javascript:").append("setLocation(").append(mLongitude).append(",").append(mLatitude).append(")");
        // Loading a javascript: URL runs the script inside the current page instead of navigating
        // away from it.
        mWebView.loadUrl(buffer.toString());
        super.useLocationDoSomething(longitude, latitude, accuracy, altitude);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        LogSystem.i("hhl", "==onKeyDown==back===" + mWebView.canGoBack());
        // The back key walks the page history first; the activity handles back only when the
        // WebView has no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
