package cn.com.prinofen.sdk.model.user;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private int smsStatus;
	private String birthDate;
	private boolean smsUnsupported;
	private boolean smsReplyDisabled;
	private boolean mobileBound;

	public int getSmsStatus() {
		return smsStatus;
	}

	public String getPermission(String arg0) {
		return null;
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
}
