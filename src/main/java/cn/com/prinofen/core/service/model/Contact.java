package cn.com.prinofen.core.service.model;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements cn.com.prinofen.core.engine.data.Contact, java.io.Serializable {
	private String prinofenNumber;
	private String mobileNumber;

	public String getPrinofenNumber() {
		return prinofenNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	/** The contact entry of a session's peer: the peer itself. */
	public Contact getContact() {
		return this;
	}

	public byte[] toBytes() throws java.io.IOException {
		return Serialized.toBytes(this);
	}
}
