/*
 * Handles the positive button of a general dialog. With a DialogCallback, its
 * onPositiveButtonClick result decides: false keeps the dialog open, true removes it. Without a
 * callback, the dialog is removed only when the context is an Activity.
 */
package cn.com.prinofen.android.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 对话框中的"确定"按钮的事件监听
 *
 */
final class PositiveButtonListener implements OnClickListener {
	
	final DialogCallback listener;
	final int id;
	final PrinofenAlertDialog dialog;
	final View view;
	final Context context;
	
	PositiveButtonListener(DialogCallback listener, int id, PrinofenAlertDialog dialog, View view, Context context) {
		this.listener = listener;
		this.id = id;
		this.dialog = dialog;
		this.view = view;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		
		if (listener != null) {
			
			// 点击事件触发，用户自定义的监听接口对话框未处理，
			// 对话框不关闭
			if (!listener.onPositiveButtonClick(id, dialog, view)) {
				
				// The dialog stays open here, so the callback can reject input and let the user
				// retry.
				return;
			}
			DialogFactory.removeDialog(id, context, dialog);

		} else {
			 // 当对话框中的Ok按钮被点击时，如果没有设置监听
			// 对话框自动处理，则直接在这里删除对话框
			if (context instanceof Activity) {
				// With a non-Activity context and no callback, the click does nothing.
				DialogFactory.removeDialog(id, context, dialog);
			}
		}

	}

}
