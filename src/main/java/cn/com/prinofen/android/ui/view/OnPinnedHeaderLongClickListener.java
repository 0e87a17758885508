package cn.com.prinofen.android.ui.view;

/**
 * A long press on the pinned header of a PinnedHeaderExpandableListView.
 */
public interface OnPinnedHeaderLongClickListener {

	void onPinnedHeaderLongClick();
}
