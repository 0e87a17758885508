package cn.com.prinofen.android.ui.activities;

import android.view.View;
import android.widget.ExpandableListView;

import cn.com.prinofen.android.ui.view.OnPinnedHeaderLongClickListener;

/**
 * A long press on the group bar pinned over the contact list opens the menu of that group (rename,
 * remove), as a long press on the group's row does: the list goes to the row and the row's menu
 * opens.
 */
class PinnedHeaderLongClickListener implements OnPinnedHeaderLongClickListener {

	final ContactActivity activity;

	PinnedHeaderLongClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPinnedHeaderLongClick() {
		final int group = activity.mAdapter.getPinnedGroupId();
		if (group < 0 || group >= activity.mAdapter.getGroupCount()) {
			return;
		}
		final ExpandableListView list = activity.mListView;
		list.setSelectedGroup(group);
		list.post(new Runnable() {
			@Override
			public void run() {
				int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
				View row = list.getChildAt(flat - list.getFirstVisiblePosition());
				if (row != null) {
					list.showContextMenuForChild(row);
				}
			}
		});
	}
}
