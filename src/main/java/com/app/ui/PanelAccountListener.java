/*
 * Revalidates and then repaints the list panel on each account change, so the layout is updated
 * before painting.
 */
package com.app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Repaints the list panel when the account changes.
 */
class PanelAccountListener implements ChangeListener {
    private final ItemListPanel panel;

    PanelAccountListener(ItemListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        panel.revalidate();
        panel.repaint();
    }
}
