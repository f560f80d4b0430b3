// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.ui.components;

import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<E> extends JList<E> {
    public JBList(ListModel<E> model) {
        super(model);
    }

    /** The stand-in shows no expanded items: wide ones are cut at the list edge. */
    public void setExpandableItemsEnabled(boolean enabled) {
    }
}
