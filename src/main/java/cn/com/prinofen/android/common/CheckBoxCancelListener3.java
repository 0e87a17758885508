/*
 * Another cancel handler for check-box dialogs. It removes the dialog via
 * DialogFactory.removeDialog and then, when a ContactChangeListener exists, calls
 * onCheckBoxDialogCancel with the dialog id and whether the box is currently ticked.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import cn.com.prinofen.android.interfaces.ContactChangeListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 取消"按钮的事件监听
 *
 */
final class CheckBoxCancelListener3 implements OnClickListener {
	
	final int id;
	
	final Context context;
	
	final PrinofenAlertDialog dialog;
	
	final ContactChangeListener listener;
	
	final CheckBox checkBox;

	CheckBoxCancelListener3(int id, Context context, PrinofenAlertDialog dialog, 
							ContactChangeListener listener, CheckBox checkBox) {
		
		this.id = id;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
		this.checkBox = checkBox;
	}
	
	@Override
	public final void onClick(View v) {
		
		DialogFactory.removeDialog(id, context, dialog);
		if (listener != null) {
			
			// This runs after the removal call. The box's value comes from the held CheckBox
			// reference, so the callback sees the user's last choice, for example true if the box
			// was ticked before cancel was pressed.
			listener.onCheckBoxDialogCancel(id, checkBox.isChecked());
		}

	}
}
