package cn.com.prinofen.android.services;

import android.content.DialogInterface;

/**
 * When the verify code dialog of a friend request closes, another one may open.
 */
class BuddyVerifyDismissListener implements DialogInterface.OnDismissListener {

	final PrinofenService service;

	BuddyVerifyDismissListener(PrinofenService service) {
		this.service = service;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		PrinofenService.clearVerifyDialogShowing(service);
	}
}
