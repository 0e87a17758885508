package cn.com.prinofen.core.client.util;

/**
 * Helpers for the numbers of the client core: splitting, formatting, and the number of a URI.
 */
public class PrinofenNumberUtil implements java.io.Serializable {

	public static String[] split(String text, String separator) {
		if (text == null) {
			return new String[0];
		}
		return text.split(java.util.regex.Pattern.quote(separator));
	}

	public static String formatNumber(String number) {
		if (number == null) {
			return null;
		}
		String digits = number.replaceAll("[\\s-]", "");
		return digits.startsWith("+86") ? digits.substring(3) : digits;
	}

	public static String getNumber(String uri) {
		if (uri == null) {
			return null;
		}
		String sid = uri.substring(uri.indexOf(':') + 1);
		int at = sid.indexOf('@');
		return at >= 0 ? sid.substring(0, at) : sid;
	}
}
