/*
 * Callback for agent events, each given as an integer ID with an untyped data object.
 */
package cn.com.prinofen.javacore.v11.interfaces;

public interface PrinofenEventListener {

	public void onPrinofenEvent(int eventID, Object data);

}
