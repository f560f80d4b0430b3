// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AppExecutorUtil {
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "app-executor");
        thread.setDaemon(true);
        return thread;
    });

    public static ScheduledExecutorService getAppScheduledExecutorService() {
        return executor;
    }

    public static ExecutorService getAppExecutorService() {
        return executor;
    }
}
