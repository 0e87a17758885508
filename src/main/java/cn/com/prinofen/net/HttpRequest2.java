/*
 * Holds one HTTP request's settings as a mutable bean that constructors and setters fill: URL,
 * method, optional headers and body, timeouts, a response listener and retry counters. The headers
 * map is created lazily by the first addHeader, so getHeaders returns null until then. Retry state
 * is a counter that incrementRetryCount raises and hasRetriesLeft compares with maxRetry.
 */
package cn.com.prinofen.net;

import cn.com.prinofen.text.FileUtils2;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest2
{	
	public static  String GET_METHOD = "GET";
	public static  String POST_METHOD = "POST";
	
	public static  String ENCODING_UTF8 = "UTF-8";
	public static  String ENCODING_GBK = "GBK";
	public static  String ENCODING_BIG5 = "BIG5";
	
	/**
	 * Null until addHeader receives a non-null key; a repeated key replaces the earlier value.
	 */
	private Map<String,String> headers;
	private NetworkManager2.HttpResponseListener onHttpResponse;
	private String url;
	private String requestMethod;
	
	private int connectTimeout;
	private int readTimeout;
	
	private int retryCount;
	private int maxRetry;
	
	private byte[] body;
	/**
	 * Set only through setCanRetry and independent of the retryCount and maxRetry pair that
	 * hasRetriesLeft checks.
	 */
	private boolean canRetry;
	
	public boolean isCanRetry()
	{
		return canRetry;
	}

	public void setCanRetry(boolean canRetry)
	{
		this.canRetry = canRetry;
	}

	public HttpRequest2(String url, String requestMethod)
	{
		super();
		this.url = url;
		this.requestMethod = requestMethod;
	}
	
	public HttpRequest2(String url, String requestMethod,byte[] body)
	{
		super();
		this.url = url;
		this.requestMethod = requestMethod;
		this.body = body;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// Reports the body by its formatted size rather than its bytes, and a null body counts as
		// size 0; the isCanRetry entry comes from hasRetriesLeft, not from the canRetry field.
		builder.append("HttpRequest [url=").append(this.url)
				.append(", requestMethod=").append(this.requestMethod)
				.append(", headers=").append(this.headers)
				.append(", connectTimeout=").append(this.connectTimeout)
				.append(", readTimeout=").append(this.readTimeout)
				.append(", isCanRetry=").append(this.hasRetriesLeft())
				.append(", body=").append(FileUtils2.formatSize(this.body == null ? 0L : this.body.length))
				.append(", onHttpResponse=").append(this.onHttpResponse)
				.append("]");
		return builder.toString();
	}

	public HttpRequest2(String url, String requestMethod, NetworkManager2.HttpResponseListener onHttpResponse)
	{
		super();
		this.url = url;
		this.requestMethod = requestMethod;
		this.onHttpResponse = onHttpResponse;
		this.retryCount = 0;
	}

	public String getUrl() 
	{
		return this.url;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public String getRequestMethod() 
	{
		return this.requestMethod;
	}

	public void setRequestMethod(String requestMethod) 
	{
		this.requestMethod = requestMethod;
	}

	public Map<String, String> getHeaders()
	{
		return this.headers;
	}

	public void addHeader(String key, String value) 
	{
		// A null key is ignored without creating the map, while a null value is stored as given.
		if (key != null)
		{
			if (this.headers == null)
				this.headers = new HashMap<>();
			this.headers.put(key, value);
		}
	}

	public byte[] getBody()
	{
		return this.body;
	}

	public void setBody(byte[] body)
	{
		this.body = body;
	}

	public void setOnHttpResponse(NetworkManager2.HttpResponseListener onHttpResponse)
	{
		this.onHttpResponse = onHttpResponse;
	}
	
	public NetworkManager2.HttpResponseListener getOnHttpResponse() 
	{
		return this.onHttpResponse;
	}

	public int getConnectTimeout()
	{
		return this.connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout)
	{
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout()
	{
		return this.readTimeout;
	}

	public void setReadTimeout(int readTimeout)
	{
		this.readTimeout = readTimeout;
	}
	
	public void incrementRetryCount()
	{
		this.retryCount += 1;
	}

	public boolean hasRetriesLeft()
	{
		// True while fewer retries have been counted than maxRetry; with maxRetry 3, counts 0, 1
		// and 2 give true and 3 gives false.
		return this.retryCount < this.maxRetry;
	}
}
