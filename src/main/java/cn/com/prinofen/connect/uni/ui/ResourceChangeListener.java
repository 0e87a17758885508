package cn.com.prinofen.connect.uni.ui;

import android.widget.AbsListView;

/**
 * Told by a ConnectListView that resources of its visible rows have arrived.
 */
public interface ResourceChangeListener {
	void onResourceStatueChange(AbsListView view, int firstVisiblePosition, int visibleItemCount);
}
