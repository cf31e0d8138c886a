/*
 * Lazily created singleton wrapping one cached thread pool; start hands a Runnable to it with no
 * result and no ordering between jobs.
 */
package com.tencent.grobot.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for short jobs off the main thread (database reads and writes).
 */
public class TemporaryThreadPool {
    private static volatile TemporaryThreadPool instance;
    /**
     * A cached pool creates threads on demand and reuses idle ones, so jobs never wait in a queue,
     * but a burst can get one thread per job.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new CommonThreadFactory("TemporaryThreadPool"));

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static TemporaryThreadPool get() {
        if (instance == null) {
            synchronized (TemporaryThreadPool.class) {
                if (instance == null) {
                    instance = new TemporaryThreadPool();
                }
            }
        }
        return instance;
    }

    public void start(Runnable runnable) {
        executor.execute(runnable);
    }
}
