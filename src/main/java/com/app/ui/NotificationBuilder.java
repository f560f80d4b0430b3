/*
 * A deferred task that builds a platform Notification from the stored title, content and type,
 * passes it through the options builder, and shows whatever that returns, with no project.
 * Cancelling does nothing, so nothing is shown.
 */
package com.app.ui;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

import java.util.function.Function;

/**
 * Builds a notification, lets the options builder add to it, and shows it.
 */
class NotificationBuilder implements DeferredTask {
    private final Function<? super Notification, ? extends Notification> optionsBuilder;
    private final String title;
    private final String content;
    private final NotificationType type;

    NotificationBuilder(Function<? super Notification, ? extends Notification> optionsBuilder, String title,
                        String content, NotificationType type) {
        this.optionsBuilder = optionsBuilder;
        this.title = title;
        this.content = content;
        this.type = type;
    }

    @Override
    public void run() {
        // The options builder's result is the notification shown, so the builder may return the
        // one it got or another.
        optionsBuilder.apply(new Notification(title, content, type)).notify(null);
    }

    @Override
    public void cancel() {
    }
}
