package cn.com.prinofen.connect.uni.ui;

/**
 * Builds the images of the FeedImageGridView once its photo is set.
 */
public class InitDataRunnable implements Runnable {

	private final FeedImageGridView view;

	public InitDataRunnable(FeedImageGridView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.initData();
	}
}
