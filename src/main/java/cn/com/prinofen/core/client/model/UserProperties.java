package cn.com.prinofen.core.client.model;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private String uri;
	private boolean emailUser;
	private boolean nonCmccUser;
	private boolean cmccUser;
	private String sid;
	private String credential;
	private String nickName;
	private String userName;

	public String getUri() {
		return uri;
	}

	public boolean isEmailUser() {
		return emailUser;
	}

	public boolean isNonCmccUser() {
		return nonCmccUser;
	}

	public boolean isCmccUser() {
		return cmccUser;
	}

	public String getSid() {
		return sid;
	}

	public String getCredential() {
		return credential;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserName() {
		return userName;
	}
}
