package com.obvalin.sdk.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that keeps every value put under a key, in the order they were put.
 */
public class MultiValueMap<K, V> {

    private final Map<K, List<V>> mMap = new HashMap<K, List<V>>();

    /**
     * Adds the value to the key's list.
     */
    public void put(K key, V value) {
        List<V> values = mMap.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            mMap.put(key, values);
        }
        values.add(value);
    }

    public boolean containsKey(K key) {
        return mMap.containsKey(key);
    }

    /**
     * The values put under the key, or null when there are none.
     */
    public List<V> get(K key) {
        return mMap.get(key);
    }
}
