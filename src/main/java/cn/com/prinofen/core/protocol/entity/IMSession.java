package cn.com.prinofen.core.protocol.entity;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession implements java.io.Serializable {
	private String id;

	public String getId() {
		return id;
	}
}
