/*
 * Shows a web page in an embedded WebView with a title bar, a progress bar and a slide-in toolbar
 * for back, forward, refresh and stop. doInitFindView reads the url extra and wires the buttons,
 * doInit builds the WebView and its clients, and onCreate loads the url; a url from a later
 * intent, stored by onNewIntent, is loaded in onRestart. Links stay in the same WebView except
 * .apk links, which go to an outside viewer, and page start and finish swap the stop and
 * show-toolbar buttons. A background AutoTimeCal thread hides the toolbar through mHandler about
 * six seconds after it is shown. Horizontal flings and the back key step through history, and with
 * no history left the screen returns home.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.WebViewUtil;
import cn.com.prinofen.android.util.FLog;

/**
 * 功能简介：WEB 浏览器
 */
public final class BrowserActivity extends AbstractBaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener {
    /**
     * Points at the most recently created instance; onDestroy clears it only while it still points
     * at that instance, so a newer one is kept.
     */
    public static BrowserActivity browserActivity;

    private Activity thisActivity = null;
    private String mLogTag = "BrowserActivity";
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private ImageView mBackImageButton;
    private ImageView mMenuImageButton;
    private WebView mWebView = null;
    private String mUrl;
    private ImageView mStopLoadingButton;
    private ImageView mShowToolBarButton;

    private ImageView mHideToolBarButton;
    private ImageView mRefleshButton;

    private ImageView mBackwardBarButton;

    private ImageView mForwardButton;
    private Handler mHandler;
    /**
     * The counter now in charge; a running AutoTimeCal stops once this no longer refers to it. It
     * is volatile because that thread reads it.
     */
    private volatile Thread mTimeCounter;
    /**
     * False until a page finishes loading; onPageStarted sets it back to false.
     */
    private boolean isLoaded;
    /**
     * Written on the UI thread and read by AutoTimeCal, hence volatile.
     */
    private volatile boolean isToolMenuShowed;

    private LinearLayout mToolBar;
    private Animation showToolBarAction;
    private Animation hideToolBarAction;

    private GestureDetector mGestureDetector = null;
    /**
     * A fling counts only with horizontal speed of at least 1000 pixels per second and horizontal
     * travel over 150 pixels.
     */
    private static int FLING_MIN_DISTANCE = 150;
    private static int FLING_MIN_VELOCITY = 1000;
    private ScrollView mScrollView;

    private static int ACTION_TIME = 1000;
    private String mAPN = "";
    /**
     * Title shown before any page title arrives; the stop button restores whatever is held here.
     */
    private String mLastTitle = "飞信";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        browserActivity = this;

        WebView.enablePlatformNotifications();
        // mWebView and mUrl come from doInit and doInitFindView, which must already have run
        // within super.onCreate, or this call throws on a null view.
        mWebView.loadUrl(mUrl);
        // The url is shown; onRestart reloads only a url that a new intent brings.
        getIntent().removeExtra("url");

