package cn.com.prinofen.android.ui.activities;

/**
 * A recorded voice message went into the chat: the chat shows it.
 */
class RecordSentRunnable implements Runnable {

	final ConversationActivity activity;

	RecordSentRunnable(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mCurrentIMSession != null) {
			activity.updateConversation();
		}
	}
}
