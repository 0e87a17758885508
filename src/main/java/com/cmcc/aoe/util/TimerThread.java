/*
 * Runs the timer in its TimerContext: it sleeps for the period, then calls the callback once, or
 * every period if repeating. Other threads control it by changing the state under the lock and
 * interrupting the thread. Reseting restarts the countdown, and Stopping or Stopped ends it.
 */
package com.cmcc.aoe.util;

import android.os.SystemClock;

public final class TimerThread extends Thread {
	TimerContext timer;

	@Override
	public final void run() {
		long start = 0;
		long timeout = 0;

		Object lock = timer.lock;
		synchronized (lock) {
			// The thread runs only if the state is Stopped; any other state is set to Stopped and
			// the thread returns.
			if (timer.state != TimerStatus.TimerStopped) {
				timer.state = TimerStatus.TimerStopped;
				return;
			}

			timer.state = TimerStatus.TimerRunning;
		}

		timeout = timer.period;

		while (true) {
			try {
				start = SystemClock.uptimeMillis();
				Thread.sleep(timeout);

				// the full timeout elapsed
				lock = timer.lock;
				// Every branch in this block continues or breaks, so the code after the catch runs
				// only after an interrupt.
				synchronized (lock) {
					if (timer.state == TimerStatus.TimerReseting) {
						timer.state = TimerStatus.TimerRunning;
						continue;
					} else if (timer.state == TimerStatus.TimerStopping) {
						timer.state = TimerStatus.TimerStopped;
						break;
					} else if (timer.state == TimerStatus.TimerStopped) {
						break;
					}

					if (timer.repeating) {
						timeout = timer.period;
						if (timer.callback != null) {
							// The callback runs while the lock is held.
							timer.callback.connect();
						}
						continue;
					}

					timer.state = TimerStatus.TimerStopped;
					if (timer.callback != null) {
						timer.callback.connect();
					}
					break;
				}
			} catch (InterruptedException e) {
			}

			// interrupted: handle state changes or sleep for the remaining time
			lock = timer.lock;
			synchronized (lock) {
				if (timer.state == TimerStatus.TimerReseting) {
					timer.state = TimerStatus.TimerRunning;
					timeout = timer.period;
				} else {
					if (timer.state == TimerStatus.TimerStopping) {
						timer.state = TimerStatus.TimerStopped;
						break;
					}
					if (timer.state != TimerStatus.TimerRunning) {
						timer.state = TimerStatus.TimerStopped;
						break;
					}

					// Subtracts the time already slept from timeout: with a period of 10000 and an
					// interrupt after 4000 ms, 6000 is left for the next sleep.
					long now = SystemClock.uptimeMillis();
					if (now < start) {
						timeout -= now + (Long.MAX_VALUE - start);
					} else {
						timeout -= now - start;
					}

					// If the remaining time is zero or less, or above the period, the callback
					// fires; a one-shot timer then stops, and a repeating one reloads the full
					// period.
					if ((timeout <= 0) || (timeout > timer.period)) {
						if (!timer.repeating) {
							timer.state = TimerStatus.TimerStopped;
							if (timer.callback != null) {
								timer.callback.connect();
							}
							break;
						}
						timeout = timer.period;
						if (timer.callback != null) {
							timer.callback.connect();
						}
					}
				}
			}
		}
	}

}
