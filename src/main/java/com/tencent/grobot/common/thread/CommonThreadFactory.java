/*
 * Thread factory that gives each new thread a numbered name and makes it a daemon.
 */
package com.tencent.grobot.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads after the pool ("name-1", "name-2", ...).
 */
public class CommonThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Atomic, so threads created at the same moment never share a number; counting starts at 1.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public CommonThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + count.getAndIncrement());
        // Daemon threads do not keep the process's JVM alive on their own.
        thread.setDaemon(true);
        return thread;
    }
}
