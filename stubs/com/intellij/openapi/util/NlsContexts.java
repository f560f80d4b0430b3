// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.openapi.util;

/** Marks strings shown to the user, by the place they are shown in. */
public final class NlsContexts {
    public @interface NotificationTitle {
    }

    public @interface NotificationContent {
    }

    public @interface LinkLabel {
    }
}
