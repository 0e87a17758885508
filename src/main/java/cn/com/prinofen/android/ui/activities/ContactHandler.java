package cn.com.prinofen.android.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The messages of the address book screen: 1 hides the letter shown while the index is touched,
 * 2 puts the latest contacts into the list (once the list stands still), 3 lets the search filter
 * show its matches again after the list has stopped moving.
 */
class ContactHandler extends Handler {

	final ContactForSystemActivity activity;

	ContactHandler(ContactForSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.mTextViewToastIndex.setVisibility(View.GONE);
			break;
		case 2:
			if (activity.mScrollState == 0 && activity.mContacts != null) {
				activity.mIsWaitSetData = false;
				activity.mAdapter.setData(activity.mContacts);
				if (activity.currentLayout != LayoutState.NORMAL) {
					activity.switchLayout(LayoutState.NORMAL);
				}
			} else {
				activity.mIsWaitSetData = true;
			}
			break;
		case 3:
			activity.mFilter.onResume();
			break;
		default:
			break;
		}
	}
}
