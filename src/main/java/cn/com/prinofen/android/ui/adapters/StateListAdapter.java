package cn.com.prinofen.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;

/**
 * The rows of the dialog that sets the user's own presence: online, invisible, offline, each with
 * its icon. The row at the index is the one checked.
 */
public class StateListAdapter extends BaseAdapter {

	private static final int[] ICONS = { R.drawable.icon_state_online, R.drawable.icon_state_invisible,
			R.drawable.icon_state_offline };

	private static final int[] NAMES = { R.string.state_online, R.string.state_invisible, R.string.state_offline };

	private int mIndex;

	public StateListAdapter(int index) {
		mIndex = index;
	}

	public void setIndex(int index) {
		mIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return AppContext.getString(NAMES[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) convertView;
		if (view == null) {
			view = (CheckedTextView) LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_list_item_single_choice, parent, false);
		}
		view.setText(NAMES[position]);
		view.setCompoundDrawablesWithIntrinsicBounds(ICONS[position], 0, 0, 0);
		view.setChecked(position == mIndex);
		return view;
	}
}
