package cn.com.prinofen.connect.uni.ui;

/**
 * Runs after the header was closed while the empty view state was open: the layout is measured and drawn again so the empty view follows the list.
 */
public class ReverseHeaderRunnable implements Runnable {

	private final PullLayout layout;

	public ReverseHeaderRunnable(PullLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.requestLayout();
	}
}
