package cn.com.prinofen.core.protocol.entity;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private String sid;
	private String mobileNo;
	private String localName;
	private String uri;
	private int clientType;
	private int listType;
	private boolean blocked;
	private boolean imAvailable;
	private String displayName;
	private String[] groupIds;
	private String id;

	public String getSid() {
		return sid;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getLocalName() {
		return localName;
	}

	public String getUri() {
		return uri;
	}

	public int getClientType() {
		return clientType;
	}

	public int getListType() {
		return listType;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isImAvailable() {
		return imAvailable;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String[] getGroupIds() {
		return groupIds;
	}

	public byte[] toBytes() throws java.io.IOException {
		return Serialized.toBytes(this);
	}

	public String getId() {
		return id;
	}
}
