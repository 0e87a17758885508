/*
 * Handles the OK button of a warning dialog. When the context is an Activity, it removes the
 * managed dialog for the id and dismisses the stored instance. It then calls onWarningDialogOK(id)
 * if a WarningDialogListener is present.
 */
package cn.com.prinofen.android.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * warning对话的OK按钮的监听类
 *
 */
final class WarningOkListener implements OnClickListener {
	
	final Context context;
	final int id;
	final PrinofenAlertDialog dialog;
	final WarningDialogListener listener;
	
	WarningOkListener(Context context, int id, PrinofenAlertDialog dialog, WarningDialogListener listener) {
		this.context = context;
		this.id = id;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (context instanceof Activity) {
			
			((Activity)context).removeDialog(id);
			// removeDialog clears the Activity's managed state for the id, and dismiss closes the
			// held dialog object directly.
			dialog.dismiss();
		}
		if (listener != null) {
			
			// Reported after any closing, and also when the context is not an Activity and the
			// dialog was left open.
			listener.onWarningDialogOK(id);
		}

	}

}
