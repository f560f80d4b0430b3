// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public final class AllIcons {
    public static final class Ide {
        /** A small arrow pointing up and right. */
        public static final Icon External_link_arrow = new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(c.getForeground());
                g.drawLine(x + 2, y + 9, x + 9, y + 2);
                g.drawLine(x + 4, y + 2, x + 9, y + 2);
                g.drawLine(x + 9, y + 2, x + 9, y + 7);
            }

            @Override
            public int getIconWidth() {
                return 12;
            }

            @Override
            public int getIconHeight() {
                return 12;
            }
        };
    }
}
