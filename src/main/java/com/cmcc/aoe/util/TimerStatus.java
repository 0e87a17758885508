/*
 * Lists the states that TimerThread reads and changes while holding the timer lock.
 */
package com.cmcc.aoe.util;

public enum TimerStatus{
	TimerStopped,
	TimerRunning,
	TimerStopping,
	TimerReseting
}
