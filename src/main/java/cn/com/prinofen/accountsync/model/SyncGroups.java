/*
 * Pairs a list of SyncItem groups, empty at construction, with a name list pre-filled with two
 * labels; the getters return the live lists, not copies.
 */
package cn.com.prinofen.accountsync.model;

import java.util.ArrayList;
import java.util.List;

public class SyncGroups {
	public List<List<SyncItem>> itemGroups;
	List<String> groupNames;

	public SyncGroups() {
		itemGroups = new ArrayList<List<SyncItem>>();
		groupNames = new ArrayList<String>();
		groupNames.add("讨论组");
		groupNames.add("群");
	}

	public List<List<SyncItem>> getItemGroups() {
		return itemGroups;
	}

	public List<String> getGroupNames() {
		return groupNames;
	}
}
