package cn.com.prinofen.connect.uni;

import cn.com.prinofen.connect.uni.model.RequestResult;

/**
 * Hands a successful request of a BaseRequestActivtiy to its onRequestSuccess, on the screen's thread.
 */
public class CompleteTask implements Runnable {

	private final BaseRequestActivtiy activity;
	private final int requestId;
	private final RequestResult result;

	public CompleteTask(BaseRequestActivtiy activity, int requestId, RequestResult result) {
		this.activity = activity;
		this.requestId = requestId;
		this.result = result;
	}

	@Override
	public void run() {
		activity.onRequestSuccess(requestId, result);
	}
}
