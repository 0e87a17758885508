package cn.com.prinofen.connect.uni.control;

/**
 * Started each time a PublishProgressDialog shows: if the dialog is still up after TIMEOUT (the
 * publish got no answer), it is closed on the screen's thread.
 */
public class ProgressWaitThread extends Thread {

	/** How long, in milliseconds, the dialog may stay up */
	static final long TIMEOUT = 30000;

	private final PublishProgressDialog dialog;

	public ProgressWaitThread(PublishProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(TIMEOUT);
		} catch (InterruptedException e) {
			return;
		}
		dialog.handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing() && !dialog.activity.isFinishing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
