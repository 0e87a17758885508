/*
 * Carries one HTTP call's settings (URL, method, headers, optional body, timeouts, response
 * callback) through NetworkManager. NetworkManager ticks the retry counter before each send and
 * asks isCanRetry after a failure to decide whether to resubmit. The counter lives on this object,
 * so it survives resubmission.
 */
package com.obvalin.sdk.common.network;

import com.obvalin.sdk.common.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

	public static String GET = "GET";
	public static String POST = "POST";
	public static String CHARSET_UTF8 = "UTF-8";
	public static String CHARSET_GBK = "GBK";
	public static String CHARSET_BIG5 = "BIG5";

	private String url;
	private String requestMethod;
	private Map<String, String> headers;
	private int connectTimeout;
	private int readTimeout;
	private NetworkManager.OnHttpResponse onHttpResponse;

	/**
	 * retryCount is the allowed number of attempts and retryCountFlag the attempts made. Both
	 * start at 0, so without setRetryCount a failed request is never resubmitted.
	 */
	private int retryCount;
	private int retryCountFlag;

	private boolean needStream;

	public boolean isNeedStream() {
		return needStream;
	}

	public void setNeedStream(boolean needStream) {
		this.needStream = needStream;
	}


	public HttpRequest(String url, String requestMethod) {
		this.url = url;
		this.requestMethod = requestMethod;
	}

	public HttpRequest(String url, String requestMethod, byte[] body) {
		this.url = url;
		this.requestMethod = requestMethod;
		this.body = body;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The body appears only as its formatted size, with a null body counted as 0 bytes.
		builder.append("HttpRequest [url=").append(url).append(", requestMethod=").append(requestMethod).append(", headers=").append(headers).append(", connectTimeout=").append(connectTimeout)
				.append(", readTimeout=").append(readTimeout).append(", isCanRetry=").append(isCanRetry()).append(", body=")
				.append(FileUtil.formatSize(body == null ? 0 : body.length)).append(", onHttpResponse=").append(onHttpResponse).append("]");
		return builder.toString();
	}

	public HttpRequest(String url, String requestMethod, NetworkManager.OnHttpResponse onHttpResponse) {
		this.url = url;
		this.requestMethod = requestMethod;
		this.onHttpResponse = onHttpResponse;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * A null key is ignored. The map is created on the first accepted header, so getHeaders
	 * returns null until then, and a repeated key replaces the earlier value.
	 */
	public void addHeader(String key, String value) {
		if (key != null) {
			if (headers == null) {
				headers = new HashMap<String, String>();
			}
			headers.put(key, value);
		}
	}

	private byte[] body;

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setOnHttpResponse(NetworkManager.OnHttpResponse onHttpResponse) {
		this.onHttpResponse = onHttpResponse;
	}

	public NetworkManager.OnHttpResponse getOnHttpResponse() {
		return onHttpResponse;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Called once per attempt by NetworkManager, just before sending.
	 */
	public void tickRetryCount() {
		retryCountFlag++;
	}

	/**
	 * Example with setRetryCount(2): the first attempt ticks the flag to 1, and 1 < 2 allows a
	 * retry. The second ticks it to 2, and this turns false.
	 */
	public boolean isCanRetry() {
		return retryCountFlag < retryCount;
	}

}
