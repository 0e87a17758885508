package cn.com.prinofen.connect.uni.error;

/**
 * A failed request or operation of the connect service: a code (an HTTP status, or one of the
 * client's own codes such as 2002 for a model that cannot be stored) and a summary for the user.
 */
public class ConnectException2 extends RuntimeException {

	/** The request could not reach the server or read its answer */
	public static final int CODE_NETWORK = 1001;

	/** The answer of the server could not be read as the expected model */
	public static final int CODE_PARSE = 1002;

	private final int code;

	public ConnectException2(int code, String summary) {
		super(summary);
		this.code = code;
	}

	public ConnectException2(int code, String summary, Throwable cause) {
		super(summary, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getSummary() {
		return getMessage();
	}

	@Override
	public String toString() {
		return code + ": " + getMessage();
	}
}
