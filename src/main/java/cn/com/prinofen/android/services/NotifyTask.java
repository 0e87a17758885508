package cn.com.prinofen.android.services;

/**
 * A notification of a manager, handled on the service's thread.
 */
class NotifyTask implements Runnable {

	final PrinofenService target;

	final Object sender;

	final int eventId;

	final Object[] args;

	NotifyTask(PrinofenService target, Object sender, int eventId, Object[] args) {
		this.target = target;
		this.sender = sender;
		this.eventId = eventId;
		this.args = args;
	}

	@Override
	public void run() {
		PrinofenService.handleNotify(target, sender, eventId, args);
	}
}
