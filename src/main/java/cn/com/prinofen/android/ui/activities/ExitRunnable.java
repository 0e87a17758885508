package cn.com.prinofen.android.ui.activities;

/**
 * Posted when the user exits: if the client hasn't reported its own exit by then, the screens
 * close anyway.
 */
class ExitRunnable implements Runnable {

	final MainActivityGroup activity;

	ExitRunnable(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exit(true);
	}
}
