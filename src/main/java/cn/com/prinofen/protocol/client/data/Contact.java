package cn.com.prinofen.protocol.client.data;

/**
 * A contact of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Contact).
 */
public interface Contact {

	String getNickname();

	String getMoodPhrase();
}
