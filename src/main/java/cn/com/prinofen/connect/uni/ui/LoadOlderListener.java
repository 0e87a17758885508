package cn.com.prinofen.connect.uni.ui;

/**
 * Asked by a ConnectListView to load the items older than the one at the position.
 */
public interface LoadOlderListener {
	void onLoadOlder(int position);
}
