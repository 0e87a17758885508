package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.android.ui.view.OnPinnedHeaderClickListener;

/**
 * A tap on the group bar pinned over the contact list folds that group, and the list goes back to
 * the group's row; the fold is remembered as a tap on the row itself is (not while searching).
 */
class PinnedHeaderClickListener implements OnPinnedHeaderClickListener {

	final ContactActivity activity;

	PinnedHeaderClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPinnedHeaderClick() {
		int group = activity.mAdapter.getPinnedGroupId();
		if (group < 0 || group >= activity.mAdapter.getGroupCount()
				|| !activity.mListView.isGroupExpanded(group)) {
			return;
		}
		activity.mListView.collapseGroup(group);
		activity.mListView.setSelectedGroup(group);
		if (!activity.isSearch() && activity.mExpandGroupPositions != null) {
			activity.mExpandGroupPositions.remove((Integer) group);
		}
	}
}
