package cn.com.prinofen.core.protocol.response;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession implements java.io.Serializable {
	private int unreadCount;


	public void clearUnreadCount() {
		unreadCount = 0;
	}
}
