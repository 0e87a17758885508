package cn.com.prinofen.connect.uni;

/**
 * Fills the service list screen again after the connection was updated (login state 3).
 */
public class BindServiceRefresh implements Runnable {

	private final BindServiceActivity activity;

	public BindServiceRefresh(BindServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initDate();
	}
}
