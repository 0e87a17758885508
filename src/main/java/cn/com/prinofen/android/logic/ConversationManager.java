package cn.com.prinofen.android.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.prinofen.android.entity.SmsEntity;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.engine.base.EventCenter;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * The conversations of the user over the core: opening, closing and sending through the core's
 * requests, the sessions and chat records read from its data. The screens hold a session under
 * their own model type, so sessions come back as the type the caller asks for.
 *
 * Events: 1 a conversation was opened (args: the session), 2 a message was sent (the session), 3
 * one was closed (its id), 4 a session or message changed (args: the list of the sessions), 6 a file of a
 * session was downloaded (session, file id, path), 15 the records of a chat came (the records), 17
 * the SMS bible came (its list), 18 it did not come (the list so far).
 */
public class ConversationManager extends BaseManager implements DataEventListener, EventCenter.EventSink {

	public static final int EVENT_OPENED = 1;
	public static final int EVENT_SENT = 2;
	public static final int EVENT_CLOSED = 3;
	public static final int EVENT_UPDATED = 4;
	public static final int EVENT_DOWNLOADED = 6;
	public static final int EVENT_RECORDS = 15;
	public static final int EVENT_SMS_BIBLE = 17;
	public static final int EVENT_SMS_BIBLE_FAILED = 18;

	/** Conversation types of the core's open request */
	private static final int TYPE_NORMAL = Conversation.TYPE_NORMAL;
	private static final int TYPE_OFFLINE = Conversation.TYPE_OFFLINE_MESSAGE;

	private static Object activeSession;
	private final List<Object> smsBible = new ArrayList<Object>();
	private boolean listening;
	private Request pending;
	private int currentViewType;

	/** The session of the id, or null when the core holds none */
	@SuppressWarnings("unchecked")
	public static <T> T findSession(String id) {
		if (id == null) {
			return null;
		}
		BaseDataElement found = Core.agent().getData(id, 5);
		if (found == null) {
			found = findByTarget(id);
		}
		return (T) found;
	}

	public static <T> T getSession(String id) {
		return findSession(id);
	}

	public static <T> T getIMSession(String id) {
		return findSession(id);
	}

	public static <T> T getConversation(String id) {
		return findSession(id);
	}

	private static Conversation findByTarget(String uri) {
		BaseDataElement[] all = Core.agent().getData(5);
		if (all != null) {
			for (BaseDataElement e : all) {
				Conversation c = (Conversation) e;
				if (uri.equals(c.getTargetUri())) {
					return c;
				}
			}
		}
		return null;
	}

	/** Opens a chat of the given type with the contact (or its uri), returning the session it has already. */
	public static <T> T createSession(int type, Object contact) {
		String uri = contact instanceof String ? (String) contact : Keys.idOf(contact);
		Core.request(Constants.REQ_OPEN_CONVERSATION, "conversation_atds", new String[] { uri }, "conversation_type", Integer.valueOf(type));
		return findSession(uri);
	}

	/** Opens (or finds) the chat of the type with the contact, as a message of it arrived. */
	public static void post(int type, Object contact) {
		createSession(type, contact);
	}

	public static void setActiveSession(Object session) {
		activeSession = session;
	}

	public static void activate(Object session) {
		setActiveSession(session);
	}

	public static Object getActiveSession() {
		return activeSession;
	}

	public static void resetUnread(Object session) {
		if (session instanceof Conversation) {
			((Conversation) session).resetUnreadMsg();
		}
		sessionsChanged(session);
	}

	public static void updateSession(Object session) {
		sessionsChanged(session);
	}

	public static void saveConversation(Object session) {
		updateSession(session);
	}

	public static void updateMessage(Object session, Object message) {
		sessionsChanged(session);
	}

	public static void refreshSessions() {
		sessionsChanged(null);
	}

	/**
	 * Tells the lists and the chat (event 4) the sessions as they are now, in the core's order, with
	 * the changed one (when the core doesn't hold it) last.
	 */
	private static void sessionsChanged(Object changed) {
		ArrayList<Object> sessions = new ArrayList<Object>();
		BaseDataElement[] all = Core.agent().getData(5);
		if (all != null) {
			Collections.addAll(sessions, (Object[]) all);
		}
		if (changed != null && !sessions.contains(changed)) {
			sessions.add(changed);
		}
		PortraitManager.getConversationManager().notifyListeners(EVENT_UPDATED, sessions);
	}

	/** Closes every open conversation of the core. */
	public static void closeAll() {
		BaseDataElement[] all = Core.agent().getData(5);
		if (all != null) {
			for (BaseDataElement e : all) {
				PortraitManager.getConversationManager().closeSession(e.getId());
			}
		}
		activeSession = null;
	}

