/*
 * Maps each key to a list of distinct values, stored as ArrayLists inside a ConcurrentHashMap;
 * addValue creates a key's list on first use and skips a value already in it.
 */
package cn.com.prinofen.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class MultiValueMap2<K,V>{

	private Map<K,List<V>> map;
	
	public MultiValueMap2() {
		this(0);
	}
	
	public MultiValueMap2(int initialCapacity) {
		this.map = new ConcurrentHashMap<K,List<V>>(initialCapacity);
	}
	
	public List<V> getValues(K key){
		return this.map.get(key);
	}
	
	public void addValue(K key, V value) {
		List<V> list =  this.map.get(key);
		if(list == null) {
			list = new ArrayList<V>();
			this.map.put(key, list);
		}
		if(!containsValue(key,value)){
			list.add(value);
		}
	}
	
	/**
	 * Empties the list before removing the key, so the returned list, and any list obtained
	 * earlier from getValues, is empty; an unknown key returns null.
	 */
	public List<V> removeKey(K key) {
		List<V> list = this.map.get(key);
		if(list!=null){
			list.clear();
		}
		return this.map.remove(key);
	}
	
	/**
	 * Lists handed out earlier are emptied too.
	 */
	public void clearAll(){
		Iterator<Entry<K, List<V>>> iterator = map.entrySet().iterator();
		while(iterator.hasNext())
		{
			Entry<K, List<V>> entry =iterator.next();
			List<V> list = entry.getValue();
			if(list!=null){
				list.clear();
			}
		}
		map.clear();
	}
	
	public boolean hasKey(K key) {
		return this.map.containsKey(key);
	}
	
	public boolean containsValue(K key,V value){
		List<V> list = this.map.get(key);
		return list!=null && list.contains(value);
	}
	
}
