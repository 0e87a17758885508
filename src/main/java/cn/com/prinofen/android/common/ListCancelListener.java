/*
 * Handles cancel for a list dialog backed by a StateListAdapter. It removes the dialog through
 * DialogFactory.removeDialog and then, if a ListDialogListener is set, calls onListDialogCancel
 * with the id and that adapter.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.ui.adapters.StateListAdapter;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 列表中取消事件监听
 *
 *
 */
final class ListCancelListener implements OnClickListener {

	final int id;
	final Context context;
	final PrinofenAlertDialog dialog;
	final ListDialogListener listener;

	final StateListAdapter stateAdapter;

	ListCancelListener(int id, Context context, PrinofenAlertDialog dialog,
			ListDialogListener listener, StateListAdapter stateAdapter) {
		this.id = id;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
		this.stateAdapter = stateAdapter;
	}

	@Override
	public final void onClick(View v) {

		DialogFactory.removeDialog(id, context, dialog);
		if (listener != null) {

			// The adapter is passed back untouched; any index stored in it earlier through
			// setIndex stays as it was, since cancel changes nothing.
			listener.onListDialogCancel(id, stateAdapter);
		}

	}

}
