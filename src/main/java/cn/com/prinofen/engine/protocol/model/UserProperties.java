package cn.com.prinofen.engine.protocol.model;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private String uri;
	private boolean smsEnabled;
	private String token;

	public String getUri() {
		return uri;
	}

	public boolean isSmsEnabled() {
		return smsEnabled;
	}

	public String getToken() {
		return token;
	}
}
