package cn.com.prinofen.core.im.model;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private boolean cmccUser;
	private boolean limitedCmcc;

	public boolean isCmccUser() {
		return cmccUser;
	}

	public boolean needsMobileBinding() {
		return false;
	}

	public boolean isLimitedCmcc() {
		return limitedCmcc;
	}
}
