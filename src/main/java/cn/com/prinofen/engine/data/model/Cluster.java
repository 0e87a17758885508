package cn.com.prinofen.engine.data.model;

import cn.com.prinofen.core.data.Serialized;

/**
 * A cluster (group) of the user.
 */
public class Cluster implements java.io.Serializable {
	private String uri;
	private int messageSetting;
	private byte state;
	private String name;
	private String verifyType;
	private int level;
	private String category;
	private String introduction;
	private String number;
	private int capacity;
	private String notice;
	private int type;
	private int memberCount;
	private String subtitle;
	private int hotLevel;
	private String displayId;
	private byte memberRole;
	private String bulletin;
	private String joinMode;

	public String getUri() {
		return uri;
	}

	public static Cluster fromBytes(byte[] value) {
		return (Cluster) Serialized.fromBytes(value);
	}

	public int getMessageSetting() {
		return messageSetting;
	}

	public byte getState() {
		return state;
	}

	public String getName() {
		return name;
	}

	public String getVerifyType() {
		return verifyType;
	}

	public int getLevel() {
		return level;
	}

	public String getCategory() {
		return category;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getNumber() {
		return number;
	}

	public int getCapacity() {
		return capacity;
	}

	public String getNotice() {
		return notice;
	}

	public byte[] toBytes() throws java.io.IOException {
		return Serialized.toBytes(this);
	}

	public int getType() {
		return type;
	}

	public int getMemberCount() {
		return memberCount;
	}

	/** The line shown under the cluster's name in lists. */
	public String getSubtitle() {
		return subtitle;
	}

	/** How popular the cluster is, 0 and up; it picks the cluster_hot_N icon. */
	public int getHotLevel() {
		return hotLevel;
	}

	/** The cluster's number as shown to users. */
	public String getDisplayId() {
		return displayId;
	}

	/** The user's role in the cluster: 1 to 3 for members. */
	public byte getMemberRole() {
		return memberRole;
	}

	public String getBulletin() {
		return bulletin;
	}

	/** How others join: "2" not at all, "3" with a message, else directly. */
	public String getJoinMode() {
		return joinMode;
	}
}
