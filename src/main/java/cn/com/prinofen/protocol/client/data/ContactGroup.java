package cn.com.prinofen.protocol.client.data;

/**
 * A group of the user's contacts, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Group).
 */
public interface ContactGroup {

	String getId();

	String getName();
}
