package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.interfaces.DialogCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The listeners of one logic manager. A screen or the service registers for event numbers, which
 * have meaning within that manager only, and gets onNotify(manager, event, args) for each of them.
 */
public abstract class BaseManager {

	private final Map<DialogCallback, Set<Integer>> listeners = new LinkedHashMap<DialogCallback, Set<Integer>>();

	/** Adds the events to those the listener already has; with none given it hears every event. */
	public void addListener(DialogCallback listener, int... events) {
		synchronized (listeners) {
			Set<Integer> set = listeners.get(listener);
			if (events.length == 0) {
				listeners.put(listener, null);
				return;
			}
			if (set == null && listeners.containsKey(listener)) {
				return;
			}
			if (set == null) {
				set = new HashSet<Integer>();
				listeners.put(listener, set);
			}
			for (int event : events) {
				set.add(event);
			}
		}
	}

	/** Removes the given events of the listener, or the listener itself when none are given. */
	public void removeListener(DialogCallback listener, int... events) {
		synchronized (listeners) {
			Set<Integer> set = listeners.get(listener);
			if (set == null) {
				listeners.remove(listener);
				return;
			}
			for (int event : events) {
				set.remove(event);
			}
			if (events.length == 0 || set.isEmpty()) {
				listeners.remove(listener);
			}
		}
	}

	public void registerListener(DialogCallback listener, int... events) {
		addListener(listener, events);
	}

	public void unregisterListener(DialogCallback listener, int... events) {
		removeListener(listener, events);
	}

	public void register(DialogCallback listener, int... events) {
		addListener(listener, events);
	}

	public void unregister(DialogCallback listener, int... events) {
		removeListener(listener, events);
	}

	/**
	 * Tells every listener of the event. A listener may remove itself while it is told, so the
	 * listeners are taken first.
	 */
	protected void notifyListeners(int event, Object... args) {
		List<DialogCallback> targets = new ArrayList<DialogCallback>();
		synchronized (listeners) {
			for (Map.Entry<DialogCallback, Set<Integer>> entry : listeners.entrySet()) {
				if (entry.getValue() == null || entry.getValue().contains(event)) {
					targets.add(entry.getKey());
				}
			}
		}
		for (DialogCallback target : targets) {
			target.onNotify(this, event, args);
		}
	}
}
