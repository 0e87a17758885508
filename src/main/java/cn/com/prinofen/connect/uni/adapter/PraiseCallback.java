package cn.com.prinofen.connect.uni.adapter;

import cn.com.prinofen.connect.uni.callback.ResultCallback;
import cn.com.prinofen.connect.uni.error.ConnectException2;

/**
 * The end of a "like" of a feed list, which the list counted already when it was tapped: on
 * success the rows are drawn again, a failure is logged.
 */
public class PraiseCallback implements ResultCallback {

	private final FeedListAdapter adapter;

	public PraiseCallback(FeedListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onComplete(int requestId, Object result) {
		adapter.handler.post(new ResourceUpdateRunnable(adapter));
	}

	@Override
	public void onFailure(int requestId, ConnectException2 exception) {
		android.util.Log.w("PraiseCallback", "like failed: " + exception);
	}
}
