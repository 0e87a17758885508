/*
 * Handles OK for a text input dialog. It hides the keyboard, reads the field's text and asks
 * onInputDialogOK whether to accept it. A true result removes the dialog. A false result leaves
 * the dialog open, showing the error view when the listener put text into it. With no listener,
 * only the keyboard is hidden and the dialog stays.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 输入框的"确定"按钮的事件监听
 *
 */
final class InputOkListener implements OnClickListener {

	final Context context;
	
	final EditText etInput;
	
	final InputDialogListener2 listener;
	
	final int id;
	
	final TextView errorTextView;
	
	final PrinofenAlertDialog dialog;
	
	InputOkListener(Context context, EditText etInput, InputDialogListener2 listener, 
											int id, TextView errorTextView, PrinofenAlertDialog dialog) {
		this.context = context;
		this.etInput = etInput;
		this.listener = listener;
		this.id = id;
		this.errorTextView = errorTextView;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
				
		// 隐藏软键盘，获取输入框的值
		ToastUtils.hideSoftKeyboard(context, etInput);
		String iNiput = etInput.getText().toString();
		
		if (listener != null) {
			
			// errorTextView is passed so the listener can write a message into it while returning
			// false to reject the input.
			if (listener.onInputDialogOK(this.id, iNiput, errorTextView)) {
				
				DialogFactory.removeDialog(id, context, dialog);
			} else if (!TextUtils.isEmpty(errorTextView.getText().toString())) {
				
				// For example, a false result with a message set makes the view visible, while
				// false with empty text leaves its visibility as it was.
				errorTextView.setVisibility(View.VISIBLE);
			}
			
		}

	}

}
