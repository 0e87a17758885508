package cn.com.prinofen.engine.protocol.util;

import cn.com.prinofen.engine.protocol.model.BaseSession;

/**
 * A data element of the client core, with the members its screens use.
 */
public class PrinofenNumberUtil implements java.io.Serializable {

	public static String getRecordOwner(BaseSession arg0) {
		return null;
	}

	public static boolean isMobileNumber(String arg0) {
		return false;
	}
}
