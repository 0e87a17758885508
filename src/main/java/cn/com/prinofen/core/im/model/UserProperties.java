package cn.com.prinofen.core.im.model;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private boolean mobileBound;

	private boolean cmccUser;
	private boolean limitedCmcc;

	public boolean isCmccUser() {
		return cmccUser;
	}

	public boolean needsMobileBinding() {
		return !mobileBound;
	}

	public boolean isLimitedCmcc() {
		return limitedCmcc;
	}

	public void setMobileBound(boolean mobileBound) {
		this.mobileBound = mobileBound;
	}
}
