package cn.com.prinofen.connect.uni.ui;

import android.widget.Scroller;

/**
 * Moves the list of a PullLayout back up after the user lets go: fling(distance) scrolls the
 * children up by distance pixels, one step a frame, until the scroller is finished.
 */
public class FlingRunnable implements Runnable {

	private final PullLayout layout;
	private final Scroller scroller;
	private int lastY;

	public FlingRunnable(PullLayout layout) {
		this.layout = layout;
		this.scroller = new Scroller(layout.getContext());
	}

	public void fling(int distance) {
		layout.removeCallbacks(this);
		scroller.forceFinished(true);
		lastY = 0;
		scroller.startScroll(0, 0, 0, distance, 250);
		layout.post(this);
	}

	@Override
	public void run() {
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		if (y != lastY) {
			layout.offsetChildren(lastY - y);
			lastY = y;
		}
		if (more) {
			layout.post(this);
		}
	}
}
