package com.obvalin.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TimerAndPoolTest {

    @Test
    public void timerTaskUnderAnIdIsReplacedCancelledOrRunOnce() throws Exception {
        TimerTaskManager manager = new TimerTaskManager("test");
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch ran = new CountDownLatch(1);
        Runnable slow = new Runnable() {
            @Override
            public void run() {
                runs.addAndGet(100);
            }
        };
        Runnable fast = new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
                ran.countDown();
            }
        };
        manager.addTask((short) 1, slow, 60000);
        manager.addTask((short) 2, slow, 60000);
        assertEquals(2, manager.getAllTasksSize());
        assertSame(slow, manager.cancelTask((short) 2));
        assertEquals(1, manager.getAllTasksSize());

        manager.addTask((short) 1, fast, 0);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertEquals(1, runs.get());
        assertEquals(0, manager.getAllTasksSize());
        assertEquals(null, manager.cancelTask((short) 1));
    }

    @Test
    public void aTaskThatThrowsLeavesTheTimerForTheOthers() throws Exception {
        TimerTaskManager manager = new TimerTaskManager("test");
        final CountDownLatch ran = new CountDownLatch(1);
        manager.addTask((short) 1, new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("no reply");
            }
        }, 0);
        Thread.sleep(100);
        manager.addTask((short) 2, new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        }, 0);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void pausedPoolQueuesUntilResumed() throws Exception {
        PausableThreadPoolExecutor pool = new PausableThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
        pool.pause();
        assertTrue(pool.isPaused());
        final CountDownLatch ran = new CountDownLatch(1);
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        }, null);
        pool.execute(task);
        assertFalse(ran.await(200, TimeUnit.MILLISECONDS));
        assertTrue(pool.contains(task));
        pool.resume();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        pool.shutdown();
    }
}
