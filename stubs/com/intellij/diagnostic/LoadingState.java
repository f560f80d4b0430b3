// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.diagnostic;

public enum LoadingState {
    APP_STARTED;

    /** The stand-in application is running as soon as the plug-in code runs. */
    public boolean isOccurred() {
        return true;
    }
}
