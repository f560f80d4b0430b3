package com.app.ui;

import com.intellij.ide.AppLifecycleListener;

/**
 * Runs a task when the application closes.
 */
class AppClosingListener implements AppLifecycleListener {
    private final Runnable task;

    AppClosingListener(Runnable task) {
        this.task = task;
    }

    @Override
    public void appClosing() {
        task.run();
    }
}
