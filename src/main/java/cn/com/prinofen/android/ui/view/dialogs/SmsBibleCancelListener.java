package cn.com.prinofen.android.ui.view.dialogs;

import android.content.DialogInterface;

/**
 * The user gave up waiting for the SMS bible to load: the request no longer blocks a new one, and
 * the SMS bible dialog does not open when the answer comes.
 */
class SmsBibleCancelListener implements DialogInterface.OnCancelListener {

	final SmsBibleDialog dialog;

	SmsBibleCancelListener(SmsBibleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface progress) {
		dialog.mIsLoading = false;
		dialog.dismiss();
	}
}
