/*
 * Holds one outgoing network call and its result. The sender reads the body, HTTP method, URI and
 * optional custom headers, then writes back the status code, response bytes, declared length and
 * content type. The connection type is fixed at construction and read back through
 * getConnectionType. The linked Request is the object that receives the outcome once the call
 * finishes.
 */
package cn.com.prinofen.javacore.v11.network;

import cn.com.prinofen.javacore.v11.models.Request;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionRequest {
	/** Request to be sent out to server */
	private byte[] m_body;

	/** HTTP Method : POST/GET */
	private String m_httpMethod = "POST";

	/**
	 * Created lazily by the first addCustomProperty call. Until then it is null, and the getters
	 * below return null rather than an empty result.
	 */
	private Hashtable m_customHeadProperties;
	private Request m_linkedRequest;
	private String m_uri;
	private int call_ID;
	private int sql_ID;
	public int getSql_ID() {
		return sql_ID;
	}
	public void setSql_ID(int sql_ID) {
		this.sql_ID = sql_ID;
	}
	public int getCall_ID() {
		return call_ID;
	}
	public void setCall_ID(int call_id) {
		this.call_ID = call_id;
	}
	/** Reponse Data from prinofen server */
	private byte[] m_response;
	/**
	 * Values passed to the constructor. The field they are stored in is final, so a request never
	 * changes type.
	 */
	public static final int CONNECTION_TYPE_UNKNOWN = 0;
	public static final int CONNECTION_TYPE_HTTP = 1;
	public static final int CONNECTION_TYPE_MAP = 2;
	/** Content of successful datagram is header's Content-Length */
	private long m_responseLength;
	/**
	 * These defaults stand until the sender overwrites them, so a request that was never sent
	 * reads as status 200 with type "text/plain".
	 */
	private int m_responseCode = 200;
	private String m_responseMimeType = "text/plain";
	private final int m_connectionType;

	public ConnectionRequest(int requestType) {
		m_connectionType = requestType;
	}

	public byte[] getBody() {
		return m_body;
	}

	public String getContentType() {
		return m_responseMimeType;
	}

	public Request getLinkedRequest() {
		return m_linkedRequest;
	}

	public byte[] getResponse() {
		return m_response;
	}

	public long getResponseLength() {
		return m_responseLength;
	}

	public int getReturnCode() {
		return m_responseCode;
	}

	public void setBody(byte[] body) {
		m_body = body;
	}

	public void setContentType(String type) {
		m_responseMimeType = type;
	}

	public void setLinkedRequest(Request request) {
		m_linkedRequest = request;
	}

	public void setResponse(byte[] response) {
		m_response = response;
	}

	public void setResponseLength(long length) {
		m_responseLength = length;
	}

	public void setReturnCode(int code) {
		m_responseCode = code;
	}

	public String getUri() {
		return m_uri;
	}

	public void setUri(String uri) {
		m_uri = uri;
	}

	public Hashtable getCustomHeadProperties() {
		return m_customHeadProperties;
	}

	/**
	 * The map is created even when the key or value is null. After any call, getCustomPropertyKeys
	 * returns an enumeration rather than null. Null keys or values are dropped because Hashtable
	 * rejects them, and a repeated key replaces its earlier value.
	 */
	public void addCustomProperty(String key, String value) {
		if (m_customHeadProperties == null) {
			m_customHeadProperties = new Hashtable();
		}

		if (key != null && value != null) {
			m_customHeadProperties.put(key, value);
		}
	}

	/**
	 * A missing map or a null key gives null instead of the exception Hashtable.get would throw on
	 * a null key.
	 */
	public String getCustomProperty(String key) {
		if (m_customHeadProperties == null)
			return null;

		if (key == null)
			return null;

		return (String) m_customHeadProperties.get(key);
	}

	/**
	 * Returns null before any header has been added, so callers must check for null before
	 * iterating.
	 */
	public Enumeration getCustomPropertyKeys() {
		if (m_customHeadProperties == null)
			return null;

		return m_customHeadProperties.keys();
	}

	public String getMethod() {
		return m_httpMethod;
	}

	public void setMethod(String m_method) {
		this.m_httpMethod = m_method;
	}

	public int getConnectionType() {
		return m_connectionType;
	}
}
