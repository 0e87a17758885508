package cn.com.prinofen.engine.data.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession implements java.io.Serializable {
	private String uri;

	public String getUri() {
		return uri;
	}
}
