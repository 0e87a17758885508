/*
 * Storage contract grouped by an integer data type: each type holds byte arrays put under string
 * keys, plus a version string.
 */
package cn.com.prinofen.javacore.v11.interfaces;

public interface DataStorageAgent {

	/**
	 * Returns all data stored for the type as an array of byte arrays, without their keys.
	 */
	public byte[][] get(int dataType);

	public void put(int dataType, String key, byte[] data);

	public void put(int dataType, String[] keys, byte[][] data);

	public void remove(int dataType);

	public void remove(int dataType, String key);

	public void removeAll();

	public void close();

	public String getVersion(int dataType);

	public void setVersion(int dateTpye, String version);

	

}
