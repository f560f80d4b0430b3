// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

public class Application {
    private final MessageBus messageBus = new MessageBus();

    /** The stand-in application runs until the process ends. */
    public boolean isDisposed() {
        return false;
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }
}
