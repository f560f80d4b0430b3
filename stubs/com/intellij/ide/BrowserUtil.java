// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.ide;

public final class BrowserUtil {
    /** Prints the address a browser would open. */
    public static void browse(String url) {
        System.out.println("browse: " + url);
    }
}
