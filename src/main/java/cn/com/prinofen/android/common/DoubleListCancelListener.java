/*
 * Handles cancel for a dialog with two lists. It removes the dialog through
 * DialogFactory.removeDialog. If an InputDialogListener is set, it then calls
 * onDoubleListDialogCancel with the id and both ListAdapters, so no selected positions are
 * reported.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;

import cn.com.prinofen.android.interfaces.InputDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 取消双列表
 *
 */
final class DoubleListCancelListener implements OnClickListener {
	
	final int id;
	final Context context;
	final PrinofenAlertDialog dialog;
	final InputDialogListener listener;
	final ListAdapter adapter1;
	final ListAdapter adapter2;
	
	DoubleListCancelListener(int id, Context context, PrinofenAlertDialog dialog, 
								InputDialogListener listener, ListAdapter adapter1, ListAdapter adapter2) {
		this.id = id;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
		this.adapter1 = adapter1;
		this.adapter2 = adapter2;
	}
	
	@Override
	public final void onClick(View v) {
		
		DialogFactory.removeDialog(id, context, dialog);
		if (listener != null) {
			
			// Both adapters are handed back as they were stored, letting the receiver read the two
			// lists' contents even though nothing was confirmed.
			listener.onDoubleListDialogCancel(id, adapter1, adapter2);
		}

	}
}
