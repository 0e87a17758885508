/*
 * Extends ThreadPoolExecutor with a pause switch and a record of the tasks that workers have
 * picked up. Each worker adds its task to runningTasks in beforeExecute and then waits on the
 * resumed condition while paused; afterExecute removes the task once it finishes. resume clears
 * the flag and wakes every waiting worker, and shutdownNow returns the recorded tasks together
 * with the queued ones that never started.
 */
package cn.com.prinofen.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PausableThreadPool extends ThreadPoolExecutor {

	private final ReentrantLock lock = new ReentrantLock();
	private final Condition resumed = lock.newCondition();
	private boolean paused;

	/**
	 * Holds the object the executor actually runs, which for submit calls is the FutureTask
	 * wrapper rather than the caller's Runnable, so isExecuting matches only that object. Tasks
	 * blocked by a pause count too.
	 */
	private final Queue<Runnable> runningTasks = new ConcurrentLinkedQueue<Runnable>();

	public PausableThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory, handler);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		runningTasks.add(r);
		super.beforeExecute(t, r);
		lock.lock();
		try {
			// Block the worker while the pool is paused
			while (paused)
				resumed.await();
		} catch (InterruptedException ie) {
			// Restores the interrupt flag; the task then runs even if the pool is still paused.
			t.interrupt();
		} finally {
			lock.unlock();
		}
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		runningTasks.remove(r);
		super.afterExecute(r, t);
	}

	@Override
	public void shutdown() {
		runningTasks.clear();
		super.shutdown();
	}

	@Override
	public List<Runnable> shutdownNow() {
		List<Runnable> allTasks = new ArrayList<Runnable>();
		allTasks.addAll(runningTasks);
		runningTasks.clear();
		allTasks.addAll(super.shutdownNow());
		return allTasks;
	}

	public boolean isExecuting(Runnable r) {
		return runningTasks.contains(r);
	}

	public void pause() {
		if (isPaused()) {
			return;
		}
		lock.lock();
		try {
			paused = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void resume() {
		if (!isPaused()) {
			return;
		}
		lock.lock();
		try {
			paused = false;
			resumed.signalAll();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public boolean isPaused() {
		lock.lock();
		try {
			return paused;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			lock.unlock();
		}
	}

}
