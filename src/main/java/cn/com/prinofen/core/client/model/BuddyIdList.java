package cn.com.prinofen.core.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user ids kept as one stored session (DataService kind 17): the buddies the user has
 * removed from recommendations and conversations, each once.
 */
public class BuddyIdList implements BaseSession, java.io.Serializable {
	private final List<String> ids = new ArrayList<String>();

	public boolean contains(String id) {
		return ids.contains(id);
	}

	public void add(String id) {
		ids.add(id);
	}
}
