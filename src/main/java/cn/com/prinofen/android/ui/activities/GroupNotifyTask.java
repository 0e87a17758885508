package cn.com.prinofen.android.ui.activities;

/**
 * A notification of the logic, handed to the screen group on its own thread; a group that is closing gets none.
 */
class GroupNotifyTask implements Runnable {

	final BaseActivityGroup target;

	final Object sender;

	final int eventId;

	final Object[] args;

	GroupNotifyTask(BaseActivityGroup target, Object sender, int eventId, Object[] args) {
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
