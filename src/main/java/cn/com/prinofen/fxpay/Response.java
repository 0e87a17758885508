package cn.com.prinofen.fxpay;

import java.io.Serializable;

/**
 * Result of an Fxpay call or of an HTTP request. statusCode is 200 on success, the HTTP status of
 * the server's answer, or a negative code of the client (-601 parameters, -602 not initialised,
 * -400/-401 signing, -600 bad answer, -900 other, HttpUtil.NETWORK_ERROR). data is the token, the
 * answer's body or the Throwable that caused the failure.
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	private int statusCode;
	private String message;
	private Object data;

	public Response(int statusCode, String message, Object data) {
		this.statusCode = statusCode;
		this.message = message;
		this.data = data;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
