package cn.com.prinofen.connect.uni.ui;

/**
 * Runs after an automatic load that left rows in the list: the empty view is not needed.
 */
public class ReverseAutoLoadRunnable implements Runnable {

	private final PullLayout layout;

	public ReverseAutoLoadRunnable(PullLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.removeEmpterView();
	}
}
