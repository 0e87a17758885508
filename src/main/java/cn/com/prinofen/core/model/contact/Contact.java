package cn.com.prinofen.core.model.contact;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact extends cn.com.prinofen.client.core.model.BaseSession {
	private boolean blocked;
	private String displayName;
	private int type;
	private String sipUri;
	private String mobileNumber;
	private String contactId;
	private String userId;
	private String prinofenNumber;
	private String nickname;
	private String localName;

	public boolean isBlocked() {
		return blocked;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The kind of contact an intercepted SMS came from (the receiver tells 1 and 2 apart). */
	public int getType() {
		return type;
	}

	public String getSipUri() {
		return sipUri;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getContactId() {
		return contactId;
	}

	public String getUserId() {
		return userId;
	}

	public String getPrinofenNumber() {
		return prinofenNumber;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLocalName() {
		return localName;
	}
}
