/*
 * Records start, pause and end marks of the calling thread's CPU time in milliseconds from
 * SystemClock.currentThreadTimeMillis, and each thread keeps its own TimerState in a ThreadLocal.
 * The mark methods read the clock, store the value and return it. reset discards the current
 * thread's state, so the next access starts from zeros.
 */
package cn.com.prinofen.text;

import android.os.SystemClock;

public class ThreadCpuTimer {
	protected ThreadLocal<TimerState> local = new ThreadLocal<TimerState>();
	
	public long getStartTime() {
		TimerState s = currentTimes();
		return s.startTime;
	}
	
	public void setStartTime(long startTime) {
		TimerState s = currentTimes();
		s.startTime = startTime;
	}
	
	public long markStart() {
		long t = currentThreadTimeMillis();
		setStartTime(t);
		return t;
	}
	
	public long getPauseTime() {
		TimerState s = currentTimes();
		return s.pauseTime;
	}
	
	public void setPauseTime(long pauseTime) {
		TimerState s = currentTimes();
		s.pauseTime = pauseTime;
	}
	
	public long markPause() {
		long t = currentThreadTimeMillis();
		setPauseTime(t);
		return t;
	}

	public void setEndTime(long endTime) {
		TimerState s = currentTimes();
		s.endTime = endTime;
	}
	
	public long markEnd() {
		long t = currentThreadTimeMillis();
		setEndTime(t);
		return t;
	}
	
	public void reset() {
		local.remove();
	}
	
	/**
	 * Creates the state lazily, so getters on a fresh or reset thread return 0.
	 */
	protected TimerState currentTimes() {
		TimerState s = local.get();
		if ( null == s ) {
			s = new TimerState();
			local.set(s);
		}
		return s;
	}

	protected long currentThreadTimeMillis() {
		return SystemClock.currentThreadTimeMillis();
	}
	
	static protected class TimerState {
		protected long startTime;
		protected long pauseTime;
		protected long endTime;
	}

}
