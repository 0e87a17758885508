package cn.com.prinofen.core.im.model;

/**
 * A contact of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Contact).
 */
public interface Contact {

	byte[] serialize() throws java.io.IOException;

	String getUserId();

	String getUri();
}
