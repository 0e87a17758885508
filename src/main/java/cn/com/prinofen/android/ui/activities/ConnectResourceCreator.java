package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Backing out of the session list's "close this session" question (its dialog with the
 * "don't recommend" box) removes the dialog, as its cancel button does, so that the next one is
 * built anew; the session stays open.
 */
class ConnectResourceCreator implements DialogInterface.OnCancelListener {

	final SessionListActivity activity;
	final Context context;
	final int dialogId;

	ConnectResourceCreator(SessionListActivity activity, Context context, int dialogId) {
		this.activity = activity;
		this.context = context;
		this.dialogId = dialogId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}
	}
}
