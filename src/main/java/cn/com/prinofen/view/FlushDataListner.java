/*
 * Callback contract: an implementer receives a message string and an integer state through
 * onFlush.
 */
package cn.com.prinofen.view;

public interface FlushDataListner {
	public void onFlush(String message, int state);

}
