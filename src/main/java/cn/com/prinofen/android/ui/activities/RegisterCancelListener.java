package cn.com.prinofen.android.ui.activities;

import android.content.DialogInterface;

/**
 * Backing out of the "registered" dialog goes on to the sign-in screen, as its OK does.
 */
class RegisterCancelListener implements DialogInterface.OnCancelListener {

	final RegisterActivity activity;

	RegisterCancelListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.toLoginActivity(true);
	}
}
