package cn.com.prinofen.connect.uni.adapter;

/**
 * Posted when a resource of the adapter has arrived: the rows are drawn again with it.
 */
public class PhotoUpdateRunnable implements Runnable {

	private final BindServiceAdapter adapter;

	public PhotoUpdateRunnable(BindServiceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
