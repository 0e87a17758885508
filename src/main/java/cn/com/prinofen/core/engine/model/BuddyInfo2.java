package cn.com.prinofen.core.engine.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BuddyInfo2 implements java.io.Serializable {
	private final java.util.Hashtable values = new java.util.Hashtable();


	public Object getValue(String name) {
		return name == null ? null : values.get(name);
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}
}
