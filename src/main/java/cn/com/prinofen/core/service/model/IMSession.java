package cn.com.prinofen.core.service.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession implements java.io.Serializable {
	private int unreadCount;

	private Contact peer;

	public void markAsRead() {
		unreadCount = 0;
	}

	public Contact getPeer() {
		return peer;
	}
}
