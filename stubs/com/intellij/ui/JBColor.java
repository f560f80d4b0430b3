// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.UIManager;

/** A colour with a light and a dark variant; the stand-in always paints the light one. */
public class JBColor extends Color {
    public static final Color PINK = Color.PINK;

    public JBColor(Color regular, Color dark) {
        super(regular.getRGB(), true);
    }

    /** The look and feel colour of that name, or the default. */
    public static Color namedColor(String name, Color defaultColor) {
        Color color = UIManager.getColor(name);
        return color != null ? color : defaultColor;
    }

    public static Color border() {
        return Color.GRAY;
    }
}
