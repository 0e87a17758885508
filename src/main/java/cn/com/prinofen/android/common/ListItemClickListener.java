/*
 * Makes tapping a row both confirm and close a list dialog. The tapped position is stored in the
 * StateListAdapter, reported with onListDialogOK when a ListDialogListener is set, and then the
 * dialog is removed through DialogFactory.removeDialog.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.ui.adapters.StateListAdapter;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 列表内的内容点击事件监听
 *
 *
 */
final class ListItemClickListener implements OnItemClickListener {

	final StateListAdapter stateAdapter;

	final ListDialogListener listener;

	final int id;

	final Context context;

	final PrinofenAlertDialog dialog;

	ListItemClickListener(StateListAdapter stateAdapter,
			ListDialogListener listener, int id, Context context,
			PrinofenAlertDialog dialog) {
		this.stateAdapter = stateAdapter;
		this.listener = listener;
		this.id = id;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 把选中的index保存到adapter
		stateAdapter.setIndex(position);

		if (listener != null) {

			// this.id is required because the method's parameter named id is the clicked row's id
			// and shadows the dialog-id field.
			listener.onListDialogOK(this.id, stateAdapter, position);

		}

		// Removal follows the callback and happens even without a listener.
		DialogFactory.removeDialog(this.id, context, dialog);

	}

}
