/*
 * Mutable pair of a string key and a value of type T, set and read through plain accessors.
 */
package cn.com.prinofen.cloudfile;

public class ValueHolder<T> {
	
	private String key;
	private T value;
	public void setKey(String key) {
		this.key = key;
	}
	public String getKey() {
		return key;
	}
	public void setValue(T value) {
		this.value = value;
	}
	public T getValue() {
		return value;
	}

}
