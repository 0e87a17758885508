package com.obvalin.sdk.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs tasks once after a delay on one named timer thread, and keeps each task until it has run
 * or is cancelled. A task is kept under a short id (such as a request's message id) or under
 * itself; adding under a key that is still pending replaces the pending run.
 */
public class TimerTaskManager {

    private final Timer mTimer;
    private final Map<Object, Scheduled> mTasks = new LinkedHashMap<Object, Scheduled>();

    public TimerTaskManager(String name) {
        mTimer = new Timer(name, true);
    }

    public void addTask(Runnable task, long delay) {
        schedule(task, task, delay);
    }

    public void addTask(short id, Runnable task, long delay) {
        schedule(Short.valueOf(id), task, delay);
    }

    /**
     * Stops the task kept under the id and returns it, or null when there is none.
     */
    public synchronized Runnable cancelTask(short id) {
        Scheduled scheduled = mTasks.remove(Short.valueOf(id));
        if (scheduled == null) {
            return null;
        }
        scheduled.cancel();
        return scheduled.mTask;
    }

    /**
     * Stops every pending run of the task; true when one was pending.
     */
    public synchronized boolean cancelTask(Runnable task) {
        boolean found = false;
        for (Object key : new ArrayList<Object>(mTasks.keySet())) {
            Scheduled scheduled = mTasks.get(key);
            if (scheduled.mTask == task) {
                scheduled.cancel();
                mTasks.remove(key);
                found = true;
            }
        }
        return found;
    }

    /**
     * The pending tasks, oldest first, in a new list.
     */
    public synchronized List<Runnable> getAllTasksByList() {
        List<Runnable> list = new ArrayList<Runnable>(mTasks.size());
        for (Scheduled scheduled : mTasks.values()) {
            list.add(scheduled.mTask);
        }
        return list;
    }

    public synchronized int getAllTasksSize() {
        return mTasks.size();
    }

    private synchronized void schedule(Object key, Runnable task, long delay) {
        Scheduled old = mTasks.remove(key);
        if (old != null) {
            old.cancel();
        }
        Scheduled scheduled = new Scheduled(key, task);
        mTasks.put(key, scheduled);
        mTimer.schedule(scheduled, Math.max(0, delay));
    }

    private class Scheduled extends TimerTask {
        private final Object mKey;
        private final Runnable mTask;

        Scheduled(Object key, Runnable task) {
            mKey = key;
            mTask = task;
        }

        @Override
        public void run() {
            synchronized (TimerTaskManager.this) {
                if (mTasks.get(mKey) != this) {
                    return;
                }
                mTasks.remove(mKey);
            }
            try {
                mTask.run();
            } catch (RuntimeException e) {
                // The timer thread is shared by every task; keep it running for the others.
                e.printStackTrace();
            }
        }
    }
}
