package cn.com.prinofen.engine.protocol.util;

import cn.com.prinofen.engine.protocol.model.BaseSession;

/**
 * Helpers for the chat records and numbers of the record screen.
 */
public class PrinofenNumberUtil implements java.io.Serializable {

	public static String getRecordOwner(BaseSession session) {
		return session == null ? null : session.getId();
	}

	public static boolean isMobileNumber(String number) {
		return number != null && number.matches("1\\d{10}");
	}

	/** The name the chat records with one target are kept under: its kind (0 a contact, 2 a cluster) and its sid. */
	public static String buildRecordOwner(int kind, String uri) {
		return cn.com.prinofen.javacore.v11.common.Utility.getChatDataType(kind, uri);
	}
}
