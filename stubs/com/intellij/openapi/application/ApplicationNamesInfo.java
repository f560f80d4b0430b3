// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.openapi.application;

public final class ApplicationNamesInfo {
    private static final ApplicationNamesInfo instance = new ApplicationNamesInfo();

    public static ApplicationNamesInfo getInstance() {
        return instance;
    }

    /** The host product name, from the setting host.product.name. */
    public String getFullProductName() {
        return System.getProperty("host.product.name", "IDE");
    }
}
