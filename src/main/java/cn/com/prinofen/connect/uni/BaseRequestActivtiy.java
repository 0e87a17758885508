/*
 * Receives results from the connection service and hands them to the UI thread through
 * CompleteTask and FailureTask, while subclasses supply onRequestSuccess and onRequestFail. When
 * the activity stops, the service cancels the requests tied to this callback, unless
 * setOnStopRequstCancelEnale(false) was called.
 */
package cn.com.prinofen.connect.uni;

import android.os.Bundle;

import cn.com.prinofen.connect.uni.callback.ResultCallback;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.service.ConnectManager;

public abstract class BaseRequestActivtiy extends BaseLogActivity implements ResultCallback {

	private boolean cancelEnble = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onComplete(int requestId, Object result) {
		// The untyped callback casts the result to RequestResult, so any other result type throws
		// ClassCastException here.
		onComplete(requestId, (RequestResult) result);
	}

	public void onComplete(int requestId, RequestResult result) {
		runOnUiThread(new CompleteTask(this, requestId, result));
	}

	protected abstract void onRequestSuccess(int requestId, RequestResult result);

	@Override
	public void onFailure(int requestId, ConnectException2 exception) {
		runOnUiThread(new FailureTask(this, requestId, exception));
	}

	protected abstract void onRequestFail(int requestId, ConnectException2 exception);

	@Override
	protected void onStop() {
		super.onStop();
		// The flag defaults to true, so cancelling on stop is on until a subclass turns it off.
		if (cancelEnble) {
			ConnectManager.getInstance().getService().cancel(this);
		}
	}

	protected void setOnStopRequstCancelEnale(final boolean isenable) {
		cancelEnble = isenable;
	}

}
