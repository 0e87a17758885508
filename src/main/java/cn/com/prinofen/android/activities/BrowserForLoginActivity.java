/*
 * Shows one web page in a WebView, taken from the "url" extra of the launching intent, with a
 * title line, a progress bar, a back button and a slide-in tool bar for back, forward, refresh and
 * stop. doInitFindView binds the views and reads the URL, doInit builds the WebView, gesture
 * detector and animations, and onCreate then loads the URL. FeiWebViewClient keeps navigation
 * inside the WebView and swaps the stop and show-tool-bar buttons as pages start and finish, while
 * FeiWebChromeClient feeds the progress bar and the title. The open tool bar closes on its own
 * through an AutoTimeCal thread that posts to mHandler, and both that thread and the UI thread
 * read the isToolMenuShowed flag. Horizontal flings over the page move back or forward in history.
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
 * 浏览器
 */
public final class BrowserForLoginActivity extends AbstractBaseActivity implements
        GestureDetector.OnGestureListener, android.view.View.OnTouchListener, View.OnClickListener
{
    private static int ACTION_TIME = 1000;
    /**
     * Minimum horizontal travel, in pixels between the two fling events, for a swipe to count in
     * onFling.
     */
    private static int FLING_MIN_DISTANCE = 150;
    /**
     * Minimum horizontal speed, in the pixels per second that GestureDetector reports, below which
     * a fling is ignored in either direction.
     */
    private static int FLING_MIN_VELOCITY = 1000;

    private WebView mWebView = null;
    private GestureDetector mGestureDetector = null;
    private ProgressBar mProgressBar;
    /**
     * URL of the page last asked for; shouldOverrideUrlLoading and onRestart replace it, and
     * onReceivedError reloads it.
     */
    private String mUrl;
    private TextView mTitle;
    private String mAPN = "";
    private ImageView mBackImageButton;
    private ImageView mMenuImageButton;
    private ImageView mBackwardBarButton;
    private ImageView mRefleshButton;
    private ImageView mForwardButton;
    private ImageView mStopLoadingButton;
    private ImageView mShowToolBarButton;
    private ImageView mHideToolBarButton;
    private LinearLayout mToolBar;
    private Animation showToolBarAction;
    private Animation hideToolBarAction;
    /**
     * Written on the UI thread and read by AutoTimeCal on its own thread, hence volatile; true
     * only while the tool bar is open.
     */
    private volatile boolean isToolMenuShowed;
    private ScrollView mScrollView;
    /**
     * Title put back when Stop is pressed, since onPageStarted overwrites the title line;
     * onReceivedTitle keeps it current.
     */
    private String mLastTitle = "飞信";
    /**
     * True from onPageFinished until the next onPageStarted; doInitFindView reads it to pick which
     * of the show-tool-bar and stop buttons starts hidden.
     */
    private boolean isLoaded;
    private Handler mHandler;
    /**
     * The only counter allowed to close the tool bar; assigning a new one makes any older one
     * return without sending.
     */
    private volatile Thread mTimeCounter;
    /**
     * Last URL that onReceivedError reloaded, so one URL is retried only once.
     */
    private String mRetriedUrl;
    private Activity thisActivity = null;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points to that instance.
     */
    public static BrowserForLoginActivity browserActivity;

    private String mLogTag = "BrowserActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        browserActivity = this;

        // 激活平台通知，可运行于系统广播
        WebView.enablePlatformNotifications();
        // mWebView is assigned only in doInit, so it must be set before this line; mUrl is null
        // here if the intent had no url extra.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void doInitFindView()
    {
        FLog.d("Browser --- create");
        // 接受浏览器显示的网址
        Intent it = getIntent();
        // getExtras is checked too, because an intent with no extras returns null from it.
        if (it != null && it.getExtras() != null)
        {
            mUrl = it.getExtras().getString("url");
        }

        // A missing URL only shows a toast; set-up goes on and the activity stays open.
        if (mUrl == null)
        {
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
        mHideToolBarButton = (ImageView) findViewById(R.id.btnHideToolBar);
        mHideToolBarButton.setOnClickListener(this);
        mRefleshButton = (ImageView) findViewById(R.id.btnRefresh);
        mRefleshButton.setOnClickListener(this);
        mBackwardBarButton = (ImageView) findViewById(R.id.btnBackward);
        mBackwardBarButton.setOnClickListener(this);
        mForwardButton = (ImageView) findViewById(R.id.btnForward);
        mForwardButton.setOnClickListener(this);
        mStopLoadingButton = (ImageView) findViewById(R.id.btnStopLoading);
        mStopLoadingButton.setOnClickListener(this);
        mShowToolBarButton = (ImageView) findViewById(R.id.btnShowTooBar);
        mShowToolBarButton.setOnClickListener(this);
        // isLoaded is false on a fresh instance, so at start the stop button shows and the
        // show-tool-bar button is hidden until onPageFinished swaps them.
        if (!isLoaded)
        {
            mShowToolBarButton.setVisibility(View.GONE);
        }
        else
        {
            mStopLoadingButton.setVisibility(View.GONE);
        }
        mMenuImageButton = (ImageView) findViewById(R.id.btnHomePage);
        mMenuImageButton.setVisibility(View.GONE);
        mBackImageButton = (ImageView) findViewById(R.id.buttonBack);
        mBackImageButton.setOnClickListener(this);
    }

    @Override
    public void doInit()
    {
        showToolBarAction = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        hideToolBarAction = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        // The detector calls back this activity's gesture methods; both the ScrollView and the
        // WebView pass their touch events to it.
        mGestureDetector = new GestureDetector(this);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        mScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        thisActivity = (Activity) this;
        mTimeCounter = new AutoTimeCal();
        mWebView = (WebView) findViewById(R.id.web_browser);
        // Touches on the page go to onTouch, which feeds the same detector, so flings over the
        // page can move through history.
        mWebView.setOnTouchListener(this);
        mWebView.setClickable(true);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.requestFocusFromTouch();
        mWebView.setWebViewClient(new FeiWebViewClient());
        mWebView.setWebChromeClient(new FeiWebChromeClient());
        mWebView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimeType, long size)
            {
                // Downloads are not saved here; the URL and its MIME type go to whatever activity
                // can view them.
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setDataAndType(Uri.parse(url), mimeType);
                try
                {
                    startActivityForResult(viewIntent, 10);
                } catch (Exception e)
                {
                    FLog.w("Couldn't find activity to view mimetype: " + mimeType);
                }
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        FLog.d("Browser --- pause");
        // Leaving the screen closes the tool bar, which also clears isToolMenuShowed so a running
        // AutoTimeCal stops without sending.
        hideMenuBar(mHideToolBarButton);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        FLog.d("Browser --- restart");

        // onNewIntent stores the newest intent with setIntent, so a restart loads the URL of a new
        // launch, once. A missing or empty URL leaves the current page as it is.
        Intent it = getIntent();
        if (null != it)
        {
            Bundle bu = it.getExtras();
            if (null != bu)
            {
                String url = bu.getString("url");
                if (url != null && url.length() > 0)
                {
                    mUrl = url;
                    mWebView.loadUrl(mUrl);
                    it.removeExtra("url");
                }
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FLog.d("Browser --- stop");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The shared WebViewUtil flag is reset each time any instance is destroyed.
        WebViewUtil.isWebbing = false;
        // Compared with this so that destroying an old instance does not clear the handle of a
        // newer one.
        if (browserActivity == this)
        {
            browserActivity = null;
        }
        FLog.d("Browser --- destroy!!!");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        FLog.d("Browser --- newIntent");
        // Only stores the intent; its url extra is read and loaded later in onRestart.
        setIntent(intent);
    }

    public void hideMenuBar(View v)
    {
        // Acts only when the tool bar is open and v is the hide button; any other view is ignored,
        // so callers pass mHideToolBarButton to force the close.
        if (isToolMenuShowed && v.equals(mHideToolBarButton))
        {
            mToolBar.startAnimation(hideToolBarAction);
            FLog.d("hideMenuBar - after startAnimation");
            mToolBar.setVisibility(View.GONE);
            mShowToolBarButton.setVisibility(View.VISIBLE);
            // Clearing the flag makes a pending AutoTimeCal return at its next check.
            isToolMenuShowed = false;
        }

    }

    public void showMenuBar(View v)
    {
        // The flag is set first, so a second tap while the slide-in runs does nothing.
        if (!isToolMenuShowed && v.equals(mShowToolBarButton))
        {
            isToolMenuShowed = true;
            mShowToolBarButton.setVisibility(View.GONE);
            mToolBar.startAnimation(showToolBarAction);
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    public void backToHomePage(View v)
    {
        backToHomePage();
    }

    public void backOneStep(View v)
    {
        // With no history left the activity finishes, so the back button closes the browser from
        // the first page.
        if (mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
        }
        else
        {
            backToHomePage();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        FLog.d("Browser --- start");
        // Created on the UI thread, so it handles messages there; AutoTimeCal sends what 0 from
        // its own thread and the close then runs here.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 0)
                {
                    hideMenuBar(mHideToolBarButton);
                }
                else if (msg.what == 1)
                {
                    hideMenuBar(mMenuImageButton);
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The fourth argument sets display order, so the session item (order 2) shows before the
        // cluster item (order 3) although it is added later.
        menu.add(0, 1, 1, getString(R.string.tab_contact)).setIcon(R.drawable.toolbar_contact);
        menu.add(0, 2, 3, getString(R.string.tab_cluster)).setIcon(R.drawable.toolbar_group);
        menu.add(0, 3, 2, getString(R.string.tab_session)).setIcon(R.drawable.toolbar_talk);
        menu.add(0, 5, 5, getString(R.string.tab_info)).setIcon(R.drawable.toolbar_infor);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each known item id maps to a switchViews code passed with null; every selection is also
        // passed on to the base class.
        if (item.getItemId() == 1)
        {
            switchViews(4, null);
        }
        else if (item.getItemId() == 2)
        {
            switchViews(6, null);
        }
        else if (item.getItemId() == 3)
        {
            switchViews(12, null);
        }
        else if (item.getItemId() == 4)
        {
            switchViews(27, null);
        }
        else if (item.getItemId() == 5)
        {
            switchViews(76, null);
        }
        else if (item.getItemId() == 6)
        {
            closeOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    public void backToHomePage()
    {
        finish();
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returns the detector's result; because the listener methods here return false, the
        // WebView usually still gets the event for its own scrolling and clicks.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        FLog.d("onFling");
        // Speeds between -1000 and 1000 fall into this empty branch and are ignored. For example,
        // a swipe from x = 400 to x = 200 at velocityX = -1500 passes the speed check and travels
        // 200 > 150 leftward, so the page goes back; the mirrored swipe goes forward.
        if (velocityX > -FLING_MIN_VELOCITY && velocityX < FLING_MIN_VELOCITY)
        {
        }
        else
        {
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE)
            {
                if (mWebView != null && mWebView.canGoBack())
                {
                    mWebView.goBack();
                }
            }
            else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE)
            {
                if (mWebView != null && mWebView.canGoForward())
                {
                    mWebView.goForward();
                }
            }

        }
        // Always false, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        FLog.d("onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        FLog.d("onScroll");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
        FLog.d("onShowPress");

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        FLog.d("onSingleTapUp");
        return false;
    }

    /*
     * 继承自WebViewClient
     */
    class FeiWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A null or empty URL is skipped, yet true is still returned, so the WebView does not
            // load it either.
            if (url != null && !url.equals(""))
            {
                // An .apk link is handed to an ACTION_VIEW intent and not loaded in this WebView.
                if (url.endsWith(".apk") || url.endsWith(".APK"))
                {
                    Uri downloadURL = Uri.parse(url);
                    Intent url_intent = new Intent(Intent.ACTION_VIEW, downloadURL);
                    startActivity(url_intent);
                    return true;
                }
                hideMenuBar(mHideToolBarButton);
                FLog.d("hideMenuBar - after shouldOverrideUrlLoading");
                // mUrl follows each link, so onReceivedError and onRestart work from the latest
                // page asked for.
                mUrl = url;
                // Loading the URL here and returning true keeps links inside this WebView rather
                // than handing them to another app.
                view.loadUrl(mUrl);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The title shows loading text until onReceivedTitle or Stop replaces it.
            mTitle.setText(getString(R.string.browser_opening_text));
            isLoaded = false;

            if (isToolMenuShowed)
            {
                hideMenuBar(mHideToolBarButton);
            }

            // While loading, Stop takes the place of the show-tool-bar button; onPageFinished
            // swaps them back.
            mShowToolBarButton.setVisibility(View.GONE);
            mStopLoadingButton.setVisibility(View.VISIBLE);

            // Back and forward are enabled from the history as it stands at each page start and
            // finish.
            mBackwardBarButton.setEnabled(mWebView.canGoBack());
            mForwardButton.setEnabled(mWebView.canGoForward());

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            isLoaded = true;
            mShowToolBarButton.setVisibility(View.VISIBLE);
            mStopLoadingButton.setVisibility(View.GONE);

            mBackwardBarButton.setEnabled(mWebView.canGoBack());
            mForwardButton.setEnabled(mWebView.canGoForward());

            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // The reload is posted so that it runs after this callback returns. A given mUrl is
            // reloaded at most once after a failure.
            if (mUrl == null || mUrl.equals(mRetriedUrl))
            {
                return;
            }
            mRetriedUrl = mUrl;
            mWebView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mWebView.loadUrl(mUrl);
                }
                
            });
        }
    }

    /**
     * 继承自WebChromeClient
     */
    class FeiWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
                Message resultMsg)
        {
            // Returning false declines the new-window request, so no second WebView is created.
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // The JavaScript dialog callbacks all return false, which leaves alerts, confirms,
            // prompts and unload dialogs to WebView's default handling.
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
        {
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result)
        {
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // 0x848284 has a zero alpha byte, so the title background is transparent while
            // loading; 0xFF848284 is the same RGB value fully opaque once progress reaches 100.
            mTitle.setBackgroundColor(0x848284);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
            if (newProgress >= 100)
            {
                // INVISIBLE hides the bar but keeps its space in the layout, so the title line
                // does not shift.
                mProgressBar.setVisibility(View.INVISIBLE);
                mTitle.setBackgroundColor(0xFF848284);
            }

        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon)
        {
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            // The title is read from the WebView instead of the title argument and kept in
            // mLastTitle for the Stop button.
            mLastTitle = mWebView.getTitle();
            mTitle.setText(mLastTitle);
            // The outer ScrollView returns to the top for each new title.
            mScrollView.scrollTo(0, 0);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onRequestFocus(WebView view)
        {
        }

        @Override
        public void onCloseWindow(WebView window)
        {
        }
    }
    

    /**
     * Closes the tool bar after it has stayed open for 12 × 500 ms = 6 seconds. It stops early,
     * without sending anything, as soon as isToolMenuShowed turns false or a newer counter
     * replaces it.
     */
    class AutoTimeCal extends Thread
    {
        @Override
        public void run()
        {
            for (int i = 0; i < 12; i++)
            { 
                if (!isToolMenuShowed || mTimeCounter != this)
                {
                    return;
                }
                SystemClock.sleep(500);
            }
            // This last check covers the final 500 ms sleep, so a bar closed or a counter replaced
            // during it sends nothing.
            if (!isToolMenuShowed || mTimeCounter != this)
            {
                return;
            }
            // This runs on the counter's thread, so the close is sent to mHandler to run on the UI
            // thread; mHandler exists by then because onStart builds it before any click can start
            // a counter.
            mHandler.sendEmptyMessage(0);

        }
    }

    @Override
    protected int[] doGetRegisterDataListenerTypes()
    {
        return null;
    }

    @Override
    public void doSwitchLayout(int id)
    {

    }

    @Override
    protected int getContentView()
    {
        // requestFeature throws once content has been added, so it must run before the returned
        // layout is set as the content view.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_browser;
    }

    @Override
    protected void handleMessage(int action, int errorCode, Object obj)
    {

    }

    @Override
    public void dofinish()
    {
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBackward:
                // Checked first, so this button only steps back and never reaches the finish path
                // in backOneStep.
                if (mWebView.canGoBack())
                {
                    backOneStep(v);
                }
                break;

            case R.id.btnForward:

                if (mWebView != null && mWebView.canGoForward())
                {
                    mWebView.goForward();
                }
                break;
            case R.id.btnRefresh:
                if (mWebView != null)
                {
                    mWebView.reload();
                }
                break;
            case R.id.btnHideToolBar:
                hideMenuBar(v);
                break;
            case R.id.btnHomePage:
                openOptionsMenu();
                break;
            case R.id.buttonBack:
                backOneStep(v);
                break;
            case R.id.btnShowTooBar:
                showMenuBar(v);
                // A fresh counter replaces the old one, which stops at its next check, so each tap
                // restarts the full six seconds.
                mTimeCounter = new AutoTimeCal();
                mTimeCounter.start();
                break;
            case R.id.btnStopLoading:
                // Stop restores the buttons and the title that onPageStarted changed.
                mWebView.stopLoading();
                mShowToolBarButton.setVisibility(View.VISIBLE);
                mStopLoadingButton.setVisibility(View.GONE);
                mTitle.setText(mLastTitle);
                break;
            default:
                break;
        }
    }
}