        // Set while the browser is open; cleared by backToHomePage and onDestroy.
        WebViewUtil.isWebbing = true;
    }

    @Override
    public void doInitFindView() {

        FLog.d("Browser --- create");

        // 获得要打开的URL地址
        Intent it = getIntent();
        // A missing intent or extras leaves mUrl null; the toast warns, but setup still continues.
        if ((it != null)&&(it.getExtras() != null)) {
            mUrl = it.getExtras().getString("url");
        }
        if (mUrl == null) {
            Toast.makeText(getBaseContext(), "URL为空 ！", Toast.LENGTH_LONG).show();
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        mTitle = (TextView) findViewById(R.id.title);

        View buttomBar = findViewById(R.id.button);
        buttomBar.setClickable(true);
        buttomBar.setOnClickListener(this);

        isToolMenuShowed = false;
        mToolBar = (LinearLayout) findViewById(R.id.menu);
        mToolBar.setVisibility(View.GONE);
        mToolBar.setOnClickListener(this);

        // 隐藏工具条按钮
        mHideToolBarButton = (ImageView) findViewById(R.id.btnHideToolBar);
        mHideToolBarButton.setOnClickListener(this);

        // 刷新按钮
        mRefleshButton = (ImageView) findViewById(R.id.btnRefresh);
        mRefleshButton.setOnClickListener(this);

        // 后退按钮
        mBackwardBarButton = (ImageView) findViewById(R.id.btnBackward);
        mBackwardBarButton.setOnClickListener(this);

        // 前进按钮
        mForwardButton = (ImageView) findViewById(R.id.btnForward);
        mForwardButton.setOnClickListener(this);

        // 停止加载按钮
        mStopLoadingButton = (ImageView) findViewById(R.id.btnStopLoading);
        mStopLoadingButton.setOnClickListener(this);

        // 显示工具栏按钮
        mShowToolBarButton = (ImageView) findViewById(R.id.btnShowTooBar);
        mShowToolBarButton.setOnClickListener(this);
        // Before the first page finishes, the show-toolbar button is hidden; the page callbacks
        // swap it with the stop button later.
        if (!isLoaded) {
            mShowToolBarButton.setVisibility(View.GONE);
        } else {
            mStopLoadingButton.setVisibility(View.GONE);
        }

        // 菜单按钮
        mMenuImageButton = (ImageView) findViewById(R.id.btnHomePage);
        mMenuImageButton.setOnClickListener(this);

        // 后退按钮
        mBackImageButton = (ImageView) findViewById(R.id.buttonBack);
        mBackImageButton.setOnClickListener(this);
    }

    @Override
    public void doInit() {
        // 动画
        showToolBarAction = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        hideToolBarAction = AnimationUtils.loadAnimation(this, R.anim.push_right_out);

        // The detector is fed both from the scroll view and, through onTouch, from the WebView, so
        // a fling on either one moves through history.
        mGestureDetector = new GestureDetector(this);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }

        });

        thisActivity = this;
        // Created but not started, so mTimeCounter has a value until the show-toolbar button
        // starts a real counter.
        mTimeCounter = new AutoTimeCal();

        // 创建webView
        mWebView = (WebView) findViewById(R.id.web_browser);

        mWebView.setOnTouchListener(this);
        mWebView.setClickable(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        WebSettings s = mWebView.getSettings();
        // Cached resources are used even when expired; the network is used only when nothing is
        // cached.
        s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.requestFocusFromTouch();
        mWebView.setWebViewClient(new FeiWebViewClient());
        mWebView.setWebChromeClient(new FeiWebChromeClient());

        // Downloads are handed to any app that can view the url with its mime type; if none
        // exists, the failure is only logged.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivityForResult(viewIntent, 10);
                } catch (Exception e) {
                    FLog.w("Couldn't find activity to view mimetype: " + mimetype);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        FLog.d("Browser --- pause");
        // 强制隐藏底部按钮
        hideMenuBar(mHideToolBarButton);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLog.d("Browser --- restart");

        // onNewIntent stores the newest intent, so a url sent while stopped is loaded here.
        // Removing the extra keeps later restarts from reloading it, and an empty or missing url
        // leaves the current page as it is.
        Intent it = getIntent();
        if (it != null) {
            Bundle extras = it.getExtras();
            if (extras != null) {
                mUrl = extras.getString("url");
                if (mUrl != null && mUrl.length() > 0) {
                    mWebView.loadUrl(mUrl);
                    it.removeExtra("url");
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FLog.d("Browser --- stop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebViewUtil.isWebbing = false;
        if (browserActivity == this) {
            browserActivity = null;
        }

        FLog.d("Browser --- destroy!!!");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FLog.d("Browser --- newIntent");
        setIntent(intent);
    }

    // 隐藏按钮
    public void hideMenuBar(View v) {
        // Acts only when the toolbar is showing and v is the hide button. Clearing
        // isToolMenuShowed also makes a running AutoTimeCal quit at its next check.
        if (isToolMenuShowed) {
            if (v.equals(mHideToolBarButton)) {
                mToolBar.startAnimation(hideToolBarAction);

                FLog.d("hideMenuBar - after startAnimation");

                mToolBar.setVisibility(View.GONE);
                mShowToolBarButton.setVisibility(View.VISIBLE);

                isToolMenuShowed = false;
            }
        }
    }

    public void showMenuBar(View v) {
        // Acts only when the toolbar is hidden and v is the show button; onClick starts the
        // auto-hide counter after this returns.
        if (!isToolMenuShowed) {
            if (v.equals(mShowToolBarButton)) {
                isToolMenuShowed = true;
                mShowToolBarButton.setVisibility(View.GONE);
                mToolBar.startAnimation(showToolBarAction);
                mToolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void backToHomePage(View v) {
        backToHomePage();
    }

    // 返回主页
    public void backToHomePage() {
        // Clears isWebbing, switches to view code 76 and closes this screen.
        WebViewUtil.isWebbing = false;
        switchViews(76, null);
        finish();
    }

    public void backOneStep(View v) {
        // With history, steps back one page; with none, leaves the browser.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            backToHomePage();
        }
    }

    // 计时
    class AutoTimeCal extends Thread {
        @Override
        public void run() {
            // Twelve checks 500 ms apart give about 6 s. It quits early when the toolbar has been
            // hidden or a newer counter has taken over.
            for (int i = 0; i < 6 * 2; i++) {
                if (!isToolMenuShowed || mTimeCounter != this) {
                    return;
                }
                SystemClock.sleep(500);
            }
            // Views may only change on the UI thread, so the counter posts message 0 to mHandler
            // instead of hiding the toolbar itself.
            if (isToolMenuShowed && mTimeCounter == this) {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FLog.d("Browser --- start");

        // Rebuilt on each start on the UI thread; message 0 from AutoTimeCal hides the toolbar.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    hideMenuBar(mHideToolBarButton);
                } else if (msg.what == 1) {
                    hideMenuBar(mMenuImageButton);
                }
            }
        };
    }

    // 菜单键
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The order arguments 1, 3, 2, 5 list the items as contacts, sessions, clusters, info, not
        // in id order.
        menu.add(Menu.NONE, Menu.FIRST, 1, getString(R.string.tab_contact)).setIcon(R.drawable.toolbar_contact);
        menu.add(Menu.NONE, Menu.FIRST + 1, 3, getString(R.string.tab_cluster)).setIcon(R.drawable.toolbar_group);
        menu.add(Menu.NONE, Menu.FIRST + 2, 2, getString(R.string.tab_session)).setIcon(R.drawable.toolbar_talk);
        menu.add(Menu.NONE, Menu.FIRST + 4, 5, getString(R.string.tab_info)).setIcon(R.drawable.toolbar_infor);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each added item id maps to a view code: FIRST to 4, FIRST+1 to 6, FIRST+2 to 12, FIRST+4
        // to 76. This screen is not finished here.
        if (item.getItemId() == Menu.FIRST) {

            this.switchViews(4, null);

        } else if (item.getItemId() == Menu.FIRST + 1) {

            this.switchViews(6, null);

        } else if (item.getItemId() == Menu.FIRST + 2) {

            this.switchViews(12, null);

        } else if (item.getItemId() == Menu.FIRST + 3) {
            this.switchViews(27, null);
        } else if (item.getItemId() == Menu.FIRST + 4) {
            this.switchViews(76, null);
        } else if (item.getItemId() == Menu.FIRST + 5) {
            this.closeOptionsMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks history first and leaves only when none is left. Menu returns false so the
        // platform still opens the options menu; every other key returns true and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                backToHomePage();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return true;
    }

    /**
     * Keeps navigation inside this WebView and keeps the toolbar buttons in step with loading.
     */
    class FeiWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView's own handling, so an empty url is just ignored.
            if (url == null || url.equals("")) {
                return true;
            }

            // Only a url ending in .apk or .APK goes to an outside viewer; mixed case such as .Apk
            // loads in place.
            if (url.endsWith(".apk") || url.endsWith(".APK")) {
                Uri downloadURL = Uri.parse(url);
                Intent url_intent = new Intent(Intent.ACTION_VIEW, downloadURL);
                startActivity(url_intent);
                return true;
            }

            // Other links load in this same WebView with the toolbar hidden, and mUrl is kept in
            // step.
            hideMenuBar(mHideToolBarButton);

            FLog.d("hideMenuBar - after shouldOverrideUrlLoading");

            mUrl = url;
            view.loadUrl(mUrl);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The opening text stays until onReceivedTitle or the stop button replaces it.
            mTitle.setText(getString(R.string.browser_opening_text));
            isLoaded = false;
            if (isToolMenuShowed) {
                hideMenuBar(mHideToolBarButton);
            }
            mShowToolBarButton.setVisibility(View.GONE);
            mStopLoadingButton.setVisibility(View.VISIBLE);

            // Back and forward buttons follow the WebView history at both page start and page
            // finish.
            mBackwardBarButton.setEnabled(mWebView.canGoBack());
            mForwardButton.setEnabled(mWebView.canGoForward());
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            isLoaded = true;
            mShowToolBarButton.setVisibility(View.VISIBLE);
            mStopLoadingButton.setVisibility(View.GONE);
            mBackwardBarButton.setEnabled(mWebView.canGoBack());
            mForwardButton.setEnabled(mWebView.canGoForward());
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

    }

    class FeiWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title is read from the WebView instead of the argument and kept in mLastTitle
            // for the stop button.
            mLastTitle = mWebView.getTitle();

            mTitle.setText(mLastTitle);
            mScrollView.scrollTo(0, 0);

            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 0x848284 has alpha 0, so the title background is transparent while loading; at 100
            // it becomes the opaque gray 0xFF848284.
            mTitle.setBackgroundColor(0x848284);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mTitle.setBackgroundColor(0xFF848284);
            }
        }

        /**
         * Returning false in these JavaScript and window callbacks leaves them to the WebView's
         * default handling.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return false;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            return false;
        }

        @Override
        public void onCloseWindow(WebView window) {
        }

        @Override
        public void onRequestFocus(WebView view) {
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        String DEBUG_TAG = "onFling";
        FLog.d(DEBUG_TAG);
        // Example: a swipe from x 400 to x 200 at -1500 px/s passes the speed test and travels 200
        // > 150, so it goes back; the mirror swipe goes forward. Slower swipes are ignored, and
        // false is returned in every case.
        if ((velocityX > -FLING_MIN_VELOCITY) && (velocityX < FLING_MIN_VELOCITY)) {
            return false;
        }

        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }

        else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
            if (mWebView != null && mWebView.canGoForward()) {
                mWebView.goForward();
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        String DEBUG_TAG = "onLongPress";
        FLog.d(DEBUG_TAG);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        String DEBUG_TAG = "onScroll";
        FLog.d(DEBUG_TAG);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        String DEBUG_TAG = "onShowPress";
        FLog.d(DEBUG_TAG);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        String DEBUG_TAG = "onSingleTapUp";
        FLog.d(DEBUG_TAG);
        return false;
    }

    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        return null;
    }

    @Override
    public void doSwitchLayout(int id) {

    }

    @Override
    protected int getContentView() {
        // requestFeature must run before the content view is set, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_browser;
    }

    @Override
    protected void handleMessage(int datakey, int dataAction, Object datas) {

    }

    @Override
    public void dofinish() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHomePage:
                // This button opens the options menu instead of going home.
                openOptionsMenu();
                break;
            case R.id.buttonBack:
                backOneStep(v);
                break;
            case R.id.btnShowTooBar:
                showMenuBar(v);
                // Replacing mTimeCounter makes any older counter quit at its next check, so the 6
                // s countdown restarts with each show.
                mTimeCounter = new AutoTimeCal();
                mTimeCounter.start();
                break;
            case R.id.btnStopLoading:
                // Stop restores the previous title, because onPageStarted replaced it with the
                // opening text.
                mWebView.stopLoading();
                mShowToolBarButton.setVisibility(ImageView.VISIBLE);
                mStopLoadingButton.setVisibility(ImageView.GONE);
                mTitle.setText(mLastTitle);
                break;
            case R.id.btnHideToolBar:
                hideMenuBar(v);
                break;
            case R.id.btnRefresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
            case R.id.btnBackward:
                // Backward acts only with history, so unlike buttonBack it never leaves the
                // browser.
                if (mWebView.canGoBack()) {
                    backOneStep(v);
                }
                break;
            case R.id.btnForward:
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
        }
    }
}
