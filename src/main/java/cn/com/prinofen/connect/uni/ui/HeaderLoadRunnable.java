package cn.com.prinofen.connect.uni.ui;

/**
 * Runs after the layout was attached to a list that already holds rows: the empty view is not needed.
 */
public class HeaderLoadRunnable implements Runnable {

	private final PullLayout layout;

	public HeaderLoadRunnable(PullLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.removeEmpterView();
	}
}
