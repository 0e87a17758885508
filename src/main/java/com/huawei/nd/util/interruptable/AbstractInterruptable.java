/*
 * Holds a one-way interrupt flag and the thread attached to it; nothing here clears the flag once
 * interrupt() sets it.
 */
package com.huawei.nd.util.interruptable;

/**
 * 可终断抽象类
 *
 */
public class AbstractInterruptable implements Interruptable {
	private volatile boolean isInterrupted = false;
	private Thread workingThread;

	@Override
	public void attachThread(Thread thread) {

		workingThread = thread;
	}

	@Override
	public Thread attachedThread() {
		return workingThread;
	}

	@Override
	public void interrupt() {
		if (!isInterrupted()) {
			isInterrupted = true;
		}
	}

	@Override
	public boolean isInterrupted() {
		return isInterrupted;
	}
}
