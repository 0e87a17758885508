package cn.com.prinofen.core.engine.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BuddyInfo2 implements java.io.Serializable {

	public Object getValue(String arg0) {
		return null;
	}
}
