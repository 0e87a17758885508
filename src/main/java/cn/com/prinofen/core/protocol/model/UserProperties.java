package cn.com.prinofen.core.protocol.model;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private boolean closing;
	private boolean fastMatchLocked;
	private boolean matchFriendsOpen;
	private boolean boundMobile;

	public boolean isClosing() {
		return closing;
	}

	public boolean isFastMatchLocked() {
		return fastMatchLocked;
	}

	public boolean isMatchFriendsOpen() {
		return matchFriendsOpen;
	}

	public boolean isBoundMobile() {
		return boundMobile;
	}
}
