/*
 * Acts as an in-process message bus. Listeners are kept per message ID in a MultiHashMap guarded
 * by the instance lock. fire delivers a message to each listener registered under its ID, passing
 * the ID, payload and sender through unchanged.
 */
package cn.com.prinofen.android.util;

import java.util.ArrayList;

/**
 * 程序内消息总线
 */
public class MessageMgr {
	private MultiHashMap<Integer, MessageListener> observers = new MultiHashMap<Integer, MessageListener>(
			16);

	public void addListener(int msgId, MessageListener observer) {
		if (observer == null)
			throw new NullPointerException();
		synchronized (this) {
			// If containsValue reports the listener as already present, the call returns without
			// registering it under msgId.
			if (observers.containsValue(observer))
				return;
			observers.put(msgId, observer);
		}
	}

	public int size() {
		return observers.size();
	}

	public synchronized void remove(int msgID, MessageListener observer) {
		observers.remove(Integer.valueOf(msgID), observer);
	}

	public synchronized void remove(MessageListener observer) {
		observers.removeValue(observer);
	}

	public synchronized void clear() {
		observers.clear();
	}

	public void fire(int msgID, Object obj, Object sender) {
		MessageListener[] arrays;
		synchronized (this) {
			ArrayList<MessageListener> ls = observers.get(msgID);
			if (ls == null)
				return;
			// Listeners are copied to an array while locked and called after the lock is released,
			// so a callback can add or remove listeners without changing this dispatch.
			arrays = new MessageListener[ls.size()];
			ls.toArray(arrays);
			if (arrays == null)
				return;
		}
		for (MessageListener observer : arrays) {
			observer.onMessageReceive(msgID, obj, sender);
		}
	}

	public void fire(int msgID, Object obj) {
		fire(msgID, obj, null);
	}

	public void fire(int msgID) {
		fire(msgID, null, null);
	}
}
