package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.com.prinofen.android.interfaces.DialogCallback;

/**
 * "Bind" of the bind-mobile-number dialog: the number is bound by verifying it, on the screen that
 * verifies a mobile number by SMS; the dialog closes. (Its "sign in again" link is wired by the
 * screen itself.)
 */
class BindMobileNumberListener implements DialogCallback {

	final Activity activity;

	BindMobileNumberListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onNotify(Object sender, int eventType, Object... data) {
	}

	@Override
	public boolean onPositiveButtonClick(int dialogId, Dialog dialog, View view) {
		activity.startActivity(new Intent(activity, RegisterByNotCMWAPActivity.class));
		return true;
	}
}
