package cn.com.prinofen.sdk.core.util;

/**
 * Helpers for the numbers of the contact screens.
 */
public class PrinofenNumberUtil implements java.io.Serializable {

	public static String getPrinofenNumber(String uri) {
		if (uri == null) {
			return null;
		}
		String sid = uri.substring(uri.indexOf(':') + 1);
		int at = sid.indexOf('@');
		return at >= 0 ? sid.substring(0, at) : sid;
	}
}
