package com.velrovan.license;

import com.app.ui.NotificationUtils;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.velrovan.license.check.Environment;
import com.velrovan.license.check.ErrorContext;

import java.util.function.Function;

/**
 * The plug-in's entry: the host starts it, and it starts the licence check, whose errors it shows as notifications.
 */
public abstract class AbstractPluginLifecycle {
    static final Logger LOG = Logger.getInstance(AbstractPluginLifecycle.class);

    public StateManager start() {
        return new StateManager(this, new Environment(new ErrorContext("STARTING", "Checking the licence")));
    }

    public ErrorHandler getErrorHandler() {
        return (state, error) -> NotificationUtils.queueNotification(state.getTitle(), error.getMessage(),
                NotificationType.ERROR, Function.identity());
    }

    public interface ErrorHandler {
        void handle(ErrorContext state, Throwable error);
    }
}
