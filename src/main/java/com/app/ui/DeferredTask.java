package com.app.ui;

/**
 * Work queued for the event thread, cancelled instead when the application has gone.
 */
interface DeferredTask {
    void run();

    void cancel();
}
