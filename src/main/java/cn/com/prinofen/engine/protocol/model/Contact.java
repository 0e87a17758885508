package cn.com.prinofen.engine.protocol.model;

/**
 * A contact of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Contact).
 */
public interface Contact extends cn.com.prinofen.core.client.model.Contact, BaseSession {

	/** The contact that toBytes() wrote. */
	static Contact fromBytes(byte[] value) {
		return cn.com.prinofen.javacore.v11.models.Contact.internalize(value);
	}

	String getId();

	/** Where the contact is reached: its sip or tel uri, or the mobile number of an address book entry */
	String getAddress();
}
