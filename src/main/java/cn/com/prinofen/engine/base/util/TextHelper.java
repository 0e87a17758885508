package cn.com.prinofen.engine.base.util;

/**
 * A data element of the client core, with the members its screens use.
 */
public class TextHelper implements java.io.Serializable {

	public boolean isEmpty(String arg0) {
		return false;
	}
}
