package cn.com.prinofen.android.ui.activities;

/**
 * A notification of the logic, handed to the screen on its own thread; a screen that is closing gets none.
 */
class ActivityNotifyTask implements Runnable {

	final BaseActivity target;

	final Object sender;

	final int eventId;

	final Object[] args;

	ActivityNotifyTask(BaseActivity target, Object sender, int eventId, Object[] args) {
		this.target = target;
		this.sender = sender;
		this.eventId = eventId;
		this.args = args;
	}

	@Override
	public void run() {
		if (!target.isFinishing()) {
			target.onLogicEventUI(sender, eventId, args);
		}
	}
}
