/*
 * On each mouse move over the list, finds the row under the pointer and makes its licence
 * description the tooltip. It stores the row index as a client property keyed by
 * HoverTracker.class and repaints, so ItemRenderer can highlight that row.
 */
package com.app.ui;

import com.app.client.license.ErrorContext;
import com.app.common.data.ItemNode;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;

/**
 * Marks the item under the mouse for the renderer, and shows its licence description as the tooltip.
 */
class HoverTracker extends MouseMotionAdapter {
    private final ItemListPanel panel;
    private final JList<ErrorContext> list;
    private final ItemListModel model;

    HoverTracker(ItemListPanel panel, JList<ErrorContext> list, ItemListModel model) {
        this.panel = panel;
        this.list = list;
        this.model = model;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // locationToIndex gives -1 for an empty list; then there is no node, the tooltip clears,
        // and the stored -1 matches no row.
        int index = list.locationToIndex(e.getPoint());
        ItemNode node = index < 0 ? null : panel.presenter.getItemState(model.getElementAt(index)).getNode();
        list.setToolTipText(node == null ? null : node.getDescription());
        list.putClientProperty(HoverTracker.class, index);
        list.repaint();
    }
}
