/*
 * Handles cancel for a text input dialog. It hides the soft keyboard for the input field through
 * ToastUtils.hideSoftKeyboard, then removes the dialog via DialogFactory.removeDialog. If an
 * InputDialogListener2 is set, it reports the dialog id with onInputDialogCancel.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 输入框的"取消"按钮的事件监听
 *
 */
final class InputCancelListener implements OnClickListener {

	final Context context;
	
	final EditText etInput;
	
	final int id;
	
	final PrinofenAlertDialog dialog;
	
	final InputDialogListener2 listener;
	
	InputCancelListener(Context context, EditText etInput, int id, PrinofenAlertDialog dialog, InputDialogListener2 listener) {
		
		this.context = context;
		this.etInput = etInput;
		this.id = id;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {

		// The keyboard is hidden first, using the stored EditText and context, before the dialog
		// is removed.
		ToastUtils.hideSoftKeyboard(context, etInput);
		
		DialogFactory.removeDialog(id, context, dialog);
		if (listener != null) {
			
			// Only the id is reported; the typed text is not read on cancel.
			listener.onInputDialogCancel(id);
		}

	}

}