	/** The stored chat records of the owner (a contact's uri or a cluster's id) */
	public static int getRecordCount(String owner) {
		return Core.agent().getChatRecordsRowNum(owner);
	}

	public static void clearContactRecords(Object contact) {
		clearRecords(contact);
	}

	public static void clearClusterRecords(Object cluster) {
		clearRecords(cluster);
	}

	public static void clearContactHistory(Object contact) {
		clearRecords(contact);
	}

	public static void clearClusterHistory(Object cluster) {
		clearRecords(cluster);
	}

	/** Clears the messages of the active session. */
	public static void clearHistory() {
		if (activeSession != null) {
			clearRecords(activeSession);
		}
	}

	private static void clearRecords(Object owner) {
		String id = Keys.idOf(owner);
		if (id != null) {
			Core.agent().removeChatRecords(id);
			Conversation c = findByTarget(id);
			if (c != null) {
				c.clearMessage();
			}
		}
		PortraitManager.getConversationManager().notifyListeners(EVENT_RECORDS, (Object) null);
	}

	public static void deleteContactRecord(Object contact, Object message) {
		deleteMessage(contact, message);
	}

	public static void deleteClusterRecord(Object cluster, Object message) {
		deleteMessage(cluster, message);
	}

	public static void deleteContactMessage(Object contact, Object message) {
		deleteMessage(contact, message);
	}

	public static void deleteClusterMessage(Object cluster, Object message) {
		deleteMessage(cluster, message);
	}

	private static void deleteMessage(Object owner, Object message) {
		sessionsChanged(null);
	}

	public void addActionListener(DialogCallback listener, int... events) {
		addListener(listener, events);
	}

	public void removeListenerAction(DialogCallback listener, int... events) {
		removeListener(listener, events);
	}

	/** An event posted for this manager (by the service) is told to its listeners. */
	public void onEvent(int event) {
		notifyListeners(event);
	}

	/** Answers the request of a session (accept 1, refuse 0) with the data it came with: the user who asked. */
	public void respond(int answer, String data) {
		Core.request(Constants.REQ_RESPONSE_BUDDY_INVITE, "user id", data, "response", String.valueOf(answer));
	}

	/** Hands an SMS that the client took over on to the contact of the sip uri, as a chat message. */
	public void forwardSms(String sipUri, String source, SmsEntity sms) {
		Core.request(Constants.REQ_SEND_NORMAL_MESSAGE, "msg content", sms.getBody(), "uri", sipUri);
	}

	/** Tells the listeners of the event, as the core would. */
	public void notifyObservers(int event, Object[] args) {
		notifyListeners(event, args);
	}

	/** Hears the core's conversations from the first one asked for on. */
	private void listen() {
		if (!listening) {
			listening = true;
			Core.agent().addDataEventListener(this, 5);
		}
	}

	/** A conversation that the core added is told as opened, to these listeners and the shared screens'. */
	public void handleDataEvent(BaseDataElement e, int type, int action) {
		if (type == 5 && action == 0 && e instanceof Conversation) {
			Conversation c = (Conversation) e;
			pending = null;
			notifyListeners(EVENT_OPENED, c);
			LogicCenter.getInstance().onConversationOpened(c, c.getParticipantCount());
		}
	}

	public void handleDataEvent(BaseDataElement[] e, int type, int action) {
		if (e != null) {
			for (BaseDataElement one : e) {
				handleDataEvent(one, type, action);
			}
		}
	}

	public void startSession(String[] uris) {
		listen();
		pending = Core.request(Constants.REQ_OPEN_CONVERSATION, "conversation_atds", uris, "conversation_type", Integer.valueOf(TYPE_NORMAL));
	}

	public void startSession(int type, String uri) {
		listen();
		pending = Core.request(Constants.REQ_OPEN_CONVERSATION, "conversation_atds", new String[] { uri }, "conversation_type", Integer.valueOf(type));
	}

	/** Opens the chat once the user is online; offline it is opened as an offline message. */
	public void startSessionAfterLogin(String[] uris) {
		if (PortraitManager.getLoginManager().isOnline()) {
			startSession(uris);
		} else {
			createOfflineSession(uris);
		}
	}

	public void createOfflineSession(String[] uris) {
		listen();
		pending = Core.request(Constants.REQ_OPEN_CONVERSATION, "conversation_atds", uris, "conversation_type", Integer.valueOf(TYPE_OFFLINE));
	}

	public void createConversation(int type, String[] uris) {
		listen();
		pending = Core.request(Constants.REQ_OPEN_CONVERSATION, "conversation_atds", uris, "conversation_type", Integer.valueOf(type));
	}

	/** Opens a chat with the users; a call id other than 0 names the chat that they join. */
	public void createConversation(String[] uris, Long callId) {
		if (callId != null && callId.longValue() != 0) {
			inviteToConversation(uris, callId);
		} else {
			startSession(uris);
		}
	}

