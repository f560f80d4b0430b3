package com.app.ui;

import java.util.function.Consumer;

/**
 * Hands the consumer the licence info there is, which is none; runs the cancellation instead when cancelled.
 */
class ConsumerTask implements DeferredTask {
    private final Consumer<? super LicenseInfo> task;
    private final Runnable cancellation;

    ConsumerTask(Consumer<? super LicenseInfo> task, Runnable cancellation) {
        this.task = task;
        this.cancellation = cancellation;
    }

    @Override
    public void run() {
        task.accept(new NoLicenseInfo());
    }

    @Override
    public void cancel() {
        cancellation.run();
    }
}
