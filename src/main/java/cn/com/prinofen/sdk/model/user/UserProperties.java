package cn.com.prinofen.sdk.model.user;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private final java.util.Properties permissions = new java.util.Properties();

	private int smsStatus;
	private String birthDate;
	private boolean smsUnsupported;
	private boolean smsReplyDisabled;
	private boolean mobileBound;

	public int getSmsStatus() {
		return smsStatus;
	}

	public String getPermission(String key) {
		return permissions.getProperty(key);
	}

	public String getBirthDate() {
		return birthDate;
	}

	public boolean isSmsUnsupported() {
		return smsUnsupported;
	}

	public boolean isSmsReplyDisabled() {
		return smsReplyDisabled;
	}

	public boolean isMobileBound() {
		return mobileBound;
	}

	public void setPermission(String key, String value) {
		permissions.setProperty(key, value);
	}
}
