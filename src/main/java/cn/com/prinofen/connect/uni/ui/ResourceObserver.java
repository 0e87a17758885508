package cn.com.prinofen.connect.uni.ui;

import android.database.DataSetObserver;

/**
 * Registered by a ConnectListView on its adapter's resource notifications: when resources of the
 * list have arrived, the adapter (as ResourceChangeListener) is told which rows are visible.
 */
public class ResourceObserver extends DataSetObserver {

	private final ConnectListView listView;

	public ResourceObserver(ConnectListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		if (listView.resourceChangeListener != null) {
			listView.resourceChangeListener.onResourceStatueChange(listView,
					listView.getFirstVisiblePosition(), listView.getChildCount());
		}
	}
}
