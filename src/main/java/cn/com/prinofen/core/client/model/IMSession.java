package cn.com.prinofen.core.client.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession extends cn.com.prinofen.core.im.model.IMSession {
	/** The messages of the session, oldest first */
	private final java.util.Vector messageList = new java.util.Vector();

	/** The members of the session, by URI */
	private final java.util.Hashtable memberTable = new java.util.Hashtable();

	private int messageCount;
	private String draft;
	private Contact greetContact;
	private int type;
	private String[] participants;
	private String peerId;
	private boolean hidden;
	private String id;
	private int participantCount;
	private ChatMessage lastMessage;
	private long callId;
	private int capability;
	private String lastMessageText;
	private String[] smsTargets;
	private String[] buddyIds;
	private long lastMessageTime;
	private String displayNames;

	public int getMessageCount() {
		return messageCount;
	}

	public void trimMessages(int max) {
		while (messageList.size() > max) {
			messageList.removeElementAt(0);
		}
	}

	public String getDraft() {
		return draft;
	}

	public Contact getGreetContact() {
		return greetContact;
	}

	public void setGreetContact(Contact greetContact) {
		this.greetContact = greetContact;
	}

	public int getType() {
		return type;
	}

	public String[] getParticipants() {
		return participants;
	}

	public Contact getContact(String uri) {
		return (Contact) memberTable.get(uri);
	}

	public String getPeerId() {
		return peerId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void clearParticipants() {
		memberTable.clear();
		participants = null;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getId() {
		return id;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public int getParticipantCount() {
		return participantCount;
	}

	public ChatMessage getLastMessage() {
		return lastMessage;
	}

	public long getCallId() {
		return callId;
	}

	public void addChatRecords(ChatMessage[] records) {
		for (int i = 0; records != null && i < records.length; i++) {
			messageList.addElement(records[i]);
		}
	}

	public void clearMessages() {
		messageList.removeAllElements();
	}

	public void setLastMessageText(String lastMessageText) {
		this.lastMessageText = lastMessageText;
	}

	public void setLastMessageTime(long lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public int getCapability() {
		return capability;
	}

	public void removeMessage(int index) {
		messageList.removeElementAt(index);
	}

	public String getLastMessageText() {
		return lastMessageText;
	}

	public String[] getSmsTargets() {
		return smsTargets;
	}

	public String[] getBuddyIds() {
		return buddyIds;
	}

	public void setDisplayNames(String displayNames) {
		this.displayNames = displayNames;
	}

	public void addParticipant(String uri, Contact contact) {
		memberTable.put(uri, contact);
	}

	public ChatMessage findMessage(String messageId) {
		for (int i = 0; i < messageList.size(); i++) {
			ChatMessage message = (ChatMessage) messageList.elementAt(i);
			if (messageId != null && messageId.equals(message.getId())) {
				return message;
			}
		}
		return null;
	}

	public void removeBuddyUri(String uri) {
		memberTable.remove(uri);
	}

	public void removeBuddyId(String buddyId) {
		java.util.List ids = new java.util.ArrayList(java.util.Arrays.asList(buddyIds == null ? new String[0] : buddyIds));
		ids.remove(buddyId);
		buddyIds = (String[]) ids.toArray(new String[ids.size()]);
	}
}
