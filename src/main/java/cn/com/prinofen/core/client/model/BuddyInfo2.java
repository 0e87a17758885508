package cn.com.prinofen.core.client.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BuddyInfo2 implements java.io.Serializable {
	private int statusCode;
	private Object result;

	public int getStatusCode() {
		return statusCode;
	}

	public Object getResult() {
		return result;
	}

	public Object getExtra(String arg0) {
		return null;
	}
}
