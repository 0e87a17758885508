package cn.com.prinofen.android.logic;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.PinyinUtil;
import cn.com.prinofen.android.data.DataStore;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.interfaces.PortraitListener;
import cn.com.prinofen.android.logic.presence.LoginState;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.model.Contact;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.logic.contact.BossList;
import cn.com.prinofen.android.logic.impl.LoginLogic;
import cn.com.prinofen.javacore.v11.common.Constants;

/**
 * The entry to the logic managers of the screens and the service: one instance of each, made by
 * init() when the application starts and dropped by clear() when its services stop. The screens
 * reach one manager under several names (the conversations as getConversationManager(),
 * getConversationLogic() or getSessionManager(), the contacts as getContactLogic(),
 * getContactManager() or getBossList(), ...); each name gives the same instance. The service tells
 * the buddy requests (getBuddyManager()) and the friend search (getFriendManager(),
 * getPortraitManager()) from the contact list by their sender, so these are managers of their own.
 *
 * The instance (getInstance()) is the manager of what the start, the address book, registration and
 * the lists ask of the client as a whole. Its events: 1 the address book was read (args: its contacts
 * sorted by name, and the contacts by number), 10 a registration ended (args: whether it succeeded),
 * 16 a verification SMS was asked for, 18 a phone number was verified, 19 verifying failed (args: the
 * code as text).
 */
public class PortraitManager extends BaseManager {

	private static PortraitManager instance;
	private static ClientManager clientManager;
	private static LoginManager loginManager;
	private static ConversationManager conversationManager;
	private static BossList bossList;
	private static BossList buddyManager;
	private static BossList friendManager;
	private static ClusterManager clusterManager;
	private static PortraitLogic portraitLogic;
	private static UserInfoLogic userInfoLogic;
	private static LoginLogic loginLogic;
	private static AppLogic appLogic;
	private static SystemLogic systemLogic;
	private static ConnectionManager connectionManager;
	private static SettingManager settingManager;
	private static RegisterLogic registerLogic;
	private static ResourceLogic resourceLogic;
	private static FileTransferManager fileTransferManager;
	private static CloudImageLogic cloudImageLogic;
	private static PrinofenAccountManager accountManager;
	private static LogicCenter uniLogic;

	public static final int EVENT_ADDRESS_BOOK = 1;
	public static final int EVENT_REGISTERED = 10;
	public static final int EVENT_SMS_CODE_SENT = 16;
	public static final int EVENT_PHONE_VERIFIED = 18;
	public static final int EVENT_VERIFY_FAILED = 19;

	private boolean filter;
	private String nickName;
	private final List<Contact> addressBook = new ArrayList<Contact>();

	public static synchronized void init() {
		if (clientManager == null) {
			instance = new PortraitManager();
			clientManager = new ClientManager();
			loginManager = new LoginManager();
			conversationManager = new ConversationManager();
			bossList = new BossList();
			buddyManager = new BossList();
			friendManager = new BossList();
			clusterManager = new ClusterManager();
			portraitLogic = new PortraitLogic();
			userInfoLogic = new UserInfoLogic();
			loginLogic = new LoginLogic();
			appLogic = new AppLogic();
			systemLogic = new SystemLogic();
			connectionManager = new ConnectionManager();
			settingManager = new SettingManager();
			registerLogic = new RegisterLogic();
			resourceLogic = new ResourceLogic();
			fileTransferManager = new FileTransferManager();
			cloudImageLogic = new CloudImageLogic();
			accountManager = new PrinofenAccountManager();
			uniLogic = new LogicCenter();
			LoginState.setReloginAction(new Runnable() {
				public void run() {
					getLoginLogic().relogin();
				}
			});
		}
	}

	/** Drops the managers with their listeners; the next use makes new ones. */
	public static synchronized void clear() {
		clientManager = null;
		loginManager = null;
		instance = null;
	}

	public static synchronized PortraitManager getInstance() {
		init();
		return instance;
	}

	public static synchronized ClientManager getClientManager() {
		init();
		return clientManager;
	}

