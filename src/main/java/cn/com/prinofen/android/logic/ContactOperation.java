package cn.com.prinofen.android.logic;

/**
 * Changes of a contact that the screens send to the core at once: its blacklisting and local name.
 */
public class ContactOperation {

	/** Puts the contact of the uri on the blacklist under the name. */
	public static void addToBlacklist(String uri, String name) {
		Core.request(326, "uri", new String[] { uri }, "userinfo_nickname", new String[] { name });
	}

	public static void removeFromBlacklist(String userId) {
		Core.request(322, "user id", userId);
	}

	public static void quitBlacklist(String userId) {
		removeFromBlacklist(userId);
	}

	public static void setLocalName(String userId, String localName) {
		Core.request(214, "user id", userId, "localName", localName);
	}
}
