/*
 * Negative codes NetworkManager places in an HttpResponse when a request fails locally rather than
 * at the server; isNativeStatusCode tells them apart from other status codes.
 */
package com.obvalin.sdk.common.network;

public class NativeStatusCode {
	public static final int NC_NETWORK_TIMEOUT = -100;
	public static final int NC_NETWORK_DISCONNECTED = -101;
	public static final int NC_REQUEST_SEND_FAILED = -102;
	public static final int NC_REQUEST_QUEUE_FULLED = -104;

	public static boolean isNativeStatusCode(int statusCode) {
		return NC_NETWORK_TIMEOUT == statusCode
				|| NC_NETWORK_DISCONNECTED == statusCode
				|| NC_REQUEST_SEND_FAILED == statusCode
				|| NC_REQUEST_QUEUE_FULLED == statusCode;
	}
}
