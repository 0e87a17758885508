package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;

import cn.com.prinofen.android.logic.PortraitManager;

/**
 * Cancel of a screen's dialog: the dialog is removed, so the next showDialog builds it anew. On the
 * "registered, signing in" dialog of SendSMSActivity (id 2) backing out also stops the sign-in.
 */
class CancelDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	final Activity activity;
	final int id;

	CancelDialogListener(SendSMSActivity activity) {
		this(activity, 2);
	}

	CancelDialogListener(Activity activity, int id) {
		this.activity = activity;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(id);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity instanceof SendSMSActivity) {
			PortraitManager.getLoginLogic().cancelLogin();
		}
		activity.removeDialog(id);
	}
}
