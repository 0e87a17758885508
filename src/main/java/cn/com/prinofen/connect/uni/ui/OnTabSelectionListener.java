package cn.com.prinofen.connect.uni.ui;

/**
 * Told by a FlingTabWidget which tab was chosen, and whether by the user.
 */
public interface OnTabSelectionListener {
	void onTabSelectionChanged(int tabIndex, boolean clicked);
}
