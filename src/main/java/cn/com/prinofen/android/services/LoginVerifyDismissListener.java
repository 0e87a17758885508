package cn.com.prinofen.android.services;

import android.content.DialogInterface;

/**
 * When the verify code dialog of the sign-in closes, another one may open.
 */
class LoginVerifyDismissListener implements DialogInterface.OnDismissListener {

	final PrinofenService service;

	LoginVerifyDismissListener(PrinofenService service) {
		this.service = service;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		PrinofenService.clearVerifyDialogShowing(service);
	}
}
