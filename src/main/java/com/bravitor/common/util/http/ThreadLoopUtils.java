/*
 * Provides one shared executor for the SDK's background requests.
 */
package com.bravitor.common.util.http;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool the SDK's requests run on: a thread per running task, idle threads end after 60s.
 */
public class ThreadLoopUtils {

    /**
     * A SynchronousQueue holds no tasks, so each submit goes to an idle thread or starts a new
     * one. Core size 0 lets every thread end after 60 idle seconds.
     */
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
        Thread t = new Thread(r, "yd-http");
        // Daemon threads do not keep the process's JVM alive.
        t.setDaemon(true);
        return t;
    });

    public static ThreadPoolExecutor poolExecutor() {
        return POOL;
    }
}
