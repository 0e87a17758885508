package cn.com.prinofen.android.ui.view;

import android.view.View;

/**
 * An adapter of a PinnedHeaderExpandableListView: the state of the pinned header at a group and child
 * (0 hidden, 1 shown, 2 shown and pushed up) and the setup of the header view for it.
 */
public interface ContactSelectListener {

	int getPinnedHeaderState(int groupPosition, int childPosition);

	void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);
}
