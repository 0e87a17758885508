package cn.com.prinofen.engine.data.model;

/**
 * A cluster (group) of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Cluster); what the core's cluster doesn't keep reads as null
 * or 0.
 */
public interface Cluster {

	/** The cluster that toBytes() wrote. */
	static Cluster fromBytes(byte[] value) {
		return cn.com.prinofen.javacore.v11.models.Cluster.internalize(value);
	}

	byte[] toBytes() throws java.io.IOException;

	String getUri();

	String getName();

	/** The cluster's number as shown to users. */
	String getNumber();

	/** The cluster's number as shown to users. */
	String getDisplayId();

	String getCategory();

	String getIntroduction();

	String getNotice();

	String getBulletin();

	int getType();

	int getMemberCount();

	int getCapacity();

	/** How the user receives the cluster's messages (1 to 3) */
	int getMessageSetting();

	/** The user's role in the cluster: 1 to 3 for members. */
	byte getMemberRole();

	/** How others join: "2" not at all, "3" with a message, else directly. */
	String getJoinMode();

	String getVerifyType();

	default byte getState() {
		return 0;
	}

	default int getLevel() {
		return 0;
	}

	/** The line shown under the cluster's name in lists. */
	default String getSubtitle() {
		return null;
	}

	/** How popular the cluster is, 0 and up; it picks the cluster_hot_N icon. */
	default int getHotLevel() {
		return 0;
	}
}
