/*
 * Describes one outgoing connection and collects what comes back. The target URI, HTTP method,
 * content type, body and optional custom headers go in; the response bytes, response length,
 * return code and any exception are stored as results. It also records the connection status,
 * request type, protocol (HTTP or socket) and the business request it belongs to. An untouched
 * instance is a normal POST request with text/plain content, status 0 (connecting) and protocol 0
 * (unknown). Custom headers live in a Hashtable that the first addCustomProperty call creates, so
 * the header getters return null until then.
 */
package cn.com.prinofen.ftlb.model;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionRequest
{
	
	public static final byte CONNECTION_REQUEST_TYPE_NORMAL = 0;
	public static final byte CONNECTION_REQUEST_TYPE_TEST = 1;
	
	//表示当前连接状态为尝试连接
	public static final byte CONNECTION_STATUS_CONNECTING = 0;
	//表示当前连接状态为正在通讯
	public static final byte CONNECTION_STATUS_COMMUNICATION = 1;
	//表示当前连接处于关闭状态
	public static final byte CONNECTION_STATUS_CLOSING = 2;
	
	//未知连接
	public static final int CONNECTION_PROTOCOL_UNKNOWN = 0;
	//以HTTP协议连接
	public static final int CONNECTION_PROTOCOL_HTTP = 1;
	//以Socket长连接
	public static final int CONNECTION_PROTOCOL_SOCKET = 2;
	
	//连接状态
	private byte m_connectionStatus;
	//当前连接的类型
	private byte m_connectionType = CONNECTION_REQUEST_TYPE_NORMAL;
	//链接到的URL
	private String m_uri;
	//HTTP请求数据包的Content-Type
	private String m_contentType = "text/plain";
	//默认是POST方式
	private String m_method = "POST";
	//请求包内容
	private byte[] m_body;
	//正常的反馈
	private byte[] m_response;
	/**
	 * Set independently of m_response, so it need not equal the response array's length.
	 */
	private long m_responseLength;
	//返回码
	private int m_returnCode;
	//连接对应的业务包
	private Request m_linkedRequest;
	//Hashtable实现的定制头字段
	private Hashtable m_customHeadProperties;
	//异常指针
	private ApplicationException m_ex;
	//异常标识
	private int m_exceptionType;
	//数据库ID
	private int sql_ID;
	//调度id
	private int call_ID;
	//标识协议（HTTP 或者是 Socket）
	private int m_protocolType;

	
	/**
	 * 设置异常标识
	 */
	public void setException(int type, ApplicationException ex){
		// The type code and the exception are stored together; they stay 0 and null until this is
		// called.
		m_exceptionType = type;
		m_ex = ex;
	}
	
	public int getExceptionType(){
		return m_exceptionType;
	}
	
	public ApplicationException getException()
	{
		return m_ex;
	}
	public int getCall_ID()
	{
		return call_ID;
	}
	public void setCall_ID(int call_ID)
	{
		this.call_ID = call_ID;
	}
	public int getSql_ID()
	{
		return sql_ID;
	}
	public void setSql_ID(int sql_ID)
	{
		this.sql_ID = sql_ID;
	}
	public byte[] getBody() 
	{
		return m_body;
	}


	public String getContentType() 
	{
		return m_contentType;
	}


	public Request getLinkedRequest() 
	{
		return m_linkedRequest;
	}



	public byte[] getResponse() 
	{
		return m_response;
	}


	public long getResponseLength() 
	{
		return m_responseLength;
	}


	public int getReturnCode() 
	{
		return m_returnCode;
	}


	public void setBody(byte[] body) 
	{
		this.m_body = body;
	}


	public void setContentType(String contentType) 
	{
		this.m_contentType = contentType;
	}


	public void setLinkedRequest(Request linkedRequest) 
	{
		this.m_linkedRequest = linkedRequest;
	}


	public void setResponse(byte[] response) 
	{
		this.m_response = response;
	}


	public void setResponseLength(long responseLength) 
	{
		this.m_responseLength = responseLength;
	}


	public void setReturnCode(int returnCode) 
	{
		this.m_returnCode = returnCode;
	}


	public String getUri() 
	{
		return m_uri;
	}


	public void setUri(String uri) 
	{
		this.m_uri = uri;
	}
	
	public Hashtable getCustomHeadProperties()
	{
		return this.m_customHeadProperties;
	}
	
	public void addCustomProperty(String key, String value)
	{
		// The table is created even when the pair below is skipped, so after any call
		// getCustomHeadProperties is non-null.
		if(m_customHeadProperties == null)
		{
			m_customHeadProperties = new Hashtable();
		}
		// Hashtable rejects null keys and values with NullPointerException, so such pairs are
		// silently dropped; a repeated key replaces the earlier value.
		if(key != null && value != null)
		{
			m_customHeadProperties.put(key, value);
		}
	}
	
	public String getCustomProperty(String key)
	{
		// A missing table or a null key both give null without calling Hashtable.get, which would
		// throw on a null key.
		return m_customHeadProperties == null ? null :
		(key == null ? null : (String) m_customHeadProperties.get(key));
	}
	
	public Enumeration getCustomPropertyKeys()
	{
		// Returns null, not an empty enumeration, when no property has been added yet.
		return m_customHeadProperties == null ? null : m_customHeadProperties.keys();
	}
			
	/**
	 * 查看协议类型 （HTTP 或者是 Socket）
	 */
	public int getProtocolType()
	{
		return m_protocolType;
	}
	
	/**
	 * 设置协议类型 （HTTP 或者是 Socket）
	 */
	public void setProtocolType(int protocolType)
	{
		this.m_protocolType = protocolType;
	}

	public String getMethod() {
		return m_method;
	}

	public void setMethod(String m_method) {
		this.m_method = m_method;
	}

	public byte getConnectionStatus() {
		return m_connectionStatus;
	}

	public void setConnectionStatus(byte connectionStatus) {
		this.m_connectionStatus = connectionStatus;
	}

	public byte getConnectionType() {
		return m_connectionType;
	}

	public void setConnectionType(byte connectionType) {
		this.m_connectionType = connectionType;
	}
}
