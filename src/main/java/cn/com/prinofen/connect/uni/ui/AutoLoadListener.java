package cn.com.prinofen.connect.uni.ui;

/**
 * Asked by a ConnectListView to load the first items when the list starts empty.
 */
public interface AutoLoadListener {
	void onAutoLoad();
}
