package cn.com.prinofen.core.data.model;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private boolean mobileBound;

	private boolean smsEnabled;
	private boolean limitedCmccUser;

	public boolean isSmsEnabled() {
		return smsEnabled;
	}

	public boolean needsBindMobile() {
		return !mobileBound;
	}

	public boolean isLimitedCmccUser() {
		return limitedCmccUser;
	}

	public void setMobileBound(boolean mobileBound) {
		this.mobileBound = mobileBound;
	}
}
