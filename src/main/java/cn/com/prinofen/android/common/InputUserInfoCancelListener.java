/*
 * Handles cancel for the user name and signature dialog by passing the id, context and dialog to
 * DialogFactory.removeDialog on click.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.android.interfaces.UserInfoListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 对于修改用户名称和签名，"取消"按钮的事件监听
 *
 */
final class InputUserInfoCancelListener implements OnClickListener {

	final int id;
	
	final Context context;
	
	final PrinofenAlertDialog dialog;
	
	final UserInfoListener listener;
	
	InputUserInfoCancelListener(int id, Context context, PrinofenAlertDialog dialog, UserInfoListener listener) {

		this.id = id;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		
		// The two text fields are not read here, so whatever the user typed is discarded when the
		// dialog is removed.
		DialogFactory.removeDialog(id, context, dialog);	
	}

}
