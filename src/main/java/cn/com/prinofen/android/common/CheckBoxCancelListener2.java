/*
 * Cancel handler for a check-box dialog with the same flow as CheckBoxCancelListener. On click it
 * removes the dialog through DialogFactory.removeDialog. If a ContactChangeListener is set, it
 * then passes the id and the box's checked state to onCheckBoxDialogCancel.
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
final class CheckBoxCancelListener2 implements OnClickListener {
	
	final int id;
	final Context context;
	final PrinofenAlertDialog dialog;
	final ContactChangeListener listener;
	final CheckBox checkBox;

	CheckBoxCancelListener2(int id, Context context, PrinofenAlertDialog dialog, 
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
			
			// The checked state is read from the stored CheckBox reference after removal. The
			// receiver can tell a ticked cancel from an unticked one by the boolean, and the id
			// tells dialogs apart.
			listener.onCheckBoxDialogCancel(id, checkBox.isChecked());
		}

	}
}
