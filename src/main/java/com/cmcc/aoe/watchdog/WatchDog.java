package com.cmcc.aoe.watchdog;

import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoeErrorCode;
import com.cmcc.aoe.ds.AoeEventCode;
import com.cmcc.aoe.util.Log;

import java.util.Vector;

/**
 * Simplistic Watchdog helper for individual threads.
 */

public final class WatchDog {
	/**
	 * Thread list
	 */
	static Vector watched = new Vector();

	/**
	 * Main lock for the watchdog
	 */
	static Object lock = new Object();

	/**
	 * Callback listener
	 */
	static WatchDogListener listener;

	/**
	 * Current watchdog thread
	 */
	private static WatchDogThread watchThread = null;

	/**
	 * Run a check on all registered threads
	 */
	static void checkThreads() {
		// An event log status of zero or below is reported as a watchdog failure before any thread
		// is checked.
		if (AoeDataHub.eventLog.getStatus() <= 0) {
			// Listener calls hold lock so install() cannot swap the listener mid-call.
			synchronized (lock) {
				if (listener != null) {
					listener.onWatchDogFailure();
				}
			}
		}
		int sz;
		synchronized (watched) {
			sz = watched.size();
		}
		for (int i = 0; i < sz; i++) {
			WatchedThread ref;
			synchronized (watched) {
				if (i >= watched.size()) {
					break;
				}
				ref = (WatchedThread) watched.get(i);
			}
			// Entries whose thread has terminated are dropped without any callback.
			if (ref.thread.getState() == Thread.State.TERMINATED) {
				synchronized (watched) {
					watched.remove(i);
				}
				// Step back so the element shifted into slot i is checked next.
				i--;
				continue;
			}
			// On expiry the entry is always removed. The failure callback runs only if logging
			// throws.
			if (ref.isExpired()) {
				try {
					Log.i("AoeWatchDog", "Thread tick expire: "
							+ ref.kind);
				} catch (Exception e) {
					synchronized (lock) {
						if (listener != null) {
							listener.onWatchDogFailure();
						}
					}
				} finally {
					synchronized (watched) {
						watched.remove(i);
					}
					i--;
				}
				continue;
			}
			// A recorded uncaught error triggers a per-kind recovery hint, then the entry is
			// removed.
			if (ref.uncaughtError != null) {
				try {
					dispatchExpired(ref);
				} catch (Exception e) {
					synchronized (lock) {
						if (listener != null) {
							listener.onWatchDogFailure();
						}
					}
				} finally {
					synchronized (watched) {
						watched.remove(i);
					}
					i--;
				}
				continue;
			}
		}
	}

	/**
	 * Register a thread to be monitored
	 * 
	 * @param thread
	 *            thread to supervise
	 * @param kind
	 *            kind of thread
	 * @return registration handle
	 */
	public static WatchedThread register(Thread thread, ThreadKind kind) {
		WatchedThread ret;
		synchronized (watched) {
			// The returned handle is what the thread uses to call touch().
			watched.add(ret = new WatchedThread(thread, kind));
		}
		return ret;
	}

	/**
	 * Give hints about a watched thread that died with an uncaught error
	 */
	private static void dispatchExpired(WatchedThread ref) {
		// All three gateway kinds report the same socket disconnect event.
		if (ref.kind == ThreadKind.EAoiGwConnection) {
			AoeDataHub.eventLog
					.report(AoeEventCode.AOE_SOCK_DISCONNECTED,
							AoeErrorCode.AOE_SOCK_IO_EXCEPTION);
		} else if (ref.kind == ThreadKind.EAoiGwInfoGetter) {
			AoeDataHub.eventLog.report(AoeEventCode.AOE_SOCK_DISCONNECTED,
					AoeErrorCode.AOE_SOCK_IO_EXCEPTION);
		} else if (ref.kind == ThreadKind.EAoiGwPasskeyGetter) {
			AoeDataHub.eventLog.report(AoeEventCode.AOE_SOCK_DISCONNECTED,
					AoeErrorCode.AOE_SOCK_IO_EXCEPTION);
		} else if (ref.kind == ThreadKind.EAoeUpMsgSender) {
			synchronized (lock) {
				if (listener != null) {
					listener.restartUpMsgSender();
				}
			}
		} else if (ref.kind == ThreadKind.EHeartBeater) {
			synchronized (lock) {
				if (listener != null) {
					listener.restartHeartBeat();
				}
			}
		}
	}

	/**
	 * Set the listener and (re)start the watchdog thread
	 */
	public static void install(WatchDogListener l) {
		synchronized (lock) {
			listener = l;
			// The old thread notices its flag within about one second and exits.
			if (watchThread != null) {
				watchThread.shutdown();
			}
			watchThread = new WatchDogThread();
			// Daemon, so the watchdog never keeps the process alive.
			watchThread.setDaemon(true);
			watchThread.start();
		}
	}

}
