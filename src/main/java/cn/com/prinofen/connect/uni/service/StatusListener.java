package cn.com.prinofen.connect.uni.service;

/**
 * Told by the StatusManager when the state of a connection changes, for example the login (event
 * 0) going to 2, logged in, or 3, updated.
 */
public interface StatusListener {

	void onStatueChange(byte event, byte status);
}
