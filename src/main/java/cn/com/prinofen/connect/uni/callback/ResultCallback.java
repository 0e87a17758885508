package cn.com.prinofen.connect.uni.callback;

import cn.com.prinofen.connect.uni.error.ConnectException2;

/**
 * Receives the end of a request of the connect service, on the thread that ran it: the request id
 * that the sending call returned, and the result or the failure.
 */
public interface ResultCallback {

	void onComplete(int requestId, Object result);

	void onFailure(int requestId, ConnectException2 exception);
}
