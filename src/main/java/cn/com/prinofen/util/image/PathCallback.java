/*
 * Callback that receives one file path as a string.
 */
package cn.com.prinofen.util.image;

public interface PathCallback {

	public void onResult(String path);
}
