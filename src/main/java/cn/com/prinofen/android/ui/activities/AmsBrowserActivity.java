/*
 * Hosts a WebView that opens a home page, chosen by debug mode, with a toolbar for home, refresh,
 * back, forward and a full-screen toggle, plus horizontal flings for history navigation. doInit
 * sets click listeners and builds the gesture detector, Handler and JavaScript interface. It then
 * sets WebView options and the user agent, installs the clients and loads the home page. Every
 * page load goes through loadUrl, which posts a LoadUrlRunnable to the WebView. Full-screen state
 * is held in mIsFullScreen and announced by a broadcast carrying AMS_TYPE_IS_FULL_SCREEN; the back
 * key and onPause both leave it. Toolbar actions re-arm a 3-second delayed hide message on
 * mHandler.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.PrinofenJavascriptInterface;
import cn.com.prinofen.android.ui.view.EmptyViewHelper;

/**
 * i+首页
 */
public class AmsBrowserActivity extends BaseActivity implements
		View.OnClickListener {
	
	LinearLayout mLayoutEmpty;
	
	/**
	 * Read by the refresh button: while true, the button stops the current load instead of
	 * reloading.
	 */
	protected boolean mIsLoading;
	TextView mTextViewProgresSmall;
	/**
	 * 加载提示视图
	 */
	View mViewProgresSmall;
	WebView mWebView;
	/**
	 * 空视图
	 */
	EmptyViewHelper mEmptyView;
	Context mContext;
	private Handler mHandler;
	/**
	 * What code of the delayed toolbar-hide message. It is removed before each re-post, so only
	 * one stays pending and the 3-second timer restarts.
	 */
	private final int fMsgHideToolBar = 1;
	private final int fMsgShowSwitch = 2;
	/**
	 * 连续加载错误次数
	 */
	int mErrorCount;
	private final int fMaxErrorCount = 2;
	/**
	 * Acts only when the toolbar is hidden. It shows the toolbar and schedules the hide message
	 * 3000 ms later.
	 */
	final void showToolBar() {
		if (this.mLayoutToolBar.getVisibility() != View.VISIBLE) {
			this.mLayoutToolBar.setVisibility(View.VISIBLE);
			this.mHandler.removeMessages(this.fMsgHideToolBar);
			this.mHandler.sendEmptyMessageDelayed(this.fMsgHideToolBar, 3000L);
		}
	}
	private WebChromeClient mWebChromeClient;
	private WebViewClient mWebViewClient;
	private PrinofenJavascriptInterface mPrinofenJavascriptInterface;
	/**
	 * 首页地址
	 */
	private String mHomeUrl;
	/**
	 * Toggled by the hide-toolbar button and cleared by the back key and onPause. Every change
	 * sends the full-screen broadcast.
	 */
	private boolean mIsFullScreen = false;
	private ImageView mButtonHideToolBar;
	private LinearLayout mLayoutToolBar;
	private ImageView mButtonHome;
	ImageView mButtonReflesh;
	ImageView mButtonBackward;
	ImageView mButtonForward;
	GestureDetector mGestureDetector;
	/**
	 * A fling must move more than 150 px horizontally, and at least 1000 px/s in either direction,
	 * to count.
	 */
	static int FLING_MIN_DISTANCE = 150;
	static int FLING_MIN_VELOCITY = 1000;
	/**
	 * Hands a non-empty URL to any app handling a VIEW intent, but only when external storage is
	 * mounted. Shared storage and other states show different toasts, and null or empty URLs are
	 * ignored.
	 */
	final void downloadBySystemBrowser(final String url) {
		if (url != null && url.length() > 0) {
			String sdcardState = Environment.getExternalStorageState();
			if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				try {
					// Without an app for the intent, a "browser not found" toast is shown instead
					// of crashing.
					mContext.startActivity(new Intent("android.intent.action.VIEW", Uri
							.parse(url)));
				} catch (ActivityNotFoundException e) {
					ToastUtils.showToast(R.string.not_find_browser, false);
				}
			} else if (sdcardState.equals(Environment.MEDIA_SHARED)) {
				ToastUtils.showToast(R.string.download_sdcard_in_use, false);
			} else {
				ToastUtils.showToast(R.string.download_need_sdcard, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_web_hide_tool_bar:
			// Flips the icon and the flag, then broadcasts the new full-screen state.
			Intent i = new Intent("android.provider.PrinofenBrowserFullScreen");
			if (this.mIsFullScreen) {
				this.mButtonHideToolBar.setImageResource(R.drawable.btn_browser_draw_collapse);
				i.putExtra("AMS_TYPE_IS_FULL_SCREEN", false);
				this.mIsFullScreen = false;
			} else {
				this.mButtonHideToolBar.setImageResource(R.drawable.btn_browser_draw);
				i.putExtra("AMS_TYPE_IS_FULL_SCREEN", true);
				this.mIsFullScreen = true;
			}
			this.sendBroadcast(i);
			break;
		case R.id.imageview_web_home:
			if (this.mWebView != null) {
				ActionLogger.logAction((byte) -28);
				// The small progress view is shown before the home load is posted.
				this.mViewProgresSmall.setVisibility(View.VISIBLE);
				loadUrl(mHomeUrl);
			}
			// Every navigation button restarts the toolbar's 3-second hide timer.
			this.mHandler.removeMessages(this.fMsgHideToolBar);
			this.mHandler.sendEmptyMessageDelayed(this.fMsgHideToolBar, 3000L);
			break;
		case R.id.imageview_web_backward:
			ActionLogger.logAction((byte) -28);
			if (this.mWebView != null && this.mWebView.canGoBack()) {
				this.mWebView.goBack();
			}
			this.mHandler.removeMessages(this.fMsgHideToolBar);
			this.mHandler.sendEmptyMessageDelayed(this.fMsgHideToolBar, 3000L);
			break;
		case R.id.imageview_web_forward:
			ActionLogger.logAction((byte) -28);
			if (this.mWebView != null && this.mWebView.canGoForward()) {
				this.mWebView.goForward();
			}
			this.mHandler.removeMessages(this.fMsgHideToolBar);
			this.mHandler.sendEmptyMessageDelayed(this.fMsgHideToolBar, 3000L);
			break;
		case R.id.imageview_web_refresh:
			ActionLogger.logAction((byte) -28);
			// A manual refresh resets the consecutive load-error count.
			this.mErrorCount = 0;
			if (this.mWebView != null) {
				// While a page is loading, the same button stops it rather than reloading.
				if (this.mIsLoading) {
					this.mWebView.stopLoading();
				} else {
					this.mWebView.reload();
				}
			}
			this.mHandler.removeMessages(this.fMsgHideToolBar);
			this.mHandler.sendEmptyMessageDelayed(this.fMsgHideToolBar, 3000L);
			break;
		default:
			break;
		}
	}
	
	final void loadUrl(final String url) {
		// Posts a LoadUrlRunnable holding this activity and the URL onto the WebView's message
		// queue, so the load runs after work already queued there.
		mWebView.post(new LoadUrlRunnable(this, url));
	}

	@Override
	public void doInit() {
		mContext = this;
		// Debug mode swaps in a separate home URL resource.
		if (AppContext.isDebugMode()) {
			this.mHomeUrl = getString(R.string.config_url_ams_home_debug);
		} else {
			this.mHomeUrl = getString(R.string.config_url_ams_home);
		}
		this.mLayoutToolBar.setOnClickListener(this);
		this.mButtonHideToolBar.setOnClickListener(this);
		this.mButtonHome.setOnClickListener(this);
		this.mButtonReflesh.setOnClickListener(this);
		this.mButtonBackward.setOnClickListener(this);
		this.mButtonForward.setOnClickListener(this);
		this.mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// A horizontal speed under 1000 either way is ignored. For example, velocityX
					// -1200 with the finger moving 200 px left (more than 150) goes back in
					// history, and the same distance to the right goes forward.
					if ((velocityX > -FLING_MIN_VELOCITY) && (velocityX < FLING_MIN_VELOCITY)) {
						return false;
					}
					if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
						if (mWebView != null && mWebView.canGoBack()) {
							mWebView.goBack();
						}
					} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
						if (mWebView != null && mWebView.canGoForward()) {
							mWebView.goForward();
						}
					}
					// Returning false lets the touch listener return false, so the WebView still
					// handles the touch itself.
					return false;
				}
				@Override
				public void onLongPress(MotionEvent e) {
				}
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					return false;
				}
				@Override
				public void onShowPress(MotionEvent e) {
				}
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
			});
		this.mHandler = new ToolBarHandler(this);
		this.mPrinofenJavascriptInterface = new AmsJsInterface(this);
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setSupportZoom(true);
		// Appends the app's platform and version name, taken from the JavaScript interface, to the
		// default user agent, as "<default> Prinofen(Platfrom=…; VersionName=…)".
		StringBuffer fadBuffer = new StringBuffer();
		fadBuffer.append(mWebView.getSettings().getUserAgentString()).append(" ");
		fadBuffer.append("Prinofen(Platfrom=").append(this.mPrinofenJavascriptInterface.getPrinofenPlatfrom()).append("; ");
		fadBuffer.append("VersionName=").append(this.mPrinofenJavascriptInterface.getPrinofenVersionName()).append(")");
		mWebView.getSettings().setUserAgentString(fadBuffer.toString());
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.mWebViewClient = new AmsWebViewClient(this);
		this.mWebChromeClient = new AmsWebChromeClient(this);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		// 17 = JELLY_BEAN_MR1: only annotated methods are exposed to page scripts
		if (Build.VERSION.SDK_INT >= 17) {
			// Below level 17 no interface is added under this name.
			mWebView.addJavascriptInterface(mPrinofenJavascriptInterface, "PrinofenJavascriptInterface");
		}
		// The home page is queued last, after the clients are installed, so they see this load.
		loadUrl(mHomeUrl);
	}
	
	@Override
	protected void addInterestedThing() {
		
	}

	@Override
	protected void deleteInterestedThing() {
		
	}

	@Override
	protected void onLogicEventUI(Object sender, int logicType, Object[] args) {
		
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_ams_browser;
	}

	@Override
	public void doInitFindView() {
		mWebView = (WebView)findViewById(R.id.webview_ams_browser);
		mViewProgresSmall = findViewById(R.id.layout_ams_progress_small);
		mTextViewProgresSmall = (TextView)findViewById(R.id.textview_ams_progress_small);
		mLayoutToolBar = (LinearLayout)findViewById(R.id.layout_web_toolbar);
		mButtonHideToolBar = (ImageView)findViewById(R.id.imageview_web_hide_tool_bar);
		mButtonHome = (ImageView)findViewById(R.id.imageview_web_home);
		mButtonReflesh = (ImageView)findViewById(R.id.imageview_web_refresh);
		mButtonBackward = (ImageView)findViewById(R.id.imageview_web_backward);
		mButtonForward = (ImageView)findViewById(R.id.imageview_web_forward);
		mLayoutEmpty=(LinearLayout)findViewById(R.id.linearlayout_empty);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches: it leaves full screen, or else calls backToDesk,
		// without stepping back in web history.
		boolean isFinish = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.mIsFullScreen) {
				this.mButtonHideToolBar.setImageResource(R.drawable.btn_browser_draw_collapse);
				Intent i = new Intent("android.provider.PrinofenBrowserFullScreen");
				i.putExtra("AMS_TYPE_IS_FULL_SCREEN", false);
				this.sendBroadcast(i);
				this.mIsFullScreen = false;
			}else {
				backToDesk();
			}
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Leaving the screen while in full screen broadcasts false and resets the icon, so
		// full-screen state is not left on while the activity is in the background.
		if (this.mIsFullScreen) {
			this.mButtonHideToolBar.setImageResource(R.drawable.btn_browser_draw_collapse);
			Intent i = new Intent("android.provider.PrinofenBrowserFullScreen");
			i.putExtra("AMS_TYPE_IS_FULL_SCREEN", false);
			this.sendBroadcast(i);
			this.mIsFullScreen = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Platform notifications are enabled here and disabled in onStop. The page's
		// window.onResume runs through a javascript: URL sent via loadUrl.
		WebView.enablePlatformNotifications();
		loadUrl("javascript:window.onResume()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and destroyed before super.onDestroy.
		if (this.mWebView != null) {
			this.mWebView.stopLoading();
			this.mWebView.destroy();
		}
		super.onDestroy();
	}

}
