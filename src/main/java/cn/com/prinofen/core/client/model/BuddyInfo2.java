package cn.com.prinofen.core.client.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BuddyInfo2 implements java.io.Serializable {
	private final java.util.Hashtable values = new java.util.Hashtable();

	private int statusCode;
	private Object result;

	public int getStatusCode() {
		return statusCode;
	}

	public Object getResult() {
		return result;
	}

	public Object getExtra(String name) {
		return name == null ? null : values.get(name);
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}
}
