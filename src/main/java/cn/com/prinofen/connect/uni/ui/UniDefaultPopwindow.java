/*
 * A full-screen default-page popup with two buttons: one opens BindServiceActivity and the other
 * only closes the popup, and each logs its own action code. Building the popup asks ConnectManager
 * to refresh. The class also implements Window.Callback with stub methods that handle nothing. On
 * a window focus change it calls update and sets the content view inflated by preContentView
 * again.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import cn.com.prinofen.R;
import cn.com.prinofen.android.uni.ActionLogger;
import cn.com.prinofen.connect.uni.BindServiceActivity;
import cn.com.prinofen.connect.uni.service.ConnectManager;

public class UniDefaultPopwindow extends BasePopupWindow implements
		View.OnClickListener, Window.Callback {

	private Button bingButton;

	private Button gotoMainButton;

	public UniDefaultPopwindow(Context context) {
		super(context);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.uni_defalutpage_bg));
		// The refresh is requested as soon as the popup is built, before it is shown.
		ConnectManager.getInstance().refresh();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Each dispatch method returns false, which reports the event as not handled.
		return false;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return false;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		// Both buttons use this class as their click listener, and onClick tells them apart by
		// identity.
		bingButton = (Button) getViewById(android.R.id.button1);
		bingButton.setOnClickListener(this);
		gotoMainButton = (Button) getViewById(android.R.id.button2);
		gotoMainButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(bingButton)) {
			// The activity starts before the log call and the dismissal; the other button only
			// logs and dismisses.
			context.startActivity(new Intent(context,
					BindServiceActivity.class));
			ActionLogger.logAction((byte) 0);
			dismiss();
		} else if (v.equals(gotoMainButton)) {
			ActionLogger.logAction((byte) 1);
			dismiss();
		}
	}

	@Override
	public void onContentChanged() {
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Returning false from the panel and menu callbacks means no panel is shown or handled
		// here.
		return false;
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return null;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {

	}

	@Override
	public boolean onPreparePanel(int featureId, View v, Menu menu) {
		return false;
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// update applies the popup's current state, and then the stored inflated view is set again
		// as its content.
		update();
		setContentView(view);
	}

	@Override
	protected View preContentView() {
		// Keeps the inflated layout in the inherited view field, which onWindowFocusChanged uses
		// again.
		view = getViewFromRes(R.layout.uni_default_popwindow);
		return view;
	}


	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
		return false;
	}

	@Override
	public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
		// Returning null from both action-mode callbacks leaves starting the mode to the system.
		return null;
	}

	@Override
	public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) {
		return null;
	}

	@Override
	public void onActionModeStarted(android.view.ActionMode mode) {
	}

	@Override
	public void onActionModeFinished(android.view.ActionMode mode) {
	}

	@Override
	public void onAttachedToWindow() {
	}

	@Override
	public void onDetachedFromWindow() {
	}
}
