package cn.com.prinofen.core.service.model;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private String prinofenNumber;
	private String userId;

	public String getPrinofenNumber() {
		return prinofenNumber;
	}

	public byte[] toBytes() {
		return Serialized.toBytes(this);
	}

	public String getUserId() {
		return userId;
	}
}
