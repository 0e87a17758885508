package cn.com.prinofen.expression.shop;

/**
 * Declares no serialVersionUID of its own.
 */
public class EmPackagef extends EmPackage {

	/**
	 * VIP标记
	 */
	public String mVip;

	/**
	 * 过期标记
	 */
	public String mExpired;

	/**
	 * 版权标记
	 */
	public String mCopyright;

	public EmPackagef(String id, String name, String type, String iconColor,
			String iconGray, String state, String vip, String expired,
			String copyright) {
		// Passes an empty string, so mLargethumb is never null here.
		super(id, name, type, iconColor, iconGray, state, "");
		this.mVip = vip;
		this.mExpired = expired;
		this.mCopyright = copyright;
	}

}