	public static synchronized LoginManager getLoginManager() {
		init();
		return loginManager;
	}

	public static synchronized ConversationManager getConversationManager() {
		init();
		return conversationManager;
	}

	public static ConversationManager getConversationLogic() {
		return getConversationManager();
	}

	public static ConversationManager getSessionManager() {
		return getConversationManager();
	}

	public static ConversationManager getConversation() {
		return getConversationManager();
	}

	public static ConversationManager getMessageManager() {
		return getConversationManager();
	}

	public static ConversationManager getNewMsgLogic() {
		return getConversationManager();
	}

	public static synchronized BossList getContactLogic() {
		init();
		return bossList;
	}

	public static BossList getBossList() {
		return getContactLogic();
	}

	public static BossList getContactManager() {
		return getContactLogic();
	}

	public static BossList getContactData() {
		return getContactLogic();
	}

	/** The buddy requests and their verification, told apart from the contact list's events */
	public static synchronized BossList getBuddyManager() {
		init();
		return buddyManager;
	}

	public static BossList getSystemContactManager() {
		return getContactLogic();
	}

	/** The search of new friends and the buddies added from it, told apart from the contact list's events */
	public static synchronized BossList getFriendManager() {
		init();
		return friendManager;
	}

	public static BossList getPortraitManager() {
		return getFriendManager();
	}

	public static synchronized ClusterManager getClusterLogic() {
		init();
		return clusterManager;
	}

	public static ClusterManager getClusterManager() {
		return getClusterLogic();
	}

	public static synchronized PortraitLogic getPortraitLogic() {
		init();
		return portraitLogic;
	}

	public static PortraitLogic getPortraitLoader() {
		return getPortraitLogic();
	}

	public static PortraitLogic getScrollTracker() {
		return getPortraitLogic();
	}

	public static synchronized UserInfoLogic getUserLogic() {
		init();
		return userInfoLogic;
	}

	public static UserInfoLogic getUserInfoManager() {
		return getUserLogic();
	}

	public static UserInfoLogic getUserManager() {
		return getUserLogic();
	}

	public static UserInfoLogic getProfileManager() {
		return getUserLogic();
	}

	public static UserInfoLogic getPresence() {
		return getUserLogic();
	}

	public static UserInfoLogic getPresenceLogic() {
		return getUserLogic();
	}

	public static UserInfoLogic getMobileBindManager() {
		return getUserLogic();
	}

	public static synchronized LoginLogic getLoginLogic() {
		init();
		return loginLogic;
	}

	public static LoginLogic getLogic() {
		return getLoginLogic();
	}

	public static synchronized AppLogic getAppLogic() {
		init();
		return appLogic;
	}

	public static synchronized SystemLogic getSystemLogic() {
		init();
		return systemLogic;
	}

	public static SystemLogic getSystemManager() {
		return getSystemLogic();
	}

	public static SystemLogic getHomeManager() {
		return getSystemLogic();
	}

	public static SystemLogic getController() {
		return getSystemLogic();
	}

	public static synchronized ConnectionManager getConnectionManager() {
		init();
		return connectionManager;
	}

	public static ConnectionManager getConnection() {
		return getConnectionManager();
	}

	public static ConnectionManager getNetworkManager() {
		return getConnectionManager();
	}

	public static ConnectionManager getSession() {
		return getConnectionManager();
	}

	public static ConnectionManager getKeepAlive() {
		return getConnectionManager();
	}

	public static synchronized SettingManager getSettingManager() {
		init();
		return settingManager;
	}

	public static SettingManager getSettings() {
		return getSettingManager();
	}

	public static SettingManager getSettingsManager() {
		return getSettingManager();
	}

	public static SettingManager getUserSettings() {
		return getSettingManager();
	}

	public static SettingManager getConfig() {
		return getSettingManager();
	}

	public static synchronized RegisterLogic getRegisterLogic() {
		init();
		return registerLogic;
	}

