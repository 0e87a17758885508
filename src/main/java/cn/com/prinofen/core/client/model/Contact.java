package cn.com.prinofen.core.client.model;

/**
 * A contact of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Contact); the members it shares with the engine's contact
 * (name, user id, boss flag, ...) are the engine contact's. What a contact doesn't tell reads as
 * null, 0 or false.
 */
public interface Contact extends cn.com.prinofen.core.engine.data.Contact {

	/** The contact that toBytes() wrote. */
	static Contact fromBytes(byte[] value) {
		return cn.com.prinofen.javacore.v11.models.Contact.internalize(value);
	}

	byte[] toBytes() throws java.io.IOException;

	String getUri();

	String getMobileNo();

	int getClientType();

	String getMood();

	void setMood(String mood);

	boolean isBlocked();

	boolean isSmsFriend();

	int getStatus();

	void setStatus(int status);

	int getPresence();

	String getClientInfo();

	boolean isOffline();

	int getRelation();

	String getPrinofenNo();

	String getLocalName();

	default int getAuthStatus() {
		return 0;
	}

	default boolean isPending() {
		return false;
	}

	default boolean isNonCmccUser() {
		return false;
	}

	default boolean isCmccUser() {
		return false;
	}

	default boolean isLocalContact() {
		return false;
	}
}
