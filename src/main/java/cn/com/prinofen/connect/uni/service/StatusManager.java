package cn.com.prinofen.connect.uni.service;

import java.util.Vector;

/**
 * Keeps the state of each connection event (event 0 is the login to the connect server: 0 none,
 * 1 logging in, 2 logged in, 3 updated) and tells the listeners about each change.
 */
public class StatusManager {

	private final byte[] states = new byte[8];

	private final Vector listeners = new Vector();

	public byte getStatus(int event) {
		return states[event];
	}

	public void setStatus(int event, byte status) {
		states[event] = status;
		Object[] copy;
		synchronized (listeners) {
			copy = listeners.toArray();
		}
		for (int i = 0; i < copy.length; i++) {
			((StatusListener) copy[i]).onStatueChange((byte) event, status);
		}
	}

	public void addListener(StatusListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.addElement(listener);
			}
		}
	}

	public void removeListener(StatusListener listener) {
		synchronized (listeners) {
			listeners.removeElement(listener);
		}
	}

	public void addStatusListener(StatusListener listener) {
		addListener(listener);
	}

	public void removeStatusListener(StatusListener listener) {
		removeListener(listener);
	}
}
