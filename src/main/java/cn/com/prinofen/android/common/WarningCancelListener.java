/*
 * Handles the cancel button of a warning dialog. When the context is an Activity, it removes the
 * managed dialog for the id and dismisses the held instance. Whatever the context type, it then
 * calls onWarningDialogCancel(id) if a WarningDialogListener is set.
 */
package cn.com.prinofen.android.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * warning对话的Cancel按钮的监听类
 *
 */
final class WarningCancelListener implements OnClickListener {
	
	final Context context;
	final int id;
	final PrinofenAlertDialog dialog;
	final WarningDialogListener listener;
	
	WarningCancelListener(Context context, int id, PrinofenAlertDialog dialog, WarningDialogListener listener) {
		this.context = context;
		this.id = id;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (context instanceof Activity) {
			
			((Activity)context).removeDialog(id);
			// removeDialog drops the Activity's managed record for this id, while dismiss closes
			// the stored PrinofenAlertDialog instance itself.
			dialog.dismiss();
		}
		if (listener != null) {
			
			// The callback is reached even when the context is not an Activity and nothing was
			// closed above.
			listener.onWarningDialogCancel(id);
		}

	}

}
