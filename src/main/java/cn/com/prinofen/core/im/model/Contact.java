package cn.com.prinofen.core.im.model;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private String userId;
	private String uri;

	public byte[] serialize() throws java.io.IOException {
		return Serialized.toBytes(this);
	}

	public String getUserId() {
		return userId;
	}

	public String getUri() {
		return uri;
	}
}
