package cn.com.prinofen.android.ui.view;

/**
 * A tap on the pinned header of a PinnedHeaderExpandableListView.
 */
public interface OnPinnedHeaderClickListener {

	void onPinnedHeaderClick();
}
