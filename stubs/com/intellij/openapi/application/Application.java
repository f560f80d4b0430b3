// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

public class Application {
    private final MessageBus messageBus = new MessageBus();
    private volatile boolean disposed;

    public boolean isDisposed() {
        return disposed;
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }
}
