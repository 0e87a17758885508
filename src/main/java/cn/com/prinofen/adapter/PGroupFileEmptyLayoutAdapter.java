/*
 * Shows one given view as the only row of a list, sized to the list's own height so it fills the
 * list area.
 */
package cn.com.prinofen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class PGroupFileEmptyLayoutAdapter extends BaseAdapter {
	private View mEmptyView;

	public PGroupFileEmptyLayoutAdapter(View emptyView) {
		mEmptyView = emptyView;
		mEmptyView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getCount() {
		// One row while an empty view is held.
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
		// Takes the parent's height at bind time, which is 0 before the list has been laid out;
		// the same view is returned every time and convertView is ignored.
		int height = parent.getHeight();
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		params.width = AbsListView.LayoutParams.MATCH_PARENT;
		params.height = height;
		mEmptyView.setLayoutParams(params);
		return mEmptyView;
	}

}
