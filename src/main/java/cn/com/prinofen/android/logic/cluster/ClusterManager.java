package cn.com.prinofen.android.logic.cluster;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.logic.BaseManager;
import cn.com.prinofen.android.logic.Core;
import cn.com.prinofen.android.logic.Keys;
import cn.com.prinofen.android.model.ClusterItem;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.core.data.DataService;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ClusterCategoryItem;

/**
 * The user's clusters (groups) over the core: found in its data, joined, left, searched and
 * created through its requests, and the clusters whose messages the user blocks.
 *
 * Events: 1 the user's clusters (args: their list items), 6 the cluster categories (args: them),
 * 7 the user left a cluster (args: it), -1001 a cluster was created or joined (args: it or its
 * uri).
 */
public class ClusterManager extends BaseManager implements DataService.DataReceiver {

	public static final int EVENT_CLUSTERS = 1;
	public static final int EVENT_CATEGORIES = 6;
	public static final int EVENT_LEFT = 7;
	public static final int EVENT_JOINED = -1001;

	/** The kinds of the stored data: the clusters, the cluster categories */
	private static final int KIND_CLUSTERS = 3;
	private static final int KIND_CATEGORIES = 11;

	private static final int DATA_CLUSTER = 3;
	private static final int DATA_CLUSTER_CATEGORY = 11;
	/** The level of an advanced cluster; others are normal */
	private static final int LEVEL_ADVANCED = 2;

	private static final Set<String> blocked = new HashSet<String>();

	/** The cluster of the uri, null when the user is in none */
	@SuppressWarnings("unchecked")
	public static <T> T findCluster(String uri) {
		return uri == null ? null : (T) Core.agent().getData(uri, DATA_CLUSTER);
	}

	public static <T> T find(String uri) {
		return findCluster(uri);
	}

	public static <T> T getCluster(String uri) {
		return findCluster(uri);
	}

	/** Blocks or lets through the messages of the cluster. */
	public static void setBlocked(Object cluster, boolean block) {
		String uri = Keys.idOf(cluster);
		if (block) {
			blocked.add(uri);
		} else {
			blocked.remove(uri);
		}
		Core.request(Constants.REQ_CHANGE_CLUSTER_MSG_POLICY, "cluster_uri", new String[] { uri }, "clusterMsgPolicy",
				new String[] { block ? "0" : "1" });
	}

	public static boolean isBlocked(Object cluster) {
		return blocked.contains(Keys.idOf(cluster));
	}

	/** Leaves the cluster and forgets it. */
	public static void deleteCluster(Object cluster) {
		String uri = Keys.idOf(cluster);
		Core.request(Constants.REQ_QUIT_CLUSTER, "cluster_uri", uri);
		Core.agent().removeData(uri, DATA_CLUSTER);
		blocked.remove(uri);
	}

	public void quitCluster(Object cluster) {
		deleteCluster(cluster);
		notifyListeners(EVENT_LEFT, cluster);
	}

	/** Asks to join the cluster with the words (none when null). */
	public void applyJoin(Object cluster, String words) {
		Core.request(Constants.REQ_APPLY_JOIN_CLUSTER, "cluster_uri", Keys.idOf(cluster), "description", words);
	}

	public void joinCluster(Object cluster, String words) {
		applyJoin(cluster, words);
	}

	/** Accepts the invitation to the cluster of the uri. */
	public void joinCluster(String uri) {
		Core.request(Constants.REQ_RESPONSE_CLUSTER_INVITE, "cluster_uri", uri);
		notifyListeners(EVENT_JOINED, uri);
	}

	/** Opens the chat of the cluster. */
	public void openSession(Object cluster) {
		Core.request(Constants.REQ_OPEN_CLUSTER_CONVERSATION, "cluster_uri", Keys.idOf(cluster), "conversation_type", Integer.valueOf(2));
	}

	/** Searches a page of clusters by id or by category and keywords. */
	public void searchClusters(int page, String id, String category, String keywords) {
		Core.request(Constants.REQ_CLUSTER_SEARCH, "gsid", id, "gcategory", category, "gkeywords", keywords, "g_pg_no",
				String.valueOf(page));
	}

	/** Creates a cluster of the name with the chosen contacts as its first members. */
	public void createCluster(String[] names, String name, ContactItem[] members) {
		String[] uris = new String[members == null ? 0 : members.length];
		for (int i = 0; i < uris.length; i++) {
			uris[i] = members[i].getUri();
		}
		Core.request(Constants.REQ_INVITE_JOIN_CLUSTER, "contactUri", uris, "clusterName", name);
		notifyListeners(EVENT_JOINED, name);
	}

	/** The name of the cluster category of the id, the id itself when the core knows none */
	public String getCategoryName(String categoryId) {
		BaseDataElement[] all = Core.agent().getData(DATA_CLUSTER_CATEGORY);
		if (all != null && categoryId != null) {
			for (BaseDataElement e : all) {
				String name = findName((ClusterCategoryItem) e, categoryId);
				if (name != null) {
					return name;
				}
			}
		}
		return categoryId;
	}

	private static String findName(ClusterCategoryItem item, String id) {
		if (id.equals(item.getId())) {
			return item.getName();
		}
		if (item.getChildren() != null) {
			for (Object child : item.getChildren()) {
				String name = findName((ClusterCategoryItem) child, id);
				if (name != null) {
					return name;
				}
			}
		}
		return null;
	}

	/** Sets the user's name shown in the cluster. */
	public void modifyCluster(Object cluster, String nickname) {
		Core.request(Constants.REQ_CHANGE_CLUSTER_MSG_POLICY, "cluster_uri", new String[] { Keys.idOf(cluster) }, "clusterNickname",
				new String[] { nickname });
	}

	/**
	 * The stored clusters (kind 3) or cluster categories (11) that a screen asked for: the clusters
	 * are told as their list items (event 1), the categories as they are (event 6).
	 */
	public void onDataLoaded(int kind, Object[] data) {
		if (kind == KIND_CLUSTERS) {
			ArrayList<ClusterItem> items = new ArrayList<ClusterItem>();
			if (data != null) {
				for (Object cluster : data) {
					items.add(new ClusterItem(cluster));
				}
			}
			notifyListeners(EVENT_CLUSTERS, items);
		} else if (kind == KIND_CATEGORIES) {
			notifyListeners(EVENT_CATEGORIES, new Object[] { data });
		}
	}

	/** "Advanced group" for the advanced level, "Normal group" otherwise */
	public String getClusterTypeName(int level) {
		return AppContext.getString(level == LEVEL_ADVANCED ? R.string.advance_cluster : R.string.normal_cluster);
	}
}
