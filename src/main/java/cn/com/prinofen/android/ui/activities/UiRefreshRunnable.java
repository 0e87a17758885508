package cn.com.prinofen.android.ui.activities;

/**
 * Shows the messages again on the main thread once a sender is found: the first message when the
 * new one is to be shown, else the one on screen, where it is.
 */
class UiRefreshRunnable implements Runnable {

	final PrinofenSMSActivity activity;
	final boolean needScroll;

	UiRefreshRunnable(PrinofenSMSActivity activity, boolean needScroll) {
		this.activity = activity;
		this.needScroll = needScroll;
	}

	@Override
	public void run() {
		if (PrinofenSMSActivity.smsMessages.isEmpty()) {
			return;
		}
		if (needScroll) {
			activity.showMessage(0, false);
		} else {
			activity.showMessage(activity.nowIndex, true);
		}
	}
}
