package cn.com.prinofen.core.data.model;

/**
 * A cluster (group) of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Cluster).
 */
public interface Cluster {

	String getName();
}
