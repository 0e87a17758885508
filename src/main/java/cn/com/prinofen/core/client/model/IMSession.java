package cn.com.prinofen.core.client.model;

/**
 * A conversation of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Conversation). What the core's conversation doesn't keep (a
 * draft, a greeting, the capability, the SMS targets ...) reads as null or 0, and is not set.
 */
public interface IMSession extends cn.com.prinofen.core.im.model.IMSession {

	String getId();

	void setType(int type);

	int getMessageCount();

	int getParticipantCount();

	long getCallId();

	ChatMessage getLastMessage();

	String getLastMessageText();

	/** The uri of the other side: the contact, or the cluster of a cluster chat */
	String getPeerId();

	Contact getContact(String uri);

	void addParticipant(String uri, Contact contact);

	void clearParticipants();

	void clearMessages();

	boolean isHidden();

	void setHidden(boolean hidden);

	default void trimMessages(int max) {
	}

	default String getDraft() {
		return null;
	}

	default void setDraft(String draft) {
	}

	default Contact getGreetContact() {
		return null;
	}

	default void setGreetContact(Contact greetContact) {
	}

	default void addChatRecords(ChatMessage[] records) {
	}

	default void removeMessage(int index) {
	}

	default ChatMessage findMessage(String messageId) {
		return null;
	}

	default void setLastMessageText(String lastMessageText) {
	}

	default void setLastMessageTime(long lastMessageTime) {
	}

	default int getCapability() {
		return 0;
	}

	default String[] getSmsTargets() {
		return null;
	}

	default String[] getBuddyIds() {
		return null;
	}

	default void setDisplayNames(String displayNames) {
	}

	default void removeBuddyUri(String uri) {
	}

	default void removeBuddyId(String buddyId) {
	}
}
