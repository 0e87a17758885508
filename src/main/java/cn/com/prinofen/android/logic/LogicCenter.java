package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.interfaces.DialogCallback;

/**
 * The events of the shared screens (the "uni" screens that open a chat or a group message with a
 * content to share): a conversation opened for a source is told to the listeners with that source.
 *
 * Events: 1 a conversation was opened (args: the session and the source that asked for it),
 * 19 a conversation with several members was opened (the session).
 */
public class LogicCenter extends BaseManager {

	public static final int EVENT_CONVERSATION = 1;
	public static final int EVENT_GROUP_CONVERSATION = 19;

	private static LogicCenter instance;
	private String source;

	public static synchronized LogicCenter getInstance() {
		if (instance == null) {
			instance = new LogicCenter();
		}
		return instance;
	}

	/** The user as the shared screens see it: its presence */
	public static UserInfoLogic getCurrentUser() {
		return PortraitManager.getUserLogic();
	}

	public void registerEvents(DialogCallback listener, int[] events) {
		addListener(listener, events);
	}

	/** Opens a chat with the users for the source; the listeners hear of it with the source. */
	public void openConversation(String[] userIds, String source) {
		setSource(source);
		PortraitManager.getConversationManager().startSession(userIds);
	}

	/** The source of the conversation asked for last, told with it when it opens */
	public void setSource(String source) {
		this.source = source;
	}

	/** A conversation has opened: told as event 1 with its source, and 19 when it has several members. */
	public void onConversationOpened(Object session, int members) {
		notifyListeners(EVENT_CONVERSATION, session, source);
		if (members > 1) {
			notifyListeners(EVENT_GROUP_CONVERSATION, session);
		}
		source = null;
	}
}
