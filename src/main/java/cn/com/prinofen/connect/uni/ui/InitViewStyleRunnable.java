package cn.com.prinofen.connect.uni.ui;

/**
 * Builds the BingServicesView once it is in place (it was inflated with a style).
 */
public class InitViewStyleRunnable implements Runnable {

	private final BingServicesView view;

	public InitViewStyleRunnable(BingServicesView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.init();
	}
}
