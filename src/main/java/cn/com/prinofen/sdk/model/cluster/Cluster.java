package cn.com.prinofen.sdk.model.cluster;

import cn.com.prinofen.core.data.Serialized;

/**
 * A cluster (group) of the user.
 */
public class Cluster implements java.io.Serializable {
	private int type;
	private Object hotLevel;
	private String displayId;
	private int level;
	private String name;
	private String introduction;
	private int capacity;
	private byte memberRole;
	private String bulletin;
	private String joinMode;
	private String uri;

	public static Cluster fromBytes(byte[] value) {
		return (Cluster) Serialized.fromBytes(value);
	}

	public int getType() {
		return type;
	}

	public Object getHotLevel() {
		return hotLevel;
	}

	public String getDisplayId() {
		return displayId;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getCapacity() {
		return capacity;
	}

	public byte getMemberRole() {
		return memberRole;
	}

	public String getBulletin() {
		return bulletin;
	}

	public String getJoinMode() {
		return joinMode;
	}

	public String getUri() {
		return uri;
	}
}
