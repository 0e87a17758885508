/*
 * Handles the negative button of a general dialog. On click it removes the dialog through
 * DialogFactory.removeDialog, then, if a DialogCallback is set, passes the id, dialog and the view
 * given at construction to onNegativeButtonClick.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 对话框中的"取消" 事件监听
 *
 *
 */
final class NegativeButtonListener implements OnClickListener {

	final int id;
	final Context context;
	final PrinofenAlertDialog dialog;
	final DialogCallback listener;
	final View view;

	NegativeButtonListener(int id, Context context, PrinofenAlertDialog dialog,
			DialogCallback listener, View view) {
		this.id = id;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		
		DialogFactory.removeDialog(id, context, dialog);
		if (listener != null) {
			// The dialog object and stored view are handed over after removal, so the callback can
			// still read values from that view.
			listener.onNegativeButtonClick(id, dialog, view);
		}

	}

}
