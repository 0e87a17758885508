package cn.com.prinofen.connect.uni.ui;

/**
 * Builds the BingServicesView once it is in place (it was made from code).
 */
public class InitViewRunnable implements Runnable {

	private final BingServicesView view;

	public InitViewRunnable(BingServicesView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.init();
	}
}
