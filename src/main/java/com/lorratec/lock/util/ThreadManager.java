package com.lorratec.lock.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    /**
     * Threads are created as needed, reused when idle and unbounded in number.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void executeInBackground(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
