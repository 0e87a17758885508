package com.cmcc.aoe.watchdog;

/**
 * Watchdog thread
 */
final class WatchDogThread extends Thread {

	/**
	 * Guarded by this thread's monitor, both here and in run().
	 */
	private boolean running = true;

	public final void shutdown() {
		synchronized (this) {
			this.running = false;
		}
	}

	@Override
	public final void run() {
		boolean doRun;
		synchronized (this) {
			doRun = this.running;

		}
		// Sleeps ten one-second steps between checks, so shutdown takes effect within about one
		// second.
		while (doRun) {
			// each 10 seconds run a check on all registered threads
			for (int retries = 0; retries < 10; ++retries) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ignore) {
				}

				synchronized (this) {
					doRun = this.running;
				}
				if (!doRun) {
					return;
				}
			}
			// Any exception ends only this pass, never the loop.
			try {
				WatchDog.checkThreads();
			} catch (Exception e) {
				// whatever to prevent small glitches to break the thread
			}
		}
	}
}
