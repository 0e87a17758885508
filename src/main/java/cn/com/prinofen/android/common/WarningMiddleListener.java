/*
 * Handles the middle button of a warning dialog. For an Activity context, it calls
 * removeDialog(id) and then dismisses the held dialog. Afterwards it reports
 * onWarningDialogMiddle(id) to any WarningDialogListener, regardless of context type.
 */
package cn.com.prinofen.android.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * warning对话的Middle按钮的监听类
 *
 */
final class WarningMiddleListener implements OnClickListener {
	
	final Context context;
	final int id;
	final PrinofenAlertDialog dialog;
	final WarningDialogListener listener;
	
	WarningMiddleListener(Context context, int id, PrinofenAlertDialog dialog, WarningDialogListener listener) {
		this.context = context;
		this.id = id;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (context instanceof Activity) {
			
			((Activity)context).removeDialog(id);
			// Both calls run only for an Activity context: removeDialog clears the managed entry
			// for the id, and dismiss closes this specific instance.
			dialog.dismiss();
		}
		if (listener != null) {
			
			// This runs even when no dialog was closed above.
			listener.onWarningDialogMiddle(id);
		}

	}

}
