/*
 * Handles OK for a single list dialog. It reports the ListView's checked row and the adapter to
 * onListDialogOK, then removes the dialog through DialogFactory.removeDialog. The callback runs
 * before removal.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 对话框中的"确定"按钮的事件监听
 *
 */
final class ListOkListener implements OnClickListener {
	
	final ListDialogListener listener;
	
	final int id;
	
	final ListAdapter adapter;
		
	final ListView listView;
		
	final Context context;
	
	final PrinofenAlertDialog dialog;
	
	ListOkListener(ListDialogListener listener, int id, 
						ListAdapter adapter, ListView listView, Context context, PrinofenAlertDialog dialog) {
		this.listener = listener;
		this.id = id;
		this.adapter = adapter;
		this.listView = listView;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
			
		if (listener != null) {

			// With no checked row, getCheckedItemPosition returns ListView.INVALID_POSITION (-1).
			// For example, pressing OK without picking anything calls onListDialogOK(id, adapter,
			// -1).
			listener.onListDialogOK(id, adapter, listView.getCheckedItemPosition());
		}
		
		// The dialog is removed whether or not a listener is set.
		DialogFactory.removeDialog(id, context, dialog);

	}

}
