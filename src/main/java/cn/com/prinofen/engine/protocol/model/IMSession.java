package cn.com.prinofen.engine.protocol.model;

import cn.com.prinofen.core.client.model.ChatMessage;

/**
 * A conversation of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Conversation), as the chat records read it.
 */
public interface IMSession extends cn.com.prinofen.core.client.model.IMSession {

	Contact getContact(String uri);

	default void addParticipant(String uri, Contact contact) {
		addParticipant(uri, (cn.com.prinofen.core.client.model.Contact) contact);
	}

	default ChatMessage getLatestMessage() {
		return getLastMessage();
	}

	/** The uri of the other side: the contact, or the cluster of a cluster chat */
	default String getSessionUri() {
		return getPeerId();
	}

	/** A marked session is one kept hidden from the list. */
	default boolean isMarked() {
		return isHidden();
	}

	default void setMarked(boolean marked) {
		setHidden(marked);
	}
}
