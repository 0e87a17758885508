package cn.com.prinofen.core.client.model;

/**
 * A cluster (group) of the user.
 */
public class Cluster extends BaseSession {
	private String name;
	private String id;
	private int identity;
	private String bulletin;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public int getIdentity() {
		return identity;
	}

	public String getBulletin() {
		return bulletin;
	}
}
