package com.velrovan.license.check;

import java.util.Date;

/**
 * What the licence check runs in: its state and when it started.
 */
public class Environment {
    private final ErrorContext errorContext;
    private final Date timestamp = new Date();

    public Environment(ErrorContext errorContext) {
        this.errorContext = errorContext;
    }

    public ErrorContext getErrorContext() {
        return errorContext;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
