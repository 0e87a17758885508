package cn.com.prinofen.client.core.api;

/**
 * A data element of the client core, with the members its screens use.
 */
public class PrinofenClient implements java.io.Serializable {

	public String getList(int arg0) {
		return null;
	}
}
