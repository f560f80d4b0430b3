package com.jetbrains.html.escape;

/**
 * A request that could not be encoded, or a response that failed its checks.
 */
public class EscapeFlags extends Exception {
    public EscapeFlags() {
    }

    public EscapeFlags(String message) {
        super(message);
    }

    public EscapeFlags(String message, Throwable cause) {
        super(message, cause);
    }
}
