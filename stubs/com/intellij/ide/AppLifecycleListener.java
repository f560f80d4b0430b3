// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.ide;

import com.intellij.util.messages.Topic;

public interface AppLifecycleListener {
    Topic<AppLifecycleListener> TOPIC = new Topic<>();

    default void appClosing() {
    }
}
