/*
 * Handles OK for a dialog with two lists. On click it reads each ListView's checked row and passes
 * both adapters and both positions to onDoubleListDialogOK, then removes the dialog. Unlike the
 * cancel handlers, the callback runs before DialogFactory.removeDialog.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.prinofen.android.interfaces.InputDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 双列表时的"确定"按钮的事件监听
 *
 */
final class DoubleListOkListener implements OnClickListener {

	final InputDialogListener listener;

	final int id;

	final ListAdapter adapter1;
	final ListView listView1;

	final ListAdapter adapter2;
	final ListView listView2;

	final Context context;
	final PrinofenAlertDialog dialog;

	DoubleListOkListener(InputDialogListener listener, int id,
			ListAdapter adapter1, ListView listView1, ListAdapter adapter2,
			ListView listView2, Context context, PrinofenAlertDialog dialog) {
		this.listener = listener;
		this.id = id;
		this.adapter1 = adapter1;
		this.listView1 = listView1;
		this.adapter2 = adapter2;
		this.listView2 = listView2;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {

		if (listener != null) {

			// getCheckedItemPosition gives ListView.INVALID_POSITION (-1) when no row is checked
			// or the list is not in a choice mode. For example, row 2 chosen only in the first
			// list yields (id, adapter1, 2, adapter2, -1).
			listener.onDoubleListDialogOK(id, adapter1, listView1
					.getCheckedItemPosition(), adapter2, listView2
					.getCheckedItemPosition());
		}

		// Removal happens whether or not a listener was supplied.
		DialogFactory.removeDialog(id, context, dialog);

	}

}
