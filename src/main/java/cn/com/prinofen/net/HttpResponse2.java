package cn.com.prinofen.net;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Plain holder of a response; every field stays at its default until a setter or the
 * three-argument constructor fills it.
 */
public class HttpResponse2
{
	private int statusCode;
	private Map<String,List<String>> headers;
	/**
	 * Stored apart from body and never derived from body.length, so the two can disagree.
	 */
	private int bodyLength;
	private byte[] body;
	private InputStream inputStream;

	public HttpResponse2()
	{
	}

	/**
	 * The callers pass a status code: it is kept as statusCode and, as the logics read it, as bodyLength.
	 */
	public HttpResponse2(Map<String,List<String>> headers, int bodyLength, byte[] body)
	{
		super();
		this.headers = headers;
		this.statusCode = bodyLength;
		this.bodyLength = bodyLength;
		this.body = body;
	}
	
	public void setBodyLength(int bodyLength) 
	{
		this.bodyLength = bodyLength;
	}
	
	public int getStatusCode() 
	{
		return this.statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}
	
	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}
	
	public void setBody(byte[] body) {
		this.body = body;
	}
	
	public InputStream getInputStream() 
	{
		return this.inputStream;
	}

	public void setInputStream(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}
	
	/**
	 * @return 获取响应头
	 */
	public Map<String, List<String>> getHeaders()
	{
		return this.headers;
	}
	/**
	 * @return 获取响应体长度
	 */
	public int getBodyLength()
	{
		return this.bodyLength;
	}
	/**
	 * @return 获取响应体
	 */
	public byte[] getBody()
	{
		return this.body;
	}

	/** The status code under the name the transfer callers use. */
	public int getResponseCode()
	{
		return this.statusCode;
	}

	public void setResponseCode(int responseCode)
	{
		this.statusCode = responseCode;
	}

	/** The body under the name the transfer callers use. */
	public byte[] getData()
	{
		return this.body;
	}

	public void setData(byte[] data)
	{
		this.body = data;
	}
}
