package cn.com.prinofen.android.ui.activities;

import android.content.DialogInterface;

/**
 * Backing out of the "registered" dialog goes on to the sign-in screen, as its OK does.
 */
class RegisterByCMWAPCancelListener implements DialogInterface.OnCancelListener {

	final RegisterByCMWAPActivity activity;

	RegisterByCMWAPCancelListener(RegisterByCMWAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.toLoginActivity(true);
	}
}
