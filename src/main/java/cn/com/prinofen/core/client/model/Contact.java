package cn.com.prinofen.core.client.model;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it; the fields it shares with the engine's
 * contact (name, user id, boss flag, ...) are the engine contact's.
 */
public class Contact extends cn.com.prinofen.core.engine.data.Contact {
	private String mobileNo;
	private int clientType;
	private String mood;
	private boolean blocked;
	private boolean smsFriend;
	private int status;
	private int presence;
	private String clientInfo;
	private int authStatus;
	private boolean offline;
	private String uri;
	private String id;
	private int relation;
	private boolean pending;
	private String prinofenNo;
	private String localName;
	private boolean nonCmccUser;
	private boolean cmccUser;
	private boolean localContact;

	public String getMobileNo() {
		return mobileNo;
	}

	public int getClientType() {
		return clientType;
	}

	public String getMood() {
		return mood;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isSmsFriend() {
		return smsFriend;
	}

	public int getStatus() {
		return status;
	}

	public int getPresence() {
		return presence;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public static Contact fromBytes(byte[] value) {
		return (Contact) Serialized.fromBytes(value);
	}

	public String getUri() {
		return uri;
	}

	public String getId() {
		return id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRelation() {
		return relation;
	}

	public boolean isPending() {
		return pending;
	}

	public String getPrinofenNo() {
		return prinofenNo;
	}

	public String getLocalName() {
		return localName;
	}

	public byte[] toBytes() throws java.io.IOException {
		return Serialized.toBytes(this);
	}

	public boolean isNonCmccUser() {
		return nonCmccUser;
	}

	public boolean isCmccUser() {
		return cmccUser;
	}

	public boolean isLocalContact() {
		return localContact;
	}
}
