package cn.com.prinofen.connect.uni.manager;

import cn.com.prinofen.connect.uni.callback.ResultCallback;
import cn.com.prinofen.connect.uni.service.RequestService;

/**
 * The request for the user's status counts (new comments, likes, forwards), which the
 * StatusMessageService sends in the background.
 */
public class ConnectRequest {

	private final RequestService service;

	public ConnectRequest(RequestService service) {
		this.service = service;
	}

	/** Sends the request; the callback gets a StatusMessage. Returns the request id. */
	public int send(ResultCallback callback) {
		return service.requestStatus(callback);
	}
}
