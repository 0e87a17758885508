package cn.com.prinofen.core.protocol.data;

/**
 * A contact of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Contact); what the core's contact doesn't keep reads as null,
 * 0 or false.
 */
public interface Contact {

	/** The contact that toBytes() wrote. */
	static Contact fromBytes(byte[] value) {
		return cn.com.prinofen.javacore.v11.models.Contact.internalize(value);
	}

	String getUri();

	String getUserId();

	String getDisplayName();

	String getNickName();

	String getUserName();

	String getLocalName();

	String getMobileNumber();

	String getImpresa();

	int getRelation();

	/** The ids of the groups the contact is in */
	String[] getGroupIds();

	String[] getGroupIdsArray();

	boolean isBlacklisted();

	int getServiceStatus();

	boolean isVip();

	String getPermission(String key);

	default boolean hasPublicPhone() {
		return false;
	}

	default int getSubscriptionState() {
		return 0;
	}

	default String getSource() {
		return null;
	}
}
