/*
 * Receives connectivity-change broadcasts and passes them on to listeners kept in a static map
 * ordered by integer priority. Only Wi-Fi and "mobile" network types are acted on. A disconnect
 * notifies listeners at once and clears the remembered network. A connect is handled in one of
 * three ways: ignored when the remembered network has the same type; sent as a disconnect then a
 * connect when the type differs; or deferred by delayTime through one reused Connect task when
 * nothing is remembered. Listeners are notified over a snapshot copy.
 */
package com.obvalin.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvalin.sdk.common.IConnectivityEvent;
import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.util.AndroidUtil;
import com.obvalin.sdk.common.util.TimerTaskManager;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ConnectivityMonitoring extends BroadcastReceiver {
	private final String fTag = "ConnectivityMonitoring";
	/**
	 * Guards only the creation of the singleton; registration and the snapshot use the instance
	 * monitor instead.
	 */
	static Object lock = new Object();
	/**
	 * TreeMap iterates keys in ascending order, so the listener at priority 1 is notified before
	 * the one at 2; registering under an existing priority replaces the earlier listener.
	 */
	static SortedMap<Integer, IConnectivityEvent> map = new TreeMap<Integer, IConnectivityEvent>();
	private static volatile ConnectivityMonitoring _instance;
	Context context;
	private final TimerTaskManager mTimerTaskManager;
	private final Connect connected;
	/**
	 * Delay handed to addTask for a deferred connect; another connect broadcast arriving within it
	 * cancels and re-queues, so listeners hear only the latest one.
	 */
	private long delayTime = 2000;

	private ConnectivityMonitoring() {
		mTimerTaskManager = new TimerTaskManager("ConnectivityMonitoring");
		connected = new Connect();
	}

	/**
	 * Double-checked creation; because _instance is volatile, a thread that sees it non-null also
	 * sees a fully built object.
	 */
	public static ConnectivityMonitoring getInstance() {
		if (_instance == null) {
			synchronized (lock) {
				if (_instance == null) {
					_instance = new ConnectivityMonitoring();
				}
			}
		}
		return _instance;
	}

	public synchronized void registerEvent(Integer priority, IConnectivityEvent event) {
		map.put(priority, event);
	}

	public synchronized void unregisterEvent(Integer priority) {
		map.remove(priority);
	}

	/**
	 * Null means no network is remembered; onDisconnected resets it, and only saveLastNetworkInfo
	 * sets it to a value.
	 */
	NetworkInfo lastNetworkInfo = null;

	public synchronized void saveLastNetworkInfo(NetworkInfo networkInfo) {
		lastNetworkInfo = networkInfo;
	}

	/**
	 * A copy of the listeners, taken under the lock that registering holds, so that a listener may
	 * register or unregister while the others are notified.
	 */
	private synchronized Iterator<Map.Entry<Integer, IConnectivityEvent>> listeners() {
		return new TreeMap<Integer, IConnectivityEvent>(map).entrySet().iterator();
	}

	/**
	 * Each listener's exception is caught and logged inside the loop, so one failing listener does
	 * not stop those with later priorities.
	 */
	private void onConnected(NetworkInfo networkInfo) {
		if (map == null || map == null) {
			return;
		}
		Iterator<Map.Entry<Integer, IConnectivityEvent>> iter = listeners();
		while (iter.hasNext()) {
			try {
				Map.Entry<Integer, IConnectivityEvent> entry = iter.next();
				if (entry == null || entry.getValue() == null)
					continue;
				entry.getValue().onConnected(networkInfo);
			} catch (Exception e) {
				LogF.e(fTag, "onDisconnected error:" + e.getMessage());
			}
		}
	}

	private void onDisconnected(NetworkInfo networkInfo) {
		// Clearing first means the next CONNECTED broadcast takes the delayed path instead of the
		// type comparison.
		saveLastNetworkInfo(null);
		if (map == null) {
			return;
		}
		Iterator<Map.Entry<Integer, IConnectivityEvent>> iter = listeners();
		while (iter.hasNext()) {
			try {
				Map.Entry<Integer, IConnectivityEvent> entry = iter.next();
				if (entry == null || entry.getValue() == null)
					continue;
				entry.getValue().onDisconnected(networkInfo);
			} catch (Exception e) {
				LogF.e(fTag, "onDisconnected error:" + e.getMessage());
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (LogF.DEBUG) {
			LogF.d(fTag, "ConnectivityReceiver.onReceive.intent = " + AndroidUtil.toString(intent));

		}
		final String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			ConnectivityManager connectivityMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityMgr.getActiveNetworkInfo();
			// High-priority mobile broadcasts are dropped before any listener hears them.
			if (info.getTypeName().equalsIgnoreCase("mobile_hipri")) {
				return;
			}
			// WIFI
			else if (info.getTypeName().equalsIgnoreCase("WIFI")) {
				if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
					onDisconnected(info);
				} else if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
					// Example: mobile remembered and Wi-Fi connects, so listeners get
					// onDisconnected then onConnected with the Wi-Fi info, and the remembered
					// value ends up null; Wi-Fi remembered and Wi-Fi connects again sends nothing.
					if (lastNetworkInfo != null) {
						if (lastNetworkInfo.getType() == info.getType()) {
							return;
						}
						onDisconnected(info);
						onConnected(info);
					} else {
						// Cancel before re-adding: repeated CONNECTED broadcasts within delayTime
						// restart the wait, and the single Connect object carries the latest info.
						mTimerTaskManager.cancelTask(connected);
						connected.setNetworkInfo(info);
						mTimerTaskManager.addTask(connected, delayTime);
					}
				}
			}
			// 2G/3G
			else if (info.getTypeName().equalsIgnoreCase("mobile")) {
				if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
					// A mobile drop with any active network sends nothing (the Wi-Fi check only
					// returns early); listeners get onDisconnected only when no network is active.
					if (activeNetworkInfo != null) {
						if (activeNetworkInfo.getTypeName().equalsIgnoreCase("WIFI"))
							return;
					} else {
						onDisconnected(info);
					}
				} else if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
					if (lastNetworkInfo != null) {
						if (lastNetworkInfo.getType() == info.getType()) {
							return;
						}
						onDisconnected(info);
						onConnected(info);
					} else {
						mTimerTaskManager.cancelTask(connected);
						connected.setNetworkInfo(info);
						mTimerTaskManager.addTask(connected, delayTime);
					}
				}
			} else {
				return;
			}
			// Reached only by Wi-Fi or mobile broadcasts that did not return early.
			if (LogF.DEBUG) {
				LogF.d(fTag, String.format("getTypeName = %s", info.getTypeName()));
			}
		}

	}

	/**
	 * One instance shared by every deferred connect; run delivers whatever info was last set
	 * before the timer fired.
	 */
	class Connect implements Runnable {
		NetworkInfo networkInfo;

		public void setNetworkInfo(NetworkInfo networkInfo) {
			this.networkInfo = networkInfo;
		}

		@Override
		public void run() {
			onConnected(networkInfo);
		}
	}
}
