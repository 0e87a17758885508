package cn.com.prinofen.core.im.model;

/**
 * A conversation of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Conversation, or the chat records of engine.protocol.model).
 * What a conversation doesn't tell reads as null or 0.
 */
public interface IMSession {

	int getType();

	String[] getParticipants();

	default ChatMessage[] getMessages() {
		return null;
	}

	default int getMemberCount() {
		return 0;
	}

	default String getSessionId() {
		return null;
	}
}
