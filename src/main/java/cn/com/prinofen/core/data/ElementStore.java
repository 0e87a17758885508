package cn.com.prinofen.core.data;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data elements of the client core in memory, by kind (an int, as the screens number
 * them) and by id, in the order they were saved.
 */
public class ElementStore {

	private final Hashtable kinds = new Hashtable();

	private synchronized Map kind(int type) {
		Map map = (Map) kinds.get(Integer.valueOf(type));
		if (map == null) {
			map = new LinkedHashMap();
			kinds.put(Integer.valueOf(type), map);
		}
		return map;
	}

	public synchronized void put(int type, Object id, Object element) {
		kind(type).put(id == null ? Integer.valueOf(System.identityHashCode(element)) : id, element);
	}

	public synchronized Object get(int type, Object id) {
		return id == null ? null : kind(type).get(id);
	}

	public synchronized void remove(int type, Object id) {
		if (id != null) {
			kind(type).remove(id);
		}
	}

	public synchronized List list(int type) {
		return new ArrayList(kind(type).values());
	}
}
