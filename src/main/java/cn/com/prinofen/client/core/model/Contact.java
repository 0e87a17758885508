package cn.com.prinofen.client.core.model;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact extends BaseSession {
	private String userId;
	private String mobileNumber;
	private String prinofenNumber;
	private boolean blocked;
	private String nickname;
	private String localName;

	public String getUserId() {
		return userId;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getPrinofenNumber() {
		return prinofenNumber;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLocalName() {
		return localName;
	}
}
