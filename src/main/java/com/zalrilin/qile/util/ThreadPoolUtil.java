/*
 * Lazily creates one cached thread pool that the whole app shares. The method is synchronized so
 * concurrent first calls get the same pool.
 */
package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全应用共用的可缓存线程池
 */
public class ThreadPoolUtil {

    private static ExecutorService cachedPool;

    public static synchronized ExecutorService threadCachedPool() {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }
}
