/*
 * Handles cancel for a list dialog backed by a plain ListAdapter. On click it removes the dialog
 * via DialogFactory.removeDialog, then reports the id and adapter through onListDialogCancel when
 * a ListDialogListener exists.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;

import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 列表取消"按钮的事件监听
 *
 *
 */
final class ListDialogCancelClickListener implements OnClickListener {

	final int id;
	
	final Context context;
	
	final PrinofenAlertDialog dialog;
	
	final ListDialogListener listener;
	
	final ListAdapter adapter;
	
	ListDialogCancelClickListener(int id, Context context, PrinofenAlertDialog dialog, 
											ListDialogListener listener, ListAdapter adapter) {
		
		this.id = id;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		
		DialogFactory.removeDialog(id, context, dialog);
		if (listener != null) {
			
			// No position is reported here, only the adapter, so the receiver sees the list
			// contents without any chosen row.
			listener.onListDialogCancel(id, adapter);
		}

	}
}