	public static synchronized ResourceLogic getResourceLogic() {
		init();
		return resourceLogic;
	}

	/**
	 * The events of the uni feed for the main screen (1 its new counts, as a StatusMessage; 3 it
	 * ended), kept apart from the conversations that the shared screens open (LogicCenter's own
	 * event 1), which the main screen would take for the feed's.
	 */
	public static synchronized LogicCenter getUniLogic() {
		init();
		return uniLogic;
	}

	public static LogicCenter getEventDispatcher() {
		return LogicCenter.getInstance();
	}

	public static synchronized FileTransferManager getFileTransferManager() {
		init();
		return fileTransferManager;
	}

	public static FileTransferManager getUploader() {
		return getFileTransferManager();
	}

	public static FileTransferManager getCloudManager() {
		return getFileTransferManager();
	}

	public static synchronized CloudImageLogic getCloudImageLogic() {
		init();
		return cloudImageLogic;
	}

	public static synchronized PrinofenAccountManager getAccountManager() {
		init();
		return accountManager;
	}

	/** The core's stored data, opened now when it wasn't */
	public static DataStore getDataStore() {
		return DataStore.getInstance();
	}

	public static UserInfoLogic getUserInfoLogic() {
		return getUserLogic();
	}

	public static BossList buddyManager() {
		return getBuddyManager();
	}

	public static PortraitLogic clusterPortraitLoader() {
		return getPortraitLogic();
	}

	public static CloudImageLogic thumbnailLoader() {
		return getCloudImageLogic();
	}

	/** Starts the logic of a running client: the core's data are opened. */
	public void start() {
		DataStore.start();
	}

	/** Ends the logic: the portraits are dropped and the core leaves the server. */
	public void release() {
		getPortraitLogic().clear();
		getLoginLogic().cancelLogin();
	}

	public void addInterest(DialogCallback listener, int[] events) {
		addListener(listener, events);
	}

	public void removeInterest(DialogCallback listener) {
		removeListener(listener);
	}

	public PresenceStatus getPresenceStatus() {
		return getLoginManager().getStatus();
	}

	public boolean isLoggingIn() {
		return getLoginLogic().isLoggingIn();
	}

	public void login(String username, String password) {
		getLoginLogic().loginWifi(username, password);
	}

	/** The nickname that a new user chose, sent once it is logged in */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Bitmap loadPortrait(Object item, String key, PortraitListener listener) {
		return getPortraitLogic().loadPortrait(item, key, listener);
	}

	public Bitmap getPortrait(Object item, String key, PortraitListener listener) {
		return loadPortrait(item, key, listener);
	}

	/** Asks the core for the portrait of the uri again. */
	public void requestPortrait(String uri) {
		Core.request(Constants.REQ_GET_PORTRAIT, "uri", uri);
	}

	/** Sends the user's new portrait. */
	public void updatePortrait(byte[] data) {
		Core.request(Constants.REQ_SET_SELF_PORTRAIT, "object", data);
	}

	/** Whether a newer client can be had; when the user asked, the update is started. */
	public boolean checkUpdate(boolean byUser, int reason) {
		if (!cn.com.prinofen.android.logic.config.ConversationSettings.isUpdateAvailable()) {
			return false;
		}
		if (byUser) {
			cn.com.prinofen.android.logic.config.ConversationSettings.startUpdate(null, true);
		}
		return true;
	}

	/** Registers the phone's user by its number over CMWAP; event 10 tells whether it did. */
	public void startRegister() {
		cn.com.prinofen.android.logic.LoginLogic.getInstanceOneKey().startLogin(new RegisterCallback(), 1, 105000);
	}

	/** Asks the server for the verification SMS of the number, with the code of the picture. */
	public void requestSmsCode(String codeId, String code, String number) {
		Core.request(Constants.REQ_GET_CODE, "code id", codeId, "code", code, "mobile", number);
		notifyListeners(EVENT_SMS_CODE_SENT, number);
	}

