package cn.com.prinofen.connect.uni;

/**
 * Loads the topic and its feeds once the TopicDetailActivity is built.
 */
public class TopicDetailRunnable implements Runnable {

	private final TopicDetailActivity activity;

	public TopicDetailRunnable(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onAutoLoad();
	}
}
