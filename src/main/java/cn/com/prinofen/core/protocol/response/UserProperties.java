package cn.com.prinofen.core.protocol.response;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private boolean fastAddEnabled;

	public boolean isFastAddEnabled() {
		return fastAddEnabled;
	}
}
