package cn.com.prinofen.core.client.model;

/**
 * A data element of the client core (a contact, a cluster, a kept list), with the members its
 * screens use.
 */
public interface BaseSession {

	default String getId() {
		return null;
	}
}
