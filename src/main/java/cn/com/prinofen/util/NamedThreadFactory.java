package cn.com.prinofen.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of a pool with the pool's name and a number ("ExecutorUpload-3"), so they
 * can be told apart in logs and traces, at the given priority (normal by default).
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final int priority;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this(name, Thread.NORM_PRIORITY);
    }

    public NamedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        thread.setPriority(priority);
        return thread;
    }
}
