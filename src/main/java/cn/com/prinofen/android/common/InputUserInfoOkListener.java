/*
 * Handles OK for the user name and signature dialog. An empty name shows a toast and keeps the
 * dialog open. Otherwise the dialog is removed, and any UserInfoListener receives both texts
 * through onUserInfoOK. The signature may be empty.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.com.prinofen.R;
import cn.com.prinofen.android.interfaces.UserInfoListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 对于修改用户名称和签名，"确定"按钮的事件监听
 *
 */
final class InputUserInfoOkListener implements OnClickListener {

	final EditText userNameEditText;
	
	final int id;
	
	final Context context;
	
	final PrinofenAlertDialog dialog;
	
	final UserInfoListener listener;
	
	final EditText impresaEditText;
	
	InputUserInfoOkListener(EditText userNameEditText, int id, Context context, PrinofenAlertDialog dialog, 
						UserInfoListener listener, EditText impresaEditText) {
		
		this.userNameEditText = userNameEditText;
		this.id = id;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
		this.impresaEditText = impresaEditText;
	}
	
	@Override
	public final void onClick(View v) {
		
		// 昵称不为空的情况下，关闭对话框；昵称为空给出提示
		if (userNameEditText.getText().toString() == null || userNameEditText.getText().toString().equals("")) {
			
			// The dialog is not removed on this path, so the user can enter a name and press OK
			// again. A name of only spaces is not equal to "", so it skips this branch.
			ToastUtils.showToast(R.string.user_message_setting_toast_string, false);
			
		} else {
			
			// Removal comes before the callback, so onUserInfoOK runs after the dialog has been
			// removed.
			DialogFactory.removeDialog(id, context, dialog);
			if (listener != null) {
				
				// Both fields are read again at this point. For example, name "abc" with an empty
				// signature calls onUserInfoOK("abc", "").
				listener.onUserInfoOK(userNameEditText.getText().toString(), impresaEditText.getText().toString());
			}
		}

	}

}
