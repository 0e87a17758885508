package cn.com.prinofen.protocol.data;

import java.util.Vector;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ServerResponse implements java.io.Serializable {

	/** An element the core keeps in its session store. */
	public static class BaseSession implements java.io.Serializable {
	}

	/** A category of the cluster directory, with its sub-categories (ClusterCategory too). */
	public static class ClusterCategory extends BaseSession {
		private String id;
		private String name;
		private final Vector<ClusterCategory> subCategories = new Vector<ClusterCategory>();

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Vector<ClusterCategory> getSubCategories() {
			return subCategories;
		}
	}

	/** A cluster found by a search. */
	public static class Cluster extends BaseSession {
		private String clusterUri;

		public String getClusterUri() {
			return clusterUri;
		}
	}

	/** A session of the user, with its count of unread messages. */
	public static class IMSession extends BaseSession {
		private int unreadCount;

		public void clearUnread() {
			unreadCount = 0;
		}
	}
}
