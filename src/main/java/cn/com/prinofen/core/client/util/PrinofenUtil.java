package cn.com.prinofen.core.client.util;

import cn.com.prinofen.core.client.model.BaseSession;
import cn.com.prinofen.core.client.model.ChatMessage;

/**
 * A data element of the client core, with the members its screens use.
 */
public class PrinofenUtil implements java.io.Serializable {

	public static String getChatOwner(BaseSession arg0) {
		return null;
	}

	public static ChatMessage newMessageId() {
		return null;
	}

	public static String getPrinofenNoFromUri(String arg0) {
		return null;
	}

	public static boolean isEmail(String arg0) {
		return false;
	}
}
