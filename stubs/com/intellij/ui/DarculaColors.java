// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.ui;

import java.awt.Color;

public final class DarculaColors {
    public static final Color RED = new Color(0xBC3F3C);
}
