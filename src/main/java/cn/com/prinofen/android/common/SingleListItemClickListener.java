/*
 * Handles a row tap in a list dialog. When the context is an Activity other than
 * ScrollTabActivity, it dismisses the dialog with Activity.dismissDialog(this.id). It then reports
 * the position through onListDialogOK if a listener exists and the adapter is a BaseAdapter.
 */
package cn.com.prinofen.android.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.connect.uni.ScrollTabActivity;

/**
 * 对话弹出list，item选中
 *
 *
 */
final class SingleListItemClickListener implements OnItemClickListener {

	final Context context;
	
	final int id;
	
	final ListDialogListener listener;
	
	final ListAdapter adapter;
	
	SingleListItemClickListener(Context context, int id,
			ListDialogListener listener, ListAdapter adapter) {
		this.context = context;
		this.id = id;
		this.listener = listener;
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Activity则消除Dialog
		if (context instanceof Activity && !(context instanceof ScrollTabActivity)) {
			((Activity) context).dismissDialog(this.id);
		}
		
		// 如果对话框监听器不为空
		if (listener != null && adapter instanceof BaseAdapter) {
			// this.id is used because the parameter named id is the row id. A ListAdapter that is
			// not a BaseAdapter gets no callback, even when a listener is set.
			listener.onListDialogOK(this.id, adapter, position);
		}

	}

}
