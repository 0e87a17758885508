package cn.com.prinofen.android.services;

import android.content.Intent;

import cn.com.prinofen.android.ui.activities.ConfirmDialog;

/**
 * A reply could not be sent through the server: the user is asked (ConfirmDialog) whether to try
 * again or to send it as a plain SMS; new SMS wait in the service until the question is closed.
 */
class ShowSendFailedRunnable implements Runnable {

	private final PrinofenSMSService service;

	ShowSendFailedRunnable(PrinofenSMSService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.cacheMode = true;
		Intent intent = new Intent(service, ConfirmDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
	}
}
