package com.velrovan.license;

import com.intellij.openapi.diagnostic.Logger;
import com.velrovan.license.check.Environment;
import com.velrovan.license.check.ErrorContext;

/**
 * The plug-in's entry: the host starts it, and it starts the licence check.
 */
public abstract class AbstractPluginLifecycle {
    static final Logger LOG = Logger.getInstance(AbstractPluginLifecycle.class);

    public StateManager start() {
        return new StateManager(this, new Environment(new ErrorContext("STARTING", "Checking the licence")));
    }

    public ErrorHandler getErrorHandler() {
        return (state, error) -> LOG.error(state.getTitle(), error);
    }

    public interface ErrorHandler {
        void handle(ErrorContext state, Throwable error);
    }
}
