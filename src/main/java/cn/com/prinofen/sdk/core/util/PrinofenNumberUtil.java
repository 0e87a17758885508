package cn.com.prinofen.sdk.core.util;

/**
 * A data element of the client core, with the members its screens use.
 */
public class PrinofenNumberUtil implements java.io.Serializable {

	public static String getPrinofenNumber(String arg0) {
		return null;
	}
}