	/** Registers the number with the password, once the code of its SMS is typed. */
	public void verifyPhone(String number, String password, String code) {
		Core.request(Constants.REQ_REG_IIC, "mobile", number, "password", password, "code", code);
	}

	/** Shows only the contacts that the last filter matched, or all of them. */
	public void setFilter(boolean filter) {
		this.filter = filter;
		if (!filter) {
			filterContacts(null);
		}
	}

	/** Shows the contacts of the address book whose name, pinyin or number holds the key word. */
	public void filterContacts(String keyword) {
		List<Contact> contacts;
		synchronized (addressBook) {
			contacts = new ArrayList<Contact>(addressBook);
		}
		if (!filter || keyword == null || keyword.length() == 0) {
			sendAddressBook(contacts);
			return;
		}
		List<Contact> matched = new ArrayList<Contact>();
		String key = keyword.toLowerCase();
		for (Contact c : contacts) {
			if (contains(c.getDisplayName(), key) || contains(c.getSortKey(), key) || contains(c.getMobileNumber(), key)) {
				matched.add(c);
			}
		}
		sendAddressBook(matched);
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase().contains(key);
	}

	public void loadAddressBook() {
		loadLocalContacts();
	}

	/** Reads the phone's address book on a thread; the contacts come as event 1. */
	public void loadLocalContacts() {
		new Thread("AddressBook") {
			@Override
			public void run() {
				List<Contact> contacts = readAddressBook(AppContext.getContext().getContentResolver());
				synchronized (addressBook) {
					addressBook.clear();
					addressBook.addAll(contacts);
				}
				sendAddressBook(contacts);
			}
		}.start();
	}

	static List<Contact> readAddressBook(ContentResolver resolver) {
		List<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					Contact c = new Contact(Contact.TYPE_SYSTEM, cursor.getString(0), cursor.getString(1), null, null, null);
					c.setSortKey(PinyinUtil.getPinyin(c.getDisplayName()));
					contacts.add(c);
				}
			} finally {
				cursor.close();
			}
		}
		Collections.sort(contacts, new Comparator<Contact>() {
			public int compare(Contact a, Contact b) {
				return String.valueOf(a.getSortKey()).compareTo(String.valueOf(b.getSortKey()));
			}
		});
		return contacts;
	}

	private void sendAddressBook(List<Contact> contacts) {
		Map<String, Contact> byNumber = new LinkedHashMap<String, Contact>();
		for (Contact c : contacts) {
			byNumber.put(c.getMobileNumber(), c);
		}
		notifyListeners(EVENT_ADDRESS_BOOK, new ArrayList<Contact>(contacts), byNumber);
	}

	/** Asks the core for the stored messages of the mail session from the index; they come as event 20. */
	public void loadMessages(int start) {
		Object mail = ConversationManager.getActiveSession();
		String owner = Keys.idOf(mail);
		List<Object> messages = new ArrayList<Object>();
		if (owner != null) {
			Object[] records = Core.agent().getChatRecords(owner, start, 20);
			if (records != null) {
				Collections.addAll(messages, records);
			}
		}
		notifyListeners(20, messages);
	}

	/** Tells event 10 of the registration over CMWAP. */
	private class RegisterCallback implements cn.com.prinofen.android.logic.LoginLogic.LoginResultCallback {
		public boolean onProgress(int step) {
			return true;
		}

		public void onFailedCanceled() {
			done(false);
		}

		public void onFailedTimeout() {
			done(false);
		}

		public void onFailedRetryOver() {
			done(false);
		}

		public void onFailedNetwork() {
			done(false);
		}

		public void onFailedResponse(int step, int respCode, String msg) {
			done(false);
		}

		public void onFailedUserProperty(int step, int respCode, String msg) {
			done(false);
		}

		public void onFailedNoRegister(int respCode) {
			done(false);
		}

		public void onSuccess() {
			done(true);
		}

		public void onSecurityCode(int respCode) {
			done(false);
		}

		private void done(boolean ok) {
			notifyListeners(EVENT_REGISTERED, Boolean.valueOf(ok));
		}
	}
}
