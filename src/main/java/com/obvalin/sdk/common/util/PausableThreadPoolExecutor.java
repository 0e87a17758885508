package com.obvalin.sdk.common.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool that can be paused: while paused, tasks still queue up but no worker starts a new
 * one until {@link #resume()}.
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    private final ReentrantLock mPauseLock = new ReentrantLock();
    private final Condition mUnpaused = mPauseLock.newCondition();
    private final Set<Runnable> mRunning = Collections.synchronizedSet(new HashSet<Runnable>());
    private boolean mIsPaused;

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        mRunning.add(r);
        mPauseLock.lock();
        try {
            while (mIsPaused) {
                mUnpaused.await();
            }
        } catch (InterruptedException ie) {
            t.interrupt();
        } finally {
            mPauseLock.unlock();
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        mRunning.remove(r);
        super.afterExecute(r, t);
    }

    /**
     * True when the task waits in the queue, waits for a resume, or is running.
     */
    public boolean contains(Runnable task) {
        return getQueue().contains(task) || mRunning.contains(task);
    }

    public void pause() {
        mPauseLock.lock();
        try {
            mIsPaused = true;
        } finally {
            mPauseLock.unlock();
        }
    }

    public void resume() {
        mPauseLock.lock();
        try {
            mIsPaused = false;
            mUnpaused.signalAll();
        } finally {
            mPauseLock.unlock();
        }
    }

    public boolean isPaused() {
        mPauseLock.lock();
        try {
            return mIsPaused;
        } finally {
            mPauseLock.unlock();
        }
    }
}
