package cn.com.prinofen.connect.uni.ui;

/**
 * Builds the BingServicesView once it is in place (it was inflated from a layout).
 */
public class InitViewAttrsRunnable implements Runnable {

	private final BingServicesView view;

	public InitViewAttrsRunnable(BingServicesView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.init();
	}
}
