package cn.com.prinofen.sdk.core.model;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private String mobile;
	private String prinofenId;
	private String nickName;

	public static Contact fromBytes(byte[] value) {
		return (Contact) Serialized.fromBytes(value);
	}

	public String getMobile() {
		return mobile;
	}

	public String getPrinofenId() {
		return prinofenId;
	}

	public String getNickName() {
		return nickName;
	}
}
