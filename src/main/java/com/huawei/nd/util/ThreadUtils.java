package com.huawei.nd.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the network-disk SDK's background work (requests, transfers, time-outs) on a shared pool.
 */
public class ThreadUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
