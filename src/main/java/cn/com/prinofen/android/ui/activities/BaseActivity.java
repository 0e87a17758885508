/*
 * Base class for screens built on one shared frame that has title, client, loading and empty
 * areas. onCreate sets the window title features before super.onCreate, builds the frame, shows
 * the default area, and then calls doInitFindView, addInterestedThing and doInit in that order.
 * Notifications that arrive through onNotify are wrapped in an ActivityNotifyTask and posted to
 * mHandler. Every intent this screen launches is stamped with its class name under FROM_VIEW, so
 * the started screen can read it with getFromView. The screen registers with ActivityTracker in
 * onResume and unregisters in onDestroy, where it also undoes the PortraitManager and interest
 * registrations made in onCreate.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.ui.ActivityTracker;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.view.CustomMenu;
import cn.com.prinofen.android.ui.view.EmptyViewHelper;
import cn.com.prinofen.android.ui.view.PrinofenMenu;

public abstract class BaseActivity extends Activity implements
		DialogCallback, WarningDialogListener {

	public abstract void doInitFindView();

	public abstract void doInit();

	private TextView mTitleName, mTitleRightText;

	protected EmptyViewHelper mEmptyView;

	protected static final String FROM_VIEW = "from_view";

	protected View mTitleView;

	protected LinearLayout mClientLayout, mLoadingLayout, mEmptyLayout,
			mTitleLayout;

	private String mIdentifier;

	public String getIdentifier() {
		return mIdentifier;
	}

    protected boolean mIsTitle;

	protected Handler mHandler = new Handler();

	protected LayoutState currentLayout = LayoutState.NORMAL;

	protected ChatLauncher mForwardManager = ChatLauncher.getInstance();

	protected LayoutInflater mInflater = null;

	protected abstract void onLogicEventUI(Object sender, int eventType,
			Object[] data);

	protected abstract int getContentView();

	protected abstract void addInterestedThing();

	protected abstract void deleteInterestedThing();

	protected boolean onTitleLongClick(TextView titleSearchEdit) {
		return false;
	}

	protected TitleType getTitleType() {
		return TitleType.NOTITLE;
	}

	protected LayoutState getDefaultLayout() {
		return LayoutState.NORMAL;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Joins the simple class name, hashCode and current time, e.g. "ChatActivity" + "1234567"
		// + "1700000000000", so two instances of one class normally get different values.
		mIdentifier = getClass().getSimpleName() + hashCode()
				+ System.currentTimeMillis();

		// 手机端全屏
		switch (getTitleType()) {

		// There is no break here, so FULLSCRREN falls through and also drops the title bar.
		// Android requires requestWindowFeature to run before any content is set, which is why
		// this switch runs before super.onCreate and initLayout. Title types not listed keep the
		// window title.
		case FULLSCRREN:
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
		case NOTITLE:
		case CUSTOM:
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			break;
		}
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mInflater = LayoutInflater.from(getBaseContext());
		// initLayout fills the layout fields, so it must run before switchLayout and
		// setCustomTitle, which dereference them.
		initLayout();
		switchLayout(getDefaultLayout());

		if (getTitleType() == TitleType.CUSTOM) {
			setCustomTitle(getCustomTitle());
		}
		doInitFindView();
		addInterestedThing();
		// The id 13 given here must match the one passed to unregister in onDestroy.
		PortraitManager.getInstance().register(this, new int[] { 13 });
		doInit();
	}

	/**
	 * Notifications are delayed 200 ms on API levels below FROYO and posted without delay on later
	 * ones.
	 */
	private final long fDelayMillis = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? 200
			: 0;

	@Override
	public void onNotify(Object sender, int eventType, Object... data) {
		mHandler.postDelayed(new ActivityNotifyTask(this, sender, eventType,
				data), fDelayMillis);
	}

	protected void setCustomTitle(int id) {
		mTitleLayout.setVisibility(View.VISIBLE);
		mIsTitle=true;
		mTitleLayout.removeAllViewsInLayout();
		// Because a root is passed, the inflated layout is attached to mTitleLayout and inflate
		// returns mTitleLayout itself, not the inner view.
		mTitleView = mInflater.inflate(id, mTitleLayout);
	}

	protected int getCustomTitle() {
		return 0;
	}

	protected void requestWhenOffline(int type) {

	}

	public void setSoftInputView(View v) {
		mSoftView = v;
	}

	/**
	 * Set through setSoftInputView, and used only to hide the soft keyboard when the user leaves.
	 */
	private View mSoftView;

	@Override
	protected void onUserLeaveHint() {

		((PrinofenApplication) getApplication()).initializeApp();
		if (mSoftView != null) {
			ToastUtils.hideSoftInput(BaseActivity.this, mSoftView);
		}
	}

	protected void back() {

		// Sent through onKeyDown and onKeyUp, so a subclass's back-key handling also runs for this call.
		final KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK);
		// onKeyUp is sent only when onKeyDown consumed the press and the event started tracking.
		// The up event carries FLAG_TRACKING, so Activity.onKeyUp treats it as a completed back
		// press.
		if (onKeyDown(KeyEvent.KEYCODE_BACK, down)
				&& (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
			onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(
					KeyEvent.changeAction(down, KeyEvent.ACTION_UP),
					KeyEvent.FLAG_TRACKING));
		}
	}

	protected void backToDesk() {
		((PrinofenApplication) getApplication()).restoreSession(this);
	}

	protected PrinofenApplication getApp() {
		return (PrinofenApplication) getApplication();
	}

	protected void initLayout() {
		setContentView(R.layout.activity_default_layout);

		mClientLayout = (LinearLayout) findViewById(R.id.linearlayout_client_layout);
		mLoadingLayout = (LinearLayout) findViewById(R.id.linearlayout_loading_layout);
		mEmptyLayout = (LinearLayout) findViewById(R.id.linearlayout_empty_layout);
		mTitleLayout = (LinearLayout) findViewById(R.id.linearlayout_title_layout);
		mTitleName = (TextView) mTitleLayout
				.findViewById(R.id.textview_title_left);
		mTitleRightText = (TextView) mTitleLayout
				.findViewById(R.id.textview_title_right);
		
		// mIsTitle is still false here unless a subclass set it first, so the title bar starts
		// hidden. setTitle, setTitleRightText and setCustomTitle reveal it when needed.
		if(!mIsTitle){
			mTitleLayout.setVisibility(View.GONE);
		}

		// A return value of -1 means the subclass has no body layout. Otherwise the layout is
		// inflated without a parent and stretched to fill the client area.
		if (mClientLayout != null && getContentView() != -1) {
			mClientLayout.addView(mInflater.inflate(getContentView(), null),
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		mEmptyView = new EmptyViewHelper(this);
		mEmptyLayout.addView(mEmptyView.getView(),
				EmptyViewHelper.getLayoutParams());
	}

	@Override
	public void setTitle(int resid) {
		setTitle(getString(resid));
	}

	@Override
	public void setTitle(CharSequence text) {
	    
		// Reveals the hidden title bar on the first title set. If a custom title already made the
		// bar visible, the text is set without forcing the left text view visible.
		if (mTitleLayout.getVisibility()==View.GONE) {
            
		    mIsTitle=true;
		    mTitleLayout.setVisibility(View.VISIBLE);
		    mTitleName.setVisibility(View.VISIBLE);
		}
		mTitleName.setText(text);
	}

	public void setTitleRightText(String text) {
		if (mTitleLayout.getVisibility() ==View.GONE) {
		    mTitleLayout.setVisibility(View.VISIBLE);
		    mIsTitle=true;
		}
			// The right text view is made visible on every call, whether or not the bar was
			// already shown.
			mTitleRightText.setVisibility(View.VISIBLE);
			mTitleRightText.setText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key-down stops the platform options menu from opening, so onKeyUp
		// alone decides what to show.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			final CustomMenu sm = new CustomMenu(this);
			// Runs the subclass's standard menu callbacks against a CustomMenu and shows the popup
			// at the bottom only when they added items. The key is consumed either way.
			onCreateOptionsMenu(sm);
			onPrepareOptionsMenu(sm);
			if(sm.getMenuItems().size()>0){
				final PrinofenMenu menu = new PrinofenMenu(this, sm);
				menu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
						0);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void startActivity(Intent intent) {
		// NO_USER_ACTION stops this screen from getting onUserLeaveHint when it opens another
		// screen, so initializeApp runs only when the user actually leaves.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra(FROM_VIEW, this.getClass().getName());
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra(FROM_VIEW, this.getClass().getName());
		super.startActivityForResult(intent, requestCode);
	}

	protected String getFromView() {
		// Returns null when the screen was started without the stamp, for example through
		// startActivityWithNoFlag or from outside the app.
		return getIntent().getStringExtra(FROM_VIEW);
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().register(this);
		final PrinofenApplication ga = getApp();
		// The foreground flag is cleared on the first resume that sees it, so releaseResources
		// runs once per time the flag is set.
		if (ga.isForeground()) {
			ga.setForeground(false);
			PrinofenApplication.releaseResources();
		}
		ToastUtils.setSoftInputMode(8, this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PortraitManager.getInstance().unregister(this, 13);
		deleteInterestedThing();
		ActivityTracker.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		ToastUtils.registerActivity(BaseActivity.this);
		super.onStart();
	}

	protected void switchLayout(LayoutState state) {
		switchLayout(state, null);
	}

	protected void switchLayout(LayoutState state, String emptyString) {
		// Exactly one of the client, loading and empty areas is left visible, and the title bar is
		// not touched. For EMPTY, a null message keeps whatever text the empty view already shows.
		this.currentLayout = state;
		switch (state) {
		case NORMAL:
			mClientLayout.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.GONE);
			break;
		case EMPTY:
			mClientLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			if (emptyString != null) {
				mEmptyView.setMessage(emptyString);
			}
			break;
		case LOADING:
			mClientLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			break;
		}
	}

	public boolean isEnableCallback() {
		// Callbacks are accepted until finish() has been called.
		return !isFinishing();
	}

	public void startActivityWithNoFlag(Intent intent) {
		try {
			// Calls super directly, which skips both the NO_USER_ACTION flag and the FROM_VIEW
			// stamp. A missing handler for the intent shows a toast instead of throwing.
			super.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			ToastUtils.showToast(R.string.no_applications, false);
		}
	}

	/**
	 * The warning-dialog callbacks do nothing by default. Subclasses override the ones they need.
	 */
	@Override
	public void onWarningDialogOK(int requestId) {

	}

	@Override
	public void onWarningDialogCancel(int requestId) {

	}

	@Override
	public void onWarningDialogMiddle(int requestId) {

	}

}
