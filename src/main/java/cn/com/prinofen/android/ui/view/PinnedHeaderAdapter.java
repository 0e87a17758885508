package cn.com.prinofen.android.ui.view;

import android.view.View;

/**
 * An adapter of a PinnedHeaderListView: the state of the pinned header at a position (0 hidden, 1 shown,
 * 2 shown and pushed up) and the setup of the header view for it.
 */
public interface PinnedHeaderAdapter {

	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View header, int position, int alpha);
}
