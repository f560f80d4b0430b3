// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JBUI {
    /** The stand-in draws at scale 1. */
    public static int scale(int size) {
        return size;
    }

    public static final class Borders {
        public static Border empty(int size) {
            return BorderFactory.createEmptyBorder(size, size, size, size);
        }

        public static Border customLine(Color color, int top, int left, int bottom, int right) {
            return BorderFactory.createMatteBorder(top, left, bottom, right, color);
        }
    }
}
