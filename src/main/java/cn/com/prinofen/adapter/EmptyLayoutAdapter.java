/*
 * Adapter with a single row that shows a given view, stretched to the list's height, in place of
 * list content.
 */
package cn.com.prinofen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import android.widget.AbsListView;

/** 
 * 描述: 设置空白布局
 */
public class EmptyLayoutAdapter extends BaseAdapter {
	private View mEmptyView;

	public EmptyLayoutAdapter(View emptyView) {
		this.mEmptyView = emptyView;
		mEmptyView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getCount() {
		// One row while a view is held, none otherwise.
		return mEmptyView != null ? 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return mEmptyView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The height is set to the list's current pixel height so the view fills the list; before
		// the list is laid out this height is 0.
		int lvHeight = parent.getHeight();
		AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mParams.height = lvHeight;
		mEmptyView.setLayoutParams(mParams);
		return mEmptyView;
	}
}
