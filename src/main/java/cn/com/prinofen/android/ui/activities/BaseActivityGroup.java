/*
 * Base class for an ActivityGroup that hosts child activities inside a container view. onCreate
 * sets the content view and finds the container only when getContentView is not -1, then calls
 * doInitFindView, addInterestedThing and doInit. changeInfoView starts a child through the local
 * activity manager and swaps the child's window into the container, keeping that window in
 * mFocusView. Configuration changes are forwarded to that child. Notifications are posted to
 * mHandler as GroupNotifyTask without delay, and the group registers with ActivityTracker from
 * onResume until onDestroy.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.ui.ActivityTracker;

public abstract class BaseActivityGroup extends ActivityGroup implements
		DialogCallback {

	protected View mFocusView = null;

	protected Handler mHandler = new Handler();

	private RelativeLayout.LayoutParams mInfoLayoutParams;

	private ViewGroup mInfoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getContentView() != -1) {
			setContentView(getContentView());
			mInfoLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mInfoLayout = (ViewGroup) findViewById(getContainterId());
		}
		doInitFindView();
		addInterestedThing();
		doInit();
	}

	public abstract void doInit();

	public abstract void doInitFindView();

	protected abstract int getContainterId();

	protected abstract int getContentView();

	protected abstract void addInterestedThing();

	protected abstract void deleteInterestedThing();


	@Override
	public void onNotify(Object sender, int notifyId, Object... parameters) {
		mHandler.post(new GroupNotifyTask(this, sender, notifyId, parameters));
	}

	protected abstract void onLogicEventUI(Object sender, int actionId,
			Object[] parameters);

	protected void backToDesk() {
		((PrinofenApplication) getApplication()).restoreSession(this);
	}

	/**
	 * Needs the container found in onCreate. The child id is the class's simple name, so every
	 * start of the same class uses the same slot in the local manager, and the container only ever
	 * holds one child view.
	 */
	protected synchronized void changeInfoView(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		Window window = getLocalActivityManager().startActivity(
				clazz.getSimpleName(), intent);
		mFocusView = window.getDecorView();
		mInfoLayout.removeAllViews();
		mInfoLayout.addView(mFocusView, mInfoLayoutParams);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Expects changeInfoView to have run first, since mFocusView starts null. The decor view's
		// context is the hosted child activity, which receives the new configuration before the
		// group does.
		Context context = mFocusView.getContext();
		Activity act = (Activity) context;
		act.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	protected PrinofenApplication getApp() {
		return (PrinofenApplication) getApplication();
	}

	@Override
	public void startActivity(Intent intent) {
		// Only adds NO_USER_ACTION here. Intents launched by the group are not stamped with
		// FROM_VIEW.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().register(this);
		final PrinofenApplication ga = getApp();
		// As in the single-screen base, the foreground flag is cleared and resources are released
		// once per time the flag is set.
		if (ga.isForeground()) {
			ga.setForeground(false);
			PrinofenApplication.releaseResources();
		}
		super.onResume();
	}
	
	@Override
	protected void  onDestroy(){
		deleteInterestedThing();
		ActivityTracker.getInstance().unregister(this);
		super.onDestroy();
	}
}
