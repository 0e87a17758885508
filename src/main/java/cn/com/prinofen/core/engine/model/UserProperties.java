package cn.com.prinofen.core.engine.model;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private boolean mobileUnbound;
	private String ssoCredential;
	private boolean groupSmsEnabled;
	private boolean limitedUser;
	private int presence;
	private String nickname;

	public boolean isMobileUnbound() {
		return mobileUnbound;
	}

	public String getSsoCredential() {
		return ssoCredential;
	}

	public boolean isGroupSmsEnabled() {
		return groupSmsEnabled;
	}

	public boolean isLimitedUser() {
		return limitedUser;
	}

	public int getPresence() {
		return presence;
	}

	public String getNickname() {
		return nickname;
	}
}
