package cn.com.prinofen.android.logic;

import cn.com.prinofen.javacore.v11.common.Constants;

/**
 * Changes of a contact that the screens send to the core at once: its blacklisting and local name.
 */
public class ContactOperation {

	/** Puts the contact of the uri on the blacklist under the name. */
	public static void addToBlacklist(String uri, String name) {
		Core.request(Constants.REQ_ADD_BUDDY_TO_BALCKLIST, "uri", new String[] { uri }, "userinfo_nickname", new String[] { name });
	}

	public static void removeFromBlacklist(String userId) {
		Core.request(Constants.REQ_REMOVE_FROM_BLACKLIST, "user id", userId);
	}

	public static void quitBlacklist(String userId) {
		removeFromBlacklist(userId);
	}

	public static void setLocalName(String userId, String localName) {
		Core.request(Constants.REQ_SET_CONTACT_INFO, "user id", userId, "localName", localName);
	}
}
