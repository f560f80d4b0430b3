package com.velrovan.license;

/**
 * A licence error: its message and what caused it.
 */
public class ErrorInfo {
    private final String message;
    private final Throwable cause;

    public ErrorInfo(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
