// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.openapi.diagnostic;

public final class Logger {
    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getInstance(Class<?> owner) {
        return new Logger(owner.getName());
    }

    public void error(String message, Throwable t) {
        System.err.println("ERROR " + name + ": " + message + (t == null ? "" : " (" + t + ")"));
    }
}
