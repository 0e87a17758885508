/*
 * Handles the OK button of a check-box dialog without reading any box. After
 * DialogFactory.removeDialog, it calls onCheckBoxDialogOK with a fixed false, so the receiver gets
 * the same callback shape as the other OK handlers.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.android.interfaces.ContactChangeListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * "确定"按钮的事件监听,但传入的选中状态为false
 *
 */
final class CheckBoxOkFalseListener implements OnClickListener {

	final int id;
	
	final Context context;
	
	final PrinofenAlertDialog dialog;
	
	final ContactChangeListener listener;

	CheckBoxOkFalseListener(int id, Context context, PrinofenAlertDialog dialog, ContactChangeListener listener) {
		
		this.id = id;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		
		DialogFactory.removeDialog(id, context, dialog);
		if (listener != null) {
			
			// The false is constant because no CheckBox is stored here; every click reports an
			// unchecked state.
			listener.onCheckBoxDialogOK(id, false);
		}

	}
}
