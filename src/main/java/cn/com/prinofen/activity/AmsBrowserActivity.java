package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.DialogToasts;

/**
 * The in-app browser of the service pages (VIP, pretty numbers, ring tones, campaigns). It opens
 * the address in the extra URL_IMG under the title in ACTION_TITLE; links stay inside the page.
 * The static helpers open the page of a service whose address the navigation configuration
 * holds.
 */
public class AmsBrowserActivity extends BaseActivity {

    public static final String EXTRA_URL = "cn.com.prinofen.logic.AccountLogic.URL_IMG";
    public static final String EXTRA_TITLE = "cn.com.prinofen.logic.AccountLogic.ACTION_TITLE";

    private static final String TAG = "AmsBrowserActivity";

    protected Context mContext;
    protected WebView mWebView;
    protected ProgressBar mViewProgress;
    /** The bar with back, forward and refresh under the page. */
    protected View mNavigate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ams_browser);
        mContext = this;
        mWebView = (WebView) findViewById(R.id.webview_ams_browser);
        mViewProgress = (ProgressBar) findViewById(R.id.webview_progressbar);
        mNavigate = findViewById(R.id.layout_ams_browser_navigate);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title == null ? getString(R.string.title_ams_brower) : title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mViewProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mViewProgress.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mViewProgress.setProgress(newProgress);
            }
        });
        View refresh = findViewById(R.id.imgview_ams_browser_refresh);
        if (refresh != null) {
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** Back goes back in the page's history first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Opens url in this browser under title. */
    public static void open(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            DialogToasts.makeToastFromResource(context, R.string.hint_network_disconnected, Toast.LENGTH_SHORT).show();
            PrinofenLog.warn(TAG, "no address for " + title);
            return;
        }
        Intent intent = new Intent(context, AmsBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String navUrl(Context context, String key) {
        return ConfigReader.getAccountNavValue(context, Account2.getLoginName(), key, null);
    }

    /** The VIP membership page. */
    public static void vipWebPage(Context context) {
        open(context, navUrl(context, "vip-url"), context.getString(R.string.title_ams_brower));
    }

    /** The first page of the VIP service. */
    public static void openVipFirstPage(Context context) {
        open(context, navUrl(context, "vip-first-page-url"), context.getString(R.string.title_ams_brower));
    }

    /** The page where a pretty number is chosen. */
    public static void openPrettyNumber(Context context) {
        open(context, navUrl(context, "pretty-number-url"), context.getString(R.string.title_ams_brower));
    }

    /** The ring tone page of the user's own ring tone. */
    public static void getRingtoneWebPage(Context context, String songName, String ringtoneId, String singerName) {
        ringtoneListenWebPage(context, ringtoneId, songName, singerName);
    }

    /** The page that plays a ring tone, with its id, song and singer as parameters. */
    public static void ringtoneListenWebPage(Context context, String ringtoneId, String songName, String singerName) {
        String base = navUrl(context, "ringtone-url");
        if (TextUtils.isEmpty(base)) {
            open(context, null, songName);
            return;
        }
        Uri uri = Uri.parse(base).buildUpon()
                .appendQueryParameter("ringtoneId", ringtoneId)
                .appendQueryParameter("songName", songName)
                .appendQueryParameter("singerName", singerName).build();
        open(context, uri.toString(), songName);
    }

    /** The ring tone page that a message links to. */
    public static void ringtoneListen_Message(Context context, String url, String title, String desc) {
        open(context, url, title);
    }
}
