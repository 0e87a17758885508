package cn.com.prinofen.connect.uni.adapter;

/**
 * Posted when a resource of the adapter has arrived: the rows are drawn again with it.
 */
public class ResourceUpdateRunnable implements Runnable {

	private final ConnectBaseAdapter adapter;

	public ResourceUpdateRunnable(ConnectBaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
