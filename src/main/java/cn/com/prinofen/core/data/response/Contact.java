package cn.com.prinofen.core.data.response;

import cn.com.prinofen.core.data.Serialized;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private String mobile;
	private String nickname;
	private String name;
	private String alias;
	private String userId;
	private int type;
	private String uri;
	private String displayName;

	public static Contact fromBytes(byte[] value) {
		return (Contact) Serialized.fromBytes(value);
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getName() {
		return name;
	}

	public byte[] toBytes() {
		return Serialized.toBytes(this);
	}

	public String getAlias() {
		return alias;
	}

	public String getUserId() {
		return userId;
	}

	public int getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

	public String getDisplayName() {
		return displayName;
	}
}
