package cn.com.prinofen.core.client.model;

/**
 * A cluster (group) of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Cluster).
 */
public interface Cluster extends BaseSession {

	String getName();

	/** The user's identity in the cluster (1 the super manager) */
	byte getIdentity();

	String getBulletin();
}
