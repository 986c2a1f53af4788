/*
 * Holds one process-wide ScheduledThreadPoolExecutor with five core threads, created the first
 * time getInstance is called. A task passed to execute waits in the queue while all five threads
 * are busy, for example with long polling loops.
 */
package com.taltato.gameservice.background;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class BackgroundExecutor {

    private static class InstanceHolder {
        private static final BackgroundExecutor instance = new BackgroundExecutor();
    }

    public static BackgroundExecutor getInstance() {
        return InstanceHolder.instance;
    }

    private BackgroundExecutor() {

    }

    private ScheduledThreadPoolExecutor executor;

    {
        executor = new ScheduledThreadPoolExecutor(5);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
