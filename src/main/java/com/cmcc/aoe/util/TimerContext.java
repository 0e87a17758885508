/*
 * Holds one timer's settings and state, which TimerThread reads under lock.
 */
package com.cmcc.aoe.util;

public final class TimerContext {
	public Object lock;
	public TimerStatus state;
	public TimerThread thread;
	boolean repeating;
	long period;
	long startTime;
	TimerCallback callback;
}
