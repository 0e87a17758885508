package cn.com.prinofen.engine.protocol.model;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * The user's own account and settings, as the connection (PrinofenApplication.getConnection)
 * holds them for the screens: who the user is, the tokens of the signed-in session, the profile,
 * and the service and permission flags. Values not known yet read as null, 0 or false; named
 * profile values and permissions are kept by name. The screens name this object by several
 * types (core.engine.model, core.client.model, client.core.model): each extends the one before,
 * so the one object fits them all.
 */
public class UserProperties implements java.io.Serializable {

	private final Hashtable<String, Object> values = new Hashtable<String, Object>();
	private final Properties permissions = new Properties();

	// the user
	private String uri;
	private String userId;
	private String userName;
	private String userAddress;
	private String sid;
	private String prinofenNumber;
	private String mobile;

	// the session
	private String credential;
	private String accessToken;
	private String token;
	private String ssoCredential;

	// the profile
	private String nickname;
	private String moodPhrase;
	private int sex;
	private String birthday;
	private int vipLevel;
	private String levelIconUrl;
	private int presence;

	// services and flags
	private boolean mobileBound;
	private boolean mobileVerified;
	private boolean mobileBindable;
	private boolean emailUser;
	private boolean cmccUser;
	private boolean limitedUser;
	private boolean smsEnabled;
	private boolean smsReplyDisabled;
	private boolean groupSmsEnabled;
	private int smsStatus;
	private boolean closing;
	private boolean fastMatchLocked;
	private boolean matchFriendsOpen;

	public String getUri() {
		return uri;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** The address SMS requests name the user by. */
	public String getUserAddress() {
		return userAddress;
	}

	public String getSid() {
		return sid;
	}

	public String getPrinofenNumber() {
		return prinofenNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobileNumber() {
		return mobile;
	}

	public String getCredential() {
		return credential;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getSsoCredential() {
		return ssoCredential;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNickName() {
		return nickname;
	}

	public String getMoodPhrase() {
		return moodPhrase;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBirthDate() {
		return birthday;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public String getLevelIconUrl() {
		return levelIconUrl;
	}

	public int getPresence() {
		return presence;
	}

	/** A named profile value, null when it is not known. */
	public String getProperty(String name) {
		Object value = name == null ? null : values.get(name);
		return value == null ? null : value.toString();
	}

	public void put(String name, Object value) {
		if (name != null && value != null) {
			values.put(name, value);
		}
	}

	/** A permission by its key, null when it is not set. */
	public String getPermission(String key) {
		return permissions.getProperty(key);
	}

	public void setPermission(String key, String value) {
		permissions.setProperty(key, value);
	}

	/** All permissions, key to value. */
	public Map<Object, Object> getPermissions() {
		return permissions;
	}

	public boolean isMobileBound() {
		return mobileBound;
	}

	public boolean isBoundMobile() {
		return mobileBound;
	}

	public boolean isMobileUnbound() {
		return !mobileBound;
	}

	public boolean needsBindMobile() {
		return !mobileBound;
	}

	public void setMobileBound(boolean mobileBound) {
		this.mobileBound = mobileBound;
	}

	public boolean isMobileVerified() {
		return mobileVerified;
	}

	/** Whether a mobile number can be bound to the account. */
	public boolean isMobileBindable() {
		return mobileBindable;
	}

	/** Whether the bound mobile number can still be verified. */
	public boolean canVerifyMobile() {
		return mobileBound && !mobileVerified;
	}

	public boolean isEmailUser() {
		return emailUser;
	}

	public boolean isCmccUser() {
		return cmccUser;
	}

	public boolean isNonCmccUser() {
		return !cmccUser;
	}

	public boolean isLimitedUser() {
		return limitedUser;
	}

	/** A CMCC user whose services are limited. */
	public boolean isLimitedCmccUser() {
		return cmccUser && limitedUser;
	}

	public boolean isSmsEnabled() {
		return smsEnabled;
	}

	public boolean isSmsUnsupported() {
		return !smsEnabled;
	}

	public boolean isSmsReplyDisabled() {
		return smsReplyDisabled;
	}

	public boolean isGroupSmsEnabled() {
		return groupSmsEnabled;
	}

	public int getSmsStatus() {
		return smsStatus;
	}

	/** Whether the account is being closed. */
	public boolean isClosing() {
		return closing;
	}

	public boolean isFastMatchLocked() {
		return fastMatchLocked;
	}

	public boolean isMatchFriendsOpen() {
		return matchFriendsOpen;
	}

	/** Whether the user can make friends fast: the match friends service is open. */
	public boolean isFastAddEnabled() {
		return matchFriendsOpen;
	}
}
