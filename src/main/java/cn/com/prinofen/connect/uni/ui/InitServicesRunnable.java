package cn.com.prinofen.connect.uni.ui;

/**
 * Builds the icons of the services with a text once the BingServiceGridView is in place.
 */
public class InitServicesRunnable implements Runnable {

	private final BingServiceGridView view;

	public InitServicesRunnable(BingServiceGridView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.setServices(view.services);
	}
}
