package cn.com.prinofen.connect.uni.adapter;

/**
 * Posted when a resource of the adapter has arrived: the rows are drawn again with it.
 */
public class PhotoUpdater implements Runnable {

	private final PublishBingServiceAdapter adapter;

	public PhotoUpdater(PublishBingServiceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