	/** Opens a chat with the users for the source (a screen that shares into it) */
	public void createCoalition(String[] uris, String source) {
		startSession(uris);
		LogicCenter.getInstance().setSource(source);
	}

	public void inviteToConversation(String[] uris, Long callId) {
		Core.request(Constants.REQ_INVITE_JOIN_CONVERSATION, "conversation_atds", uris, "callId", callId);
	}

	public void closeSession(String id) {
		closeSession(id, false);
	}

	public void closeSession(String id, boolean closeCluster) {
		Core.request(Constants.REQ_CLOSE_CONVERSATION, "convId", id, "is close cluster", Boolean.valueOf(closeCluster));
		if (activeSession != null && id != null && id.equals(Keys.idOf(activeSession))) {
			activeSession = null;
		}
		notifyListeners(EVENT_CLOSED, id);
	}

	public void close(String id, boolean closeCluster) {
		closeSession(id, closeCluster);
	}

	/**
	 * An invitation to a cluster has been answered (refused, or accepted by joining the cluster):
	 * its session is closed.
	 */
	public void handleClusterInvite(String id, boolean refused) {
		closeSession(id, false);
	}

	/** Withdraws the last chat asked for, while the core has not opened it yet. */
	public void cancelPending() {
		if (pending != null) {
			Core.request(Constants.REQ_REMOVE_REQUEST, "object", pending);
			pending = null;
		}
	}

	/** A list of sessions came to the front. */
	public void setCurrentView(Object view, int type) {
		currentViewType = type;
	}

	/** The contacts of the open conversations, most recent first */
	@SuppressWarnings("unchecked")
	public <T> List<T> getContacts() {
		List<T> contacts = new ArrayList<T>();
		BaseDataElement[] all = Core.agent().getData(5);
		if (all != null) {
			for (int i = all.length - 1; i >= 0; i--) {
				String uri = ((Conversation) all[i]).getTargetUri();
				BaseDataElement contact = uri == null ? null : Core.agent().getData(uri, 0);
				if (contact != null) {
					contacts.add((T) contact);
				}
			}
		}
		return contacts;
	}

	public void loadChatRecords(String owner, int start, int count, boolean retain) {
		loadRecords(owner, start, count, retain);
	}

	/** Loads a page of the owner's stored records; the listeners get them as event 4. */
	public void loadRecords(String owner, int start, int count, boolean fromServer) {
		notifyListeners(EVENT_RECORDS, (Object) Core.agent().getChatRecords(owner, start, count));
	}

	/** The session keeps the text typed but not sent; the lists show it again. */
	public void saveDraft(Object session) {
		if (session != null) {
			updateSession(session);
		}
	}

	public void sendMessage(Object session, String text, String bibleId, String thumbnail, String file) {
		String uri = Keys.idOf(session);
		Core.request(Constants.REQ_SEND_NORMAL_MESSAGE, "msg content", file == null ? text : text + file, "uri", uri, "smsBibleId", bibleId,
				"thumbnail", thumbnail);
		notifyListeners(EVENT_SENT, session);
	}

	/** Sends the message of a picture that has been uploaded: the links to it and to its thumbnail. */
	public void sendRichFile(Object session, String guid, String uri, String thumbnail, String fileUrl, String type) {
		Core.request(Constants.REQ_SEND_NORMAL_MESSAGE, "msg content", fileUrl, "uri", Keys.idOf(session), "guid", guid, "thumbnail",
				thumbnail + "." + type, "file uri", uri);
		notifyListeners(EVENT_SENT, session);
	}

	/** Sends the text as an SMS to the contact: type 4 a Prinofen SMS, others a plain one. */
	public void sendSms(Object session, String text, Object contact, int type) {
		Core.request(type == 4 ? Constants.REQ_SEND_PRINOFEN_SMS : Constants.REQ_SEND_OFFLINE_MESSAGE, "msg content", text, "uri", Keys.idOf(contact != null ? contact : session));
		notifyListeners(EVENT_SENT, session);
	}

	/** Whether the SMS bible has been loaded */
	public boolean isReady() {
		return !smsBible.isEmpty();
	}

	public List<Object> getSmsBibleList() {
		return smsBible;
	}

	/**
	 * Asks for a page of the SMS bible's tab. The core of this client serves no SMS bible, so the
	 * page never comes: the listeners hear event 18 with the messages loaded so far.
	 */
	public void requestSmsBible(int tab, int page) {
		notifyListeners(EVENT_SMS_BIBLE_FAILED, smsBible);
	}

	/** A picture of the session has arrived; its message is shown again. */
	public void onImageDownloaded(Object session, String fileId, String path, String thumbnail, String name,
			String type) {
		notifyListeners(EVENT_DOWNLOADED, session, fileId, path, thumbnail, name, type);
	}
}
