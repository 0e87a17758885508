package cn.com.prinofen.core.data.model;

/**
 * A cluster (group) of the user.
 */
public class Cluster implements java.io.Serializable {
	private byte status;
	private int recvPolicy;
	private int type;
	private String name;
	private int memberCount;
	private String subtitle;

	public byte getStatus() {
		return status;
	}

	public int getRecvPolicy() {
		return recvPolicy;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
