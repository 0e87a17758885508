package cn.com.prinofen.core.engine.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class VerifyCode implements java.io.Serializable {
	private String sessionId;
	private byte[] imageData;

	public VerifyCode() {
	}

	/** The picture the core sent for the session that asks for a verify code. */
	public VerifyCode(String sessionId, byte[] imageData) {
		this.sessionId = sessionId;
		this.imageData = imageData;
	}

	public String getSessionId() {
		return sessionId;
	}

	public byte[] getImageData() {
		return imageData;
	}
}
