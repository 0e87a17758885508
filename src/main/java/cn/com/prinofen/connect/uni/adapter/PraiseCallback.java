package cn.com.prinofen.connect.uni.adapter;

import cn.com.prinofen.connect.uni.callback.ResultCallback;
import cn.com.prinofen.connect.uni.error.ConnectException2;

/**
 * The end of a "like" of a feed list. The list counted the like when it was tapped; a like the
 * server refused is shown by drawing the rows again from the server's next answer, so only the
 * failure is logged here.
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
