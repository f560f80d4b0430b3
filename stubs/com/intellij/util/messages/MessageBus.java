// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.util.messages;

import java.util.ArrayList;
import java.util.List;

/** Keeps the listeners subscribed to each topic. */
public final class MessageBus {
    final List<Object[]> subscriptions = new ArrayList<>();

    public MessageBusConnection connect() {
        return new MessageBusConnection(this);
    }
}
