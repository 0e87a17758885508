/*
 * Callback taking a byte id, a command string and an untyped subscriber object.
 */
package cn.com.prinofen.javacore.v11.interfaces;

public interface SysWidgetListener {
	public void callback(byte id, String command, Object subscriber);
}
