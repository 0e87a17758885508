package cn.com.prinofen.connect.uni;

import cn.com.prinofen.connect.uni.error.ConnectException2;

/**
 * Hands a failed request of a BaseRequestActivtiy to its onRequestFail, on the screen's thread.
 */
public class FailureTask implements Runnable {

	private final BaseRequestActivtiy activity;
	private final int requestId;
	private final ConnectException2 exception;

	public FailureTask(BaseRequestActivtiy activity, int requestId, ConnectException2 exception) {
		this.activity = activity;
		this.requestId = requestId;
		this.exception = exception;
	}

	@Override
	public void run() {
		activity.onRequestFail(requestId, exception);
	}
}
