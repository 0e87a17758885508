package cn.com.prinofen.android.ui.activities;

/**
 * After each step of a recording the message list is drawn again, so that the voice message rows
 * show their current state.
 */
class RecordResetRunnable implements Runnable {

	final ConversationActivity activity;

	RecordResetRunnable(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mAdapter != null) {
			activity.mAdapter.notifyDataSetChanged();
		}
	}
}
