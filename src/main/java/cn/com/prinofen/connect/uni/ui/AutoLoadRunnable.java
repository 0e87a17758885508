package cn.com.prinofen.connect.uni.ui;

/**
 * Puts the layout back into loading after the delay of imitateAutoLoad: the refresh header shows and the list loads its newest items.
 */
public class AutoLoadRunnable implements Runnable {

	private final PullLayout layout;

	public AutoLoadRunnable(PullLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.showRefreshHeader();
	}
}
