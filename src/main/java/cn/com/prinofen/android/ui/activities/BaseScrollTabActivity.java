/*
 * Scrolling tab host that runs the application's initializeApp when the user leaves it. Intents it
 * launches are marked NO_USER_ACTION, so opening its own screens does not count as leaving. It
 * registers with ActivityTracker in onResume and unregisters in onDestroy.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.ui.ActivityTracker;
import cn.com.prinofen.connect.uni.ScrollTabActivity;

public class BaseScrollTabActivity extends ScrollTabActivity {

	@Override
	protected void onUserLeaveHint() {
		getApp().initializeApp();
	}

	@Override
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		super.startActivityForResult(intent, requestCode);
	}

	protected PrinofenApplication getApp() {
		return (PrinofenApplication) getApplication();
	}

	@Override
	protected void onResume() {
		 ActivityTracker.getInstance().register(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.getInstance().unregister(this);
		super.onDestroy();
	}

}
