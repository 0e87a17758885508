package cn.com.prinofen.core.protocol.data;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private final java.util.Properties permissions = new java.util.Properties();

	private String uri;
	private String displayName;
	private String[] groupIds;
	private int relation;
	private String userId;
	private String userName;
	private String mobileNumber;
	private boolean publicPhone;
	private int subscriptionState;
	private boolean blacklisted;
	private int serviceStatus;
	private boolean vip;
	private String localName;
	private String source;
	private String[] groupIdsArray;
	private String nickName;
	private String impresa;

	public String getUri() {
		return uri;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String[] getGroupIds() {
		return groupIds;
	}

	public int getRelation() {
		return relation;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public boolean hasPublicPhone() {
		return publicPhone;
	}

	public int getSubscriptionState() {
		return subscriptionState;
	}

	public boolean isBlacklisted() {
		return blacklisted;
	}

	public int getServiceStatus() {
		return serviceStatus;
	}

	public boolean isVip() {
		return vip;
	}

	public static Contact fromBytes(byte[] value) {
		return (Contact) Serialized.fromBytes(value);
	}

	public String getLocalName() {
		return localName;
	}

	public String getSource() {
		return source;
	}

	public String getPermission(String key) {
		return permissions.getProperty(key);
	}

	public String[] getGroupIdsArray() {
		return groupIdsArray;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImpresa() {
		return impresa;
	}

	public void setPermission(String key, String value) {
		permissions.setProperty(key, value);
	}
}
