package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.interfaces.RequestListener;

import java.util.Hashtable;

/**
 * A request passed between the modules: a type, a table of parameters, and once it is done a
 * response code and response object. A request may hang on another one (its linked request), and
 * the listener given at creation is called back when the response is set.
 */
public class Request {
	/** The request type, which selects the module branch that handles it */
	private final int m_type;

	/** Called back once the response is set; null when no callback is wanted */
	private final RequestListener m_listener;

	/** The parameters, keyed by name */
	private final Hashtable m_parameters = new Hashtable();

	/** The request this one was made for */
	private Request m_linkedRequest;

	private int m_responseCode;

	private Object m_response;

	public Request(int type, RequestListener listener) {
		m_type = type;
		m_listener = listener;
	}

	public int getType() {
		return m_type;
	}

	/**
	 * A null value is not stored, so getParameter returns null for it as for a missing name.
	 */
	public void addParameter(String name, Object value) {
		if (name == null) {
			throw new IllegalArgumentException("The name can not be null!");
		}
		if (value == null) {
			m_parameters.remove(name);
		} else {
			m_parameters.put(name, value);
		}
	}

	public Object getParameter(String name) {
		return name == null ? null : m_parameters.get(name);
	}

	public Request getLinkedRequest() {
		return m_linkedRequest;
	}

	public void setLinkedRequest(Request request) {
		m_linkedRequest = request;
	}

	/**
	 * Sets the result and, when the request was made with a listener, hands it back through
	 * RequestListener.onRequestFinshed.
	 */
	public void setResponse(int responseCode, Object response) {
		m_responseCode = responseCode;
		m_response = response;
		if (m_listener != null) {
			m_listener.onRequestFinshed(this);
		}
	}

	public int getResponseCode() {
		return m_responseCode;
	}

	public Object getResponse() {
		return m_response;
	}
}
