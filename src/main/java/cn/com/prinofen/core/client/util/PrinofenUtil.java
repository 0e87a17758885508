package cn.com.prinofen.core.client.util;

import cn.com.prinofen.core.client.model.BaseSession;

/**
 * Helpers of the conversation screen: owners of chat records, message ids, numbers and addresses.
 */
public class PrinofenUtil implements java.io.Serializable {
	private static int counter;

	public static String getChatOwner(BaseSession session) {
		return session == null ? null : session.getId();
	}

	public static synchronized String newMessageId() {
		return Long.toString(System.currentTimeMillis(), 36) + '-' + (counter++);
	}

	public static String getPrinofenNoFromUri(String uri) {
		if (uri == null) {
			return null;
		}
		String sid = uri.substring(uri.indexOf(':') + 1);
		int at = sid.indexOf('@');
		return at >= 0 ? sid.substring(0, at) : sid;
	}

	public static boolean isEmail(String text) {
		return text != null && text.indexOf('@') > 0 && text.indexOf('.', text.indexOf('@')) > 0;
	}

	/** The name the chat records with one target are kept under: its kind (0 a contact, 2 a cluster) and its sid. */
	public static String buildChatOwner(int kind, String uri) {
		return cn.com.prinofen.javacore.v11.common.Utility.getChatDataType(kind, uri);
	}
}
