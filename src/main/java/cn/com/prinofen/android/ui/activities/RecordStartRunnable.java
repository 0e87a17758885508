package cn.com.prinofen.android.ui.activities;

/**
 * The microphone records: the recording window turns from waiting to the microphone, its time and
 * its stop button.
 */
class RecordStartRunnable implements Runnable {

	final ConversationActivity activity;

	RecordStartRunnable(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.intercomWindow == null) {
			return;
		}
		activity.changeIntercomeStatus(false);
		if (activity.intercomeAnim != null) {
			activity.intercomeAnim.start();
		}
	}
}
