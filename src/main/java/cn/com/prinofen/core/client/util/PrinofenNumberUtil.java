package cn.com.prinofen.core.client.util;

/**
 * A data element of the client core, with the members its screens use.
 */
public class PrinofenNumberUtil implements java.io.Serializable {

	public static String[] split(String arg0, String arg1) {
		return null;
	}

	public static void formatNumber(String arg0) {
	}

	public static String getNumber(String arg0) {
		return null;
	}
}
