package cn.com.prinofen.core.model.contact;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private boolean blocked;
	private String displayName;
	private int type;
	private String sipUri;
	private String mobileNumber;
	private String contactId;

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
}
