package cn.com.prinofen.engine.protocol.model;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact extends BaseSession {
	private String address;
	private String uri;

	public static Contact fromBytes(byte[] value) {
		return (Contact) Serialized.fromBytes(value);
	}

	public String getAddress() {
		return address;
	}

	public String getUri() {
		return uri;
	}
}
