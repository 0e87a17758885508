package cn.com.prinofen.connect.uni.ui;

import android.widget.AbsListView;

/**
 * Told by a ConnectListView of each change of its scroll state, with the visible rows.
 */
public interface OnScrollStateListener {
	void onScrollStateListener(int scrollState, AbsListView view, int firstVisiblePosition, int visibleItemCount);
}
