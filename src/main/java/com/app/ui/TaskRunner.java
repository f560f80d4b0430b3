package com.app.ui;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;

/**
 * Runs a deferred task, or cancels it when the application is gone.
 */
class TaskRunner implements Runnable {
    private final DeferredTask task;

    TaskRunner(DeferredTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Application application = ApplicationManager.getApplication();
        if (application == null || application.isDisposed()) {
            task.cancel();
        } else {
            task.run();
        }
    }
}
