/*
 * Handles the OK button of a check-box dialog. On click the dialog goes to
 * DialogFactory.removeDialog, and then, if a ContactChangeListener is present, onCheckBoxDialogOK
 * receives the dialog id and the stored CheckBox's current checked state.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import cn.com.prinofen.android.interfaces.ContactChangeListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * "确定"按钮的事件监听
 *
 */
final class CheckBoxOkListener implements OnClickListener {

	final int id;
	
	final Context context;
	
	final PrinofenAlertDialog dialog;
	
	final ContactChangeListener listener;
	
	final CheckBox checkBox;
	
	CheckBoxOkListener(int id, Context context, PrinofenAlertDialog dialog,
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
			
			// The checked state is taken at click time rather than when the listener was built, so
			// toggling the box before pressing OK is reflected, for example a box ticked on the
			// last tap reports true.
			listener.onCheckBoxDialogOK(id, checkBox.isChecked());
		}

	}
}
