package com.obvalin.beside.utils.log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Priority custom threadfactory
 */
public class PriorityThreadFactory implements ThreadFactory {

    /** Default less thread priority */
    public static final int THREAD_PRIORITY_DEFAULT_LESS = 3;
    /**
     * One counter per factory instance; it is atomic so concurrent newThread calls never hand out
     * the same number.
     */
    private final AtomicInteger mNumber = new AtomicInteger();
    private final String mName;
    private final int mPriority;

    /**
     * Construct a new PriorityThreadFactory using {@link #THREAD_PRIORITY_DEFAULT_LESS}.
     * 
     * @param name The thread name
     */
    public PriorityThreadFactory(String name) {
        mName = name;
        mPriority = THREAD_PRIORITY_DEFAULT_LESS;
    }

    /**
     * Construct a PriorityThreadFactory
     * 
     * @param name The thread name
     * @param priority The priority passed to android.os.Process.setThreadPriority.
     */
    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Names are numbered from 0 per factory, so a factory named "log" yields
        // "PriorityThreadFactory-log-0", then "PriorityThreadFactory-log-1".
        return new Thread(r, "PriorityThreadFactory-" + mName + "-" + mNumber.getAndIncrement()) {

            @Override
            public void run() {
                // Set inside run so the priority applies to the new thread itself, since the
                // one-argument setThreadPriority acts on the calling thread.
                android.os.Process.setThreadPriority(mPriority);
                super.run();
            }

        };
    }
}
