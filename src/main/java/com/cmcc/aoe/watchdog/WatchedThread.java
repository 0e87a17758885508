package com.cmcc.aoe.watchdog;

import android.os.SystemClock;

/**
 * Unit for supervised threads
 */
public final class WatchedThread implements
		Thread.UncaughtExceptionHandler {

	/**
	 * Thread to supervise
	 */
	public Thread thread;

	/**
	 * Kind for the supervised thread
	 */
	public ThreadKind kind;

	/**
	 * Timeout in milliseconds to change state
	 */
	private long timeoutMillis;

	/**
	 * Milliseconds of the last touch
	 */
	private long lastTouchMillis;

	/**
	 * Set with the caught error
	 */
	public Throwable uncaughtError = null;

	/**
	 * Create a new thread loop handler
	 * 
	 * @param t
	 *            thread to supervise
	 * @param k
	 *            kind of thread
	 */
	public WatchedThread(Thread t, ThreadKind k) {
		// Registering replaces any uncaught exception handler already set on the thread.
		this.kind = k;
		this.thread = t;
		// catch exceptions if the thread is going to die anyway
		this.thread.setUncaughtExceptionHandler(this);
		// -1 disables expiry. Only a positive timeout can make isExpired() return true.
		timeoutMillis = -1L;
		// Uptime since boot, not wall-clock time.
		lastTouchMillis = SystemClock.uptimeMillis();
	}

	/**
	 * Called when the thread dies
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable exception)
	{
		// Only recorded here. The watchdog acts on it during its next pass.
		uncaughtError = exception;
	}

	/**
	 * Touch the thread
	 */
	public final void touch() {
		synchronized (this) {
			lastTouchMillis = SystemClock.uptimeMillis();
		}
	}

	/**
	 * Whether the thread is expired
	 * 
	 * @return true when the timeout passed since the last touch
	 */
	public final boolean isExpired() {
		boolean ret = false;
		synchronized (this) {
			if (timeoutMillis > 0) {
				// if the clock went back, reset the last touch
				// instead of expiring
				long now = SystemClock.uptimeMillis();
				if (now < lastTouchMillis) {
					lastTouchMillis = 0;
				} else {
					// Strictly greater: with timeout 5000 and last touch 10000, uptime 15000 is
					// not expired but 15001 is.
					if (now - lastTouchMillis > timeoutMillis) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

}
