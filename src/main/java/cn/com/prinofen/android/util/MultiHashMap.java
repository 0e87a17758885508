package cn.com.prinofen.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A map that keeps a list of values under each key. A key whose last value is removed is dropped.
 */
public class MultiHashMap<K, V> {

	private final HashMap<K, ArrayList<V>> mMap;

	public MultiHashMap(int initialCapacity) {
		mMap = new HashMap<K, ArrayList<V>>(initialCapacity);
	}

	public void put(K key, V value) {
		ArrayList<V> values = mMap.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			mMap.put(key, values);
		}
		values.add(value);
	}

	/** The values under the key, or null when it has none */
	public ArrayList<V> get(Object key) {
		return mMap.get(key);
	}

	public boolean containsValue(V value) {
		for (ArrayList<V> values : mMap.values()) {
			if (values.contains(value)) {
				return true;
			}
		}
		return false;
	}

	/** Removes the value from under the key. */
	public void remove(K key, V value) {
		ArrayList<V> values = mMap.get(key);
		if (values != null && values.remove(value) && values.isEmpty()) {
			mMap.remove(key);
		}
	}

	/** Removes the value from under every key. */
	public void removeValue(V value) {
		Iterator<ArrayList<V>> it = mMap.values().iterator();
		while (it.hasNext()) {
			ArrayList<V> values = it.next();
			while (values.remove(value)) {
				// every copy goes
			}
			if (values.isEmpty()) {
				it.remove();
			}
		}
	}

	/** The number of values under all keys */
	public int size() {
		int size = 0;
		for (ArrayList<V> values : mMap.values()) {
			size += values.size();
		}
		return size;
	}

	public void clear() {
		mMap.clear();
	}
}
