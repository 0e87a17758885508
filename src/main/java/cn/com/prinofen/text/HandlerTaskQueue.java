/*
 * Runs delayed Runnables on a dedicated HandlerThread and keeps an id-to-Runnable map so that
 * posted tasks can be listed or cancelled by id. postTaskWithId posts and records a task under the
 * write lock. cancelTaskById removes the record and the pending callback together, and
 * snapshotTasks copies the records under the read lock. shutdown removes every recorded callback,
 * empties the map and quits the looper, after which the thread runs no further tasks.
 */
package cn.com.prinofen.text;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class HandlerTaskQueue {
	private final Looper looper;
	private final Handler handler;
	/**
	 * Insertion-ordered, so snapshots list tasks in posting order; entries leave only through
	 * cancelTaskById or shutdown.
	 */
	private final Map<Integer, Runnable> pendingTasks;
	private final ReentrantReadWriteLock lock;

	public HandlerTaskQueue(String name) {
		HandlerThread handlerThread = new HandlerThread(name, 3);
		handlerThread.start();

		this.looper = handlerThread.getLooper();
		this.handler = new Handler(looper);

		this.pendingTasks = new LinkedHashMap<Integer, Runnable>();
		this.lock = new ReentrantReadWriteLock();
	}

	public void postTaskWithId(int id, Runnable task, long delayMillis) {
		lock.writeLock().lock();
		try {
			handler.postDelayed(task, delayMillis);
			// Reusing an id replaces the map entry, but the earlier Runnable stays posted on the
			// handler.
			pendingTasks.put(id, task);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.writeLock().unlock();
		}

	}

	public void postTask(Runnable task, long delayMillis) {
		postTaskWithId(task.hashCode(), task, delayMillis);
	}

	public List<Runnable> snapshotTasks() {
		lock.readLock().lock();
		try {
			return new ArrayList<Runnable>(pendingTasks.values());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.readLock().unlock();
		}
		return null;
	}

	public Runnable cancelTaskById(int id) {
		lock.writeLock().lock();
		Runnable task = pendingTasks.remove(id);
		try {
			if (null != task) {
				handler.removeCallbacks(task);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.writeLock().unlock();
		}
		return task;
	}

	public void cancelTask(Runnable task) {
		cancelTaskById(task.hashCode());
	}

	public void shutdown() {
		List<Runnable> tasks = snapshotTasks();
		for (Runnable t : tasks) {
			handler.removeCallbacks(t);
		}
		tasks.clear();
		lock.writeLock().lock();
		try {
			pendingTasks.clear();
		} finally {
			lock.writeLock().unlock();
		}
		looper.quit();
	}

}
