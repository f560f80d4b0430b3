// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.notification;

import java.util.ArrayList;
import java.util.List;

public class Notification {
    private final String title;
    private final String content;
    private final NotificationType type;
    private final List<NotificationAction> actions = new ArrayList<>();

    public Notification(String title, String content, NotificationType type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public Notification addAction(NotificationAction action) {
        actions.add(action);
        return this;
    }

    /** Prints the notification with its actions, as the host would show it. */
    public void notify(Object project) {
        System.out.println("notification [" + type + "] " + title + ": " + content);
        for (NotificationAction action : actions) {
            System.out.println("  action: " + action.text.get());
        }
    }
}
