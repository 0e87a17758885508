package cn.com.prinofen.sdk.protocol.response;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BuddyInfo2 implements java.io.Serializable {

	public Object get(String arg0) {
		return null;
	}
}
