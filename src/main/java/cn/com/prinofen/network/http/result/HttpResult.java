/*
 * Holds an HttpResponse and an Exception together as one result.
 */
package cn.com.prinofen.network.http.result;

import org.apache.http.HttpResponse;

public class HttpResult {
	public HttpResponse response;
	public Exception exception;
}
