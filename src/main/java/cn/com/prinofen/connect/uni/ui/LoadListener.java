package cn.com.prinofen.connect.uni.ui;

/**
 * Asked by a ConnectListView to load the items newer than the one at the position.
 */
public interface LoadListener {
	void onLoadNewest(int position);
}
